/*
 * Read-only content provider that serves files bundled as app assets, taking the URI path without
 * its leading slash as the asset path. Both open methods return a descriptor from AssetManager.
 * query reports a single row of name, optional size and type, and the write operations change
 * nothing. Every URI is reported as image/jpeg, whatever the asset is.
 */
package com.mivorio.dev614544.app687858;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    private AssetManager assetManager;
    /**
     * Formats the URI into the app's localized unable-to-open message used by both open methods.
     */
    private static String getOpenErrorMessage(Uri uri)
    {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public boolean onCreate() {
        // The asset manager is cached here and shared by the open and query methods; returning
        // true marks the provider as loaded.
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String assetPath = uri.getPath().substring(1); // drop the leading '/'
        if (assetPath == null) {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        }
        try {
            // openFd only returns a descriptor for assets stored uncompressed in the package; a
            // missing or compressed asset throws IOException, reported as FileNotFoundException as
            // the signature requires.
            return assetManager.openFd(assetPath);
        } catch (IOException e) {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String assetPath = uri.getPath().substring(1); // drop the leading '/'
        if (assetPath == null) {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        }
        try {
            // Same lookup as openAssetFile; the MIME filter and options are not consulted.
            return assetManager.openFd(assetPath);
        } catch (IOException e) {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A size of 0 means unknown, because the descriptor could not be opened or reported no
        // length; the SIZE column is then left out of the cursor entirely.
        long fileSize = 0;
        String assetPath = uri.getPath().substring(1); // drop the leading '/'
        if (assetPath != null) {
            AssetFileDescriptor afd = null;
            try {
                // The descriptor is opened only to read its length and is closed straight away.
                afd = assetManager.openFd(assetPath);
                if (afd != null) {
                    fileSize = afd.getLength();
                    afd.close();
                }
            } catch (IOException e) {
            }
        }
        MatrixCursor cursor;
        if (fileSize == 0)
            cursor = new MatrixCursor(new String[] { OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA });
        else
            cursor = new MatrixCursor(new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA });
        cursor.addRow((fileSize == 0) ?
                        new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() } :
                        new Object[] { uri.getLastPathSegment(), fileSize, "image/jpeg", uri.getLastPathSegment() }
        );
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Insert, update and delete accept nothing: null and 0 rows mean nothing was written.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }


}
