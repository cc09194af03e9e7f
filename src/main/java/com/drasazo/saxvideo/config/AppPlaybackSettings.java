/*
 * Holds mutable static fields that any screen can read or write, plus a connectivity check.
 */
package com.drasazo.saxvideo.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Player state shared across screens; the ints start at 0 and the strings at null.
 */
public final class AppPlaybackSettings {
    public static int pauseState;
    public static int lockState;
    public static int controlsState;
    public static int fullScreenMode;
    public static int screenMode;
    public static String folderName;
    public static String durationText;

    private AppPlaybackSettings() {
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline just like a network that exists
        // but is not connected.
        return network != null && network.isConnected();
    }
}
