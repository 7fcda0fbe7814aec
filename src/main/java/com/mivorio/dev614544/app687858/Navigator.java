/*
 * Starts an activity behind the shared interstitial: the start goes in as a pending action, and
 * the ad is shown only when the helper reports one pending.
 */
package com.mivorio.dev614544.app687858;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts screens through the app's interstitial gate.
 */
public final class Navigator {
    /**
     * One helper for the process, so every launch shares its state.
     */
    private static final InterstitialHelperBase interstitialHelper = new InterstitialHelper();

    private Navigator() {
    }

    public static void launch(final Activity activity, final Intent intent) {
        boolean adPending = interstitialHelper.runWhenReady(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
        if (adPending)
            interstitialHelper.showAd(activity);
    }
}
