// Stand-in for Google Mobile Ads (not served by any registry outside Google's own repository): the
// members the app calls. No ad ever loads.
package com.google.android.gms.ads;

public class VideoOptions {
    public static class Builder {
        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
