/*
 * Full-screen ad callback that clears AdManager's shared interstitial once the ad has been shown,
 * so getAd then returns null rather than the spent ad until another is stored. Dismissal and
 * failure to show change nothing.
 */
package com.lanrerel.android.calculator;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

class AdManagerClosure1x1 extends FullScreenContentCallback
{
    final InterstitialAdLoadCallback outer;

    AdManagerClosure1x1(final InterstitialAdLoadCallback outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
    }

    @Override
    public void onAdFailedToShowFullScreenContent(final AdError adError) {
    }

    @Override
    public void onAdShowedFullScreenContent() {
        AdManager.mInterstitialAd = null;
    }
}
