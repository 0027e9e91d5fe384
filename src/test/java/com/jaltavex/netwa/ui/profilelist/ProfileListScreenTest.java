/*
 * Runs ProfileListActivity_ against StandInServer and checks it from the screen. It covers first
 * load with the loading overlay and a one-time prompt; adding, refreshing and reordering profiles;
 * the swipe-row actions; the intro pages, settings and the double back press. A fragment lifecycle
 * listener records in overlay when fragment views are created and destroyed. await idles the main
 * looper in 10 ms steps until a condition has held for 60 rounds, because requests finish on
 * background threads. send issues requests of the test's own through TaskRunnerImpl to change
 * server state behind the screen, and reflection reaches the refresh listener and the adapter's
 * task runner.
 */
package com.jaltavex.netwa.ui.profilelist;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltavex.netwa.R;
import com.jaltavex.netwa.StandInServer;
import com.jaltavex.netwa.async.TaskRunner;
import com.jaltavex.netwa.async.TaskRunnerImpl;
import com.jaltavex.netwa.async.task.RequestTask;
import com.jaltavex.netwa.core.store.ProfileStoreImpl;
import com.jaltavex.netwa.httprequests.api.ApiRequest;
import com.jaltavex.netwa.httprequests.args.RequestArgs;
import com.jaltavex.netwa.httprequests.args.RequestArgsFactory;
import com.jaltavex.netwa.httprequests.callback.RequestCallback;
import com.jaltavex.netwa.httprequests.callback.RequestError;
import com.jaltavex.netwa.httprequests.profile.AddProfileRequestFactory;
import com.jaltavex.netwa.httprequests.request.DeleteProfileRequestImpl;
import com.jaltavex.netwa.httprequests.response.BaseResponse;
import com.jaltavex.netwa.push.FBMessagingService;
import com.jaltavex.netwa.push.sound.NotificationSoundPicker;
import com.jaltavex.netwa.ui.common.view.swipelayout.SwipeLayout;
import com.jaltavex.netwa.ui.options.OptionsActivity_;
import com.jaltavex.netwa.ui.profilelist.list.adapter.ProfileListAdapter;
import com.jaltavex.netwa.ui.profilelist.sheet.ProfileListBottomSheet;
import com.jaltavex.netwa.ui.statistics.ClockActivity_;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/** The profile list screen, run from the screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileListScreenTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private ProfileListActivity_ a;
    /**
     * Any fragment view created adds shown and any destroyed adds hidden; awaitLoaded waits until
     * the last entry is hidden.
     */
    private final List<String> overlay = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Started before every test, so each test has its server to register against.
        StandInServer.start(ctx);
    }

    /** Idles the main looper (its clock too) while background requests finish, then a little more. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // settle counts down only on rounds where done holds, so it must hold for 60 rounds, not
        // necessarily in a row; 500 rounds cap the sleeping at about five seconds. There is no
        // assert, so callers check afterwards, and await(() -> true) simply idles 60 rounds.
        for (int i = 0, settle = 60; i < 500 && settle > 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            settle -= done.getAsBoolean() ? 1 : 0;
        }
    }

    private static void expect(String message, Object expected, Supplier<Object> actual) throws InterruptedException {
        await(() -> expected.equals(actual.get()));
        // Fails with the message if the value never matched within the wait.
        assertEquals(message, expected, actual.get());
    }

    /** Starts the screen (the intro passed before unless asked) and waits for the first load. */
    private void open(boolean intro) throws Exception {
        // not the listener an earlier test's screen left in the shared store
        ProfileStoreImpl.getInstance(ctx).setOnboardingListener(null);
        // Finishing onboarding in the shared store skips the intro; open(true) leaves it, so the
        // intro pages come up first.
        if (!intro) {
            ProfileStoreImpl.getInstance(ctx).finishOnboarding(ctx);
        }
        ActivityController<ProfileListActivity_> controller = Robolectric.buildActivity(ProfileListActivity_.class);
        // Registered before setup so the overlay fragment created during startup is recorded too;
        // false limits it to this manager's own fragments.
        controller.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, android.os.Bundle b) {
                        overlay.add("shown");
                    }

                    @Override
                    public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
                        overlay.add("hidden");
                    }
                }, false);
        a = controller.setup().get();
        if (!intro) {
            // With the intro, loading only starts after the pages, so introSettingsAndBack calls
            // awaitLoaded itself.
            awaitLoaded();
        }
    }

    private void awaitLoaded() throws InterruptedException {
        // Loaded means user info is in the store and the last overlay event is hidden.
        await(() -> a.profileStore.hasUserInfo() && overlay.size() > 0
                && overlay.get(overlay.size() - 1).equals("hidden"));
        // the one-time prompt
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
    }

    private void add(String account) throws InterruptedException {
        // The add button shows a dialog whose positive button submits the typed account.
        a.addProfileImg.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.addProfileAccount)).setText(account);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void refresh() throws Exception {
        // Calls SwipeRefreshLayout's private mListener, the one the screen set, as a pull-down
        // gesture would.
        java.lang.reflect.Field listener = a.refreshList.getClass().getDeclaredField("mListener");
        listener.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(a.refreshList)).onRefresh();
    }

    /** A request of the test's own (another device of the same user). */
    private void send(ApiRequest request, String key, String value) throws Exception {
        // Arguments come from the same factory as the app's; the request changes server state
        // without the screen knowing.
        RequestArgs args = RequestArgsFactory.create(ctx);
        args.put(key, value);
        boolean[] done = {false};
        // Any error fails the test with the server's message; done is an array so the anonymous
        // callback can set it.
        request.setCallback(new RequestCallback<BaseResponse>(ctx) {
            protected void onSuccess(BaseResponse response) { done[0] = true; }
            protected void onError(RequestError error) { fail(error.getErrorResponse().getMessage()); }
        });
        TaskRunnerImpl.getInstance(ctx).execute(new RequestTask(request, args));
        await(() -> done[0]);
    }

    private View row(int position) {
        // Child views, so positions are those on screen, not adapter positions.
        return a.profileList.getChildAt(position);
    }

    private String rows() {
        // Each row's pid text plus a semicolon, e.g. TG 15550001;WA 15550002; for two rows.
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < a.profileList.getChildCount(); i++) {
            texts.append(((TextView) row(i).findViewById(R.id.pid)).getText()).append(';');
        }
        return texts.toString();
    }

    private void touch(View view, long down, int action, float y) {
        // All events of one gesture share the down time; x stays at 20 and only y moves.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 20, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void startAddRefreshAndReorder() throws Exception {
        open(false);
        assertTrue("registered", a.userInfo.hasCredentials());
        assertTrue("user info", a.profileStore.hasUserInfo());
        assertEquals("overlay", "shown", overlay.get(0));
        assertEquals("overlay", "hidden", overlay.get(overlay.size() - 1));
        // The add hint shows while the list is empty.
        assertEquals("hint", View.VISIBLE, a.hintAddProfile.getVisibility());
        TextView prompt = ShadowDialog.getShownDialogs().get(0).findViewById(android.R.id.message);
        assertEquals("prompt", ctx.getString(R.string.ADD_FIRST_PROFILE_PROMPT), prompt.getText().toString());

        // A blank account is refused with a toast and adds no row.
        add(" ");
        assertEquals("empty refused", ctx.getString(R.string.add_profile_empty), ShadowToast.getTextOfLatestToast());
        add("15550001");
        expect("row added", "TG 15550001;", this::rows);
        assertEquals("hint", View.GONE, a.hintAddProfile.getVisibility());

        // Added on the server by another request and pulled in by refresh; it lists as WA, the
        // screen's own add as TG.
        send(AddProfileRequestFactory.create(ctx), "account", "15550002");
        refresh();
        expect("refreshed", "TG 15550001;WA 15550002;", this::rows);

        long down = SystemClock.uptimeMillis();
        int height = row(0).getHeight();
        // The down on the middle of row 0 is held for a second of looper time before moving, which
        // starts the drag.
        touch(a.profileList, down, MotionEvent.ACTION_DOWN, height / 2f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(a.profileList, down, MotionEvent.ACTION_MOVE, height);
        // Moving to 1.8 row heights brings row 0 below row 1; reopening the screen checks that the
        // new order was stored.
        touch(a.profileList, down, MotionEvent.ACTION_MOVE, height * 1.8f);
        touch(a.profileList, down, MotionEvent.ACTION_UP, height * 1.8f);
        open(false);
        expect("order kept", "WA 15550002;TG 15550001;", this::rows);
    }

    private SwitchButton switchOf(int position) {
        return row(position).findViewById(R.id.profileNotificationSwitch);
    }

    private void menu(int position, int action) {
        row(position).findViewById(action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rowActions() throws Exception {
        open(false);
        add("15550001");
        expect("rows", "TG 15550001;", this::rows);
        add("15550002");
        expect("rows", "TG 15550001;TG 15550002;", this::rows);
        // The first row's pid, taken as the adapter's item id.
        String pid = String.valueOf(a.profileAdapter.getItemId(0));

        row(0).performClick();
        // The second tap comes right after the first and falls inside the 500 ms window.
        row(1).performClick();
        Intent clock = shadowOf(a).getNextStartedActivity();
        assertEquals("a row tap opens the clock", ClockActivity_.class.getName(), clock.getComponent().getClassName());
        assertEquals("the clock gets the pid", pid, String.valueOf(clock.getIntExtra("pid", -1)));
        assertNull("a tap within 500 ms of another is dropped", shadowOf(a).getNextStartedActivity());

        ((SwipeLayout) row(1)).moveToState(SwipeLayout.STATE_OPEN, false);
        // Opening a row locks portrait; closeOpenItems and a second of looper time release it.
        assertEquals("an open row locks rotation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        a.closeOpenItems();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("closed rows free it", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, a.getRequestedOrientation());
        menu(0, R.id.swipeActionShare);
        // The share sheet is tagged share_ plus the pid.
        ProfileListBottomSheet sheet = (ProfileListBottomSheet) a.getSupportFragmentManager().findFragmentByTag("share_" + pid);
        assertEquals("share text", "\n+15550001", ((TextView) sheet.getView().findViewById(R.id.sheetShareText)).getText().toString());
        assertEquals("share link", "+15550001", ((TextView) sheet.getView().findViewById(R.id.sheetLink)).getText().toString());
        sheet.dismiss();
        // The always-true condition just idles 60 rounds so the dismissal finishes.
        await(() -> true);

        int dialogs = ShadowDialog.getShownDialogs().size();
        menu(0, R.id.swipeActionSound);
        // Two sound taps in a row open only one dialog.
        menu(0, R.id.swipeActionSound);
        assertEquals("a menu tap within 500 ms of another is dropped", dialogs + 1, ShadowDialog.getShownDialogs().size());
        AlertDialog sounds = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = sounds.findViewById(R.id.soundList);
        // The sound list fills asynchronously; more than two children means it has loaded.
        await(() -> list.getChildCount() > 2);
        // Tapping the second entry previews it, seen here through the vibrator.
        list.getChildAt(1).performClick();
        Vibrator vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue("preview", shadowOf(vibrator).isVibrating());
        sounds.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming stops the preview and saves the choice.
        assertFalse("preview stopped", shadowOf(vibrator).isVibrating());
        NotificationManager notifications = ctx.getSystemService(NotificationManager.class);
        // After saving, no channel remains under the bare pid, and the saved URI is the raw
        // silence resource.
        assertNull("the default sound's channel goes", notifications.getNotificationChannel(pid));
        assertEquals("the saved sound", "android.resource://com.jaltavex.netwa/raw/silence",
                new NotificationSoundPicker().getSoundUri(ctx, pid));

        // Turns row 0's notifications off; after reopening, row 0 is unchecked while row 1 is
        // still checked.
        switchOf(0).performClick();
        await(() -> true);
        open(false);
        expect("needPush stored", "false true", () -> switchOf(0).isChecked() + " " + switchOf(1).isChecked());

        // The chosen sound gets a channel whose id comes from FBMessagingService.getChannelId and
        // which carries the silence URI.
        String channel = FBMessagingService.getChannelId(ctx, pid);
        assertEquals("the new sound's channel", "android.resource://com.jaltavex.netwa/raw/silence",
                notifications.getNotificationChannel(channel).getSound().toString());
        List<RequestTask> sent = new ArrayList<>();
        // Swaps the adapter's private taskRunner for a recorder, so the delete request is held
        // instead of sent.
        java.lang.reflect.Field runner = ProfileListAdapter.class.getDeclaredField("taskRunner");
        runner.setAccessible(true);
        TaskRunner real = (TaskRunner) runner.get(a.profileAdapter);
        runner.set(a.profileAdapter, new TaskRunner() {
            @Override
            public void execute(RequestTask task) {
                sent.add(task);
            }
        });
        menu(0, R.id.swipeActionDelete);
        // 600 ms puts the second delete tap past the 500 ms window, so only the in-flight check
        // can stop it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        menu(0, R.id.swipeActionDelete);
        assertEquals("a delete in flight is not sent again", 1, sent.size());
        runner.set(a.profileAdapter, real);
        // The real runner goes back and the held task runs, which removes the row and its sound
        // channel.
        real.execute(sent.get(0));
        expect("row gone", "TG 15550002;", this::rows);
        assertNull("channel", notifications.getNotificationChannel(channel));

        // Deletes the remaining profile on the server, so the screen's next switch change fails.
        send(DeleteProfileRequestImpl.create(ctx), "pid", String.valueOf(a.profileAdapter.getItemId(0)));
        switchOf(0).performClick();
        // The switch flips at once, and the server error flips it back.
        assertFalse(switchOf(0).isChecked());
        expect("server error", true, () -> switchOf(0).isChecked());
        // Rebinding the rows shows that the adapter's model was reverted too, not just the view.
        a.profileAdapter.notifyDataSetChanged();
        expect("the model goes back too", true, () -> switchOf(0).isChecked());
    }

    @Test
    public void introSettingsAndBack() throws Exception {
        open(true);
        // Each intro page is awaited as the message of the showing dialog and accepted with its
        // positive button; registration waits until all pages are done.
        for (String page : ctx.getResources().getStringArray(R.array.intro_pages)) {
            await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && page.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
            assertFalse("waits for the intro", a.userInfo.isRegistered());
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        awaitLoaded();
        assertTrue("loaded after the intro", a.userInfo.isRegistered());

        a.settingsImg.performClick();
        assertEquals("settings", OptionsActivity_.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Two back presses 2.1 s apart both only show the hint; a third right after the second
        // finishes the activity.
        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hint", ctx.getString(R.string.press_back_hint), ShadowToast.getTextOfLatestToast());
        assertFalse("hint only", a.isFinishing());
        a.onBackPressed();
        assertTrue("leaves", a.isFinishing());
    }
}
