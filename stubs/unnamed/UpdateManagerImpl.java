// Stand-in for Google Play's AppUpdateManager: asks the Play Store stand-in (UpdateService) for the update
// state and starts the update flow it offers.
package unnamed;

import android.app.PendingIntent;
import android.content.Context;

public final class UpdateManagerImpl implements UpdateManager {
    public final Context context;
    public final InstallListenerRegistry listenerRegistry;
    public final UpdateService updateService = new UpdateService();

    UpdateManagerImpl(Context context) {
        this.context = context;
        listenerRegistry = new InstallListenerRegistry(context);
    }

    /** Completes with an UpdateInfo; fails when there is no Play Store. */
    public UpdateTask requestUpdateInfo() {
        PlayServiceConnection connection = updateService.connection;
        if (connection == null) return UpdateService.unavailable();
        String packageName = context.getPackageName();
        UpdateService.LOG.info("requestUpdateInfo(%s)", packageName);
        TaskSource source = new TaskSource();
        PlayServiceCall call = new PlayServiceCall(updateService, source, source, packageName, 3);
        connection.handler().post(new PlayServiceCall(connection, source, source, call, 2));
        return source.task;
    }

    /** Launches the flow of the given type through an IntentSender launcher; false where it is not allowed. */
    public boolean startUpdateFlow(UpdateInfo info, ResultLauncher launcher, UpdateOptions options) {
        // The same UpdateInfo can start the flow again here, whereas Play lets each AppUpdateInfo
        // start an update only once.
        PendingIntent intent = info.pendingIntentFor(options);
        if (intent == null) return false;
        launcher.launch(intent.getIntentSender());
        return true;
    }
}
