/*
 * Builds a ProfileListAdapter through a static factory and fills the dependency fields it
 * inherits, all created from the given context. The activity field is set only when that context
 * is a ProfileListActivity. Otherwise a warning is logged, and the adapter's null-checked activity
 * steps are skipped.
 */
package com.jaltavex.netwa.ui.profilelist.list.adapter;

import android.content.Context;
import android.util.Log;

import com.jaltavex.netwa.async.TaskRunnerImpl;
import com.jaltavex.netwa.httprequests.args.RequestArgsFactory;
import com.jaltavex.netwa.httprequests.request.DeleteProfileRequestImpl;
import com.jaltavex.netwa.httprequests.request.NotificationRequestImpl;
import com.jaltavex.netwa.ui.profilelist.ProfileListActivity;

public final class ProfileListAdapterImpl extends ProfileListAdapter {
    private Context context_;

    private ProfileListAdapterImpl(Context context) {
        context_ = context;
        initDependencies();
    }

    /**
     * The constructor is private, so this is the only way to obtain an instance.
     */
    public static ProfileListAdapterImpl create(Context context) {
        return new ProfileListAdapterImpl(context);
    }

    private void initDependencies() {
        profileDeleter = DeleteProfileRequestImpl.create(context_);
        notificationRequest = NotificationRequestImpl.create(context_);
        requestParams = RequestArgsFactory.create(context_);
        taskRunner = TaskRunnerImpl.getInstance(context_);
        if (context_ instanceof ProfileListActivity) {
            activity = ((ProfileListActivity) context_);
        } else {
            Log.w("ProfileListAdapter_", "Due to Context class " + context_.getClass().getSimpleName() + ", the @RootContext ProfileListActivity won't be populated");
        }
    }

}
