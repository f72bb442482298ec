// Stand-in for Google Mobile Ads (not served by any registry outside Google's own repository): the
// members the app calls. No ad ever loads.
package com.google.android.gms.ads.formats;

public abstract class NativeAppInstallAd {
    public abstract CharSequence getHeadline();

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
