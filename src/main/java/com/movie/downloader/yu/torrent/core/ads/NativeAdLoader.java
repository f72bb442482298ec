/*
 * Requests native install ads, using the ad unit id from the googleNativeId string resource, and
 * places each loaded ad in a caller's container. getInstance hands out one shared loader that is
 * created on first use. The loader keeps no state, so every showNativeAd call builds its own
 * AdLoader and request. Rendering goes through NativeAdHelper once the ad view has been inflated
 * and sized.
 */
package com.movie.downloader.yu.torrent.core.ads;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.movie.downloader.yu.torrent.NativeAdHelper;
import com.movie.downloader.yu.torrent.R;

/**
 * Loads native install ads into the layouts that host them.
 */
public class NativeAdLoader {

    private static NativeAdLoader instance;

    /**
     * Synchronized so that two threads making the first call together cannot create two instances.
     */
    public static synchronized NativeAdLoader getInstance() {
        if (instance == null) instance = new NativeAdLoader();
        return instance;
    }

    /**
     * Requests one ad and, when it loads, shows it in layout at the given height in dp.
     */
    public void showNativeAd(final Activity activity, Context context, final ViewGroup layout, final int size) {
        new AdLoader.Builder(context, context.getString(R.string.googleNativeId))
                .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                        NativeAppInstallAdView adView = (NativeAppInstallAdView) LayoutInflater.from(activity)
                                .inflate(R.layout.native_ad_layout, layout, false);
                        // Converts dp to pixels with the screen density: a size of 100 on a
                        // density-2.0 screen gives a height of 200 px.
                        adView.getLayoutParams().height = (int) (size * activity.getResources().getDisplayMetrics().density);
                        NativeAdHelper.populateAppInstallAdView(adView, ad);
                        // Clearing the container first means a later load replaces the ad that is
                        // shown rather than stacking a second one beside it.
                        layout.removeAllViews();
                        layout.addView(adView);
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }
}
