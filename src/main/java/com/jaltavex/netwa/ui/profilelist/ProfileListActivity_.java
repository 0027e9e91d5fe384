/*
 * Wires ProfileListActivity with AndroidAnnotations runtime helpers. onCreate installs its own
 * view-change notifier, injects the collaborators while registering itself as a listener, runs
 * super.onCreate, restores the previous notifier and then sets the layout. Each setContentView
 * variant notifies onViewChanged, which binds the views, runs initLayout and starts loadUserInfo.
 * Thread hops come from overrides: showProfiles runs on a background executor, while hideHint,
 * onLoadFinished, hideLoading and onLoadingScreenHidden run their parent versions through
 * UiThreadExecutor.
 */
package com.jaltavex.netwa.ui.profilelist;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltavex.netwa.R;
import com.jaltavex.netwa.async.TaskRunnerImpl;
import com.jaltavex.netwa.core.ToolbarHelperImpl;
import com.jaltavex.netwa.core.UserInfoProvider;
import com.jaltavex.netwa.core.store.ProfileStoreImpl;
import com.jaltavex.netwa.httprequests.loaders.ProfileListLoaderImpl;
import com.jaltavex.netwa.httprequests.loaders.ProfilesLoaderImpl;
import com.jaltavex.netwa.httprequests.loaders.UserInfoLoaderImpl;
import com.jaltavex.netwa.httprequests.responses.profiles.ProfileListResponse;
import com.jaltavex.netwa.push.TokenSaver;
import com.jaltavex.netwa.push.sound.PermissionRequesterImpl;
import com.jaltavex.netwa.ui.common.ContextScreenDimensions;
import com.jaltavex.netwa.ui.common.loading.ActivityLoadingScreenManager;
import com.jaltavex.netwa.ui.profilelist.actions.helper.RingtonePickerProvider;
import com.jaltavex.netwa.ui.profilelist.list.adapter.ProfileListAdapterImpl;
import com.jaltavex.netwa.ui.dialog.prompt.ActivityPromptManager;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("Registered")
public final class ProfileListActivity_ extends ProfileListActivity implements HasViews, OnViewChangedListener {
    /**
     * Holds the listeners registered while it was the current notifier and calls them back from
     * setContentView.
     */
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();
    
    private void injectComponents(Bundle savedInstanceState) {
        // This runs while viewInjector is the current notifier, so the registration lands on
        // viewInjector and onViewChanged fires after the layout is set.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // taskRunner is inherited from AsyncActivity; every other field here belongs to
        // ProfileListActivity.
        taskRunner = TaskRunnerImpl.getInstance(this);
        profileAdapter = ProfileListAdapterImpl.create(this);
        loadingHelper = ActivityLoadingScreenManager.create(this);
        toolbarHelper = ToolbarHelperImpl.getInstance(this);
        promptHelper = RingtonePickerProvider.getInstance(this);
        displayHelper = ContextScreenDimensions.create(this);
        userInfo = UserInfoProvider.getInstance(this);
        profileStore = ProfileStoreImpl.getInstance(this);
        permissionRequester = PermissionRequesterImpl.getInstance(this);
        profilesLoader = ProfilesLoaderImpl.getInstance(this);
        profileListLoader = ProfileListLoaderImpl.getInstance(this);
        userInfoLoader = UserInfoLoaderImpl.getInstance(this);
        pushTokenRegistrar = TokenSaver.create(this);
        promptManager = ActivityPromptManager.create(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    void showProfiles(final ProfileListResponse response) {
        // The parent showProfiles runs on a background task with id "cancelable" and no delay. Any
        // Throwable from it is passed to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("cancelable", 0L, "") {
            @Override
            public void execute() {
                try {
                    ProfileListActivity_.super.showProfiles(response);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        addProfileImg = ((ImageView) hasViews.internalFindViewById(R.id.addProfileImg));
        settingsImg = ((ImageView) hasViews.internalFindViewById(R.id.settingsImg));
        profileList = ((RecyclerView) hasViews.internalFindViewById(R.id.profileList));
        refreshList = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.refreshList));
        hintAddProfile = ((TextView) hasViews.internalFindViewById(R.id.hint_add_profile));
        addProfileView = addProfileImg;
        initLayout();
        loadUserInfo();
    }

    @Override
    public void onLoadingScreenHidden() {
        // The parent method is handed to UiThreadExecutor with no delay, so its view work runs on
        // the main thread even when called from the background task.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileListActivity_.super.onLoadingScreenHidden();
            }
        }, 0L);
    }

    @Override
    void hideHint() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileListActivity_.super.hideHint();
            }
        }, 0L);
    }

    @Override
    void onLoadFinished() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileListActivity_.super.onLoadFinished();
            }
        }, 0L);
    }

    @Override
    public void hideLoading() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileListActivity_.super.hideLoading();
            }
        }, 0L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here: injection has to happen while viewInjector is current and before
        // super.onCreate, and the previous notifier is restored before the layout is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewInjector);
        injectComponents(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This still reaches onViewChanged because the override calls viewInjector directly rather
        // than the current notifier.
        setContentView(R.layout.activity_profile_list);
    }

    @Override
    public void setContentView(int layoutResID) {
        // All three setContentView variants notify viewInjector after the parent sets the content,
        // so views are bound no matter which variant is used.
        super.setContentView(layoutResID);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewInjector.notifyViewChanged(this);
    }
}
