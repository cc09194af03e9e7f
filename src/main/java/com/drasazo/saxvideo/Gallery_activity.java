/*
 * Builds a grid of video albums from the device's media store and opens a tapped album in
 * Gallery_list_activity. onCreate sets up the ads, the toolbar buttons and the grid's column
 * width, then asks for storage permission. Loading starts from onResume or, after a grant, from
 * onRequestPermissionsResult. Both start a LoadVideosTask, which fills the albums field on a
 * background thread and then binds it to the grid through AlbumAdapter on the UI thread. The
 * loadTask field keeps a second load from starting while one runs, and permissionDenied keeps a
 * refusal from being asked again.
 */
package com.drasazo.saxvideo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.drasazo.saxvideo.config.AppPlaybackSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class Gallery_activity extends AppCompatActivity {

    /**
     * The most recently started load. onResume checks its status so that only one load runs at a
     * time.
     */
    LoadVideosTask loadTask;
    GridView gridView;
    /**
     * Each album is a map read by the keys "album_name", "date" and "path". A load swaps in a new
     * list rather than clearing this one, so an adapter built earlier keeps its old rows.
     */
    ArrayList<HashMap<String, String>> albums = new ArrayList<>();
    InterstitialAd interstitialAd;
    AdView bannerAd;
    /**
     * Set to true by a refused or cancelled request and never set back to false in this class, so
     * onResume stops asking for the rest of this instance's life.
     */
    boolean permissionDenied;
    private StartAppAd startAppAd = new StartAppAd(this);

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_gallery_activity);

        // AdMob
        MobileAds.initialize(this, getString(R.string.App_id));
        StartAppSDK.init(this, getString(R.string.startapp), true);

        // bannerAd comes from the layout and is the view that gets the ad request; bannerView is
        // built in code and is only added into bannerAd by the listener.
        bannerAd = findViewById(R.id.adView);
        final AdView bannerView = new AdView(this);
        bannerView.setAdSize(AdSize.a);
        bannerView.setAdUnitId(getString(R.string.banner));
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);

        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
            }

            // Each time this fires, bannerView is emptied, and added as a child of bannerAd the
            // first time.
            @Override
            public void a() {
                super.a();
                bannerView.removeAllViews();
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

        // The interstitial is requested once here; the listener's c callback asks for another
        // whenever interstitialAd.a.a() returns false.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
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

            @Override
            public void c() {
                if (interstitialAd != null && !interstitialAd.a.a()) {
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }
            }
        });
        // Shows a StartApp ad and closes this screen without opening MainActivity, unlike the
        // system back key in onBackPressed.
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startAppAd.showAd();
                Gallery_activity.super.finish();
            }
        });

        findViewById(R.id.imgMore).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Gallery_activity.this.showPopup(view);
            }
        });

        gridView = findViewById(R.id.galleryGridView);

        // Adjust GridView column width for smaller screens
        float screenWidthDp = getResources().getDisplayMetrics().widthPixels / (getApplicationContext().getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
        // screenWidthDp is the pixel width divided by densityDpi over 160. Example: 480 px at 240
        // dpi gives 480 / 1.5 = 320 dp, below 360, so the column width becomes (320 - 17) / 2 =
        // 151.5 dp, passed to MediaUtils.dpToPx and rounded. At 360 dp or wider the layout's own
        // width stays.
        if (screenWidthDp < 360) {
            float newColumnWidth = (screenWidthDp - 17) / 2;
            gridView.setColumnWidth(Math.round(MediaUtils.dpToPx(newColumnWidth, getApplicationContext())));
        }

        // Request code 1 must match the check in onRequestPermissionsResult. If both permissions
        // are already held, nothing is asked here and onResume starts the load.
        String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        if (!MediaUtils.hasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, 1);
        }
    }

    /**
     * Inflates R.menu.menu anchored to the tapped view. Share sends a store link built from this
     * app's package name; rate opens the store page. Both consume the click, and any other item
     * returns false so normal menu handling goes on.
     */
    public void showPopup(View view) {
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.getMenuInflater().inflate(R.menu.menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            public boolean onMenuItemClick(MenuItem menuItem) {
                int itemId = menuItem.getItemId();
                if (itemId == R.id.share) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + Gallery_activity.this.getPackageName());
                    intent.setType("text/plain");
                    Gallery_activity.this.startActivity(intent);
                    return true;
                } else if (itemId != R.id.rate) {
                    return false;
                } else {
                    // When AppPlaybackSettings.isOnline returns false, only a short toast is
                    // shown, and the click is still consumed.
                    if (AppPlaybackSettings.isOnline(Gallery_activity.this)) {
                        Gallery_activity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + Gallery_activity.this.getPackageName())));
                    } else {
                        Toast.makeText(Gallery_activity.this, "Check internet connection", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
            }
        });
        popupMenu.show();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only grantResults[0], the write permission, is checked.
        // An empty result array, as from a cancelled dialog, loads nothing. A refusal stops
        // onResume from asking again.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            this.loadTask = new LoadVideosTask();
            this.loadTask.execute(new String[0]);
        } else {
            this.permissionDenied = true;
        }
    }

    /**
     * Reloads on every resume, so coming back from the list screen rebuilds the albums, unless a
     * load is still running. Without permission it asks again, if not yet refused, and leaves the
     * grid untouched.
     */
    public void onResume() {
        super.onResume();
        String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        if (!MediaUtils.hasPermissions(this, permissions)) {
            if (!this.permissionDenied) {
                ActivityCompat.requestPermissions(this, permissions, 1);
            }
            return;
        }
        // A pending or running task is left alone. A finished one is replaced by a new instance
        // here, as in onRequestPermissionsResult, because an AsyncTask can be executed only once.
        if (this.loadTask != null && this.loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            return;
        }
        this.loadTask = new LoadVideosTask();
        this.loadTask.execute(new String[0]);
    }

    /**
     * Replaces the system back action, since super.onBackPressed is never called: it opens
     * MainActivity, passes the event to the StartApp ad, then finishes.
     */
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        startAppAd.onBackPressed();
        super.finish();
    }

    /**
     * As an inner, non-static class the task reads and writes the activity's albums and gridView
     * fields, and the lint warning about that is suppressed. doInBackground never reads the empty
     * array passed to execute.
     */
    @SuppressLint("StaticFieldLeak")
    final class LoadVideosTask extends AsyncTask {
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background query, so each run builds a new list
            // from empty instead of appending duplicates, and the grid keeps its own until then.
            Gallery_activity.this.albums = new ArrayList<>();
        }

        /**
         * Runs on the UI thread after doInBackground, so the filled list is bound here and not
         * from the background. The result object is not used.
         */
        protected void onPostExecute(Object result) {
            final AlbumAdapter albumAdapter = new AlbumAdapter(Gallery_activity.this, Gallery_activity.this.albums);
            Gallery_activity.this.gridView.setAdapter(albumAdapter);
            Gallery_activity.this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                    final HashMap<String, String> album = albumAdapter.albums.get(position);
                    final ProgressDialog progressDialog = new ProgressDialog(Gallery_activity.this, R.style.AppCompatAlertDialogStyle);
                    progressDialog.setMessage("Loading Ads");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    // new Handler() uses the UI thread's looper, so run executes there after a
                    // 5000 ms wait behind the non-cancelable dialog. It starts the list screen,
                    // calls interstitialAd.a.c() only when interstitialAd.a.a() returns true, and
                    // then finishes this activity.
                    new Handler().postDelayed(new Runnable() {


                        public void run() {
                            progressDialog.dismiss();
                            Intent intent = new Intent(Gallery_activity.this, Gallery_list_activity.class);
                            // The album was looked up by position at the moment of the tap, in the
                            // list that the grid showed.
                            intent.putExtra("name", album.get("album_name"));
                            Gallery_activity.this.startActivity(intent);
                            if (interstitialAd != null && interstitialAd.a.a()) {
                                interstitialAd.a.c();
                            }
                            Gallery_activity.super.finish();
                        }
                    }, 5000);
                }
            });
        }

        /**
         * Runs off the UI thread. The outer cursor yields one row per album from each volume,
         * external first, so a name present on both volumes gives two entries. For each, a second
         * query on both volumes counts that album's videos, so 3 external and 2 internal give "5
         * Videos". Path and time come from the row that the grouping returned.
         */
        protected Object doInBackground(Object[] params) {
            Uri externalUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            Uri internalUri = MediaStore.Video.Media.INTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATE_MODIFIED};
            // The selection closes the WHERE clause early so that rows are grouped by album
            MergeCursor mergeCursor = new MergeCursor(new Cursor[]{Gallery_activity.this.getContentResolver().query(externalUri, projection, "_data IS NOT NULL) GROUP BY (bucket_display_name", null, null), Gallery_activity.this.getContentResolver().query(internalUri, projection, "_data IS NOT NULL) GROUP BY (bucket_display_name", null, null)});
            while (mergeCursor.moveToNext()) {
                String path = mergeCursor.getString(mergeCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                String bucketName = mergeCursor.getString(mergeCursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                String timestamp = mergeCursor.getString(mergeCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));
                Context applicationContext = Gallery_activity.this.getApplicationContext();
                // String.valueOf sends a null bucket name as the text "null". The count cursor is
                // closed on each pass, so only one is open at a time beside the outer cursor.
                MergeCursor countCursor = new MergeCursor(new Cursor[]{applicationContext.getContentResolver().query(externalUri, projection, "bucket_display_name = ?", new String[]{String.valueOf(bucketName)}, null), applicationContext.getContentResolver().query(internalUri, projection, "bucket_display_name = ?", new String[]{String.valueOf(bucketName)}, null)});
                Gallery_activity.this.albums.add(MediaUtils.createMediaMap(bucketName, path, timestamp, MediaUtils.getDefaultTimestamp(), countCursor.getCount() + " Videos"));
                countCursor.close();
            }
            mergeCursor.close();
            return "";
        }
    }

    final class AlbumViewHolder {
        ImageView thumbnail;
        TextView countView;
        TextView titleView;

        AlbumViewHolder() {
        }
    }

    /**
     * Keeps its own reference to the list it was given, so a later load that swaps the activity's
     * albums does not change what this adapter shows.
     */
    final class AlbumAdapter extends BaseAdapter {
        private Activity context;
        private ArrayList<HashMap<String, String>> albums;

        public AlbumAdapter(Activity activity, ArrayList<HashMap<String, String>> albums) {
            this.context = activity;
            this.albums = albums;
        }

        public int getCount() {
            return this.albums.size();
        }

        /**
         * Returns the position, not the album map; the grid's click handler reads
         * albumAdapter.albums directly instead.
         */
        public Object getItem(int i) {
            return i;
        }

        public long getItemId(int i) {
            return i;
        }

        public View getView(int i, View view, ViewGroup viewGroup) {
            AlbumViewHolder albumViewHolder;
            // A null view means no row to recycle, so one is inflated from album_row with its
            // holder stored as the tag; otherwise that tag is reused and no lookups are repeated.
            if (view == null) {
                albumViewHolder = new AlbumViewHolder();
                view = LayoutInflater.from(this.context).inflate(R.layout.album_row, viewGroup, false);
                albumViewHolder.thumbnail = view.findViewById(R.id.galleryImage);
                albumViewHolder.countView = view.findViewById(R.id.gallery_count);
                albumViewHolder.titleView = view.findViewById(R.id.gallery_title);
                view.setTag(albumViewHolder);
            } else {
                albumViewHolder = (AlbumViewHolder) view.getTag();
            }
            // The three child views get their ids rewritten to the row position on every bind,
            // recycled rows included.
            albumViewHolder.thumbnail.setId(i);
            albumViewHolder.countView.setId(i);
            albumViewHolder.titleView.setId(i);
            HashMap<String, String> album = this.albums.get(i);
            // The small text shows the map's "date" entry, and Glide loads the thumbnail from the
            // file at "path". Any exception, such as a null path, is caught and the row is
            // returned with whatever it held before.
            try {
                albumViewHolder.titleView.setText(album.get("album_name"));
                albumViewHolder.countView.setText(album.get("date"));
                Glide.with(this.context).load(new File(album.get("path"))).into(albumViewHolder.thumbnail);
            } catch (Exception e) {
            }
            return view;
        }
    }
}
