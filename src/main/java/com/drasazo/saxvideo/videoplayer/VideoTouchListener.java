/*
 * Feeds every touch on the view to a GestureDetector and routes the detector's tap and scroll
 * callbacks to one VideoGestureListener. Each scroll event makes one call, so a long drag fires
 * many steps. The view's width is read on each touch and shared with the scroll callback, which
 * uses it to pick the half.
 */
package com.drasazo.saxvideo.videoplayer;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns touches on the video into gestures: a tap toggles the controls; each step of a mostly
 * sideways drag seeks, forward when the finger moves right; each step of a mostly up/down drag
 * changes the volume on the right half of the view and the brightness on the left half, up when
 * the finger moves up.
 */
public class VideoTouchListener implements View.OnTouchListener {

    private final GestureDetector gestureDetector;
    /**
     * Zero until the first touch; onTouch sets it before each event reaches the detector.
     */
    private int viewWidth;

    public VideoTouchListener(Context context, final VideoGestureListener listener) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // True on down makes onTouch return true, so the view keeps receiving the move and
                // up events.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                listener.onToggleControls();
                return true;
            }

            // distanceX and distanceY are the last position less the new one.
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // A tie goes to the vertical branch, and a zero vertical step there counts as
                // down.
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    if (distanceX < 0) {
                        listener.onSeekForward();
                    } else {
                        listener.onSeekBackward();
                    }
                } else if (e2.getX() > viewWidth / 2) {
                    if (distanceY > 0) {
                        listener.onVolumeUp();
                    } else {
                        listener.onVolumeDown();
                    }
                } else if (distanceY > 0) {
                    listener.onBrightnessUp();
                } else {
                    listener.onBrightnessDown();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        viewWidth = view.getWidth();
        return gestureDetector.onTouchEvent(event);
    }
}
