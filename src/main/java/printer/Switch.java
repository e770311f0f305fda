/*
 * OFF holds code 0 and ON holds code 1; the code is private and has no accessor.
 */
package printer;

public enum Switch
{
    OFF( 0 ),
    ON( 1 );

    private final int value;

    Switch( int inValue )
    {
        value = inValue;
    }
}
