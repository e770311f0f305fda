package coroutines;

import completion.Completion;
import emitters.Emitter;
import statemachine.StateMachineBase;

public final class StateMachineN extends StateMachineBase
{
    public Object result;
    public int label;
    public Object saved;
    public Emitter local;
    public final Emitter owner;

    public StateMachineN( Emitter owner, Completion completion )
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
