/*
 * Holds one scan result as a plain mutable bean: name, path, a size that PackageAdapter formats as
 * bytes, an icon, date text and a selection flag that PackageAdapter toggles from its checkbox.
 */
package com.lorvono.easy.click.adapter;

import android.graphics.drawable.Drawable;

public class ScanItem  {
    private String name = null;

    private String path;

    private long size = 0;

    private boolean selected;

    private Drawable icon = null;

    /**
     * Defaults to the empty string rather than null, which PackageAdapter's length check depends
     * on when no date was set.
     */
    private String date = "";

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public Drawable getIcon() {
        return icon;
    }


    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
