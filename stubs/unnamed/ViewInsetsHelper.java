// Stand-in for AndroidX's ViewCompat.setOnApplyWindowInsetsListener, done on the framework's listener.
package unnamed;

import android.view.View;

public final class ViewInsetsHelper {
    private ViewInsetsHelper() {}

    public interface Listener {
        InsetsSnapshot onApplyWindowInsets(View view, InsetsSnapshot insets);
    }

    public static void setInsetsListener(View view, Listener listener) {
        // A null listener fails when insets arrive, whereas ViewCompat clears the listener
        // instead.
        view.setOnApplyWindowInsetsListener(
                (v, insets) -> listener.onApplyWindowInsets(v, new InsetsSnapshot(insets)).impl.insets);
    }
}
