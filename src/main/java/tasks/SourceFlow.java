/*
 * Awaits one source task and passes its result to a collector, in suspendable form. Each call
 * either finishes with a value, returns the suspension marker, or is later re-entered through its
 * saved frame, whose label records the step to continue from. An Emitter collector is wrapped as a
 * Resumable over emitNext and then run through the same plain path as any Resumable.
 */
package tasks;

import app.task.TaskState;
import kotlin.coroutines.Continuation;
import core.TaggedTask;
import coroutines.Resumable;
import coroutines.DrainStateMachine;
import coroutines.EmitterDrainStateMachine;
import emitters.Emitter;
import kotlin.ResultKt;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * A flow over one task: drain awaits the source task and hands its result to a collector.
 */
public final class SourceFlow {
    public final TaskState source;

    public SourceFlow(TaskState source) {
        this.source = source;
    }

    /**
     * The collector is a Resumable, or an Emitter whose emitNext then collects.
     */
    public Object drain(Object collector, Continuation<Object> completion) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // A frame whose label has its sign bit set is this method's own emitter frame being
        // re-entered; a fresh call never carries that bit, so it gets a new frame.
        boolean resumesEmitter = completion instanceof EmitterDrainStateMachine
                && (((EmitterDrainStateMachine) completion).label & Integer.MIN_VALUE) != 0;
        if (resumesEmitter || collector instanceof Emitter) {
            EmitterDrainStateMachine frame;
            if (resumesEmitter) {
                frame = (EmitterDrainStateMachine) completion;
                // Clears the flag so that the switch sees the saved step, 0 or 1.
                frame.label -= Integer.MIN_VALUE;
            } else {
                frame = new EmitterDrainStateMachine(this, completion);
            }
            switch (frame.label) {
                case 0:
                    frame.emitter = (Emitter) collector;
                    frame.label = 1;
                    Emitter emitter = frame.emitter;
                    // Re-enters drain with emitNext as a plain Resumable and this frame as
                    // completion; the label is now 1 without the flag, so the inner call takes the
                    // plain path with its own new DrainStateMachine.
                    return drain((Resumable) emitter::emitNext, frame);
                case 1:
                    // Re-entered after the inner drain finished: a failed result is rethrown, a
                    // value is returned.
                    ResultKt.throwOnFailure(frame.result);
                    return frame.result;
                default:
                    throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
            }
        }
        DrainStateMachine frame;
        if (completion instanceof DrainStateMachine && (((DrainStateMachine) completion).label & Integer.MIN_VALUE) != 0) {
            frame = (DrainStateMachine) completion;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new DrainStateMachine(this, completion);
        }
        Object value;
        switch (frame.label) {
            case 0:
                frame.resumable = (Resumable) collector;
                frame.flow = this;
                frame.source = this.source;
                // The label is set before awaiting, so a later resume of this frame continues at
                // case 1 with the task's outcome.
                frame.label = 1;
                value = new TaggedTask(0, frame.source).runTagged(null, frame);
                if (value == suspended) {
                    return suspended;
                }
                break;
            case 1:
                ResultKt.throwOnFailure(frame.result);
                value = frame.result;
                break;
            case 2:
                ResultKt.throwOnFailure(frame.result);
                return frame.result;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        frame.label = 2;
        // With label 2, a later re-entry only rethrows or returns the collector's result; this
        // call returns whatever resume returned, the suspension marker included.
        return frame.resumable.resume(value, frame);
    }
}
