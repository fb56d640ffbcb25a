/*
 * Holds at most one interstitial ad in a static field shared with AdManagerClosure1x1. createAd
 * starts an asynchronous load with an ad unit id from string resources, and a failed load clears
 * the field. getAd returns the field as it stands, which may be null, so callers must check it.
 */
package com.lanrerel.android.calculator;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class AdManager {

    /**
     * Written from ad callbacks and read by getAd; null means no ad is ready to show.
     */
    static InterstitialAd mInterstitialAd;

    static InterstitialAd access$000() {
        return mInterstitialAd;
    }

    public static InterstitialAd getAd() {
        return mInterstitialAd;
    }

    public static void createAd(final Context context) {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(context, context.getString(2131952972), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {

                mInterstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {


            }
        });
    }


}
