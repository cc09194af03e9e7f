/*
 * Shows a two-column grid of the .mp4 and .gif files found in a fixed WhatsApp video folder, with
 * a banner ad and an interstitial ad around it. onCreate loads the ads, asks for storage
 * permissions when either is missing, and builds the list once. A permission result either sends
 * the user to the app's settings or restarts the activity so the folder is read again with access.
 * Back and the home button wait five seconds behind a dialog, open MainActivity, may show the
 * interstitial and finish.
 */
package com.drasazo.saxvideo.whatsapp;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.drasazo.saxvideo.MainActivity;
import com.drasazo.saxvideo.R;

import java.io.File;
import java.util.ArrayList;

public class WhatsApp_Activity extends AppCompatActivity {

    InterstitialAd interstitialAd;
    AdView bannerAd;
    PermissionPreferences permissionHelper;
    RecyclerView.LayoutManager layoutManager;
    RecyclerView videoList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whats_app_);

        // Banner ad
        this.bannerAd  =  findViewById(R.id.adView);
       // This code-built AdView gets size and unit id but no request of its own. It only enters
       // the layout through the banner listener.
       final AdView  adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getString(R.string.banner));

        // This request is used for the layout banner. The interstitial builds its own requests.
        AdRequest adRequest = new AdRequest.Builder().build();

        bannerAd.loadAd(adRequest);
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void a() {
                // Clears the code-built view, then places it inside the layout banner the first time.
                super.a();
                adView.removeAllViews();
                // addView throws if the child already has a parent, so the check lets the callback
                // run repeatedly without adding the view twice.
                if (adView.getParent() == null) {
                    bannerAd.addView(adView);
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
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
        adView.removeAllViews();

        // Interstitial ad
        interstitialAd = new InterstitialAd(this);
        // Set the ad unit ID for the interstitial ad
        interstitialAd.setAdUnitId(getString(R.string.interstitial));

        // Load the first ad and reload after each one is closed
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // The listener is attached after the first loadAd, so a callback from that load may fire
        // before it is set.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void c() {
                // A fresh request is made from this callback only when interstitialAd.a.a()
                // returns false.
                if (interstitialAd != null && !interstitialAd.a.a()) {
                    interstitialAd.loadAd(new AdRequest.Builder().build()); // Load the next one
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

        // Request storage permissions
        permissionHelper = new PermissionPreferences(this);
        // The request runs if either storage permission is missing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            // Both permissions go into the request even if only one is missing.
            ArrayList<String> permissionList = new ArrayList<>();
            ArrayList<String> permissionsNeeded = new ArrayList<>();

            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            for (String p : permissionsNeeded) {
                int result = ContextCompat.checkSelfPermission(this, p);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(p);
                }
            }


            String[] permsArray = new String[permissionList.size()];
            permissionList.toArray(permsArray);
            // Request code 666 must match the check in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, permsArray, 666);
        }

        ImageView home_btn = findViewById(R.id.home);
        home_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The home button shares the back path, including the five-second dialog and the
                // ad.
                onBackPressed();
            }
        });



        videoList = findViewById(R.id.videos_recyclerView);
        // The span count of 2 matches the spacing decoration's fixed spanCount. Changing one
        // without the other misplaces gaps.
        layoutManager = new GridLayoutManager(this, 2);
        videoList.setLayoutManager(layoutManager);
        videoList.addItemDecoration(new GridSpacingDecoration(getResources()
                .getDimensionPixelSize(R.dimen.photos_list_spacing)));

        // If this folder is absent or unreadable, listFiles returns null and the grid stays empty.
        String whatsAppVideoDir ="/storage/emulated/0/WhatsApp/Media/WhatsApp Video";


        // The list is read once, on the main thread, here. Without permission it may be empty, and
        // the restart after a grant rebuilds it.
        VideoAdapter adapter = new VideoAdapter(listVideoFiles(new File(whatsAppVideoDir)), WhatsApp_Activity.this);
        videoList.setAdapter(adapter);

    }

    // Collects the .mp4 and .gif files of a directory, without duplicates
    private static ArrayList<File> listVideoFiles(File parentDir) {
        ArrayList<File> mp4Files = new ArrayList<>();
        File[] files = parentDir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Only top-level entries are scanned, and the match is case-sensitive: "a.mp4" is
                // kept, while "a.MP4" and "a.mp4.tmp" are not.
                if ((file.getName().endsWith(".mp4")|| file.getName().endsWith(".gif")) && (!mp4Files.contains(file)))  {
                    mp4Files.add(file);
                }
            }
        }
        return mp4Files;
    }

    @Override
    public void onBackPressed() {
        // A non-cancelable dialog cannot be dismissed with back during the wait.
        final ProgressDialog dialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
        dialog.setMessage("Loading Ads");
        dialog.setCancelable(false);
        dialog.show();

        // create a new handler
        Handler handler = new Handler();
        // The work runs on this thread's looper after 5000 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // dismiss the progress dialog after the delay
                dialog.dismiss();
                Intent intent = new Intent(
                        WhatsApp_Activity.this,
                        MainActivity.class);
                // MainActivity is started before the ad check, so the interstitial, if shown,
                // comes up over it.
                startActivity(intent);

                // Show the interstitial ad if it is loaded
                if (interstitialAd != null && interstitialAd.a.a()) {
                    interstitialAd.a.c();
                }
                // The activity finishes after both starts, so back from MainActivity does not
                // return here.
                WhatsApp_Activity.super.finish();
            }
        }, 5000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the request made in onCreate is handled. Other codes fall through to the
        // superclass.
        if (requestCode == 666) {
            int i = 0;
            String result = "";
            // result is overwritten on each pass, so the last permission decides. With the order
            // READ then WRITE, READ denied and WRITE granted gives "GRANTED", and the reverse
            // gives "DENIED".
            for (String permission : permissions) {
                if (grantResults[i++] == PackageManager.PERMISSION_GRANTED) {
                    result = "GRANTED";
                } else {
                    result = "DENIED";
                }
            }




            // An empty permissions array leaves result as "", so neither branch runs.
            if (result.equals("DENIED")) {

                Toast.makeText(this, "Please allow all permission in your app settings", Toast.LENGTH_LONG).show();
                Toast.makeText(this, "Please allow all permission in your app settings", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                // Opens the system details screen for this app's own package, where permissions
                // can be changed by hand.
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", this.getPackageName(), null);
                intent.setData(uri);
                this.startActivity(intent);

            } else if (result.equals("GRANTED")) {

                // Finishing and then restarting with the same intent reruns onCreate, which
                // rereads the folder now that access is granted.
                finish();
                startActivity(getIntent());

            }
        }
        // The superclass call passes the result on for its own handling.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }
}
