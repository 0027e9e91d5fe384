/*
 * Gson model of the purchase/products answer. Each product carries two options, and its enabled
 * flag chooses which one applies. Dialogs are looked up by name in a map. Any object or collection
 * the server leaves out stays null, because unlike ProfileListResponse nothing here has a default.
 * A missing restoreAvailable reads as false.
 */
package com.jaltavex.netwa.httprequests.models.subscription;

import com.google.gson.annotations.SerializedName;
import com.jaltavex.netwa.httprequests.models.purchase.PurchaseResult;
import com.jaltavex.netwa.httprequests.response.BaseResponse;

import java.util.List;
import java.util.Map;

/**
 * What the subscription screen offers: the products, its dialogs by name, the user's
 * subscription and whether purchases can be restored.
 */
public class SubscriptionOptions extends BaseResponse {
    @SerializedName("products")
    private List<Product> products;
    /**
     * Keyed by dialog name. get returns null for a name the server did not send, and the whole map
     * is null when the key is absent.
     */
    @SerializedName("dialogs")
    private Map<String, DialogInfo> dialogs;
    /**
     * The user's current subscription end, as a PurchaseResult; null when the key is absent.
     */
    @SerializedName("subscription")
    private PurchaseResult subscription;
    @SerializedName("restoreAvailable")
    private boolean restoreAvailable;

    public List<Product> getProducts() {
        return products;
    }

    public Map<String, DialogInfo> getDialogs() {
        return dialogs;
    }

    public PurchaseResult getSubscription() {
        return subscription;
    }

    public boolean isRestoreAvailable() {
        return restoreAvailable;
    }

    /**
     * An enabled product is sold through its link option (a web address), the others through
     * their purchase option (a product id of the billing client).
     */
    public static class Product {
        @SerializedName("id")
        private int id;
        @SerializedName("enabled")
        private boolean enabled;
        @SerializedName("linkOption")
        private Option linkOption;
        @SerializedName("purchaseOption")
        private Option purchaseOption;

        public int getId() {
            return id;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public Option getLinkOption() {
            return linkOption;
        }

        public Option getPurchaseOption() {
            return purchaseOption;
        }
    }

    /**
     * The shape shared by both product options: a display title and a target. The target means a
     * web address or a billing product id, depending on which option holds it.
     */
    public static class Option {
        @SerializedName("title")
        private String title;
        @SerializedName("target")
        private String target;

        public String getTitle() {
            return title;
        }

        public String getTarget() {
            return target;
        }
    }
}
