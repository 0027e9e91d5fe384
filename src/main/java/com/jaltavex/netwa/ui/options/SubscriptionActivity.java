/*
 * Shows the user's subscription status and product list, and runs the purchase and restore flows
 * for them. Once views are bound, loadSubscriptions fetches user info when none is stored, then
 * the product options. Those options fill the list, the help icon, the pre-purchase warning and
 * the restore button. A list tap opens a link or starts an RxJava purchase chain, and the restore
 * button starts a similar chain. Both chains pass through retryOnError, so an error shows a
 * dialog: Retry resubscribes via errorSubject, and cancel clears restoreDisposables. billingState
 * holds the user info that refreshStatus renders.
 */
package com.jaltavex.netwa.ui.options;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.functions.Function;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Single;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.jaltavex.netwa.R;
import com.jaltavex.netwa.async.asyncui.AsyncActivity;
import com.jaltavex.netwa.async.task.RequestTask;
import com.jaltavex.netwa.billing.BillingManager;
import com.jaltavex.netwa.billing.BillingUtils;
import com.jaltavex.netwa.billing.ConsumeResult;
import com.jaltavex.netwa.billing.client.api.PurchaseItem;
import com.jaltavex.netwa.billing.errors.BillingError;
import com.jaltavex.netwa.billing.errors.ConnectionError;
import com.jaltavex.netwa.billing.errors.GenericBillingError;
import com.jaltavex.netwa.billing.errors.NetworkError;
import com.jaltavex.netwa.billing.errors.PurchaseError;
import com.jaltavex.netwa.billing.errors.SignInCancelledError;
import com.jaltavex.netwa.billing.errors.SignInError;
import com.jaltavex.netwa.core.ToolbarHelper;
import com.jaltavex.netwa.core.UserInfoProvider;
import com.jaltavex.netwa.httprequests.args.RequestArgs;
import com.jaltavex.netwa.httprequests.callback.RequestError;
import com.jaltavex.netwa.httprequests.callback.RequestCallback;
import com.jaltavex.netwa.httprequests.models.purchase.PurchaseResponse;
import com.jaltavex.netwa.httprequests.models.purchase.PurchaseResult;
import com.jaltavex.netwa.httprequests.models.subscription.DialogInfo;
import com.jaltavex.netwa.httprequests.models.subscription.SubscriptionOptions;
import com.jaltavex.netwa.httprequests.models.user.UserInfo;
import com.jaltavex.netwa.httprequests.requests.SubscriptionFetcher;
import com.jaltavex.netwa.httprequests.purchase.GetProductsRequest;
import com.jaltavex.netwa.httprequests.purchase.RestorePurchasesRequest;
import com.jaltavex.netwa.ui.common.DebouncedClickListener;
import com.jaltavex.netwa.ui.common.callback.ConfirmationCallback;
import com.jaltavex.netwa.ui.common.loading.ActivityLoadingScreenManager;
import com.jaltavex.netwa.ui.common.loading.LoadingScreenHost;
import com.jaltavex.netwa.ui.options.list.SubscriptionAdapter;
import com.jaltavex.netwa.ui.options.list.SubscriptionItem;
import com.jaltavex.netwa.ui.options.status.StatusProvider;
import com.jaltavex.netwa.ui.options.status.SubscriptionStatus;
import com.jaltavex.netwa.ui.dialog.prompt.ActivityPromptManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Lint's manifest-registration check is suppressed here; createIntent targets
 * SubscriptionActivity_ instead of this class.
 */
@SuppressLint("Registered")
public class SubscriptionActivity extends AsyncActivity implements LoadingScreenHost, SubscriptionDeveloperMenuDialog.DeveloperMenuInteractor {
  /**
   * The view and service fields from here to dialogs stay null until SubscriptionActivity_ assigns
   * them in init_ and onViewChanged.
   */
  Toolbar toolbar;
  ImageView backButton;

  TextView statusText;
  TextView untilText;
  TextView titleText;
  RecyclerView subscriptionsList;

  Button restoreButton;

  ToolbarHelper toolbarStyler;

