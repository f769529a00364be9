// Stand-in for AppCompat's AlertDialog: the framework's AlertDialog.
package unnamed;

import android.app.AlertDialog;
import android.content.Context;

public final class CompatDialog extends AlertDialog {
    /**
     * Framework dialog, without AppCompat's themed controller.
     */
    CompatDialog(Context context) {
        super(context);
    }
}
