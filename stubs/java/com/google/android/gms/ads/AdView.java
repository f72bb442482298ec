// Stand-in for Google Mobile Ads (not served by any registry outside Google's own repository): the
// members the app calls. No ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing, whereas the real view requests and displays an ad.
     */
    public void loadAd(AdRequest request) {
    }
}
