// Stand-in for Google Mobile Ads (play-services-ads is not on Maven Central): no ad ever loads.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/** Never created by the stand-in: every load reports onAdFailedToLoad. */
public abstract class RewardedAd {
    /**
     * Ignores context, adUnitId and request, which the SDK's load sends.
     */
    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        AdLoadCallback.fail(callback);
    }

    public abstract void show(Activity activity, OnUserEarnedRewardListener listener);
}
