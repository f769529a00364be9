/*
 * Inflates each generated view binding and checks that its fields point at the expected view ids.
 * This includes the six row layouts, whose ids must line up with the order ResultNotifier walks.
 * It then binds a bare SwipeRefreshLayout, showing that a binding missing its required children
 * fails with a message naming the missing view.
 */
package com.galmeren.play;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.view.LayoutInflater;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galmeren.play.databinding.ActivityMainBinding;
import com.galmeren.play.databinding.NotifResultBigBinding;
import com.galmeren.play.databinding.NotifResultRow1Binding;
import com.galmeren.play.databinding.NotifResultRow2Binding;
import com.galmeren.play.databinding.NotifResultRow3Binding;
import com.galmeren.play.databinding.NotifResultRow4Binding;
import com.galmeren.play.databinding.NotifResultRow5Binding;
import com.galmeren.play.databinding.NotifResultRow6Binding;
import com.galmeren.play.databinding.NotifResultSmallBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 18: each layout inflates into its binding, and a missing view is named. */
@RunWith(RobolectricTestRunner.class)
public class BindingsTest {

    @Test
    public void bindingsInflateTheirLayoutsAndNameAMissingView() {
        LayoutInflater inflater = LayoutInflater.from(TestSupport.app());
        ActivityMainBinding main = ActivityMainBinding.inflate(inflater);
        // The activity layout's root is the SwipeRefreshLayout itself, exposed as the swipeRefresh
        // field.
        assertSame(main.getRoot(), main.swipeRefresh);
        assertEquals(R.id.webView, main.webView.getId());
        assertEquals(R.id.retryButton, main.retryButton.getId());
        assertEquals(R.id.r_line, NotifResultSmallBinding.inflate(inflater).rLine.getId());
        assertEquals(R.id.r_badge, NotifResultBigBinding.inflate(inflater).rBadge.getId());
        // Each row layout is inflated on its own; the collected ids must equal row1 to row6 in
        // that order.
        int[] rows = {NotifResultRow1Binding.inflate(inflater).row1.getId(),
                NotifResultRow2Binding.inflate(inflater).row2.getId(),
                NotifResultRow3Binding.inflate(inflater).row3.getId(),
                NotifResultRow4Binding.inflate(inflater).row4.getId(),
                NotifResultRow5Binding.inflate(inflater).row5.getId(),
                NotifResultRow6Binding.inflate(inflater).row6.getId()};
        assertArrayEquals(new int[]{R.id.row1, R.id.row2, R.id.row3, R.id.row4, R.id.row5, R.id.row6}, rows);

        try {
            // A freshly built SwipeRefreshLayout has none of the required children, so bind
            // throws. The message carries the full resource name of errorText.
            ActivityMainBinding.bind(new SwipeRefreshLayout(TestSupport.app(), null));
            fail();
        } catch (NullPointerException e) {
            assertEquals("Missing required view with ID: com.galmeren.play:id/errorText", e.getMessage());
        }
    }
}
