/*
 * Binds one profile to a swipeable list row. It fills the text views and the notification switch,
 * loads a circle-cropped thumbnail through Glide, highlights the row while pressed through the
 * touch-intercepting content layout, and opens the clock screen on tap. Switch changes go to the
 * listener set by the adapter, together with whichever profile is bound at that moment. The
 * adapter must set the select action before bind, because bind passes the field's current value on
 * to the SwipeLayout.
 */
package com.jaltavex.netwa.ui.profilelist.list.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.kyleduo.switchbutton.SwitchButton;
import com.jaltavex.netwa.R;
import com.jaltavex.netwa.errorbuilder.ErrorReporter;
import com.jaltavex.netwa.errorbuilder.error.image.ImageLoadError;
import com.jaltavex.netwa.httprequests.model.profile.Profile;
import com.jaltavex.netwa.ui.common.view.swipelayout.OnSwipeItemClickListener;
import com.jaltavex.netwa.ui.common.view.swipelayout.SwipeLayout;
import com.jaltavex.netwa.ui.statistics.ClockActivity_;

public class ProfileViewHolder extends RecyclerView.ViewHolder {

    public interface CheckedChangeListener {
        void onCheckedChanged(SwitchButton checkBox, boolean checked, Profile profile);
    }

    /**
     * Static, so the debounce covers every row. For example, taps at 1000 and 1400 ms open only
     * once, while a tap at 1600 ms opens again.
     */
    private static long lastClickTime = 0;
    private static long clickInterval = 500;

    private TextView profileName;
    private TextView lastOnline;
    private TextView socialNetwork;
    private TextView pid;
    private SwitchButton notificationSwitch;
    private ImageView thumbnail;
    private SwipeLayout swipeLayout;
    private TouchInterceptorConstraintLayout contentView;
    private CheckedChangeListener checkedListener;
    private Runnable selectAction;

    private Profile profile;

    ProfileViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
    }

    private void bindViews(View itemView) {
        profileName = (TextView) itemView.findViewById(R.id.profileName);
        lastOnline = (TextView) itemView.findViewById(R.id.lastOnline);
        socialNetwork = (TextView) itemView.findViewById(R.id.socialNetwork);
        pid = (TextView) itemView.findViewById(R.id.pid);
        thumbnail = (ImageView) itemView.findViewById(R.id.profileThumbnail);
        notificationSwitch = (SwitchButton) itemView.findViewById(R.id.profileNotificationSwitch);
        swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipeLayout);
        contentView = (TouchInterceptorConstraintLayout) itemView.findViewById(R.id.feedItemView);
    }

    private void openClock(Profile profile) {
        // A tap on a row that is open, being dragged or animating only closes it and does not open
        // the clock screen.
        if (swipeLayout.isMenuOpen() || swipeLayout.isDragging() || swipeLayout.isAnimating()) {
            swipeLayout.moveToState(SwipeLayout.STATE_CLOSED, true);
        } else {
            // The context must be a FragmentActivity. When a fragment sits in the placeholder, the
            // start is delayed by 500 ms.
            if (((FragmentActivity) contentView.getContext()).getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder) != null) {
                contentView.postDelayed(() -> ClockActivity_.intentBuilder(contentView.getContext()).extra("pid", profile.getPid()).start(), 500);
            } else {
                ClockActivity_.intentBuilder(contentView.getContext()).extra("pid", profile.getPid()).start();
            }
            swipeLayout.settle(true);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void bind(final Profile profile) {
        this.profile = profile;
        String name = profile.getName();
        String lastSeen = profile.getLastOnline();
        int lastSeenColor = profile.getLastOnlineColor();
        String socialNetwork = profile.getSocialNetwork();
        String pid = profile.getDisplayPid();
        boolean checked = profile.getNeedPush() == 1;

        this.profileName.setText(name);
        this.lastOnline.setText(lastSeen);
        // -1 means no color was given, so the resource color is used.
        if (lastSeenColor != -1) {
            this.lastOnline.setTextColor(lastSeenColor);
        } else {
            this.lastOnline.setTextColor(itemView.getResources().getColor(R.color.feed_last_online));
        }
        this.socialNetwork.setText(socialNetwork);
        this.pid.setText(pid);
        // The change listener from an earlier bind is still attached, so the state is set without
        // an event to avoid sending a request.
        notificationSwitch.setCheckedImmediatelyNoEvent(checked);
        loadThumbnail(profile);

        contentView.setListener(event -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    contentView.setBackgroundResource(R.drawable.profile_list_item_pressed_shape);
                    swipeLayout.setItemSelected(true);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_UP:
                    contentView.setBackgroundResource(R.drawable.profile_list_item_shape);
                    swipeLayout.setItemSelected(false);
                    break;
            }
        });
        swipeLayout.setOnClickListener(v -> {
            long lastTime = lastClickTime;
            lastClickTime = SystemClock.uptimeMillis();
            if (Math.abs(lastClickTime - lastTime) > clickInterval) {
                openClock(profile);
            }
        });
        swipeLayout.setOnSelectAction(selectAction);
        notificationSwitch.setOnCheckedChangeListener((checkBox, isChecked) -> {
            // this.profile is read at event time, so a rebound holder reports its current profile.
            if (checkedListener != null)
                checkedListener.onCheckedChanged(notificationSwitch, isChecked, this.profile);
        });
    }

    public void setSwipeItemClickListener(OnSwipeItemClickListener listener) {
        this.swipeLayout.setOnSwipeItemClickListener(listener);
    }

    public void setCheckedListener(CheckedChangeListener listener) {
        checkedListener = listener;
    }

    public void setSelectAction(Runnable selectAction) {
        this.selectAction = selectAction;
    }

    /**
     * Both listener methods return false, so Glide still handles the result itself. A failure is
     * reported and then the error request shows the default circle picture. The placeholder
     * request is shown until the main image arrives.
     */
    private void loadThumbnail(final Profile profile) {
        final Context context = itemView.getContext();
        Glide.with(context)
                .load(profile.getThumbnail())
                .thumbnail(Glide.with(context)
                        .load(R.drawable.feed_placeholder)
                        .apply(RequestOptions.circleCropTransform())
                        .transition(DrawableTransitionOptions.withCrossFade()))
                .listener(new RequestListener<Drawable>() {

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        new ErrorReporter().report(new ImageLoadError(e));

                        return false;
                    }
                })
                .error(Glide.with(context)
                        .load(R.drawable.feed_default_picture)
                        .apply(RequestOptions.circleCropTransform()))
                .apply(RequestOptions.circleCropTransform().diskCacheStrategy(DiskCacheStrategy.ALL))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(thumbnail);
    }

    public void openSwipeMenu() {
        swipeLayout.settle(true);
    }
}
