/*
 * Robolectric tests of the video plug-in, opened offline from the host app's Videos grid item.
 * Each test registers the length and preparation delay ShadowMediaPlayer should report for the
 * welcome clip's URL, then picks a video. Robolectric creates no real surface, so surfaceUp calls
 * the player fragment's surfaceCreated itself, and mediaPlayer reads the fragment's private player
 * by reflection. Every test runs in a zone with a half-hour offset, which is restored afterwards.
 * The tests cover playing and seeking, full screen and Back, an error on opening, pause and stop
 * cycles, and recreation of the screen.
 */
package com.drasalix.romanblack.VideoPlugin;

import static com.peldelin.btabletu734133p1058075.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drasalix.romanblack.VideoPlugin.fragment.CustomVideoPlayerFragment;
import com.peldelin.btabletu734133p1058075.MainActivity;

import java.time.Duration;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class VideoPluginTest {

    /**
     * Key for the shadow player's media info, so it must be the URL the Videos data gives the
     * welcome clip.
     */
    private static final String WELCOME = "http://127.0.0.1:8089/video/welcome.mp4";

    /**
     * The zone in effect before each test, which restoreZone puts back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private MainActivity main;
    private ActivityController<VideoPlugin> videos;

    /** A zone with a half-hour offset, where times formatted in it would be off by 30 minutes. */
    @Before
    public void kolkata() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Starts the app, taps its Videos grid item and starts the plug-in it launched. */
    private VideoPlugin openVideos() {
        main = start(OFFLINE_URL).get();
        tapItem(main.getWindow().getDecorView(), "Videos");
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        videos = Robolectric.buildActivity(VideoPlugin.class, intent).setup();
        return videos.get();
    }

    /** Has every player made from now on throw or fail, as a device's does, when called in a wrong state. */
    private static void strictPlayers() {
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
    }

    /** Chooses the video of this title and lets the player's surface come up. */
    private static CustomVideoPlayerFragment choose(VideoPlugin plugin, String title) {
        tapItem(plugin.getWindow().getDecorView(), title);
        return surfaceUp(plugin);
    }

    private static CustomVideoPlayerFragment surfaceUp(VideoPlugin plugin) {
        CustomVideoPlayerFragment player = (CustomVideoPlayerFragment) plugin.getSupportFragmentManager()
                .findFragmentById(R.id.video_fragment_content);
        // With no real surface, the surface callback is called by hand with the view's holder.
        player.surfaceCreated(((SurfaceView) plugin.findViewById(R.id.video_player_surface)).getHolder());
        idle();
        return player;
    }

    private static MediaPlayer mediaPlayer(CustomVideoPlayerFragment player) {
        return ReflectionHelpers.getField(player, "mediaPlayer");
    }

    private static String text(VideoPlugin plugin, int id) {
        return ((TextView) plugin.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheVideosAndPlaysTheChosenOne() {
        // A 125-second clip that becomes prepared after 500 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(WELCOME), new ShadowMediaPlayer.MediaInfo(125000, 500));
        VideoPlugin plugin = openVideos();
        View root = plugin.getWindow().getDecorView();
        assertEquals("Videos", plugin.getTitle().toString());
        assertNotNull(shownText(root, "Team clip"));
        assertNotNull(shownText(root, "Meet the people behind it"));

        CustomVideoPlayerFragment player = choose(plugin, "Welcome clip");
        MediaPlayer media = mediaPlayer(player);
        assertTrue(media.isPlaying());
        // The exact second depends on how far idle moved the clock, so each label accepts two
        // values.
        assertTrue(text(plugin, R.id.video_player_duration).matches("00:0[56]"));
        assertTrue(text(plugin, R.id.video_player_negative_duration).matches("-01:5[89]"));

        View play = plugin.findViewById(R.id.video_player_btn_play);
        play.performClick();
        assertFalse(media.isPlaying());
        play.performClick();
        assertTrue(media.isPlaying());

        SeekBar seekBar = (SeekBar) plugin.findViewById(R.id.video_player_seekbar);
        seekBar.setProgress(50);
        long now = SystemClock.uptimeMillis();
        // Releasing the seek bar is what makes the player seek to the chosen progress.
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // 125000 ms over 100 steps is 1250 ms per step, so progress 50 seeks to 62500 ms.
        assertEquals(1250 * 50, media.getCurrentPosition());
        // After 300 ms of later updates the bar still shows 50, so it follows the player's new
        // position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(50, seekBar.getProgress());
        // 62500 ms shows as 01:02, with the half second dropped and no zone offset added.
        assertEquals("01:02", text(plugin, R.id.video_player_duration));
    }

    @Test
    public void goesFullScreenAndBackThenLeavesForTheApp() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(WELCOME), new ShadowMediaPlayer.MediaInfo(60000, 0));
        VideoPlugin plugin = openVideos();
        CustomVideoPlayerFragment player = choose(plugin, "Welcome clip");
        View frame = plugin.findViewById(R.id.video_player_frame);
        View playerRoot = plugin.findViewById(R.id.video_player_root);
        View fullScreen = plugin.findViewById(R.id.video_player_btn_next);

        // The next button switches full screen, which moves the frame out of the player root into
        // a container added under the decor view.
        fullScreen.performClick();
        assertTrue(player.isFullScreen());
        assertNotSame(playerRoot, frame.getParent());
        assertSame(plugin.getWindow().getDecorView(), ((View) frame.getParent()).getParent());
        fullScreen.performClick();
        assertSame(playerRoot, frame.getParent());

        // Back while in full screen only leaves full screen.
        fullScreen.performClick();
        plugin.onBackPressed();
        assertSame(playerRoot, frame.getParent());
        assertFalse(plugin.isFinishing());

        // A second Back finishes the plug-in, and the main screen shows again.
        plugin.onBackPressed();
        assertTrue(plugin.isFinishing());
        assertNotNull(shownText(main.getWindow().getDecorView(), "Welcome"));
    }

    @Test
    public void saysSoWhenTheLinkCannotBeOpened() {
        // A negative preparation delay keeps the clip from ever becoming prepared, as with a link
        // that can't be opened.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(WELCOME), new ShadowMediaPlayer.MediaInfo(60000, -1));
        strictPlayers();
        VideoPlugin plugin = openVideos();
        CustomVideoPlayerFragment player = choose(plugin, "Welcome clip");
        // Reports an I/O error from the player, which the fragment must show as a toast.
        shadowOf(mediaPlayer(player)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        idle();
        assertEquals(player.getString(R.string.video_link_not_valid), ShadowToast.getTextOfLatestToast());

        // the seek bar and the play button no longer reach the failed player
        long now = SystemClock.uptimeMillis();
        plugin.findViewById(R.id.video_player_seekbar).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        plugin.findViewById(R.id.video_player_btn_play).performClick();
        // Neither action may throw, even though the player is strict and has failed.
        idle();
    }

    @Test
    public void playsAgainAfterAPartlyCoveredScreenAndAfterLeavingIt() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(WELCOME), new ShadowMediaPlayer.MediaInfo(60000, 0));
        strictPlayers();
        VideoPlugin plugin = openVideos();
        CustomVideoPlayerFragment player = choose(plugin, "Welcome clip");
        View play = plugin.findViewById(R.id.video_player_btn_play);

        // paused but not stopped, as under a dialog
        videos.pause().resume();
        idle();
        // The first click pauses, which shows that playback went on after the pause and resume.
        play.performClick();
        assertFalse(mediaPlayer(player).isPlaying());
        play.performClick();
        assertTrue(mediaPlayer(player).isPlaying());

        // left for another screen, whose return brings a new surface
        videos.pause().stop();
        // Stopping doesn't tear down the surface here, so the callback is called by hand.
        player.surfaceDestroyed(((SurfaceView) plugin.findViewById(R.id.video_player_surface)).getHolder());
        videos.restart().resume();
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(mediaPlayer(player)).getState()); // waits for the surface
        // Once the new surface is up, the player plays again, and no error toast has appeared.
        surfaceUp(plugin);
        assertTrue(mediaPlayer(player).isPlaying());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theChosenVideoPlaysOnAfterTheScreenIsRecreated() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(WELCOME), new ShadowMediaPlayer.MediaInfo(60000, 0));
        choose(openVideos(), "Welcome clip");
        // recreate builds a new activity and player fragment, and the chosen video must play there
        // once the new surface is up.
        VideoPlugin plugin = videos.recreate().get();
        CustomVideoPlayerFragment player = surfaceUp(plugin);
        assertTrue(mediaPlayer(player).isPlaying());

        plugin.findViewById(R.id.video_player_btn_next).performClick();
        assertTrue(player.isFullScreen());
        // Back leaves full screen instead of finishing the activity.
        plugin.onBackPressed();
        assertFalse(player.isFullScreen());
        assertFalse(plugin.isFinishing());
    }
}
