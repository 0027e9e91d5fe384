/*
 * Feeds profiles to a RecyclerView of swipeable rows and runs each row's actions: share and sound
 * go to outside listeners, delete and the notification switch send network requests through the
 * shared task runner, and drag moves reorder the list and persist the pid order. The request
 * objects, request args and runner are package-private fields that ProfileListAdapterImpl fills
 * in. setRecyclerView must be called before setProfiles, which sorts fresh data by the stored pid
 * order. While loading, setProfiles keeps switch states the user changed locally instead of taking
 * the fresh values.
 */
package com.jaltavex.netwa.ui.profilelist.list.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kyleduo.switchbutton.SwitchButton;
import com.jaltavex.netwa.R;
import com.jaltavex.netwa.async.TaskRunner;
import com.jaltavex.netwa.async.task.RequestTask;
import com.jaltavex.netwa.httprequests.args.RequestArgs;
import com.jaltavex.netwa.httprequests.callback.RequestCallback;
import com.jaltavex.netwa.httprequests.callback.RequestError;
import com.jaltavex.netwa.httprequests.model.deletion.DeleteProfileResponse;
import com.jaltavex.netwa.httprequests.model.notification.NotificationResponse;
import com.jaltavex.netwa.httprequests.model.profile.Profile;
import com.jaltavex.netwa.httprequests.request.DeleteProfileRequest;
import com.jaltavex.netwa.httprequests.request.NotificationRequest;
import com.jaltavex.netwa.push.FBMessagingService;
import com.jaltavex.netwa.ui.common.ThrottledClickListener;
import com.jaltavex.netwa.ui.common.callback.ConfirmationCallbackAdapter;
import com.jaltavex.netwa.ui.common.view.swipelayout.SwipeLayout;
import com.jaltavex.netwa.ui.profilelist.ProfileListActivity;
import com.jaltavex.netwa.ui.profilelist.list.widget.OnPositionSelectedListener;
import com.jaltavex.netwa.ui.profilelist.list.widget.ProfileSelectListener;
import com.jaltavex.netwa.ui.profilelist.list.pidorder.PidOrderSorter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ProfileListAdapter extends RecyclerView.Adapter<ProfileViewHolder> implements ProfileAdapterListener {

    /**
     * Package-private so the subclass can assign them. requestParams is one shared args object
     * that both request kinds overwrite on every call.
     */
    NotificationRequest notificationRequest;
    DeleteProfileRequest profileDeleter;
    RequestArgs requestParams;
    ProfileListActivity activity;

    TaskRunner taskRunner;

    private ProfileSelectListener shareListener;
    private OnPositionSelectedListener pidSelectedListener;

    /**
     * These must keep constant initializers, because bindProfile uses them as switch case labels,
     * which need compile-time constants.
     */
    private final int shareAction = 0;
    private final int soundAction = 1;
    private final int deleteAction = 2;

    private List<Profile> profiles = new ArrayList<>();
    private RecyclerView recyclerView;
    private ConfirmationCallbackAdapter pendingAction;

    /**
     * Pids with a delete request in flight, so that repeated delete taps on the same row send only
     * one request until the callback removes the pid.
     */
    private final Set<Integer> deletingPids = new HashSet<>();

    private ValueCallback<List<Profile>> orderChangeListener;
    private boolean loading = false;
    /**
     * Set when notifications are toggled while loading. The next setProfiles then keeps the
     * local needPush values over fresh data.
     */
    private boolean needPushDirty = false;


    /**
     * Handles the reply to a notification toggle. It holds the switch, the profile and the state
     * the switch was moved to.
     */
    private class ToggleCallback extends RequestCallback<NotificationResponse> {

        private boolean targetChecked;
        private SwitchButton switchButton;
        private Profile profile;

        ToggleCallback(Context context, SwitchButton switchButton, boolean targetChecked, Profile profile) {
            super(context);
            this.targetChecked = targetChecked;
            this.switchButton = switchButton;
            this.profile = profile;
        }

        @Override
        protected void onError(RequestError exception) {
            pendingAction.onCancel();
            // On error the switch and the model are put back to their state before the toggle.
            switchButton.setCheckedImmediatelyNoEvent(!targetChecked);
            // The model is also reset: checked true stores 0 and checked false stores 1.
            profile.setNeedPush(targetChecked ? 0 : 1);
        }

        @Override
        public void onSuccess(NotificationResponse response) {
            pendingAction.onCancel();
            // The switch is set without firing its change listener, so confirming the state does
            // not start another toggle request.
            switchButton.setCheckedNoEvent(targetChecked);
        }
    }

    /**
     * The callback is replaced on each call, so only the latest toggle's callback is attached to
     * the shared request object.
     */
    private void updateNotification(SwitchButton switchButton, boolean checked, Profile profile) {
        notificationRequest.setCallback(new ToggleCallback(activity, switchButton, checked, profile));
        requestParams.put("pid", String.valueOf(profile.getPid()));
        requestParams.put("needPush", String.valueOf(checked ? 1 : 0));
        taskRunner.execute(new RequestTask(notificationRequest, requestParams));
    }

    /**
     * Handles the reply to a delete request for one pid. On either outcome it removes the pid from
     * deletingPids, so the row can be deleted again.
     */
    private class DeleteCallback extends RequestCallback<DeleteProfileResponse> {

        private int pid;

        DeleteCallback(Context context, int pid) {
            super(context);
            this.pid = pid;
        }

        @Override
        protected void onError(RequestError exception) {
            pendingAction.onCancel();
            deletingPids.remove(pid);
        }

        @Override
        public void onSuccess(DeleteProfileResponse response) {
            pendingAction.onCancel();
            deletingPids.remove(pid);

            // Notification channels exist from API 26 (O), so the per-profile channel, keyed by
            // the pid string, is only removed there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                FBMessagingService.deleteChannel(activity, Integer.toString(pid));
            }

            // The row is found by pid rather than by position, because the list may have been
            // reordered or reloaded while the request ran. If no row matches, nothing is removed
            // and the order listener is not told.
            for (int i = 0; i < profiles.size(); i++) {
                if (profiles.get(i).getPid() == pid) {
                    profiles.remove(i);
                    notifyItemRemoved(i);
                    orderChangeListener.accept(profiles);
                    break;
                }
            }

            // Posted on the list view after 300 ms. activity is null when the adapter was built
            // from a context that is not ProfileListActivity.
            recyclerView.postDelayed(() -> {
                if (activity != null)
                    activity.updateOrientationLock();
            }, 300);
        }
    }

    private void deleteProfile(int pid) {
        profileDeleter.setCallback(new DeleteCallback(activity, pid));
        requestParams.put("pid", String.valueOf(pid));
        taskRunner.execute(new RequestTask(profileDeleter, requestParams));
    }

    /**
     * Negative positions, such as RecyclerView.NO_POSITION (-1), are ignored.
     */
    private void scheduleDelete(int position) {
        if (position < 0)
            return;

        final int pid = profiles.get(position).getPid();
        if (deletingPids.contains(pid))
            return;
        deletingPids.add(pid);

        pendingAction = new ConfirmationCallbackAdapter() {

            @Override
            public void onConfirm() {
                // The profile is read again at confirm time and the bound is checked, so a list
                // that shrank in the meantime does not throw.
                if (position < getItemCount())
                    deleteProfile(profiles.get(position).getPid());
            }

            @Override
            public void onCancel() {
            }
        };

        pendingAction.onConfirm();
    }


    @Override
    public ProfileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ProfileViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_list_swipe_layout, parent, false);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Each expand or collapse of a row asks the activity to re-evaluate its orientation lock.
        if (view instanceof SwipeLayout) {
            ((SwipeLayout) view).setItemExpandedListener(expanded -> {
                if (activity != null) {
                    activity.updateOrientationLock();
                }
            });
        }
        return new ProfileViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        // The pid is the item id. A negative position gives 0 instead of indexing the list.
        return position < 0 ? 0 : profiles.get(position).getPid();
    }

    // pre-fills the pool with view holders, at most 15
    private void prepareRecycledPool(RecyclerView view, int profileCount) {
        RecyclerView.RecycledViewPool pool = view.getRecycledViewPool();

        // For example, with 20 profiles and 3 holders already pooled, the cap becomes 15 and 12
        // new holders of view type 0 are created. With 2 profiles the cap is 2 and nothing is
        // added.
        int maxCacheCount = profileCount < 15 ? profileCount : 15;
        pool.setMaxRecycledViews(0, maxCacheCount);
        int startCount = pool.getRecycledViewCount(0);
        if (maxCacheCount > startCount) {
            for (int i = 0; i < maxCacheCount - startCount; i++) {
                pool.putRecycledView(createViewHolder(view, 0));
            }
        }
    }

    @Override
    public void closeAll() {
        closeOpenSwipeLayouts();
    }

    @Override
    public void onItemMoved(int from, int to) {
        // Adjacent swaps shift the rows in between by one. For example, a move from 1 to 4 swaps
        // (1,2), (2,3) and (3,4), so the item at 1 ends at 4 and items 2 to 4 move up to 1 to 3.
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(profiles, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(profiles, i, i - 1);
            }
        }
        notifyItemMoved(from, to);
        // The whole current order is stored, so the next setProfiles sorts fresh data the same
        // way.
        PidOrderSorter.saveOrder(activity, profiles);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * prepareRecycledPool uses the argument, but the close step posts to the stored recyclerView,
     * which must already be set.
     */
    public void setProfiles(RecyclerView recyclerView, List<Profile> newProfiles) {
        prepareRecycledPool(recyclerView, newProfiles.size());

        List<Profile> sortedProfiles = PidOrderSorter.sortByPidOrder(activity, newProfiles);
        // For example, if pid 7 is locally 1 and fresh 0, it stays 1. A pid missing from the old
        // list keeps its fresh value through the default of SparseIntArray.get.
        if (needPushDirty) {
            SparseIntArray needPushByPid = new SparseIntArray();
            for (Profile profile : profiles) {
                needPushByPid.put(profile.getPid(), profile.getNeedPush());
            }
            for (Profile newProfile : sortedProfiles) {
                newProfile.setNeedPush(needPushByPid.get(newProfile.getPid(), newProfile.getNeedPush()));
            }
        }
        profiles.clear();
        profiles.addAll(sortedProfiles);
        // Posted so that it runs after the current frame, closing any rows left open from before
        // the reload.
        this.recyclerView.post(ProfileListAdapter.this::closeOpenSwipeLayouts);
        needPushDirty = false;
    }

    public void setShareListener(ProfileSelectListener shareListener) {
        this.shareListener = shareListener;
    }

    public void setPidSelectedListener(OnPositionSelectedListener pidSelectedListener) {
        this.pidSelectedListener = pidSelectedListener;
    }

    public void setOrderChangeListener(ValueCallback<List<Profile>> orderChangeListener) {
        this.orderChangeListener = orderChangeListener;
    }

    public void bindProfile(ProfileViewHolder holder, int position) {
        if (position < 0)
            return;

        // Set before bind, because bind hands the holder's current select action to its
        // SwipeLayout.
        holder.setSelectAction(() -> recyclerView.invalidateItemDecorations());
        final Profile profile = profiles.get(position);
        holder.bind(profile);
        // The row's swipe-menu taps go through this listener, which is built with 500 and
        // dispatches on the action id.
        ThrottledClickListener clickListener = new ThrottledClickListener(500) {

            @Override
            public void onThrottledEvent(View view, int actionId) {
                switch (actionId) {
                    case soundAction:
                        pidSelectedListener.onPositionSelected(profile.getPid());
                        break;
                    case shareAction:
                        shareListener.onProfileSelected(profile);
                        break;
                    case deleteAction:
                        // The position is taken at tap time rather than from the bound position,
                        // since rows can move after binding.
                        int index = holder.getAdapterPosition();
                        if (index < getItemCount()) {
                            scheduleDelete(index);
                        }
                        return;
                    default:
                        return;
                }
                // Reached only by the sound and share actions. Delete and unknown ids return
                // before it.
                holder.openSwipeMenu();
            }
        };
        holder.setSwipeItemClickListener((v, action) -> clickListener.trigger(holder.itemView, action));
        holder.setCheckedListener((checkBox, checked, item) -> {
            activity.closeOpenItems();
            // The model is updated before the request is sent. ToggleCallback.onError puts it back
            // if the request fails.
            item.setNeedPush(checked ? 1 : 0);
            pendingAction = new ConfirmationCallbackAdapter() {
                @Override
                public void onConfirm() {
                    updateNotification(checkBox, checked, item);
                    // Marked dirty only while the list loads.
                    if (loading)
                        needPushDirty = true;
                }

                @Override
                public void onCancel() {
                }
            };

            pendingAction.onConfirm();
        });
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public void onBindViewHolder(ProfileViewHolder holder, int position) {
        bindProfile(holder, position);
    }


    @Override
    public int getItemCount() {
        return profiles.size();
    }

    public boolean isEmpty() {
        return profiles.isEmpty();
    }

    /**
     * Every child is cast to SwipeLayout and animated closed. Only attached children are reached,
     * not holders in the pool.
     */
    public void closeOpenSwipeLayouts() {
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            ((SwipeLayout) recyclerView.getChildAt(i)).moveToState(SwipeLayout.STATE_CLOSED, true);
        }
    }

}
