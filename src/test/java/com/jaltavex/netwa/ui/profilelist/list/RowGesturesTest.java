/*
 * Checks that SwipeLayout rows inside a RecyclerView open on a horizontal swipe and report their
 * menu actions and open state through their listeners. setUp lays out three rows in a real
 * activity, and binds each row's listeners to append to the shared calls list. The test drives one
 * gesture on the middle row with raw touch events. It then clicks two menu buttons and closes the
 * row, and compares the recorded calls in their exact order. The looper idle at the end of setUp
 * must run before any row is fetched with getChildAt.
 */
package com.jaltavex.netwa.ui.profilelist.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jaltavex.netwa.R;
import com.jaltavex.netwa.ui.common.view.swipelayout.SwipeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Rows of SwipeLayouts 100 px high in a list, swiped open by touch events. */
@RunWith(RobolectricTestRunner.class)
public class RowGesturesTest {

    private RecyclerView list;
    /**
     * Log of listener callbacks in firing order, compared as a whole at the end. JUnit makes a new
     * instance per test method, so it always starts empty.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // The content child is fixed at 100 px high, and the row's own height wraps it, so
                // each row's size comes from that child.
                SwipeLayout row = new SwipeLayout(parent.getContext());
                row.addView(new View(parent.getContext()),
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                // ViewHolder is abstract, so an empty anonymous subclass is the only way to wrap
                // the row.
                return new RecyclerView.ViewHolder(row) { };
            }

            // The lambdas capture the bound position, so a menu click on the second row logs
            // "action 1 <action>".
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((SwipeLayout) holder.itemView).setOnSwipeItemClickListener(
                        (view, action) -> calls.add("action " + position + " " + action));
                ((SwipeLayout) holder.itemView).setItemExpandedListener(
                        expanded -> calls.add("expanded " + expanded));
            }

            @Override
            public int getItemCount() {
                // Three items, so the row at index 1 read by the test is laid out.
                return 3;
            }
        });
        activity.setContentView(list);
        // Runs pending main-thread work, including the layout pass, so the list has row children
        // before a test calls getChildAt.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The event goes straight to the view, so x and y are in the view's own coordinates. All
     * events of one gesture must share downTime. The metaState is 0 and the event is recycled to
     * its pool after dispatch.
     */
    private static void touch(View view, long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void rowSwipedOpenShowsTheMenuWhoseButtonsReportTheirAction() {
        SwipeLayout row = (SwipeLayout) list.getChildAt(1);
        long down = SystemClock.uptimeMillis();
        // Down at x 300. The first move goes 100 px left and only 2 px down, so the motion is
        // clearly horizontal. The second move carries it to x 20, 280 px left of the start, before
        // release.
        touch(row, down, MotionEvent.ACTION_DOWN, 300, 50);
        touch(row, down, MotionEvent.ACTION_MOVE, 200, 52);
        touch(row, down, MotionEvent.ACTION_MOVE, 20, 52);
        touch(row, down, MotionEvent.ACTION_UP, 20, 52);
        assertTrue(row.isMenuOpen());
        // The static check looks across the whole list, not just this row.
        assertTrue(SwipeLayout.hasOpenItems(list));

        // Each click is logged as the bound position plus an action code. The expected list shows
        // delete reported as 2 and share as 0.
        row.findViewById(R.id.swipeActionDelete).performClick();
        row.findViewById(R.id.swipeActionShare).performClick();
        // The false second argument still yields "expanded false" before the next assertion, so
        // the close is reported synchronously here.
        row.moveToState(SwipeLayout.STATE_CLOSED, false);
        assertFalse(SwipeLayout.hasOpenItems(list));
        assertEquals(List.of("expanded true", "action 1 2", "action 1 0", "expanded false"), calls);
    }
}
