package com.mivorio.dev614544.app687858;

import android.app.Activity;
import android.content.Intent;

/**
 * Looks up the installed apps that can set a wallpaper.
 */
public final class WallpaperHelper {
    private WallpaperHelper() {
    }

    /**
     * True when an installed activity takes ACTION_ATTACH_DATA for images ("Set as").
     */
    public static boolean isChooserSupported() {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setType("image/*");
        return isHandled(intent);
    }

    /**
     * True when an installed activity takes ACTION_SET_WALLPAPER.
     */
    public static boolean hasAlternativeHandler() {
        return isHandled(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    /**
     * Starts the ACTION_SET_WALLPAPER picker.
     */
    public static void openAlternativeHandler(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static boolean isHandled(Intent intent) {
        return !MivorioApplication.getInstance().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
