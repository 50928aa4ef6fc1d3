/*
 * Stand-in for the billing library's purchase, under the name its callers use: a() is the order id,
 * b() the SKU, c() the purchase token.
 */
package com.android.billingclient.api;

public class h {
    private final String mOrderId;
    private final String mSku;
    private final String mToken;

    h(String orderId, String sku, String token) {
        mOrderId = orderId;
        mSku = sku;
        mToken = token;
    }

    public String a() {
        return mOrderId;
    }

    public String b() {
        return mSku;
    }

    public String c() {
        return mToken;
    }
}
