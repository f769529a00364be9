// Stand-in for AndroidX's ViewBindings.findChildViewById: looks for id below the root's children.
package unnamed;

import android.view.View;
import android.view.ViewGroup;

public final class ViewFinder {
    private ViewFinder() {}

    @SuppressWarnings("unchecked")
    public static <T extends View> T findChildViewById(View root, int id) {
        if (!(root instanceof ViewGroup)) return null;
        ViewGroup group = (ViewGroup) root;
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i).findViewById(id);
            if (view != null) return (T) view;
        }
        return null;
    }
}
