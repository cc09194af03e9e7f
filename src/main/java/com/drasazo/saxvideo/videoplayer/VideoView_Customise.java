/*
 * A VideoView whose size comes from its own stored width and height, 800 by 300 pixels until
 * setVideoSize replaces them. setVideoSize also fixes the surface buffer size and requests a new
 * layout pass so onMeasure picks up the values.
 */
package com.drasazo.saxvideo.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class VideoView_Customise extends VideoView
{
    public VideoView_Customise(Context context) {
        super(context);
    }

    public VideoView_Customise(Context context, AttributeSet attrs ) {
        super(context, attrs);
    }

    int videoHeight = 300;
    int videoWidth = 800;

    public final void setVideoSize(int w, int h) {
        videoHeight = h;
        videoWidth = w;

        getHolder().setFixedSize
                (w, h);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both measure specs are ignored, so the parent's constraints never change the reported
        // size.
        setMeasuredDimension(videoWidth, videoHeight);

    }
}
