/*
 * Robolectric tests of the store link that Market211361.runIntent opens: which URI starts, in what
 * order the fallbacks are tried, and when a toast appears instead. Each test sets whether Google's
 * store package is installed, the manufacturer, and which links some activity resolves.
 * checkActivities(true) makes a start that no activity resolves throw ActivityNotFoundException,
 * as on a device, so the fallback paths are reached.
 */
package com.mivorio.dev614544.app687858;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MarketTest {
    private static final String ID = "com.mivorio.dev614544.app687858";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void checkActivities() {
        // Without this, the shadow records every started intent whether or not anything handles
        // it.
        shadowOf(app).checkActivities(true);
    }

    private void installGoogleStore() {
        // A package named com.android.vending makes DeviceCheck.isAlternativeStore() return false.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
    }

    private void handle(String link) {
        // Registers a made-up activity that resolves ACTION_VIEW of link, so starting that link
        // succeeds even under checkActivities.
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "org.example.store";
        handler.activityInfo.name = "org.example.store.Viewer";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), handler);
    }

    /** Runs the store link from a context whose sublink resource reads as given. */
    private void runIntent(final String sublink) {
        // Resources that return the given value for the sublink string only and defer every other
        // lookup to the app's resources.
        final Resources resources = new Resources(app.getAssets(), app.getResources().getDisplayMetrics(), app.getResources().getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.Market211361_sublink ? sublink : super.getString(id);
            }
        };
        // getApplicationContext returns the wrapper itself, so a switch to the application context
        // still sees the replaced resources.
        new Market211361().runIntent(new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public Resources getResources() {
                return resources;
            }
        });
    }

    private String opened() {
        // Takes and removes the next recorded start; the result is null when nothing has started
        // since the last call.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getDataString();
    }

    @Test
    public void googleStoreOpensMarketLinkElseWebPageElseToast() {
        installGoogleStore();
        handle("market://details?id=" + ID);
        new Market211361().runIntent(app);
        assertEquals("market://details?id=" + ID, opened());

        // Removing the market handler leaves only the web page, so the http store link opens as
        // the fallback.
        shadowOf(app.getPackageManager()).removeResolveInfosForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ID)), "org.example.store");
        handle("http://play.google.com/store/apps/details?id=" + ID);
        new Market211361().runIntent(app);
        assertEquals("http://play.google.com/store/apps/details?id=" + ID, opened());

        // Neither link resolves for this other package, so no start is recorded and the toast text
        // appears.
        runIntent("details?id=org.example.none");
        assertNull(opened());
        assertEquals("Unable to open the store page", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void developerSublinkFallsBackToHttps() {
        installGoogleStore();
        handle("https://play.google.com/store/apps/dev?id=42");
        runIntent("dev?id=42");
        assertEquals("https://play.google.com/store/apps/dev?id=42", opened());
    }

    @Test
    public void amazonDeviceOpensAmazonStoreElseItsWebPage() {
        // The manufacturer "Amazon" makes DeviceCheck.isAmazonStore() true, and getAmazonAppId
        // turns details?id=PKG into android?p=PKG.
        ShadowBuild.setManufacturer("Amazon");
        handle("amzn://apps/android?p=" + ID);
        new Market211361().runIntent(app);
        assertEquals("amzn://apps/android?p=" + ID, opened());

        handle("http://www.amazon.com/gp/mas/dl/android?p=org.example.other");
        runIntent("details?id=org.example.other");
        assertEquals("http://www.amazon.com/gp/mas/dl/android?p=org.example.other", opened());

        // dev?id=42 has no details?id= prefix, and for such a sublink getAmazonAppId returns an
        // empty id.
        runIntent("dev?id=42");
        assertNull(opened());
        assertEquals("Unable to open the store page", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutGoogleStoreOnlyAHandledMarketLinkOpens() {
        // With no store package and no resolving activity, nothing starts, and unlike the Google
        // case no toast appears.
        new Market211361().runIntent(app);
        assertNull(opened());
        assertEquals(0, ShadowToast.shownToastCount());

        handle("market://details?id=" + ID);
        new Market211361().runIntent(app);
        assertEquals("market://details?id=" + ID, opened());
    }
}
