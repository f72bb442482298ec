// Stand-in for the Appnext ad SDK (not served by any registry): the members the app calls. No ad
// ever loads.
package com.appnext.ads.interstitial;

import android.content.Context;

import com.appnext.core.callbacks.OnAdClosed;

public class Interstitial {
    public Interstitial(Context context, String placementId) {
    }

    public void setOnAdClosedCallback(OnAdClosed onAdClosed) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        // Always false here; the real SDK reports true once an ad has loaded.
        return false;
    }

    public void showAd() {
    }
}
