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

    public Object runWithSignal( Object unused, Continuation<Object> completion )
    {
        StateMachineP frame;
        if ( completion instanceof StateMachineP && ( ( (StateMachineP) completion ).label & Integer.MIN_VALUE ) != 0 )
        {
            frame = (StateMachineP) completion;
            frame.label -= Integer.MIN_VALUE;
        }
        else
        {
            frame = new StateMachineP( this, completion );
        }
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        switch ( frame.label )
        {
            case 0:
                frame.first = this;
                frame.signal = signal;
                frame.resumable = step;
                // The check and the registration share the signal's lock with raise.
                synchronized ( frame.signal )
                {
                    if ( !frame.signal.raised )
                    {
                        frame.helper = new SignalState( frame );
                        frame.label = 1;
                        frame.signal.waiter = frame.helper;
                        return suspended;
                    }
                    frame.saved = frame.signal.value;
                }
                break;
            case 1:
                ResultKt.throwOnFailure( frame.result );
                frame.saved = frame.result;
                break;
            case 2:
                ResultKt.throwOnFailure( frame.result );
                return frame.result;
            default:
                throw new IllegalStateException( "call to 'resume' before 'invoke' with coroutine" );
        }
        frame.label = 2;
        return frame.resumable.resume( frame.saved, frame );
    }
}
