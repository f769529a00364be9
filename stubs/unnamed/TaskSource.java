// Stand-in for Google Play's TaskCompletionSource: completes its task once.
package unnamed;

public final class TaskSource {
    public final UpdateTask task = new UpdateTask();

    /**
     * A second completion returns false here, whereas Google Play's setResult throws.
     */
    public boolean setResult(Object result) {
        return task.complete(result, null);
    }

    public boolean setException(Exception exception) {
        return task.complete(null, exception);
    }
}
