/*
 * Drives ActivityPromptManager on a plain AppCompatActivity and reads the results through
 * ShadowDialog. Prompts queue and show one at a time after a delay, and each key shows once until
 * clearPromptHistory. Turning persistence off dismisses the showing prompt without counting it as
 * seen, landscape shows a one-time error dialog instead, and a delayed message is dropped when the
 * activity finishes first. The helper shown() runs a second of looper time so the delay has passed
 * before the newest dialog is checked.
 */
package com.jaltavex.netwa.ui.dialog.prompt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.jaltavex.netwa.ui.dialog.MessageDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PromptManagerTest {

    private AppCompatActivity activity;
    private PromptManager prompts;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        prompts = ActivityPromptManager.create(activity);
    }

    /** Waits out the prompt delay (300 ms) and returns the dialog then showing. */
    private static Dialog shown() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed earlier dialog fails the isShowing check, so this also fails when no new
        // prompt appeared.
        assertTrue(dialog instanceof MessageDialog && dialog.isShowing());
        return dialog;
    }

    private static String text(Dialog dialog) {
        // The prompt text is read from the standard android.R.id.message view of the dialog.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void promptsShowInTurnOnceUntilTheHistoryIsCleared() {
        prompts.showPrompts("app_name", "SECOND_PROMPT");
        Dialog first = shown();
        // A key naming a string resource shows its text, any other key shows itself.
        assertEquals("NetWa", text(first));
        first.dismiss();
        // Dismissing the first prompt lets the queued second key show on the next wait.
        Dialog second = shown();
        assertEquals("SECOND_PROMPT", text(second));
        second.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        prompts.showPrompts("app_name", "SECOND_PROMPT");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Both keys are now in the history, so no dialog is created and the latest is still the
        // dismissed second one.
        assertSame(second, ShadowDialog.getLatestDialog());

        prompts.clearPromptHistory();
        prompts.showPrompts("SECOND_PROMPT");
        // A new dialog object after clearing shows that the history alone kept the key from
        // showing.
        assertNotSame(second, shown());
    }

    @Test
    public void promptDismissedByStoppingPersistenceShowsAgain() {
        prompts.showPrompts("SECOND_PROMPT");
        Dialog dialog = shown();
        prompts.setPersistPrompts(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        prompts.showPrompts("SECOND_PROMPT");
        // The prompt closed by stopping persistence is not counted as seen, so the same key shows
        // again as a new dialog.
        assertNotSame(dialog, shown());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeShowsTheErrorInPlaceOfAPromptOnce() {
        prompts.showPrompts("SECOND_PROMPT");
        // No looper idling here: in landscape the AlertDialog is already showing right after the
        // call.
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error instanceof AlertDialog && error.isShowing());
        error.dismiss();
        prompts.showPrompts("SECOND_PROMPT");
        // The second call creates no new dialog, so the error shows only once.
        assertSame(error, ShadowDialog.getLatestDialog());
    }

    @Test
    public void noMessageOnAnActivityFinishedDuringTheDelay() {
        // The message is asked for with a 300 ms delay, and the activity finishes before the
        // looper runs, so a whole second of idling must create no dialog at all.
        prompts.showMessageOrError(true, false, 300, "Title", "Message");
        activity.finish();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
