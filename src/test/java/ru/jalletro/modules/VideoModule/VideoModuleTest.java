/*
 * Tests the video module and the thumbnail helpers under Robolectric with native graphics. The
 * first two tests open Video from a served configuration, read the module's private player field
 * and that player's videoId through ReflectionHelpers, and check how play and back change the
 * header's visibility and close the module, once with a video id and once with a link that has
 * none. The last three drive RSSBitmapDiskCache and RSSDownloadBitmapTask directly: a reused view
 * keeps the newer cached image, adding thumbnails leaves few files open, and closing a cache
 * before it has opened does not throw.
 */
package ru.jalletro.modules.VideoModule;

import static com.peldelin.btabletu734133p1058075.AppDriver.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.google.android.youtube.player.YouTubePlayer;
import com.peldelin.btabletu734133p1058075.AppSingleton;
import com.peldelin.btabletu734133p1058075.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class VideoModuleTest {

    @Test
    public void showsTheVideoCuesItsIdAndBackLeavesFullScreenBeforeClosing() throws Exception {
        Map<String, byte[]> files = new HashMap<>();
        // A 16 by 9 image lets the preview check recognise the served bitmap by its width.
        files.put("/img/video.png", png(16, 9));
        HttpServer server = serve(files);
        try {
            MainActivity activity = startServed(server).get();
            tapItem(activity.getWindow().getDecorView(), "Video");
            View module = AppSingleton.masterView;
            assertNotNull(shownText(module, "Intro video"));
            assertNotNull(shownText(module, "How the app is built"));
            ImageView preview = module.findViewById(R.id.preview);
            assertEquals(16, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());
            // The player is taken from AppSingleton.masterViewModule's private field, and videoId
            // is read by reflection because the player interface offers no getter for it.
            YouTubePlayer player = ReflectionHelpers.getField(AppSingleton.masterViewModule, "player");
            assertEquals("appintro", ReflectionHelpers.getField(player, "videoId"));

            // Playing is expected to hide the header view1; the first back makes it visible again
            // while the module stays open, and the second back closes the module.
            player.play();
            idle();
            View header = module.findViewById(R.id.view1);
            assertEquals(View.INVISIBLE, header.getVisibility());
            activity.onBackPressed();
            idle();
            assertEquals(View.VISIBLE, header.getVisibility());
            assertNotNull(AppSingleton.masterViewModule);

            activity.onBackPressed();
            idle();
            assertNull(AppSingleton.masterViewModule);
            assertNotNull(shownText(activity.getWindow().getDecorView(), "Sections"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aLinkWithNoVideoIdNeitherStartsNorGoesFullScreen() throws Exception {
        // Dropping the query from the watch link leaves the link without a video id.
        String config = bundledConfig().replace("/watch?v=appintro", "/watch");
        Map<String, byte[]> files = new HashMap<>();
        HttpServer server = serve(files);
        server.createContext("/config.xml", exchange -> {
            // Swaps the configuration's fixed local base address for this server's, so the files
            // it names are fetched from here.
            byte[] body = config.replace("http://127.0.0.1:8089", url(server, "")).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            // The response stream is not closed by a try block here, so close() is what ends the
            // exchange.
            exchange.close();
        });
        try {
            MainActivity activity = start(url(server, "/config.xml")).get();
            tapItem(activity.getWindow().getDecorView(), "Video");
            YouTubePlayer player = ReflectionHelpers.getField(AppSingleton.masterViewModule, "player");
            // No id reaches the player, so play below must leave the header visible.
            assertNull(ReflectionHelpers.getField(player, "videoId"));
            player.play();
            idle();
            assertEquals(View.VISIBLE, AppSingleton.masterView.findViewById(R.id.view1).getVisibility());

            // Since the header was never hidden, a single back is enough to close the module.
            activity.onBackPressed();
            idle();
            assertNull(AppSingleton.masterViewModule);
        } finally {
            server.stop(0);
        }
    }

    private static byte[] png(int width, int height) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Encodes a blank ARGB_8888 bitmap of the given size; PNG is lossless, so the quality
        // value of 100 is ignored.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    @Test
    public void aViewGivenACachedImageKeepsItWhenItsEarlierDownloadEnds() throws Exception {
        HttpServer server = serve(Collections.singletonMap("/old.png", png(16, 9)));
        try {
            Context context = RuntimeEnvironment.getApplication();
            RSSBitmapDiskCache disk = new RSSBitmapDiskCache(context, "thumbnails.cache", 1024 * 1024);
            // LruCache counts each entry as 1 by default, so this holds up to 100 bitmaps.
            LruCache<String, Bitmap> memory = new LruCache<>(100);
            Bitmap cached = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            // The key is the image URL, the same string later passed to downloadBackground.
            memory.put("http://127.0.0.1:9/new.png", cached);
            ImageView view = new ImageView(context);
            RSSDownloadBitmapTask.downloadBackground(context, disk, memory, url(server, "/old.png"), view);
            // The view is reused for another item whose image is in memory.
            RSSDownloadBitmapTask.downloadBackground(context, disk, memory, "http://127.0.0.1:9/new.png", view);
            // idle lets the first download finish; assertSame then requires the view to still hold
            // the cached bitmap and not the late one.
            idle();
            assertSame(cached, ((BitmapDrawable) view.getDrawable()).getBitmap());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void theThumbnailCacheKeepsNoFileOpenPerImage() {
        RSSBitmapDiskCache disk = new RSSBitmapDiskCache(RuntimeEnvironment.getApplication(), "thumbnails.cache", 1024 * 1024);
        disk.getBitmapFromDiskCache("http://127.0.0.1:9/none.png"); // waits for the open
        // The count is taken after the open, so the cache's own files are not included in the
        // difference.
        long open = openFiles();
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 30; i++) {
            disk.addBitmapToCache("http://127.0.0.1:9/" + i + ".png", bitmap);
        }
        // Thirty different keys that add fewer than 10 open files show that no file stays open for
        // each image.
        assertTrue(openFiles() - open < 10);
        disk.close();
    }

    @Test
    public void aThumbnailCacheClosedBeforeItOpenedDoesNotCrash() {
        List<Runnable> waiting = new ArrayList<>();
        // Runnables given to the AsyncTask executor are only collected and never run, so any open
        // work queued that way is still pending when close is called.
        ShadowPausedAsyncTask.overrideExecutor(waiting::add);
        // The test passes as long as close returns without throwing.
        new RSSBitmapDiskCache(RuntimeEnvironment.getApplication(), "thumbnails.cache", 1024 * 1024).close();
    }
}
