/*
 * A resumable frame for ValueCallback.deliver, holding deliver's label, its resumed value and the
 * StageResult between suspensions.
 */
package coroutines;

import stages.StageResult;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DeliverStateMachine extends ContinuationImpl
{
    public Object result;
    public int label;
    /**
     * Kept in the frame so deliver still has it after a suspension.
     */
    public StageResult stageResult;
    public final ValueCallback callback;

    public DeliverStateMachine( ValueCallback callback, ContinuationImpl completion )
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
