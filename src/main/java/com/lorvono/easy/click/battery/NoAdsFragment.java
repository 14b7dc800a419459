/*
 * Shows a subscription offer, or the subscribed view once subscribed. onCreateView binds the views
 * and, when attached to an activity, builds a BillingClient. Its connection callback queries the
 * subscription details, which fill the price and description and make the buy button work.
 * Purchases reported to purchaseListener go through handlePurchase, which acknowledges new ones,
 * or records an acknowledged one in Paper under "Subscribe" and refreshes the views. The manage
 * button opens the store's subscription page for this package.
 */
package com.lorvono.easy.click.battery;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.lorvono.easy.click.App;
import com.lorvono.easy.click.R;
import com.lorvono.easy.click.purchase.SkuLists;

import io.paperdb.Paper;

import java.util.List;

public class NoAdsFragment extends Fragment {

    /**
     * Built in setupBillingClient; used for the details query and the purchase flow after setup,
     * and by handlePurchase to acknowledge purchases.
     */
    private BillingClient billingClient;
    private PurchasesUpdatedListener purchaseListener;
    private Button manageButton;
    private Button buyButton;
    /**
     * First result of the details query; null until it arrives, and the buy button does nothing
     * while it is null.
     */
    private SkuDetails skuDetails;
    private List<String> skuList;
    private TextView alreadySubscribedText;
    private TextView priceText;
    private TextView descriptionText;
    private Context context;
    private View subscribedView;
    private View noSubscriptionView;


    private void setupBillingClient() {

        // Only OK results with a purchase list are handled; every other response, including
        // cancellation, is ignored.
        purchaseListener = (billingResult, purchases) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                // Nothing to do when the user cancels the purchase flow.
            }
        };

        BillingClient.Builder builder = BillingClient.newBuilder(getActivity());
        builder.setListener(purchaseListener);
        builder.enablePendingPurchases();
        billingClient = builder.build();

        // The details query runs only after setup succeeds; after a failed setup the price and
        // description stay as laid out.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    querySubscriptionDetails();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void querySubscriptionDetails() {
        SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
        // Asks for the SKUs in skuList as subscriptions; only the first returned entry is used.
        builder.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
        billingClient.querySkuDetailsAsync(builder.build(),
                (billingResult, skuDetailsList) -> {
                    if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
                        skuDetails = skuDetailsList.get(0);
                        descriptionText.setText(skuDetails.getDescription());
                        priceText.setText(skuDetails.getPrice());
                    }
                });
    }

    /**
     * Only ever shows the subscribed view; it does not switch back to the offer when
     * App.isSubscribed() is false.
     */
    void updateSubscriptionState() {
        if (App.isSubscribed()) {
            subscribedView.setVisibility(View.VISIBLE);
            noSubscriptionView.setVisibility(View.GONE);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_no_ads, container, false);
        context = container.getContext();
        AppCompatActivity app = (AppCompatActivity) getActivity();
        app.getSupportActionBar().setTitle(context.getResources().getString(R.string.title_fragment_no_ads));
        alreadySubscribedText = root.findViewById(R.id.tv_alrady_subscribe);
        manageButton = root.findViewById(R.id.btn_manage_subscribe);
        buyButton = root.findViewById(R.id.btn_product_buy);

        subscribedView = root.findViewById(R.id.subscribed);
        noSubscriptionView = root.findViewById(R.id.no_subscription);

        priceText = root.findViewById(R.id.tv_product_price);
        descriptionText = root.findViewById(R.id.skuDescriptionApi);
        skuList = SkuLists.getSkuList("test");

        // The client is built with the activity, so billing is set up only when the fragment is
        // attached.
        if (getActivity() != null) {
            setupBillingClient();
        }
        updateSubscriptionState();

        // Opens the store's subscription management page for sku noads and this app's package.
        manageButton.setOnClickListener(view -> startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/account/subscriptions?sku=" +
                        "noads" +
                        "&package=" + getActivity().getPackageName()))));

        buyButton.setOnClickListener(view -> {
            if (skuDetails != null) {
                launchBillingFlow(skuDetails);
            }
        });


        return root;
    }

    /**
     * Only PURCHASED purchases count. A new, unacknowledged purchase is acknowledged and the
     * result is only logged; the "Subscribe" flag is written only when a purchase arrives already
     * acknowledged.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder();
                builder.setPurchaseToken(purchase.getPurchaseToken());
                AcknowledgePurchaseParams acknowledgePurchaseParams = builder.build();

                billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                    Log.w("log", "handlePurchase: " + billingResult.getDebugMessage());
                });
            } else {
                Paper.book().write("Subscribe", true);
                updateSubscriptionState();
            }
        }
    }

    /**
     * Needs an attached activity to show the purchase screen; without one it does nothing.
     */
    private void launchBillingFlow(SkuDetails skuDetails) {
        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
        builder.setSkuDetails(skuDetails);
        BillingFlowParams billingFlowParams = builder.build();
        if (getActivity() != null)
            billingClient.launchBillingFlow(getActivity(), billingFlowParams);
    }

}
