package com.jaltavex.netwa.billing.client.api;

/**
 * Stand-in for the store billing client's purchase-flow parameters: the product (sku) and its type.
 */
public class e_2 {
    String sku;
    String type;

    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        private final e_2 params = new e_2();

        public Builder a(String sku) {
            params.sku = sku;
            return this;
        }

        public Builder b(String type) {
            params.type = type;
            return this;
        }

        public e_2 a() {
            return params;
        }
    }
}
