// Stand-in for AndroidX's IconCompat: type 1 is a bitmap icon, whose bitmap is b.
package androidx.core.graphics.drawable;

import android.graphics.Bitmap;

public class IconCompat {
    public final int type;
    public Bitmap b;

    /**
     * Public here; AndroidX creates icons through factory methods such as createWithBitmap.
     */
    public IconCompat(int type) {
        this.type = type;
    }
}
