/*
 * Plain record of one SKU's id, type, price and JSON, with every field starting as an empty
 * string.
 */
package com.lorvono.easy.click.purchase;

public class SkuInfo {
    public String skuId;
    public String skuType;
    public String skuPrice;
    public String originalJson;

    public SkuInfo(){
        this.skuId = "";
        this.skuType = "";
        this.skuPrice = "";
        this.originalJson = "";
    }

}
