package coroutines;

import completion.Completion;
import signals.Signal;
import statemachine.StateMachineBase;

public final class StateMachineP extends StateMachineBase
{
    public final SignalStep owner;
    public Object result;
    public int label;
    public SignalStep first;
    public Signal signal;
    public Resumable resumable;
    public SignalState helper;
    public Object saved;

    public StateMachineP( SignalStep owner, Completion completion )
    {
        super( completion );
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend( Object result )
    {
        this.result = result;
        label |= Integer.MIN_VALUE;
        // Flags the resume with the sign bit and re-enters runWithSignal; signal, resumable,
        // helper and saved are held here between suspensions.
        return owner.runWithSignal( null, this );
    }
}
