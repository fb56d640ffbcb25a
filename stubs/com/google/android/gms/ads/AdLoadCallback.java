// Stand-in for Google Mobile Ads (play-services-ads is not on Maven Central): no ad ever loads.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    /** Reports the failed load the stand-in always ends in. */
    public static void fail(final AdLoadCallback<?> callback) {
        LoadAdError.post(new Runnable() {
            @Override
            public void run() {
                callback.onAdFailedToLoad(LoadAdError.noFill());
            }
        });
    }
}
