/*
 * advance keeps the running value in an AdvanceStateMachine frame and may suspend during any run.
 * remaining lives on the LoopingStep, not in the frame, so the countdown is shared by every
 * advance call on the same instance.
 */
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
    /**
     * Counts down once per run started. At 0 or below, advance returns its input unchanged. For
     * example, remaining 3 with input x gives step(step(step(x))).
     */
    public int remaining;

    public LoopingStep( Resumable step, int remaining )
    {
        this.step = step;
        this.remaining = remaining;
    }

    public Object advance( Object input, Continuation<Object> completion )
    {
        AdvanceStateMachine frame;
        if ( completion instanceof AdvanceStateMachine && ( ( (AdvanceStateMachine) completion ).label & Integer.MIN_VALUE ) != 0 )
        {
            frame = (AdvanceStateMachine) completion;
            frame.label -= Integer.MIN_VALUE;
        }
        else
        {
            frame = new AdvanceStateMachine( this, completion );
        }
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        switch ( frame.label )
        {
            case 0:
                frame.loop = this;
                frame.value = input;
                break;
            case 1:
                ResultKt.throwOnFailure( frame.result );
                frame.value = frame.result;
                break;
            default:
                throw new IllegalStateException( "call to 'resume' before 'invoke' with coroutine" );
        }
        while ( frame.loop.remaining > 0 )
        {
            // Decremented before the step runs. A run that suspends is therefore already counted,
            // and the resumed loop continues with the runs still left instead of repeating one.
            frame.loop.remaining--;
            frame.label = 1;
            Object value = frame.loop.step.resume( frame.value, frame );
            if ( value == suspended )
            {
                return suspended;
            }
            frame.value = value;
        }
        return frame.value;
    }
}
