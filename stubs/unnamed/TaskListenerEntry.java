// Stand-in for Google Play's task listener entries: a SuccessListener or FailureListener run on its executor.
package unnamed;

import java.util.concurrent.Executor;

public final class TaskListenerEntry {
    private final Executor executor;
    private final Object listener;

    public TaskListenerEntry(Executor executor, Object listener) {
        this.executor = executor;
        this.listener = listener;
    }

    /** Runs the listener if it is the kind for this outcome; the entry is used up either way. */
    void run(Object result, Exception exception) {
        if (exception == null && listener instanceof SuccessListener) {
            executor.execute(() -> ((SuccessListener) listener).onSuccess(result));
        } else if (exception != null && listener instanceof FailureListener) {
            executor.execute(() -> ((FailureListener) listener).onFailure(exception));
        }
    }
}
