package app.tasks;

import java.util.concurrent.Executor;

/**
 * Hands out the executor on which trackers deliver state changes; the caller supplies it.
 */
public interface TaskExecutor {

    Executor getExecutor();
}
