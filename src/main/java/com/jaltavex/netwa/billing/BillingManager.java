/*
 * Wraps an in-app purchase client and the app's purchase server in RxJava types. Connection,
 * purchase launch, consumption and history queries go to the client. Sign-in checks, submission
 * and restore go to the server through request objects run on the task runner. The client reports
 * purchases by calling a(int, List), which feeds a replaying subject that buyProduct reads after
 * it launches a purchase. initBillingClient alone sets billingClient, so it must run before any
 * client call. Successful results are kept in fields and returned without new work until
 * resetCache clears them.
 */
package com.jaltavex.netwa.billing;

import android.app.Activity;

import io.reactivex.subjects.ReplaySubject;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.jaltavex.netwa.async.TaskRunner;
import com.jaltavex.netwa.async.task.RequestTask;
import com.jaltavex.netwa.billing.client.api.PurchaseItem;
import com.jaltavex.netwa.billing.client.api.a_2;
import com.jaltavex.netwa.billing.client.api.b_2;
import com.jaltavex.netwa.billing.client.api.d_2;
import com.jaltavex.netwa.billing.client.api.e_2;
import com.jaltavex.netwa.billing.client.api.f;
import com.jaltavex.netwa.billing.client.api.i;
import com.jaltavex.netwa.billing.client.api.j;
import com.jaltavex.netwa.billing.errors.BillingSetupException;
import com.jaltavex.netwa.billing.errors.ConsumeException;
import com.jaltavex.netwa.billing.errors.PurchaseHistoryException;
import com.jaltavex.netwa.billing.errors.PurchasesAccessException;
import com.jaltavex.netwa.billing.errors.PurchasesDeniedException;
import com.jaltavex.netwa.billing.errors.PurchasesUpdateException;
import com.jaltavex.netwa.billing.errors.RestoreException;
import com.jaltavex.netwa.billing.errors.SubmissionException;
import com.jaltavex.netwa.errorbuilder.builder.ErrorBuilder;
import com.jaltavex.netwa.errorbuilder.model.ErrorInfo;
import com.jaltavex.netwa.httprequests.purchase.CheckPurchaseAccessRequest;
import com.jaltavex.netwa.httprequests.purchase.RestorePurchasesRequest;
import com.jaltavex.netwa.httprequests.purchase.SubmitPurchaseRequest;
import com.jaltavex.netwa.httprequests.args.RequestArgs;
import com.jaltavex.netwa.httprequests.callback.RequestCallback;
import com.jaltavex.netwa.httprequests.callback.RequestError;
import com.jaltavex.netwa.httprequests.response.BaseResponse;
import com.jaltavex.netwa.httprequests.response.error.ErrorResponse;
import com.jaltavex.netwa.httprequests.models.purchase.PurchaseResponse;
import com.jaltavex.netwa.httprequests.retrofit.ApiService;

import timber.log.Timber;

import io.reactivex.Completable;
import io.reactivex.Notification;
import io.reactivex.Observable;
import io.reactivex.Single;

