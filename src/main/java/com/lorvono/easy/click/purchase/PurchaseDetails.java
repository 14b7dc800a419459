/*
 * Plain record of one purchase; its strings start empty rather than null, and purchaseTime starts
 * at zero.
 */
package com.lorvono.easy.click.purchase;

public class PurchaseDetails {
    public String orderId;
    public String sku;
    public String purchaseToken;
    public long purchaseTime;

    public PurchaseDetails(){
        this.purchaseToken = "";
        this.orderId = "";
        this.sku = "";
    }
}
