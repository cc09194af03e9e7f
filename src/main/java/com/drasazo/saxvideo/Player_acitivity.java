/*
 * Runs a full-screen video player for one file, which arrives either through a view intent's URI
 * or through "path" and "songpostion" extras. onCreate resolves the source and fills shared static
 * settings such as the folder name and duration text. It then wires every control, sets the
 * source, and leaves playback to onPrepared, which starts the video and builds the audio-track
 * list. Seeking, volume and brightness gestures arrive through the VideoGestureListener callbacks.
 * Each one runs a short AsyncTask that shows an overlay and hides it again after a two-second
 * background sleep. A user pause is kept in GlobalFlags, so later prepares and onResume both leave
 * the video paused at the saved position.
 */
package com.drasazo.saxvideo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.drasazo.saxvideo.config.AppPlaybackSettings;
import com.drasazo.saxvideo.config.GlobalFlags;
import com.drasazo.saxvideo.videoplayer.PlayerState;
import com.drasazo.saxvideo.videoplayer.Seekbar_Verticle;
import com.drasazo.saxvideo.videoplayer.UriPathResolver;
import com.drasazo.saxvideo.videoplayer.VideoGestureListener;
import com.drasazo.saxvideo.videoplayer.VideoTouchListener;
import com.drasazo.saxvideo.videoplayer.VideoView_Customise;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class Player_acitivity extends Activity implements VideoGestureListener
{
    VideoView_Customise videoView;
    LinearLayout topLayout, bottomLayout, videoLayout, playPauseLayout, nextLayout, previousLayout, backLayout, screenSizeLayout, lockLayout;
    ImageView fullscreenButton;
    ImageButton backButton, playPauseButton, nextButton, previousButton, zoomButton, lockButton, unlockButton, audioButton;
    TextView startTimeText, endTimeText;
    SeekBar seekBar;
    TextView songNameText;
    /**
     * Holds the local path or resolved URI string. setOriginalVideoSize and fitVideoWidth read it
     * for metadata, so it must be set before cycleZoomMode first runs in onCreate.
     */
    String videoPath;
    InterstitialAd interstitialAd;
    AudioManager audioManager;
    /**
     * volume holds the last STREAM_MUSIC level that was read. The audio-track dialog writes it
     * back when a real track is picked after "Disable" had muted the stream.
     */
    int screenHeight, screenWidth, volume;
    /**
     * Holds the last value read from Settings.System.SCREEN_BRIGHTNESS, on the 0 to 255 scale that
     * the gesture handlers clamp to.
     */
    private int brightness;
    TextView overlayText;
    RelativeLayout volumeOverlay, brightnessOverlay;
    private Seekbar_Verticle volumeSeekBar, brightnessSeekBar;
    LinearLayout trackLayout;
    MediaPlayer mediaPlayer;
    int trackNumber;
    /**
     * This is a row index into audioTracks and the dialog list, not a MediaPlayer track index.
     * That row's "trackPosition" entry holds the real index.
     */
    public int selectedTrack;
    int videoWidth;
    int videoHeight;
    /**
     * Holds the cursor row to open, taken from the "songpostion" extra when the activity was not
     * started by a view intent.
     */
    int startPosition;
    /**
     * Holds the target of the last gesture seek, computed on the UI thread in the seek tasks'
     * onPreExecute.
     */
    private int seekPosition;
    boolean delayActive;
    // While true, gestures do not change seek position, volume or brightness
    public static boolean locked;
    /**
     * Sets the step in milliseconds for skipForward and skipBackward, which the next and previous
     * controls use outside view intents.
     */
    private int seekForwardMs = 5000;
    private int seekBackMs = 5000;
    public int savedTrack = -1;
    public int pendingTrack = -1;
    /**
     * Holds the next zoom mode cycleZoomMode will apply: 0 original, 1 full screen, 2 crop, 3 fit
     * width, then back to 0.
     */
    int zoomMode = 0;
    int orientationState = -1;
    /**
     * Its source field carries the path handed to setVideoPath when the activity was not opened by
     * a view intent.
     */
    private PlayerState playerState = new PlayerState();

    /**
     * Holds a managed query over videos whose DATA path contains AppPlaybackSettings.folderName,
     * newest first. It is only positioned here, never read.
     */
    Cursor mediaCursor;
    /**
     * Lists one map per audio track, each with "language" (the dialog label) and "trackPosition"
     * (the index in getTrackInfo). onPrepared rebuilds it and ends it with a "Disable" row.
     */
    ArrayList<HashMap<String, String>> audioTracks = new ArrayList<>();
    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
    /**
     * Ticks once a second on the seek bar's handler and mirrors the playback position into the
     * seek bar and start-time text. It reposts itself while playing. When stopped without a user
     * pause (pauseState not 1), it rewinds to 0 and keeps ticking. After a user pause it stops
     * until play posts it again.
     */
    private Runnable progressUpdater = new Runnable()
    {
        @Override
        public final void run()
        {
            // The seek bar is assigned in onCreate after the listeners that post this runnable are
            // created, so the null check covers any tick before then.
            if (seekBar != null)
            {
                seekBar.setProgress(videoView.getCurrentPosition());
                startTimeText.setText(formatTime(videoView.getCurrentPosition()));
            }
            if (videoView.isPlaying())
            {
                seekBar.postDelayed(this, 1000);
            }
            else if (AppPlaybackSettings.pauseState != 1)
            {
                // A stop that did not come from the pause button, such as the end of the video,
                // leaves the view not playing while pauseState is 0. That case lands here and
                // returns to the start.
                videoView.seekTo(0);
                seekBar.postDelayed(this, 1000);
            }

            // Every tick clears the gesture overlays, so a volume or brightness overlay lasts at
            // most until the next one-second tick, even inside its task's two-second window.
            volumeOverlay.setVisibility(View.GONE);
            brightnessOverlay.setVisibility(View.GONE);
            overlayText.setVisibility(View.GONE);
        }
    };

    /**
     * Posted once, two seconds after onCreate, mainly to clear the "Original" label that the first
     * cycleZoomMode call shows. It hides the overlay text, volume overlay and brightness overlay
     * if they are visible.
     */
    private Runnable hideOverlayRunnable = new Runnable()
    {
        @Override
        public final void run()
        {
            volumeOverlay.setVisibility(View.GONE);
            if (overlayText.getVisibility() == View.VISIBLE)
            {
                overlayText.setVisibility(View.GONE);
                volumeOverlay.setVisibility(View.GONE);
            }
            if (volumeOverlay.getVisibility() == View.VISIBLE)
            {
                volumeOverlay.setVisibility(View.GONE);
            }
            if (brightnessOverlay.getVisibility() == View.VISIBLE)
            {
                brightnessOverlay.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Builds the whole player in an order the later steps rely on. The intent is read before the
     * folder query, overlayText and zoomButton are found before the first cycleZoomMode, and every
     * listener is set before the video source, whose preparation ends in onPrepared.
     */
    @SuppressLint({"NewApi", "ClickableViewAccessibility"})
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Hides the status bar so the video layout covers the whole window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_player_acitivity);
        // The ad SDK is initialised with the app id resource before the interstitial below is
        // created and asked to load.
        MobileAds.initialize(Player_acitivity.this, getString(R.string.App_id));


        // The interstitial loads once here. Nothing in this activity shows it, so it is only kept
        // ready.
        interstitialAd = new InterstitialAd(Player_acitivity.this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial));
        //Make AdRequest
        AdRequest adRequest = new AdRequest.Builder().build();
        //load ads into Interstitial Ads
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void a()
            {
            }

            @Override
            public void onAdFailedToLoad(int errorCode)
            {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void b()
            {
            }

            @Override
            public void c()
            {
                // In the c override, a new AdRequest is loaded whenever interstitialAd.a.a()
                // returns false.
                if (interstitialAd != null)
                {
                    if (!interstitialAd.a.a())
                    {
                        interstitialAd.loadAd(new AdRequest.Builder().build());
                    }
                }
            }
        });

        bottomLayout = findViewById(R.id.linearlayoutbottm);
        topLayout = findViewById(R.id.linearlayouttop);
        videoLayout = findViewById(R.id.llVideo);
        volumeOverlay = findViewById(R.id.rlSeekVolume);
        brightnessOverlay = findViewById(R.id.rlSeekBrightness);
        volumeSeekBar = findViewById(R.id.seekVolume);
        brightnessSeekBar = findViewById(R.id.seekBrightness);
        fullscreenButton = findViewById(R.id.app_video_fullscreen);
        // Toggles between portrait and landscape by working out the current orientation from the
        // display rotation and size, then requesting the other one.
        fullscreenButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View view)
            {
                int screenOrientation;
                final Activity activity = Player_acitivity.this;
                int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
                DisplayMetrics dm = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                int width = dm.widthPixels;
                int height = dm.heightPixels;
                // Checks whether the device's natural orientation is portrait. For example,
                // rotation 0 with a 1080x1920 display is portrait-natural, so rotation 90 maps to
                // LANDSCAPE. On a landscape-natural device the mapping below is shifted by a
                // quarter turn.
                if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && height > width) ||
                        ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && width > height))
                {
                    switch (rotation)
                    {
                        case Surface.ROTATION_0:
                            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                            break;
                        case Surface.ROTATION_90:
                            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                            break;
                        case Surface.ROTATION_180:
                            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                            break;
                        case Surface.ROTATION_270:
                            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                            break;
                        default:
                            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                            break;
                    }
                }
                else
                {
                    switch (rotation)
                    {
                        case Surface.ROTATION_0:
                            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                            break;
                        case Surface.ROTATION_90:
                            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                            break;
                        case Surface.ROTATION_180:
                            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                            break;
                        case Surface.ROTATION_270:
                            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                            break;
                        default:
                            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                            break;
                    }
                }
                // Only the exact LANDSCAPE value switches to portrait. Every other result, reverse
                // landscape included, requests landscape.
                if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                else
                {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        });
        audioButton = findViewById(R.id.btnaudio);
        trackLayout = findViewById(R.id.llTracks);
        // Screen size is read once here. The zoom helpers read the metrics again themselves, so
        // they follow later rotations.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;

        // Both vertical bars only show a level set by the gesture tasks. The touch listener on the
        // volume bar consumes every touch, so it cannot be dragged.
        volumeSeekBar.setClickable(false);
        brightnessSeekBar.setClickable(false);
        volumeSeekBar.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return true;
            }
        });

        // Empty click listeners make both control bars clickable, so taps on them are taken here
        // and do nothing.
        bottomLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

            }
        });

        topLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            }
        });

        // Consumes every touch on the video container and only logs moves.
        videoLayout.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                int X = (int) event.getX();
                int EventY = (int) event.getY();
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        break;

                    case MotionEvent.ACTION_MOVE:
                        Log.e("DEBUG", "On touch (move)" + String.valueOf(X) + String.valueOf(EventY));
                        break;

                    case MotionEvent.ACTION_UP:
                        break;
                }
                return true;
            }
        });


        // Columns requested from MediaStore for the folder query below.
        String projection[] = {MediaStore.Video.VideoColumns._ID, MediaStore.Video.VideoColumns.DATA, MediaStore.Video.VideoColumns.DISPLAY_NAME, MediaStore.Video.VideoColumns.SIZE, MediaStore.Video.VideoColumns.DURATION, MediaStore.Video.VideoColumns.DATE_ADDED};


        // For a view intent, the file's album tag becomes the shared folder name that the cursor
        // query filters on. This must happen before the query is built.
        if ((Intent.ACTION_VIEW.equals(getIntent().getAction())))
        {
            Intent intent = getIntent();
            Uri uri = intent.getData();

            System.out.println("Path-->" + uri);

            String path = UriPathResolver.getPath(getApplicationContext(), uri);

            MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();

            metaRetriever.setDataSource(Player_acitivity.this, Uri.parse(path));

            String duration = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

            String album = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);

            long dur = Long.parseLong(duration);

            AppPlaybackSettings.folderName = album;
        }
        else
        {
            // Without a view intent, the extras must exist and carry "songpostion". getExtras()
            // returning null would throw here.
            startPosition = getIntent().getExtras().getInt("songpostion");
        }

        // Seeds volume with the current music level. The track dialog relies on this when it
        // restores sound before any volume gesture.
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        String where = null;
        String whereVal[] = null;
        where = MediaStore.Video.Media.DATA + " like?";
        whereVal = new String[]{"%" + AppPlaybackSettings.folderName + "%"};

        String orderBy = MediaStore.Video.Media.DATE_TAKEN + " DESC";
        // managedQuery ties the cursor's lifecycle to this activity.
        mediaCursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, where, whereVal, orderBy);
        overlayText = findViewById(R.id.txtScalView);
        overlayText.setVisibility(View.GONE);
        // Schedules the two-second clean-up of the zoom label that cycleZoomMode shows a few steps
        // later.
        overlayText.postDelayed(hideOverlayRunnable, 2000);


        String[] columns = mediaCursor.getColumnNames();

        int indexId = mediaCursor.getColumnIndex(MediaStore.Video.Media.DATA);
        int pos = startPosition;
        // Moves to the row picked by the caller. A false return, such as an index past the end, is
        // ignored and nothing is read.
        if (mediaCursor.moveToPosition(pos))
        {

        }

        // A view intent resolves the URI to a path again, this time to set videoPath and store the
        // formatted duration in AppPlaybackSettings.durationText.
        if ((Intent.ACTION_VIEW.equals(getIntent().getAction())))
        {
            Intent intent = getIntent();
            Uri uri = intent.getData();

            System.out.println("Path-->" + uri);

            String resolvedPath = UriPathResolver.getPath(getApplicationContext(), uri);

            System.out.println("ss-->" + resolvedPath);

            videoPath = resolvedPath;
            System.out.println("DDDD---" + videoPath);
            MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();

            metaRetriever.setDataSource(Player_acitivity.this, Uri.parse(videoPath));

            String duration = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

            metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);

            // The file must carry a duration tag. A null from extractMetadata makes parseLong
            // throw and ends onCreate.
            int dur = (int) Long.parseLong(duration);

            // Splits milliseconds into hours, minutes and seconds. For 3723000 ms this gives 1 h,
            // (3723000-3600000)/60000 = 2 min and (123000-120000)/1000 = 3 s, so the text is
            // "01:02:03". For 125000 ms the hour is 0 and the text is "02:05".
            int hours = dur / 3600000;

            int minutes = (dur - 3600000 * hours) / 60000;

            int seconds = (dur - 3600000 * hours - 60000 * minutes) / 1000;

            if (hours > 0)
            {
                AppPlaybackSettings.durationText = String.format("%02d:%02d:%02d", hours, minutes, seconds);
            }
            else
            {
                AppPlaybackSettings.durationText = String.format("%02d:%02d", minutes, seconds);
            }

        }
        else
        {
            // Other launches pass the file path directly in the "path" extra.
            videoPath = getIntent().getStringExtra("path");
            System.out.println("DDDD---" + videoPath);
        }


        // playerState carries the path to the setVideoPath call near the end of onCreate.
        playerState.source = videoPath;

        seekBar = findViewById(R.id.seekBar1);
        songNameText = findViewById(R.id.songname);
        File videoFile = new File(videoPath);

        // The title bar shows the last path segment. For "/sdcard/Movies/clip.mp4" it shows
        // "clip.mp4".
        songNameText.setText(videoFile.getName());
        unlockButton = findViewById(R.id.unsreecnlock);
        // A new player starts unlocked, as its unlock button starts hidden.
        locked = false;
        // lockState 55 is the locked marker read by onToggleControls and the video click listener.
        // It is reset here together with the static locked flag.
        AppPlaybackSettings.lockState = 0;
        videoView = findViewById(R.id.video_view);
        zoomButton = findViewById(R.id.zoominout);
        // The first call applies original size, since zoomMode is 0 here, then advances zoomMode
        // to 1. videoPath, zoomButton and overlayText must already be assigned, and any failure is
        // caught inside.
        cycleZoomMode();

        playPauseButton = findViewById(R.id.puaseplay);
        playPauseLayout = findViewById(R.id.llPlayPause);
        // Play and pause share one handler, and the play/pause layout repeats it. Pausing sets
        // pauseState 1 and records GlobalFlags.pausedPosition and pausedByUser. Playing clears
        // both flags. Either way progressUpdater is posted again to refresh the bar.
        playPauseButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (videoView.isPlaying())
                {
                    if (videoView != null)
                    {
                        // pauseState 1 keeps progressUpdater from rewinding to 0 while paused. The
                        // position is saved in GlobalFlags.pausedPosition, and pausedByUser is set, so
                        // onResume can seek back to it and keep the player paused.
                        AppPlaybackSettings.pauseState = 1;
                        // Pause time
                        GlobalFlags.pausedPosition = videoView.getCurrentPosition();
                        GlobalFlags.pausedByUser = true;

                        videoView.pause();
                        // After a pause this tick updates the bar once. pauseState is 1, so it
                        // does not reschedule itself.
                        seekBar.postDelayed(progressUpdater, 1000);
                        playPauseButton.setBackgroundResource(R.drawable.ic_play);
                    }
                }
                else
                {
                    if (videoView != null)
                    {
                        AppPlaybackSettings.pauseState = 0;
                        GlobalFlags.pausedByUser = false;

                        videoView.start();
                        seekBar.postDelayed(progressUpdater, 1000);
                        playPauseButton.setBackgroundResource(R.drawable.ic_pause);
                    }
                }
            }
        });

        // Same logic as the play/pause button, so taps anywhere on the surrounding layout behave
        // alike.
        playPauseLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (videoView.isPlaying())
                {
                    if (videoView != null)
                    {
                        AppPlaybackSettings.pauseState = 1;
                        // Pause time
                        GlobalFlags.pausedPosition = videoView.getCurrentPosition();
                        GlobalFlags.pausedByUser = true;

                        videoView.pause();
                        seekBar.postDelayed(progressUpdater, 1000);
                        playPauseButton.setBackgroundResource(R.drawable.ic_play);
                    }
                }
                else
                {
                    if (videoView != null)
                    {
                        AppPlaybackSettings.pauseState = 0;
                        GlobalFlags.pausedByUser = false;
                        videoView.start();
                        seekBar.postDelayed(progressUpdater, 1000);
                        playPauseButton.setBackgroundResource(R.drawable.ic_pause);
                    }
                }
            }
        });

        nextButton = findViewById(R.id.btnnext);
        nextLayout = findViewById(R.id.llNext);

        // Files opened by a view intent jump a fixed 3000 ms. Other launches use skipForward,
        // which moves seekForwardMs and clamps at the duration.
        nextButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                if ((Intent.ACTION_VIEW.equals(getIntent().getAction())))
                {
                    int toSeekForward = videoView.getCurrentPosition() + 3000;
                    videoView.seekTo(toSeekForward);
                    // While paused, progressUpdater is not ticking, so the bar and time text are
                    // updated here straight after the seek.
                    if (!videoView.isPlaying())
                    {
                        seekBar.setProgress(videoView.getCurrentPosition());
                        startTimeText.setText(formatTime(videoView.getCurrentPosition()));
                    }
                }
                else
                {
                    skipForward();
                }
            }
        });
        nextLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                if ((Intent.ACTION_VIEW.equals(getIntent().getAction())))
                {
                    int toSeekForward = videoView.getCurrentPosition() + 3000;
                    videoView.seekTo(toSeekForward);
                    if (!videoView.isPlaying())
                    {
                        seekBar.setProgress(videoView.getCurrentPosition());
                        startTimeText.setText(formatTime(videoView.getCurrentPosition()));
                    }
                }
                else
                {
                    skipForward();
                }
            }
        });
        // This mirrors the next controls: a 3000 ms step back for view intents, or skipBackward,
        // which clamps at 0, otherwise.
        previousButton = findViewById(R.id.btnprevise);
        previousLayout = findViewById(R.id.llPrevious);
        previousButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if ((Intent.ACTION_VIEW.equals(getIntent().getAction())))
                {

                    // No clamp is applied on this path. At 1000 ms the target is -2000.
                    int position = videoView.getCurrentPosition() - 3000;
                    videoView.seekTo(position);
                    if (!videoView.isPlaying())
                    {
                        seekBar.setProgress(videoView.getCurrentPosition());
                        startTimeText.setText(formatTime(videoView.getCurrentPosition()));
                    }

                }
                else
                {
                    skipBackward();
                }
            }
        });
        previousLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if ((Intent.ACTION_VIEW.equals(getIntent().getAction())))
                {

                    int position = videoView.getCurrentPosition() - 3000;
                    videoView.seekTo(position);
                    if (!videoView.isPlaying())
                    {
                        seekBar.setProgress(videoView.getCurrentPosition());
                        startTimeText.setText(formatTime(videoView.getCurrentPosition()));
                    }

                }
                else
                {
                    skipBackward();
                }
            }
        });

        // Both the back button and its layout end the activity.
        backButton = findViewById(R.id.btnback);
        backLayout = findViewById(R.id.llBack);

        backButton.setOnClickListener(new View.OnClickListener()
        {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v)
            {
                Player_acitivity.super.finish();
            }
        });
        backLayout.setOnClickListener(new View.OnClickListener()
        {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v)
            {
                Player_acitivity.super.finish();
            }
        });
        screenSizeLayout = findViewById(R.id.llScreenSize);
        // The zoom button and its layout both advance cycleZoomMode by one mode.
        zoomButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                cycleZoomMode();
            }
        });

        screenSizeLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                cycleZoomMode();
            }
        });

        lockButton = findViewById(R.id.screenlock);
        lockLayout = findViewById(R.id.llLock);
        // Locking sets the static locked flag, which stops gesture seeks, volume and brightness.
        // It also sets lockState 55, which stops taps from toggling the bars, and shows the unlock
        // button.
        lockButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
                locked = true;
                bottomLayout.startAnimation(slideDown);

                // The bars flip their current visibility rather than being forced hidden. If they
                // were already hidden, locking shows them.
                if (bottomLayout.getVisibility() == View.VISIBLE)
                {
                    bottomLayout.setVisibility(View.GONE);
                    fullscreenButton.setVisibility(View.GONE);
                }
                else
                {
                    bottomLayout.setVisibility(View.VISIBLE);
                    fullscreenButton.setVisibility(View.VISIBLE);
                }

                Animation topSlideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_slide_up);
                topLayout.startAnimation(topSlideUp);

                if (topLayout.getVisibility() == View.VISIBLE)
                {
                    topLayout.setVisibility(View.GONE);
                    fullscreenButton.setVisibility(View.GONE);
                }
                else
                {
                    topLayout.setVisibility(View.VISIBLE);
                    fullscreenButton.setVisibility(View.VISIBLE);
                }
                unlockButton.setVisibility(View.VISIBLE);
                AppPlaybackSettings.lockState = 55;
            }
        });
        lockLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
                locked = true;
                bottomLayout.startAnimation(slideDown);

                if (bottomLayout.getVisibility() == View.VISIBLE)
                {
                    bottomLayout.setVisibility(View.GONE);
                    fullscreenButton.setVisibility(View.GONE);
                }
                else
                {
                    bottomLayout.setVisibility(View.VISIBLE);
                    fullscreenButton.setVisibility(View.VISIBLE);
                }

                Animation topSlideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_slide_up);
                topLayout.startAnimation(topSlideUp);

                if (topLayout.getVisibility() == View.VISIBLE)
                {
                    topLayout.setVisibility(View.GONE);
                    fullscreenButton.setVisibility(View.GONE);
                }
                else
                {
                    topLayout.setVisibility(View.VISIBLE);
                    fullscreenButton.setVisibility(View.VISIBLE);
                }
                unlockButton.setVisibility(View.VISIBLE);
                AppPlaybackSettings.lockState = 55;
            }
        });
        // Finds the same view already assigned earlier in onCreate, so the listener below attaches
        // to the button that locking shows.
        unlockButton = findViewById(R.id.unsreecnlock);


        // Unlocking hides its own button, clears both lock markers and flips the bars back. It
        // sets controlsState to 1 so the next toggleControls call takes its slide-down branch.
        unlockButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                unlockButton.setVisibility(View.GONE);
                locked = false;
                Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
                bottomLayout.startAnimation(slideUp);

                if (bottomLayout.getVisibility() == View.VISIBLE)
                {
                    bottomLayout.setVisibility(View.GONE);
                    fullscreenButton.setVisibility(View.GONE);
                }
                else
                {
                    bottomLayout.setVisibility(View.VISIBLE);
                    fullscreenButton.setVisibility(View.VISIBLE);
                }
                Animation topSlideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_slide_down);
                topLayout.startAnimation(topSlideDown);

                if (topLayout.getVisibility() == View.VISIBLE)
                {
                    topLayout.setVisibility(View.GONE);
                    fullscreenButton.setVisibility(View.GONE);
                }
                else
                {
                    topLayout.setVisibility(View.VISIBLE);
                    fullscreenButton.setVisibility(View.VISIBLE);
                }
                AppPlaybackSettings.lockState = 0;
                AppPlaybackSettings.controlsState = 1;
            }
        });

        // Video start and duration time text views
        startTimeText = findViewById(R.id.start);
        endTimeText = findViewById(R.id.end);


        // Runs each time the source is prepared. It starts playback unless the user paused, sizes
        // the seek bar in milliseconds, and restarts progressUpdater. It also keeps the
        // MediaPlayer for track selection and rebuilds the audio-track list and dialog.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {
            @Override
            public void onPrepared(MediaPlayer mp)
            {
                // A video already playing at prepare time is paused. Otherwise the frame size is
                // recorded and playback starts.
                if (videoView.isPlaying())
                {
                    videoView.pause();
                }
                else
                {
                    videoWidth = mp.getVideoWidth();
                    videoHeight = mp.getVideoHeight();

                    AppPlaybackSettings.controlsState = 1;

                    // GlobalFlags.pausedByUser is set by a user pause. Until play is pressed again, a
                    // new prepare does not start playback on its own.
                    if (!GlobalFlags.pausedByUser)
                    {
                        videoView.start();
                    }
                    Log.e(" ", "FFFFFFFFF");

                }
                // The seek bar max equals the duration in milliseconds, so its progress values can
                // be passed straight to seekTo.
                seekBar.setMax(videoView.getDuration());
                endTimeText.setText(formatTime(videoView.getDuration()));
                seekBar.postDelayed(progressUpdater, 1000);
                // The MediaPlayer is kept only for selectTrack, so the track dialog below depends
                // on a prepare having happened.
                mediaPlayer = mp;

                // Walks every track and keeps only audio ones, numbering labels by list size. For
                // tracks [video, audio "und", audio "eng"] the rows are "Audio Track #1" at
                // position 1 and "Audio Track #2 - eng" at position 2.
                audioTracks = new ArrayList<HashMap<String,String>>();
                MediaPlayer.TrackInfo[] trackInfos = mp.getTrackInfo();
                for (int i = 0 ; i <trackInfos.length ; i++)
                {

                    HashMap<String, String> track = new HashMap<>();
                    Log.e("tracks type", " " + trackInfos[i].getTrackType());
                    if (trackInfos[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO)
                    {
                        Log.e("tracks", "onInfo: " + trackInfos[i].getLanguage());

                        // "und" is the language code for an undetermined language, so those tracks
                        // get a bare number label.
                        if (trackInfos[i].getLanguage().equals("und"))
                        {
                            track.put("language","Audio Track #" + (audioTracks.size()+ 1));
                        }
                        else
                        {
                            track.put("language","Audio Track #" + (audioTracks.size()+ 1) + " - " + trackInfos[i].getLanguage());
                        }

                        // Stores the index into the full getTrackInfo array, video tracks
                        // included, because selectTrack expects that index.
                        track.put("trackPosition", String.valueOf(i));

                        audioTracks.add(track);
                    }
                }
                // The final row is always "Disable", with position -1. The dialog treats the last
                // index as mute instead of a track selection.
                HashMap<String, String> trackInfo1 = new HashMap<>();
                trackInfo1.put("language", "Disable");
                trackInfo1.put("trackPosition", "-1");
                audioTracks.add(trackInfo1);

                // A previously chosen row is reapplied after a new prepare only when it lies
                // strictly between the first row and "Disable". With rows [#1, #2, Disable], only
                // selectedTrack 1 is reselected.
                if(selectedTrack > 0 && selectedTrack < audioTracks.size() - 1){
                    mediaPlayer.selectTrack(Integer.parseInt(audioTracks.get(selectedTrack).get("trackPosition")));
                }

                Log.e(" track no", " " + trackNumber);

                // The audio button gets its handler only after the first prepare, so taps before
                // then do nothing here.
                audioButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // Dialog labels are copied from audioTracks in order, so a dialog row
                        // index equals a list index.
                        final CharSequence[] items = new CharSequence[audioTracks.size()];
                        for (int i = 0; i < audioTracks.size(); i++)
                        {
                            items[i] = audioTracks.get(i).get("language");
                        }
                        final AlertDialog.Builder builder = new AlertDialog.Builder(Player_acitivity.this);
                        builder.setTitle("Select audio track");
                        Log.e("items", " " + audioTracks.size());
                        Log.e("items", " " + items.length);
                        // The builder preselects row 0. After show, the saved selectedTrack row is
                        // checked instead.
                        builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i)
                            {
                                selectedTrack = i;
                                // The last row is "Disable". Any other row restores STREAM_MUSIC
                                // to the level saved in volume at start or by the last volume
                                // gesture, then selects that row's track.
                                if (i == audioTracks.size() - 1)
                                {

                                    Log.e("disable", " hu");
                                    // "Disable" mutes STREAM_MUSIC rather than deselecting the
                                    // track. selectedTrack still records the Disable row.
                                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                                    dialogInterface.dismiss();
                                }
                                else
                                {
                                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                                    mediaPlayer.selectTrack(Integer.parseInt(audioTracks.get(i).get("trackPosition")));
                                    Log.e("bnbn","onClick: "+i );
                                    dialogInterface.dismiss();
                                }
                            }
                        });
                        final AlertDialog dialog = builder.create();
                        dialog.show();
                        dialog.getListView().setItemChecked(selectedTrack, true);
                    }
                });

            }
        });
        // The source is set only after all listeners are attached, so preparation ends in the
        // onPrepared handler above. View intents use the resolved path as a URI, and other
        // launches use the plain path.
        if ((Intent.ACTION_VIEW.equals(getIntent().getAction())))
        {
            Intent intent = getIntent();
            Uri uri = intent.getData();

            System.out.println("Path-->" + uri);

            String resolvedPath = UriPathResolver.getPath(getApplicationContext(), uri);
            System.out.println("ss-->" + resolvedPath);

            videoView.setVideoURI(Uri.parse(resolvedPath));
        }
        else
        {
            System.out.println("DD-->" + playerState.source);
            videoView.setVideoPath(playerState.source);
        }

        // VideoTouchListener turns touches on the video into the gesture callbacks this activity
        // implements, such as onSeekForward and onVolumeUp.
        videoView.setOnTouchListener(new VideoTouchListener(this, this));

        videoView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The top bar is hidden on every tap, even while locked, before the lock check.
                topLayout.setVisibility(View.GONE);

                if (AppPlaybackSettings.lockState == 55)
                {
                }
                else
                {
                    toggleControls();
                }
            }
        });
        // Only user drags seek. Programmatic setProgress calls from progressUpdater and the seek
        // tasks arrive with fromUser false and are ignored.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                if (fromUser)
                {
                    videoView.seekTo(progress);
                }
            }
        });

    }

    /**
     * Flips both control bars. controlsState only chooses the animation direction: 0 plays
     * slide-up and sets 1, and 1 plays slide-down and sets 0. The fullscreen button ends up
     * matching the top bar, because that flip runs last.
     */
    private void toggleControls()
    {
        if (AppPlaybackSettings.controlsState == 0)
        {
            Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            bottomLayout.startAnimation(slideUp);


            if (bottomLayout.getVisibility() == View.VISIBLE)
            {
                bottomLayout.setVisibility(View.GONE);
                fullscreenButton.setVisibility(View.GONE);
            }
            else
            {
                bottomLayout.setVisibility(View.VISIBLE);
                fullscreenButton.setVisibility(View.VISIBLE);
            }

            Animation topSlideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_slide_down);
            topLayout.startAnimation(topSlideDown);

            if (topLayout.getVisibility() == View.VISIBLE)
            {
                topLayout.setVisibility(View.GONE);
                fullscreenButton.setVisibility(View.GONE);
            }
            else
            {
                topLayout.setVisibility(View.VISIBLE);
                fullscreenButton.setVisibility(View.VISIBLE);
            }
            AppPlaybackSettings.controlsState = 1;

        }
        else
        {
            Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            bottomLayout.startAnimation(slideDown);
            if (bottomLayout.getVisibility() == View.VISIBLE)
            {
                bottomLayout.setVisibility(View.GONE);
                fullscreenButton.setVisibility(View.GONE);
            }
            else
            {
                bottomLayout.setVisibility(View.VISIBLE);
                fullscreenButton.setVisibility(View.VISIBLE);
            }

            Animation topSlideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_slide_up);
            topLayout.startAnimation(topSlideUp);
            if (topLayout.getVisibility() == View.VISIBLE)
            {
                topLayout.setVisibility(View.GONE);
                fullscreenButton.setVisibility(View.GONE);
            }
            else
            {
                topLayout.setVisibility(View.VISIBLE);
                fullscreenButton.setVisibility(View.VISIBLE);
            }
            AppPlaybackSettings.controlsState = 0;
        }
    }

    /**
     * Sizes the view to the stored pixel dimensions read from the file's metadata. It throws if
     * the width or height tag is missing, and cycleZoomMode catches that.
     */
    private void setOriginalVideoSize()
    {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(this, Uri.parse(videoPath));

        String width = retriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String height = retriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

        int vidWidth = Integer.parseInt(width);
        int vidHeight = Integer.parseInt(height);

        videoView.setVideoSize(vidWidth, vidHeight);
    }

    /**
     * Sets the width to the current screen width and the height to the video's own height. A
     * 1280x720 video on a 1080-wide screen is given 1080x720.
     */
    private void fitVideoWidth()
    {

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(this, Uri.parse(videoPath));

        String width = retriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String height = retriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

        int vidWidth = Integer.parseInt(width);
        int vidHeight = Integer.parseInt(height);
        int screenWidth;
        int screenHeight;

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);


        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;

        videoView.setVideoSize(screenWidth, vidHeight);
    }


    /**
     * Enlarges the view 150 px past the screen in each direction, so the edges fall outside the
     * screen. A 1080x1920 screen gives 1230x2070.
     */
    private void cropVideoSize()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        videoView.setVideoSize(screenWidth + 150, screenHeight + 150);
    }

    /**
     * Sizes the video to the current screen. When AppPlaybackSettings.fullScreenMode is 1, the
     * height is reduced by 500 px; for example 1080x1920 becomes 1080x1420.
     */
    private void fillScreen()
    {
        if (AppPlaybackSettings.fullScreenMode == 1)
        {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            int screenHeight = metrics.heightPixels;
            int screenWidth = metrics.widthPixels;

            videoView.setVideoSize(screenWidth, screenHeight - 500);
        }
        else
        {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            int screenHeight = metrics.heightPixels;
            int screenWidth = metrics.widthPixels;

            videoView.setVideoSize(screenWidth, screenHeight);
        }

    }

    /**
     * Formats milliseconds as zero-padded minutes and seconds without an hour field, so long
     * videos show minutes past 59. 125000 gives "02:05", and 3723000 gives 62 min 3 s, "62:03".
     */
    public static String formatTime(int millis)
    {
        String output = "";
        int seconds = millis / 1000;
        int minutes = seconds / 60;
        seconds = seconds % 60;

        if (minutes < 10)
        {
            output += "0";
        }

        output += minutes + ":";

        if (seconds < 10)
        {
            output += "0";
        }

        output += seconds;

        return output;
    }

    /**
     * Finishes the activity, then lets the default back handling run as well.
     */
    @Override
    public void onBackPressed()
    {
        super.finish();
        super.onBackPressed();
    }

    /**
     * Gesture seeks are ignored while locked. Otherwise the task moves one step of duration/200
     * and shows the overlay.
     */
    @Override
    public final void onSeekBackward()
    {
        if (!locked)
        {
            new SeekBackTask().execute();

        }
    }

    @Override
    public final void onSeekForward()
    {
        if (!locked)
        {
            new SeekForwardTask().execute();
        }
    }

    /**
     * Raises the music stream by one step from the level just read. The task then reads the level
     * back for the overlay and the vertical bar.
     */
    @Override
    public final void onVolumeUp()
    {
        if (!locked)
        {
            volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume + 1, 0);

            new VolumeUpTask().execute();
        }
    }

    @Override
    public final void onVolumeDown()
    {
        if (!locked)
        {
            volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume - 1, 0);
            new VolumeDownTask().execute();
        }
    }

    /**
     * Brightness is changed in the system setting itself in steps of 17 on the 0 to 255 scale, so
     * 15 steps span the range. Any exception, such as a missing setting or refused write, is
     * printed and the gesture has no effect.
     */
    @Override
    public final void onBrightnessUp()
    {
        try
        {
            if (!locked)
            {
                brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                // For example, 100 becomes 117 and 250 is capped at 255.
                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, Math.min(255, brightness + 17));
                new BrightnessTask().execute();
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public final void onBrightnessDown()
    {
        try
        {
            if (!locked)
            {
                brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, Math.max(0, brightness - 17));
                new BrightnessTask().execute();
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Taps toggle the bars unless lockState is 55. Gesture overlays are cleared whenever the bars
     * toggle.
     */
    @Override
    public final void onToggleControls()
    {
        if (AppPlaybackSettings.lockState == 55)
        {
        }
        else
        {
            toggleControls();
            overlayText.setVisibility(View.GONE);
            volumeOverlay.setVisibility(View.GONE);
            brightnessOverlay.setVisibility(View.GONE);
        }
    }

    /**
     * Seeks back one step of duration/200 on the UI thread, shows the new time and step in the
     * overlay, sleeps 2000 ms off the UI thread, then hides the overlay.
     */
    final class SeekBackTask extends AsyncTask<String, Void, String>
    {
        @SuppressLint("SetTextI18n")
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            seekPosition = videoView.getCurrentPosition();

            overlayText.setVisibility(View.VISIBLE);
            // The step scales with length: a 600000 ms video steps 3000 ms. The position is
            // clamped at 0, so from 1000 ms it goes to 0.
            seekPosition = Math.max(0, videoView.getCurrentPosition() - (videoView.getDuration() / 200));
            videoView.seekTo(seekPosition);
            // The second line shows the step in seconds. For the 600000 ms case it reads "-3.0".
            overlayText.setText(" " + formatTime(seekPosition) + "\n-" + (videoView.getDuration() / 200 / 1000.0F));
            // progressUpdater stops ticking after a user pause, so here the bar and time text are
            // set directly.
            if (!videoView.isPlaying())
            {
                seekBar.setProgress(seekPosition);
                startTimeText.setText(formatTime(seekPosition));
                overlayText.setText(" " + formatTime(seekPosition) + "\n-" + (videoView.getDuration() / 200 / 1000.0F));
            }
        }

        @Override
        protected String doInBackground(String... strings)
        {
            // Only sleeps, on the worker thread, to keep the overlay on screen for two seconds. It
            // returns null.
            return waitAndHide();
        }

        @Override
        protected void onPostExecute(String result)
        {
            overlayText.setVisibility(View.GONE);
        }

        private String waitAndHide()
        {
            try
            {
                if (delayActive)
                {
                    delayActive = false;
                    Thread.interrupted();
                    delayActive = true;
                    Thread.sleep(2000);
                }
                else
                {
                    delayActive = true;
                    Thread.sleep(2000);
                }
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Mirrors SeekBackTask, but adds duration/200 with no clamp and marks the step with "+".
     */
    final class SeekForwardTask extends AsyncTask<String, Void, String>
    {
        @SuppressLint("SetTextI18n")
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            seekPosition = videoView.getCurrentPosition();

            overlayText.setVisibility(View.VISIBLE);
            seekPosition = videoView.getCurrentPosition() + (videoView.getDuration() / 200);
            videoView.seekTo(seekPosition);

            overlayText.setText(" " + formatTime(seekPosition) + "\n+" + (videoView.getDuration() / 200 / 1000.0F));
            if (!videoView.isPlaying())
            {
                seekBar.setProgress(seekPosition);
                startTimeText.setText(formatTime(seekPosition));
                overlayText.setText(" " + formatTime(seekPosition) + "\n+" + (videoView.getDuration() / 200 / 1000.0F));
            }
        }

        @Override
        protected String doInBackground(String... strings)
        {
            return waitAndHide();
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            overlayText.setVisibility(View.GONE);

        }

        private String waitAndHide()
        {
            try
            {
                if (delayActive)
                {
                    delayActive = false;
                    Thread.interrupted();
                    delayActive = true;
                    Thread.sleep(2000);
                }
                else
                {
                    delayActive = true;
                    Thread.sleep(2000);
                }
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Reads the setting back after the gesture wrote it and shows it as a level from 1 to 16 in
     * the overlay and brightness bar. After the two-second sleep, onPostExecute hides both.
     */
    final class BrightnessTask extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected void onPreExecute()
        {
            try
            {
                brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                overlayText.setVisibility(View.VISIBLE);
                volumeOverlay.setVisibility(View.GONE);
                brightnessOverlay.setVisibility(View.VISIBLE);
                // Maps 0 to 255 onto 1 to 16. For example, 117/17 = 6, plus 1 gives 7, and 255
                // gives 16.
                overlayText.setText(brightness / 17 + 1 + "");
                overlayText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(Player_acitivity.this, R.drawable.ic_brightness), null, null, null);

                brightnessSeekBar.setProgress(brightness / 17 + 1);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void[] p1)
        {
            return waitAndHide();
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);
            overlayText.setVisibility(View.GONE);
            brightnessOverlay.setVisibility(View.GONE);
        }

        private Void waitAndHide()
        {
            try
            {
                if (delayActive)
                {
                    delayActive = false;
                    Thread.interrupted();
                    delayActive = true;
                    Thread.sleep(2000);
                }
                else
                {
                    delayActive = true;
                    Thread.sleep(2000);
                }
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Shows the current music level with the volume-up icon in the overlay and vertical bar, then
     * hides both after the shared two-second sleep.
     */
    final class VolumeUpTask extends AsyncTask<Void, Void, Void>
    {
        @SuppressLint("SetTextI18n")
        @Override
        protected void onPreExecute()
        {
            // Reads the level again after onVolumeUp's change, so the overlay shows the value the
            // system actually applied.
            volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if ((volume <= 0 || volume >= audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 3) &&
                    (volume <= audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 3 || volume >= audioManager.getStreamMaxVolume(AudioManager
                            .STREAM_MUSIC) - 2) &&
                    volume != 0)
            {
                audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            }
            overlayText.setVisibility(View.VISIBLE);
            brightnessOverlay.setVisibility(View.GONE);
            volumeOverlay.setVisibility(View.VISIBLE);
            overlayText.setText(volume + "");
            overlayText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(Player_acitivity.this, R.drawable.ic_volume_up), null, null, null);
            volumeSeekBar.setProgress(volume);
        }


        @Override
        protected Void doInBackground(Void[] p1)
        {
            return waitAndHide();
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);
            overlayText.setVisibility(View.GONE);
            volumeOverlay.setVisibility(View.GONE);
        }

        private Void waitAndHide()
        {
            try
            {
                if (delayActive)
                {
                    delayActive = false;
                    Thread.interrupted();
                    delayActive = true;
                    Thread.sleep(2000);
                }
                else
                {
                    delayActive = true;
                    Thread.sleep(2000);
                }
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Same as VolumeUpTask but with the volume-down icon. It runs after onVolumeDown has lowered
     * the stream by one.
     */
    final class VolumeDownTask extends AsyncTask<Void, Void, Void>
    {
        @SuppressLint("SetTextI18n")
        @Override
        protected void onPreExecute()
        {
            volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if ((volume <= 0 || volume >= audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 3) &&
                    (volume <= audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 3 || volume >= audioManager.getStreamMaxVolume(AudioManager
                            .STREAM_MUSIC) - 2) &&
                    volume != 0)
            {
                audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            }

            overlayText.setText(volume + "");
            overlayText.setVisibility(View.VISIBLE);
            overlayText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(Player_acitivity.this, R.drawable.ic_volume_down), null, null, null);
            brightnessOverlay.setVisibility(View.GONE);
            volumeOverlay.setVisibility(View.VISIBLE);
            volumeSeekBar.setProgress(volume);
        }


        @Override
        protected Void doInBackground(Void[] p1)
        {
            return waitAndHide();
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);
            overlayText.setVisibility(View.GONE);
            volumeOverlay.setVisibility(View.GONE);
        }

        private Void waitAndHide()
        {
            try
            {
                if (delayActive)
                {
                    delayActive = false;
                    Thread.interrupted();
                    delayActive = true;
                    Thread.sleep(2000);
                }
                else
                {
                    delayActive = true;
                    Thread.sleep(2000);
                }
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Applies the mode in zoomMode, names it in the overlay and advances zoomMode. The button then
     * shows the icon of the next mode: original shows the full-screen icon, full screen shows
     * crop, crop shows fit, and fit shows original.
     */
    private void cycleZoomMode()
    {
        try
        {
            if (zoomMode == 0)
            {
                setOriginalVideoSize();
                zoomButton.setBackgroundResource(R.drawable.ic_full_screen);
                overlayText.setVisibility(View.VISIBLE);
                overlayText.setText("Original");
                zoomMode = 1;
            }
            else if (zoomMode == 1)
            {
                // AppPlaybackSettings.screenMode is copied into fullScreenMode, which fillScreen
                // reads to choose the full or reduced height.
                if (AppPlaybackSettings.screenMode == 1)
                {
                    AppPlaybackSettings.fullScreenMode = 1;
                    fillScreen();
                }
                else
                {
                    AppPlaybackSettings.fullScreenMode = 0;
                    fillScreen();
                }
                zoomMode = 2;
                zoomButton.setBackgroundResource(R.drawable.ic_crop);
                overlayText.setVisibility(View.VISIBLE);
                overlayText.setText("Full Screen");

            }
            else if (zoomMode == 2)
            {
                cropVideoSize();
                zoomMode = 3;
                zoomButton.setBackgroundResource(R.drawable.ic_fit_screen);
                overlayText.setVisibility(View.VISIBLE);
                overlayText.setText("Crop");

            }
            else if (zoomMode == 3)
            {
                fitVideoWidth();
                zoomMode = 0;
                zoomButton.setBackgroundResource(R.drawable.ic_original);
                overlayText.setVisibility(View.VISIBLE);
                overlayText.setText("Fit Screen");
            }
        } catch (Exception e)
        {
            // Metadata or sizing failures are only printed. In that case zoomMode does not
            // advance, so the next press retries the same mode.
            e.printStackTrace();
        }
    }

    /**
     * Runs after onCreate too, so a pausedByUser flag left from earlier playback also takes effect
     * for a new video. The position saved in GlobalFlags is then applied.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        // This runs only while a user pause holds. The player stays paused and returns to the
        // saved position, and the icon is then set from the actual playing state. Without a pause,
        // or after play is pressed again, resumed playback is left alone.
        if (GlobalFlags.pausedByUser)
        {
            videoView.pause();
            System.out.println("Value-" + GlobalFlags.pausedPosition);
            videoView.seekTo(GlobalFlags.pausedPosition);
            System.out.println("Resume");
            // The icon follows the view's real state after the pause, not the stored flag.
            if (!videoView.isPlaying())
            {
                playPauseButton.setBackgroundResource(R.drawable.ic_play);
            }
            else
            {
                playPauseButton.setBackgroundResource(R.drawable.ic_pause);

            }
        }
    }

    /**
     * Jumps seekForwardMs ahead, clamped at the duration. At 57000 ms in a 60000 ms video, 62000
     * exceeds the length, so it seeks to 60000.
     */
    public final void skipForward()
    {
        if (videoView != null)
        {
            int currentPosition = videoView.getCurrentPosition();
            if (currentPosition + seekForwardMs <= videoView.getDuration())
            {
                videoView.seekTo(currentPosition + seekForwardMs);
            }
            else
            {
                videoView.seekTo(videoView.getDuration());
            }
        }
    }

    /** Seek backward by the configured interval. */
    public final void skipBackward()
    {
        if (videoView != null)
        {
            int currentPosition = videoView.getCurrentPosition();
            // Clamped at 0. At 3000 ms a 5000 ms step would give -2000, so it seeks to 0.
            if (currentPosition - seekBackMs >= 0)
            {
                videoView.seekTo(currentPosition - seekBackMs);
            }
            else
            {
                videoView.seekTo(0);
            }
        }
    }
}
