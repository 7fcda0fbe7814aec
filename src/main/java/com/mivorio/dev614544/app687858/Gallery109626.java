/*
 * Shows photos bundled in the app's assets as a thumbnail grid, opens a detail screen when one is
 * tapped, and offers a long-press menu to set a photo as wallpaper or share it. onCreate sizes the
 * thumbnails from the display and hands them to PhotoAdapter, whose view holders send taps to
 * openPhoto and build the context menu. onContextItemSelected picks the action from the menu
 * item's group id and the photo from its item id. Wallpaper requests may pass through a storage
 * permission request before setAsWallpaper copies the asset out through exportPhoto. The
 * wallpaperPending flag is shared with WallpaperReceiver, which is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.mivorio.dev614544.app687858;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery109626 extends MivorioActivity implements ItemClickListener {

    /**
     * Static switch read both by the activity and by the static view holder; it decides whether
     * the share entry and the context menu listener are added.
     */
    private static boolean shareEnabled = true;
    /**
     * Computed once when the class loads; when false, setAsWallpaper returns at once and no
     * wallpaper menu entry is built.
     */
    private static boolean wallpaperEnabled = !DeviceCheck.isWallpaperUnsupported();
    /**
     * One helper shared by every instance of this screen; isParentReachable delegates to it.
     */
    private static MivorioActivity.NavigationHelper navigationHelper = new MivorioActivity.NavigationHelper();
    PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    int permissionRequestCode;
    /**
     * -1 means no theme has been resolved yet; onCreate resolves it only while it is still -1.
     */
    int themeId = -1;
    /**
     * Adapter position of the photo chosen for wallpaper, kept in a field so it survives the wait
     * for a permission result before setAsWallpaper runs.
     */
    private int selectedItemId;
    private int pendingPosition = -1;

    /**
     * Set just before the wallpaper is written directly through WallpaperManager and read by
     * WallpaperReceiver, so the success toast appears only for changes this screen started; reset
     * when writing fails.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Edge length in pixels of each square thumbnail, worked out from the display in onCreate; 0
     * until then.
     */
    private int thumbnailSize = 0;
    private int spanCount = 0;

    /**
     * 1 selects a grid with spacing decoration; 0 or any other value gives a plain vertical list.
     */
    private int layoutType = 1;

    private Uri exportPhoto(int position, boolean isWallpaper)
    {
        String filePath = getPhotoPath(position);
        if (filePath != "")
        {
            Uri assetUri = Uri.parse(filePath);
            if (assetUri != null)
            {
                // Write the asset file to storage
                String fileName = assetUri.getLastPathSegment();
                // The extension runs from the last dot, dot included, so "sunset.jpg" gives
                // ".jpg".
                String fileExt = fileName.substring(fileName.lastIndexOf("."));
                // For a wallpaper, "sunset.jpg" becomes "wallpaper.jpg", or "wallpaper1.jpg" and
                // so on if earlier copies exist; an empty name falls back to "wallpaper" with
                // ".jpg".
                if (isWallpaper)
                {
                    if (fileName == null || "".equals(fileName))
                    {
                        fileName = "wallpaper";
                        fileExt = ".jpg";
                    }
                    else
                    {
                        fileExt = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                }
                else
                {
                    if (fileName == null || "".equals(fileName))
                    {
                        fileName = "image";
                        fileExt = ".jpg";
                    }
                }
                File path;
                // The public Pictures directory lookup needs API level 8
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                    path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Fire & Ice Wallpaper");
                else
                    path = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Fire & Ice Wallpaper");

                // The folder is created on first use, so the existence checks in uniqueFileUri run
                // against a real directory.
                if (!path.exists())
                    path.mkdirs();
                String outFile = path.getAbsolutePath();
                if (outFile != null)
                    outFile = uniqueFileUri(outFile, fileName, fileExt);
                Uri outFileUri = null;
                if (outFile != null)
                {
                    // The URI is parsed back into a File so the copy lands exactly at the name
                    // uniqueFileUri picked.
                    outFileUri = Uri.parse(outFile);
                    if (outFileUri != null)
                        path = new File(outFileUri.getPath());
                    else
                        path = null;
                }
                else
                    path = null;
                if (path != null)
                {
                    // Copy file from assets
                    try {
                        // openFd needs the asset path relative to the assets root, the same path
                        // getPhotoPath returns. Once the copy succeeds, the scan broadcast for the
                        // new file's URI lets the media store pick it up.
                        copyAssetToFile(getResources().getAssets().openFd(filePath), path);
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outFileUri);
                        sendBroadcast(mediaScanIntent);
                    }
                    catch(IOException e)
                    {
                        e.printStackTrace();
                        return null;
                    }
                }
                // If path is null, no copy is made, but outFileUri is still returned as it stands.
                return outFileUri;
            }
        }
        return null;
    }

    private static String uniqueFileUri(String basePath, String fileName, String extension)
    {
        File file;
        String path = null;

        int i = 0;

        path = fileName + extension;
        file = new File(basePath, path);

        while (file.exists()) {
            i++;
            path = fileName + i + extension;

            file = new File(basePath, path);
        }

        return "file://" + basePath + File.separator + path;
    }

    /**
     * Streams the asset into outFile through buffered streams and closes both in every case. A
     * read or write error is printed and thrown on to the caller, and so is an error while
     * closing.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFd, File outFile) throws IOException {

        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            int len = 0;
            in = new BufferedInputStream(assetFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outFile));
            // Reads up to 8192 bytes at a time until read returns -1, writing only the bytes read.
            while ((len = in.read(buffer)) != -1)
                out.write(buffer, 0, len);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            // The input is closed first; if that throws, the output close is skipped and the
            // exception leaves the finally block.
            try
            {
                if (in != null) in.close();
                if (out != null) out.close();
            }
            catch (IOException io)
            {
                io.printStackTrace();
                throw io;
            }
        }
    }

    /**
     * Runs for each ACTION_WALLPAPER_CHANGED broadcast while this activity is registered, whoever
     * changed the wallpaper, but shows the success toast only when wallpaperPending is set, then
     * clears the flag so later broadcasts stay silent.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Maps a grid position to an asset path by prefixing the gallery's asset folder to the
     * matching entry of the photo file array. An empty entry gives an empty string, and every
     * caller checks for that before using the path.
     */
    private String getPhotoPath(int photoIndex) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery109626_photo_files);
        if (photoFiles[photoIndex] != "")
            return "Gallery109626/gallery_687858_614544_109626/" + photoFiles[photoIndex];
        else
            return "";
    }

    /**
     * Sets the photo at position as wallpaper. On newer platforms, or when the helper reports
     * chooser support, the asset is exported to public storage, given a media store content URI
     * and offered to a "set as" chooser. If no chooser target exists, an alternative handler or
     * WallpaperManager is used instead. Otherwise the asset stream goes straight to
     * WallpaperManager.
     */
    private void setAsWallpaper(int position)
    {
        if (!wallpaperEnabled)
            return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserSupported())
        {
            if (!wallpaperEnabled)
                return;
            String filePath = getPhotoPath(position);
            if (filePath != "") {
                // wallpaperEnabled is known to be true here, so the exported copy is given the
                // wallpaper name.
                Uri tempUri = exportPhoto(position, wallpaperEnabled);
                if (tempUri == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
                File tempFile = new File(tempUri.getPath());
                String filePathSys = tempFile.getAbsolutePath();
                // Looks up the media store row whose DATA column equals the exported file's
                // absolute path and turns its _ID into a content URI; at most the first match is
                // used, and the cursor is always closed.
                Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[] {
                                MediaStore.Images.ImageColumns._ID },
                        MediaStore.Images.ImageColumns.DATA + "=? ",
                        new String[] {
                                filePathSys }, null);

                Uri uri = null;
                if (c != null) {
                    if (c.moveToFirst()) {
                        int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
                        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                String.valueOf(id));
                    }
                    c.close();
                }

                // When the scanner has not indexed the file yet, a row holding only its path is
                // inserted so that a content URI exists to hand to other apps.
                if (uri == null) {
                    if (tempFile.exists())
                    {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.MediaColumns.DATA, filePathSys);

                        uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                values);
                    }
                }

                if (uri != null) {
                    // ACTION_ATTACH_DATA with an image type and read and write grants lets the
                    // chosen app, such as a wallpaper picker, open the media store URI.
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);

                    intent.setDataAndType(uri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();

                    try {
                        startActivity(chooser);
                    }
                    catch (ActivityNotFoundException e)
                    {
                        // This block runs only when no activity can take the chooser intent.
                        if (WallpaperHelper.hasAlternativeHandler())
                        {
                            WallpaperHelper.openAlternativeHandler(this);
                        }
                        else
                        {
                            try {
                                if (filePath != "") {
                                    // The flag is set before setStream, so the broadcast that
                                    // setStream may trigger produces the success toast.
                                    wallpaperPending = true;
                                    InputStream inputStream = getResources().getAssets().open(filePath);
                                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                    try {
                                        wallpaperManager.setStream(inputStream);
                                    } finally {
                                        inputStream.close();
                                    }
                                    getActivityTitleForAnalytics();
                                }
                            } catch (IOException e1) {
                                // Clearing the flag here keeps a later unrelated wallpaper change
                                // from showing a success toast.
                                wallpaperPending = false;
                                Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                                toast.show();
                            }
                            catch (NullPointerException e1)
                            {
                                // Quietly fail for now
                            }
                        }
                    }
                }

            }
        }
        else
        {
            // The direct path used when the chooser branch is not taken; it reads the asset itself
            // instead of an exported copy.
            String filePath = getPhotoPath(position);
            if (filePath != "") {
                try {
                    wallpaperPending = true;
                    InputStream inputStream = getResources().getAssets().open(filePath);
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                    try {
                        wallpaperManager.setStream(inputStream);
                    } finally {
                        inputStream.close();
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        }
    }

    /**
     * Opens the detail screen for the tapped photo, passing its grid position under
     * "index_position"; CLEAR_TOP brings an existing detail screen in the task forward instead of
     * stacking another.
     */
    @Override
    public void openPhoto(final int position) {
        try {
            // The detail class is looked up by name at run time; if it cannot be found the tap is
            // silently ignored.
            Class<?> contentActivity = Class.forName("com.mivorio.dev614544.app687858.Gallery109626_Content");
            Intent intent = new Intent(this, contentActivity);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);

            Navigator.launch(this, intent);
        }
        catch (ClassNotFoundException e)
        {
            // ignore it
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery109626_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return navigationHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Context menu items carry the action in their group id (1 wallpaper, 2 save, 3 share) and the
     * photo's adapter position in their item id, as set up in
     * ThumbnailViewHolder.onCreateContextMenu. Handled groups return true; anything else goes to
     * the base class.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        int groupId = item.getGroupId();
        int position = item.getItemId();
        // -1 is RecyclerView's NO_POSITION, which getAdapterPosition returns when the holder is
        // not bound, so no photo can be acted on.
        if (position == -1)
            return super.onContextItemSelected(item);
        switch (groupId)
        {
            case 1:
                // Set as wallpaper
                if (wallpaperEnabled)
                {
                    // Both values are stored before any asynchronous step: the dialog listener
                    // reads permissionRequestCode, and onRequestPermissionsResult reads
                    // selectedItemId once the user answers.
                    permissionRequestCode = 2;
                    selectedItemId = position;

                    // Writing into the public Pictures folder needs external storage write access,
                    // so wallpaper setting is delayed until that is granted.
                    int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if  (permissionCheck  !=  PackageManager.PERMISSION_GRANTED)
                    {
                        // If the user declined before, an explanation dialog is shown first, and
                        // the request is made only after OK is pressed; Cancel does nothing.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String message = getString(R.string.file_save_permission_request);

                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            //Yes button clicked
                                            ActivityCompat.requestPermissions(Gallery109626.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode);
                                            break;
                                    }
                                }
                            };

                            new android.support.v7.app.AlertDialog.Builder(this).setMessage(message)
                                    .setPositiveButton(android.R.string.ok, dialogClickListener)
                                    .setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();
                        } else {
                            // No explanation needed, we can request the permission.
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        }
                    }
                    else
                    {
                        // Permission is already held, so the wallpaper is set at once without
                        // going through onRequestPermissionsResult.
                        setAsWallpaper(selectedItemId);
                    }
                }
            break;

            // No menu entry is ever created with group 2, so this case is never reached from the
            // menu built here.
            case 2:
                // Save to device: no action
                break;

            // Shares the asset through a content URI made of the app's file asset provider
            // authority and the asset path, wrapped in a chooser; an empty asset path means
            // nothing is started.
            case 3:
                if (shareEnabled)
                {
                    Intent shareIntent = null;
                    if (shareEnabled)
                    {
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        String filePath = getPhotoPath(position);
                        if (filePath != "") {
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev614544.app687858.provider.FileAssetProvider/" + filePath));
                            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        }
                        else
                            shareIntent = null;
                    }

                    if (shareIntent != null)
                        startActivity(shareIntent);
                }
                break;

            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    /**
     * Registers the wallpaper receiver, resolves the theme once, sizes the thumbnail grid from the
     * display and attaches the adapter, then loads the ad.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        registerReceiver(wallpaperReceiver, filter);

        if (themeId == -1)
            themeId = ThemeResolver.resolve(this);

        setToolbarTitle(R.string.Gallery109626_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null)
        {
            // Aims for thumbnails of a third of the shorter screen side, then rounds the column
            // count up so the columns fill the width. For a 1080x1920 display: min(360, 640)=360,
            // spanCount=3, thumbnails 360. For 1920x1080: min(640, 360)=360, 1920/360 truncates to
            // 5, 5 < 5.33 so 6 columns, thumbnails 1920/6=320.
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            thumbnailSize = Math.min(display.getWidth()/3, display.getHeight()/3);

            spanCount = display.getWidth()/thumbnailSize;
            // Integer division drops the remainder, so the column count goes up by one whenever
            // the real ratio has a fraction, and the recomputed thumbnail size then shrinks to
            // fit.
            if (spanCount < ((double)display.getWidth())/thumbnailSize)
                spanCount++;
            thumbnailSize = display.getWidth()/spanCount;
            recyclerView.setHasFixedSize(true);

            // The layout manager must be set before the adapter so the RecyclerView can lay out
            // the first items.
            switch (layoutType)
            {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoAdapter(this, thumbnailSize, this);
            // Spacing is added only for the grid; the list layout gets none.
            if (layoutType == 1)
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0f));

            recyclerView.setAdapter(adapter);
        }

        // The ad goes into the contentAdLayout view; onDelayedAdLoad repeats the same call.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Runs the base class handling, then loads the ad into the same container as onCreate.
     */
    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    /**
     * Balances the registerReceiver call in onCreate; without it the activity's receiver would
     * stay registered after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Request code 2 is the wallpaper storage request from onContextItemSelected; when the first
     * result is a grant, the stored position is used. A denial, or an empty result from a
     * cancelled request, does nothing, and other codes go to the base class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 2)
        {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                setAsWallpaper(selectedItemId);
            }
        }
        else
        {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Supplies one square thumbnail per entry of the photo index array, loading images through the
     * shared ImageLoader and sending taps and long presses to the given listener.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            // The item count is the length of the index array read in the constructor, so
            // positions run from 0 to that length minus 1.
            return photoFiles.length;
        }

        /**
         * Starts a load for the asset that matches the position. If the loader returns a drawable
         * right away, it is shown at once; otherwise the ImageLoadTask is left to fill the view.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailViewHolder viewHolder = (ThumbnailViewHolder)holder;
            if (viewHolder != null)
            {
                if (viewHolder.thumbnail != null)
                {
                    String assetPath = "Gallery109626/gallery_687858_614544_109626/" + photoFiles[position];
                    ImageLoadTask task = new ImageLoadTask(viewHolder.thumbnail, assetPath);
                    // The tag holds the asset path while a load is pending and is cleared when a
                    // ready drawable is applied directly.
                    viewHolder.thumbnail.setTag(assetPath);
                    BitmapDrawable drawable = imageLoader.loadDrawable(assetPath, task);
                    if (drawable != null)
                    {
                        viewHolder.thumbnail.setImageDrawable(drawable);
                        viewHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        /**
         * Inflates one grid entry and passes it the thumbnail size and click listener fixed at
         * construction.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).
                    inflate(R.layout.index_grid_entry, viewGroup, false);
            ThumbnailViewHolder viewHolder = new ThumbnailViewHolder(itemView, thumbnailSize, clickListener);
            return viewHolder;
        }

        private ItemClickListener clickListener;

        private ImageLoader imageLoader;
        private final LayoutInflater inflater;
        private int thumbnailSize = 0;
        /**
         * Thumbnails come from this index array, while getPhotoPath reads a separate photo file
         * array at the same position, so the two arrays must list photos in the same order.
         */
        int photoFilesArrayId = R.array.Gallery109626_photo_index_files;
        String[] photoFiles;
        Resources resources;

        /**
         * Reads the thumbnail file list once, when the adapter is built; the size and listener are
         * kept for every view holder it creates.
         */
        public PhotoAdapter(Context context, int thumbSize, ItemClickListener listener) {
            imageLoader = null;
            inflater = LayoutInflater.from(context);

            imageLoader = ImageLoader.getInstance(context);

            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesArrayId);
            thumbnailSize = thumbSize;
            clickListener = listener;
        }

        /**
         * Holds one thumbnail and acts as both its click listener and its context menu builder,
         * turning its adapter position into photo actions.
         */
        public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail;
            private ItemClickListener clickListener;

            public ThumbnailViewHolder(View itemView, int thumbnailSize, ItemClickListener listener) {
                super(itemView);

                thumbnail = null;
                clickListener = listener;

                itemView.setOnClickListener(this);
                // Without any enabled action, no context menu listener is set, so a long press
                // shows no menu.
                if (wallpaperEnabled || shareEnabled)
                    itemView.setOnCreateContextMenuListener(this);

                thumbnail = itemView.findViewById(R.id.thumbnail);

                if (thumbnail != null)
                {
                    // Forces the image to a square of the computed size; this assumes the entry's
                    // parent uses LinearLayout parameters.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            /**
             * Reports the holder's current adapter position, which may be -1 if it is not bound.
             */
            @Override
            public void onClick(View v) {
                if (clickListener != null)
                {
                    int itemPosition = getAdapterPosition();
                    clickListener.openPhoto(itemPosition);
                }
            }

            /**
             * Each entry's group id picks the action and its item id carries the position;
             * onContextItemSelected reads both back.
             */
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled)
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                if (shareEnabled)
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
            }
        }
    }

}
