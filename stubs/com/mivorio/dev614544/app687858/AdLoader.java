/*
 * Stand-in for the ad service's banner loader: no ad network is reached from this build, so no
 * ad comes and the banner slot is hidden.
 */
package com.mivorio.dev614544.app687858;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdLoader {
    private AdLoader() {
    }

    public static void load(Activity activity, LinearLayout layout, AdConfig.Position position) {
        if (layout != null)
            layout.setVisibility(View.GONE);
    }

    public static void loadAd(Activity activity, LinearLayout layout) {
        load(activity, layout, AdConfig.Position.CONTENT);
    }

    /**
     * No banner waits for an interstitial here.
     */
    public static void onInterstitialFinished() {
    }
}
