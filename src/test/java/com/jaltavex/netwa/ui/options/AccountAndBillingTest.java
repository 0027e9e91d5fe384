/*
 * Exercises GoogleAccountManager and BillingManager directly, with a FragmentActivity as context
 * and StandInServer behind them. It covers remembered sign-in and cancel, the server's per-user
 * access check, buying with a submitted, consumed and cached purchase, a restore that fails with
 * details, and the debug failure switches. Each Rx call becomes a TestObserver, and the main
 * looper is idled in a loop until a value or error arrives, because server answers come from
 * another thread. signIn fills in or backs out of the account activity that sign-in starts and
 * feeds its result back to the test activity. Each @Before registers a fresh user and builds a new
 * BillingManager.
 */
package com.jaltavex.netwa.ui.options;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInActivity;
import com.jaltavex.netwa.R;
import com.jaltavex.netwa.StandInServer;
import com.jaltavex.netwa.billing.BillingManager;
import com.jaltavex.netwa.billing.BillingManagerFactory;
import com.jaltavex.netwa.billing.client.api.PurchaseItem;
import com.jaltavex.netwa.billing.client.api.b_2;
import com.jaltavex.netwa.billing.errors.*;
import com.jaltavex.netwa.httprequests.models.purchase.PurchaseResponse;

