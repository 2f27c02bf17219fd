// Stand-in for Google Play Billing: see README.md.
package com.android.billingclient.api;

public class SkuDetails {
    final String sku;
    private final String price;

    /**
     * Built from two strings here; the library parses JSON.
     */
    SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
