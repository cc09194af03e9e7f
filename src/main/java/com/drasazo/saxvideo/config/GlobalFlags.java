package com.drasazo.saxvideo.config;

/**
 * Process-wide mutable statics; they start as false and 0.
 */
public final class GlobalFlags {
    public static boolean enabled = false;
    public static int counter=0;
}
