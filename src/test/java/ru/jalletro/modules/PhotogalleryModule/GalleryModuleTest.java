/*
 * Robolectric tests of the photo gallery module against a local HttpServer that serves solid-blue
 * images made on the fly, so each decoded bitmap's width tells which file, and at what scale,
 * reached a view. Each test opens a grid item by title, takes the module's view from
 * AppSingleton.masterViewModule, then checks the album header, grid thumbnails, the photo pager
 * with its GL pages, RSS feed entries, the thumbnail disk cache, touch handling during a slow
 * download, and rebuilt or restarted screens. Servers are stopped in finally blocks so a failing
 * assert does not leave a port bound. Native graphics mode is needed so bitmaps really compress
 * and decode.
 */
package ru.jalletro.modules.PhotogalleryModule;

import static com.peldelin.btabletu734133p1058075.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldelin.btabletu734133p1058075.AppSingleton;
import com.peldelin.btabletu734133p1058075.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ru.jalletro.modules.PhotogalleryModule.Cache.RSSBitmapDiskCache;
import ru.jalletro.modules.PhotogalleryModule.UI.GL.MainGLSurfaceView;
import ru.jalletro.modules.PhotogalleryModule.UI.ImageDetailFragment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class GalleryModuleTest {

    /**
     * A width x height ARGB bitmap filled with blue and compressed at quality 90, which PNG
     * ignores; only the dimensions matter, for example the 64-wide album against the 400-wide
     * photos.
     */
    private static byte[] image(int width, int height, Bitmap.CompressFormat format) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, 90, out);
        return out.toByteArray();
    }

    /**
     * The album image is 64x48 and the three photos are 400x300, one of them a JPEG so that both
     * decoders are used; any other path, such as /gallery/none.png, is not served.
     */
    private static HttpServer servePhotos() throws Exception {
        Map<String, byte[]> files = new HashMap<>();
        files.put("/gallery/album.png", image(64, 48, Bitmap.CompressFormat.PNG));
        files.put("/gallery/1.png", image(400, 300, Bitmap.CompressFormat.PNG));
        files.put("/gallery/2.jpg", image(400, 300, Bitmap.CompressFormat.JPEG));
        files.put("/gallery/3.png", image(400, 300, Bitmap.CompressFormat.PNG));
        return serve(files);
    }

    /** Taps the main screen's grid item with this title, as a user would. */
    private static View openItem(MainActivity activity, String title) {
        // The module is read after the tap, so the tapped item must have made the gallery the
        // master module.
        tapItem(activity.getWindow().getDecorView(), title);
        return ((PhotogalleryModule) AppSingleton.masterViewModule).getView();
    }

    /**
     * Yields null while a view holds no BitmapDrawable, for example a placeholder of another type;
     * a caller's getWidth then fails the test.
     */
    private static Bitmap bitmapOf(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    /** An RSS feed with one media:content entry for each of these photo URLs. */
    private static String feedOf(String... photos) {
        // The media namespace is declared so that media:content parses; every item is titled
        // "Photo", and URLs are inserted unescaped, so they must be safe inside an attribute.
        StringBuilder feed = new StringBuilder("<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\"><channel>");
        for (String photo : photos) {
            feed.append("<item><title>Photo</title><media:content url=\"").append(photo).append("\"/></item>");
        }
        return feed.append("</channel></rss>").toString();
    }

    /** Names of the files in this folder that the process holds open (Linux /proc/self/fd). */
    private static List<String> openFilesIn(File dir) throws IOException {
        // Each /proc/self/fd entry is a link to an open file. The directory is compared in
        // canonical form because link targets are real absolute paths. An fd closed between
        // listing and reading throws and is skipped.
        List<String> names = new ArrayList<>();
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                File target = Files.readSymbolicLink(fd.toPath()).toFile();
                if (dir.getCanonicalFile().equals(target.getParentFile())) {
                    names.add(target.getName());
                }
            } catch (IOException e) {
                // closed while listed
            }
        }
        return names;
    }

    @Test
    public void showsTheAlbumHeaderAndItsThumbnails() throws Exception {
        HttpServer server = servePhotos();
        try {
            View gallery = openItem(startServed(server).get(), "Photos");

            assertNotNull(shownText(gallery, "Photos"));
            assertNotNull(shownText(gallery, "Pictures of our work"));
            // The header shows album.png unscaled, and the grid has one cell per photo, three in
            // all.
            assertEquals(64, bitmapOf((ImageView) gallery.findViewById(R.id.album_image)).getWidth());
            GridView grid = (GridView) gallery.findViewById(R.id.photogallery_grid);
            assertEquals(3, grid.getAdapter().getCount());
            // decoded through the disk cache, subsampled to the 200x150 thumbnail size
            assertEquals(200, bitmapOf((ImageView) grid.getChildAt(1)).getWidth());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aTapOpensThePagerAtThatPhotoAndBackReturnsToTheGrid() throws Exception {
        HttpServer server = servePhotos();
        try {
            MainActivity activity = startServed(server).get();
            View gallery = openItem(activity, "Photos");
            GridView grid = (GridView) gallery.findViewById(R.id.photogallery_grid);
            // The tap at position 1 opens the pager on photo 1, with the bottom panel shown and
            // the title "Team" set at once.
            grid.performItemClick(grid.getChildAt(1), 1, 0);

            ViewPager pager = (ViewPager) gallery.findViewById(R.id.photogallery_viewpager);
            View panel = gallery.findViewById(R.id.photogallery_bottom_panel);
            assertEquals(1, pager.getCurrentItem());
            assertEquals(View.VISIBLE, panel.getVisibility());
            assertEquals("Team", ((TextView) gallery.findViewById(R.id.photogallery_image_title)).getText().toString());
            // idle() lets the photo load so the page can swap in its GL view.
            idle();
            // the page shows its caption and, once the photo is in, the GL view tagged with its position
            View page = pager.findViewWithTag(1);
            assertTrue(page instanceof MainGLSurfaceView);
            assertEquals("Team. Who builds", ((TextView) ((ViewGroup) page.getParent()).findViewById(R.id.textInfo)).getText().toString());
            // the panel hid itself; a tap on the photo brings it back, a swipe changes its title
            assertEquals(View.INVISIBLE, panel.getVisibility());
            // The finger moves only 2 by 1 pixels within 50 ms, too little for a drag, so the
            // pager takes it as a tap; idling the main looper runs the click handling.
            long now = SystemClock.uptimeMillis();
            pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 300, 0));
            pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 302, 301, 0));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, panel.getVisibility());
            // Swiping to item 2 changes the panel title to that photo's, "Product".
            pager.setCurrentItem(2);
            assertEquals("Product", ((TextView) gallery.findViewById(R.id.photogallery_image_title)).getText().toString());

            // Back removes the pager from the hierarchy, shows the grid again, and sets the panel
            // to GONE rather than INVISIBLE.
            activity.onBackPressed();
            idle();
            assertNull(gallery.findViewById(R.id.photogallery_viewpager));
            assertTrue(grid.isShown());
            assertEquals(View.GONE, panel.getVisibility());
            // and the pager opens again from there
            grid.performItemClick(grid.getChildAt(0), 0, 0);
            idle();
            assertTrue(((ViewPager) gallery.findViewById(R.id.photogallery_viewpager)).findViewWithTag(0) instanceof MainGLSurfaceView);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aPhotoFeedShowsItsPhotosAndKeepsPlaceholdersForMissingOnes() throws Exception {
        HttpServer server = servePhotos();
        try {
            // Three items: one with a description and a media:content photo, one whose photo URL
            // is not served, and one whose photo comes from a link with rel="enclosure" instead.
            String feed = "<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\"><channel><title>Feed</title>"
                    + "<item><title>Harbour</title><description>At dawn</description><media:content url=\"" + url(server, "/gallery/1.png") + "\"/></item>"
                    + "<item><title>Missing</title><media:content url=\"" + url(server, "/gallery/none.png") + "\"/></item>"
                    + "<item><title>Pier</title><link rel=\"enclosure\" type=\"image/png\" href=\"" + url(server, "/gallery/3.png") + "\"/></item></channel></rss>";
            byte[] body = feed.getBytes(StandardCharsets.UTF_8);
            // The feed is added to the running server before the app starts, and is sent with its
            // exact byte length.
            server.createContext("/gallery/photos.rss", exchange -> {
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            View gallery = openItem(startServed(server).get(), "Photo feed");

            assertNotNull(shownText(gallery, "Latest photos"));
            GridView grid = (GridView) gallery.findViewById(R.id.photogallery_grid);
            assertEquals(3, grid.getAdapter().getCount());
            assertEquals(200, bitmapOf((ImageView) grid.getChildAt(0)).getWidth());
            // The unserved photo keeps a 32-wide placeholder, while the served ones come out as
            // 200-wide thumbnails.
            assertEquals(32, bitmapOf((ImageView) grid.getChildAt(1)).getWidth());
            // an enclosure after a media:content entry still gives its photo
            assertEquals(200, bitmapOf((ImageView) grid.getChildAt(2)).getWidth());

            // Opening the missing photo leaves its page without a GL view (no tag 1), but the
            // neighbouring page 0 has one and the caption "Missing. " still shows with an empty
            // description.
            grid.performItemClick(grid.getChildAt(1), 1, 0);
            idle();
            ViewPager pager = (ViewPager) gallery.findViewById(R.id.photogallery_viewpager);
            assertEquals("Missing", ((TextView) gallery.findViewById(R.id.photogallery_image_title)).getText().toString());
            assertTrue(pager.findViewWithTag(0) instanceof MainGLSurfaceView);
            assertNull(pager.findViewWithTag(1));
            assertNotNull(shownText(pager, "Missing. "));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void anUnreachableFeedLeavesTheHeaderOverAnEmptyGrid() throws Exception {
        HttpServer server = servePhotos();
        try {
            // No feed path is served here, so the request fails; the header from the config stays,
            // and the grid's adapter is empty.
            View gallery = openItem(startServed(server).get(), "Photo feed");

            assertNotNull(shownText(gallery, "Latest photos"));
            assertEquals(0, ((GridView) gallery.findViewById(R.id.photogallery_grid)).getAdapter().getCount());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void theThumbnailCacheLeavesNoEntryOpenAndTakesACloseAtAnyTime() throws Exception {
        // The cache lives in a thumbs folder under the app's cache dir and is limited to 1 MiB
        // (1024 * 1024 bytes).
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "thumbs");
        RSSBitmapDiskCache cache = new RSSBitmapDiskCache(dir.getPath(), 1024 * 1024);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        assertFalse(cache.isClosed());
        cache.addBitmapToCache("http://127.0.0.1/a.png", bitmap);
        // the same photo once more, as a second download of it does
        cache.addBitmapToCache("http://127.0.0.1/a.png", bitmap);
        // After two writes under one key, only the journal may stay open, so no entry's file is
        // left unclosed; the read back returns the 40-wide bitmap.
        assertEquals(List.of("journal"), openFilesIn(dir));
        assertEquals(40, cache.getBitmapFromDiskCache("http://127.0.0.1/a.png").getWidth());
        cache.close();
        // a download that ends after the module has closed its cache
        cache.addBitmapToCache("http://127.0.0.1/b.png", bitmap);

        // a cache whose folder cannot be made, closed at once
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "file");
        // A plain file stands where the folder should go, so a thumbs folder cannot be created
        // under it; closing such a cache must not throw, and it reports itself closed.
        assertTrue(file.createNewFile());
        new RSSBitmapDiskCache(new File(file, "thumbs").getPath(), 1024 * 1024).close();
        assertTrue(new RSSBitmapDiskCache(new File(file, "thumbs").getPath(), 1024 * 1024).isClosed());
    }

    @Test
    public void theGridAnswersADragWhileAThumbnailIsStillDownloading() throws Exception {
        HttpServer server = servePhotos();
        try {
            // The latch marks that the thumbnail request reached the server; the handler then
            // holds it for 3 s before answering 404, and the 5 s await ensures the drag happens
            // while the download is in flight.
            CountDownLatch asked = new CountDownLatch(1);
            server.removeContext("/gallery/1.png");
            server.createContext("/gallery/1.png", exchange -> {
                asked.countDown();
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            });
            View gallery = openItem(startServed(server).get(), "Photos");
            assertTrue(asked.await(5, TimeUnit.SECONDS));

            GridView grid = (GridView) gallery.findViewById(R.id.photogallery_grid);
            long now = SystemClock.uptimeMillis();
            long before = System.nanoTime();
            // A drag from y=100 to y=300 must be handled in under one second, so touch handling
            // cannot wait on the download.
            grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
            grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
            assertTrue(TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - before) < 1000);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aPhotoPageThatTheSystemRebuildsShowsItsOwnPhoto() throws Exception {
        HttpServer server = servePhotos();
        try {
            View gallery = openItem(startServed(server).get(), "Photos");
            GridView grid = (GridView) gallery.findViewById(R.id.photogallery_grid);
            grid.performItemClick(grid.getChildAt(1), 1, 0);
            ViewPager pager = (ViewPager) gallery.findViewById(R.id.photogallery_viewpager);

            // the system builds a page again from its class and arguments alone
            PhotogalleryModule module = (PhotogalleryModule) AppSingleton.masterViewModule;
            // The page is rebuilt from its class name and the arguments of pager item 1 only, then
            // attached under a tag; showing the GL view tagged 1 proves it takes its position from
            // those arguments.
            Fragment page = Fragment.instantiate(module.getActivity(), ImageDetailFragment.class.getName(),
                    ((ImagePagerAdapter) pager.getAdapter()).getItem(1).getArguments());
            module.getChildFragmentManager().beginTransaction().add(page, "rebuilt").commit();
            idle();
            assertTrue(page.getView().findViewWithTag(1) instanceof MainGLSurfaceView);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aPhotoFeedStartedAgainShowsTheThumbnailsOfItsNewList() throws Exception {
        HttpServer server = servePhotos();
        try {
            // One-element arrays let the handler see the feed and gate swapped later; a latch of
            // count 0 lets the first request through at once.
            String[] feed = {feedOf(url(server, "/gallery/1.png"))};
            CountDownLatch[] gate = {new CountDownLatch(0)};
            server.createContext("/gallery/photos.rss", exchange -> {
                try {
                    gate[0].await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                byte[] body = feed[0].getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            ActivityController<MainActivity> app = startServed(server);
            View gallery = openItem(app.get(), "Photo feed");
            GridView grid = (GridView) gallery.findViewById(R.id.photogallery_grid);
            assertEquals(200, bitmapOf((ImageView) grid.getChildAt(0)).getWidth());

            // the app comes back from the background, and the feed, a moment later, has a new photo first
            feed[0] = feedOf(url(server, "/gallery/album.png"), url(server, "/gallery/1.png"));
            // The new gate holds the feed response back until after the restart and the first
            // idle, so the reload is still pending; releasing it and idling again must refill the
            // same grid with the new list: the 64-wide album first, then the 200-wide thumbnail of
            // 1.png.
            gate[0] = new CountDownLatch(1);
            app.pause().stop().restart().resume();
            idle();
            gate[0].countDown();
            idle();
            assertEquals(64, bitmapOf((ImageView) grid.getChildAt(0)).getWidth());
            assertEquals(200, bitmapOf((ImageView) grid.getChildAt(1)).getWidth());
        } finally {
            server.stop(0);
        }
    }
}
