/*
 * emitNext passes each value to the sink and returns what the sink gives back. The emitted value
 * is kept in an EmitNextStateMachine frame so it survives a suspension of the sink. last is
 * written only after the sink returns or resumes successfully, so a failing sink leaves the
 * previous value in place.
 */
package emitters;

import kotlin.coroutines.Continuation;
import coroutines.Resumable;
import coroutines.EmitNextStateMachine;
import kotlin.ResultKt;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * Hands each value to its sink and keeps the last value the sink has taken.
 */
public final class Emitter {
    public final Resumable sink;
    public Object last;

    public Emitter(Resumable sink) {
        this.sink = sink;
    }

    public Object emitNext(Object value, Continuation<Object> completion) {
        EmitNextStateMachine frame;
        if (completion instanceof EmitNextStateMachine && (((EmitNextStateMachine) completion).label & Integer.MIN_VALUE) != 0) {
            frame = (EmitNextStateMachine) completion;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new EmitNextStateMachine(this, completion);
        }
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        Object taken;
        switch (frame.label) {
            case 0:
                frame.value = value;
                frame.emitter = this;
                frame.label = 1;
                taken = this.sink.resume(value, frame);
                if (taken == suspended) {
                    return suspended;
                }
                break;
            case 1:
                ResultKt.throwOnFailure(frame.result);
                taken = frame.result;
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        // Reads the frame's copies because on a resume emitNext is called with a null value.
        frame.emitter.last = frame.value;
        return taken;
    }
}
