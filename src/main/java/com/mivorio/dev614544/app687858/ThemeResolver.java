package com.mivorio.dev614544.app687858;

import android.app.Activity;
import android.content.pm.PackageManager;

public final class ThemeResolver {
    private ThemeResolver() {
    }

    /**
     * The theme resource id of the activity, from its manifest entry or else the application's.
     */
    public static int resolve(Activity activity) {
        try {
            return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            return activity.getApplicationInfo().theme;
        }
    }
}
