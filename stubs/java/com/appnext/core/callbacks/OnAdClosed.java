// Stand-in for the Appnext ad SDK (not served by any registry): the members the app calls. No ad
// ever loads.
package com.appnext.core.callbacks;

public interface OnAdClosed {
    void onAdClosed();
}
