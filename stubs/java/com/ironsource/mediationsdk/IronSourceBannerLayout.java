// Stand-in for the IronSource ad SDK (not served by any registry): the members the app calls, under
// the obfuscated names it calls them by. No ad ever loads.
package com.ironsource.mediationsdk;

import android.content.Context;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.BannerListener;

public class IronSourceBannerLayout extends FrameLayout {
    public IronSourceBannerLayout(Context context) {
        super(context);
    }

    /**
     * Drops the listener; the SDK would notify it.
     */
    public void setBannerListener(BannerListener listener) {
    }
}
