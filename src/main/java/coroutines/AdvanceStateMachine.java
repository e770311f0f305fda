/*
 * A resumable frame for LoopingStep.advance. It keeps the label, the resumed result and the loop
 * and value that must survive a suspension, so advance can continue where it stopped.
 */
package coroutines;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class AdvanceStateMachine extends ContinuationImpl
{
    public final LoopingStep owner;
    public Object result;
    public int label;
    public LoopingStep loop;
    public Object value;

    public AdvanceStateMachine( LoopingStep owner, Continuation<Object> completion )
    {
        super( completion );
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend( Object result )
    {
        // Keeps the resumed value; the sign bit then flags re-entry into advance.
        this.result = result;
        label |= Integer.MIN_VALUE;
        return owner.advance( null, this );
    }
}
