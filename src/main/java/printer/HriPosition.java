/*
 * Placement choices with codes 0 to 3, where ABOVE_AND_BELOW takes 3; getValue returns the code as
 * a byte.
 */
package printer;

public enum HriPosition
{
    NO_PRINT( 0 ),
    ABOVE( 1 ),
    BELOW( 2 ),
    ABOVE_AND_BELOW( 3 );

    private final int value;

    HriPosition( int inValue )
    {
        value = inValue;
    }

    public final byte getValue()
    {
        return (byte)(value);
    }
}
