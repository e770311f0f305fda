/*
 * Runs first and then next as one suspendable call, using a RunChainStateMachine to remember where
 * it stopped. Either step may suspend, and the chain then returns COROUTINE_SUSPENDED in its
 * place.
 */
package coroutines;

import kotlin.coroutines.Continuation;
import kotlin.ResultKt;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * Two steps in a row: next runs on what first returns.
 */
public final class ChainedStep
{
    public final Resumable first;
    public final Resumable next;

    public ChainedStep( Resumable first, Resumable next )
    {
        this.first = first;
        this.next = next;
    }

    public Object runChain( Object input, Continuation<Object> completion )
    {
        RunChainStateMachine frame;
        // A frame with the sign bit in its label is this call being resumed; otherwise a new frame
        // wraps the caller's completion.
        if ( completion instanceof RunChainStateMachine && ( ( (RunChainStateMachine) completion ).label & Integer.MIN_VALUE ) != 0 )
        {
            frame = (RunChainStateMachine) completion;
            frame.label -= Integer.MIN_VALUE;
        }
        else
        {
            frame = new RunChainStateMachine( this, completion );
        }
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        switch ( frame.label )
        {
            case 0:
                // Set before calling first, so if first suspends, the resume lands in case 1 with
                // its value in frame.result.
                frame.label = 1;
                Object value = first.resume( input, frame );
                if ( value == suspended )
                {
                    return suspended;
                }
                frame.value = value;
                break;
            case 1:
                ResultKt.throwOnFailure( frame.result );
                frame.value = frame.result;
                break;
            // Resumed after next suspended: next's result is the chain's result.
            case 2:
                ResultKt.throwOnFailure( frame.result );
                return frame.result;
            default:
                throw new IllegalStateException( "call to 'resume' before 'invoke' with coroutine" );
        }
        frame.resumable = next;
        // If next returns without suspending, its value is returned straight from here.
        frame.label = 2;
        return frame.resumable.resume( frame.value, frame );
    }
}
