/*
 * Lists the given language names as text rows: each array entry becomes one item_select_language
 * row, and the row count is the array length. The adapter only displays the names and attaches no
 * listeners to the rows.
 */
package com.lorvono.easy.click.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.easy.click.R;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {

    private Context context;

    /**
     * Not copied, so later changes to the array entries appear on the next bind; a null array
     * would make getItemCount throw.
     */
    private String[] languages;

    public LanguageAdapter(Context context, String[] languages) {
        this.context = context;
        this.languages = languages;

    }

    public class LanguageViewHolder extends RecyclerView.ViewHolder {
        TextView languageText;

        LanguageViewHolder(View itemView) {
            super(itemView);
            this.languageText = itemView.findViewById(R.id.tv_language);

        }
    }


    @Override
    public void onBindViewHolder(LanguageViewHolder holder, int position) {
        String language = this.languages[position];
        holder.languageText.setText(language);
    }


    @Override
    public int getItemCount() {
        return languages.length;
    }


    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LanguageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_select_language, parent, false));
    }
}
