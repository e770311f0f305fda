/*
 * Suspension frame for SourceFlow.drain. result takes the resumed value and label holds the resume
 * point, which the sign bit set in invokeSuspend marks as a resume. owner is the SourceFlow whose
 * drain is re-entered each time.
 */
package coroutines;

import kotlin.coroutines.Continuation;
import emitters.Emitter;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import tasks.SourceFlow;

public final class EmitterDrainStateMachine extends ContinuationImpl
{
    public Object result;
    public int label;
    public Emitter emitter;
    public final SourceFlow owner;

    public EmitterDrainStateMachine( SourceFlow owner, Continuation<Object> completion )
    {
        super( completion );
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend( Object result )
    {
        this.result = result;
        label |= Integer.MIN_VALUE;
        // Same drain as DrainStateMachine, but this frame keeps an Emitter in emitter instead of a
        // Resumable.
        return owner.drain( null, this );
    }
}
