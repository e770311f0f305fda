/*
 * Four rotation settings whose getValue returns 0, 90, 180 or 270 degrees, in quarter-turn steps.
 */
package printer;

/**
 * 方向旋转角度
 */
public enum Rotation
{
    ROTATION_0( 0 ),
    ROTATION_90( 90 ),
    ROTATION_180( 180 ),
    ROTATION_270( 270 );

    private final int value;

    Rotation( int inValue )
    {
        value = inValue;
    }

    public final int getValue()
    {
        return value;
    }
}
