// Stand-in for AndroidX's ContextCompat.checkSelfPermission.
package unnamed;

import android.content.Context;

public final class PermissionChecks {
    private PermissionChecks() {}

    /** PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1). */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
