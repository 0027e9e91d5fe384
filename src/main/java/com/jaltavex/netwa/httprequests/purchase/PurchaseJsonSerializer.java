/*
 * Converts billing purchase items into a JSON array string. Each item is mapped to a
 * PurchaseRecord, and Gson serializes the list; an empty list gives "[]", and a null list throws
 * in the loop.
 */
package com.jaltavex.netwa.httprequests.purchase;

import com.google.gson.Gson;

import com.jaltavex.netwa.billing.client.api.PurchaseItem;

import java.util.ArrayList;
import java.util.List;

public class PurchaseJsonSerializer {
    public static String toJson(List<PurchaseItem> list) {

        List<PurchaseRecord> purchaseRecords = new ArrayList<>();
        for (PurchaseItem item : list) {

            purchaseRecords.add(PurchaseRecordMapper.toRecord(item));
        }

        Gson gson = new Gson();
        return gson.toJson(purchaseRecords);
    }
}
