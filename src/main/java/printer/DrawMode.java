/*
 * Three drawing modes with int codes 0, 1 and 2, which getValue returns unchanged.
 */
package printer;

/**
 * 绘制模式
 */
public enum DrawMode
{
    OVERWRITE( 0 ),
    OR( 1 ),
    XOR( 2 );

    private final int value;

    DrawMode( int inValue )
    {
        value = inValue;
    }

    public final int getValue()
    {
        return value;
    }
}
