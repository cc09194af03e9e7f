/*
 * Process-wide static state: a user pause flag and an integer position.
 */
package com.drasazo.saxvideo.config;

public final class GlobalFlags {
    public static boolean pausedByUser = false;
    public static int pausedPosition=0;
}
