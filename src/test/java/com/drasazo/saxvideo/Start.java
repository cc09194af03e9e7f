/*
 * Runs as one Robolectric test whose steps depend on order: the "media" provider is registered
 * before any insert, and storage is granted before the activity is built, so the activity's
 * startup sees both the rows and the permission. The launcher is found through the package manager
 * rather than named, and print then walks its window depth-first, so texts come out in child-index
 * order.
 */
package com.drasazo.saxvideo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import mediastore.MediaStoreProvider;

/**
 * The app's start on Robolectric, the phone here: mvn -q test -Dtest=Start -Dvideos=FOLDER. It
 * fills the media store stand-in with the files of FOLDER's subfolders (each a bucket), grants
 * storage as a user tapping Allow would, starts the launcher activity through its intent and
 * prints its class and the texts it shows. It tests nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // listFiles gives null when the folder is missing or is not a directory; the loop then
        // runs over an empty array and the app starts with no videos.
        File[] buckets = new File(System.getProperty("videos", ".")).listFiles(File::isDirectory);
        for (File bucket : buckets == null ? new File[0] : buckets) {
            for (File video : bucket.listFiles(File::isFile)) {
                GalleryTest.insertVideo(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video.getAbsolutePath());
            }
        }
        shadowOf(app).grantPermissions(GalleryTest.STORAGE);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String name = app.getPackageManager().resolveActivity(launcher, 0).activityInfo.name;
        // setup() takes the activity through create, start and resume until it is visible, with
        // the launcher intent as its getIntent().
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launcher).setup().get();
        System.out.println(activity.getClass().getName());
        print(activity.getWindow().getDecorView());
    }

    static void print(View view) {
        // Only the view's own visibility is checked, so a visible TextView inside a hidden group
        // is still printed.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
