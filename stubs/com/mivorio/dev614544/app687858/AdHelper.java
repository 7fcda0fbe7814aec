/*
 * Stand-in for the ad service's per-screen helper: no ad network is reached from this build.
 */
package com.mivorio.dev614544.app687858;

import android.app.Activity;

public final class AdHelper {
    private AdHelper() {
    }

    public static AdHelper create(Activity activity) {
        return new AdHelper();
    }
}