  /**
   * Shared store of user info and subscription end; refreshStatus reads its user info, so it must
   * hold one before that call.
   */
  UserInfoProvider billingState;
  StatusProvider statusProvider;
  GetProductsRequest subscriptionRequest;
  RequestArgs requestArgs;
  SubscriptionFetcher subscriptionFetcher;
  BillingManager purchaseManager;
  RestorePurchasesRequest purchaseStore;
  ActivityLoadingScreenManager loadingScreenManager;
  ContextGoogleAccountManager googleAccountManager;
  ActivityPromptManager dialogs;

  private SubscriptionAdapter subscriptionAdapter;
  /**
   * Last state applied from the developer menu; it is null until apply runs, and it is handed back
   * to the menu when the menu reopens.
   */
  private SubscriptionDeveloperMenuState developerMenuState = null;

  /**
   * Holds the loadPurchaseState subscription and is disposed in onDestroy.
   */
  private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
  /**
   * The purchase and restore chains register their subscriptions here, so cancelling an error
   * dialog clears, and thereby disposes, any running chain.
   */
  private io.reactivex.disposables.CompositeDisposable restoreDisposables = new io.reactivex.disposables.CompositeDisposable();
  /**
   * Retry signal: each emission lets one held error in retryOnError resubscribe its stream.
   */
  private io.reactivex.subjects.PublishSubject<Object> errorSubject = io.reactivex.subjects.PublishSubject.create();

  /**
   * Time of the last accepted list tap in milliseconds; it starts at 0, so the first tap passes
   * the 500 ms check.
   */
  long lastClickTime;

  /**
   * Targets SubscriptionActivity_ because that subclass assigns the fields this class uses.
   */
  public static Intent createIntent(Context context) {
    return new Intent(context, SubscriptionActivity_.class);
  }

  // state 0 means a restored subscription, any other value a new purchase
  private void showPurchaseResult(int state, long timestamp) {
    // A fixed locale keeps the day.month.two-digit-year output independent of the device language.
    SimpleDateFormat dateFormatter = new SimpleDateFormat("dd.MM.yy", Locale.ENGLISH);
    // timestamp is in milliseconds; handlePurchaseResult converts the server's value before
    // calling.
    Date date = new Date();
    date.setTime(timestamp);
    String formattedDate = dateFormatter.format(date);
    // Title and message are picked by the same test, so they always match; the message takes
    // formattedDate as its format argument.
    String title = getString(state == 0 ?
        R.string.subscription_restored_title :
        R.string.subscription_bought_title);
    String message = getString(state == 0 ?
        R.string.subscription_restored_message :
        R.string.subscription_bought_message, formattedDate);
    android.support.v7.app.AlertDialog notice = new android.support.v7.app.AlertDialog.Builder(this)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(android.R.string.ok, (dialogInterface, which) -> {
          dialogInterface.dismiss();
        })
        .create();
    notice.show();
  }

  private void setupHelpIcon(DialogInfo info) {
    findViewById(R.id.helpIcon).setOnClickListener(new DebouncedClickListener(500L) {
      @Override
      public void onSafeClick(View view) {
        // Shows the helper text captured when options loaded; a later fetch installs a new
        // listener with newer text.
        dialogs.showMessageOrError(true, true, 0, info.getTitle(), info.getMessage());
      }
    });
  }

  private void updateRestoreButton(SubscriptionOptions options) {
    // GONE rather than INVISIBLE, so the button takes no layout space when restore is unavailable.
    restoreButton.setVisibility(options.isRestoreAvailable() ? View.VISIBLE : View.GONE);
  }

  private void handleItemClick(SubscriptionItem item) {
    // Enabled items carry a link target in their sku (see populateSubscriptions), so they open in
    // a browser; all others start a purchase for that sku.
    if (item.isEnabled()) {
      openUrl(item.getSku());
      return;
    } else {
      startPurchase(item.getSku());
    }
  }

  private void openUrl(String url) {
    // ACTION_VIEW lets the system choose an app for the URL; startActivity throws
    // ActivityNotFoundException if no app can handle it.
    Intent browserIntent =
        new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    startActivity(browserIntent);
  }

