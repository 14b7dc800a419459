/*
 * Adapts one BillingState to observable fields for a bound store row. The constructor copies the
 * SKU info and purchase list, then init() fills price, name, description and the purchased flag
 * from them. onClick on the buy button rebuilds SkuDetails from the stored JSON and hands it to
 * BillingManager to start the purchase.
 */
package com.lorvono.easy.click.model;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ObservableField;

import com.android.billingclient.api.SkuDetails;
import com.lorvono.easy.click.R;
import com.lorvono.easy.click.purchase.BillingManager;
import com.lorvono.easy.click.purchase.BillingState;
import com.lorvono.easy.click.purchase.PurchaseDetails;
import com.lorvono.easy.click.purchase.SkuInfo;
import com.lorvono.easy.click.utils.ExpiryUtils;

import java.util.List;

import org.json.JSONException;

public class StoreItemVM {

    private Context context;
    private BillingManager billingManager;
    private SkuInfo skuProductDetails;
    private List<PurchaseDetails> productPurchaseDetails;

    final public ObservableField<String> skuProductName = new ObservableField<>();
    final public ObservableField<String> skuProductDescription = new ObservableField<>();
    final public ObservableField<String> skuProductPrice = new ObservableField<>();

    final public ObservableField<Boolean> isAlreadyPurchased = new ObservableField<>();

    /**
     * billingState must have non-null skuInfo and purchases. init() reads both at once.
     */
    public StoreItemVM(Context context, BillingManager billingManager, BillingState billingState) {
        this.context = context;
        this.billingManager = billingManager;
        skuProductDetails = billingState.skuInfo;
        productPurchaseDetails = billingState.purchases;
        init();
    }

    /**
     * Only the last purchase in the list counts, and it stays active until its purchaseTime plus
     * cacheExpiryMs (300000 ms) passes: with purchaseTime 1000000 the limit is 1300000, so at
     * 1200000 the flag is true and at 1300001 false. An empty list gives false.
     */
    private void checkPopcornPurchaseStatus() {
        if(productPurchaseDetails.size() > 0){

            boolean isExpiredtime = ExpiryUtils.isExpired(productPurchaseDetails.get(productPurchaseDetails.size() - 1).purchaseTime
                    +  ExpiryUtils.cacheExpiryMs);

            if (isExpiredtime){
                isAlreadyPurchased.set(false);
            }else {
                isAlreadyPurchased.set(true);
            }

        }else {
            isAlreadyPurchased.set(false);
        }
    }

    private void init() {
        // Price text is the SKU price, a slash and the one-month string, in both branches.
        skuProductPrice.set(skuProductDetails.skuPrice + " / " + context.getString(R.string.one_month));
        // The one_apple SKU is never marked purchased and gets no description, so
        // skuProductDescription stays null for it.
        if(skuProductDetails.skuId.equals("one_apple")) {
            skuProductName.set(context.getString(R.string.one_apple));
            isAlreadyPurchased.set(false);
        }  else {
            skuProductName.set(context.getString(R.string.btn_remove_ads));
            skuProductDescription.set(context.getString(R.string.sku_description));
            checkPopcornPurchaseStatus();
        }
    }

    private void initPurchaseFlow() {
        try {
            // SkuDetails parses originalJson; on malformed JSON the exception is only printed and
            // no purchase flow starts.
            SkuDetails skuDetails = new SkuDetails(skuProductDetails.originalJson);
            // The cast needs the constructor's context to be an Activity, otherwise it throws
            // ClassCastException.
            billingManager.launchPurchaseFlow((Activity) context, skuDetails);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void setStoreItemSrcCompat(ImageView imageView, String skuProductName){
        // Calls equals on skuProductName, so a null name throws.
        if(skuProductName.equals(imageView.getContext().getString(R.string.one_apple))) {
            imageView.setImageResource(R.drawable.ic_store_item);
        } else {
            imageView.setImageResource(R.drawable.ic_store_item);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_product_buy:
                initPurchaseFlow();
                break;
        }
    }
}
