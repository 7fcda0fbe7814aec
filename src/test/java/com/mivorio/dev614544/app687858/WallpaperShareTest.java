/*
 * Exercises the share and wallpaper actions of the gallery index and photo viewer under
 * Robolectric, driving them through context menu items chosen by group id and through options menu
 * items, then checking chooser intents, the asset content provider, the storage permission flow,
 * exported files and the media store. Helpers build a view's context menu, read assets and streams
 * into bytes, take the next chooser's inner intent and locate exported wallpaper files. Going by
 * the asserts, group 3 is share, group 1 is set as wallpaper, and storage is requested with code
 * 2.
 */
package com.mivorio.dev614544.app687858;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WallpaperShareTest {
    /**
     * Asset subfolder that holds the gallery images; provider URIs embed the same path after the
     * authority.
     */
    private static final String FOLDER = "Gallery109626/gallery_687858_614544_109626/";
    /**
     * A shared image's URI is this prefix, then FOLDER, then the file name.
     */
    private static final String PROVIDER = "content://com.mivorio.dev614544.app687858.provider.FileAssetProvider/";
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private final Application app = RuntimeEnvironment.getApplication();

    /** The context menu item of the given group that a long press on the view offers, or null. */
    private static MenuItem contextItem(View view, int groupId) {
        ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
        view.createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).getGroupId() == groupId)
                return menu.getItem(i);
        return null;
    }

    /**
     * Position is a child index among attached rows, not an adapter position, so it reaches only
     * items that are laid out.
     */
    private static View thumbnail(Gallery109626 index, int position) {
        return ((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(position);
    }

    private static View photo(Gallery109626_Content viewer) {
        return GalleryTest.page(viewer, viewer.pager.getCurrentItem()).findViewById(R.id.photo);
    }

    /**
     * Closes the given stream even when a read throws, and copies it in 8 KB chunks until read
     * returns -1.
     */
    private byte[] bytes(InputStream in) throws IOException {
        try (InputStream stream = in) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) != -1; )
                out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }

    private byte[] asset(String file) throws IOException {
        return bytes(app.getAssets().open(FOLDER + file));
    }

    /**
     * Consumes the next started activity, so successive calls check choosers in the order they
     * were started; the call fails unless that activity is a chooser with the given title, and it
     * returns the wrapped target intent.
     */
    private static Intent chooser(Activity activity, String title) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Exports go to a fixed subfolder of the public Pictures directory; a later export that finds
     * wallpaper.jpg already there goes to wallpaper1.jpg.
     */
    private static File exported(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Fire & Ice Wallpaper/" + name);
    }

    @Test
    public void shareFromIndexAndViewerHandsAssetUriThatProviderServes() throws Exception {
        Gallery109626 index = Robolectric.setupActivity(Gallery109626.class);
        // The URI asserted below shows that thumbnail 1 maps to ice_blue.jpg.
        index.onContextItemSelected(contextItem(thumbnail(index, 1), 3));
        Intent send = chooser(index, "Share using");
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(PROVIDER + FOLDER + "ice_blue.jpg", uri.toString());

        Gallery109626_Content viewer = GalleryTest.openViewer(2);
        assertTrue(shadowOf(viewer).getOptionsMenu().findItem(R.id.share).isVisible());
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        Uri viewerUri = chooser(viewer, "Share using").getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(PROVIDER + FOLDER + "ember_orange.jpg", viewerUri.toString());
        // Sharing from the photo's context menu must give the same URI as the toolbar's share
        // item.
        viewer.onContextItemSelected(contextItem(photo(viewer), 3));
        assertEquals(viewerUri, chooser(viewer, "Share using").getParcelableExtra(Intent.EXTRA_STREAM));

        ContentResolver resolver = app.getContentResolver();
        // A query on the provider returns exactly one row with the asset's display name, its byte
        // size and its MIME type.
        try (Cursor row = resolver.query(uri, null, null, null, null)) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            assertEquals("ice_blue.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(asset("ice_blue.jpg").length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
        }
        assertArrayEquals(asset("ice_blue.jpg"), bytes(resolver.openInputStream(uri)));
    }

    @Test
    public void providerReportsMissingAsset() throws Exception {
        Uri missing = Uri.parse(PROVIDER + FOLDER + "missing.jpg");
        try {
            // Closes the stream if the open succeeds, before the test fails.
            app.getContentResolver().openInputStream(missing).close();
            throw new AssertionError("opened a missing asset");
        } catch (FileNotFoundException e) {
            // The provider's exception message must name the full requested URI.
            assertEquals("Unable to open file: " + missing, e.getMessage());
        }
    }

    @Test
    public void wallpaperAsksForStorageAndGoesOnOnlyWhenGranted() throws Exception {
        Gallery109626 index = Robolectric.setupActivity(Gallery109626.class);
        index.onContextItemSelected(contextItem(thumbnail(index, 2), 1));
        // Without the grant, choosing set as wallpaper requests storage with code 2, and
        // Robolectric records that request as a started permissions activity.
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(index).getNextStartedActivity().getAction());
        // A denial starts nothing more; the later grant replays the result with the same code and
        // goes on to the export and the Set as chooser.
        index.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(index).getNextStartedActivity());

        shadowOf(app).grantPermissions(STORAGE);
        index.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_ATTACH_DATA, chooser(index, "Set as").getAction());
        // Thumbnail 2 exports ember_orange.jpg byte for byte.
        assertArrayEquals(asset("ember_orange.jpg"), bytes(new FileInputStream(exported("wallpaper.jpg"))));
    }

    @Test
    public void rationaleDialogRequestsStorageOnPositiveButton() {
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        Gallery109626_Content viewer = GalleryTest.openViewer(0);
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // When a rationale is due, the viewer first shows an explanation dialog and asks for the
        // permission only after the positive button; the looper is idled so the click's work runs.
        assertEquals(app.getString(R.string.file_save_permission_request),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(viewer).getLastRequestedPermission());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
    }

    @Test
    public void grantedWallpaperExportsScansAndOffersSetAs() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        Gallery109626 index = Robolectric.setupActivity(Gallery109626.class);
        index.onContextItemSelected(contextItem(thumbnail(index, 0), 1));
        Intent attach = chooser(index, "Set as");
        assertEquals("image/*", attach.getType());
        File first = exported("wallpaper.jpg");
        assertArrayEquals(asset("fire_red.jpg"), bytes(new FileInputStream(first)));
        // The first export finds no media store row, so one row is inserted whose DATA column is
        // the file's absolute path, and the Set as intent points into the external images table.
        assertEquals(first.getAbsolutePath(), shadowOf(app.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.MediaColumns.DATA));
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        // A media scanner broadcast is also sent for the exported file's path.
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(first.getAbsolutePath(), scan.getData().getPath());

        // The media store knows the next file already: its row is used and none is inserted.
        shadowOf(app.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String column) { return 0; }
            @Override public int getInt(int column) { return 7; }
            @Override public void close() { }
        });
        Gallery109626_Content viewer = GalleryTest.openViewer(3);
        viewer.onContextItemSelected(contextItem(photo(viewer), 1));
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/7", chooser(viewer, "Set as").getData().toString());
        // wallpaper.jpg is left from the first export, so frost_teal.jpg goes to wallpaper1.jpg.
        assertArrayEquals(asset("frost_teal.jpg"), bytes(new FileInputStream(exported("wallpaper1.jpg"))));
        // Still one insert: the second export reused the existing row instead of adding one.
        assertEquals(1, shadowOf(app.getContentResolver()).getInsertStatements().size());
    }

    @Test
    public void withoutSetAsTargetThePickerOpensElseWallpaperIsSetDirectly() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // With activity checks on, Robolectric starts an intent only if some activity resolves it,
        // so the registered picker is the only target for ACTION_SET_WALLPAPER.
        shadowOf(app).checkActivities(true);
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "org.example.picker";
        picker.activityInfo.name = "org.example.picker.Picker";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        Gallery109626_Content viewer = GalleryTest.openViewer(1);
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        // With a picker registered and no Set as target, the viewer opens the wallpaper picker.
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(viewer).getNextStartedActivity().getAction());

        shadowOf(app.getPackageManager()).removeResolveInfosForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), "org.example.picker");
        Gallery109626 index = Robolectric.setupActivity(Gallery109626.class);
        index.onContextItemSelected(contextItem(thumbnail(index, 1), 1));
        // With neither target present, nothing starts and the image is set through
        // WallpaperManager, whose stored system bitmap is then checked.
        assertNull(shadowOf(index).getNextStartedActivity());
        assertEquals(300, shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // The success toast appears only once the wallpaper changed broadcast arrives and the
        // looper runs its receiver.
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // A second broadcast brings no second toast, so one set shows one toast.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void viewerOffersNoWallpaperWhereUnsupported() throws Exception {
        // The index checks once per process: load it while wallpapers are still supported.
        Class.forName(Gallery109626.class.getName());
        shadowOf(WallpaperManager.getInstance(app)).setIsWallpaperSupported(false);
        Gallery109626_Content viewer = GalleryTest.openViewer(0);
        // The viewer then leaves out both the wallpaper menu item and the photo's wallpaper
        // context item but still offers share.
        assertNull(shadowOf(viewer).getOptionsMenu().findItem(R.id.set_as_wallpaper));
        assertNull(contextItem(photo(viewer), 1));
        assertNotNull(contextItem(photo(viewer), 3));
    }
}
