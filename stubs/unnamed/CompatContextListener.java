// Stand-in for AppCompat's context-available listener, which sets up its delegate in onCreate. There is no
// delegate here: it takes back the state the provider saved, as the delegate would.
package unnamed;

import android.content.Context;

public final class CompatContextListener {
    private final CompatActivity activity;

    public CompatContextListener(CompatActivity activity) {
        this.activity = activity;
    }

    public void onContextAvailable(Context context) {
        // Drops the Bundle; AppCompat passes it to its delegate's onCreate.
        activity.getSavedStateRegistry().consumeRestoredStateForKey("androidx:appcompat");
    }
}
