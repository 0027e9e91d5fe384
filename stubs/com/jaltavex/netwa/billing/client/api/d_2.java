package com.jaltavex.netwa.billing.client.api;

/**
 * Stand-in for the store billing client's connection listener: a() when the service disconnects,
 * a(code) when set-up finishes (0 = ready).
 */
public interface d_2 {
    void a();

    void a(int responseCode);
}