  // Every error is shown in a dialog; the stream is subscribed again each time the user asks to retry.
  private <T> SingleSource<T> retryOnError(Single<T> stream) {
    // Trace: an error runs handleBillingError, which shows a dialog, and retryWhen then holds the
    // error until errorSubject emits. zipWith pairs one error with one emission, so one Retry tap
    // gives one resubscription from the start of the chain, sign-in included. Without a Retry, the
    // stream stays pending.
    return stream
        .doOnError(this::handleBillingError)
        .retryWhen((Flowable<Throwable> errors) ->
            errors.zipWith(
                errorSubject.toFlowable(io.reactivex.BackpressureStrategy.LATEST),
                (error, ignore) -> error));
  }

  private void showWarningIfNeeded(DialogInfo info) {
    // Replaces the adapter's click listener each time options load, capturing the newest warning
    // info.
    subscriptionAdapter.setListener(item -> {
      // Taps within 500 ms of the previous one are ignored
      if (System.currentTimeMillis() - lastClickTime < 500L) {
        return;
      }

      // Example: taps at 1000, 1400 and 1500 ms. The second tap is ignored and does not move
      // lastClickTime, so the third, 500 ms after the first, passes.
      lastClickTime = System.currentTimeMillis();

      // The warning is skipped when it is disabled, or when a check is required and BillingUtils
      // reports billing unavailable; in both cases the click goes straight through.
      if (!info.isEnabled() || (info.isCheckRequired() && !(BillingUtils.isAvailable(SubscriptionActivity.this)))) {
        handleItemClick(item);
        return;
      }

      // The item is handled only on the positive button; the negative button just closes the
      // dialog.
      PurchaseWarningDialog.show(this, info, (dialogInterface, which) -> {
        handleItemClick(item);
      }).show();
    });
  }

  /**
   * position is set from product.getId(), so the sort runs on ids: ids 3, 1, 2 give items in the
   * order 1, 2, 3. blockingGet returns at once because fromIterable emits synchronously on the
   * calling thread.
   */
  private void populateSubscriptions(SubscriptionOptions options) {
    // Enabled products take title and target from getLinkOption(), others from
    // getPurchaseOption(); handleItemClick relies on this split. Items are sorted by ascending
    // getOrder(). Integer.compare avoids the overflow a subtraction would hit with extreme values.
    List<SubscriptionItem> items =
        Observable.fromIterable(options.getProducts())
        .map(product -> new SubscriptionItem.Builder()
            .setPosition(product.getId())
            .setEnabled(product.isEnabled())
            .setLabel((product.isEnabled() ? product.getLinkOption() : product.getPurchaseOption()).getTitle())
            .setSku((product.isEnabled() ? product.getLinkOption() : product.getPurchaseOption()).getTarget())
            .build())
        .toSortedList((o1, o2) -> Integer.compare(o1.getPosition(), o2.getPosition()))
        .blockingGet();
    subscriptionAdapter.setItems(items);
  }

  /**
   * The casts to raw Function let each flatMap change the value type. The types written in the
   * casts are what each step receives at run time, and a mismatch surfaces as a ClassCastException
   * through the error path.
   */
  private void startPurchase(String sku) {
    // Steps run in order: sign in, check on the server that the account may buy, buy the product,
    // submit the purchase with the account's ID token, then consume it. Submission comes before
    // consumption. The value delivered at the end is the server's PurchaseResponse, and the
    // ConsumeResult is discarded.
    addDisposable(Single.just(new Object())
        .flatMap((Function) ((Function<Object, SingleSource>) ignore -> googleAccountManager.signIn()))
        .flatMap((Function) ((Function<GoogleSignInAccount, SingleSource>) account -> {
          // purchaseManager.signIn yields the account again, and the next step needs it for its ID
          // token.
          return purchaseManager.signIn(account);
        }))
        .flatMap((Function) ((Function<GoogleSignInAccount, SingleSource>) account -> {
          return purchaseManager
              .buyProduct(sku)
              .flatMap((Function) ((Function<PurchaseItem, SingleSource>) item -> {
                return purchaseManager.submitPurchases(account.getIdToken(), item.getPurchaseToken(), sku)
                    .flatMap((Function) ((Function<PurchaseResponse, SingleSource>) purchase -> {
                      // retry(1L) resubscribes the consume once on error, so it is tried at most
                      // twice; buying and submitting get only the user-driven retry of
                      // retryOnError.
                      return purchaseManager.consumePurchase(sku, item.getPurchaseToken()).retry(1L)
                          .flatMap((Function) ((Function<ConsumeResult, SingleSource>) ignored -> Single.just(purchase)));
                    }));
              }));
        }))
        .compose((SingleTransformer<Object, Object>) stream -> retryOnError(stream))
        .doFinally(this::openHelpLink)
        .doFinally(() -> purchaseManager.endConnection().subscribe())
        .doFinally(purchaseManager::resetCache)
        .doFinally(this::hideLoading)
        .doOnSubscribe((io.reactivex.functions.Consumer<io.reactivex.disposables.Disposable>) disposable -> {
          showLoading();
        })
        .doOnSubscribe((io.reactivex.functions.Consumer<io.reactivex.disposables.Disposable>) disposable -> restoreDisposables.add(disposable))
        .subscribe((io.reactivex.functions.Consumer<PurchaseResponse>) response -> {
          // State 1 selects the bought texts in showPurchaseResult.
          handlePurchaseResult(response.getResult(), 1);
        }, (io.reactivex.functions.Consumer<Throwable>) this::handleBillingError));
  }

