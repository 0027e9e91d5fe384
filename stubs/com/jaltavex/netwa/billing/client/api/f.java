package com.jaltavex.netwa.billing.client.api;

/**
 * Stand-in for the store billing client's consume listener: the answer code and the purchase token.
 */
public interface f {
    void a(int responseCode, String purchaseToken);
}
