/*
 * Robolectric tests of the folder grid and the folder video list. A media provider is registered
 * under the media authority and filled with empty files, AsyncTask work runs inline, and the
 * paused main looper is advanced by hand. Each test then drives permissions, taps, lifecycle and
 * menus, and checks grid cells, started intents and the ad waits.
 */
package com.drasazo.saxvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupMenu;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.android.gms.ads.AdView;
import mediastore.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * Both storage permissions the screens ask for together; tests grant all, one or none of them.
     */
    public static final String[] STORAGE = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Paths in insertion order: 0 is internal Movies/c.mp4, 1 external Movies/a.mp4, 2 external
     * Camera/d.mp4, 3 external Movies/b.mp4.
     */
    final List<String> paths = new ArrayList<>();

    /** Movies holds two videos on the external volume and one on the internal; Camera one external. */
    @Before
    public void fillMediaStore() throws IOException {
        // Background tasks run at once on the calling thread, so a load finishes before the call
        // that starts it returns; the reload test swaps this for a queue.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // MediaStore URIs use the media authority, so queries and inserts on them reach this
        // provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        addVideo(MediaStore.Video.Media.INTERNAL_CONTENT_URI, "Movies", "c.mp4");
        addVideo(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies", "a.mp4");
        addVideo(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Camera", "d.mp4");
        addVideo(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies", "b.mp4");
    }

    void addVideo(Uri volume, String bucket, String name) throws IOException {
        // The volume URI's first path segment, external or internal, keeps each volume's files in
        // its own directory, under a directory named after the bucket.
        File dir = new File(folder.getRoot(), volume.getPathSegments().get(0) + "/" + bucket);
        dir.mkdirs();
        File file = new File(dir, name);
        file.createNewFile();
        insertVideo(volume, file.getPath());
        paths.add(file.getPath());
    }

    /** Adds the file at path to the media store stand-in's volume, as the phone's scanner would. */
    public static Uri insertVideo(Uri volume, String path) {
        ContentValues values = new ContentValues();
        values.put("_data", path);
        // Only _data is given; insert hands back the new row's URI, which the player test opens.
        return RuntimeEnvironment.getApplication().getContentResolver().insert(volume, values);
    }

    public static void idle(int seconds) {
        // Advances the main looper's clock by that many seconds and runs what falls due; 0 runs
        // only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The "Loading Ads" wait, then the next screen opens and this one closes. */
    public static Intent assertLoadingAdsThenOpens(Activity activity, Class<?> next) {
        // The newest dialog must be a ProgressDialog; the cast fails if another kind of dialog
        // opened last.
        assertEquals("Loading Ads", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
        // Nothing may start before the wait has passed.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Five seconds on the clock is enough for the next screen to start.
        idle(5);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(next.getName(), started.getComponent().getClassName());
        // The screen closes itself once it hands over.
        assertTrue(activity.isFinishing());
        return started;
    }

    /** The banner's loaded callback, fired again as a refreshing ad does, keeps one view inside it. */
    public static void assertBannerRefreshes(Activity activity) {
        AdView banner = activity.findViewById(R.id.adView);
        banner.getAdListener().a();
        banner.getAdListener().a();
        assertEquals(1, banner.getChildCount());
    }

    List<String> cellTexts(Gallery_activity gallery) {
        List<String> texts = new ArrayList<>();
        GridView grid = gallery.findViewById(R.id.galleryGridView);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Passing null makes the adapter build each cell anew instead of reusing one.
            View cell = grid.getAdapter().getView(i, null, grid);
            // The cell's tag must be the AlbumViewHolder, whose title and count views make each
            // entry "title: count".
            Gallery_activity.AlbumViewHolder holder = (Gallery_activity.AlbumViewHolder) cell.getTag();
            texts.add(holder.titleView.getText() + ": " + holder.countView.getText());
        }
        return texts;
    }

    @Test
    public void foldersAreListedOnceStorageIsGranted() {
        Gallery_activity gallery = Robolectric.buildActivity(Gallery_activity.class).setup().get();
        GridView grid = gallery.findViewById(R.id.galleryGridView);
        // No adapter yet: nothing loads before storage is granted.
        assertNull(grid.getAdapter());
        // Setup alone asks for storage, with request code 1.
        assertEquals(1, shadowOf(gallery).getLastRequestedPermission().requestCode);
        // 320 dp wide at density 1: two columns of (320 - 17) / 2 dp.
        assertEquals(152, grid.getRequestedColumnWidth());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Granting in the shadow and then replaying the callback with both results 0,
        // PERMISSION_GRANTED, is what starts the load.
        gallery.onRequestPermissionsResult(1, STORAGE, new int[]{0, 0});
        // Lets work posted to the main looper run before the grid is read.
        idle(0);
        // One cell per bucket and volume, each counting the bucket's videos on both volumes.
        assertEquals(Arrays.asList("Camera: 1 Videos", "Movies: 3 Videos", "Movies: 3 Videos"), cellTexts(gallery));
        assertBannerRefreshes(gallery);
    }

    @Test
    public void aReloadLeavesTheShownFoldersAloneUntilItEnds() {
        List<Runnable> queued = new ArrayList<>();
        // Tasks now wait in the list instead of running, so the test chooses when each load
        // finishes.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        ActivityController<Gallery_activity> controller = Robolectric.buildActivity(Gallery_activity.class).setup();
        Gallery_activity gallery = controller.get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // The grant's callback and the resume after the dialog load once between them.
        gallery.onRequestPermissionsResult(1, STORAGE, new int[]{0, 0});
        controller.pause().resume();
        // Drains the queue, also running anything a task queues while it runs.
        while (!queued.isEmpty()) {
            queued.remove(0).run();
        }
        idle(0);
        // The one load gives the same three cells as in the first test.
        assertEquals(3, cellTexts(gallery).size());

        // Leaving and coming back within the wait starts a reload; the grid and the tap keep theirs.
        shadowOf(gallery).clearNextStartedActivities();
        GridView grid = gallery.findViewById(R.id.galleryGridView);
        // Position 1 is the first Movies cell, after Camera.
        grid.performItemClick(null, 1, 1);
        controller.pause().resume();
        // The queued reload is never run, so the grid still holds the first load's three cells.
        assertEquals(1, queued.size());
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("Movies", assertLoadingAdsThenOpens(gallery, Gallery_list_activity.class).getStringExtra("name"));
    }

    @Test
    public void deniedOrPartlyGrantedStorageLoadsNothing() {
        // Only READ_EXTERNAL_STORAGE is granted, which still leaves setup asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE[1]);
        ActivityController<Gallery_activity> controller = Robolectric.buildActivity(Gallery_activity.class).setup();
        Gallery_activity gallery = controller.get();
        assertEquals(1, shadowOf(gallery).getLastRequestedPermission().requestCode);
        // -1 is PERMISSION_DENIED, and the empty results array is the shape of a cancelled
        // request; neither starts a load.
        gallery.onRequestPermissionsResult(1, STORAGE, new int[]{-1, 0});
        gallery.onRequestPermissionsResult(1, STORAGE, new int[0]);
        idle(0);
        assertNull(((GridView) gallery.findViewById(R.id.galleryGridView)).getAdapter());
        // Refused: the resume after the dialog does not ask again.
        PermissionsRequest asked = shadowOf(gallery).getLastRequestedPermission();
        controller.pause().resume();
        // The same request object means no new one was made.
        assertSame(asked, shadowOf(gallery).getLastRequestedPermission());
    }

    @Test
    public void tappingAFolderOpensItsListAfterLoadingAds() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        Gallery_activity gallery = Robolectric.buildActivity(Gallery_activity.class).setup().get();
        idle(0);
        GridView grid = gallery.findViewById(R.id.galleryGridView);
        // Row 1 of Camera, Movies, Movies opens the Movies list after the ad wait.
        grid.performItemClick(null, 1, 1);
        Intent list = assertLoadingAdsThenOpens(gallery, Gallery_list_activity.class);
        assertEquals("Movies", list.getStringExtra("name"));
    }

    @Test
    public void aFolderListsItsOwnVideosExternalFirstAndOpensThePlayer() {
        // The list screen reads the folder to show from the "name" extra.
        Gallery_list_activity list = Robolectric.buildActivity(Gallery_list_activity.class,
                new Intent().putExtra("name", "Movies")).setup().get();
        idle(0);
        assertEquals("Movies", ((android.widget.TextView) list.findViewById(R.id.title)).getText().toString());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.videos.size(); i++) {
            shown.add(list.videos.get(i).get("path"));
        }
        // Only Movies videos are listed: external a and b in insertion order, then internal c,
        // with Camera's d left out.
        assertEquals(Arrays.asList(paths.get(1), paths.get(3), paths.get(0)), shown);

        GridView grid = list.findViewById(R.id.galleryGridView);
        assertEquals(3, grid.getAdapter().getCount());
        assertBannerRefreshes(list);
        // The third row, c.mp4, opens the player at once, with no ad wait, passing its path and
        // position 2 in "songpostion".
        grid.performItemClick(null, 2, 2);
        Intent player = shadowOf(list).getNextStartedActivity();
        assertEquals(Player_acitivity.class.getName(), player.getComponent().getClassName());
        assertEquals(paths.get(0), player.getStringExtra("path"));
        assertEquals(2, player.getIntExtra("songpostion", -1));
    }

    @Test
    public void shareSendsTheStoreLinkAndRateNeedsTheNetwork() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        Gallery_activity gallery = Robolectric.buildActivity(Gallery_activity.class).setup().get();
        // The store link without its scheme: share sends it with https and rate opens it with
        // http.
        String link = "play.google.com/store/apps/details?id=com.drasazo.saxvideo";
        gallery.findViewById(R.id.imgMore).performClick();
        // The overflow button shows a PopupMenu, and the test calls that menu's click listener
        // directly for each item.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        PopupMenu.OnMenuItemClickListener menu = shadowOf(popup).getOnMenuItemClickListener();

        menu.onMenuItemClick(popup.getMenu().findItem(R.id.share));
        Intent share = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://" + link, share.getStringExtra(Intent.EXTRA_TEXT));

        menu.onMenuItemClick(popup.getMenu().findItem(R.id.rate));
        assertEquals(Uri.parse("http://" + link), shadowOf(gallery).getNextStartedActivity().getData());

        ConnectivityManager connectivity = (ConnectivityManager) gallery.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the rate item starts nothing and only shows a toast.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        menu.onMenuItemClick(popup.getMenu().findItem(R.id.rate));
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertEquals("Check internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backRoutes() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        Gallery_activity gallery = Robolectric.buildActivity(Gallery_activity.class).setup().get();
        gallery.onBackPressed();
        // System back goes to the home screen explicitly and closes the grid.
        assertEquals(MainActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gallery.isFinishing());

        gallery = Robolectric.buildActivity(Gallery_activity.class).setup().get();
        gallery.findViewById(R.id.imgBack).performClick();
        // The toolbar back button only finishes, starting nothing.
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertTrue(gallery.isFinishing());

        Intent movies = new Intent().putExtra("name", "Movies");
        Gallery_list_activity list = Robolectric.buildActivity(Gallery_list_activity.class, movies).setup().get();
        list.findViewById(R.id.imgBack).performClick();
        // From the list, back returns to the folder grid and the more button goes home, both after
        // the ad wait.
        assertLoadingAdsThenOpens(list, Gallery_activity.class);

        list = Robolectric.buildActivity(Gallery_list_activity.class, movies).setup().get();
        list.findViewById(R.id.imgMore).performClick();
        assertLoadingAdsThenOpens(list, MainActivity.class);
    }
}
