// Stand-in for the IronSource ad SDK (not served by any registry): the members the app calls, under
// the obfuscated names it calls them by. No ad ever loads.
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;

public interface InterstitialListener {
    void z();

    void a_(IronSourceError error);

    void A();

    void B();

    void C();

    void D();

    void c(IronSourceError error);
}
