/*
 * Builds a BillingManager for one Context and fills in its collaborators: three purchase server
 * requests, a task runner of its own and the request arguments. It then starts the billing client.
 * Every create call makes a new manager with a new runner, so two managers never share a request
 * queue.
 */
package com.jaltavex.netwa.billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.jaltavex.netwa.async.TaskRunnerImpl;
import com.jaltavex.netwa.httprequests.args.RequestArgsFactory;
import com.jaltavex.netwa.httprequests.purchase.CheckPurchaseAccessRequestFactory;
import com.jaltavex.netwa.httprequests.purchase.RestorePurchasesRequestFactory;
import com.jaltavex.netwa.httprequests.purchase.SubmitPurchaseRequestFactory;

/**
 * Builds the BillingManager from a Context. The activity field is set only when that Context is an
 * Activity.
 */
public final class BillingManagerFactory extends BillingManager {
    private Context context;

    private BillingManagerFactory(Context context) {
        this.context = context;
        init();
    }

    public static BillingManagerFactory create(Context context) {
        return new BillingManagerFactory(context);
    }

    private void init() {
        // Only an Activity Context fills activity; any other Context leaves it unset and logs a
        // warning, and initBillingClient then runs without it.
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            Log.w("BillingManager_", "Due to Context class " + context.getClass().getSimpleName() + ", the @RootContext Activity won't be populated");
        }
        purchaseApi = SubmitPurchaseRequestFactory.create(context);
        loginApi = RestorePurchasesRequestFactory.create(context);
        accountApi = CheckPurchaseAccessRequestFactory.create(context);
        executor = TaskRunnerImpl.getInstance(context);
        tokenStore = RequestArgsFactory.create(context);
        // initBillingClient reads activity, so it runs last.
        initBillingClient();
    }
}
