/*
 * Binds a native install ad to its inflated view by filling only the headline text.
 */
package com.movie.downloader.yu.torrent;

import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

/**
 * Puts a loaded native install ad into its view (native_ad_layout).
 */
public class NativeAdHelper {

    public static void populateAppInstallAdView(NativeAppInstallAdView adView, NativeAppInstallAd ad) {
        TextView headline = adView.findViewById(R.id.ad_headline);
        headline.setText(ad.getHeadline());
        // The headline view is registered before setNativeAd, so the ad is bound with that view as
        // its asset.
        adView.setHeadlineView(headline);
        adView.setNativeAd(ad);
    }
}
