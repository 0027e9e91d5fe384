package com.jaltavex.netwa.billing.client.api;

import java.util.List;

/**
 * Stand-in for the store billing client's purchase-history listener: the answer code and the
 * purchases made before.
 */
public interface i {
    void a(int responseCode, List<PurchaseItem> purchases);
}
