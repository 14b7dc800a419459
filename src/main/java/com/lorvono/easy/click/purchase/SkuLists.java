/*
 * Returns the fixed SKU ids for a type: INAPP gives the two in-app ids, and any other type, SUBS
 * included, gives the single subscription id.
 */
package com.lorvono.easy.click.purchase;

import com.android.billingclient.api.BillingClient;

import java.util.Arrays;
import java.util.List;

public final class SkuLists {

    private static final String[] inAppSkus = {"app_premium_feature","one_apple"};
    private static final String[] subsSkus = {"noads"};

    public static List<String> getSkuList(String skuType) {
        return skuType.equals(BillingClient.SkuType.INAPP) ? Arrays.asList(inAppSkus) : Arrays.asList(subsSkus);
    }
}
