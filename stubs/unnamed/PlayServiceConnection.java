// Stand-in for Google Play's service connection: the handler on which Play calls run.
package unnamed;

import android.os.Handler;
import android.os.Looper;

public final class PlayServiceConnection {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public Handler handler() {
        return handler;
    }
}
