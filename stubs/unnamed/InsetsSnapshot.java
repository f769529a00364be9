// Stand-in for AndroidX's WindowInsetsCompat, over the framework's WindowInsets.
package unnamed;

import android.graphics.Insets;
import android.view.WindowInsets;

public final class InsetsSnapshot {
    public static final InsetsSnapshot CONSUMED = new InsetsSnapshot(WindowInsets.CONSUMED);

    public final Impl impl;

    InsetsSnapshot(WindowInsets insets) {
        impl = new Impl(insets);
    }

    public static final class Impl {
        final WindowInsets insets;

        Impl(WindowInsets insets) {
            this.insets = insets;
        }

        /** The insets of the types in mask (the framework's WindowInsets.Type bits). */
        public InsetValues insetsOf(int mask) {
            Insets i = insets.getInsets(mask);
            return new InsetValues(i.left, i.top, i.right, i.bottom);
        }
    }
}
