// Stand-in for the Appodeal ad service, which is not rebuilt here: no ad is fetched or shown. A rewarded video
// counts as loaded only after load(); show() of a loaded one runs the callbacks as a watched, rewarded video would.
package com.appodeal.ads;

import android.app.Activity;

public final class Appodeal {
    public static final int REWARDED_VIDEO = 128;
    private static boolean loaded;
    private static RewardedVideoCallbacks callbacks;

    private Appodeal() {
    }

    public static void load() {
        loaded = true;
        if (callbacks != null) {
            callbacks.onRewardedVideoLoaded(false);
        }
    }

    public static boolean isLoaded(int adTypes) {
        return loaded && (adTypes & REWARDED_VIDEO) != 0;
    }

    public static void setRewardedVideoCallbacks(RewardedVideoCallbacks rewardedVideoCallbacks) {
        callbacks = rewardedVideoCallbacks;
    }

    public static void show(Activity activity, int adTypes) {
        if (!isLoaded(adTypes)) {
            return;
        }
        loaded = false;
        if (callbacks != null) {
            callbacks.onRewardedVideoShown();
            callbacks.onRewardedVideoFinished(1, "bonus");
            callbacks.onRewardedVideoClosed(true);
        }
    }
}
