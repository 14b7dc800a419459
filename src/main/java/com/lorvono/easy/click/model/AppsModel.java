/*
 * Holds a Drawable image and a size kept as a String; both fields start null and the setters store
 * values without checks.
 */
package com.lorvono.easy.click.model;

import android.graphics.drawable.Drawable;

public class AppsModel {

    String size;
    Drawable image;

    public Drawable getImage() {
        return image;
    }
    public void setSize(String size) {
        this.size = size;
    }

    public void setImage(Drawable image) {
        this.image = image;
    }

    public String getSize() {
        return size;
    }
}
