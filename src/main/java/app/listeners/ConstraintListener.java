package app.listeners;

/**
 * Receives the state that a ConstraintTracker shares.
 */
public interface ConstraintListener<T> {

    void onConstraintChanged(T newValue);
}
