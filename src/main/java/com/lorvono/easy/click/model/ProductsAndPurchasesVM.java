/*
 * Exposes the billing DAO's LiveData list of SKU details with purchases, fetched once in the
 * constructor and returned by the getter. As a LifecycleObserver it clears the AppDatabase
 * singleton on ON_DESTROY, which only fires for a lifecycle it has been added to.
 */
package com.lorvono.easy.click.model;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.MutableLiveData;

import com.lorvono.easy.click.purchase.BillingState;
import com.lorvono.easy.click.database.AppDatabase;

import java.util.List;

public class ProductsAndPurchasesVM extends AndroidViewModel implements LifecycleObserver {

    private LiveData<List<BillingState>> skuProductsAndPurchasesList;

    public ProductsAndPurchasesVM(Application application) {
        super(application);
        fetchFromDB();
    }

    private void fetchFromDB() {
        skuProductsAndPurchasesList = AppDatabase.getInstance((getApplication())).billingDao().observeSkuDetailsWithPurchases();
    }

    public LiveData<List<BillingState>> getSkuProductsAndPurchasesList() {
        // Falls back to an empty MutableLiveData holding no value, so callers always get a
        // non-null object to observe.
        if(skuProductsAndPurchasesList == null)
            skuProductsAndPurchasesList = new MutableLiveData<>();
        return skuProductsAndPurchasesList;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy() {
        AppDatabase.clearInstance();
    }
}
