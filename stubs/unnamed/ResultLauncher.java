// Stand-in for AndroidX's ActivityResultLauncher: starts its contract's request under its own request code;
// CompatActivity routes the answer to its callback.
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public final class ResultLauncher {
    private final Activity activity;
    private final ResultContract contract;
    final int requestCode;
    final CompatActivity.ResultCallback<Object> callback;

    ResultLauncher(Activity activity, ResultContract contract, int requestCode,
                   CompatActivity.ResultCallback<Object> callback) {
        this.activity = activity;
        this.contract = contract;
        this.requestCode = requestCode;
        this.callback = callback;
    }

    public void launch(Object input) {
        switch (contract.kind) {
            case 1:
                activity.requestPermissions(new String[]{(String) input}, requestCode);
                break;
            case 2:
                activity.startActivityForResult((Intent) input, requestCode);
                break;
            default:
                try {
                    activity.startIntentSenderForResult((IntentSender) input, requestCode, null, 0, 0, 0);
                } catch (IntentSender.SendIntentException e) {
                    // A send failure throws here, whereas AndroidX's registry reports it to the
                    // callback as a cancelled result.
                    throw new IllegalStateException(e);
                }
        }
    }
}
