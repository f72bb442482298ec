// Stand-in for the Appnext ad SDK (not served by any registry): the members the app calls. No ad
// ever loads.
package com.appnext.base;

import android.content.Context;

public class Appnext {
    /**
     * Does nothing here, unlike the SDK.
     */
    public static void init(Context context) {
    }
}
