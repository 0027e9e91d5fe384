/*
 * Pairs an answer code with a purchase list, both fixed when built.
 */
package com.jaltavex.netwa.billing.client.api;

import java.util.List;

/**
 * Stand-in for the store billing client's purchases result: the answer code and the purchases the
 * device owns.
 */
public class a_2 {
    private final int responseCode;
    private final List<PurchaseItem> purchases;

    a_2(int responseCode, List<PurchaseItem> purchases) {
        this.responseCode = responseCode;
        this.purchases = purchases;
    }

    public int a() {
        return responseCode;
    }

    public List<PurchaseItem> b() {
        return purchases;
    }
}
