/*
 * Pairs a SkuDetails with a subscribed flag; the one-argument constructor leaves sku null, so
 * getSku() returns null until setSku runs.
 */
package com.lorvono.easy.click.model;

import com.android.billingclient.api.SkuDetails;

public class SubscribeModel {

    private boolean isSubscribe;
    private SkuDetails sku;

    public SkuDetails getSku() {
        return sku;
    }

    public boolean isSubscribe() {
        return isSubscribe;
    }
    public void setSku(SkuDetails sku) {
        this.sku = sku;
    }

    public void setSubscribe(boolean subscribe) {
        isSubscribe = subscribe;
    }

    public SubscribeModel(boolean isSubscribe) {
        this.isSubscribe = isSubscribe;
    }

    public SubscribeModel(SkuDetails sku, boolean isSubscribe) {
        this.sku = sku;
        this.isSubscribe = isSubscribe;
    }

}
