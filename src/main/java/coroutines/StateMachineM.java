package coroutines;

import completion.Completion;
import emitters.Emitter;
import statemachine.StateMachineBase;
import tasks.SourceFlow;

public final class StateMachineM extends StateMachineBase
{
    public Object result;
    public int label;
    public Emitter helper;
    public final SourceFlow owner;

    public StateMachineM( SourceFlow owner, Completion completion )
    {
        super( completion );
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend( Object result )
    {
        this.result = result;
        label |= Integer.MIN_VALUE;
        // Same drain as StateMachineJ, but this frame keeps an Emitter in helper instead of a
        // Resumable.
        return owner.drain( null, this );
    }
}
