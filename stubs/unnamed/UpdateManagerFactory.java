// Stand-in for Google Play's AppUpdateManagerFactory.
package unnamed;

import android.content.Context;

public final class UpdateManagerFactory {
    private UpdateManagerFactory() {}

    public static UpdateManager create(Context context) {
        return new UpdateManagerImpl(context.getApplicationContext());
    }
}
