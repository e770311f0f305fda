/*
 * Tests that TaskRunnable picks its action by an integer kind and applies it to the target object
 * it is given. Each test builds a target, runs a fresh TaskRunnable on it through the run helper,
 * and then checks the target's fields or the callbacks it fired. Work posted to Robolectric's main
 * looper runs only when a test idles that looper, so a test can tell work done at once from work
 * posted for later. The shared ran list records callbacks in the order they fire.
 */
package app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import activity.FragmentRestorer;
import delivery.ResultHolderTask;
import dialog.DismissDialog;
import dialog.SheetDialog;
import drawable.ShadowDrawable;
import frame.FrameRequest;
import pending.PendingFuture;
import recycler.FlipAnimator;
import scheduler.Scheduler;
import scroll.ScrollHelper;
import timing.DelayedAction;
import widget.AnimatedView;

@RunWith(RobolectricTestRunner.class)
public class TaskRunnableKindsTest {
    /**
     * Robolectric's application context, used to build the ListView, AnimatedView and Dialog
     * targets.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new test instance for each test method, so this list starts empty in every
     * test.
     */
    private final List<String> ran = new ArrayList<>();

    /**
     * Each call builds a new TaskRunnable, so a repeated call with the same target checks only how
     * the target copes with the action a second time.
     */
    private static void run(int kind, Object target) {
        new TaskRunnable(kind, target).run();
    }

    @Test
    public void cancelsDelayedPostAndFuture() {
        DelayedAction action = new DelayedAction(new Handler(Looper.getMainLooper()), () -> ran.add("late"), 100);
        // The second cancel must not throw, and it must not let the action fire during the idle
        // below.
        run(1, action);
        run(1, action);
        // Idling the main looper runs anything still posted in that span, so the empty list shows
        // that the cancel took effect.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(ran.isEmpty());

        PendingFuture future = new PendingFuture();
        run(3, future);
        assertTrue(future.isCancelled());
    }

    @Test
    public void clearsResultHolder() {
        ResultHolderTask holder = new ResultHolderTask();
        holder.value = "v";
        holder.listener = result -> ran.add("result");
        run(4, holder);
        assertNull(holder.value);
        assertNull(holder.listener);
    }

    @Test
    public void frameRequestRunsOnMainLooper() {
        // Kind 7 posts the frame callback instead of calling it: the list stays empty until the
        // looper is idled.
        run(7, new FrameRequest(new Scheduler(), () -> ran.add("frame")));
        assertTrue(ran.isEmpty());
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("frame"), ran);
    }

    @Test
    public void restoreFinishesAndRethrowsOtherStateErrors() {
        // setup() drives the activity through creation to the resumed state, so it can be
        // finished.
        FragmentRestorer activity = Robolectric.buildActivity(FragmentRestorer.class).setup().get();
        run(12, activity);
        assertTrue(activity.isFinishing());

        // Throwing overrides onBackPressed to throw. Kind 12 lets the error with this exact
        // message pass silently but rethrows an IllegalStateException with any other message.
        run(12, new Throwing("Can not perform this action after onSaveInstanceState"));
        assertThrows(IllegalStateException.class, () -> run(12, new Throwing("other")));
    }

    @Test
    public void scrollStopsWhenListCannotScroll() {
        // The ListView has no adapter or children, so it has nothing to scroll.
        ScrollHelper helper = new ScrollHelper(new ListView(context));
        helper.animating = true;
        helper.needsReset = true;
        helper.scroller.targetVelocity = 1f;
        // Even with a nonzero target velocity, kind 13 clears animating because the list cannot
        // scroll.
        run(13, helper);
        assertFalse(helper.animating);
    }

    @Test
    public void stepsDrawableViewAndDialogs() {
        ShadowDrawable drawable = new ShadowDrawable();
        run(18, drawable);
        assertEquals(1, drawable.frame);

        AnimatedView view = new AnimatedView(context);
        view.pendingUpdate = () -> { };
        run(19, view);
        assertNull(view.pendingUpdate);

        Dialog shown = new Dialog(context);
        DialogInterface[] seen = new DialogInterface[1];
        run(21, new DismissDialog(d -> seen[0] = d, shown));
        assertSame(shown, seen[0]);

        SheetDialog sheet = new SheetDialog();
        sheet.pending.add(() -> ran.add("a"));
        sheet.pending.add(() -> ran.add("b"));
        // Kind 23 runs the queued actions in insertion order, giving a then b, and empties the
        // queue.
        run(23, sheet);
        assertEquals(List.of("a", "b"), ran);
        assertTrue(sheet.pending.isEmpty());
    }

    @Test
    public void flipReversesOnlyFromRunningState() {
        FlipAnimator idle = new FlipAnimator();
        long duration = idle.animator.getDuration();
        // In state 0 kind 24 changes nothing: the state, the duration and the stopped animator all
        // stay as they were.
        run(24, idle);
        assertEquals(0, idle.state);
        assertEquals(duration, idle.animator.getDuration());
        assertFalse(idle.animator.isStarted());

        FlipAnimator flip = new FlipAnimator();
        flip.state = 1;
        flip.animator.start();
        // After 100 ms of running, the animated value has moved above 0, so a reversal has some
        // distance to travel back.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue((Float) flip.animator.getAnimatedValue() > 0f);
        run(24, flip);
        // Kind 24 moves state 1 to 3 and sets the duration to 500.
        assertEquals(3, flip.state);
        assertEquals(500, flip.animator.getDuration());
        // Idling 600 ms goes past that 500 duration, so the animation is back at 0.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(0f, (Float) flip.animator.getAnimatedValue(), 0f);
    }

    private static final class Throwing extends FragmentRestorer {
        private final String message;

        Throwing(String message) {
            this.message = message;
        }

        @Override
        public void onBackPressed() {
            throw new IllegalStateException(message);
        }
    }
}
