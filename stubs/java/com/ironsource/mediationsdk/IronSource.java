// Stand-in for the IronSource ad SDK (not served by any registry): the members the app calls, under
// the obfuscated names it calls them by. No ad ever loads.
package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.c.h_2;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

public class IronSource {
    public enum AD_UNIT { OFFERWALL, INTERSTITIAL, REWARDED_VIDEO, BANNER }

    /** Initialises the SDK for the given units. */
    public static void a(Activity activity, String appKey, AD_UNIT... units) {
    }

    /** Network state tracking. */
    public static void a(boolean track) {
    }

    /** Activity resumed. */
    public static void a(Activity activity) {
    }

    /** Activity paused. */
    public static void b(Activity activity) {
    }

    /** Loads an interstitial: none is ever available. */
    public static void a() {
    }

    /** Shows the interstitial. */
    public static void b() {
    }

    /** Whether an interstitial is ready. */
    public static boolean c() {
        return false;
    }

    /**
     * Drops the listener, so no callback ever fires, unlike the SDK.
     */
    public static void setInterstitialListener(InterstitialListener listener) {
    }

    /**
     * Ignores size, which the SDK applies to the banner.
     */
    public static IronSourceBannerLayout createBanner(Activity activity, h_2 size) {
        return new IronSourceBannerLayout(activity);
    }

    /** Loads a banner: none is ever available. */
    public static void a(IronSourceBannerLayout banner) {
    }
}
