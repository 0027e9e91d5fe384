/*
 * Implements a row view that slides its content sideways over a three-button menu. Touches first
 * pass through onInterceptTouchEvent, which watches for a horizontal drag and then claims the
 * gesture. onTouchEvent moves the content within clamp's range, and on release settle picks the
 * nearer state and moveToState animates there. setState is the one place that stores the resting
 * state, shows or hides the menu and tells the ItemExpandedListener. Button taps go to the
 * OnSwipeItemClickListener with their action number.
 */
package com.jaltavex.netwa.ui.common.view.swipelayout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.jaltavex.netwa.R;

/**
 * A list row whose content slides left to uncover a menu of three actions (share, sound,
 * delete). The menu is added by the layout itself, behind the content; the content is the child
 * given in XML or added later. The content follows a horizontal drag and settles open or closed.
 */
public class SwipeLayout extends FrameLayout {

    /**
     * States for moveToState.
     */
    public static final int STATE_OPEN = 1;
    public static final int STATE_CLOSED = 2;

    /**
     * Length of the settle animation started in moveToState.
     */
    private static final long ANIMATION_MILLIS = 200;

    /**
     * Told when the row comes to rest open (true) or closed (false).
     */
    public interface ItemExpandedListener {
        void onItemExpanded(boolean expanded);
    }

    /**
     * Always child 0, since the constructor adds it before any XML child is attached; content()
     * relies on this.
     */
    private final View menu;
    private final int touchSlop;

    /**
     * Changes only in setState, once the content is at rest, so during an animation it still holds
     * the old state.
     */
    private int state = STATE_CLOSED;
    private boolean dragging;
    private boolean animating;
    /**
     * Taken at ACTION_DOWN in onInterceptTouchEvent; every drag offset and the slop test are
     * measured from these values.
     */
    private float downX;
    private float downY;
    private float downTranslation;

