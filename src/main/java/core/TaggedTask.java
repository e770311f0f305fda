/*
 * Holds a value under a kind and serves two uses. As a ResultListener, it runs the TaggedValue in
 * value. runTagged suspends a coroutine until the TaskState in value completes. It is a hand-built
 * state machine over a RunTaggedStateMachine frame: label 0 checks completion and either suspends
 * or falls through, and label 1 resumes after the completion dispatcher fires. Both paths end by
 * reading the outcome under the task's lock.
 */
package core;

import app.task.CompletionListener;
import app.task.ListenerDispatcher;
import app.task.ResultListener;
import app.task.TaskState;

import kotlin.coroutines.Continuation;

import coroutines.RunTaggedStateMachine;

import executor.InlineExecutor;

import java.util.concurrent.CancellationException;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * A task handle under a kind: value holds a TaskState, or, for kind 3, the TaggedValue that runs
 * when the watched task succeeds.
 */
public final class TaggedTask implements ResultListener {
    public final int kind;
    public final Object value;

    public TaggedTask(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    /**
     * The result itself is ignored; only running the TaggedValue matters.
     */
    @Override
    public void onResult(Object result) {
        ((TaggedValue) this.value).run();
    }

    /**
     * Awaits the TaskState in value: returns its result, throws its exception, or throws a
     * CancellationException when it was canceled.
     */
    public final Object runTagged(Object unused, Continuation<Object> completion) {
        RunTaggedStateMachine frame;
        // A frame whose label has the sign bit set is being resumed; clearing the bit restores the
        // label it suspended at.
        if (completion instanceof RunTaggedStateMachine && (((RunTaggedStateMachine) completion).label & Integer.MIN_VALUE) != 0) {
            frame = (RunTaggedStateMachine) completion;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new RunTaggedStateMachine(this, completion);
        }
        switch (frame.label) {
            case 0:
                frame.state = (TaskState) this.value;
                boolean complete;
                synchronized (frame.state.lock) {
                    complete = frame.state.complete;
                }
                if (!complete) {
                    // Label 1 is set before registering, so a resumption that arrives at once
                    // already finds the frame at its resume point.
                    frame.label = 1;
                    RunTaggedStateMachine waiting = frame;
                    // On a task that completed meanwhile, the dispatcher resumes the frame at once.
                    frame.state.addDispatcher(new ListenerDispatcher(new InlineExecutor(),
                            (CompletionListener) t -> waiting.resumeWith(Unit.INSTANCE)));
                    return IntrinsicsKt.getCOROUTINE_SUSPENDED();
                }
                break;
            case 1:
                // A failure delivered by the resume itself is rethrown before the task is looked
                // at.
                ResultKt.throwOnFailure(frame.result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        TaskState state = frame.state;
        // finish never sets both exception and canceled, so at most one branch applies; a
        // successful task may still return null.
        synchronized (state.lock) {
            if (state.exception != null) {
                ResultKt.throwOnFailure(ResultKt.createFailure(state.exception));
            }
            if (state.canceled) {
                throw new CancellationException("Task was canceled");
            }
            return state.result;
        }
    }
}
