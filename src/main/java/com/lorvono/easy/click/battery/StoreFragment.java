/*
 * Builds the store screen when its view is created: a BillingManager that reports failures back
 * here, a list shared with StoreAdapter, and a ProductsAndPurchasesVM tied to this fragment's
 * lifecycle. Each emission of the view model's list of BillingState rebuilds every row. Each row
 * pairs its state with the same BillingManager, which onDestroy releases.
 */
package com.lorvono.easy.click.battery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.easy.click.R;
import com.lorvono.easy.click.adapter.StoreAdapter;
import com.lorvono.easy.click.model.ProductsAndPurchasesVM;
import com.lorvono.easy.click.model.StoreItemVM;
import com.lorvono.easy.click.purchase.BillingErrorListener;
import com.lorvono.easy.click.purchase.BillingManager;
import com.lorvono.easy.click.purchase.BillingState;
import com.lorvono.easy.click.utils.MessageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the stored products with their purchases; BillingManager fills the database that
 * ProductsAndPurchasesVM observes.
 */
public class StoreFragment extends Fragment implements BillingErrorListener {

    private BillingManager billingManager;
    /**
     * Cleared and refilled but never replaced, since the adapter holds this same list object.
     */
    private final List<StoreItemVM> items = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_store, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.title_fragment_store));

        // This fragment is the manager's error listener, so billing failures come back to
        // onBillingError and appear as toasts.
        billingManager = new BillingManager(getActivity(), this);

        final StoreAdapter adapter = new StoreAdapter(items);
        RecyclerView recyclerView = root.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        // Scoped to this fragment, so the view model lasts as long as the fragment; the factory
        // hands it the Application.
        ProductsAndPurchasesVM viewModel = new ViewModelProvider(this,
                ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication())).get(ProductsAndPurchasesVM.class);
        getLifecycle().addObserver(viewModel);
        // The whole list is rebuilt on each emission, so an empty list clears the screen.
        viewModel.getSkuProductsAndPurchasesList().observe(this, states -> {
            items.clear();
            for (BillingState state : states) {
                items.add(new StoreItemVM(getActivity(), billingManager, state));
            }
            // A full refresh, since every row was replaced and no per-item change is known.
            adapter.notifyDataSetChanged();
        });
        return root;
    }

    @Override
    public void onBillingError(String message) {
        MessageUtils.showToast(getContext(), message);
    }

    @Override
    public void onDestroy() {
        billingManager.destroy();
        super.onDestroy();
    }
}
