// Stand-in for Google Play's Task: completes once, with a result or an exception; queued listeners run once
// it is complete.
package unnamed;

public final class UpdateTask {
    /**
     * Entries queued after completion run only on a later notifyListeners call, whereas a Play
     * Task runs late listeners at once.
     */
    public final TaskListenerQueue listenerQueue = new TaskListenerQueue();
    private boolean complete;
    private Object result;
    private Exception exception;

    boolean complete(Object result, Exception exception) {
        synchronized (this) {
            if (complete) return false;
            complete = true;
            this.result = result;
            this.exception = exception;
        }
        notifyListeners();
        return true;
    }

    /** Runs the listeners queued so far, once each, if the task is complete. */
    public void notifyListeners() {
        synchronized (this) {
            if (!complete) return;
        }
        for (TaskListenerEntry entry; (entry = listenerQueue.poll()) != null; ) {
            entry.run(result, exception);
        }
    }
}
