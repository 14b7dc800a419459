/*
 * Wraps a Play Billing client. On construction it connects, loads product details for the
 * subscription and in-app SKUs into the Room database, and reloads owned purchases. Purchase
 * lists, whether from a query or from the client's onPurchasesUpdated callback, go through
 * processPurchases. That method records purchased items and saves them, then consumes the
 * one_apple item and acknowledges every other one. Every client call is wrapped in a Runnable and
 * handed to executeWhenConnected, which runs it at once or after a new connection succeeds. The
 * isConnected flag, the purchases list and the consumedTokens set are shared by all these
 * callbacks.
 */
package com.lorvono.easy.click.purchase;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.lorvono.easy.click.R;
import com.lorvono.easy.click.database.AppDatabase;
import com.lorvono.easy.click.utils.MessageUtils;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BillingManager implements PurchasesUpdatedListener {
    private static Runnable purchaseCallback;
    private static final String TAG = "BillingManager";

    /**
     * Built once in the constructor; destroy() sets it to null after ending a ready connection.
     */
    private BillingClient billingClient;
    private Context context;
    /**
     * Set true only when setup finishes with OK, and false when the service disconnects;
     * executeWhenConnected reads it to decide whether to connect first.
     */
    private boolean isConnected;
    /**
     * Items in PURCHASED state handled since queryPurchases last cleared the list; savePurchases
     * writes this list, not the incoming batch.
     */
    private final List<Purchase> purchases = new ArrayList<>();
    /**
     * Created on first use; it holds every token already sent to consumeAsync by this manager, so
     * a token reported again is not consumed twice.
     */
    private Set<String> consumedTokens;
    private BillingErrorListener errorListener;

    /**
     * enablePendingPurchases lets the client report PENDING purchases, which processPurchases
     * logs, and this instance is registered as the purchase listener. Connecting starts before the
     * constructor returns, so the error listener must already be usable.
     */
    public BillingManager(Context ctx, BillingErrorListener errorListener) {
        this.context = ctx;
        this.errorListener = errorListener;
        MessageUtils.logDebug(TAG, "Creating Billing client.");
        BillingClient.Builder builder = BillingClient.newBuilder(ctx);
        builder.enablePendingPurchases();
        builder.setListener(this);
        billingClient = builder.build();
        connectToPlayBillingService();
    }

    /**
     * Sets the Paper "Subscribe" flag to true for any purchased item, whatever its SKU, records
     * the item, and runs purchaseCallback if one is set.
     */
    private void handlePurchase(Purchase purchase){
        MessageUtils.logDebug(TAG, "Got a purchase: " + purchase);
        Paper.book().write("Subscribe", true);
        purchases.add(purchase);
        // Copied into a local so that the null check and the call use the same value.
        Runnable run = purchaseCallback;
        if (run != null) {
            run.run();
        }
    }

    /**
     * Asks the client about the "subscriptions" feature. A non-OK answer also sends
     * err_subscription_not_supported to the error listener, so every call on an unsupported device
     * produces a user-facing error.
     */
    private boolean areSubscriptionsSupported() {
        if (billingClient == null) {
            MessageUtils.logDebug(TAG, "Billing client was null and quitting");
            return false;
        }
        BillingResult billingResult = billingClient.isFeatureSupported("subscriptions");
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            MessageUtils.logDebug(TAG, "areSubscriptionsSupported() got an error response: " + billingResult.getResponseCode());
            errorListener.onBillingError(context.getString(R.string.err_subscription_not_supported));
        }
        return billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Does nothing when the client is already ready. Otherwise it connects and, on success, queues
     * the SKU detail load and then the purchase reload; handleBillingResult calls this again on
     * SERVICE_DISCONNECTED.
     */
    private void connectToPlayBillingService() {
        MessageUtils.logDebug(TAG, "connectToPlayBillingService");
        if (!billingClient.isReady()) {
            startConnection(() -> {
                MessageUtils.logDebug(TAG, "Setup successful. Querying inventory.");
                querySkuDetails();
                queryPurchases();
            });
        }
    }

    /**
     * Clears the purchases list, then reads the cached in-app purchases. When subscriptions are
     * supported and that query returns OK, the subscription purchases are appended to the in-app
     * list before processing. Example: two in-app purchases and one subscription give a single
     * list of three.
     */
    private void queryPurchases() {
        Runnable queryToExecute = () -> {
            purchases.clear();
            Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);

            if (areSubscriptionsSupported()) {
                Purchase.PurchasesResult subscriptionResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
                MessageUtils.logDebug(TAG, "Querying subscriptions result code: "
                        + subscriptionResult.getResponseCode() + " res: " + subscriptionResult.getPurchasesList().size());
                if (subscriptionResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    purchasesResult.getPurchasesList().addAll(subscriptionResult.getPurchasesList());
                } else {
                    MessageUtils.logDebug(TAG, "Got an error response trying to query subscription purchases");
                }


            } else {
                // The in-app response code is checked only on this branch, and its list is
                // processed either way.
                if (purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    MessageUtils.logDebug(TAG, "Skipped subscription purchases query since they are not supported");
                } else {
                    MessageUtils.logDebug(TAG, "queryPurchases() got an error response code: " +
                            purchasesResult.getResponseCode());
                }
            }

            MessageUtils.logDebug(TAG, "Local Query Purchase List Size: " + purchasesResult.getPurchasesList().size());
            processPurchases(purchasesResult.getPurchasesList());

        };

        executeWhenConnected(queryToExecute);
    }

    /**
     * Runs the subscription query first; its completion runnable starts the in-app query. Both
     * fill the same map, so the in-app response, which has no follow-up, saves the union. Example:
     * one subscription SKU and two in-app SKUs found give three saved rows.
     */
    private void querySkuDetails() {
        Map<String, SkuDetails> skuDetailsList = new HashMap<>();


        List<String> skuListSubs = SkuLists.getSkuList(BillingClient.SkuType.SUBS);
        SkuDetailsParams.Builder paramsSubs = SkuDetailsParams.newBuilder();
        paramsSubs.setSkusList(skuListSubs);
        paramsSubs.setType(BillingClient.SkuType.SUBS);

        Runnable queryRequestSubs = () -> {
            List<String> skuListInApp = SkuLists.getSkuList(BillingClient.SkuType.INAPP);
            SkuDetailsParams.Builder paramsInApp = SkuDetailsParams.newBuilder();
            paramsInApp.setSkusList(skuListInApp);
            paramsInApp.setType(BillingClient.SkuType.INAPP);
            querySkuDetailsAsync(skuDetailsList, paramsInApp, BillingClient.SkuType.INAPP, null);
        };

        querySkuDetailsAsync(skuDetailsList, paramsSubs, BillingClient.SkuType.SUBS, queryRequestSubs);
    }

    /**
     * Acknowledges by purchase token. The result is only logged, so a failed acknowledgement is
     * not retried here.
     */
    private void acknowledgePurchase(Purchase purchase){
        Runnable queryCall = () -> {
            AcknowledgePurchaseParams.Builder acknowledgePurchaseParams =
                    AcknowledgePurchaseParams
                            .newBuilder().setPurchaseToken(purchase.getPurchaseToken());
            AcknowledgePurchaseParams ackPurchase = acknowledgePurchaseParams.build();

            billingClient.acknowledgePurchase(ackPurchase, billingResult -> {
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    MessageUtils.logDebug(TAG, "onAcknowledgePurchaseResponse: " + billingResult.getResponseCode());
                } else {
                    MessageUtils.logDebug(TAG, "onAcknowledgePurchaseResponse: "+ billingResult.getDebugMessage());
                }
            });

        };
        executeWhenConnected(queryCall);
    }

    /**
     * Maps a response code to a log line. Only SERVICE_DISCONNECTED and SERVICE_UNAVAILABLE reach
     * the error listener; SERVICE_DISCONNECTED also reconnects, and ITEM_ALREADY_OWNED reloads
     * purchases.
     */
    private void handleBillingResult(BillingResult billingResult) {
        int response = billingResult.getResponseCode();
        switch (response) {
            case BillingClient.BillingResponseCode.OK:
                MessageUtils.logDebug(TAG, "Setup successful!");
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                errorListener.onBillingError(context.getString(R.string.err_service_disconnected));
                connectToPlayBillingService();
                break;
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                MessageUtils.logDebug(TAG, "Billing feature is not supported on your device");
                break;
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                MessageUtils.logDebug(TAG, "Billing unavailable. Make sure your Google Play app is setup correctly");
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                MessageUtils.logDebug(TAG, "User has cancelled Purchase!");
                break;
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                errorListener.onBillingError(context.getString(R.string.err_no_internet));
                break;
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                MessageUtils.logDebug(TAG, "Billing service timeout occurred");
                break;
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                MessageUtils.logDebug(TAG, "Failure to consume since item is not owned");
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                MessageUtils.logDebug(TAG, "Failure to purchase since item is already owned");
                // Reloading owned purchases sends the already-owned item through processPurchases
                // again.
                queryPurchases();
                break;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                MessageUtils.logDebug(TAG, "Product is not available for purchase");
                break;
            case BillingClient.BillingResponseCode.ERROR:
                MessageUtils.logDebug(TAG, "fatal error during API action");
                break;
            default:
                MessageUtils.logDebug(TAG, "Billing unavailable. Please check your device");
                break;
        }
    }



    /**
     * Copies each Purchase into a PurchaseDetails and writes the rows on a new thread, keeping the
     * Room call off the caller's thread. An empty list deletes every stored purchase instead of
     * inserting nothing, so the table follows the latest list.
     */
    private void savePurchases(List<Purchase> list) {
        List<PurchaseDetails> items = new ArrayList<>();
        PurchaseDetails item;
        for (Purchase p : list) {
            item = new PurchaseDetails();
            item.purchaseToken = p.getPurchaseToken();
            item.orderId = p.getOrderId();
            item.sku = p.getSku();
            item.purchaseTime = p.getPurchaseTime();
            items.add(item);
        }
        if (list.size() == 0) {
            Thread thread = new Thread(() ->
                    AppDatabase.getInstance(context).billingDao().deleteAllPurchases());
            thread.start();
        } else {
            Thread thread = new Thread(() ->
                    AppDatabase.getInstance(context).billingDao().insertPurchases(items));
            thread.start();
        }
    }

    /**
     * An OK result that arrives with a null list goes to handleBillingResult, which only logs it.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        MessageUtils.logDebug(TAG, "onPurchasesUpdate() responseCode: " + billingResult.getResponseCode());
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK &&
                purchases != null) {
            processPurchases(purchases);
        } else {
            handleBillingResult(billingResult);
        }
    }

    /**
     * On OK, executeOnSuccess runs before handleBillingResult logs the result. A non-OK result
     * skips the runnable, so queued work is dropped, and for SERVICE_DISCONNECTED
     * handleBillingResult tries to connect again.
     */
    private void startConnection(Runnable executeOnSuccess) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                MessageUtils.logDebug(TAG, "Setup finished");
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Logged before the assignment, so this shows the previous value of the flag.
                    MessageUtils.logDebug(TAG, "isServiceConnected: " + isConnected);
                    isConnected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                }
                handleBillingResult(billingResult);
            }

            @Override
            public void onBillingServiceDisconnected() {
                isConnected = false;
            }
        });
    }



    /**
     * Turns each non-null SkuDetails into a SkuInfo, storing any type other than SUBS as INAPP,
     * and inserts the rows on a separate thread.
     */
    private void saveSkuDetails(Map<String, SkuDetails> skuDetails) {
        List<SkuInfo> items = new ArrayList<>();
        SkuInfo item;
        SkuDetails sku;
        for (String k : skuDetails.keySet()) {
            sku = skuDetails.get(k);
            if (sku != null) {
                item = new SkuInfo();
                item.skuId = sku.getSku();
                item.skuType = sku.getType().equals(BillingClient.SkuType.SUBS) ?
                        BillingClient.SkuType.SUBS :
                        BillingClient.SkuType.INAPP;
                item.skuPrice = sku.getPrice();
                item.originalJson = sku.getOriginalJson();
                items.add(item);
            }
        }
        Thread thread = new Thread(() ->
                AppDatabase.getInstance(context).billingDao().insertSkuDetails(items));
        thread.start();
    }

    /**
     * Works in two passes. The first records PURCHASED items and saves the accumulated list. The
     * second consumes every one_apple purchase and acknowledges all others, without checking
     * purchase state.
     */
    private void processPurchases(List<Purchase> purchases) {
        if (purchases.size() > 0)
            MessageUtils.logDebug(TAG,
                    "purchase list size: " + purchases.size());


        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                handlePurchase(purchase);
            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                MessageUtils.logDebug(TAG,
                        "Received a pending purchase of SKU: " + purchase.getSku());
            }
        }
        // Passes this.purchases rather than the argument. After onPurchasesUpdated, the saved rows
        // therefore include items kept from earlier batches; if none were recorded, savePurchases
        // deletes all rows.
        savePurchases(this.purchases);


        for (Purchase purchase : purchases) {
            // one_apple is consumed so that it can be bought again; every other SKU is
            // acknowledged instead.
            if (purchase.getSku().equals("one_apple")) {
                consumePurchase(purchase);
            } else {
                acknowledgePurchase(purchase);
            }
        }
    }

    /**
     * Runs at once when isConnected is true. Otherwise the runnable becomes the success action of
     * a new startConnection, so it runs only after setup returns OK and is dropped on failure.
     */
    private void executeWhenConnected(Runnable executeOnConnectionSuccess) {
        if (isConnected) {
            executeOnConnectionSuccess.run();
        } else
            startConnection(executeOnConnectionSuccess);
    }

    private void consumePurchase(Purchase purchase) {
        // weak check to make sure we're not already in the process of consuming this one
        if (consumedTokens == null) {
            consumedTokens = new HashSet<>();
        } else if (consumedTokens.contains(purchase.getPurchaseToken())) {
            MessageUtils.logDebug(TAG, "Token was already scheduled to be consumed - skipping...");
            return;
        }
        // The token is added before the async call, so a second report that arrives before the
        // response comes back is still skipped.
        consumedTokens.add(purchase.getPurchaseToken());

        ConsumeResponseListener listener = (billingResult, outToken) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                MessageUtils.logDebug(TAG, "onConsumeResponse, Purchase Token: " + outToken);
            } else {
                MessageUtils.logDebug(TAG, "onConsumeResponse: " + billingResult.getDebugMessage());
            }
        };

        Runnable runnable = () -> {
            ConsumeParams.Builder consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken());
            billingClient.consumeAsync(consumeParams.build(), listener);
        };
        executeWhenConnected(runnable);
    }


    /**
     * Queues the query through executeWhenConnected. The response merges the SKUs it found into
     * the shared map keyed by SKU id, so a duplicate id keeps the later entry. A non-null
     * onQueryComplete chains the next query. With null, this is the last step: the map is saved,
     * or err_no_sku is logged if it is empty.
     */
    private void querySkuDetailsAsync(Map<String, SkuDetails> skuDetailsList, SkuDetailsParams.Builder paramsInApp,
                                      String skuType, Runnable onQueryComplete) {
        Runnable queryRequest = () -> billingClient.querySkuDetailsAsync(paramsInApp.build(), (billingResult, list) -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                MessageUtils.logDebug(TAG, "Unsuccessful query for type: "
                        + skuType + ". Error code: " + billingResult.getResponseCode());
            } else if (list != null && list.size() > 0) {
                for (SkuDetails details : list) {
                    skuDetailsList.put(details.getSku(), details);
                }
            }

            if (onQueryComplete != null) {
                onQueryComplete.run();
            } else {
                if (skuDetailsList.size() == 0){
                    MessageUtils.logDebug(TAG, "sku error: " + context.getString(R.string.err_no_sku));
                } else {
                    MessageUtils.logDebug(TAG, "storing sku list locally");
                    saveSkuDetails(skuDetailsList);
                }
            }
        });
        executeWhenConnected(queryRequest);
    }


    /**
     * Launches only when subscriptions are supported, whatever kind of SkuDetails is passed; the
     * outcome arrives later through onPurchasesUpdated.
     */
    public void launchPurchaseFlow(Activity activity, SkuDetails skuDetails) {
        if (areSubscriptionsSupported()) {
            Runnable purchaseFlowRequest = () -> {
                MessageUtils.logDebug(TAG, "Launching in-app purchase flow.");
                BillingFlowParams.Builder purchaseParams =
                        BillingFlowParams.newBuilder().setSkuDetails(skuDetails);
                BillingFlowParams params = purchaseParams.build();

                billingClient.launchBillingFlow(activity, params);
            };
            executeWhenConnected(purchaseFlowRequest);
        }
    }

    /**
     * Ends the connection and drops the client only when it is ready; a client that is not ready
     * is left in place.
     */
    public void destroy() {
        MessageUtils.logDebug(TAG, "Destroying the manager.");
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }
}
