/*
 * Exercises WhatsApp_Activity against a real folder at a fixed absolute path on the machine
 * running the tests. makeFolder creates whatever part of that path is missing, plus four files,
 * and records only what it created. removeFolder deletes those in reverse, so folders and files
 * that already existed survive. Each test then checks the files in the grid and what a click
 * starts, the grid's spacing, the permission answers, or the way back to MainActivity.
 */
package com.drasazo.saxvideo.whatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.drasazo.saxvideo.GalleryTest;
import com.drasazo.saxvideo.MainActivity;
import com.drasazo.saxvideo.Player_acitivity;
import com.drasazo.saxvideo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WhatsAppTest {

    static final File FOLDER = new File("/storage/emulated/0/WhatsApp/Media/WhatsApp Video");
    final List<File> made = new ArrayList<>();

    /** Makes the screen's fixed folder with three videos and a note; removes only what it made. */
    @Before
    public void makeFolder() throws IOException {
        // Walks up until it reaches an ancestor that exists, putting each missing folder at the
        // front, so the outermost missing folder comes first; if /storage/emulated already exists,
        // made starts with /storage/emulated/0.
        for (File dir = FOLDER; !dir.exists(); dir = dir.getParentFile()) {
            made.add(0, dir);
        }
        FOLDER.mkdirs();
        for (String name : new String[]{"a.mp4", "b.gif", "c.mp4", "notes.txt"}) {
            File file = new File(FOLDER, name);
            // createNewFile gives false for a file that already exists, so such a file is not
            // recorded and is never deleted.
            if (file.createNewFile()) {
                made.add(file);
            }
        }
    }

    @After
    public void removeFolder() {
        // Reverse order deletes the files before their folders and inner folders before outer
        // ones, since delete fails on a folder that is not empty.
        for (int i = made.size() - 1; i >= 0; i--) {
            made.get(i).delete();
        }
    }

    WhatsApp_Activity start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(GalleryTest.STORAGE);
        WhatsApp_Activity screen = Robolectric.buildActivity(WhatsApp_Activity.class).setup().get();
        GalleryTest.idle(0);
        return screen;
    }

    @Test
    public void gridHoldsTheVideosAndOpensThePlayer() {
        WhatsApp_Activity screen = start();
        GalleryTest.assertBannerRefreshes(screen);
        VideoAdapter adapter = (VideoAdapter) screen.videoList.getAdapter();
        List<String> names = new ArrayList<>();
        for (File file : adapter.videos) {
            names.add(file.getName());
        }
        // Comparing sets makes the check independent of listing order; notes.txt must be left out,
        // while the .gif counts as a video.
        assertEquals(new HashSet<>(Arrays.asList("a.mp4", "b.gif", "c.mp4")), new HashSet<>(names));

        for (int position = 0; position < 3; position++) {
            screen.videoList.findViewHolderForAdapterPosition(position).itemView.performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent started by its own click.
            Intent player = shadowOf(screen).getNextStartedActivity();
            assertEquals(Player_acitivity.class.getName(), player.getComponent().getClassName());
            assertEquals(adapter.videos.get(position).getPath(), player.getStringExtra("path"));
            assertEquals(position, player.getIntExtra("songpostion", -1));
        }
    }

    @Test
    public void decorationSpacesTwoColumns() {
        RecyclerView grid = start().videoList;
        int spacing = grid.getResources().getDimensionPixelSize(R.dimen.photos_list_spacing);
        // Half the spacing, rounded up: with width 1080 and spacing 11, this is 540 - 1069/2 = 540
        // - 534 = 6.
        int half = grid.getWidth() / 2 - (grid.getWidth() - spacing) / 2;
        assertEquals(3, grid.getChildCount());
        // Indexed by adapter position: 0 is the left column, 1 is the right column, and 2 starts
        // the second row, so it also gets spacing on top.
        int[][] expected = {{0, 0, half, 0}, {half, 0, 0, 0}, {0, spacing, half, 0}};
        for (int i = 0; i < 3; i++) {
            View cell = grid.getChildAt(i);
            Rect offsets = new Rect();
            grid.getItemDecorationAt(0).getItemOffsets(offsets, cell, grid, new RecyclerView.State());
            int position = grid.getChildAdapterPosition(cell);
            assertEquals(new Rect(expected[position][0], expected[position][1], expected[position][2], expected[position][3]), offsets);
        }
    }

    @Test
    public void permissionResults() {
        WhatsApp_Activity screen = Robolectric.buildActivity(WhatsApp_Activity.class).setup().get();
        assertEquals(666, shadowOf(screen).getLastRequestedPermission().requestCode);
        // Drains any activity started during setup, so the next read sees only what the permission
        // result causes.
        shadowOf(screen).getNextStartedActivity();

        // 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED; one denial is enough to bring the
        // toast and the app's settings page.
        screen.onRequestPermissionsResult(666, GalleryTest.STORAGE, new int[]{0, -1});
        assertEquals("Please allow all permission in your app settings", ShadowToast.getTextOfLatestToast());
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:com.drasazo.saxvideo"), settings.getData());

        // With every permission granted, the screen finishes and starts a fresh WhatsApp_Activity.
        screen.onRequestPermissionsResult(666, GalleryTest.STORAGE, new int[]{0, 0});
        assertTrue(screen.isFinishing());
        assertEquals(WhatsApp_Activity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeAndBackReturnToMainActivity() {
        WhatsApp_Activity screen = start();
        screen.findViewById(R.id.home).performClick();
        GalleryTest.assertLoadingAdsThenOpens(screen, MainActivity.class);

        screen = start();
        screen.onBackPressed();
        GalleryTest.assertLoadingAdsThenOpens(screen, MainActivity.class);
    }
}
