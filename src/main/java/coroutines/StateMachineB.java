package coroutines;

import stages.StageResult;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StateMachineB extends ContinuationImpl
{
    public Object result;
    public int label;
    public StageResult local;
    public final ValueCallback callback;

    public StateMachineB( ValueCallback callback, ContinuationImpl completion )
    {
        super( completion );
        this.callback = callback;
    }

    @Override
    public final Object invokeSuspend( Object result )
    {
        this.result = result;
        // Records the resumed value, flags re-entry with the sign bit, then calls deliver again
        // with this frame.
        label |= Integer.MIN_VALUE;
        return callback.deliver( null, this );
    }
}
