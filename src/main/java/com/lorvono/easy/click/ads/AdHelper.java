/*
 * Eager singleton that builds a default AdRequest, starts loading it into the given AdView, then
 * attaches the listener and returns that same view to the caller.
 */
package com.lorvono.easy.click.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class AdHelper {
    private static final AdHelper instance = new AdHelper();

    private AdHelper() {

    }

    public static AdHelper getInstance() {
        return instance;
    }

    public void init(Context context) {

    }


    public AdView loadAd(AdView adView, AdListener listener) {
        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);
        adView.setAdListener(listener);
        return adView;
    }
}
