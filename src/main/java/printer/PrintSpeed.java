/*
 * Print speed settings with float values from 1.5 to 12. SPEED1DIV5, at 1.5, is the only
 * fractional value; every other constant's value matches the number in its name.
 */
package printer;

/**
 * 打印速度
 */
public enum PrintSpeed
{
    SPEED1DIV5( 1.5f ),
    SPEED2( 2.0f ),
    SPEED3( 3.0f ),
    SPEED4( 4.0f ),
    SPEED5( 5.0f ),
    SPEED6( 6.0f ),
    SPEED7( 7.0f ),
    SPEED8( 8.0f ),
    SPEED9( 9.0f ),
    SPEED10( 10.0f ),
    SPEED11( 11.0f ),
    SPEED12( 12.0f );

    private final float value;

    PrintSpeed( float inValue )
    {
        value = inValue;
    }

    public final float getValue()
    {
        return value;
    }
}
