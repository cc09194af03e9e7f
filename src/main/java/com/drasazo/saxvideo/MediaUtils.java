/*
 * Static helpers the screens share: a dp-to-pixel conversion, a check that a set of runtime
 * permissions is all granted, and a builder for the string maps that the grids read their cells
 * from.
 */
package com.drasazo.saxvideo;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.HashMap;

public final class MediaUtils {

    private MediaUtils() {
    }

    public static float dpToPx(float dp, Context context) {
        // Scales by the display density; at density 2.0, 8 dp becomes 16 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * True only when every one of the permissions is granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // Stops at the first permission not granted; called with no permissions the loop never
        // runs and the answer is true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The cells read "album_name" as title, "path" for the thumbnail and the player, and "date" as
     * the count line, which holds the count label such as "5 Videos".
     */
    public static HashMap<String, String> createMediaMap(String album, String path, String timestamp, String time, String count) {
        HashMap<String, String> map = new HashMap<>();
        map.put("album_name", album);
        map.put("path", path);
        map.put("timestamp", timestamp);
        map.put("time", time);
        map.put("date", count);
        return map;
    }

    public static String getDefaultTimestamp() {
        // Milliseconds since the epoch, as a decimal string.
        return String.valueOf(System.currentTimeMillis());
    }
}
