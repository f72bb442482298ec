// Stand-in for the IronSource ad SDK (not served by any registry): the members the app calls, under
// the obfuscated names it calls them by. No ad ever loads.
package com.ironsource.c;

public class h_2 {
    public static final h_2 BANNER = new h_2();
}
