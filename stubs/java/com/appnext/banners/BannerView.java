// Stand-in for the Appnext ad SDK (not served by any registry): the members the app calls. No ad
// ever loads.
package com.appnext.banners;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {
    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing, whereas the SDK's view requests and shows a banner.
     */
    public void loadAd(BannerAdRequest request) {
    }
}
