/*
 * Suspension frame for Emitter.emitNext. While the sink suspends, it keeps the value being emitted
 * and the emitter to update. On resume, result holds what the sink returned, which emitNext reads
 * at its label 1 step.
 */
package coroutines;

import kotlin.coroutines.Continuation;
import emitters.Emitter;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class EmitNextStateMachine extends ContinuationImpl
{
    public Object result;
    public int label;
    public Object value;
    public Emitter emitter;
    public final Emitter owner;

    public EmitNextStateMachine( Emitter owner, Continuation<Object> completion )
    {
        super( completion );
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend( Object result )
    {
        this.result = result;
        label |= Integer.MIN_VALUE;
        // Flags the resume and re-enters emitNext on the owning emitter; value and emitter stay in
        // this frame.
        return owner.emitNext( null, this );
    }
}
