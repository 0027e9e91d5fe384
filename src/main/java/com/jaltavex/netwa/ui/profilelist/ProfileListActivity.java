/*
 * Shows the user's profile list and drives the requests behind it. ProfileListActivity_ injects
 * the collaborators, binds the views, and then calls initLayout and loadUserInfo. When user data
 * arrives, onUserDataLoaded may show onboarding before initContent, which either registers
 * (RegistrationRequest, then handleRegistration, then fetchProfiles) or reloads the list
 * (ProfileListRequest, then showProfiles). Both paths end in a callback's onCancel, which hides
 * the loading screen. currentCallback, loadingInProgress and showHintOnEmpty are state shared
 * across these steps, and the activity also handles share links, a double-press exit and an
 * orientation lock while swipe rows are open.
 */
package com.jaltavex.netwa.ui.profilelist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.jaltavex.netwa.R;
import com.jaltavex.netwa.app.App;
import com.jaltavex.netwa.async.asyncui.AsyncActivity;
import com.jaltavex.netwa.async.task.RequestTask;
import com.jaltavex.netwa.core.ToolbarHelper;
import com.jaltavex.netwa.core.UserInfo;
import com.jaltavex.netwa.core.store.ProfileStore;
import com.jaltavex.netwa.httprequests.callbacks.NetworkStateListener;
import com.jaltavex.netwa.httprequests.callback.RequestCallback;
import com.jaltavex.netwa.httprequests.callback.RequestError;
import com.jaltavex.netwa.httprequests.loaders.ProfileListLoader;
import com.jaltavex.netwa.httprequests.loaders.ProfilesLoader;
import com.jaltavex.netwa.httprequests.loaders.UserInfoLoader;
import com.jaltavex.netwa.httprequests.model.profile.Profile;
import com.jaltavex.netwa.httprequests.responses.profiles.ProfileListResponse;
import com.jaltavex.netwa.httprequests.responses.registration.RegistrationResponse;
import com.jaltavex.netwa.httprequests.responses.userinfo.UserInfoResponse;
import com.jaltavex.netwa.push.FBMessagingService;
import com.jaltavex.netwa.push.PushTokenSaverBase;
import com.jaltavex.netwa.push.sound.PermissionRequester;
import com.jaltavex.netwa.ui.common.DebouncedClickListener;
import com.jaltavex.netwa.ui.common.ScreenDimensions;
import com.jaltavex.netwa.ui.common.callback.ConfirmationCallback;
import com.jaltavex.netwa.ui.common.callback.ConfirmationCallbackAdapter;
import com.jaltavex.netwa.ui.common.loading.LoadingScreenHost;
import com.jaltavex.netwa.ui.common.loading.LoadingScreenManager;
import com.jaltavex.netwa.ui.common.view.swipelayout.SwipeLayout;
import com.jaltavex.netwa.ui.options.OptionsActivity_;
import com.jaltavex.netwa.ui.profilelist.actions.helper.RingtonePicker;
import com.jaltavex.netwa.ui.profilelist.list.adapter.ProfileListAdapter;
import com.jaltavex.netwa.ui.profilelist.list.widget.DividerDecoration;
import com.jaltavex.netwa.ui.profilelist.list.widget.ItemTouchCallback;
import com.jaltavex.netwa.ui.profilelist.sheet.ProfileListBottomSheet;
import com.jaltavex.netwa.ui.profilelist.sheet.ProfileListBottomSheetWrapper;
import com.jaltavex.netwa.ui.dialog.prompt.PromptManager;

import java.util.List;
import java.util.concurrent.TimeUnit;

