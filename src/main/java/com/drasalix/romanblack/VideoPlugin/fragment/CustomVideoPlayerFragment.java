/*
 * Plays the URL of one VideoItem in a MediaPlayer drawn on a SurfaceView, under an overlay of
 * controls that hides itself. onResume binds the views and creates a player, and playback begins
 * when both the player and the surface exist. Whichever comes second (initializeMediaPlayer or
 * surfaceCreated) calls startPlayer, which prepares asynchronously; onPrepared then sizes the
 * surface and starts. A Handler serialises the timed work: a seek bar refresh every 300 ms while
 * playing, and a countdown in btnActive, ticked once a second, that hides the controls when it
 * reaches zero. onPause stops and releases the player, and full screen hands the player frame to
 * the host activity through the nested interface.
 */
package com.drasalix.romanblack.VideoPlugin.fragment;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.drasalix.romanblack.VideoPlugin.R;
import com.drasalix.romanblack.VideoPlugin.entities.VideoItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Custom player for showing video. Player controlled by buttons over surface.
 */
public class CustomVideoPlayerFragment extends Fragment implements OnClickListener, OnTouchListener, SurfaceHolder.Callback {

    /**
     * Message codes for the handler below; each value is dispatched by its own case in
     * handleMessage.
     */
    private final int UPDATE_SEEK_BAR = 100;
    private final int CHECK_CONTROLS_STATE = 101;
    private final int SHOW_CONTROLS = 102;
    private final int HIDE_CONTROLS = 103;
    private final int UPDATE_CONTROLS_STATE = 104;
    private final int VIDEOPLAYER_ERROR = 105;
    /**
     * Key under which the item is kept in the fragment arguments, so it survives recreation
     * through the no-argument constructor.
     */
    private static final String VIDEO_ITEM = "video_item";

    /**
     * Set to PLAY in onPrepared and on resume clicks, to PAUSE by playerPause, and to STOP on
     * completion and in stopPlayer; the handler loops run only in PLAY.
     */
    private PLAYER_STATES playerState = PLAYER_STATES.STATE_STOP;
    /**
     * While true, updateSeekBar leaves the progress alone, so a drag in progress is not
     * overwritten by the playback position.
     */
    private boolean isTouchSeekBar = false;
    /**
     * True from onPrepared until stopPlayer; the play button and seek bar ignore input while it is
     * false.
     */
    private boolean playIsActive = false;
    /**
     * Together with mediaPlayerInitialized, decides which of initializeMediaPlayer or
     * surfaceCreated starts playback.
     */
    private boolean surfaceCreated = false;
    private boolean mediaPlayerInitialized = false;

    private boolean fullScreen = false;

    /**
     * Countdown of roughly one-second ticks before the controls hide: 5 after preparing, 3 after a
     * tap or a finished drag, 100 while the seek bar is held.
     */
    private int btnActive = 0;
    /**
     * Seek target in milliseconds, taken from the seek bar; completion resets it to 0.
     */
    private int videoCurrentPos = 0;

    private VideoItem videoItem = null;

    private View inflatedView = null;
    private LinearLayout playerRoot = null;
    private FrameLayout playerFrameLayout = null;
    private ImageView playerBtnPlay = null;
    private ImageView playerBtnFullScreen = null;
    private ImageView playerBtnPrev = null;

    private SurfaceView surfaceView = null;
    private View controlsLayout = null;
    private SeekBar seekBar = null;
    private TextView durationPositive = null;
    private TextView durationNegative = null;
    private View spinnerLayout = null;
    private SurfaceHolder surfaceHolder = null;
    private MediaPlayer mediaPlayer = null;

    private CustomVideoPlayerFragmentInterface fragmentInterface;

    /**
     * The system recreates the fragment through this constructor; onCreate then takes the item
     * back from the arguments and the host callback from the activity.
     */
    public CustomVideoPlayerFragment() {
    }

