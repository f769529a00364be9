// Stand-in for AppCompat's AlertDialog.Builder: fill params, then create.
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

public final class DialogBuilder {
    public final DialogParams params;

    public DialogBuilder(Context context) {
        params = new DialogParams(context);
    }

    public CompatDialog create() {
        CompatDialog dialog = new CompatDialog(params.context);
        dialog.setTitle(params.title);
        dialog.setMessage(params.message);
        if (params.positiveText != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, params.positiveText, params.positiveListener);
        }
        if (params.negativeText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, params.negativeText,
                    (DialogInterface.OnClickListener) null);
        }
        // AppCompat also enables cancel-on-touch-outside when cancelable; not here.
        dialog.setCancelable(params.cancelable);
        return dialog;
    }
}
