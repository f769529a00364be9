// Stand-in for AppCompat's AlertController.AlertParams: what the dialog shows.
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

public final class DialogParams {
    public final Context context;
    public CharSequence title;
    public CharSequence message;
    public CharSequence positiveText;
    public DialogInterface.OnClickListener positiveListener;
    /**
     * No negative-button listener here, unlike AppCompat's AlertParams.
     */
    public CharSequence negativeText;
    public boolean cancelable = true;

    DialogParams(Context context) {
        this.context = context;
    }
}
