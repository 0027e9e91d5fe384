/*
 * Keeps purchases as SharedPreferences strings under keys owned/<type>/<token> or
 * history/<type>/<token>, each holding the product id. Calls answer NOT_READY until a(d_2) sets
 * ready, and again after a() clears it. A purchase flow answers only owned purchases of the given
 * type and sku, and USER_CANCELED with a null list when there are none. Consuming moves a key from
 * owned to history, or answers NOT_OWNED. list rebuilds each PurchaseItem from the value and the
 * key past its prefix.
 */
package com.jaltavex.netwa.billing.client.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the store's billing client (the store cannot run here). It keeps the device's
 * purchases in SharedPreferences and answers unpaid: nobody can pay, so a launched purchase flow ends
 * cancelled (code 1, no list) and the device owns no purchase and has no history. Only a test's own
 * call to addTestPurchase puts a purchase there.
 */
public class b_2 {
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int NOT_READY = -1;
    private static final int NOT_OWNED = 8;
    private static final String OWNED = "owned/";
    private static final String HISTORY = "history/";

    private final SharedPreferences store;
    private final j purchasesListener;
    private boolean ready = false;

    private b_2(Context context, j purchasesListener) {
        this.store = context.getSharedPreferences("billing_client_stand_in", Context.MODE_PRIVATE);
        this.purchasesListener = purchasesListener;
    }

    public static Builder a(Context context) {
        return new Builder(context);
    }

    /**
     * For tests only (no class of the app calls it): puts a paid, not yet consumed purchase of
     * productId on the device, as if its owner had paid for it in the store. A purchase flow launched
     * for that product then ends with it.
     */
    public static PurchaseItem addTestPurchase(Context context, String type, String productId) {
        PurchaseItem purchase = new PurchaseItem(productId, UUID.randomUUID().toString());
        context.getSharedPreferences("billing_client_stand_in", Context.MODE_PRIVATE).edit()
                .putString(OWNED + type + "/" + purchase.getPurchaseToken(), productId)
                .apply();
        return purchase;
    }

    /** Starts the connection; the stand-in service is always there, so set-up answers 0. */
    public void a(d_2 listener) {
        ready = true;
        listener.a(OK);
    }

    /** Ends the connection; calls after it answer -1 until the next set-up. */
    public void a() {
        ready = false;
    }

    /** Launches the purchase flow: it ends with the purchase only when the device owns one. */
    public void a(Activity activity, e_2 params) {
        if (!ready) {
            purchasesListener.a(NOT_READY, null);
            return;
        }
        List<PurchaseItem> bought = new ArrayList<>();
        for (PurchaseItem purchase : list(OWNED, params.type)) {
            if (purchase.getProductId().equals(params.sku)) {
                bought.add(purchase);
            }
        }
        if (bought.isEmpty()) {
            purchasesListener.a(USER_CANCELED, null);
        } else {
            purchasesListener.a(OK, bought);
        }
    }

    /** Consumes an owned purchase: it leaves the owned list for the history. */
    public void a(String purchaseToken, f listener) {
        if (!ready) {
            listener.a(NOT_READY, purchaseToken);
            return;
        }
        for (Map.Entry<String, ?> entry : store.getAll().entrySet()) {
            if (entry.getKey().startsWith(OWNED) && entry.getKey().endsWith("/" + purchaseToken)) {
                store.edit()
                        .remove(entry.getKey())
                        .putString(HISTORY + entry.getKey().substring(OWNED.length()), (String) entry.getValue())
                        .apply();
                listener.a(OK, purchaseToken);
                return;
            }
        }
        listener.a(NOT_OWNED, purchaseToken);
    }

    /** The purchases of this type the device owns (not consumed). */
    public a_2 a(String type) {
        return ready ? new a_2(OK, list(OWNED, type)) : new a_2(NOT_READY, new ArrayList<>());
    }

    /** The purchases of this type made and consumed before. */
    public void a(String type, i listener) {
        if (ready) {
            listener.a(OK, list(HISTORY, type));
        } else {
            listener.a(NOT_READY, null);
        }
    }

    private List<PurchaseItem> list(String state, String type) {
        String prefix = state + type + "/";
        List<PurchaseItem> purchases = new ArrayList<>();
        for (Map.Entry<String, ?> entry : store.getAll().entrySet()) {
            if (entry.getKey().startsWith(prefix)) {
                purchases.add(new PurchaseItem((String) entry.getValue(), entry.getKey().substring(prefix.length())));
            }
        }
        return purchases;
    }

    public static class Builder {
        private final Context context;
        private j listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder a(j listener) {
            this.listener = listener;
            return this;
        }

        public b_2 a() {
            return new b_2(context, listener);
        }
    }
}
