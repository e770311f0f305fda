/*
 * Drives hand-written continuation frames through Kotlin's coroutine protocol from Java. A step
 * that has not finished returns the COROUTINE_SUSPENDED marker and keeps its continuation. The
 * test later calls resumeWith on that continuation, which moves the frame on and completes the
 * caller's Root. Through resumeWith a success arrives as the bare value, while a failure arrives
 * wrapped in Result.Failure.
 */
package coroutines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.task.TaskState;
import kotlin.coroutines.Continuation;
import core.TaggedTask;
import java.io.IOException;
import java.util.concurrent.CancellationException;
import kotlin.Result;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import org.junit.Test;

public class CoroutineFramesTest {
    /**
     * The marker is compared by identity, which is why the tests use assertSame.
     */
    private static final Object SUSPENDED = IntrinsicsKt.getCOROUTINE_SUSPENDED();

    /** A caller's root continuation: records what it is completed with. */
    static final class Root implements Continuation<Object> {
        Object result;
        /**
         * Counts completions, so a test can check that a frame completes its caller exactly once.
         */
        int calls;

        @Override
        public CoroutineContext getContext() {
            return EmptyCoroutineContext.INSTANCE;
        }

        @Override
        public void resumeWith(Object result) {
            this.result = result;
            calls++;
        }

        /**
         * Valid only after a failed completion: a success value is not a Result.Failure, and the
         * cast would throw.
         */
        Throwable failure() {
            return ((Result.Failure) result).exception;
        }
    }

    /** A step that suspends and keeps the continuation to resume later. */
    static final class Pending implements Resumable {
        Continuation<Object> waiting;

        @Override
        public Object resume(Object value, Continuation<Object> completion) {
            // Keeping the continuation without calling it leaves the whole chain parked until the
            // test resumes it.
            waiting = completion;
            return SUSPENDED;
        }
    }

    @Test
    public void chainResumesThroughItsFrame() {
        Root root = new Root();
        Pending first = new Pending();
        ChainedStep chain = new ChainedStep(first, (value, c) -> value + "!");

        // The first step suspends, so runChain returns the marker and the root is not yet called.
        assertSame(SUSPENDED, chain.runChain("in", root));
        // The continuation passed to the first step is the chain's own frame, and label 1 marks
        // that it waits after the first step.
        RunChainStateMachine frame = (RunChainStateMachine) first.waiting;
        assertEquals(1, frame.label);
        assertEquals(0, root.calls);

        // Resuming with "resumed" stores that value in the frame, runs the second step to get
        // "resumed!", completes the root once and advances the label to 2.
        frame.resumeWith("resumed");
        assertEquals(1, root.calls);
        assertEquals("resumed!", root.result);
        assertEquals("resumed", frame.value);
        assertEquals(2, frame.label);
    }

    @Test
    public void runTaggedAwaitsItsTask() {
        TaskState done = new TaskState();
        Root root = new Root();
        assertSame(SUSPENDED, new TaggedTask(0, done).runTagged(null, root));
        // Settling the task completes the root inside this call, so the assertion right after it
        // already sees the value.
        done.setResult("value");
        assertEquals("value", root.result);

        TaskState canceled = new TaskState();
        Root canceledRoot = new Root();
        new TaggedTask(0, canceled).runTagged(null, canceledRoot);
        canceled.setCanceled();
        assertTrue(canceledRoot.failure() instanceof CancellationException);

        TaskState failed = new TaskState();
        IOException error = new IOException("failed");
        Root failedRoot = new Root();
        new TaggedTask(0, failed).runTagged(null, failedRoot);
        failed.setException(error);
        // The root gets the very exception passed to setException, not a wrapper around it.
        assertSame(error, failedRoot.failure());
        assertEquals(1, failedRoot.calls);
    }

    @Test
    public void failuresEndTheRootOrReachTheHandler() {
        IOException error = new IOException("thrown");
        Root root = new Root();
        Pending first = new Pending();
        new ChainedStep(first, new ThrowingResumable(error)).runChain("in", root);
        // The second step's throw comes back as the root's failure rather than escaping from
        // resumeWith.
        first.waiting.resumeWith("resumed");
        assertSame(error, root.failure());

        Root handled = new Root();
        // When the step throws, the handler receives the throwable and its return value becomes
        // handleFailure's direct result; the root is never called because nothing suspended.
        Object result = FlowOperators.handleFailure(new ThrowingResumable(error), "in",
                (thrown, c) -> ((Throwable) thrown).getMessage(), handled);
        assertEquals("thrown", result);
        assertEquals(0, handled.calls);
    }
}
