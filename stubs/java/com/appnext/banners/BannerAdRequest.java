// Stand-in for the Appnext ad SDK (not served by any registry): the members the app calls. No ad
// ever loads.
package com.appnext.banners;

public class BannerAdRequest {
    /**
     * The value is ignored; only the chaining matches the SDK.
     */
    public BannerAdRequest setCategories(String categories) {
        return this;
    }

    public BannerAdRequest setCreativeType(String creativeType) {
        return this;
    }

    public BannerAdRequest setAutoPlay(boolean autoPlay) {
        return this;
    }

    public BannerAdRequest setMute(boolean mute) {
        return this;
    }

    public BannerAdRequest setVideoLength(String videoLength) {
        return this;
    }
}
