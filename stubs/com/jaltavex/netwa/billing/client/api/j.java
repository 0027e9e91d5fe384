package com.jaltavex.netwa.billing.client.api;

import java.util.List;

/**
 * Stand-in for the store billing client's purchases-updated listener: told how each launched
 * purchase flow ended (code 0 with the purchases, or an error code and no list).
 */
public interface j {
    void a(int responseCode, List<PurchaseItem> purchases);
}
