/*
 * Supplies DiffUtil with two ScanItem snapshots; setOldItems and setNewItems must both run before
 * DiffUtil.calculateDiff, since both lists start empty. Each setter copies the given list, so
 * later changes to the caller's list do not affect a diff.
 */
package com.lorvono.easy.click.utils;

import androidx.recyclerview.widget.DiffUtil;

import com.lorvono.easy.click.adapter.ScanItem;

import java.util.ArrayList;
import java.util.List;

public class ItemDiffCallback extends DiffUtil.Callback {
    private final List<ScanItem> oldItems = new ArrayList<>();
    private final List<ScanItem> newItems = new ArrayList<>();


    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        ScanItem oldItem = oldItems.get(oldItemPosition);
        ScanItem newItem = newItems.get(newItemPosition);

        // DiffUtil asks this only for pairs whose paths already match; date, size and selection
        // decide whether the row must rebind. getDate() must be non-null.
        return (oldItem.getDate().equals(newItem.getDate())) && (oldItem.getSize() == newItem.getSize()) && oldItem.isSelected() == newItem.isSelected();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        ScanItem oldItem = oldItems.get(oldItemPosition);
        ScanItem newItem = newItems.get(newItemPosition);
        return oldItem.getPath().equals(newItem.getPath());
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    @Override
    public int getOldListSize() {
        return oldItems.size();
    }

    public void setNewItems(List<ScanItem> items) {
        this.newItems.clear();
        this.newItems.addAll(items);
    }

    public void setOldItems(List<ScanItem> items) {
        this.oldItems.clear();
        this.oldItems.addAll(items);
    }
}
