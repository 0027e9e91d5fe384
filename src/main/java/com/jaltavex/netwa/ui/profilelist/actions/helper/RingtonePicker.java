/*
 * Gathers the dialogs shown from the profile list. addProfile reads a messenger and an account and
 * hands them to sendProfile, which fills the shared request and its arguments and queues them on
 * the TaskRunner. onProfileSelected wires a LifecycleRingtoneAdapter into a sound list and saves
 * the chosen URI through NotificationSoundPicker. showIntro and handleBackPressed walk the intro
 * pages, with step and intro holding the current page and its dialog between calls.
 */
package com.jaltavex.netwa.ui.profilelist.actions.helper;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.jaltavex.netwa.R;
import com.jaltavex.netwa.async.TaskRunner;
import com.jaltavex.netwa.async.task.RequestTask;
import com.jaltavex.netwa.core.store.ProfileStore;
import com.jaltavex.netwa.httprequests.args.RequestArgs;
import com.jaltavex.netwa.httprequests.callback.RequestCallback;
import com.jaltavex.netwa.httprequests.callback.RequestError;
import com.jaltavex.netwa.httprequests.profile.AddProfileRequest;
import com.jaltavex.netwa.httprequests.responses.profiles.ProfileListResponse;
import com.jaltavex.netwa.push.FBMessagingService;
import com.jaltavex.netwa.push.sound.ClippedBackgroundRecyclerView;
import com.jaltavex.netwa.push.sound.LifecycleRingtoneAdapter;
import com.jaltavex.netwa.push.sound.NotificationRingtone;
import com.jaltavex.netwa.push.sound.NotificationSoundPicker;
import com.jaltavex.netwa.ui.common.loading.LoadingScreenHost;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * The profile list's actions that open dialogs: adding a profile, choosing a profile's
 * notification sound, and the intro. Fields are filled by RingtonePickerProvider.
 */
public class RingtonePicker {

    /**
     * These are set by the subclass's init; in a plain RingtonePicker they stay null.
     */
    ProfileStore profileStore;
    AddProfileRequest addProfileRequest;
    RequestArgs requestArgs;
    TaskRunner taskRunner;
    NotificationSoundPicker soundPicker;

    /**
     * The intro page shown now; 0 is the first.
     */
    public int step;

    /**
     * The intro dialog on screen, or null once its button has been tapped; handleBackPressed
     * checks it.
     */
    private AlertDialog intro;
    /**
     * Kept so a back press rebuilds the previous page with the same cancel setting.
     */
    private boolean introCancelable;

