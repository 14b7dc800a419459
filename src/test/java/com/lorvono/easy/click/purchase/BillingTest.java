/*
 * Checks billing from the screens down to the database: the no-ads screen, the store list, error
 * reporting from BillingManager, the Room DAO, the purchased state of a store item and the SKU
 * lists. Products and purchases are registered on BillingClient before the activity starts, so the
 * app's queries at start return them. Room work crosses threads: writes run on a separate thread,
 * and LiveData results come back through the main looper. The helpers therefore poll with real
 * sleeps and idle() together.
 */
package com.lorvono.easy.click.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.lorvono.easy.click.App;
import com.lorvono.easy.click.R;
import com.lorvono.easy.click.TestSupport;
import com.lorvono.easy.click.activity.MainActivity;
import com.lorvono.easy.click.battery.StoreFragment;
import com.lorvono.easy.click.billing.BillingDao;
import com.lorvono.easy.click.database.AppDatabase;
import com.lorvono.easy.click.model.StoreItemVM;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BillingTest extends TestSupport {

    /**
     * Registers a product from a JSON string holding the productId, the type ("subs" or "inapp"),
     * the price, and a description of "About " followed by the id.
     */
    private static void product(String sku, String type, String price) {
        BillingClient.addSkuDetails("{\"productId\":\"" + sku + "\",\"type\":\"" + type + "\",\"price\":\"" + price
                + "\",\"description\":\"About " + sku + "\"}");
    }

    /**
     * Builds a Purchase from JSON with token "token-<sku>", order "order-<sku>", the given time
     * and purchaseState 0, plus an empty signature.
     */
    private static Purchase purchase(String sku, long time) throws Exception {
        return new Purchase("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"token-" + sku + "\",\"orderId\":\"order-" + sku
                + "\",\"purchaseTime\":" + time + ",\"purchaseState\":0}", "");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Runs Room's writes off the main thread, as the app does. */
    private static void inBackground(Runnable work) throws InterruptedException {
        // join() makes the writes finish before the caller goes on. Room rejects database access
        // on the main thread unless that is explicitly allowed.
        Thread thread = new Thread(work);
        thread.start();
        thread.join();
    }

    /** The next value of a Room query, computed on Room's executor and posted to the main thread. */
    private static <T> T next(LiveData<T> data) throws InterruptedException {
        // Polls up to 250 times at 20 ms each, about 5 s. The sleep gives Room's executor time to
        // run, and idle() delivers the main-thread post. If nothing arrives, values.get(0) throws
        // IndexOutOfBoundsException and the test fails.
        List<T> values = new ArrayList<>();
        data.observeForever(values::add);
        for (int i = 0; i < 250 && values.isEmpty(); i++) {
            Thread.sleep(20);
            idle(20);
        }
        return values.get(0);
    }

    /**
     * Clicking buy alone leaves the user unsubscribed. The manage button opens the Play
     * subscriptions page for sku noads and this package. After subscribe(), the subscribed view
     * replaces the offer.
     */
    @Test
    public void noAdsShowsTheSubscriptionAndAPurchaseShowsTheSubscribedView() throws Exception {
        product("noads", "subs", "$1.99");
        MainActivity activity = startMain();
        open(activity, R.id.menu_no_ads);
        assertEquals("About noads", text(activity.findViewById(R.id.no_subscription), R.id.skuDescriptionApi));
        assertEquals("$1.99", text(activity.findViewById(R.id.no_subscription), R.id.tv_product_price));
        assertEquals(View.GONE, activity.findViewById(R.id.subscribed).getVisibility());

        activity.findViewById(R.id.btn_product_buy).performClick();
        assertFalse(App.isSubscribed());
        activity.findViewById(R.id.btn_manage_subscribe).performClick();
        Intent manage = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, manage.getAction());
        assertEquals("https://play.google.com/store/account/subscriptions?sku=noads&package=com.lorvono.easy.click", manage.getDataString());

        subscribe(activity);
        open(activity, R.id.menu_no_ads);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.subscribed).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.no_subscription).getVisibility());
    }

    @Test
    public void storeListsProductsWithTheirPurchasesAndSettlesThePurchases() throws Exception {
        // Three products and two purchases exist, but the list must hold only two rows: the noads
        // item and the one_apple item.
        product("noads", "subs", "$1.99");
        product("one_apple", "inapp", "$0.99");
        product("app_premium_feature", "inapp", "$4.99");
        Purchase subscription = purchase("noads", System.currentTimeMillis());
        BillingClient.addPurchase("subs", subscription);
        BillingClient.addPurchase("inapp", purchase("one_apple", System.currentTimeMillis()));
        MainActivity activity = startMain();
        StoreFragment store = open(activity, R.id.menu_store);

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The products and the purchases reach the database from two threads: wait for both.
        for (int i = 0; i < 250 && (i < 50 || list.getChildCount() < 2); i++) {
            // At least 50 rounds (about 1 s) always run, even if two rows appear early, and at
            // most 250 rounds (about 5 s).
            Thread.sleep(20);
            idle(20);
        }
        assertEquals(2, list.getAdapter().getItemCount());
        View noAds = list.getChildAt(0);
        View apple = list.getChildAt(1);
        // Row order is not fixed, so the two views are swapped when the first row is the apple
        // item.
        if (text(noAds, R.id.tv_product_name).equals(activity.getString(R.string.one_apple))) {
            View swap = noAds;
            noAds = apple;
            apple = swap;
        }
        assertEquals(activity.getString(R.string.btn_remove_ads), text(noAds, R.id.tv_product_name));
        assertEquals(activity.getString(R.string.sku_description), text(noAds, R.id.tv_product_description));
        assertEquals("$1.99 / " + activity.getString(R.string.one_month), text(noAds, R.id.tv_product_price));
        assertEquals(activity.getString(R.string.purchased), text(noAds, R.id.tv_product_purchased));
        assertEquals(activity.getString(R.string.one_apple), text(apple, R.id.tv_product_name));
        assertEquals(activity.getString(R.string.not_purchased), text(apple, R.id.tv_product_purchased));

        // Startup settles the purchases: the subscription is acknowledged and kept, and the in-app
        // purchase no longer appears in queryPurchases.
        assertTrue(App.isSubscribed());
        assertTrue(subscription.isAcknowledged());
        BillingClient client = BillingClient.newBuilder(activity).build();
        assertTrue(client.queryPurchases("inapp").getPurchasesList().isEmpty());
        assertEquals(1, client.queryPurchases("subs").getPurchasesList().size());

        // The buy click is made first; then a billing error is passed straight to the fragment,
        // which must show it as a toast.
        apple.findViewById(R.id.btn_product_buy).performClick();
        store.onBillingError("Store error");
        assertEquals("Store error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void billingErrorsReachTheListener() {
        List<String> errors = new ArrayList<>();
        // A cancel by the user gives no message. SERVICE_UNAVAILABLE maps to the no-internet text
        // and SERVICE_DISCONNECTED to the disconnected text, in that order. A null purchase list
        // is accepted with all three codes.
        BillingManager manager = new BillingManager(app(), errors::add);
        manager.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.USER_CANCELED, ""), null);
        manager.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE, ""), null);
        manager.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, ""), null);
        assertEquals(Arrays.asList(app().getString(R.string.err_no_internet), app().getString(R.string.err_service_disconnected)), errors);
        assertFalse(App.isSubscribed());
    }

    @Test
    public void daoStoresProductsAndPurchasesAndDeletesThePurchases() throws Exception {
        // Three products and two purchases, both for noads, are written in one background run.
        BillingDao dao = AppDatabase.getInstance(app()).billingDao();
        List<SkuInfo> skus = new ArrayList<>();
        for (String id : new String[]{"noads", "one_apple", "app_premium_feature"}) {
            SkuInfo sku = new SkuInfo();
            sku.skuId = id;
            sku.skuType = "subs";
            sku.skuPrice = "$1";
            sku.originalJson = "{}";
            skus.add(sku);
        }
        List<PurchaseDetails> purchases = new ArrayList<>();
        for (String token : new String[]{"a", "b"}) {
            PurchaseDetails details = new PurchaseDetails();
            details.purchaseToken = token;
            details.orderId = "order-" + token;
            details.sku = "noads";
            details.purchaseTime = 1000;
            purchases.add(details);
        }
        inBackground(() -> {
            dao.insertSkuDetails(skus);
            dao.insertPurchases(purchases);
        });

        // The joined query leaves out app_premium_feature, gives noads both purchases and gives
        // one_apple none.
        List<BillingState> states = next(dao.observeSkuDetailsWithPurchases());
        assertEquals(2, states.size());
        for (BillingState state : states) {
            assertFalse(state.skuInfo.skuId.equals("app_premium_feature"));
            int expected = state.skuInfo.skuId.equals("noads") ? 2 : 0;
            assertEquals(expected, state.purchases.size());
            for (PurchaseDetails details : state.purchases) {
                assertEquals("noads", details.sku);
                assertEquals(1000, details.purchaseTime);
            }
        }
        // An unknown id gives null rather than an error. Existence is true only for an id with
        // purchases, and it turns false after deleteAllPurchases.
        assertEquals("$1", next(dao.observeSkuDetails("noads")).skuPrice);
        assertNull(next(dao.observeSkuDetails("missing")));
        assertTrue(next(dao.observePurchaseExistence("noads")));
        assertFalse(next(dao.observePurchaseExistence("one_apple")));

        inBackground(dao::deleteAllPurchases);
        assertFalse(next(dao.observePurchaseExistence("noads")));
    }

    @Test
    public void storeItemCountsAsPurchasedForFiveMinutes() {
        MainActivity activity = startMain();
        // Each row holds a purchase age in ms and whether that purchase should count. A
        // 4-minute-old purchase counts and a 6-minute-old one does not, so the cut-off lies
        // between them.
        long[][] cases = {{4 * 60 * 1000, 1}, {6 * 60 * 1000, 0}};
        for (long[] age : cases) {
            BillingState state = new BillingState();
            state.skuInfo.skuId = "noads";
            PurchaseDetails details = new PurchaseDetails();
            details.purchaseTime = System.currentTimeMillis() - age[0];
            state.purchases.add(details);
            assertEquals(age[1] == 1, new StoreItemVM(activity, null, state).isAlreadyPurchased.get());
        }
        // Without purchases, noads is not purchased. A fresh one_apple purchase does not count
        // either, and its description stays null.
        BillingState none = new BillingState();
        none.skuInfo.skuId = "noads";
        assertFalse(new StoreItemVM(activity, null, none).isAlreadyPurchased.get());
        BillingState apple = new BillingState();
        apple.skuInfo.skuId = "one_apple";
        apple.purchases.add(new PurchaseDetails());
        apple.purchases.get(0).purchaseTime = System.currentTimeMillis();
        StoreItemVM appleItem = new StoreItemVM(activity, null, apple);
        assertFalse(appleItem.isAlreadyPurchased.get());
        assertNull(appleItem.skuProductDescription.get());
    }

    @Test
    public void skuListsSplitInAppFromSubscriptions() {
        // inapp gives two ids in this order, and subs gives noads. Any other type, such as "test",
        // also gives the subs list.
        assertEquals(Arrays.asList("app_premium_feature", "one_apple"), SkuLists.getSkuList("inapp"));
        assertEquals(Collections.singletonList("noads"), SkuLists.getSkuList("subs"));
        assertEquals(Collections.singletonList("noads"), SkuLists.getSkuList("test"));
    }
}
