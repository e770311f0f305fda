/*
 * Text alignment choices; getValue returns their codes 0, 1 and 2 as bytes.
 */
package printer;

public enum Alignment
{
    LEFT( 0 ),
    CENTER( 1 ),
    RIGHT( 2 );

    private final int value;

    Alignment( int inValue )
    {
        value = inValue;
    }

    public final byte getValue()
    {
        return (byte)(value);
    }
}
