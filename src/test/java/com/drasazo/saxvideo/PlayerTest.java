/*
 * Robolectric tests of the video player screen. Each test writes an empty clip with shadow
 * metadata, starts Player_acitivity by intent, and fires the video view's prepared callback with a
 * MediaPlayer that reports fixed tracks. It then presses buttons, sends drags through the view's
 * touch listener, and checks position, playing state, icons, volume, brightness and overlays.
 */
package com.drasazo.saxvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.drasazo.saxvideo.config.AppPlaybackSettings;
import com.drasazo.saxvideo.config.GlobalFlags;
import com.drasazo.saxvideo.videoplayer.Seekbar_Verticle;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mediastore.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    String path;
    ActivityController<Player_acitivity> controller;
    Player_acitivity player;
    /**
     * Indexes passed to selectTrack, in call order.
     */
    final List<Integer> selectedTracks = new ArrayList<>();
    MediaPlayer media;
    /**
     * Touch time base, moved forward 1000 ms by each drag.
     */
    long clock;

    @Before
    public void makeVideo() throws Exception {
        // These statics may keep values from an earlier test in the same run, so each test starts
        // unlocked, unpaused and with controls state 0.
        Player_acitivity.locked = false;
        AppPlaybackSettings.lockState = 0;
        AppPlaybackSettings.pauseState = 0;
        AppPlaybackSettings.controlsState = 0;
        GlobalFlags.pausedByUser = false;
        // The overlays' 2 s hiding runs on a worker that is never started here.
        ShadowPausedAsyncTask.overrideExecutor(runnable -> { });
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        path = folder.newFolder("Movies").getPath() + "/clip.mp4";
        new File(path).createNewFile();
        // Duration in milliseconds: 90000 is the "01:30" the content URI test expects.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "90000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_ALBUM, "Movies");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
    }

    /** Starts the player as the folder list does, then lets the video view report it prepared. */
    void startFromList(int duration) {
        // Position 0 is sent in "songpostion", as the folder list does for its first row.
        start(new Intent().putExtra("path", path).putExtra("songpostion", 0));
        // The video view reports this duration once prepared; the end label and the seek bar's max
        // come from it, not from the metadata.
        shadowOf(player.videoView).setDuration(duration);
        media = new MediaPlayer() {
            @Override
            public TrackInfo[] getTrackInfo() {
                // Track 0 is video, 1 is audio in English and 2 is audio with no language; only
                // the audio tracks become dialog rows.
                return new TrackInfo[]{track(TrackInfo.MEDIA_TRACK_TYPE_VIDEO, null), track(TrackInfo.MEDIA_TRACK_TYPE_AUDIO, "en"),
                        track(TrackInfo.MEDIA_TRACK_TYPE_AUDIO, null)};
            }

            @Override
            public void selectTrack(int index) {
                selectedTracks.add(index);
            }
        };
        // Firing onPrepared by hand is what makes the player read the duration and tracks and
        // start playing.
        shadowOf(player.videoView).getOnPreparedListener().onPrepared(media);
    }

    static MediaPlayer.TrackInfo track(int type, String language) {
        MediaFormat format = new MediaFormat();
        if (language != null) {
            format.setString(MediaFormat.KEY_LANGUAGE, language);
        }
        // TrackInfo has no public constructor, so its (int, MediaFormat) constructor is called
        // through reflection.
        return ReflectionHelpers.callConstructor(MediaPlayer.TrackInfo.class,
                ClassParameter.from(int.class, type), ClassParameter.from(MediaFormat.class, format));
    }

    void start(Intent intent) {
        controller = Robolectric.buildActivity(Player_acitivity.class, intent).setup();
        player = controller.get();
        // Runs what the start posted to the main looper.
        GalleryTest.idle(0);
    }

    String text(int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    int background(int id) {
        // The drawable resource the view's background was created from, used to tell the play,
        // pause and zoom icons apart.
        return shadowOf(player.findViewById(id).getBackground()).getCreatedFromResId();
    }

    void click(int id) {
        player.findViewById(id).performClick();
    }

    int position() {
        return player.videoView.getCurrentPosition();
    }

    /** From one point to another on the video, through the touch listener the player set. */
    void drag(float fromX, float fromY, float toX, float toY) {
        View video = player.videoView;
        // Each drag starts 1000 ms after the last, beyond the double-tap timeout, so two taps in a
        // row each count as a single tap.
        long down = clock += 1000;
        // Coordinates are fractions of the view's size; one move event means one scroll callback
        // and so one gesture step.
        video.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX * video.getWidth(), fromY * video.getHeight(), 0));
        video.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, toX * video.getWidth(), toY * video.getHeight(), 0));
        video.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, toX * video.getWidth(), toY * video.getHeight(), 0));
    }

    boolean barsShown() {
        // The top and bottom bars must always share a visibility.
        assertEquals(player.topLayout.getVisibility(), player.bottomLayout.getVisibility());
        return player.topLayout.getVisibility() == View.VISIBLE;
    }

    @Test
    public void playsTheGivenPathAndListsItsAudioTracks() {
        AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        // Volume 7 is set before choosing a track, to show the track choice leaves it alone.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        startFromList(125000);
        assertEquals("clip.mp4", text(R.id.songname));
        assertEquals(path, shadowOf(player.videoView).getVideoPath());
        assertTrue(player.videoView.isPlaying());
        // 125000 ms is 2 min 5 s, shown as 02:05.
        assertEquals("02:05", text(R.id.end));
        assertEquals(125000, player.seekBar.getMax());

        click(R.id.btnaudio);
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Rows number only the audio tracks, add the language when the format has one, and end
        // with Disable.
        assertEquals(Arrays.asList("Audio Track #1 - en", "Audio Track #2", "Disable"), Arrays.asList(dialog.getItems()));
        dialog.clickOnItem(1);
        // Row 1, Audio Track #2, selects index 2 of getTrackInfo, the third track.
        assertEquals(Arrays.asList(2), selectedTracks);
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Prepared again, the chosen row's track is chosen again; after Disable, none is.
        shadowOf(player.videoView).getOnPreparedListener().onPrepared(media);
        assertEquals(Arrays.asList(2, 2), selectedTracks);

        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        click(R.id.btnaudio);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        // Disable drops the music volume to 0 rather than selecting a track.
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        shadowOf(player.videoView).getOnPreparedListener().onPrepared(media);
        assertEquals(Arrays.asList(2, 2), selectedTracks);
    }

    @Test
    public void playPauseSkipAndResume() {
        startFromList(60000);
        click(R.id.puaseplay);
        assertFalse(player.videoView.isPlaying());
        assertEquals(R.drawable.ic_play, background(R.id.puaseplay));
        click(R.id.llPlayPause);
        assertTrue(player.videoView.isPlaying());
        assertEquals(R.drawable.ic_pause, background(R.id.puaseplay));

        // Each row is start position, control clicked and expected position: next steps +5000,
        // previous -5000, next stops at the 60000 duration and previous stops at 0.
        int[][] skips = {{10000, R.id.btnnext, 15000}, {10000, R.id.llPrevious, 5000}, {58000, R.id.llNext, 60000}, {2000, R.id.btnprevise, 0}};
        for (int[] skip : skips) {
            player.videoView.seekTo(skip[0]);
            click(skip[1]);
            assertEquals(skip[2], position());
        }

        player.videoView.seekTo(30000);
        // Paused through the button at 30000, then started and moved to 40000 behind the screen's
        // back; the resume puts back 30000 and the pause.
        click(R.id.puaseplay);
        player.videoView.start();
        player.videoView.seekTo(40000);
        controller.pause().resume();
        assertEquals(30000, position());
        assertFalse(player.videoView.isPlaying());
        assertEquals(R.drawable.ic_play, background(R.id.puaseplay));
        // Played again: a later resume leaves playback where it is.
        click(R.id.puaseplay);
        player.videoView.seekTo(45000);
        controller.pause().resume();
        assertEquals(45000, position());
        assertTrue(player.videoView.isPlaying());

        // A user change to the seek bar seeks the video to that progress.
        shadowOf(player.seekBar).getOnSeekBarChangeListener().onProgressChanged(player.seekBar, 20000, true);
        assertEquals(20000, position());
        click(R.id.btnback);
        assertTrue(player.isFinishing());
    }

    @Test
    public void rotateAsksForLandscapeOrBackToPortrait() {
        startFromList(60000);
        click(R.id.app_video_fullscreen);
        // In portrait the button asks for landscape; once the configuration is landscape it asks
        // for portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("land");
        click(R.id.app_video_fullscreen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
    }

    @Test
    public void opensAContentUriFromAnotherAppAndStepsThreeSeconds() {
        // Registers the clip on the external volume, so the ACTION_VIEW intent carries a content
        // URI whose _data row holds the path.
        Uri uri = GalleryTest.insertVideo(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, path);
        start(new Intent(Intent.ACTION_VIEW, uri));
        assertEquals("clip.mp4", text(R.id.songname));
        // The player is given the file path behind the content URI, not the content URI itself.
        assertEquals(path, shadowOf(player.videoView).getVideoURIString());
        assertEquals("01:30", AppPlaybackSettings.durationText);
        // The duration text and folder name come from the clip's metadata, 90000 ms and album
        // Movies.
        assertEquals("Movies", AppPlaybackSettings.folderName);

        player.videoView.seekTo(1000);
        click(R.id.btnnext);
        assertEquals(4000, position());
        click(R.id.llPrevious);
        click(R.id.btnprevise);
        // Opened this way a step is 3000 ms: 1000 + 3000 = 4000, then two steps back give -2000.
        assertEquals(-2000, position());

        // A file: URI reaches the same path.
        start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(path))));
        assertEquals(path, shadowOf(player.videoView).getVideoURIString());
    }

    @Test
    public void verticalBarCountsFromTheBottom() {
        Seekbar_Verticle bar = new Seekbar_Verticle(RuntimeEnvironment.getApplication());
        bar.setMax(16);
        // Laid out 30 wide and 160 tall, so touch y is read against the 160.
        bar.layout(0, 0, 30, 160);
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 15, 160, 0));
        // y 160 is the bottom: 16 - (int) (16 * 160 / 160) = 0.
        assertEquals(0, bar.getProgress());
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 15, 40, 0));
        assertEquals(12, bar.getProgress());
    }

    @Test
    public void zoomCyclesThroughTheFourModes() {
        startFromList(60000);
        assertEquals("Original", text(R.id.txtScalView));
        assertEquals(R.drawable.ic_full_screen, background(R.id.zoominout));
        String[] labels = {"Full Screen", "Crop", "Fit Screen", "Original"};
        int[] icons = {R.drawable.ic_crop, R.drawable.ic_fit_screen, R.drawable.ic_original, R.drawable.ic_full_screen};
        for (int i = 0; i < 4; i++) {
            // Alternating the two zoom controls shows that both advance the same cycle.
            click(i % 2 == 0 ? R.id.zoominout : R.id.llScreenSize);
            assertEquals(labels[i], text(R.id.txtScalView));
            // Each click shows the new mode's label and the icon of the mode after it: Full Screen
            // shows ic_crop, and Original shows ic_full_screen.
            assertEquals(icons[i], background(R.id.zoominout));
        }
    }

    @Test
    public void gesturesSeekSetVolumeAndBrightnessAndToggleControls() {
        // A 600000 ms video, where one sideways step moves 3000 ms.
        startFromList(600000);
        player.videoView.seekTo(10000);
        // Rightward from x 0.2 to 0.6 seeks forward; the reverse drag seeks back.
        drag(0.2f, 0.5f, 0.6f, 0.5f);
        assertEquals(13000, position());
        drag(0.6f, 0.5f, 0.2f, 0.5f);
        assertEquals(10000, position());
        // Mostly sideways, though also upward: a seek, not a volume step.
        drag(0.6f, 0.8f, 0.8f, 0.6f);
        assertEquals(13000, position());

        AudioManager audio = (AudioManager) player.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // On the right half at x 0.8, an upward drag raises the music volume by one.
        drag(0.8f, 0.8f, 0.8f, 0.2f);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(View.VISIBLE, player.volumeOverlay.getVisibility());
        drag(0.8f, 0.2f, 0.8f, 0.8f);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        Settings.System.putInt(player.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
        // On the left half at x 0.2, an upward drag raises the system brightness, here by 17 from
        // 100.
        drag(0.2f, 0.8f, 0.2f, 0.2f);
        assertEquals(117, Settings.System.getInt(player.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
        assertEquals(View.VISIBLE, player.brightnessOverlay.getVisibility());
        drag(0.2f, 0.2f, 0.2f, 0.8f);
        assertEquals(100, Settings.System.getInt(player.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));

        assertTrue(barsShown());
        // A drag that does not move is a tap, and each tap toggles both bars.
        drag(0.5f, 0.5f, 0.5f, 0.5f);
        assertFalse(barsShown());
        drag(0.5f, 0.5f, 0.5f, 0.5f);
        assertTrue(barsShown());
    }

    @Test
    public void lockStopsGesturesUntilUnlocked() {
        startFromList(60000);
        player.videoView.seekTo(10000);
        click(R.id.screenlock);
        // Locking hides both bars and shows only the unlock button.
        assertFalse(barsShown());
        assertEquals(View.VISIBLE, player.unlockButton.getVisibility());
        drag(0.2f, 0.5f, 0.6f, 0.5f);
        drag(0.5f, 0.5f, 0.5f, 0.5f);
        // While locked, the drag does not seek and the tap does not bring the bars back.
        assertEquals(10000, position());
        assertFalse(barsShown());

        click(R.id.unsreecnlock);
        assertTrue(barsShown());
        assertEquals(View.GONE, player.unlockButton.getVisibility());
        drag(0.2f, 0.5f, 0.6f, 0.5f);
        // Here the video is 60000 ms and one sideways step moves 300 ms.
        assertEquals(10300, position());

        // Locked, then back, then another video: the new player starts unlocked.
        click(R.id.screenlock);
        player.onBackPressed();
        startFromList(60000);
        player.videoView.seekTo(10000);
        drag(0.2f, 0.5f, 0.6f, 0.5f);
        assertEquals(10300, position());
    }
}
