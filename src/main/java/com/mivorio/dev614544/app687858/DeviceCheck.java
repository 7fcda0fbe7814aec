package com.mivorio.dev614544.app687858;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

/**
 * Checks of the device and its store. Calls without a context use the running application.
 */
public final class DeviceCheck {
    private static final String DETAILS_PREFIX = "details?id=";

    private DeviceCheck() {
    }

    /**
     * True when this device cannot set a wallpaper.
     */
    public static boolean isWallpaperUnsupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !WallpaperManager.getInstance(MivorioApplication.getInstance()).isWallpaperSupported();
    }

    public static boolean isAmazonStore() {
        return "Amazon".equals(Build.MANUFACTURER);
    }

    /**
     * The Amazon form "android?p=PKG" of a "details?id=PKG" sublink, or "" for any other.
     */
    public static String getAmazonAppId(String sublink) {
        if (sublink.startsWith(DETAILS_PREFIX))
            return "android?p=" + sublink.substring(DETAILS_PREFIX.length());
        return "";
    }

    /**
     * True when Google's store app is not installed.
     */
    public static boolean isAlternativeStore() {
        try {
            MivorioApplication.getInstance().getPackageManager().getPackageInfo("com.android.vending", 0);
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    /**
     * The market:// link of the sublink where an installed app handles it, else "".
     */
    public static String getAlternativeStoreLink(Context context, String sublink) {
        String link = "market://" + sublink;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        if (context.getPackageManager().queryIntentActivities(intent, 0).isEmpty())
            return "";
        return link;
    }

    /**
     * Views uri, else fallbackUri, else shows a toast.
     */
    public static void openLink(Context context, String uri, String fallbackUri) {
        try {
            viewLink(context, uri);
        } catch (ActivityNotFoundException e) {
            try {
                viewLink(context, fallbackUri);
            } catch (ActivityNotFoundException e2) {
                Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private static void viewLink(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
