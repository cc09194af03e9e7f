/*
 * Holds a video's width, height and rotation, all zero, plus a public source string.
 */
package com.drasazo.saxvideo.videoplayer;

public final class PlayerState {

    private int videoWidth     = 0;
    private int videoHeight    = 0;
    private int rotation       = 0;
    public String source;
}