    /**
     * Asks for the messenger and the account, then adds the profile on the server. An empty
     * account is refused. Once added, the host screen reloads its list.
     */
    public void addProfile(Activity activity) {
        // There is no parent, because the view goes into the dialog through setView.
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_add_profile, null);
        Spinner messenger = view.findViewById(R.id.addProfileMessenger);
        EditText account = view.findViewById(R.id.addProfileAccount);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.add_profile)
                .setView(view)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Trimmed first, so an account made only of spaces counts as empty and is
                    // refused.
                    String entered = account.getText().toString().trim();
                    if (entered.isEmpty()) {
                        Toast.makeText(activity, R.string.add_profile_empty, Toast.LENGTH_SHORT).show();
                    } else {
                        sendProfile(activity, messenger.getSelectedItem().toString(), entered);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void sendProfile(Activity activity, String messenger, String account) {
        // Each send sets a new callback on the same addProfileRequest object. Its retry repeats
        // the whole send with the same messenger and account, and the error handler does nothing
        // more.
        addProfileRequest.setCallback(new RequestCallback<ProfileListResponse>(activity) {
            @Override
            protected void onSuccess(ProfileListResponse response) {
                // Only a host that implements LoadingScreenHost gets a follow-up after success.
                if (activity instanceof LoadingScreenHost) {
                    ((LoadingScreenHost) activity).getCallback().onConfirm();
                }
            }

            @Override
            protected void onError(RequestError error) {
            }
        }.withRetry(() -> sendProfile(activity, messenger, account)));
        // requestArgs is one shared object, and these two keys are written again on every send.
        requestArgs.put("messenger", messenger);
        requestArgs.put("account", account);
        // The request runs through taskRunner, so this method returns before the server answers.
        taskRunner.execute(new RequestTask(addProfileRequest, requestArgs));
    }

    /**
     * Lists the notification sounds for the pid with the saved one selected; a tap previews a
     * sound, OK saves the selected one.
     */
    public void onProfileSelected(Activity activity, int pid) {
        // The pid as text is the key for both the stored sound and the channel that is deleted.
        String pushId = String.valueOf(pid);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_select_sound, null);
        ClippedBackgroundRecyclerView list = view.findViewById(R.id.soundList);
        // The adapter loads the sounds once it is told that its views are ready.
        OnViewChangedNotifier notifier = new OnViewChangedNotifier();
        // A fresh notifier is swapped in only around getInstance, so notifyViewChanged below
        // reaches this adapter; the previous notifier is put back straight after.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(notifier);
        LifecycleRingtoneAdapter adapter = LifecycleRingtoneAdapter.getInstance(activity);
        OnViewChangedNotifier.replaceNotifier(previous);
        // The saved sound is handed over first, so it shows as selected when the list loads.
        adapter.setSelectedUri(soundPicker.getSoundUri(activity, pushId));
        adapter.setRecyclerView(list);
        adapter.setProgressBar((ProgressBar) view.findViewById(R.id.soundProgress));
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // However the dialog closes (OK, cancel or outside), the dismiss listener stops a playing
        // preview.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.notification_sound)
                .setView(view)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Null when no sound is selected, in which case OK saves nothing.
                    NotificationRingtone ringtone = adapter.getSelectedRingtone();
                    if (ringtone != null) {
                        // The channel of the sound saved before goes; the next one is made for the new sound.
                        FBMessagingService.deleteChannel(activity, pushId);
                        soundPicker.saveSoundUri(activity, pushId, ringtone.getUri().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(dialog -> adapter.stopPreview(activity))
                .show();
        // Fired after show(), when the dialog's views exist; lookups go through the inflated view,
        // so the adapter finds the list and the progress bar there.
        notifier.notifyViewChanged(new HasViews() {
            @Override
            public <T extends View> T internalFindViewById(int id) {
                return view.findViewById(id);
            }
        });
    }

    /**
     * Shows the intro from the page in step. Finishing its last page marks the intro passed in
     * the store, which tells the store's listener.
     */
    public void showIntro(Activity activity, boolean cancelable) {
        String[] pages = activity.getResources().getStringArray(R.array.intro_pages);
        // With 3 pages, step 2 is the last one, and its button reads intro_start instead of
        // intro_next.
        boolean last = step == pages.length - 1;
        introCancelable = cancelable;
        // The key listener acts on back only at ACTION_UP. When handleBackPressed returns true the
        // key is consumed, so the dialog is not cancelled. On the first page it returns false, and
        // back then cancels only if cancelable.
        intro = new AlertDialog.Builder(activity)
                .setMessage(pages[step])
                .setCancelable(cancelable)
                .setPositiveButton(last ? R.string.intro_start : R.string.intro_next, (dialog, which) -> {
                    // Cleared first; for a next page, the showIntro call below sets it again.
                    intro = null;
                    if (last) {
                        // Reset so a later showIntro starts from the first page.
                        step = 0;
                        profileStore.finishOnboarding(activity);
                    } else {
                        step++;
                        // Each page is a new dialog; the positive button has already closed the
                        // tapped one.
                        showIntro(activity, cancelable);
                    }
                })
                .setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP && handleBackPressed(activity))
                .show();
    }

    /**
     * Back on an intro page after the first goes to the page before. False when there is nothing
     * to go back to here.
     */
    public boolean handleBackPressed(Activity activity) {
        // Returning false passes the back press on when there is no intro, it is hidden, or the
        // first page is showing.
        if (intro == null || !intro.isShowing() || step == 0) {
            return false;
        }
        // The current page closes before step moves back, e.g. going from step 2 to step 1, and
        // the previous page is shown.
        intro.dismiss();
        step--;
        showIntro(activity, introCancelable);
        return true;
    }
}
