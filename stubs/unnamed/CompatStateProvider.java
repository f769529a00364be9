// Stand-in for AppCompat's saved-state provider of its delegate. There is no delegate here, so the state
// it saves is empty; the registry still calls it when the instance state is saved.
package unnamed;

import android.app.Activity;
import android.os.Bundle;

public final class CompatStateProvider {

    /**
     * The activity argument is ignored.
     */
    public CompatStateProvider(Activity activity) {}

    public Bundle saveState() {
        return new Bundle();
    }
}
