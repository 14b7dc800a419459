// Stand-in for the Play billing client's BillingClient. There is no store here, so it answers
// UNPAID: connecting succeeds, it holds no products and no purchases, and every purchase flow
// ends as cancelled by the user. Only tests may give it products or purchases (see addSkuDetails,
// addPurchase and reset); every answer is delivered synchronously.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    private static final List<SkuDetails> heldSkuDetails = new ArrayList<>();
    private static final List<HeldPurchase> heldPurchases = new ArrayList<>();

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        // The context is ignored here.
        return new Builder();
    }

    /** For tests only: makes a product (SkuDetails JSON) available to querySkuDetailsAsync. */
    public static synchronized void addSkuDetails(String json) {
        try {
            heldSkuDetails.add(new SkuDetails(json));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** For tests only: makes a purchase of the given type ("inapp" or "subs") owned. */
    public static synchronized void addPurchase(String type, Purchase purchase) {
        heldPurchases.add(new HeldPurchase(type, purchase));
    }

    /** For tests only: forgets all products and purchases given by the methods above. */
    public static synchronized void reset() {
        heldSkuDetails.clear();
        heldPurchases.clear();
    }

    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        // Answers at once on the caller's thread, whereas Play's client binds to the store service
        // and reports later.
        listener.onBillingSetupFinished(result(BillingResponseCode.OK));
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public BillingResult isFeatureSupported(String feature) {
        return "subscriptions".equals(feature)
                ? result(BillingResponseCode.OK)
                : result(BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    /**
     * Answers before returning, even when not connected, whereas Play's client reports
     * SERVICE_DISCONNECTED when not ready.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (SkuDetails details : heldSkuDetails) {
                if (params.getSkusList().contains(details.getSku())
                        && details.getType().equals(params.getType())) {
                    found.add(details);
                }
            }
        }
        listener.onSkuDetailsResponse(result(BillingResponseCode.OK), found);
    }

    /**
     * Ignores whether connected, whereas Play returns SERVICE_DISCONNECTED then.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (HeldPurchase held : heldPurchases) {
                if (held.type.equals(skuType)) {
                    found.add(held.purchase);
                }
            }
        }
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK), found);
    }

    /**
     * Ignores the activity and params and shows no purchase screen: the listener hears
     * USER_CANCELED with a null list before this returns, whereas Play opens the store's purchase
     * UI.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult cancelled = result(BillingResponseCode.USER_CANCELED);
        if (purchasesUpdatedListener != null) {
            purchasesUpdatedListener.onPurchasesUpdated(cancelled, null);
        }
        return cancelled;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    AcknowledgePurchaseResponseListener listener) {
        boolean found = false;
        synchronized (BillingClient.class) {
            for (HeldPurchase held : heldPurchases) {
                if (held.purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                    held.purchase.setAcknowledged();
                    found = true;
                    break;
                }
            }
        }
        listener.onAcknowledgePurchaseResponse(found
                ? result(BillingResponseCode.OK)
                : result(BillingResponseCode.ITEM_NOT_OWNED));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        boolean removed = false;
        synchronized (BillingClient.class) {
            Iterator<HeldPurchase> it = heldPurchases.iterator();
            while (it.hasNext()) {
                if (it.next().purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                    it.remove();
                    removed = true;
                    break;
                }
            }
        }
        listener.onConsumeResponse(removed
                ? result(BillingResponseCode.OK)
                : result(BillingResponseCode.ITEM_NOT_OWNED), params.getPurchaseToken());
    }

    private static BillingResult result(int responseCode) {
        return new BillingResult(responseCode,
                responseCode == BillingResponseCode.OK ? "" : "stand-in billing client");
    }

    private static class HeldPurchase {
        final String type;
        final Purchase purchase;

        HeldPurchase(String type, Purchase purchase) {
            this.type = type;
            this.purchase = purchase;
        }
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            // Builds with or without a listener and whether or not enablePendingPurchases was
            // called, whereas Play's build throws IllegalArgumentException when the context or
            // listener is missing.
            return new BillingClient(listener);
        }
    }
}
