/*
 * Two font choices: FONTA holds code 0 and FONTB holds code 1.
 */
package printer;

public enum FontSelect
{
    FONTA( 0 ),
    FONTB( 1 );

    private final int value;

    FontSelect( int inValue )
    {
        value = inValue;
    }
}
