/*
 * Drives SubscriptionActivity_ and OptionsActivity_ through their views with Robolectric, against
 * StandInServer and purchases added with b_2.addTestPurchase. open starts the screen, waits until
 * the third product row is bound, then takes and dismisses the prompt shown on opening. dialog
 * waits for a dialog other than the one it last returned and records it in shown. tap waits out
 * the 500 ms tap window, clicks, and fills in the account screen when an email is given. The tests
 * cover the status and product rows, unpaid and paid buying, restore, the developer menu switches,
 * tap throttling and the title and buttons shown for each billing error kind.
 */
package com.jaltavex.netwa.ui.options;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInActivity;
import com.jaltavex.netwa.R;
import com.jaltavex.netwa.StandInServer;
import com.jaltavex.netwa.billing.client.api.b_2;
import com.jaltavex.netwa.billing.errors.*;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The options and subscription screens: status, products, buying, restoring and the developer menu, against the stand-in server and billing client. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionScreenTest {
    /**
     * Set by open, or directly in the error-kind test, and read by row, text and tap.
     */
    private SubscriptionActivity_ screen;
    /** The "why" prompt, shown once the screen is open. */
    private Dialog why;
    /**
     * The dialog that dialog() last returned; the next call waits for one that differs from it.
     */
    private Dialog shown;

    @Before
    public void registerUser() throws Exception {
        // A fresh user per test, registered with the application context since no screen exists
        // yet.
        StandInServer.registerUser(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper (and its clock) until done: server answers come from another thread. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 300 rounds, each advancing the looper clock 100 ms and sleeping 10 ms; the final
        // assert fails the test on timeout.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private void open(Intent intent) throws InterruptedException {
        screen = Robolectric.buildActivity(SubscriptionActivity_.class, intent).setup().get();
        // A bound holder at position 2 means the product list has loaded.
        waitFor(() -> row(2) != null);
        why = dialog();
        why.dismiss();
    }

    private View row(int position) {
        RecyclerView list = screen.findViewById(R.id.subscriptionsList);
        // Null until the RecyclerView has laid out a holder for that adapter position.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Waits for the next dialog. */
    private Dialog dialog() throws InterruptedException {
        Dialog last = shown;
        waitFor(() -> ShadowDialog.getLatestDialog() != last);
        // A further second on the looper clock lets delayed work posted with the dialog run before
        // it is returned.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shown = ShadowDialog.getLatestDialog();
    }

    private static String daysFromNow(int days) {
        // Dates read day.month.two-digit year; 86400000 ms is one day, so daysFromNow(7) is the
        // date one week ahead.
        return new SimpleDateFormat("dd.MM.yy", Locale.ENGLISH).format(new Date(System.currentTimeMillis() + days * 86400000L));
    }

    private static String title(Dialog dialog) {
        // The appcompat alertTitle view holds an AlertDialog's title.
        return ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
    }

    /** Taps view after the 500 ms tap window, and answers the account screen with email if it opens. */
    private void tap(View view, String email) throws InterruptedException {
        // The sleep passes real time for the tap window, and idleFor passes looper time for
        // anything posted with a delay.
        Thread.sleep(500);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        // Without an email no account screen is expected and the wait ends at once; with one it
        // waits until sign-in starts the account activity.
        waitFor(() -> email == null || shadowOf(screen).peekNextStartedActivityForResult() != null);
        // Taking the started intent here means a later peek only sees a newer one.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        if (email != null) {
            GoogleSignInActivity account = Robolectric.buildActivity(GoogleSignInActivity.class, started.intent).setup().get();
            ViewGroup form = (ViewGroup) ((ViewGroup) account.findViewById(android.R.id.content)).getChildAt(0);
            ((EditText) form.getChildAt(0)).setText(email);
            form.getChildAt(1).performClick();
            shadowOf(screen).receiveResult(started.intent, shadowOf(account).getResultCode(), shadowOf(account).getResultIntent());
        }
    }

    @Test
    public void optionsLeadToTheScreenWithStatusProductsPromptHelpAndRestore() throws Exception {
        OptionsActivity_ options = Robolectric.buildActivity(OptionsActivity_.class).setup().get();
        options.findViewById(R.id.openSubscriptionBtn).performClick();
        Intent next = shadowOf(options).getNextStartedActivity();
        assertEquals(SubscriptionActivity_.class.getName(), next.getComponent().getClassName());
        open(next);

        // Rows are plain TextViews; row 2 is the product bought on the website.
        assertEquals("1 week", ((TextView) row(0)).getText());
        assertEquals("1 year, on the website", ((TextView) row(2)).getText());
        // No subscription yet: the status reads the absent string, restore is offered and the
        // until line is hidden.
        assertEquals(screen.getString(R.string.absent), text(R.id.subscriptionStatus));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.restoreSubscriptionBtn).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.subscriptionUntil).getVisibility());
        // The loading overlay has gone once its placeholder has no children.
        waitFor(() -> ((ViewGroup) screen.findViewById(R.id.loadingPlaceholder)).getChildCount() == 0);
        assertEquals(screen.getString(R.string.WHY_SUBSCRIPTION),
                ((TextView) why.findViewById(android.R.id.message)).getText().toString());

        screen.findViewById(R.id.helpIcon).performClick();
        assertEquals("Subscription", title(dialog()));
    }

    @Test
    public void unpaidFlowEndsInItsDialogAPaidOneIsSubmittedConsumedAndShown() throws Exception {
        open(null);
        // A new email per call gives each run a fresh account.
        tap(row(0), "buyer" + System.nanoTime());
        Dialog unpaid = dialog();
        assertEquals(screen.getString(R.string.billing_error_update_title), title(unpaid));
        // The update error offers no retry, so its negative button is hidden.
        assertEquals(View.GONE, ((AlertDialog) unpaid).getButton(BUTTON_NEGATIVE).getVisibility());
        ((AlertDialog) unpaid).getButton(BUTTON_POSITIVE).performClick();

        // With a test purchase of netwa.week on the device, the next tap completes the purchase.
        b_2.addTestPurchase(screen, "inapp", "netwa.week");
        // Already signed in, so no account screen opens and no email is needed.
        tap(row(0), null);
        Dialog bought = dialog();
        assertEquals(screen.getString(R.string.subscription_bought_title), title(bought));
        // A week product: the status shows the date seven days ahead, and the bought dialog
        // repeats it.
        String until = daysFromNow(7);
        assertEquals(until, text(R.id.subscriptionStatus));
        assertTrue(((TextView) bought.findViewById(android.R.id.message)).getText().toString().contains(until));

        // on the same screen: an unpaid product is not answered with the first flow's purchase
        tap(row(1), null);
        AlertDialog unpaidAgain = (AlertDialog) dialog();
        assertEquals(screen.getString(R.string.billing_error_update_title), title(unpaidAgain));
        unpaidAgain.getButton(BUTTON_POSITIVE).performClick();
        b_2.addTestPurchase(screen, "inapp", "netwa.month");
        tap(row(1), null);
        Dialog boughtAgain = dialog();
        assertEquals(screen.getString(R.string.subscription_bought_title), title(boughtAgain));
        // 37 days is the first week plus the 30 days of netwa.month, so the month is added to the
        // existing expiry rather than counted from today.
        assertEquals(daysFromNow(37), text(R.id.subscriptionStatus));
        assertTrue(((TextView) boughtAgain.findViewById(android.R.id.message)).getText().toString().contains(daysFromNow(37)));
    }

    @Test
    public void restoreSendsTheDevicesPurchaseToTheServerAndConsumesIt() throws Exception {
        // Added before the screen opens, so restore finds the purchase already on the device.
        b_2.addTestPurchase(RuntimeEnvironment.getApplication(), "inapp", "netwa.month");
        open(null);
        tap(screen.findViewById(R.id.restoreSubscriptionBtn), "restorer" + System.nanoTime());
        assertEquals(screen.getString(R.string.subscription_restored_title), title(dialog()));
        // netwa.month gives 30 days from now.
        assertEquals(daysFromNow(30), text(R.id.subscriptionStatus));

        // a purchase whose submission failed and was cancelled stays on the device; the same screen restores it
        screen.findViewById(R.id.openDevScreenBtn).performClick();
        android.app.AlertDialog menu = (android.app.AlertDialog) dialog();
        ((Switch) menu.findViewById(R.id.switchFailSubmission)).setChecked(true);
        // The positive button applies the menu, with switchFailSubmission on, so the next
        // submission fails.
        menu.getButton(BUTTON_POSITIVE).performClick();
        b_2.addTestPurchase(screen, "inapp", "netwa.week");
        tap(row(0), null);
        AlertDialog failed = (AlertDialog) dialog();
        assertEquals(screen.getString(R.string.billing_error_connection_header), title(failed));
        // The negative button cancels the retry, leaving the week purchase unsubmitted on the
        // device.
        failed.getButton(BUTTON_NEGATIVE).performClick();
        tap(screen.findViewById(R.id.restoreSubscriptionBtn), null);
        assertEquals(screen.getString(R.string.subscription_restored_title), title(dialog()));
        // The 30 restored earlier plus the restored week give 37 days.
        assertEquals(daysFromNow(37), text(R.id.subscriptionStatus));
        // Every key left in these preferences starts with history/, so no purchase is still
        // pending after the restore.
        for (String purchase : screen.getSharedPreferences("billing_client_stand_in", 0).getAll().keySet()) {
            assertTrue(purchase, purchase.startsWith("history/"));
        }
    }

    @Test
    public void developerMenuMakesTheNextSignInFailOnce() throws Exception {
        open(null);
        screen.findViewById(R.id.openDevScreenBtn).performClick();
        android.app.AlertDialog menu = (android.app.AlertDialog) dialog();
        ((Switch) menu.findViewById(R.id.switchFailAuth)).setChecked(true);
        // Applies the menu with switchFailAuth on, so the next sign-in fails.
        menu.getButton(BUTTON_POSITIVE).performClick();

        // No email: the forced failure comes before any account screen opens.
        tap(row(1), null);
        AlertDialog failed = (AlertDialog) dialog();
        assertEquals(screen.getString(R.string.billing_error_auth_header), title(failed));
        // On the auth error the positive button is Retry.
        failed.getButton(BUTTON_POSITIVE).performClick();
        // Retry signs in again, and this time the account screen opens
        waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
    }

    @Test
    public void productTapsWithin500msOfTheLastAcceptedOneAreIgnored() throws Exception {
        open(null);
        // Row 2 starts an activity whose data contains /pay/netwa.year, and the accepted tap is
        // recorded in lastClickTime.
        row(2).performClick();
        assertTrue(shadowOf(screen).getNextStartedActivity().getDataString().contains("/pay/netwa.year"));
        long accepted = screen.lastClickTime;
        // Within 500 ms of the accepted tap: no activity starts and lastClickTime stays as it was.
        row(2).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(accepted, screen.lastClickTime);
        // Backdating lastClickTime by 500 ms puts the next tap outside the window without
        // sleeping.
        screen.lastClickTime = System.currentTimeMillis() - 500;
        row(2).performClick();
        assertNotNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void eachErrorKindGetsItsTitleAndRetryOnlyWhereItCanHelp() {
        // No waiting for loading here, as handleBillingError is called directly.
        screen = Robolectric.buildActivity(SubscriptionActivity_.class).setup().get();
        // Each row holds the error, the expected title, and whether the positive button is Retry
        // with a visible negative button, or OK with the negative one hidden; the last three kinds
        // take their title from the error's first argument.
        Object[][] kinds = {
                {new SignInCancelledError(null), screen.getString(R.string.billing_error_auth_canceled_header), false},
                {new SignInError(null), screen.getString(R.string.billing_error_auth_header), true},
                {new PurchasesUpdateException(1), screen.getString(R.string.billing_error_update_title), false},
                {new ConsumeException(5), screen.getString(R.string.billing_error_consume_title), true},
                {new SubmissionException(), screen.getString(R.string.billing_error_connection_header), true},
                {new RestoreException("Nothing to restore", "m"), "Nothing to restore", true},
                {new PurchasesAccessException("Busy", "m"), "Busy", true},
                {new PurchasesDeniedException("Denied", "m"), "Denied", false},
        };
        for (Object[] kind : kinds) {
            screen.handleBillingError((Throwable) kind[0]);
            // handleBillingError shows its dialog at once, without looper idling.
            AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(kind[1], title(shown));
            boolean retry = (Boolean) kind[2];
            assertEquals(screen.getString(retry ? R.string.retryButton : android.R.string.ok),
                    shown.getButton(BUTTON_POSITIVE).getText().toString());
            assertEquals(retry ? View.VISIBLE : View.GONE, shown.getButton(BUTTON_NEGATIVE).getVisibility());
            // Dismissed so that the next kind's dialog is the latest and the only one showing.
            shown.dismiss();
        }
    }
}
