/*
 * Suspension frame for SignalStep.runWithSignal, which uses two labels. At label 1 it waits for
 * the signal, and result becomes the raised value. At label 2 the step is running, and result
 * becomes the step's return value. This frame is also the continuation wrapped in the SignalState
 * waiter.
 */
package coroutines;

import kotlin.coroutines.Continuation;
import signals.Signal;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RunWithSignalStateMachine extends ContinuationImpl
{
    public final SignalStep owner;
    public Object result;
    public int label;
    public SignalStep signalStep;
    public Signal signal;
    public Resumable resumable;
    public SignalState waiter;
    public Object value;

    public RunWithSignalStateMachine( SignalStep owner, Continuation<Object> completion )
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
        // waiter and value are held here between suspensions.
        return owner.runWithSignal( null, this );
    }
}
