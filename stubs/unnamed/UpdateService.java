// Stand-in for the Play Store's in-app update service. There is no Play Store here: by default connection is
// null and every request fails. Only a test's own call to setPlayStore gives it an answer; nothing in the app
// sets it.
package unnamed;

public final class UpdateService {
    public static final PlayLogger LOG = new PlayLogger("AppUpdateService");

    private static UpdateInfo playStore;

    /** Where Play calls run; null when there is no Play Store. */
    public final PlayServiceConnection connection = playStore == null ? null : new PlayServiceConnection();

    /** For tests only: the Play Store's update state for this app, or null for no Play Store. */
    public static synchronized void setPlayStore(UpdateInfo info) {
        playStore = info;
    }

    public static synchronized UpdateInfo playStore() {
        return playStore;
    }

    /** A task failed as every request fails while the Play Store is missing. */
    public static UpdateTask unavailable() {
        LOG.info("The Play Store app is not installed or not the official version.");
        TaskSource source = new TaskSource();
        source.setException(new IllegalStateException("Play Store unavailable"));
        return source.task;
    }

    /** The Play Store's answer for packageName (this app's). */
    UpdateInfo updateInfo(String packageName) {
        // packageName is ignored, so every package gets the one stored answer.
        return playStore();
    }

    /** Installs a downloaded update; fails when none is downloaded. */
    void completeUpdate(String packageName) {
        UpdateInfo info = playStore();
        if (info == null || info.installStatus != 11) {
            throw new IllegalStateException("No downloaded update to install for " + packageName);
        }
        setPlayStore(new UpdateInfo(1, 4, null, null));
    }
}
