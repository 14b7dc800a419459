/*
 * Shows scan results as checkable rows and reports the selection to a listener. The adapter owns
 * its list of ScanItem objects, which setItems refills. Each bound row shows the name, icon, date
 * and a readable size, and its checkbox writes the checked state back into the item. After every
 * checkbox change the whole list is recounted and the total selected goes to onCountChanged, while
 * tapping a row passes the item's path to onItemClicked.
 */
package com.lorvono.easy.click.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.easy.click.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PackageAdapter extends RecyclerView.Adapter<PackageAdapter.PackageViewHolder> {
    private final List<ScanItem> items = new ArrayList<>();
    private PackageListener listener;

    public PackageAdapter(PackageListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the references into the owned list and replaces all old entries; it does not notify
     * RecyclerView, so the caller must refresh the view afterward.
     */
    public void setItems(List<ScanItem> apps) {
        items.clear();
        items.addAll(apps);
    }
    /**
     * Reports the total selected, not the change: with three items of which two are checked,
     * onCountChanged receives 2, whichever box was just toggled.
     */
    private void notifySelectionChanged() {
        int counter = 0;

        for (ScanItem sub : items) {
            if (sub.isSelected()) {
                counter++;
            }
        }

        if (listener != null) {
            listener.onCountChanged(counter);
        }
    }
    /**
     * Returns the live internal list, so edits by the caller change what the adapter binds.
     */
    public List<ScanItem> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(PackageViewHolder holder, int position) {

        if (items.get(position).getName() != null) {
            holder.nameView.setText(items.get(position).getName());
        }

        if (items.get(position).getIcon() != null) {
            holder.icon.setImageDrawable(items.get(position).getIcon());
        }

        if (items.get(position).getDate().length()>0) {
            holder.dateView.setText(items.get(position).getDate());
        }


        // The stored state is restored before this bind attaches its own checkbox listener below,
        // so the restore cannot write back into the items or trigger a recount.
        holder.checkBox.setChecked(items.get(position).isSelected());
        holder.sizeView.setText(formatSize(items.get(position).getSize()));


        holder.container.setOnClickListener(view -> {
            if (position < getItemCount()) {
                listener.onItemClicked(items.get(position).getPath());
            }
        });

        holder.checkBox.setOnCheckedChangeListener((compoundButton, b) -> {
            try
            {
                items.get(position).setSelected(b);
                notifySelectionChanged();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        });
    }

    @Override
    public PackageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(
                        R.layout.item_package,
                        parent, false);

        PackageViewHolder holder = new PackageViewHolder(view);

        return holder;
    }

    /**
     * Picks the 1024-based unit from the logarithm of the size. For 1536, log10(1536)/log10(1024)
     * is about 1.06, truncated to 1, and 1536/1024 gives "1.5 KB". For 1023 the group is 0, giving
     * "1,023 B". Zero and negative sizes return "0" with no unit.
     */
    public static String formatSize(long size) {
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    @Override
    public void onViewRecycled(PackageViewHolder holder) {
        // Detach the listener so rebinding the checkbox does not update the previous item
        holder.checkBox.setOnCheckedChangeListener(null);

        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class PackageViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView nameView, sizeView,dateView;
        CheckBox checkBox;
        View container;
        public PackageViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.packageIcon);
            nameView = itemView.findViewById(R.id.packageName);
            sizeView = itemView.findViewById(R.id.packageSize);
            dateView = itemView.findViewById(R.id.packageDate);
            checkBox = itemView.findViewById(R.id.packageCheckBox);
            container = itemView.findViewById(R.id.container);
        }

    }

    public interface PackageListener {
        void onItemClicked(String path);
        void onCountChanged(int counter);
    }
}
