// Stand-in for the IronSource ad SDK (not served by any registry): the members the app calls, under
// the obfuscated names it calls them by. No ad ever loads.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;

public class IntegrationHelper {
    /**
     * Empty; the SDK logs checks.
     */
    public static void validateIntegration(Activity activity) {
    }
}
