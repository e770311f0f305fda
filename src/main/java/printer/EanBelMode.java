/*
 * A two-state setting: getValue returns 0 for DISABLE and 1 for EANBEL.
 */
package printer;

/**
 * EAN和BEL指令
 */
public enum EanBelMode
{
    DISABLE( 0 ),
    EANBEL( 1 );

    private final int value;

    EanBelMode( int inValue )
    {
        value = inValue;
    }

    public final int getValue()
    {
        return value;
    }
}
