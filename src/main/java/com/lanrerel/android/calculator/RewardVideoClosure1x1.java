/*
 * Handles full-screen events of a RewardVideo's rewarded ad. After dismissal it shows the success
 * text and schedules the redirect if the user was rewarded; otherwise it closes the activity.
 */
package com.lanrerel.android.calculator;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class RewardVideoClosure1x1 extends FullScreenContentCallback {
        final RewardVideo rewardVideo;

        RewardVideoClosure1x1(RewardVideo outerClass) {
            rewardVideo = outerClass;
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            // Called when fullscreen content is dismissed.
            rewardVideo.mRewardedAd = null;
            // On the success path the message stays for 5 s before the type 3 redirect, and
            // showmessage tells a back press to leave out the reward extra.
            if (rewardVideo.rewarded) {
                rewardVideo.tv.setText(rewardVideo.getMyString(R.string.reward_ad_success));
                rewardVideo.showmessage = true;
                rewardVideo.startTimer(3, 5000);
            } else {
                rewardVideo.finish();
            }
        }

        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
            // Called when fullscreen content failed to show.
        }

        /**
         * Drops the ad reference as soon as the ad shows, so a later type 1 step finds null.
         */
        @Override
        public void onAdShowedFullScreenContent() {
            // Called when fullscreen content is shown.
            rewardVideo.mRewardedAd = null;
        }
    }
