/*
 * Collects string parameters for one API request and signs them. The add methods read the appInfo
 * and userInfo fields, so those must be set before any add method runs. Every add method writes
 * into one HashMap, where a later put with the same key replaces the earlier value. build() stores
 * a hash of the current entries under "hash" and returns that same map, not a copy, so later puts
 * or clear() change what the caller holds.
 */
package com.jaltavex.netwa.httprequests.args;

import com.jaltavex.netwa.info.AppInfo;
import com.jaltavex.netwa.core.UserInfo;
import com.jaltavex.netwa.billing.client.api.PurchaseItem;
import com.jaltavex.netwa.httprequests.purchase.PurchaseJsonSerializer;

import java.security.NoSuchAlgorithmException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestArgs {

    /**
     * Package-private so a subclass in this package can fill them, since this class never assigns
     * them itself.
     */
    AppInfo appInfo;
    UserInfo userInfo;
    private Map<String, String> params = new HashMap<>();

    private void addUserParams() {
        put("userId", userInfo.getUserId());
        put("uhash", userInfo.getUhash());
        put("identifierForVendor", appInfo.getIdentifierForVendor());
    }

    public void addAppParams() {
        put("version", appInfo.getVersion());
        put("lang", appInfo.getLang());
        // User fields are sent only when credentials exist, and addUserParams overwrites userId
        // and uhash set by an earlier addCredentials call.
        if (userInfo.hasCredentials()) {

            addUserParams();
        }
    }

    public void addCredentials(String userId, String uhash) {
        put("userId", userId);
        put("uhash", uhash);
    }

    public void addPurchaseParams(String jwt, String productId, String purchaseToken) {
        put("packageName", appInfo.getPackageName());
        put("jwt", jwt);
        put("productId", productId);
        put("purchaseToken", purchaseToken);
    }

    public void addPurchasesParams(String jwt, List<PurchaseItem> purchases) {
        put("packageName", appInfo.getPackageName());
        put("jwt", jwt);
        put("purchases", PurchaseJsonSerializer.toJson(purchases));
    }

    public void addDeviceParams() {

        put("identifierForVendor", appInfo.getIdentifierForVendor());
        put("version", appInfo.getVersion());
        put("name", appInfo.getName());
        put("systemVersion", appInfo.getSystemVersion());
        put("systemName", "android");
        put("buildType", "googlePlay");
        put("firstCountry", appInfo.getFirstCountry());
        put("firstLang", appInfo.getFirstLang());
    }

    public void put(String key, String value) {
        params.put(key, value);
    }

    public void clear() {
        params.clear();
    }

    public Map<String, String> build() {
        try {

            // The signer skips the "hash" key, so calling build() again signs the same entries
            // rather than the old hash.
            put("hash", RequestSigner.sign(params));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException ex) {

            // On failure no fresh hash is stored, and any hash from an earlier build stays in the
            // map.
            timber.log.Timber.e("Args hashing error. %s", ex.getMessage());
        }
        return params;
    }
}