import org.androidannotations.api.BackgroundExecutor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class BillingManager implements j {

    /**
     * Passed to the client when a purchase is launched and to every request callback.
     */
    Activity activity;

    private b_2 billingClient;

    //<editor-fold desc="Flags for testing">
    private boolean submitFailureEnabled = false;
    private boolean restoreFailureEnabled = false;
    private boolean consumeFailureEnabled = false;
    private boolean signInFailureEnabled = false;
    private boolean purchaseFailureEnabled = false;
    /**
     * Each ...FailuresLeft counts forced failures still to come: while the matching flag is on and
     * the count is above zero, a call decrements it and returns an error. For example,
     * setSubmitFailure(true, 2) makes the next two submitPurchases calls fail and the third run
     * normally.
     */
    private int submitFailuresLeft = 0;
    private int restoreFailuresLeft = 0;
    private int consumeFailuresLeft = 0;
    private int signInFailuresLeft = 0;
    private int purchaseFailuresLeft = 0;
    //</editor-fold>

    ApiService apiService;
    SubmitPurchaseRequest purchaseApi;
    RestorePurchasesRequest loginApi;
    CheckPurchaseAccessRequest accountApi;
    TaskRunner executor;
    /**
     * Argument store used by all three requests; each operation writes its own parameters into it
     * just before executing its request.
     */
    RequestArgs tokenStore;

    /**
     * True only between a setup result code of 0 and either a disconnect callback or
     * endConnection; while true, connectBilling skips setup.
     */
    private boolean connected = false;

    /**
     * Holds notifications rather than raw lists, so an error code does not terminate the subject;
     * size 1 means a new subscriber first receives only the latest update.
     */
    private ReplaySubject<Notification<List<PurchaseItem>>>
            purchaseSubject = ReplaySubject.createWithSize(1);

    /**
     * Notifications already handed out by purchaseUpdates; an update equal to a recorded one is
     * dropped, so the replayed latest update is not taken as the result of a later purchase.
     */
    private Set<Notification<List<PurchaseItem>>>
            emittedPurchases = new HashSet<>();

    /**
     * Each public operation returns its cached value instead of doing work while the value is
     * non-null; resetCache sets all five back to null.
     */
    private PurchaseItem cachedProduct = null;
    private List<PurchaseItem>  cachedPurchases = null;
    private PurchaseResponse cachedSubmission = null;
    private PurchaseResponse cachedRestore = null;
    private Boolean cachedSignIn = null;


    /**
     * Keeps the entries whose product id equals desiredId; blockingGet throws if none or more than
     * one matches, and that error fails the buyProduct chain.
     */
    private PurchaseItem findProduct(List<PurchaseItem> purchases, String desiredId) {
        return Observable
                .fromIterable(purchases)
                .filter(purchase -> purchase.getProductId().equals(desiredId))
                .singleOrError()
                .blockingGet();
    }

    /**
     * Returns a new list with first's entries followed by second's; neither input changes and
     * duplicates are kept.
     */
    private List<PurchaseItem> concatLists(List<PurchaseItem> first, List<PurchaseItem> second) {
        List<PurchaseItem> result = new ArrayList<>(first);
        result.addAll(second);
        return result;
    }

    private void launchPurchaseFlow(b_2 client, String productId) {
        // Builds parameters from productId and the type "inapp" and hands them with the activity
        // to the client; nothing comes back here, so buyProduct waits on purchaseUpdates instead.
        e_2 purchaseParams = e_2.a()
                .a(productId)
                .b("inapp")
                .a();
        client.a(activity, purchaseParams);
    }

    private Single<b_2> connectBilling() {
        // Reuses the client when already connected; otherwise each subscription registers a fresh
        // listener and waits for its result code.
        if (connected)
            return Single.just(billingClient);
         return Single.create((e) -> {

            billingClient.a(new d_2() {
                @Override
                public void a() {
                    // Clearing the flag makes the next connectBilling call run setup again.
                    connected = false;
                    Timber.tag("Billing").d("Billing service disconnected");
                }

                @Override
                public void a(int responseCode) {
                    // Code 0 is success; any other code fails the Single with a
                    // BillingSetupException that carries the code.
                    if (responseCode == 0) {
                        connected = true;
                        e.onSuccess(billingClient);
                        Timber.tag("Billing").d("Billing client setup finished");
                    } else {
                        e.onError(new BillingSetupException(responseCode));
                        Timber.tag("Billing").d("Billing client setup failed with code %s", responseCode);
                    }

                }
            });
        });
    }

    /**
     * Filter out already emitted updates so they don't get processed again
     * @return new purchases
     */
    private Observable<List<PurchaseItem>> purchaseUpdates() {
        // defer reads the subject per subscriber; the filter and doOnNext then run per subscriber,
        // and dematerialize turns an error notification back into a stream error.
        return Observable.defer(()-> {
            return purchaseSubject;
        }).filter(update -> {
            return !emittedPurchases.contains(update);
        }).doOnNext( update -> {
            emittedPurchases.add(update);
        }).dematerialize();
    }

    public Completable consumeAll(List<PurchaseItem> purchases) {
        // flatMapSingle starts every consumption at once; the Completable succeeds when all
        // succeed and fails on the first error, and an empty list completes at once.
        return Completable.fromObservable(
                Observable.fromIterable(purchases)
                .flatMapSingle(purchase -> {
                    return consumePurchase(purchase.getProductId(), purchase.getPurchaseToken());
                })
        );
    }


    /**
     * Checks on the server that purchases are allowed for the given Google account.
     * @param account the signed in Google account
     * @return the same account once access is accepted
     */
    public Single<GoogleSignInAccount> signIn(GoogleSignInAccount account) {
        // The forced access failure is checked first, then the forced denial, then the cache, so
        // forced errors still occur after a successful sign-in.
        if (signInFailureEnabled && signInFailuresLeft > 0) {
            signInFailuresLeft--;
            return Single.error(new PurchasesAccessException("Test error", String.format(Locale.US, "Test will fail %d more times", signInFailuresLeft)));
        } else if (purchaseFailureEnabled && purchaseFailuresLeft > 0) {
            purchaseFailuresLeft--;
            return Single.error(new PurchasesDeniedException("Test error", String.format(Locale.US, "Test will fail %d more times", purchaseFailuresLeft)));
        } else if (cachedSignIn != null) {
            // After one success, every call returns the account passed in without contacting the
            // server.
            return Single.just(account);
        } else {
            return Single.create(emitter -> {
               // Set before executing the request, so the response reaches this emitter.
               accountApi.setCallback(new RequestCallback(activity) {
                   @Override
                   protected void onError(RequestError error) {
                       if (error.getErrorResponse() != null) {
                           // Server error code 1102 maps to PurchasesDeniedException; any other
                           // error body gives PurchasesAccessException.
                           if (error.getErrorResponse().getCode() == 1102) {
                               emitter.onError(new PurchasesDeniedException(error.getErrorResponse().getTitle(), error.getErrorResponse().getMessage()));
                               Timber.tag("Billing").d("Purchases denied for user");
                           } else {
                               emitter.onError(new PurchasesAccessException(error.getErrorResponse().getTitle(), error.getErrorResponse().getMessage()));
                           }
                       } else {
                           // Without an error body, ErrorBuilder derives the title and message
                           // from the underlying exception.
                           ErrorInfo errorInfo = new ErrorBuilder()
                                   .build(error.getException());

                           emitter.onError(new PurchasesAccessException(errorInfo.getTitle(), errorInfo.getMessage()));
                       }
                       Timber.tag("Billing").d("Purchases access error");
                   }

                   @Override
                   protected void onSuccess(BaseResponse data) {
                       emitter.onSuccess(account);
                       Timber.tag("Billing").d("Purchases accepted for user");
                       // Cached only on success, so a failed check is sent again on the next call.
                       cachedSignIn = true;
                   }
               }.withProgress(false));

                // The account's ID token is stored under "jwt" before the task runs.
                tokenStore.put("jwt", account.getIdToken());

                executor.execute(new RequestTask(accountApi, tokenStore));

            });
        }

    }

    /**
     * Sends the given purchases to the server to restore them for the account.
     * The first successful result is cached.
     */

    public Single<PurchaseResponse> restorePurchases(GoogleSignInAccount account,  List<PurchaseItem> purchases) {
        if (restoreFailureEnabled && restoreFailuresLeft > 0) {
            restoreFailuresLeft--;
            return Single.error(new RestoreException());
        } else if (cachedRestore != null) {
            return Single.just(cachedRestore);
        } else {
            return Single.create((e) -> {
                // Writes the token and the purchase list into the store before the callback is set
                // and the task starts.
                tokenStore.addPurchasesParams(account.getIdToken(),purchases);
                loginApi.setCallback(new RequestCallback<PurchaseResponse>(activity) {
                    @Override
                    protected void onError(RequestError error) {
                        RestoreException failure;
                        ErrorResponse errorInfo = error.getErrorResponse();

                        if (errorInfo != null) {
                            // An error body supplies the title and message; otherwise
                            // RestoreException is built without them.
                            failure = new RestoreException(errorInfo.getTitle(), errorInfo.getMessage());

                        } else {
                            failure = new RestoreException();
                        }
                        e.onError(failure);
                        Timber.tag("Billing").d("Restore failed");
                    }

                    @Override
                    protected void onSuccess(PurchaseResponse data) {
                        e.onSuccess(data);
                        Timber.tag("Billing").d("Restore successful");
                    }
                }.withProgress(false));
                executor.execute(new RequestTask(loginApi, tokenStore));
            })
                    .map(soData -> (PurchaseResponse) soData)
                    .doOnSuccess(data -> {
                        // Only a successful response is cached; an error leaves the cache empty,
                        // so the next call sends again.
                        cachedRestore = data;
                    });
        }


    }

    /**
     * Launch purchase flow
     *
     * @param productId id of the product to buy
     */
    public Single<PurchaseItem> buyProduct(String productId) {
        // A cached purchase is returned without connecting or launching, even when productId
        // differs from the cached item's id.
        if (cachedProduct != null) {
            return Single.just(cachedProduct);
        }
        return connectBilling()
                .flatMapObservable((billing) -> {
                    // defer delays the launch until subscription, and purchaseUpdates is
                    // subscribed right after it, so the replayed latest update also reaches it
                    // unless it was already recorded as emitted.
                    return Observable.defer(() -> {
                        launchPurchaseFlow(billing, productId);
                        return purchaseUpdates();
                    });
                })
                .firstOrError()
                .map((purchases) -> findProduct(purchases, productId))
                .doOnSuccess((purchase) -> {
                    // firstOrError above takes only the first new update, so the cached result is
                    // the matching item from that single list.
                    cachedProduct = purchase;
                });
    }


    public Single<ConsumeResult> consumePurchase(String productId, String purchaseToken) {
        // Forced consume failures report code 5 through ConsumeException.
        if (consumeFailureEnabled && consumeFailuresLeft > 0) {
            consumeFailuresLeft--;
            return Single.error(new ConsumeException(5));
        }

        return connectBilling()
                .flatMap((client) -> {
                    return Single.<String>create((emitter) -> {
                        f
                                consumeListener = (responseCode, purchaseToken1) -> {
                            // Codes 0 and 8 both count as consumed
                            if (responseCode == 0
                                    || responseCode == 8) {

                                emitter.onSuccess(purchaseToken);
                                Timber.tag("Billing").d("Item %s consumed", productId);
                            } else {
                                emitter.onError(new ConsumeException(responseCode));
                                Timber.tag("Billing").d("Item %s not consumed, error %s", productId,
                                        responseCode);
                            }
                        };
                        // The Single resolves only when the client calls consumeListener back.
                        client.a(purchaseToken, consumeListener);
                    });
                })
                .map(data -> {
                    // Pairs the token passed to this method with productId.
                    return new ConsumeResult(data, productId);
                })

                ;
    }

    public Single<PurchaseResponse> submitPurchases(String jwt, String purchaseToken, String productId) {

        if (submitFailureEnabled && submitFailuresLeft > 0) {
            submitFailuresLeft--;
            return Single.error(new SubmissionException());
        } else if (cachedSubmission != null) {
            return Single.just(cachedSubmission);
        } else {
            return Single.create((e) -> {

                // Writes the JWT, product id and token into the store before the request runs.
                tokenStore.addPurchaseParams(jwt, productId, purchaseToken);

                purchaseApi.setCallback(new RequestCallback<PurchaseResponse>(activity) {
                    @Override
                    protected void onError(RequestError error) {
                        SubmissionException failure;
                        ErrorResponse errorInfo = error.getErrorResponse();
                        if (errorInfo != null) {
                            failure = new SubmissionException(errorInfo.getTitle(), errorInfo.getMessage());
                        } else {
                            failure = new SubmissionException();
                        }
                        e.onError(failure);
                        Timber.tag("Billing").d("Purchases submission error");
                    }

                    @Override
                    protected void onSuccess(PurchaseResponse data) {
                        e.onSuccess(data);
                        Timber.tag("Billing").d("Purchases submitted successfully");
                    }
                }.withProgress(false));

                executor.execute(new RequestTask(purchaseApi, tokenStore));
            }).map(soData-> (PurchaseResponse) soData)
                    .doOnSuccess(data-> {

                        // Only success is cached; after an error, the next call submits again.
                        cachedSubmission = data;
                    });
        }
    }

    void initBillingClient() {
        // Builds billingClient from the activity and passes this object, whose a(int, List)
        // receives purchase updates; billingClient stays null until this runs.
        billingClient = b_2.a(activity)
                .a(this)
                .a();
    }

    // Billing API

    @Override
    public void a(int responseCode, List<PurchaseItem> purchases) {
        // Code 0 pushes the list; any other code pushes an error notification carrying
        // PurchasesUpdateException, which buyProduct receives through dematerialize.
        if (responseCode == 0) {
            purchaseSubject.onNext(Notification.createOnNext(purchases));
            Timber.tag("Billing").d("Purchases updated");
        } else {
            purchaseSubject.onNext(Notification.createOnError(new PurchasesUpdateException(responseCode)));
            Timber.tag("Billing").d("Purchases updating error %s", responseCode);
        }
    }

    public void setSubmitFailure(boolean enabled, int attempts) {
        submitFailureEnabled = enabled;
        submitFailuresLeft = attempts;
    }

    public Completable connect() {
        return connectBilling().ignoreElement();
    }

    public void setRestoreFailure(boolean enabled, int attempts) {
        restoreFailureEnabled = enabled;
        restoreFailuresLeft = attempts;
    }

    public Completable endConnection() {
        // Teardown runs on each subscription, not at call time. It calls the client's a(), clears
        // the flag so the next call sets up again, then cancels task runner tasks and background
        // tasks with id "cancelable", allowing interruption.
        return Completable.complete().doOnComplete(() -> {
            billingClient.a();
            connected = false;
            executor.cancelAll();
            BackgroundExecutor.cancelAll("cancelable", true);
        });
    }

    public void setConsumeFailure(boolean enabled, int attempts) {
        consumeFailureEnabled = enabled;
        consumeFailuresLeft = attempts;
    }

    public Single<List<PurchaseItem>> queryPurchases() {
        if (cachedPurchases != null) {
            return Single.just(cachedPurchases);
        }

        return connectBilling()
            .flatMap((client) -> {
                return Single.create((emitter)-> {
                    List<PurchaseItem> restored = new ArrayList<>();
                    // Synchronous query first; its list is kept only when its code is 0, and any
                    // other code is ignored rather than failing.
                    a_2
                            purchaseResult = client.a("inapp");
                    if (purchaseResult.a() == 0) {
                        restored.addAll(purchaseResult.b());
                    }

                    // The asynchronous history result decides the outcome: on code 0 it is joined
                    // with the synchronous list, history entries first, so an item in both appears
                    // twice; any other code fails with PurchaseHistoryException.
                    client.a("inapp", (i) (responseCode, purchaseList) -> {
                        if (responseCode == 0) {
                            purchaseList = concatLists(purchaseList, restored);
                            emitter.onSuccess(purchaseList);
                            Timber.tag("Billing").d("Purchases history loaded successfully");
                        } else {
                            emitter.onError(new PurchaseHistoryException(responseCode));
                            Timber.tag("Billing").d("Purchase history error %s", responseCode);
                        }
                    });
                });
            })
            .map(soData -> (List<PurchaseItem>) soData)
            .doOnSuccess(data-> {
                cachedPurchases = data;
            });

    }

    /**
     * Clears every cached result so each operation contacts the client or server again;
     * forced-failure counters and the emitted-update record are kept.
     */
    public void resetCache() {
        cachedProduct = null;
        cachedPurchases = null;
        cachedSubmission = null;
        cachedRestore = null;
        cachedSignIn = null;
    }

}
