/*
 * Each operator reuses the completion as its frame when the completion is its own frame type with
 * the sign bit of label set, which marks a resume through invokeSuspend; otherwise it wraps the
 * completion in a new frame. When a step returns COROUTINE_SUSPENDED, the operator returns that
 * marker too. The later resume re-enters the operator with placeholder arguments, so only the
 * frame's fields carry state across the pause.
 */
package coroutines;

import kotlin.coroutines.Continuation;
import handles.Handle;
import kotlin.ResultKt;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import producers.Producer;
import stages.Stage;
import stages.StageHolder;

/**
 * Suspend operators over stages, producers and failing steps.
 */
public final class FlowOperators
{
    private FlowOperators()
    {
    }

    /**
     * Runs the stage's step on the holder's value; with flag set, the result replaces that value.
     */
    public static Object forward( StageHolder holder, Stage stage, boolean flag, Continuation<Object> completion )
    {
        ForwardStateMachine frame;
        // A ForwardStateMachine with the sign bit clear is a caller's own frame, not a resume of
        // this one, so it is wrapped like any other completion.
        if ( completion instanceof ForwardStateMachine && ( ( (ForwardStateMachine) completion ).label & Integer.MIN_VALUE ) != 0 )
        {
            frame = (ForwardStateMachine) completion;
            // Subtracting MIN_VALUE clears only the sign bit: a stored 0x80000001 becomes 1, which
            // selects case 1.
            frame.label -= Integer.MIN_VALUE;
        }
        else
        {
            frame = new ForwardStateMachine( completion );
        }
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        Object value;
        switch ( frame.label )
        {
            case 0:
                frame.holder = holder;
                frame.stage = stage;
                frame.flag = flag;
                // The arguments go into the frame because a resumed call passes a null holder, a
                // null stage and a false flag.
                frame.resumable = stage.step;
                // Set before the step runs, so a suspension leaves the frame at case 1.
                frame.label = 1;
                value = frame.resumable.resume( holder.value, frame );
                if ( value == suspended )
                {
                    return suspended;
                }
                break;
            case 1:
                // A failure delivered on resume is rethrown here instead of becoming the value.
                ResultKt.throwOnFailure( frame.result );
                value = frame.result;
                break;
            default:
                throw new IllegalStateException( "call to 'resume' before 'invoke' with coroutine" );
        }
        if ( frame.flag )
        {
            frame.holder.value = value;
        }
        return value;
    }

    /**
     * Runs the producer's step with a new handle, then closes the handle.
     */
    public static Object produce( Producer producer, Continuation<Object> completion )
    {
        ProduceStateMachine frame;
        if ( completion instanceof ProduceStateMachine && ( ( (ProduceStateMachine) completion ).label & Integer.MIN_VALUE ) != 0 )
        {
            frame = (ProduceStateMachine) completion;
            frame.label -= Integer.MIN_VALUE;
        }
        else
        {
            frame = new ProduceStateMachine( completion );
        }
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        Object value;
        switch ( frame.label )
        {
            case 0:
                frame.handle = new Handle();
                frame.producer = producer;
                frame.label = 1;
                value = producer.step.resume( frame.handle, frame );
                if ( value == suspended )
                {
                    return suspended;
                }
                break;
            case 1:
                ResultKt.throwOnFailure( frame.result );
                value = frame.result;
                break;
            default:
                throw new IllegalStateException( "call to 'resume' before 'invoke' with coroutine" );
        }
        // The handle is closed on both the direct and the resumed path, once the step's value is
        // in hand.
        frame.handle.closed = true;
        return value;
    }

    /**
     * Runs the step as a tail call on the caller's completion; a throwable it throws at once goes
     * to the handler, whose result is returned.
     */
    public static Object handleFailure( Resumable step, Object input, Resumable handler, Continuation<Object> completion )
    {
        ThrowableStateMachine frame;
        if ( completion instanceof ThrowableStateMachine && ( ( (ThrowableStateMachine) completion ).label & Integer.MIN_VALUE ) != 0 )
        {
            frame = (ThrowableStateMachine) completion;
            frame.label -= Integer.MIN_VALUE;
        }
        else
        {
            frame = new ThrowableStateMachine( completion );
        }
        switch ( frame.label )
        {
            case 0:
                try
                {
                    // The step gets the caller's completion, not this frame, so its later result
                    // goes straight to the caller. Only a throw before the step returns reaches
                    // the handler.
                    return step.resume( input, completion );
                }
                catch ( Throwable thrown )
                {
                    frame.exception = thrown;
                    // Because label is set to 1 first, a handler that suspends resumes this method
                    // at case 1, which returns the handler's value.
                    frame.label = 1;
                    return handler.resume( frame.exception, frame );
                }
            case 1:
                ResultKt.throwOnFailure( frame.result );
                return frame.result;
            default:
                throw new IllegalStateException( "call to 'resume' before 'invoke' with coroutine" );
        }
    }
}
