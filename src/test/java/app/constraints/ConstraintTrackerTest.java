/*
 * Tests ConstraintTracker's listener bookkeeping with a subclass that counts its hook calls and an
 * executor that queues tasks instead of running them. setState only queues listener calls, which
 * runQueued later runs in order, so delivery can be checked before and after. Tracking starts with
 * one initial-state computation when the first listener arrives, each new listener gets the
 * current state at once, and tracking stops when the last listener leaves. Duplicate adds, equal
 * states and unknown removals change nothing.
 */
package app.constraints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.listeners.ConstraintListener;
import app.tasks.TaskExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConstraintTrackerTest {
    private final List<Runnable> queued = new ArrayList<>();
    /**
     * getExecutor hands out queued::add, so every task the tracker submits waits in the list until
     * runQueued.
     */
    private final TaskExecutor taskExecutor = () -> queued::add;

    /** The caller's part: counts the tracking calls. */
    static class CountingTracker extends ConstraintTracker<Boolean> {
        int initialStates;
        int starts;
        int stops;

        CountingTracker(Context context, TaskExecutor taskExecutor) {
            super(context, taskExecutor);
        }

        @Override
        public Boolean computeInitialState() {
            initialStates++;
            return true;
        }

        @Override
        public void startTracking() {
            starts++;
        }

        @Override
        public void stopTracking() {
            stops++;
        }
    }

    /**
     * JUnit builds a new test instance per method, so each test gets a fresh tracker, queue and
     * listener lists.
     */
    private final CountingTracker tracker = new CountingTracker(RuntimeEnvironment.getApplication(), taskExecutor);
    private final List<Boolean> first = new ArrayList<>();
    private final List<Boolean> second = new ArrayList<>();
    private final ConstraintListener<Boolean> firstListener = first::add;
    private final ConstraintListener<Boolean> secondListener = second::add;

    /**
     * Runs tasks in submission order, then empties the list; a task must not queue another during
     * the loop, because the list is iterated directly.
     */
    private void runQueued() {
        for (Runnable task : queued) {
            task.run();
        }
        queued.clear();
    }

    @Test
    public void listenersShareTheTrackedStateWhileAnyIsRegistered() {
        tracker.addListener(firstListener);
        tracker.addListener(secondListener);
        // The second add reuses the state computed for the first: one computation, one start, and
        // the second listener already holds true.
        assertEquals(1, tracker.initialStates);
        assertEquals(1, tracker.starts);
        assertEquals(Arrays.asList(true), second);

        // Nothing reaches the listeners until the queued task runs.
        tracker.setState(false);
        assertEquals(Arrays.asList(true), first);
        runQueued();
        assertEquals(Arrays.asList(true, false), first);
        assertEquals(Arrays.asList(true, false), second);

        // Removing one of two listeners keeps tracking on; only the last removal stops it.
        tracker.removeListener(firstListener);
        assertEquals(0, tracker.stops);
        tracker.removeListener(secondListener);
        assertEquals(1, tracker.stops);
    }

    @Test
    public void duplicatesEqualStatesAndUnknownRemovalsChangeNothing() {
        tracker.addListener(firstListener);
        // A repeated add neither notifies again nor restarts tracking.
        tracker.addListener(firstListener);
        assertEquals(Arrays.asList(true), first);
        assertEquals(1, tracker.starts);

        // The current state is already true, so nothing is queued.
        tracker.setState(Boolean.valueOf("true"));
        assertTrue(queued.isEmpty());
        // null differs from true and queues one task; a second null equals the first and queues
        // nothing.
        tracker.setState(null);
        tracker.setState(null);
        assertEquals(1, queued.size());

        // Removing a listener that was never added leaves tracking on, and removing the same
        // listener twice stops tracking once.
        tracker.removeListener(secondListener);
        assertEquals(0, tracker.stops);
        tracker.removeListener(firstListener);
        tracker.removeListener(firstListener);
        assertEquals(1, tracker.stops);
        // Once tracking has stopped, a new listener brings a fresh initial state and a second
        // start.
        tracker.addListener(secondListener);
        assertEquals(2, tracker.initialStates);
        assertEquals(2, tracker.starts);
    }
}
