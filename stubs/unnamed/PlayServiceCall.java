// Stand-in for a Google Play service call. Kind 1 asks the Play Store stand-in to complete the update of
// package arg, kind 2 runs call arg through connection target, kind 3 asks for the update info of package arg.
// The call's outcome completes source; a failure goes to errorSource.
package unnamed;

public final class PlayServiceCall implements Runnable {
    private final Object target;
    private final TaskSource source;
    private final TaskSource errorSource;
    private final Object arg;
    private final int kind;

    public PlayServiceCall(Object target, TaskSource source, TaskSource errorSource, Object arg, int kind) {
        this.target = target;
        this.source = source;
        this.errorSource = errorSource;
        this.arg = arg;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            switch (kind) {
                case 1:
                    ((UpdateService) target).completeUpdate((String) arg);
                    source.setResult(null);
                    break;
                case 2:
                    ((Runnable) arg).run();
                    break;
                default:
                    source.setResult(((UpdateService) target).updateInfo((String) arg));
            }
        } catch (RuntimeException e) {
            errorSource.setException(e);
        }
    }
}
