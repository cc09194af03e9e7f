// Stand-in for the phone's media store, the provider of authority "media" that Robolectric lacks:
// one SQLite table of video rows, each made from a real file, queried through SQLiteQueryBuilder.
// The start and the tests register it; the app reaches it through MediaStore's URIs.
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {

    private SQLiteDatabase database;

    @Override
    public boolean onCreate() {
        database = SQLiteDatabase.create(null);
        database.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, volume TEXT, _data TEXT,"
                + " _display_name TEXT, bucket_display_name TEXT, _size INTEGER, duration INTEGER,"
                + " date_added INTEGER, date_modified INTEGER, datetaken INTEGER)");
        return true;
    }

    /**
     * content://media/VOLUME/video/media gives that volume's rows, and .../media/ID the one row of
     * that id; the caller's selection is added, so a selection that closes the WHERE clause early
     * can group the rows.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("video");
        List<String> args = new ArrayList<>();
        builder.appendWhere("volume = ?");
        args.add(uri.getPathSegments().get(0));
        if (uri.getPathSegments().size() > 3) {
            builder.appendWhere(" AND _id = ?");
            args.add(uri.getLastPathSegment());
        }
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        return builder.query(database, projection, selection, args.toArray(new String[0]), null, null, sortOrder);
    }

    /**
     * Adds the file that the values' _data names to the URI's volume, with its folder as bucket and
     * its name, size and times; other given values, such as duration, are kept.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        File file = new File(values.getAsString("_data"));
        ContentValues row = new ContentValues(values);
        row.put("volume", uri.getPathSegments().get(0));
        row.put("_display_name", file.getName());
        row.put("bucket_display_name", file.getParentFile().getName());
        row.put("_size", file.length());
        row.put("date_added", System.currentTimeMillis() / 1000);
        row.put("date_modified", file.lastModified() / 1000);
        row.put("datetaken", file.lastModified());
        return ContentUris.withAppendedId(uri, database.insert("video", null, row));
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every URI, unlike the platform's media provider, which reports a MIME
        // type for media rows.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Removes no row and returns 0, unlike the platform's media provider, which deletes the
        // matching rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Changes nothing and returns 0, whereas the platform's media provider updates the
        // matching rows.
        return 0;
    }
}
