/*
 * Declares the storage operations for SKU and purchase data: bulk inserts, clearing all purchases,
 * and LiveData views of SKUs with their purchases, of one SKU by id, and of whether a SKU has any
 * purchase.
 */
package com.lorvono.easy.click.billing;

import androidx.lifecycle.LiveData;

import com.lorvono.easy.click.purchase.PurchaseDetails;
import com.lorvono.easy.click.purchase.SkuInfo;
import com.lorvono.easy.click.purchase.BillingState;

import java.util.List;

public interface BillingDao {

    void insertPurchases(List<PurchaseDetails> purchases);

    void insertSkuDetails(List<SkuInfo> skuDetails);

    void deleteAllPurchases();

    LiveData<List<BillingState>> observeSkuDetailsWithPurchases();

    LiveData<SkuInfo> observeSkuDetails(String skuId);

    LiveData<Boolean> observePurchaseExistence(String skuId);
}
