/*
 * Binds a list of video files to grid cells. Each cell's image view is filled by Glide from the
 * file's URI, and tapping the cell starts Player_acitivity with the file path and list position as
 * extras. The adapter keeps the caller's list itself, so item count and binding read that same
 * list.
 */
package com.drasazo.saxvideo.whatsapp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.drasazo.saxvideo.Player_acitivity;
import com.drasazo.saxvideo.R;

import java.io.File;
import java.util.ArrayList;

public final class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Activity activity;
    ArrayList<File> videos;

    public VideoAdapter(ArrayList<File> videos, Activity activity) {
        this.videos = videos;
        this.activity = activity;
    }

    private static String statusVideosDir = "/storage/emulated/0/WA Status Saver/Status Videos/";

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself, and the parent still
        // supplies the layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.videos_item_view, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,  int position) {

        // The cast holds because onCreateViewHolder only ever creates VideoViewHolder.
        VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
        File videoFile = new File(videos.get(position).getAbsolutePath());
        Glide.with(activity).load(Uri.fromFile(videoFile))
                .into(videoViewHolder.thumbnail);

        // Each bind replaces the previous listener. The new one captures this bind's position and
        // reads the list only when tapped.
        videoViewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, Player_acitivity.class);
                // Extra keys are plain strings, so any reader must use the same spelling,
                // including "songpostion".
                intent.putExtra("path", videos.get(position).getPath());
                intent.putExtra("songpostion", position);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public final class VideoViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;

        public VideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.videos_thumbnail);
        }
    }
}
