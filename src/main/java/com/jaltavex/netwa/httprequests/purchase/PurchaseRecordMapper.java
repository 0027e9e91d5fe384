/*
 * Copies an item's product id and purchase token into a PurchaseRecord; a null item throws.
 */
package com.jaltavex.netwa.httprequests.purchase;

import com.jaltavex.netwa.billing.client.api.PurchaseItem;

public class PurchaseRecordMapper {
    public static PurchaseRecord toRecord(PurchaseItem item) {
        return new PurchaseRecord(item.getProductId(), item.getPurchaseToken());
    }
}
