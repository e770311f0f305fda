package coroutines;

import kotlin.coroutines.Continuation;
import signals.Signal;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StateMachineP extends ContinuationImpl
{
    public final SignalStep owner;
    public Object result;
    public int label;
    public SignalStep first;
    public Signal signal;
    public Resumable resumable;
    public SignalState helper;
    public Object saved;

    public StateMachineP( SignalStep owner, Continuation<Object> completion )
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