  private void handleRestoreState(SubscriptionOptions options) {
    // Stores the end time from the options' subscription; refreshStatus then redraws from the
    // stored user info.
    billingState.setSubscriptionEnd(options.getSubscription().getExpiresAt());
    refreshStatus();
  }

  private void handleOptions(SubscriptionOptions options) {
    // Both entries are looked up by fixed keys in the options' dialogs map: the warning goes to
    // the list listener and the helper to the help icon.
    DialogInfo warning = options.getDialogs().get("warningBeforePurchase");
    setupHelpIcon(options.getDialogs().get("helper"));
    showWarningIfNeeded(warning);
  }

  private void reloadSubscriptions() {
    // On success, fetchSubscriptions shows loading again and hides it once the options arrive.
    showLoading();

    RequestCallback<UserInfo> callback = new RequestCallback<UserInfo>(this) {
      @Override
      protected void onError(RequestError error) {

      }

      @Override
      protected void onSuccess(UserInfo response) {
        // User info is stored before refreshStatus because refreshStatus reads it from
        // billingState.
        billingState.setUserInfo(response);
        refreshStatus();
        fetchSubscriptions();
      }
    };
    subscriptionFetcher.setCallback(callback.attach(this));
    taskRunner.execute(new RequestTask(subscriptionFetcher));
  }

  private void restorePurchases() {
    // Purchases found on the device go to the server first and are consumed only after the
    // server responds. The server's response is what reaches handlePurchaseResult.
    addDisposable(Single.just(new Object())
          .flatMap((Function) ((Function<Object, SingleSource>) ignore -> googleAccountManager.signIn()))
          .flatMap((Function) ((Function<GoogleSignInAccount, SingleSource>) account -> {
            // queryPurchases, restore and consumeAll each get retry(1L), so each is tried at most
            // twice before the error reaches retryOnError. The same products list that was sent to
            // the server is the one consumed.
            return purchaseManager
                .queryPurchases()
                .retry(1L)
                .flatMap((Function) ((Function<List, SingleSource>) products ->
                    purchaseManager.restorePurchases(account, products)
                        .retry(1L)
                        .flatMap((Function) ((Function<PurchaseResponse, SingleSource>) res ->
                          purchaseManager.consumeAll(products)
                              .retry(1L)
                              .andThen(Single.just(res))))));
          }))
          .compose((SingleTransformer<Object, Object>) stream -> retryOnError(stream))
          .doFinally(this::openHelpLink)
          .doFinally(() -> purchaseManager.endConnection().subscribe())
          .doFinally(purchaseManager::resetCache)
          .doFinally(this::hideLoading)
          .doOnSubscribe((io.reactivex.functions.Consumer<io.reactivex.disposables.Disposable>) disposable -> {
            showLoading();
          })
          .doOnSubscribe((io.reactivex.functions.Consumer<io.reactivex.disposables.Disposable>) disposable -> {
            restoreDisposables.add(disposable);
          })
          .subscribe((io.reactivex.functions.Consumer<PurchaseResponse>) response -> {
            // State 0 selects the restored texts in showPurchaseResult.
            handlePurchaseResult(response.getResult(), 0);
          }, (io.reactivex.functions.Consumer<Throwable>) this::handleBillingError));
  }

