/*
 * runWithSignal takes the value at once when the signal is already raised. Otherwise it registers
 * a SignalState waiter on the signal and suspends until that waiter's continuation is resumed with
 * the value. Either way it then tail-calls the step with the value at label 2, so the step's
 * result, direct or resumed, is what runWithSignal returns.
 */
package coroutines;

import kotlin.coroutines.Continuation;
import kotlin.ResultKt;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import signals.Signal;

/**
 * Waits for its signal, then runs its step on the signal's value.
 */
public final class SignalStep
{
    public final Signal signal;
    public final Resumable step;

    public SignalStep( Signal signal, Resumable step )
    {
        this.signal = signal;
        this.step = step;
    }

    /**
     * The first argument is never read; resumes pass null, so everything needed later is kept in
     * the frame.
     */
    public Object runWithSignal( Object unused, Continuation<Object> completion )
    {
        RunWithSignalStateMachine frame;
        if ( completion instanceof RunWithSignalStateMachine && ( ( (RunWithSignalStateMachine) completion ).label & Integer.MIN_VALUE ) != 0 )
        {
            frame = (RunWithSignalStateMachine) completion;
            frame.label -= Integer.MIN_VALUE;
        }
        else
        {
            frame = new RunWithSignalStateMachine( this, completion );
        }
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        switch ( frame.label )
        {
            case 0:
                frame.signalStep = this;
                frame.signal = signal;
                frame.resumable = step;
                // The check and the registration share the signal's lock with raise.
                synchronized ( frame.signal )
                {
                    if ( !frame.signal.raised )
                    {
                        frame.waiter = new SignalState( frame );
                        // Label 1 is set before the waiter is published and while the lock is
                        // held, so a resume that follows the raise lands at case 1.
                        frame.label = 1;
                        frame.signal.waiter = frame.waiter;
                        return suspended;
                    }
                    frame.value = frame.signal.value;
                }
                break;
            case 1:
                ResultKt.throwOnFailure( frame.result );
                frame.value = frame.result;
                break;
            case 2:
                ResultKt.throwOnFailure( frame.result );
                return frame.result;
            default:
                throw new IllegalStateException( "call to 'resume' before 'invoke' with coroutine" );
        }
        // Label 2 makes a suspended step resume at case 2, which returns its result without
        // running the step again.
        frame.label = 2;
        return frame.resumable.resume( frame.value, frame );
    }
}
