/*
 * Holds one SkuInfo and a list of PurchaseDetails, both non-null from construction.
 */
package com.lorvono.easy.click.purchase;

import java.util.ArrayList;
import java.util.List;

public class BillingState {
    public SkuInfo skuInfo;
    public List<PurchaseDetails> purchases;

    public BillingState() {
        this.skuInfo = new SkuInfo();
        this.purchases =  new ArrayList<>();
    }
}
