/*
 * Binds each AppsModel in a shared list to an item_junk row, putting the model's size value in the
 * text view and its drawable in the image view. RecyclerView asks getItemCount for the row count,
 * inflates rows through onCreateViewHolder with the stored context, then fills each one by
 * position in onBindViewHolder.
 */
package com.lorvono.easy.click.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.easy.click.R;
import com.lorvono.easy.click.model.AppsModel;

import java.util.List;

public class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.AppViewHolder> {
    private Context context;

    /**
     * Held by reference, so edits made through this field show only after the adapter is notified,
     * and every bound position must be a valid index into it.
     */
    public List<AppsModel> apps;

    public class AppViewHolder extends RecyclerView.ViewHolder {
        ImageView appIcon;
        public TextView appText;

        AppViewHolder(View view) {
            super(view);
            this.appText = view.findViewById(R.id.apptext);
            this.appIcon = view.findViewById(R.id.appimage);
        }
    }

    public AppsAdapter(Context context, List<AppsModel> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        AppsModel app = this.apps.get(position);
        holder.appText.setText(app.getSize());
        holder.appIcon.setImageDrawable(app.getImage());
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_junk, parent, false));
    }

    @Override
    public int getItemCount() {
        return this.apps.size();
    }
}
