/*
 * Tests the task API: CompletionSource completion and cancellation through a token task, which
 * listener kinds hear which outcomes, continuations that adopt another task's outcome, and
 * ConnectionState running queued runnables one drain at a time. Listeners run on an
 * InlineExecutor, so what they record is visible in heard as soon as the triggering call returns.
 */
package app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import core.TaggedTask;
import executor.ConnectionState;
import executor.InlineExecutor;
import executor.WorkerState;

@RunWith(RobolectricTestRunner.class)
public class TaskApiTest {
    /**
     * What listeners heard, in the order they ran.
     */
    final List<String> heard = new ArrayList<>();
    final InlineExecutor direct = new InlineExecutor();

    /** Adds one listener of each kind 0 to 3 to the task. */
    void listenToAll(TaskState task) {
        // One dispatcher per listener kind, so the recorded list shows exactly which kinds fire
        // for which outcome.
        task.addDispatcher(new ListenerDispatcher(direct, (CanceledListener) () -> heard.add("canceled")));
        task.addDispatcher(new ListenerDispatcher(direct, (CompletionListener) t -> heard.add("complete")));
        task.addDispatcher(new ListenerDispatcher(direct, (FailureListener) e -> heard.add("failure " + e.getMessage())));
        task.addDispatcher(new ListenerDispatcher(direct, (ResultListener) r -> heard.add("result " + r)));
    }

    @Test
    public void setExceptionCompletesOnceOutsideTheLock() {
        CompletionSource source = new CompletionSource();
        source.task.addDispatcher(new ListenerDispatcher(direct,
                (CompletionListener) t -> heard.add("locked " + Thread.holdsLock(t.lock))));
        IOException first = new IOException("first");
        assertTrue(source.setException(first));
        // A second completion is refused and leaves the first exception in place.
        assertFalse(source.setException(new IOException("second")));
        assertSame(first, source.task.exception);
        assertEquals(List.of("locked false"), heard);
        try {
            // A null exception is refused with NullPointerException.
            source.setException(null);
            fail();
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void aSourceIsCanceledWhenItsTokenTaskSucceeds() {
        CompletionSource token = new CompletionSource();
        CompletionSource source = new CompletionSource(new TaggedTask(0, token.task));
        // The token's success does not cancel the source at once; the cancellation arrives only
        // after the main looper is idled.
        token.task.setResult("done");
        assertFalse(source.task.complete);
        ShadowLooper.idleMainLooper();
        assertTrue(source.task.canceled);
        try {
            // A null token is rejected at construction.
            new CompletionSource(null);
            fail();
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void eachListenerKindHearsItsOutcomesOnceAndLateListenersAtOnce() {
        TaskState canceled = new TaskState();
        listenToAll(canceled);
        canceled.setCanceled();
        TaskState failed = new TaskState();
        listenToAll(failed);
        failed.setException(new IOException("no paper"));
        failed.listeners.flush(failed);
        TaskState succeeded = new TaskState();
        succeeded.setResult(42);
        // Listeners added after success hear it at once.
        listenToAll(succeeded);
        // The canceled task gives canceled then complete, the failed one complete then the
        // failure, the succeeded one complete then result 42; the completion listener fires for
        // every outcome.
        assertEquals(List.of("canceled", "complete", "complete", "failure no paper", "complete", "result 42"), heard);
    }

    @Test
    public void aContinuationTakesTheNextTasksOutcome() {
        TaskState watched = new TaskState();
        TaskState next = new TaskState();
        TaskState own = new TaskState();
        // When watched completes, the continuation yields next, and own then takes next's outcome,
        // so own stays open until next completes.
        watched.addDispatcher(new ListenerDispatcher(DefaultExecutors.DEFAULT, new TaggedTask(0, next), own));
        watched.setResult("first");
        ShadowLooper.idleMainLooper();
        assertFalse(own.complete);
        next.setResult("second");
        assertEquals("second", own.result);

        TaskState canceledOwn = new TaskState();
        TaskState canceledNext = new TaskState();
        canceledNext.setCanceled();
        // Added after watched has completed, this continuation runs once the looper idles, and a
        // canceled next task cancels own.
        watched.addDispatcher(new ListenerDispatcher(DefaultExecutors.DEFAULT, new TaggedTask(0, canceledNext), canceledOwn));
        ShadowLooper.idleMainLooper();
        assertTrue(canceledOwn.canceled);
    }

    @Test
    public void runnablesRunInOrderOneDrainAtATime() {
        List<Runnable> drains = new ArrayList<>();
        // Each drain the state asks for is captured instead of run, so the test decides when each
        // one runs.
        ConnectionState state = new ConnectionState(drains::add);
        state.execute(() -> {
            heard.add("a");
            new TaskRunnable(2, state).run();
        });
        state.execute(() -> {
            heard.add("b");
            throw new IllegalStateException("jam");
        });
        state.execute(() -> {
            heard.add("c");
            Thread.currentThread().interrupt();
        });
        // One drain runs all three queued runnables in order; b's exception is logged and does not
        // stop c.
        drains.get(0).run();
        assertEquals(List.of("a", "b", "c"), heard);
        // c's interrupt is still set on the thread afterwards; Thread.interrupted also clears it
        // for later code.
        assertTrue(Thread.interrupted());
        assertEquals(1, state.runCount);
        assertEquals(WorkerState.IDLE, state.state);
        assertTrue(ShadowLog.getLogsForTag("SequentialExecutor").get(0).throwable.getMessage().equals("jam"));
        // A second drain was requested while the first ran, and running it counts as a second run.
        drains.get(1).run();
        assertEquals(2, state.runCount);

        state.execute(() -> {
            throw new AssertionError("fatal");
        });
        try {
            // An Error thrown by a runnable escapes the drain instead of being logged, yet the
            // state still returns to IDLE.
            drains.get(3).run();
            fail();
        } catch (AssertionError expected) {
            assertEquals("fatal", expected.getMessage());
        }
        assertEquals(WorkerState.IDLE, state.state);
    }
}
