/*
 * Stand-in for the ad service's interstitial: no ad network is reached from this build, so no ad
 * is ever loaded, a load fails at once and the pending action runs on that failure.
 */
package com.mivorio.dev614544.app687858;

import android.app.Activity;

public class InterstitialHelper extends InterstitialHelperBase {
    @Override
    protected int getState() {
        return AdState.ON_CLOSE_OR_FAIL;
    }

    @Override
    protected boolean isLoaded() {
        return false;
    }

    @Override
    protected boolean isLoading() {
        return false;
    }

    @Override
    protected boolean canShow() {
        return false;
    }

    @Override
    protected void load() {
        onAdFailed();
    }

    @Override
    protected boolean showAd(Activity activity) {
        return false;
    }
}
