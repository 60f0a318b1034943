package com.media.music.utils;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Ads shared between screens, and the places in the lists where an ad may show.
 */
public class AdPlacement {
    // Places: bottom banners of the lists and the ads of their empty states.
    public static final int SONG_LIST = 1;
    public static final int ALBUM_BANNER = 2;
    public static final int GENRE_BANNER = 3;
    public static final int BOTTOM_BANNER = 4;
    public static final int EMPTY_LIST = 10;
    public static final int EMPTY_PLAYLIST = 11;
    public static final int ALBUM_EMPTY = 12;

    /** The banner shared by the activities (BaseActivity.loadBannerAd). */
    public static AdView bannerAd;
    /** The banner of the lock screen. */
    public static AdView lockScreenAd;
    /** The native ad shown at the bottom of the lists. */
    public static NativeAd nativeAd;
    public static NativeAd songListAd;

    private AdPlacement() {
    }

    /** The native ad for a place: the lists share one. */
    static NativeAd nativeAdFor(int place) {
        return place == SONG_LIST ? (songListAd != null ? songListAd : nativeAd) : nativeAd;
    }
}
