// Stand-in for AndroidX's SwipeRefreshLayout: a layout that holds the page and a refreshing state.
package androidx.swiperefreshlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {
    private boolean refreshing;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshing(boolean refreshing) {
        // Only stores the flag; AndroidX also shows or hides the spinner.
        this.refreshing = refreshing;
    }
}
