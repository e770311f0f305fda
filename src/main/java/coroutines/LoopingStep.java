package coroutines;

import kotlin.coroutines.Continuation;
import kotlin.ResultKt;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * Runs its step remaining times, each run on the value the run before returned.
 */
public final class LoopingStep
{
    public final Resumable step;
    public int remaining;

    public LoopingStep( Resumable step, int remaining )
    {
        this.step = step;
        this.remaining = remaining;
    }

    public Object advance( Object input, Continuation<Object> completion )
    {
        StateMachineK frame;
        if ( completion instanceof StateMachineK && ( ( (StateMachineK) completion ).label & Integer.MIN_VALUE ) != 0 )
        {
            frame = (StateMachineK) completion;
            frame.label -= Integer.MIN_VALUE;
        }
        else
        {
            frame = new StateMachineK( this, completion );
        }
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        switch ( frame.label )
        {
            case 0:
                frame.local = this;
                frame.saved = input;
                break;
            case 1:
                ResultKt.throwOnFailure( frame.input );
                frame.saved = frame.input;
                break;
            default:
                throw new IllegalStateException( "call to 'resume' before 'invoke' with coroutine" );
        }
        while ( frame.local.remaining > 0 )
        {
            frame.local.remaining--;
            frame.label = 1;
            Object value = frame.local.step.resume( frame.saved, frame );
            if ( value == suspended )
            {
                return suspended;
            }
            frame.saved = value;
        }
        return frame.saved;
    }
}