@SuppressLint("Registered")
public class ProfileListActivity extends AsyncActivity
        implements NetworkStateListener, LoadingScreenHost {
    /**
     * ProfileListActivity_.onViewChanged assigns these views after setContentView, so they are
     * null before then; addProfileView is the same object as addProfileImg.
     */
    Toolbar toolbar;
    ImageView addProfileImg;
    ImageView settingsImg;
    RecyclerView profileList;
    SwipeRefreshLayout refreshList;
    TextView hintAddProfile;
    View addProfileView;

    /**
     * ProfileListActivity_.injectComponents assigns these collaborators before super.onCreate
     * runs.
     */
    ProfileListAdapter profileAdapter;
    LoadingScreenManager loadingHelper;
    ToolbarHelper toolbarHelper;
    RingtonePicker promptHelper;
    ScreenDimensions displayHelper;
    UserInfo userInfo;
    ProfileStore profileStore;
    PermissionRequester permissionRequester;
    ProfilesLoader profilesLoader;
    ProfileListLoader profileListLoader;
    UserInfoLoader userInfoLoader;
    PushTokenSaverBase pushTokenRegistrar;
    PromptManager promptManager;

    private ProfileListBottomSheet messengerDialog;
    /**
     * The callback that getCallback hands to the loading screen host. register and reloadProfiles
     * point it at registrationCallback or refreshCallback before showing the loading screen.
     */
    private ConfirmationCallback currentCallback;

    /**
     * The first back press sets this and clears it again 2000 ms later; a second press inside that
     * window finishes the task's activities.
     */
    boolean exitPending = false;
    /**
     * Starts true and is cleared once a non-empty list arrives, and nothing sets it back. After
     * one non-empty load, hideLoading stops bringing back the add-profile hint.
     */
    private boolean showHintOnEmpty = true;

    /**
     * Callback for the registration request. An error cancels through registrationCallback,
     * which hides the loading screen. Success saves the registration and continues to the list fetch.
     */
    public class RegistrationRequest extends RequestCallback<RegistrationResponse> {
        RegistrationRequest(Context context) {
            super(context);
        }

        @Override
        protected void onError(RequestError requestError) {
            registrationCallback.onCancel();
        }

        @Override
        protected void onSuccess(RegistrationResponse response) {
            handleRegistration(response);
        }
    }

    /**
     * Callback for the list request. Both paths clear loadingInProgress and the adapter's loading
     * flag, so fetchProfiles can run again. An error only hides the loading screen; success shows
     * the list and fetches user info if the store holds none yet.
     */
    public class ProfileListRequest extends RequestCallback<ProfileListResponse> {
        ProfileListRequest(Context context) {
            super(context);
        }

        @Override
        protected void onError(RequestError requestError) {
            refreshCallback.onCancel();
            loadingInProgress = false;
            profileAdapter.setLoading(false);
        }

        @Override
        public void onSuccess(ProfileListResponse response) {
            showProfiles(response);
            loadingInProgress = false;
            profileAdapter.setLoading(false);
            if (!profileStore.hasUserInfo()) {
                loadUserInfo();
            }
        }
    }

    /**
     * onConfirm starts registration again and onCancel hides the loading screen; getCallback
     * returns this while register has made it current.
     */
    private ConfirmationCallback registrationCallback = new ConfirmationCallbackAdapter() {
        @Override
        public void onConfirm() {
            register();
        }

        @Override
        public void onCancel() {
            hideLoading();
        }
    };

    /**
     * Guards fetchProfiles against overlapping list requests.
     */
    private boolean loadingInProgress = false;

    /**
     * onConfirm reloads with the loading screen shown, and onCancel hides it; onLoadFinished also
     * calls onCancel after a successful list, so both outcomes end here.
     */
    private ConfirmationCallback refreshCallback = new ConfirmationCallbackAdapter() {
        @Override
        public void onConfirm() {
            reloadProfiles();
        }

        @Override
        public void onCancel() {
            hideLoading();
        }
    };

    /**
     * Stops a second share sheet from opening until the sheet's dismiss callback clears this.
     */
    private volatile boolean messengerOpening = false;
    /**
     * Set by showOnboarding and reset in initContent; while it is set, onBackPressed skips
     * promptHelper and goes straight to the exit handling.
     */
    private boolean onboardingShown = false;

    static {
        // Lets vector drawables be used from resources on older platforms.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Runs once user data is loaded and onboarding is passed or finished. Registered users get a
     * list reload under the loading screen, while unregistered ones go through registration, which
     * ends in a fetch. After that it wires the adapter listeners, share links, first-profile
     * prompt and buttons.
     */
    private void initContent() {
        setupRefresh();
        onboardingShown = false;
        if (userInfo.isRegistered()) {
            reloadProfiles();
        } else {
            register();
        }
        overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_left);
        profileAdapter.setPidSelectedListener(pid ->
                promptHelper.onProfileSelected(this, pid));
        // Receives the list after a reorder; a null or empty list brings the add-profile hint back
        // after 200 ms.
        profileAdapter.setOrderChangeListener(profiles -> {
            if (profiles == null || profiles.isEmpty()) {
                hintAddProfile.postDelayed(() ->  hintAddProfile.setVisibility(View.VISIBLE),
                        200);
            }
        });

        setupMessengerLinks();
        promptManager.showPrompts(900, new String[]{"ADD_FIRST_PROFILE_PROMPT"});
        setupAddButton();
        setupSettingsButton();
        // The permission requester is prepared on an IO thread only when reading external storage
        // is already granted and the fragment state is not saved; the result is not observed.
        if (!getSupportFragmentManager().isStateSaved() &&
                android.support.v4.content.ContextCompat.checkSelfPermission(this,
                        "android.permission.READ_EXTERNAL_STORAGE") == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            permissionRequester.prepare()
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe();
        }
    }

    /**
     * Builds the share sheet once and makes each share tap fill it with the profile's name and a
     * messenger link.
     */
    private void setupMessengerLinks() {
        messengerDialog = ProfileListBottomSheetWrapper.setupDialog().build();
        profileAdapter.setShareListener(profile -> {
            // A tap while the sheet is still attached is ignored.
            if (messengerDialog.isAdded()) {
                return;
            }
            String link = "";
            String platform = profile.getMessenger();
            // TG and WA links are the account with a leading plus, e.g. account "12345" gives
            // "+12345". VK formats the account into the vk_link string. Any other code leaves the
            // link empty, so the share text is just the name followed by a newline.
            switch (platform) {
                case "TG":
                case "WA":
                    link = "+" + profile.getAccount();
                    break;
                case "VK":
                    link = getString(R.string.vk_link, profile.getAccount());
                    break;
            }
            String shareText = profile.getName() + "\n" + link;
            if (messengerOpening == false) {
                messengerOpening = true;
                messengerDialog.showFor(this, shareText, link,
                        String.valueOf(profile.getId()));
                // The dismiss callback is what re-enables sharing; without it, messengerOpening
                // would stay true after the first share.
                messengerDialog.setDismissCallback(
                        () -> messengerOpening = false);
            }
        });
    }

    /**
     * Needs the views, so it runs from onViewChanged. It binds the adapter to the list, sets up
     * the toolbar and list, and resets promptHelper's step to 0.
     */
    void initLayout() {
        profileAdapter.setRecyclerView(profileList);
        setupToolbar();
        setupRecyclerView();
        promptHelper.step = 0;
    }

    private void setupToolbar() {
        toolbarHelper.attach(toolbar).setup();
    }

    private void showOnboarding() {
        promptHelper.showIntro(this, false);
        onboardingShown = true;
    }

    /**
     * Requests user data. Success stores the data and settings in profileStore and continues in
     * onUserDataLoaded, while onError does nothing. withRetry is given this same method, and the
     * error condition always answers false.
     */
    void loadUserInfo() {
        userInfoLoader.setCallback(
                new RequestCallback<UserInfoResponse>(this) {
                    @Override
                    protected void onError(RequestError error) { }

                    @Override
                    protected void onSuccess(UserInfoResponse response) {
                        profileStore.setUserData(response.getUserData());
                        profileStore.setUserSettings(response.getUserSettings());
                        onUserDataLoaded();
                    }
                }.withRetry(this::loadUserInfo)
                        .withErrorCondition(() -> false));
        taskRunner.execute(
                new RequestTask(userInfoLoader));
    }

    private void setupRefresh() {
        // Pull-to-refresh calls fetchProfiles directly, without the loading screen and without
        // changing currentCallback; the spinner stops in hideLoading through stopRefreshing.
        refreshList.setOnRefreshListener(() -> fetchProfiles());
    }

    private void setupRecyclerView() {
        // Stable ids must be set before setAdapter, because RecyclerView rejects the change once
        // an adapter has observers.
        profileAdapter.setHasStableIds(true);
        profileList.addItemDecoration(
                new DividerDecoration(this));
        profileList.setLayoutManager(new LinearLayoutManager(this));
        profileList.setHasFixedSize(true);
        profileList.setAdapter(profileAdapter);
        // A touch down anywhere on the list closes open swipe rows; returning false still lets the
        // list handle the event.
        profileList.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                closeOpenItems();
            }
            return false;
        });
        ItemTouchCallback callback = new ItemTouchCallback(profileAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(profileList);
    }

    void setupSettingsButton() {
        settingsImg.setOnClickListener(
            new DebouncedClickListener(300) {
                @Override
                public void onSafeClick(View v) {
                    // Open swipe rows are closed before leaving for the options screen.
                    closeOpenItems();
                    Intent intent = new Intent(
                            getApplicationContext(),
                            OptionsActivity_.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right,
                            R.anim.slide_out_left);
                }
            });
    }

    void setupAddButton() {
        addProfileView.setOnClickListener(
                new DebouncedClickListener(500) {
                    @Override
                    public void onSafeClick(View v) {
                        closeOpenItems();
                        promptHelper.addProfile(ProfileListActivity.this);
                    }
                });
    }

    /**
     * Registration runs through profilesLoader, with the result delivered to RegistrationRequest,
     * and the loading screen stays up until that callback finishes.
     */
    private void register() {
        currentCallback = registrationCallback;
        showLoading();
        profilesLoader.setCallback(
                new RegistrationRequest(this)
                        .withNetworkListener(this)
                        .withLoadingHost(this));
        taskRunner.execute(
                new RequestTask(profilesLoader));
    }

    /**
     * If onboarding is not passed, it is shown after a 300 ms timer, and initContent waits for the
     * store's onFinished plus the platform's medium animation time. Otherwise initContent runs at
     * once.
     */
    void onUserDataLoaded() {
        if (!profileStore.isOnboardingPassed(this)) {
            io.reactivex.Completable.timer(300L, TimeUnit.MILLISECONDS)
                    .andThen(io.reactivex.Completable.fromRunnable(() -> showOnboarding()))
                    .subscribe();
        }
        if (!profileStore.isOnboardingPassed(this)) {
            profileStore.setOnboardingListener(
                new ProfileStore.Listener() {
                    @Override
                    public void onFinished() {
                        (new Handler()).postDelayed(
                                ProfileListActivity.this::initContent,
                                getResources().getInteger(android.R.integer.config_mediumAnimTime));
                    }
                });
        } else {
            initContent();
        }
    }

    /**
     * Reports through refreshCallback, so a successful or failed fetch hides the loading screen
     * shown here.
     */
    private void reloadProfiles() {
        currentCallback = refreshCallback;
        showLoading();
        fetchProfiles();
    }

    /**
     * Unregistered users are sent to register instead, and a successful registration calls back
     * into this method.
     */
    private void fetchProfiles() {
        if (!userInfo.isRegistered()) {
            register();
            return;
        }
        // Skipped while a list request is in flight. The adapter's loading flag is true
        // for the duration of the request and reset to false in both callback paths.
        if (loadingInProgress) { return; }
        profileListLoader.setCallback(
                new ProfileListRequest(this)
                        .withNetworkListener(this)
                        .withLoadingHost(this));
        taskRunner.execute(
                new RequestTask(profileListLoader));
        loadingInProgress = true;
        profileAdapter.setLoading(true);
    }

    private void clearCache() {
        App.getInstance().getCache().clear();
    }

    void hideHint() {
        hintAddProfile.setVisibility(View.GONE);
    }

    /**
     * A successful load ends the same way as an error: refreshCallback.onCancel hides the loading
     * screen and stops the refresh spinner.
     */
    void onLoadFinished() {
        refreshCallback.onCancel();
    }

    /**
     * Hands the list to the adapter and hides the hint once profiles exist. ProfileListActivity_
     * runs this on a background executor, and its hideHint and onLoadFinished overrides post their
     * work to the UI thread.
     */
    void showProfiles(final ProfileListResponse response) {
        List<Profile> profiles = response.getProfiles();
        profileAdapter.setProfiles(profileList, profiles);
        if (profiles.size() > 0) {
            hideHint();
            showHintOnEmpty = false;
        }
        // On Android O and later, each profile gets a notification channel keyed by its id and
        // named by its name, or by its account when the name is empty. For example, id 7 with an
        // empty name and account "12345" gives channel "7" named "12345".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            for (Profile profile : profiles) {
                FBMessagingService.createChannel(this,
                        Integer.toString(profile.getId()),
                        profile.getName().isEmpty() ? profile.getAccount() : profile.getName());
            }
        }
        onLoadFinished();
    }

    private void stopRefreshing() {
        if (refreshList.isRefreshing()) {
            refreshList.setRefreshing(false);
        }
    }

    private void refreshAdapter() {
        profileAdapter.notifyDataSetChanged();
    }

    /**
     * Saves the registration and clears pending tasks first; if the token is null or empty it
     * returns without fetching. Otherwise it clears the app cache, passes the Firebase instance
     * token to pushTokenRegistrar asynchronously and fetches the list.
     */
    private void handleRegistration(RegistrationResponse response) {
        userInfo.saveRegistration(response);
        taskRunner.clear();
        if (response.getToken() == null || response.getToken().isEmpty()) { return; }
        clearCache();
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(result
                        -> pushTokenRegistrar.onTokenRefresh(result.getToken()))
                .addOnFailureListener(error
                        -> timber.log.Timber.tag("PushToken").e(error));
        fetchProfiles();
    }

    /**
     * Only a network that becomes available triggers a fetch, and fetchProfiles drops it if a list
     * request is already in flight.
     */
    public void onNetworkChanged(boolean available) {
        if (available) {
            fetchProfiles();
        }
    }

    /**
     * Returns whichever callback register or reloadProfiles set last, or null before either has
     * run.
     */
    @Override
    public ConfirmationCallback getCallback() {
        return currentCallback;
    }

    @Override
    public boolean hasProfiles() {
        return !profileAdapter.isEmpty();
    }

    /**
     * The adapter is rebound only after the fade_out_duration resource has elapsed, so the full
     * refresh comes after the loading screen fades.
     */
    @Override
    public void onLoadingScreenHidden() {
        (new Handler(getMainLooper())).postDelayed(this::refreshAdapter,
                getResources().getInteger(R.integer.fade_out_duration));
    }

    /**
     * The adapter is marked as loading and the hint is hidden while the placeholder covers the
     * list root.
     */
    public void showLoading() {
        loadingHelper.show(R.id.loadingPlaceholder, R.id.profileListRootView);
        hintAddProfile.setVisibility(View.GONE);
        profileAdapter.setLoading(true);
    }

    /**
     * Also stops the pull-to-refresh spinner. The hint returns after 200 ms only while
     * showHintOnEmpty is still true.
     */
    public void hideLoading() {
        loadingHelper.hide();
        stopRefreshing();
        if (showHintOnEmpty) {
            hintAddProfile.postDelayed(() -> hintAddProfile.setVisibility(View.VISIBLE), 200);
        }
        profileAdapter.setLoading(false);
    }

    /**
     * The orientation stays locked while any swipe row in the list is open, and is released when
     * none are.
     */
    public void updateOrientationLock() {
        applyOrientationLock(SwipeLayout.hasOpenItems(profileList));
    }

    @Override
    public void onBackPressed() {
        // promptHelper gets the press first unless onboarding is showing. If it does not consume
        // the press, the first press shows a hint and arms exitPending for 2000 ms, and a second
        // press inside that window calls finishAffinity.
        if (onboardingShown || !promptHelper.handleBackPressed(this)) {
            if (exitPending) {
                android.support.v4.app.ActivityCompat.finishAffinity(this);
            } else {
                exitPending = true;
                Toast.makeText(this, R.string.press_back_hint, Toast.LENGTH_SHORT).show();
                (new Handler()).postDelayed(() -> exitPending = false, 2000);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Turning to landscape switches prompt persistence off.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            promptManager.setPersistPrompts(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The onboarding listener is detached so that a later onFinished does not run initContent
        // on this destroyed activity.
        profileStore.setOnboardingListener(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Prompt persistence is switched off whenever the activity pauses.
        promptManager.setPersistPrompts(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Swipe rows left open are closed when the activity returns to the foreground.
        profileAdapter.closeOpenSwipeLayouts();
    }

    public void closeOpenItems() {
        profileAdapter.closeOpenSwipeLayouts();
    }

    private void applyOrientationLock(boolean lock) {
        // Locking leaves an activity already fixed to portrait unchanged. Unlocking always frees
        // it, since the portrait lock set below looks the same.
        if (lock && getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            return;
        }
        if (!lock) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            // Locks to the display's current rotation. 90° maps to landscape, 180° to reverse
            // portrait, and 0° (or a missing window manager) to portrait; the only remaining
            // value, 270°, maps to reverse landscape.
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            int rotation =  wm != null ? wm.getDefaultDisplay().getRotation()
                    : Surface.ROTATION_0;

            switch (rotation) {
                case Surface.ROTATION_90:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                case Surface.ROTATION_180:  // Portrait–reversed.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    break;
                case Surface.ROTATION_0:  // Portrait.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                default:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    break;
            }
        }
    }

    public PromptManager getPromptManager() {
        return promptManager;
    }
}
