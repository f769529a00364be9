// Stand-in for Google Play's TaskExecutors: MAIN_THREAD posts to the main looper.
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class MainThreadExecutors {
    private MainThreadExecutors() {}

    public static final Executor MAIN_THREAD = command -> new Handler(Looper.getMainLooper()).post(command);
}
