package com.Ixtara.Doodle.Quotes.Writing.IndoDromo;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * Test host only: the MediaStore that an app targeting SDK 28 sees, which files a row under the
 * path (_data) that the app gives. Robolectric's own media provider models only the scoped
 * storage of later targets and refuses every _data value. Rows are ids and paths; nothing more
 * is kept.
 */
public class LegacyMediaStore extends ContentProvider {
    /**
     * Index i holds row id i + 1, so ids start at 1.
     */
    final List<String> paths = new ArrayList<>();

    static LegacyMediaStore install() {
        // Registered under MediaStore's authority, so this test's resolver reaches this store for
        // media rows.
        return Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
        // Example: the third insert returns the uri with /3 appended.
        return ContentUris.withAppendedId(uri, paths.size());
    }

    /** Answers the one query the app makes: the _id of the row whose _data is the argument. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns._ID});
        // indexOf gives -1 when the path is absent, so the id is 0 and the cursor stays empty.
        // With duplicate paths the first one wins. The selection text is not read.
        int id = paths.indexOf(selectionArgs[0]) + 1;
        if (id > 0) {
            cursor.addRow(new Object[] {id});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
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
}
