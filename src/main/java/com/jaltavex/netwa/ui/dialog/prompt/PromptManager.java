/*
 * Shows prompts and message dialogs on the activity and remembers shown prompts in a private
 * SharedPreferences file keyed by the prompt string. The prompts in a sequence appear one at a
 * time, each after the previous one is dismissed and a delay has passed. In landscape the prompts
 * are skipped and an error dialog may be shown instead. Each new dialog first dismisses the one
 * tracked in currentDialog through setPersistPrompts.
 */
package com.jaltavex.netwa.ui.dialog.prompt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.jaltavex.netwa.errorbuilder.model.config.ErrorConfig;
import com.jaltavex.netwa.errorbuilder.ErrorDialogBuilder;
import com.jaltavex.netwa.ui.dialog.MessageDialog;
import com.jaltavex.netwa.ui.dialog.PromptDialog;
import com.jaltavex.netwa.ui.common.KeyboardUtils;

import java.lang.ref.WeakReference;

public class PromptManager {

    /**
     * Static, so every PromptManager shares this flag; each new dialog sets it back to true.
     */
    private static boolean persistPrompts = true;

    /**
     * Weak, so this reference alone does not keep a dialog alive; it starts empty.
     */
    private WeakReference<Dialog> currentDialog = new WeakReference<>(null);

    /**
     * Limits the landscape error dialog from showPromptsOnce to one per instance.
     */
    private boolean firstTime = true;

    Activity activity;

    private void markPromptShown(String prompt) {
        SharedPreferences.Editor editor = activity.getSharedPreferences(
                "PROMPTS_PREFERENCES", Context.MODE_PRIVATE).edit();

        editor.putBoolean(prompt, true);
        editor.apply();
    }

    private void showPromptSequence(final boolean force, final int delay, final int index,
                                    final String... prompts) {
        // prompts must hold at least index + 1 entries, so an empty array fails here.
        final String prompt = prompts[index];

        boolean isPortrait = activity.getResources().getConfiguration()
                    .orientation == Configuration.ORIENTATION_PORTRAIT;

        // Read as (portrait and not yet shown) or forced, so force shows a prompt even in
        // landscape or when it was already shown.
        if (isPortrait && !isPromptShown(prompt) || force) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                final MessageDialog messageDialog = new MessageDialog(activity, prompt);
                // Sets the shared flag and dismisses any dialog still tracked in currentDialog
                // before the reference is replaced.
                PromptManager.this.setPersistPrompts(true);
                currentDialog = new WeakReference<>(messageDialog);

                messageDialog.setOnDismissListener(dialogInterface -> {
                    if (index + 1 < prompts.length) {
                        // The next prompt is scheduled only after this one is dismissed, and it
                        // waits the same delay.
                        showPromptSequence(force, delay, index + 1, prompts);
                    }

                    if (persistPrompts) {
                        markPromptShown(prompt);
                    }

                    if (prompt.equals("ENTER_CORRECT_NUMBER")) {
                        KeyboardUtils.toggleKeyboard(activity);
                    }

                    // A later dialog may already have replaced the reference, so it is cleared
                    // only if it still points here.
                    if (currentDialog.get() == messageDialog) {
                        currentDialog.clear();
                    }
                });

                messageDialog.show();
            }, delay);
        } else if (index + 1 < prompts.length) {
            // Skipped prompts cost no delay. In portrait with three prompts where the first was
            // shown before, the second appears after delay, and the third appears after the second
            // is dismissed plus delay.
            showPromptSequence(force, delay, index + 1, prompts);
        }
    }

    private void showMessageDialog(final boolean force, final int delay, final String title,
                                   final String prompt) {
        boolean isPortrait = activity.getResources().getConfiguration().orientation ==
                             Configuration.ORIENTATION_PORTRAIT;
        // Message dialogs are not recorded in preferences, so they appear every time they are
        // requested in portrait or forced.
        if (isPortrait || force) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                PromptDialog.PromptDialogBuilder dialogBuilder =
                        new PromptDialog.PromptDialogBuilder(activity);

                dialogBuilder.setTitle(title);
                dialogBuilder.setMessage(prompt);
                final PromptDialog promptDialog = dialogBuilder.build();
                PromptManager.this.setPersistPrompts(true);

                currentDialog = new WeakReference<>(promptDialog);
                promptDialog.show();
            }, delay);
        }
    }

    private void showPromptsOnce(boolean showError, final boolean force, final int delay,
                                 final String... prompts) {
        if (activity.getResources().getConfiguration().orientation ==
            Configuration.ORIENTATION_PORTRAIT) {
            showPromptSequence(force, delay, 0, prompts);
        } else if (showError && !isPromptShown(prompts[0]) && firstTime) {
            showErrorDialog();
            firstTime = false;
        }
    }

    private boolean isPromptShown(String prompt) {
        SharedPreferences prefs = activity.getSharedPreferences(
                "PROMPTS_PREFERENCES", Context.MODE_PRIVATE);
        return prefs.getBoolean(prompt, false);
    }

    public void showErrorDialog() {
        ErrorDialogBuilder errorBuilder;

        // isInMultiWindowMode exists only from API level N, so the version check comes first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
            activity.isInMultiWindowMode()) {
            errorBuilder = new ErrorDialogBuilder(new ErrorConfig(2, activity));
        } else {
            errorBuilder = new ErrorDialogBuilder(new ErrorConfig(1, activity));
        }

        errorBuilder.setActivity(activity)
                    .show();
    }

    public void showPrompts(final int delay, final String... prompts) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Prompts are never forced from here, and in landscape the error dialog is allowed.
        showPromptsOnce(true, false, delay, prompts);
    }

    /**
     * Sets whether prompts should persist or not
     *
     * @param persist Boolean to set or unset persistence
     */
    public void setPersistPrompts(boolean persist) {
        persistPrompts = persist;
        Dialog dialog = currentDialog.get();
        // persistPrompts is set before the dismiss, so the dismissed MessageDialog's listener
        // marks its prompt shown only when persist is true; that listener may also start the next
        // prompt.
        if (dialog != null && dialog.isShowing() && activity != null && !activity.isFinishing()) {
            dialog.dismiss();
        }
    }

    public void showMessageOrError(final boolean showError, final boolean force, final int delay,
                                   final String title, final String message) {
        if (activity.getResources().getConfiguration().orientation ==
            Configuration.ORIENTATION_PORTRAIT) {
            showMessageDialog(force, delay, title, message);
        } else if (showError) {
            showErrorDialog();
        }
    }

    public void showPrompts(final String... prompts) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Default delay of 300 ms before each prompt.
        showPrompts(300, prompts);
    }

    @SuppressLint("ApplySharedPref")
    public void clearPromptHistory() {
        SharedPreferences.Editor editor =
                activity.getSharedPreferences("PROMPTS_PREFERENCES", Context.MODE_PRIVATE)
                        .edit();

        // commit writes synchronously and removes every key, so all prompts can appear again.
        editor.clear().commit();
    }
}
