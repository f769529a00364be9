// Stand-in for Google Play's AppUpdateInfo. updateAvailability: 1 none, 2 available, 3 update in progress;
// installStatus: 11 downloaded, 4 installed. Each flow type (0 flexible, 1 immediate) is allowed when it has an
// intent.
package unnamed;

import android.app.PendingIntent;

public final class UpdateInfo {
    public final int updateAvailability;
    public final int installStatus;
    private final PendingIntent flexibleIntent;
    private final PendingIntent immediateIntent;

    public UpdateInfo(int updateAvailability, int installStatus, PendingIntent flexibleIntent,
                      PendingIntent immediateIntent) {
        this.updateAvailability = updateAvailability;
        this.installStatus = installStatus;
        this.flexibleIntent = flexibleIntent;
        this.immediateIntent = immediateIntent;
    }

    /** The intent that starts the flow, or null where that type is not allowed. */
    public PendingIntent pendingIntentFor(UpdateOptions options) {
        return options.type == 1 ? immediateIntent : flexibleIntent;
    }
}
