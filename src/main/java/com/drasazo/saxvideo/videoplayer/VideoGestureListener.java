/*
 * The seven actions a touch listener on the video may fire, one call per gesture step.
 */
package com.drasazo.saxvideo.videoplayer;

/**
 * What the gestures on the video ask of the player.
 */
public interface VideoGestureListener {
    void onSeekBackward();

    void onSeekForward();

    void onVolumeUp();

    void onVolumeDown();

    void onBrightnessUp();

    void onBrightnessDown();

    void onToggleControls();
}
