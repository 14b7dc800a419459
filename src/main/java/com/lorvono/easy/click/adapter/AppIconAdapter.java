/*
 * Shows a list of apps as icons only: each AppsModel in the shared list is bound to one inflated
 * item_scan_cpu_apps row, and that row's image view receives the model's drawable. The list is
 * kept by reference, so changes to it reach the screen only after the owner notifies the adapter.
 */
package com.lorvono.easy.click.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.easy.click.R;
import com.lorvono.easy.click.model.AppsModel;

import java.util.List;

public class AppIconAdapter extends RecyclerView.Adapter<AppIconAdapter.AppIconViewHolder> {

    private Context context;
    /**
     * Public and not copied; its size sets the row count, and each bound position indexes it
     * directly.
     */
    public List<AppsModel> apps;

    public class AppIconViewHolder extends RecyclerView.ViewHolder {
        ImageView appIcon;

        AppIconViewHolder(View view) {
            super(view);
            this.appIcon = view.findViewById(R.id.appimage);
        }
    }

    public AppIconAdapter(Context context, List<AppsModel> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public void onBindViewHolder(AppIconViewHolder holder, int position) {
        AppsModel app = this.apps.get(position);
        holder.appIcon.setImageDrawable(app.getImage());

    }


    @Override
    public int getItemCount() {
        return this.apps.size();
    }

    @Override
    public AppIconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppIconViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_scan_cpu_apps, parent, false));
    }
}