    /**
     * The item also goes into the arguments, but the interface cannot; after recreation onCreate
     * takes the interface from the activity instead.
     */
    public CustomVideoPlayerFragment(VideoItem pVideoItem, CustomVideoPlayerFragmentInterface fragmentInterface) {
        super();

        this.videoItem = pVideoItem;
        this.fragmentInterface = fragmentInterface;
        Bundle arguments = new Bundle();
        arguments.putSerializable(VIDEO_ITEM, pVideoItem);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null item means the no-argument constructor was used, so the host activity must
        // implement CustomVideoPlayerFragmentInterface or the cast throws.
        if (videoItem == null) {
            videoItem = (VideoItem) getArguments().getSerializable(VIDEO_ITEM);
            fragmentInterface = (CustomVideoPlayerFragmentInterface) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflatedView = inflater.inflate(R.layout.video_fragment_custom_player, null);

        return inflatedView;
    }

    /**
     * Views are bound and a new MediaPlayer is created on every resume; onPause released the
     * previous one.
     */
    @Override
    public void onResume() {
        super.onResume();

        initializeUILinks();
        initializeMediaPlayer(videoItem);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        stopPlayer();
        super.onPause();
    }

    private void initializeUILinks() {
        playerRoot = (LinearLayout) inflatedView.findViewById(R.id.video_player_root);
        playerFrameLayout = (FrameLayout) inflatedView.findViewById(R.id.video_player_frame);
        playerBtnPlay = (ImageView) inflatedView.findViewById(R.id.video_player_btn_play);
        playerBtnPlay.setOnClickListener(this);

        // The view with the "next" id serves as the full-screen toggle.
        playerBtnFullScreen = (ImageView) inflatedView.findViewById(R.id.video_player_btn_next);
        playerBtnFullScreen.setOnClickListener(this);
        playerBtnFullScreen.setVisibility(View.VISIBLE);

        playerBtnPrev = (ImageView) inflatedView.findViewById(R.id.video_player_btn_prev);
        playerBtnPrev.setOnClickListener(this);

        surfaceView = (SurfaceView) inflatedView.findViewById(R.id.video_player_surface);
        surfaceView.setOnTouchListener(this);
        surfaceView.setOnClickListener(this);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        controlsLayout = inflatedView.findViewById(R.id.video_player_controlslayout);
        spinnerLayout = inflatedView.findViewById(R.id.video_player_spinnerlayout);
        // The spinner's touch listener returns true, so taps on it do not reach the controls
        // below.
        spinnerLayout.setOnTouchListener(this);
        seekBar = (SeekBar) inflatedView.findViewById(R.id.video_player_seekbar);
        seekBar.setOnTouchListener(this);

        durationPositive = (TextView) inflatedView.findViewById(R.id.video_player_duration);
        durationNegative = (TextView) inflatedView.findViewById(R.id.video_player_negative_duration);
    }

    private void initializeMediaPlayer(VideoItem pVideoItem) {
        // A new player is made on every resume because onPause released the previous one.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                handler.sendEmptyMessage(VIDEOPLAYER_ERROR);
                stopPlayer();
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener.
                return true;
            }
        });

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                prepareSurfaceSize(mp);
                // Pending ticks are cleared first, so only one seek bar loop and one countdown
                // run. Both branches give five ticks of visible controls.
                handler.removeMessages(UPDATE_SEEK_BAR);
                handler.removeMessages(CHECK_CONTROLS_STATE);
                if (playerState == PLAYER_STATES.STATE_PLAY) {
                    btnActive = 5;
                    handler.sendEmptyMessage(CHECK_CONTROLS_STATE);
                    playerState = PLAYER_STATES.STATE_PLAY;
                    handler.sendEmptyMessage(UPDATE_SEEK_BAR);
                } else {
                    btnActive = 5;
                    handler.sendEmptyMessage(CHECK_CONTROLS_STATE);
                    playerState = PLAYER_STATES.STATE_PLAY;
                    handler.sendEmptyMessage(UPDATE_SEEK_BAR);
                }

                playIsActive = true;

                spinnerLayout.setVisibility(View.GONE);
                mp.start();
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Rewinding to 0 and setting STOP while playIsActive stays true lets the play
                // button restart from the beginning without preparing again. The countdown is
                // cancelled so the controls stay shown.
                videoCurrentPos = 0;
                playerState = PLAYER_STATES.STATE_STOP;
                playerBtnPlay.setImageResource(R.drawable.romanblack_video_play);
                mp.seekTo(videoCurrentPos);
                handler.removeMessages(CHECK_CONTROLS_STATE);
                handler.removeMessages(UPDATE_SEEK_BAR);
                handler.sendEmptyMessage(SHOW_CONTROLS);
            }
        });

        // If the surface is not ready yet, surfaceCreated starts playback when it arrives.
        if (surfaceCreated) {
            mediaPlayer.setDisplay(surfaceHolder);
            startPlayer(pVideoItem);
        }
        mediaPlayerInitialized = true;
    }

    /**
     * Fits the video inside the frame's parent while keeping its aspect ratio. For a 1920x1080
     * parent and a 640x480 video, the width first gives 1920x1440; that is too tall, so it becomes
     * 1440x1080. A zero video dimension falls back to the parent's size.
     */
    private void prepareSurfaceSize(MediaPlayer mp) {
        int videoWidth = mp.getVideoWidth();
        int videoHeight = mp.getVideoHeight();

        int screenWidth = ((View) playerFrameLayout.getParent()).getWidth();
        int screenHeight = ((View) playerFrameLayout.getParent()).getHeight();

        if (videoWidth == 0) {
            videoWidth = screenWidth;
        }
        if (videoHeight == 0) {
            videoHeight = screenHeight;
        }

        int playerWidth = 0;
        int playerHeight = 0;

        if (videoWidth > videoHeight) {
            playerWidth = screenWidth;
            playerHeight = (int) (((float) screenWidth / (float) videoWidth) * videoHeight);

            if (playerHeight > screenHeight) {
                playerWidth = (int) (((float) screenHeight / (float) videoHeight) * videoWidth);
                playerHeight = screenHeight;
            }
        } else {
            playerWidth = (int) (((float) screenHeight / (float) videoHeight) * videoWidth);
            playerHeight = screenHeight;

            if (playerWidth > screenWidth) {
                playerHeight = (int) (((float) screenWidth / (float) videoWidth) * videoHeight);
                playerWidth = screenWidth;
            }
        }

        ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
        lp.width = playerWidth;
        lp.height = playerHeight;
        surfaceView.setLayoutParams(lp);
    }

    /**
     * Update the seekbar and duration info.
     */
    private void updateSeekBar() {
        // Progress is computed as a percentage: position 30000 of 120000 ms gives 25. Exceptions
        // from a player in an unsuitable state are swallowed, and the 300 ms loop continues only
        // while in PLAY.
        if (mediaPlayer != null) {
            try {
                if (playerState == PLAYER_STATES.STATE_PLAY && !isTouchSeekBar) {
                    seekBar.setProgress((int) (((float) mediaPlayer
                            .getCurrentPosition() / (float) mediaPlayer
                            .getDuration()) * 100));

                    int duration = mediaPlayer.getDuration();
                    int position = mediaPlayer.getCurrentPosition();

                    Log.d("", "");

                    // A duration is formatted as a Date in UTC, so "mm:ss" reads the same in every
                    // time zone; lengths of an hour or more wrap back to 00:00.
                    SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    durationPositive.setText(sdf.format(new Date(position)));
                    // For duration 125000 and position 30000 this shows "00:30" and "-01:35".
                    durationNegative.setText("-" + sdf.format(new Date(duration - position)));
                }

                if (playerState == PLAYER_STATES.STATE_PAUSE && !isTouchSeekBar) {
                    // While paused, progress follows the last seek target rather than the player's
                    // position.
                    seekBar.setProgress((int) (((float) videoCurrentPos / (float) mediaPlayer.getDuration()) * 100));
                }

            } catch (Exception e) {
            }

            if (playerState == PLAYER_STATES.STATE_PLAY) {
                handler.sendEmptyMessageDelayed(UPDATE_SEEK_BAR, 300);
            }
        }
    }

    /**
     * Check state of control buttons.
     */
    private void checkControlsState() {
        // The first tick arrives straight from onPrepared. With btnActive 5 the ticks count down
        // to 0 by about four seconds, the next tick sees 0, and HIDE follows a second later, at
        // about six seconds. The handler skips ticks outside PLAY, so pausing freezes the
        // countdown.
        if (btnActive > 0) {
            btnActive--;
            handler.sendEmptyMessageDelayed(CHECK_CONTROLS_STATE, 1000);
        } else {
            handler.sendEmptyMessageDelayed(HIDE_CONTROLS, 1000);
        }
    }

    /**
     * Hide control buttons.
     */
    private void hideControls() {
        controlsLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Show control buttons.
     */
    private void showControls() {
        controlsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Start video playback.
     */
    private void startPlayer(VideoItem pVideoItem) {
        // reset() puts the player back in the idle state so setDataSource is allowed from any
        // state; prepareAsync then leads to onPrepared or onError. Exceptions thrown here are only
        // logged, so no toast is shown for them.
        try {
            playerBtnPlay.setImageResource(R.drawable.romanblack_video_pause);

            mediaPlayer.reset();
            mediaPlayer.setDataSource(pVideoItem.getUrl());
            mediaPlayer.prepareAsync();

        } catch (Exception ex) {
            Log.d("", "");
        }
    }

    /**
     * Stop the playback.
     */
    private void stopPlayer() {
        try {
            handler.removeMessages(UPDATE_SEEK_BAR);
            handler.removeMessages(CHECK_CONTROLS_STATE);
            handler.removeMessages(UPDATE_CONTROLS_STATE);

            // After release() this player cannot be reused; a new one comes only from
            // initializeMediaPlayer in onResume. Exceptions from stopping a player that is not
            // prepared, in error or already released are swallowed, and it is released all the
            // same; clicks and touches then wait for the next one to be prepared.
            mediaPlayer.stop();
        } catch (Exception ex) {
            Log.d("", "");
        }
        mediaPlayer.release();
        playIsActive = false;
        playerState = PLAYER_STATES.STATE_STOP;
    }

    /**
     * Pause the playback.
     */
    private void playerPause() {
        // Cancelling the countdown keeps the controls visible while paused, and cancelling the
        // seek bar update ends its loop.
        playerBtnPlay.setImageResource(R.drawable.romanblack_video_play);
        mediaPlayer.pause();
        playerState = PLAYER_STATES.STATE_PAUSE;
        handler.removeMessages(CHECK_CONTROLS_STATE);
        handler.removeMessages(UPDATE_SEEK_BAR);
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the fragment. Player
     * callbacks post here rather than touching views directly, except where they already change
     * views themselves.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case UPDATE_SEEK_BAR: {
                    updateSeekBar();
                    break;
                }
                case CHECK_CONTROLS_STATE: {
                    if (playerState == PLAYER_STATES.STATE_PLAY) {
                        checkControlsState();
                    }
                    break;
                }
                case SHOW_CONTROLS: {
                    showControls();
                    break;
                }
                case HIDE_CONTROLS: {
                    hideControls();
                    break;
                }
                case UPDATE_CONTROLS_STATE: {
                    // A tap resets the countdown. The message is queued before the delayed tick
                    // that onTouch posts, so that tick already sees 3.
                    btnActive = 3;
                    break;
                }
                case VIDEOPLAYER_ERROR: {
                    // Posted by the error listener for any playback error, not only for a bad
                    // link.
                    Toast.makeText(getActivity(), getString(R.string.video_link_not_valid), Toast.LENGTH_LONG).show();
                    break;
                }
            }
        }
    };

    private enum PLAYER_STATES {
        STATE_PLAY, STATE_STOP, STATE_PAUSE
    }

    /**
     * Detaches the frame so the host can place it elsewhere; stopFullScreen adds it back as the
     * last child of playerRoot.
     */
    private View createFullScreenView() {
        playerRoot.removeView(playerFrameLayout);
        return playerFrameLayout;
    }

    @Override
    public void onClick(View view) {
        if (view == playerBtnPlay) {
            // Clicks are ignored until the first onPrepared. The PAUSE and STOP branches both call
            // start(); after completion the player was already rewound to 0.
            if (playIsActive) {
                if (playerState == PLAYER_STATES.STATE_PLAY) {
                    playerPause();
                } else if (playerState == PLAYER_STATES.STATE_PAUSE) {
                    try {
                        playerBtnPlay.setImageResource(R.drawable.romanblack_video_pause);
                        mediaPlayer.start();
                        playerState = PLAYER_STATES.STATE_PLAY;
                        handler.sendEmptyMessage(CHECK_CONTROLS_STATE);
                        handler.sendEmptyMessage(UPDATE_SEEK_BAR);
                    } catch (Exception ex) {
                        Log.d("", "");
                    }
                } else if (playerState == PLAYER_STATES.STATE_STOP) {
                    try {
                        playerBtnPlay.setImageResource(R.drawable.romanblack_video_pause);
                        mediaPlayer.start();
                        playerState = PLAYER_STATES.STATE_PLAY;
                        handler.sendEmptyMessage(CHECK_CONTROLS_STATE);
                        handler.sendEmptyMessage(UPDATE_SEEK_BAR);
                    } catch (Exception ex) {
                        Log.d("", "");
                    }
                }
            }
        } else if (view == playerBtnFullScreen) {
            if (fullScreen) {
                stopFullScreen();
            } else {
                startFullScreen();
            }
        }
    }

    /**
     * The display is detached before the frame is moved, and the callback is removed during the
     * move and re-added afterwards. The surfaceCreated callback for the moved view then reattaches
     * the display and either resumes playback or prepares the item again.
     */
    public void startFullScreen() {
        try {
            if (surfaceCreated) {
                mediaPlayer.setDisplay(null);
            }
        } catch (Exception ex) {
        }
        surfaceHolder.removeCallback(this);

        if (fragmentInterface != null) {
            fragmentInterface.setFullScreenView(createFullScreenView());
        }

        surfaceHolder.addCallback(this);
        fullScreen = true;
    }

    public void stopFullScreen() {
        try {
            if (surfaceCreated) {
                mediaPlayer.setDisplay(null);
            }
        } catch (Exception ex) {
        }
        surfaceHolder.removeCallback(this);

        if (fragmentInterface != null) {
            fragmentInterface.removeFullScreenView(playerFrameLayout);
        }

        // Re-added at the end of playerRoot, after any of its other children.
        playerRoot.addView(playerFrameLayout);

        surfaceHolder.addCallback(this);
        fullScreen = false;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean res = false;

        if (view == surfaceView) {
            handler.sendEmptyMessage(SHOW_CONTROLS);
            handler.sendEmptyMessage(UPDATE_CONTROLS_STATE);
            handler.removeMessages(CHECK_CONTROLS_STATE);
            // Restarts the countdown 300 ms later, cancelling any tick already pending.
            handler.sendEmptyMessageDelayed(CHECK_CONTROLS_STATE, 300);

        } else if (view == seekBar && playIsActive) {
            btnActive = 100;
            isTouchSeekBar = true;

            // An OnTouchListener runs before the SeekBar handles the event, so this reads the
            // progress from the previous event. For a 125000 ms duration and progress 40, the
            // target is 1250 * 40 = 50000 ms.
            videoCurrentPos = (mediaPlayer.getDuration() / 100) * seekBar.getProgress();

            // The seek happens only on release, and the countdown then gets 3 ticks.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                mediaPlayer.seekTo(videoCurrentPos);
                isTouchSeekBar = false;
                btnActive = 3;
            }
        } else if (view == spinnerLayout) {
            // consume touches while the loading spinner is shown
            res = true;
        }

        return res;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (mediaPlayerInitialized) {
                mediaPlayer.setDisplay(surfaceHolder);

                if (playerState == PLAYER_STATES.STATE_PLAY) {
                    prepareSurfaceSize(mediaPlayer);
                    mediaPlayer.start();
                } else {
                    startPlayer(videoItem);
                }
            }
        } catch (Exception ex) {
        }
        surfaceCreated = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag changes; the next setDisplay call replaces the holder the player still
        // uses.
        surfaceCreated = false;
    }

    /**
     * Implemented by the host activity: it receives the detached player frame to show in full
     * screen and is asked to remove it again before the frame goes back into the fragment.
     */
    public static interface CustomVideoPlayerFragmentInterface {
        public void setFullScreenView(View fullScreenView);

        public void removeFullScreenView(View fullScreenView);
    }
}
