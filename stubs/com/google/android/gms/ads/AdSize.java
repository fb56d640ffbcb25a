// Stand-in for Google Mobile Ads (play-services-ads is not on Maven Central): no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.content.res.Configuration;

public class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        boolean landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        return landscape ? getLandscapeAnchoredAdaptiveBannerAdSize(context, width) : getPortraitAnchoredAdaptiveBannerAdSize(context, width);
    }

    public static AdSize getPortraitAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return anchored(context, width);
    }

    public static AdSize getLandscapeAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return anchored(context, width);
    }

    /** An anchored banner is the given width and 15% of the screen height, kept between 50 and 90 dp. */
    private static AdSize anchored(Context context, int width) {
        int screenHeight = context.getResources().getConfiguration().screenHeightDp;
        return new AdSize(width, Math.max(50, Math.min(90, screenHeight * 15 / 100)));
    }
}
