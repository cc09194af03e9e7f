/*
 * Lists the videos of one album, whose name arrives as the intent extra "name", and opens a tapped
 * video in Player_acitivity. onCreate sets up the banner and interstitial ads and the buttons,
 * stores the album name, then starts a single LoadBucketVideosTask. That task fills the videos
 * field on a background thread and binds it to the grid on the UI thread. Leaving by back or by
 * the more button goes through a five second dialog, then starts another activity, calls
 * showInterstitial and finishes.
 */
package com.drasazo.saxvideo;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.drasazo.saxvideo.config.AppPlaybackSettings;

import java.util.ArrayList;
import java.util.HashMap;

public class Gallery_list_activity extends AppCompatActivity {

    LoadBucketVideosTask loadTask;
    GridView gridView;
    /**
     * Cleared and refilled by the one load from onCreate; the adapter and the click handler both
     * read this same list object.
     */
    ArrayList<HashMap<String, String>> videos = new ArrayList<>();
    String albumName = "";
    InterstitialAd interstitialAd;
    AdView bannerAd;

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_gallery_list_activity);

        MobileAds.initialize(this, getString(R.string.App_id));

        bannerAd = findViewById(R.id.adView);
        final AdView bannerView = new AdView(this);
        // As in the album screen, this AdView gets no request of its own. The listener's a
        // callback clears it and places it inside bannerAd the first time.
        bannerView.setAdSize(AdSize.g);
        bannerView.setAdUnitId(getString(R.string.banner));
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);

        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void a() {
                super.a();
                if (bannerView != null) {
                    bannerView.removeAllViews();
                }
                if (bannerView.getParent() == null) {
                    bannerAd.addView(bannerView);
                }
            }

            @Override
            public void b() {
            }

            @Override
            public void c() {
            }

            @Override
            public void d() {
            }
        });

        bannerView.removeAllViews();

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // The c callback requests a new interstitial whenever interstitialAd.a.a() returns false.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void c() {
                if (interstitialAd != null && !interstitialAd.a.a()) {
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void a() {
            }

            @Override
            public void b() {
            }
        });

        // The on-screen back arrow goes through the same delayed path as the system back key.
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Gallery_list_activity.this.onBackPressed();
            }
        });

        TextView titleView = findViewById(R.id.title);
        // Read before loadTask is executed below, because doInBackground uses albumName as its
        // selection argument. A missing extra leaves it null, which String.valueOf sends as the
        // text "null".
        albumName = getIntent().getStringExtra("name");
        titleView.setText(albumName);

        // This button does not open the menu: after the 5000 ms dialog it starts MainActivity,
        // calls showInterstitial and finishes.
        findViewById(R.id.imgMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ProgressDialog progressDialog = new ProgressDialog(Gallery_list_activity.this, R.style.AppCompatAlertDialogStyle);
                progressDialog.setMessage("Loading Ads");
                progressDialog.setCancelable(false);
                progressDialog.show();
                new Handler().postDelayed(new Runnable() {

                    public void run() {
                        progressDialog.dismiss();
                        Intent intent = new Intent(Gallery_list_activity.this, MainActivity.class);
                        Gallery_list_activity.this.startActivity(intent);
                        Gallery_list_activity.this.showInterstitial();
                        Gallery_list_activity.super.finish();
                    }
                }, 5000);
            }
        });

        gridView = findViewById(R.id.galleryGridView);

        // Adjust GridView column width for smaller screens
        float screenWidthDp = getResources().getDisplayMetrics().widthPixels / (getApplicationContext().getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
        // Same sizing as the album grid: below 360 dp, two columns share the width less 17 dp, so
        // 340 dp gives 161.5 dp each.
        if (screenWidthDp < 360) {
            float newColumnWidth = (screenWidthDp - 17) / 2;
            gridView.setColumnWidth(Math.round(MediaUtils.dpToPx(newColumnWidth, getApplicationContext())));
        }

        loadTask = new LoadBucketVideosTask();
        loadTask.execute(new String[0]);
    }

    /**
     * Share sends a store link for this package; rate opens the store page only when
     * AppPlaybackSettings.isOnline returns true. Other items return false and are not consumed.
     */
    public void showPopup(View view) {
        PopupMenu popup = new PopupMenu(this, view);
        popup.getMenuInflater().inflate(R.menu.menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            public boolean onMenuItemClick(MenuItem menuItem) {
                int id = menuItem.getItemId();
                if (id == R.id.share) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + Gallery_list_activity.this.getPackageName());
                    intent.setType("text/plain");
                    Gallery_list_activity.this.startActivity(intent);
                    return true;
                } else if (id != R.id.rate) {
                    return false;
                } else {
                    if (AppPlaybackSettings.isOnline(Gallery_list_activity.this)) {
                        Gallery_list_activity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + Gallery_list_activity.this.getPackageName())));
                    } else {
                        Toast.makeText(Gallery_list_activity.this, "Check internet connection", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
            }
        });
        popup.show();
    }

    /**
     * Does nothing when interstitialAd is null or interstitialAd.a.a() returns false.
     */
    public final void showInterstitial() {
        if (interstitialAd != null && interstitialAd.a.a()) {
            interstitialAd.a.c();
        }
    }

    /**
     * Replaces the default back action, since super.onBackPressed is never called. A
     * non-cancelable dialog stays up for 5000 ms, then Gallery_activity is started,
     * showInterstitial runs and this activity finishes.
     */
    public void onBackPressed() {
        final ProgressDialog progressDialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
        progressDialog.setMessage("Loading Ads");
        progressDialog.setCancelable(false);
        progressDialog.show();
        new Handler().postDelayed(new Runnable() {

            public void run() {
                progressDialog.dismiss();
                Intent intent = new Intent(Gallery_list_activity.this, Gallery_activity.class);
                Gallery_list_activity.this.startActivity(intent);
                Gallery_list_activity.this.showInterstitial();
                Gallery_list_activity.super.finish();
            }
        }, 5000);
    }

    /**
     * The inner task reads the activity's albumName and writes its videos, and it is started only
     * from onCreate.
     */
    @SuppressLint("StaticFieldLeak")
    final class LoadBucketVideosTask extends AsyncTask {

        protected void onPreExecute() {
            super.onPreExecute();
            // Clears the list in place rather than replacing it, so the adapter and the click
            // handler keep working on the same list object.
            Gallery_list_activity.this.videos.clear();
        }

        /**
         * Binds on the UI thread after the query; the result object is unused.
         */
        protected void onPostExecute(Object result) {
            VideoListAdapter videoListAdapter = new VideoListAdapter(Gallery_list_activity.this, Gallery_list_activity.this.videos);
            Gallery_list_activity.this.gridView.setAdapter(videoListAdapter);
            Gallery_list_activity.this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    Intent intent = new Intent(Gallery_list_activity.this, Player_acitivity.class);
                    // Reading the activity's list by position matches the adapter, since both hold
                    // the same list. songpostion carries the index within this album.
                    intent.putExtra("path", Gallery_list_activity.this.videos.get(position).get("path"));
                    intent.putExtra("songpostion", position);
                    Gallery_list_activity.this.startActivity(intent);
                }
            });
        }

        /**
         * Runs off the UI thread and merges the external and internal rows whose bucket matches
         * albumName, external first. Each row becomes a map of bucket, path and modified time,
         * with null in the last slot, where the album screen passes its count label.
         */
        protected Object doInBackground(Object[] params) {
            Uri externalUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            Uri internalUri = MediaStore.Video.Media.INTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATE_MODIFIED};
            MergeCursor mergeCursor = new MergeCursor(new Cursor[]{Gallery_list_activity.this.getContentResolver().query(externalUri, projection, "bucket_display_name = ?", new String[]{String.valueOf(Gallery_list_activity.this.albumName)}, null), Gallery_list_activity.this.getContentResolver().query(internalUri, projection, "bucket_display_name = ?", new String[]{String.valueOf(Gallery_list_activity.this.albumName)}, null)});
            while (mergeCursor.moveToNext()) {
                String path = mergeCursor.getString(mergeCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                String bucketName = mergeCursor.getString(mergeCursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                String timestamp = mergeCursor.getString(mergeCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));
                Gallery_list_activity.this.videos.add(MediaUtils.createMediaMap(bucketName, path, timestamp, MediaUtils.getDefaultTimestamp(), null));
            }
            mergeCursor.close();
            return "";
        }
    }
}
