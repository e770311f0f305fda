package coroutines;

import kotlin.coroutines.Continuation;
import emitters.Emitter;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StateMachineN extends ContinuationImpl
{
    public Object result;
    public int label;
    public Object saved;
    public Emitter local;
    public final Emitter owner;

    public StateMachineN( Emitter owner, Continuation<Object> completion )
    {
        super( completion );
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend( Object result )
    {
        this.result = result;
        label |= Integer.MIN_VALUE;
        // Flags the resume and re-enters emitNext on the owning emitter; saved and local stay in
        // this frame.
        return owner.emitNext( null, this );
    }
}
