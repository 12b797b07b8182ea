/*
 * Shares one observed value of type T among listeners and keeps the source watched only while at
 * least one listener is registered. Subclasses supply computeInitialState, startTracking and
 * stopTracking and report new values through setState. The first added listener triggers
 * computeInitialState and then startTracking, and removing the last one triggers stopTracking;
 * these steps and setState all run under one lock.
 */
package app.constraints;

import android.content.Context;

import app.listeners.ConstraintListener;
import app.logging.Logger;
import app.tasks.TaskExecutor;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public abstract class ConstraintTracker<T> {
    private static final String TAG = Logger.tagWithPrefix("ConstraintTracker");
    protected final Context appContext;
    protected final TaskExecutor taskExecutor;
    private final Object lock = new Object();
    private final Set<ConstraintListener<T>> listeners = new LinkedHashSet<>();
    T currentState;

    ConstraintTracker(Context context, TaskExecutor taskExecutor) {
        appContext = context.getApplicationContext();
        this.taskExecutor = taskExecutor;
    }

    /**
     * A listener already present is ignored; a new one receives the current state at once on the
     * calling thread while the lock is held, whereas later changes reach it through the executor.
     */
    public void addListener(ConstraintListener<T> listener) {
        synchronized (lock) {
            if (listeners.add(listener)) {
                if (listeners.size() == 1) {
                    currentState = computeInitialState();
                    Logger.get().debug(TAG,
                            String.format("%s: initial state = %s", getClass().getSimpleName(), currentState));
                    startTracking();
                }
                // pass the initial state to the listener
                listener.onConstraintChanged(currentState);
            }
        }
    }

    /**
     * Remove {@code listener} from the observers.
     *
     * @param listener The listener to be removed.
     */
    public void removeListener(ConstraintListener<T> listener) {
        synchronized (lock) {
            // Removing a listener that was never added does nothing, so one emptying of the set
            // leads to only one stopTracking call.
            if (listeners.remove(listener) && listeners.isEmpty()) {
                stopTracking();
            }
        }
    }

    /**
     * Sets the tracked state and notifies the listeners if it changed.
     *
     * @param state the new state
     */
    public void setState(final T state) {
        synchronized (lock) {
            // Covers identity, including null to null, and equals; a change from null to a value
            // goes through.
            if (currentState == state || (currentState != null && currentState.equals(state))) {
                return;
            }

            currentState = state;
            // The copy taken under the lock fixes which listeners are notified even if the set
            // changes before the runnable runs, but the runnable reads currentState when it runs,
            // so it delivers the newest state at that moment.
            final List<ConstraintListener<T>> listenersCopy = new ArrayList<>(listeners);
            taskExecutor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    for (ConstraintListener<T> listener : listenersCopy) {
                        listener.onConstraintChanged(currentState);
                    }
                }
            });
        }
    }

    /**
     * @return the initial state.
     */
    public abstract T computeInitialState();

    /**
     * Start tracking the constraint state.
     */
    public abstract void startTracking();

    /**
     * Stop tracking the constraint state.
     */
    public abstract void stopTracking();
}
