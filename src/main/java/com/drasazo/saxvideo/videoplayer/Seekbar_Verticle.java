/*
 * Reuses SeekBar's horizontal logic by swapping width and height on the way into measuring and
 * sizing, so the bar's length runs along the view's height. It then rotates the canvas before
 * drawing and maps touch y to progress by hand.
 */
package com.drasazo.saxvideo.videoplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar drawn and touched vertically, 0 at the bottom: the bar is laid out with width and
 * height swapped and drawn turned a quarter to the left.
 */
public class Seekbar_Verticle extends SeekBar {

    public Seekbar_Verticle(Context context) {
        super(context);
    }

    public Seekbar_Verticle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Seekbar_Verticle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passing the height as the width lays the track along the tall side.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // super measured with the specs swapped, so its measured width is the bar's length;
        // swapping back makes that length the view's height.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        // After the rotation, translating by -getHeight() puts local x of 0 at the bottom edge and
        // x of getHeight() at the top.
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    // The thumb is placed from the swapped size, so it is placed again after each change.
    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // The top is max and the bottom is 0: with max 16 and height 160, y 40 gives 16 -
                // (int) (16 * 40 / 160) = 16 - 4 = 12.
                setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
                break;
        }
        return true;
    }
}
