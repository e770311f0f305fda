/*
 * deliver creates the StageResult before running the step, so the result object survives in the
 * DeliverStateMachine frame if the step suspends. Afterwards it fills in the step's value and
 * returns the StageResult rather than the raw value.
 */
package coroutines;

import kotlin.ResultKt;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import stages.StageResult;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Runs its step and delivers the step's value in a StageResult.
 */
public final class ValueCallback
{
    public final Resumable step;

    public ValueCallback( Resumable step )
    {
        this.step = step;
    }

    public Object deliver( Object unused, ContinuationImpl completion )
    {
        DeliverStateMachine frame;
        if ( completion instanceof DeliverStateMachine && ( ( (DeliverStateMachine) completion ).label & Integer.MIN_VALUE ) != 0 )
        {
            frame = (DeliverStateMachine) completion;
            frame.label -= Integer.MIN_VALUE;
        }
        else
        {
            frame = new DeliverStateMachine( this, completion );
        }
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        Object value;
        switch ( frame.label )
        {
            case 0:
                frame.stageResult = new StageResult();
                frame.label = 1;
                // The step always gets null as input; deliver's first argument is not passed on.
                value = step.resume( null, frame );
                if ( value == suspended )
                {
                    return suspended;
                }
                break;
            case 1:
                // A failed resume rethrows here, so the StageResult is never filled in or
                // returned.
                ResultKt.throwOnFailure( frame.result );
                value = frame.result;
                break;
            default:
                throw new IllegalStateException( "call to 'resume' before 'invoke' with coroutine" );
        }
        frame.stageResult.value = value;
        return frame.stageResult;
    }
}
