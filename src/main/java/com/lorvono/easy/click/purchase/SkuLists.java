package com.lorvono.easy.click.purchase;

import java.util.Arrays;
import java.util.List;

public final class SkuLists {

    private static final String[] inAppSkus = {"app_premium_feature","one_apple"};
    private static final String[] subsSkus = {"noads"};

    public static List<String> getSkuList(String s) {
        return s.equals("inapp") ? Arrays.asList(inAppSkus) : Arrays.asList(subsSkus);
    }
}