  private void openHelpLink() {
    // The URL comes from the account manager's settings.
    openUrl(googleAccountManager.getSettings().getHelpUrl());
  }

  /**
   * expiresAt is stored as given but multiplied by 1000 for display, so it is treated as seconds:
   * 1000 becomes 1000000 ms.
   */
  void handlePurchaseResult(PurchaseResult res,
      int state) {
    billingState.setSubscriptionEnd(res.getExpiresAt());
    refreshStatus();
    showPurchaseResult(state, res.getExpiresAt() * 1000L);
  }

  @Override
  public void apply(SubscriptionDeveloperMenuState s) {
    // Stored so the developer menu reopens with these values; each flag and count then goes to the
    // matching manager.
    developerMenuState = s;
    googleAccountManager.setDebugFailures(s.getFailAuth(), s.getFailAuthTimes());
    purchaseManager.setSubmitFailure(s.getFailSubmission(), s.getFailSubmitTimes());
    purchaseManager.setRestoreFailure(s.getFailRestore(), s.getFailRestoreTimes());
    purchaseManager.setConsumeFailure(s.getFailConsume(), s.getFailConsumeTimes());
  }

  /**
   * Builds one dialog per error. Retry pushes into errorSubject, which every stream in
   * retryOnError waits on. Cancel calls restoreDisposables.clear(). A throwable that matches no branch
   * gets a dialog with the builder's defaults.
   */
  void handleBillingError(Throwable throwable) {
    timber.log.Timber.tag("Billing // onError").e(throwable);

    RetryDialogBuilder builder = new RetryDialogBuilder(this);
    // Retry emits on errorSubject, releasing one held error in retryOnError, and then closes the
    // dialog.
    builder.setRetryListener((dialogInterface, i) -> {
      errorSubject.onNext(new Object());
      dialogInterface.dismiss();
    });

    // Cancelling clears restoreDisposables, which disposes any running purchase or restore chain
    // and triggers its doFinally actions.
    builder.setOnCancelListener((dialog) -> restoreDisposables.clear());

    // Branches are tested in order and the first match wins, so a throwable of several listed
    // types gets the earliest branch's dialog.
    if (throwable instanceof SignInCancelledError) {
      builder.setTitle(R.string.billing_error_auth_canceled_header)
          .setMessage(R.string.billing_error_auth_canceled_message)
          .setRetryEnabled(false);
    } else if (throwable instanceof SignInError) {
      builder.setTitle(R.string.billing_error_auth_header)
          .setMessage(R.string.billing_error_auth_message)
          .setRetryEnabled(true);
    } else if (throwable instanceof BillingError) {
      BillingError error = (BillingError) throwable;
      // Retry is offered for every error code except 1.
      boolean shouldContactSupport = error.getCode() != 1;
      builder.setTitle(error.getErrorTitle(this))
        .setMessage(error.getErrorMessage(this))
        .setRetryEnabled(shouldContactSupport);
    } else if (throwable instanceof ConnectionError) {
      ConnectionError error = (ConnectionError) throwable;

      // When details exist, the error's own title and message replace the generic connection
      // texts.
      if (error.hasDetails()) {
        builder.setTitle(error.getTitle()).setMessage(error.getMessage());
      } else {
        builder.setTitle(R.string.billing_error_connection_header)
            .setMessage(R.string.billing_error_connection_message);
      }

      builder.setRetryEnabled(true);
    } else if (throwable instanceof NetworkError) {
      NetworkError error = (NetworkError) throwable;

      // Same choice as for ConnectionError, with the same fallback texts.
      if (error.hasDetails()) {
        builder.setTitle(error.getTitle()).setMessage(error.getMessage());
      } else {
        builder.setTitle(R.string.billing_error_connection_header)
            .setMessage(R.string.billing_error_connection_message);
      }

      builder.setRetryEnabled(true);
    } else if (throwable instanceof PurchaseError) {
      PurchaseError error = (PurchaseError) throwable;
      builder.setTitle(error.getTitle()).setMessage(error.getMessage()).setRetryEnabled(true);
    } else if (throwable instanceof GenericBillingError) {
      GenericBillingError error = (GenericBillingError) throwable;
      builder.setTitle(error.getTitle()).setMessage(error.getMessage()).setRetryEnabled(false);
    }

    builder.build().show();
  }

