// Stand-in for Google Mobile Ads (play-services-ads is not on Maven Central): no ad ever loads.
package com.google.android.gms.ads;

public class MobileAds {
    private static float appVolume = 1.0f;

    public static void setAppVolume(float volume) {
        appVolume = volume;
    }
}
