/*
 * Turns a URI into a file path, taking file: URIs directly and asking the content resolver for the
 * _data column of anything else.
 */
package com.drasazo.saxvideo.videoplayer;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * The file path behind a file: or content: URI.
 */
public final class UriPathResolver {

    private UriPathResolver() {
    }

    /**
     * A file: URI gives its path; a content: URI gives its row's _data, or null without one.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Any other scheme, a missing one included, goes to the resolver.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            // The finally closes the cursor even when reading it throws.
            cursor.close();
        }
    }
}