  @Override
  public ConfirmationCallback createConfirmationCallback() {
    return new ConfirmationCallback() {
      @Override
      public void onConfirm() {
        // Confirming reloads the user info and then the product list.
        reloadSubscriptions();
      }

      @Override
      public void onCancel() {
      }
    };
  }

  @Override
  public void onCancelled() {

  }

  protected void showWhyPrompt() {
    dialogs.showPrompts(500, new String[]{"WHY_SUBSCRIPTION"});
  }

  protected void setupToolbar() {
    toolbarStyler
        .attach(toolbar)
        .setup();
  }

  void loadPurchaseState() {
    // queryPurchases is subscribed with no consumers, so its result is discarded here; the
    // disposable is kept for onDestroy.
    disposables.add(purchaseManager
        .queryPurchases()
        .subscribe());
  }

  protected void refreshStatus() {
    // Requires user info in billingState; the status text and one shared colour both come from its
    // expiry.
    SubscriptionStatus status = new SubscriptionStatus(billingState.getUserInfo().getExpiresAt());
    statusText.setText(status.getDateText());
    int textColor = status.getColor();
    titleText.setTextColor(textColor);
    untilText.setTextColor(textColor);
    statusText.setTextColor(textColor);
    boolean isEndingSoon = status.isExpired();

    // This method only hides untilText; no branch here makes it visible again.
    if (isEndingSoon) {
      untilText.setVisibility(View.GONE);
    }
  }

  protected void setupExtras() {
  }

  protected void setupList() {
    // The adapter must exist before fetchSubscriptions, since populateSubscriptions and
    // showWarningIfNeeded use it.
    subscriptionAdapter = new SubscriptionAdapter();
    subscriptionsList.setAdapter(subscriptionAdapter);
    subscriptionsList.setLayoutManager(new LinearLayoutManager(this));
  }

  protected void loadSubscriptions() {
    // Without stored user info, refreshStatus cannot run, so user info is fetched first and the
    // product fetch follows from its callback.
    if (!billingState.hasUserInfo()) {
      reloadSubscriptions();
      return;
    }

    fetchSubscriptions();
    refreshStatus();
  }

  protected void fetchSubscriptions() {
    showLoading();
    // On success, items are set first, then the listener and help icon, then the stored end and
    // status, then the restore button, and loading hides last. On error, only the loading screen
    // is hidden.
    subscriptionRequest.setCallback(new RequestCallback<SubscriptionOptions>(this) {
      @Override
      protected void onError(RequestError error) {
        hideLoading();
      }

      @Override
      protected void onSuccess(SubscriptionOptions options) {
        populateSubscriptions(options);
        handleOptions(options);
        handleRestoreState(options);
        updateRestoreButton(options);
        hideLoading();
      }
    });
    taskRunner.execute(new RequestTask(subscriptionRequest, requestArgs));
  }

  void connectBilling() {
    // Errors from connect show the billing error dialog; this chain is not wrapped by
    // retryOnError.
    addDisposable(purchaseManager.connect().doOnError(this::handleBillingError).subscribe());
  }

  protected void onRestoreClicked() {
    restorePurchases();
  }

  void onBackClicked() {
    onBackPressed();
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // Applied after the back navigation, so the closing screen slides out to the right.
    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
  }

  void onDevScreenClicked() {
    // Showing a DialogFragment after state is saved throws IllegalStateException, so the tap is
    // ignored then.
    if (getSupportFragmentManager().isStateSaved()) return;
    SubscriptionDeveloperMenuDialog
        .newInstance(developerMenuState)
        .show(getSupportFragmentManager(), null);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    // Landscape turns off prompt persistence; returning to portrait does not turn it back on here.
    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      dialogs.setPersistPrompts(false);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    dialogs.setPersistPrompts(false);
    // Disposing also ends the loadPurchaseState query; anything added to the set later is disposed
    // at once.
    disposables.dispose();
  }

  public void showLoading() {
    loadingScreenManager.show(R.id.loadingPlaceholder, R.id.subscriptionRootView);
  }

  public void hideLoading() {
    loadingScreenManager.hide();
  }
}