import io.reactivex.Single;
import io.reactivex.observers.TestObserver;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Sign-in, buying, restoring and the developer menu as the subscription screen drives them: GoogleAccountManager through the
 * Google Sign-In stand-in, BillingManager through the billing client stand-in and the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountAndBillingTest {
    /**
     * JUnit makes one instance per test method, so each test gets its own activity and account
     * manager from these initializers.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final GoogleAccountManager accounts = ContextGoogleAccountManager.create(activity);
    private BillingManager billing;
    /** Accounts and tokens of this run: a server left running keeps those of earlier runs. */
    private final String run = Long.toString(System.nanoTime(), 36);

    @Before
    public void registerUser() throws Exception {
        // Also called mid-test in accessCheckAcceptsTheAccountOnceAndDeniesItToAnotherUser to
        // switch to another user, which replaces billing with a new manager as well.
        StandInServer.registerUser(activity);
        billing = BillingManagerFactory.create(activity);
    }

    /** Runs the main looper until done (server answers come from another thread). */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds with 10 ms sleeps, about five seconds; there is no assert here, so a
        // timeout shows up in the caller's own assertion.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static <T> TestObserver<T> await(Single<T> single) throws InterruptedException {
        TestObserver<T> observer = single.test();
        // Done once either a value or an error has arrived, since a Single ends with exactly one
        // of them.
        waitFor(() -> observer.valueCount() + observer.errorCount() > 0);
        return observer;
    }

    private <T> T value(Single<T> single) throws InterruptedException {
        // Fails the test on any error and returns the single value.
        return await(single).assertNoErrors().values().get(0);
    }

    /** Signs in; when the account screen opens, answers it with email (null: the user goes back). */
    private TestObserver<GoogleSignInAccount> signIn(String email) throws InterruptedException {
        TestObserver<GoogleSignInAccount> observer = accounts.signIn().test();
        // Null when sign-in answers without opening the account screen, as for a remembered
        // account; the idle below then lets the observer complete.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        if (started != null) {
            GoogleSignInActivity screen = Robolectric.buildActivity(GoogleSignInActivity.class, started.intent).setup().get();
            // The form is the first child of the content view: child 0 is the email field and
            // child 1 the button that submits it.
            ViewGroup form = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
            if (email != null) {
                ((EditText) form.getChildAt(0)).setText(email);
                form.getChildAt(1).performClick();
            } else {
                screen.onBackPressed();
            }
            // Hands the account screen's result code and intent back to the test activity as the
            // answer to the started intent, which is what lets signIn's Single finish.
            shadowOf(activity).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        }
        shadowOf(Looper.getMainLooper()).idle();
        return observer;
    }

    private static <T extends Throwable> T error(TestObserver<?> observer, Class<T> kind) {
        observer.assertError(kind);
        // assertError fails unless the observer holds an error of that type; the first error is
        // then returned typed for further checks.
        return kind.cast(observer.errors().get(0));
    }

    @Test
    public void signInIsRememberedUntilSignOutAndCancelIsItsOwnError() throws Exception {
        // Appending run keeps the email unique to this run.
        GoogleSignInAccount account = signIn("ann" + run).assertComplete().values().get(0);
        // the last signed-in account comes back without the account screen
        assertEquals(account.getIdToken(), signIn(null).values().get(0).getIdToken());

        // a manager made from a context that is no activity signs out too
        GoogleAccountManager fromApp = ContextGoogleAccountManager.create(activity.getApplicationContext());
        // toSingleDefault turns the Completable sign-out into a Single of true so await can wait
        // on it.
        await(fromApp.signOut().toSingleDefault(true)).assertValue(true);
        // After sign-out there is no remembered account, so backing out of the account screen must
        // give SignInCancelledError.
        signIn(null).assertError(SignInCancelledError.class);
    }

    @Test
    public void accessCheckAcceptsTheAccountOnceAndDeniesItToAnotherUser() throws Exception {
        GoogleSignInAccount account = signIn("bob" + run).values().get(0);
        // On success the same account object is returned.
        assertSame(account, value(billing.signIn(account)));

        // A newly registered user that presents the first user's account is refused.
        registerUser();
        GenericBillingError denied = error(await(billing.signIn(account)), PurchasesDeniedException.class);
        assertEquals("Purchases denied", denied.getTitle());
    }

    @Test
    public void paidPurchaseIsSubmittedConsumedAndCachedUntilResetCacheUnpaidFlowIsCancelled() throws Exception {
        String jwt = signIn("cat" + run).values().get(0).getIdToken();
        // With no test purchase on the device the buy flow fails with code 1, and its message is
        // the cancelled one.
        BillingError cancelled = error(await(billing.buyProduct("netwa.week")), PurchasesUpdateException.class);
        assertEquals(1, cancelled.getCode());
        assertEquals(activity.getString(R.string.billing_error_cancelled_message), cancelled.getErrorMessage(activity));
        // paid is what the next buyProduct must return, compared by purchase token.
        PurchaseItem paid = b_2.addTestPurchase(activity, "inapp", "netwa.week");

        PurchaseItem bought = value(billing.buyProduct("netwa.week"));
        assertEquals(paid.getPurchaseToken(), bought.getPurchaseToken());
        PurchaseResponse response = value(billing.submitPurchases(jwt, bought.getPurchaseToken(), "netwa.week"));
        // Expiry is in seconds, hence the current millis divided by 1000.
        assertTrue(response.getResult().getExpiresAt() > System.currentTimeMillis() / 1000L);
        value(billing.consumePurchase("netwa.week", bought.getPurchaseToken()));

        // cached: no second flow (the purchase is consumed) and no second submission
        assertSame(bought, value(billing.buyProduct("netwa.month")));
        assertSame(response, value(billing.submitPurchases(jwt, bought.getPurchaseToken(), "netwa.week")));

        billing.resetCache();
        // After resetCache the consumed purchase is no longer returned, so the flow fails again,
        // and the server itself answers the resubmission with Already submitted.
        error(await(billing.buyProduct("netwa.week")), PurchasesUpdateException.class);
        ConnectionError again = error(await(billing.submitPurchases(jwt, bought.getPurchaseToken(), "netwa.week")),
                SubmissionException.class);
        assertEquals("Already submitted", again.getTitle());
    }

    @Test
    public void restoreWithNothingOnTheDeviceFailsWithDetails() throws Exception {
        GoogleSignInAccount account = signIn("dan" + run).values().get(0);
        // Restoring what queryPurchases finds on an empty device fails with details, unlike the
        // forced restore failure below, which has none.
        NetworkError nothing = error(await(billing.restorePurchases(account, value(billing.queryPurchases()))),
                RestoreException.class);
        assertTrue(nothing.hasDetails());
    }

    @Test
    public void failureSwitchesFailThatManyCalls() throws Exception {
        // Fails only the next sign-in; a forced failure is a plain SignInError, not a cancel.
        accounts.setDebugFailures(true, 1);
        assertFalse(error(signIn("eve" + run), SignInError.class) instanceof SignInCancelledError);
        // The count of 1 is used up, so the same sign-in now succeeds.
        String jwt = signIn("eve" + run).values().get(0).getIdToken();

        billing.setSubmitFailure(true, 1);
        billing.setRestoreFailure(true, 1);
        billing.setConsumeFailure(true, 1);
        // Each switch fails exactly one call: submission and restore without details, consume with
        // code 5.
        assertFalse(error(await(billing.submitPurchases(jwt, run, "netwa.week")), SubmissionException.class).hasDetails());
        assertFalse(error(await(billing.restorePurchases(null, null)), RestoreException.class).hasDetails());
        assertEquals(5, error(await(billing.consumePurchase("netwa.week", run)), ConsumeException.class).getCode());

        // The switches are used up, so the same submission and consume calls now succeed.
        value(billing.submitPurchases(jwt, run, "netwa.week"));
        value(billing.consumePurchase("netwa.week", run));
    }
}
