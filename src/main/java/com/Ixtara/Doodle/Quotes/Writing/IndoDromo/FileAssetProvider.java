/*
 * Serves files bundled in the app's assets through a content URI, so other apps can read them as
 * streams and query their name and size. Each open call strips the leading slash from the URI path
 * and passes the rest to the AssetManager captured in onCreate. Any open failure becomes a
 * FileNotFoundException with a localized message. Every URI is reported as a JPEG, and insert,
 * delete and update change nothing.
 */
package com.Ixtara.Doodle.Quotes.Writing.IndoDromo;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

    /**
     * Set in onCreate; every open and query reads assets through it.
     */
    private AssetManager assets;

    @Override
    public String getType(Uri uri) {
        // The same type is returned for any URI, whatever format the asset really has.
        return "image/jpeg";
    }

    @Override
    public boolean onCreate() {
        assets = getContext().getAssets();

        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        // Plain file descriptors are not offered; readers reach the data through openAssetFile
        // instead.
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        final String pathName = uri.getPath().substring(1); // skip first '/' character
        if (pathName != null) {
            try {
                // openFd works only for assets stored uncompressed in the package; otherwise it
                // throws, and the caller sees FileNotFoundException.
                return assets.openFd(pathName);
            } catch (IOException e) {
                throw new FileNotFoundException(createOpenFailureMessage(uri));
            }
        } else {
            throw new FileNotFoundException(createOpenFailureMessage(uri));
        }
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeType, Bundle opts) throws FileNotFoundException {
        // This is the same lookup as openAssetFile; the requested MIME type and options do not
        // change what is opened.
        final String pathName = uri.getPath().substring(1); // skip first '/' character
        if (pathName != null) {
            try {
                return assets.openFd(pathName);
            } catch (IOException e) {
                throw new FileNotFoundException(createOpenFailureMessage(uri));
            }
        } else {
            throw new FileNotFoundException(createOpenFailureMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String pathName = uri.getPath().substring(1); // skip first '/' character
        // Stays 0 when the asset cannot be opened, and that drops the size column below.
        long length = 0;
        if (pathName != null) {
            try {
                AssetFileDescriptor afd = assets.openFd(pathName);
                if (afd != null) {
                    length = afd.getLength();
                    try {
                        // Only the length was needed, so the descriptor is closed at once, and
                        // failures to close are ignored.
                        afd.close();
                    } catch (IOException e) { }
                }
            } catch (IOException e) { }
        }
        String[] columns;
        // Example: a missing asset gives the columns display name, mime_type and _data; a
        // 50000-byte asset also gets SIZE, holding 50000, right after the name.
        if (length == 0) {
            columns = new String[] {android.provider.OpenableColumns.DISPLAY_NAME, "mime_type", "_data"};
        } else {
            columns = new String[] {android.provider.OpenableColumns.DISPLAY_NAME, android.provider.OpenableColumns.SIZE, "mime_type", "_data"};
        }
        MatrixCursor result = new MatrixCursor(columns);
        if (length == 0) {
            // The last path segment fills both the display name and the _data column.
            result.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
        } else {
            result.addRow(new Object[]{uri.getLastPathSegment(), length, "image/jpeg", uri.getLastPathSegment()});
        }
        return result;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    private static String createOpenFailureMessage(Uri uri) {
        return AndromoApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }
}
