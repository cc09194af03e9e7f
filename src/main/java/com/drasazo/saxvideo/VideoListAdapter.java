/*
 * Backs a grid with the list it is handed, kept as is rather than copied, so later changes to that
 * list show once the grid asks for its views again.
 */
package com.drasazo.saxvideo;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * One thumbnail cell per video of a bucket, loaded by Glide from the map's "path".
 */
public final class VideoListAdapter extends BaseAdapter {
    private Activity context;
    private ArrayList<HashMap<String, String>> videos;

    public VideoListAdapter(Activity activity, ArrayList<HashMap<String, String>> videos) {
        this.context = activity;
        this.videos = videos;
    }

    public int getCount() {
        return this.videos.size();
    }

    public Object getItem(int i) {
        // Hands back the position itself, not the video's map; a caller wanting the map must index
        // the list.
        return i;
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled cell is reused as it is, and the Glide load below replaces its image.
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.video_list_row, viewGroup, false);
        }
        // The cast needs the root of video_list_row to be an ImageView.
        Glide.with(this.context).load(new File(this.videos.get(i).get("path"))).into((ImageView) view);
        return view;
    }
}