    private ItemExpandedListener itemExpandedListener;
    private OnSwipeItemClickListener swipeItemClickListener;
    /**
     * Run by setItemSelected each time the selection is set, whether true or false.
     */
    private Runnable selectAction;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Inflated with attachToRoot false and then added by hand, so it lands as child 0 behind
        // the content.
        menu = LayoutInflater.from(context).inflate(R.layout.swipe_layout_menu, this, false);
        // Hidden while the row is closed, so taps on the content never reach the buttons below.
        menu.setVisibility(INVISIBLE);
        addView(menu);
        bindAction(R.id.swipeActionShare, 0);
        bindAction(R.id.swipeActionSound, 1);
        bindAction(R.id.swipeActionDelete, 2);
    }

    private void bindAction(int buttonId, final int action) {
        // The listener is read at click time, so it can be set or replaced after construction.
        menu.findViewById(buttonId).setOnClickListener(v -> {
            if (swipeItemClickListener != null) {
                swipeItemClickListener.onSwipeItemClick(v, action);
            }
        });
    }

    /**
     * The row's own view: the child after the menu.
     */
    private View content() {
        // Needs a content child; touches, settle and moveToState all read through this method.
        return getChildAt(1);
    }

    private float clamp(float translation) {
        // Keeps the translation between minus the menu width (fully open) and 0 (closed). With a
        // 300 px menu, -420 becomes -300 and 40 becomes 0.
        return Math.max(-menu.getWidth(), Math.min(0, translation));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The gesture is claimed only once it turns into a horizontal drag, so taps and vertical
        // scrolls still reach the content and the list.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Starting from the current translation lets a drag on an open row continue from
                // the open position instead of jumping back to 0.
                downTranslation = content().getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isHorizontalDrag(ev)) {
                    startDrag();
                }
                break;
        }
        // Returning true takes the rest of the gesture away from the content and sends it to
        // onTouchEvent.
        return dragging;
    }

    /**
     * True once the finger has moved past the touch slop, more sideways than up or down.
     */
    private boolean isHorizontalDrag(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        // With a touchSlop of 16, a move of 20 px sideways and 5 px down starts a drag, while 20
        // sideways and 25 down does not.
        return dx > touchSlop && dx > Math.abs(ev.getY() - downY);
    }

    private void startDrag() {
        dragging = true;
        // Shown now so the menu appears behind the content as it slides.
        menu.setVisibility(VISIBLE);
        // Stops a running settle animation, so the drag takes over from wherever the content is.
        content().animate().cancel();
        animating = false;
        // Keeps the parent list from taking the rest of the gesture as a scroll.
        getParent().requestDisallowInterceptTouchEvent(true);
        // A tap that turned into a drag is no click.
        cancelPendingInputEvents();
        setPressed(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Covers touches the content did not take: then events arrive here directly, and
                // the drag can start here too.
                if (!dragging && isHorizontalDrag(ev)) {
                    startDrag();
                }
                if (dragging) {
                    // With downTranslation -300, a finger moving 100 px right gives -200; moving
                    // further left stays clamped at -300.
                    content().setTranslationX(clamp(downTranslation + ev.getX() - downX));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Release always animates to the nearer state.
                    settle(true);
                    return true;
                }
                break;
        }
        // Claiming ACTION_DOWN keeps the rest of the gesture coming to this view even when super
        // does not handle it.
        return super.onTouchEvent(ev) || ev.getActionMasked() == MotionEvent.ACTION_DOWN;
    }

    /**
     * Comes to rest in the nearer state: open when more than half the menu shows.
     */
    public void settle(boolean animate) {
        // With a 300 px menu, -160 opens the row, while -150 closes it, because the test is
        // strictly below -150.
        boolean open = content().getTranslationX() < -menu.getWidth() / 2f;
        moveToState(open ? STATE_OPEN : STATE_CLOSED, animate);
    }

    public void moveToState(final int newState, boolean animate) {
        float target = newState == STATE_OPEN ? -menu.getWidth() : 0;
        View content = content();
        // Cancelling first keeps the end action of an earlier animation from running, so an older
        // target cannot overwrite the new state.
        content.animate().cancel();
        // Already at the target means there is nothing to animate, so the state is set at once.
        if (animate && content.getTranslationX() != target) {
            animating = true;
            // Visible during both opening and closing animations; setState hides it at the end if
            // the row closed.
            menu.setVisibility(VISIBLE);
            content.animate()
                   .translationX(target)
                   .setDuration(ANIMATION_MILLIS)
                   .withEndAction(() -> {
                       animating = false;
                       setState(newState);
                   });
        } else {
            animating = false;
            content.setTranslationX(target);
            setState(newState);
        }
    }

    private void setState(int newState) {
        // Runs even when the state is unchanged, so a drag that ends closed hides the menu that
        // startDrag showed.
        menu.setVisibility(newState == STATE_OPEN ? VISIBLE : INVISIBLE);
        // The listener hears only real changes; settling closed twice in a row reports once.
        if (state == newState) {
            return;
        }
        state = newState;
        if (itemExpandedListener != null) {
            itemExpandedListener.onItemExpanded(newState == STATE_OPEN);
        }
    }

    /**
     * Reflects the resting state only, so it is still false while an opening animation runs.
     */
    public boolean isMenuOpen() {
        return state == STATE_OPEN;
    }

    public boolean isDragging() {
        return dragging;
    }

    public boolean isAnimating() {
        return animating;
    }

    /**
     * Marks the row pressed (its selected state, which the list's divider reads) and runs the
     * select action.
     */
    public void setItemSelected(boolean selected) {
        setSelected(selected);
        if (selectAction != null) {
            selectAction.run();
        }
    }

    public void setItemExpandedListener(ItemExpandedListener listener) {
        this.itemExpandedListener = listener;
    }

    public void setOnSwipeItemClickListener(OnSwipeItemClickListener listener) {
        this.swipeItemClickListener = listener;
    }

    public void setOnSelectAction(Runnable selectAction) {
        this.selectAction = selectAction;
    }

    /**
     * Whether any row of the list is open.
     */
    public static boolean hasOpenItems(RecyclerView recyclerView) {
        // Only the views the list currently holds are checked.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            if (child instanceof SwipeLayout && ((SwipeLayout) child).isMenuOpen()) {
                return true;
            }
        }
        return false;
    }
}
