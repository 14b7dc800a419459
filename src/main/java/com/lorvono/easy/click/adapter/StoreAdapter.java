/*
 * Turns each StoreItemVM into an item_store row. Binding reads the current value of the item's
 * name, description, price and purchased fields, picks the picture from the product name, and
 * wires the buy button to the item's onClick. Values are read only at bind time, so later changes
 * to an item appear only after the owner notifies the adapter.
 */
package com.lorvono.easy.click.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.easy.click.R;
import com.lorvono.easy.click.model.StoreItemVM;

import java.util.List;

/**
 * One item_store row per StoreItemVM; the buy button hands its clicks to the item. The caller's
 * list is kept by reference, so the caller notifies after changing it.
 */
public class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.StoreViewHolder> {

    private final List<StoreItemVM> items;

    public StoreAdapter(List<StoreItemVM> items) {
        this.items = items;
    }

    public static class StoreViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name, description, price, purchased;
        Button buyButton;

        /**
         * Looks up each child view once per inflated row, so binding does not search the view tree
         * again.
         */
        StoreViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.img_product);
            name = view.findViewById(R.id.tv_product_name);
            description = view.findViewById(R.id.tv_product_description);
            price = view.findViewById(R.id.tv_product_price);
            purchased = view.findViewById(R.id.tv_product_purchased);
            buyButton = view.findViewById(R.id.btn_product_buy);
        }
    }

    @Override
    public StoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent only supplies
        // layout params.
        return new StoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store, parent, false));
    }

    @Override
    public void onBindViewHolder(StoreViewHolder holder, int position) {
        StoreItemVM item = items.get(position);
        holder.name.setText(item.skuProductName.get());
        holder.description.setText(item.skuProductDescription.get());
        holder.price.setText(item.skuProductPrice.get());
        holder.purchased.setText(item.isAlreadyPurchased.get() ? R.string.purchased : R.string.not_purchased);
        StoreItemVM.setStoreItemSrcCompat(holder.image, item.skuProductName.get());
        // Set on every bind because holders are reused; otherwise a recycled row's button would
        // still act for the item it showed before.
        holder.buyButton.setOnClickListener(item::onClick);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
