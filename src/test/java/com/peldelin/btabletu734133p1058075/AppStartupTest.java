/*
 * Checks how the app gets its configuration at startup and what it keeps from it. The tests derive
 * configurations by text replacement on the bundled config.xml, serve them from loopback
 * HttpServers, and start the app through AppDriver.start, which closes the previous activity and
 * clears the shared module state first. Assertions read the shown views, the cached configuration
 * file, the bitmap disk cache and open file counts. The last two tests call AppConfigureParser
 * directly, with no activity.
 */
package com.peldelin.btabletu734133p1058075;

import static com.peldelin.btabletu734133p1058075.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldelin.btabletu734133p1058075.async.DownloadBitmapTask;
import com.peldelin.sdk.android.Utils;
import com.peldelin.btabletu734133p1058075.configuration.AppConfigureParser;
import com.peldelin.btabletu734133p1058075.configuration.entities.AppConfigure;
import com.peldelin.btabletu734133p1058075.configuration.entities.NavBar;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class AppStartupTest {

    /**
     * Reads the cached configuration as one serialized String object, so it only works after a
     * start has written AppSingleton.xmlConfigFile. Any other stored object makes the cast throw.
     */
    private static String cachedConfig() throws Exception {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(AppSingleton.xmlConfigFile)))) {
            return (String) in.readObject();
        }
    }

    @Test
    public void startsOfflineFromTheBundledConfiguration() throws Exception {
        // Nothing listens at OFFLINE_URL, so the download fails and startup must use the
        // configuration bundled in the assets.
        MainActivity activity = start(OFFLINE_URL).get();
        View root = activity.getWindow().getDecorView();

        // The navbar is found by the id the master view reports, and its title by the view tag
        // "title" inside it.
        View navbar = activity.findViewById(AppSingleton.masterView.getNavBarId());
        assertEquals("App Builder", ((TextView) navbar.findViewWithTag("title")).getText().toString());
        assertNotNull(shownText(root, "Welcome"));
        assertNotNull(shownText(root, "About"));
        assertNotNull(shownText(root, "Contacts"));
        // Even the bundled fallback is written to the cache, character for character.
        assertEquals(bundledConfig(), cachedConfig());
    }

    /** Whether a view whose background is downloaded draws this colour at its centre. */
    private static boolean drawsDownloaded(View view, int colour) {
        // Only views whose background is the download task's drawable and that have been laid out
        // are checked. The whole view is drawn and its centre pixel sampled; for a 100 by 50 view
        // that is pixel (50, 25). Alpha is ignored, and the summed channel difference may be at
        // most 3. For example, 0x34, 0x66, 0x98 against 0x33, 0x66, 0x99 differs by 1 + 0 + 1 = 2
        // and passes.
        if (view.getBackground() instanceof DownloadBitmapTask.AsyncDrawable && view.getWidth() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            int pixel = bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
            // drawing may round a channel by one
            if (Math.abs(Color.red(pixel) - Color.red(colour)) + Math.abs(Color.green(pixel) - Color.green(colour))
                    + Math.abs(Color.blue(pixel) - Color.blue(colour)) <= 3) {
                return true;
            }
        }
        // The search is depth-first over the children and stops at the first match.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (drawsDownloaded(((ViewGroup) view).getChildAt(i), colour)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void usesAServedConfigurationAndLaterItsCache() throws Exception {
        // A solid 8 by 8 bitmap encoded as PNG, so any view showing it draws this exact colour at
        // its centre.
        Bitmap logo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        logo.eraseColor(0xFF336699);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        logo.compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer server = serve(Collections.singletonMap("/img/logo.png", png.toByteArray()));
        String served = bundledConfig().replace("<text>Welcome</text>", "<text>Served</text>")
                .replace("http://127.0.0.1:8089", url(server, ""));
        // A context can be added after the server has started, and the config request only comes
        // once start runs.
        serve(server, "/config.xml", served.getBytes(StandardCharsets.UTF_8));
        String configUrl = url(server, "/config.xml");

        MainActivity first = start(configUrl).get();
        assertNotNull(shownText(first.getWindow().getDecorView(), "Served"));
        // The served text is cached exactly as it was downloaded.
        assertEquals(served, cachedConfig());
        // the window widget shows its downloaded image in place of the placeholder
        assertTrue(drawsDownloaded(first.getWindow().getDecorView(), 0xFF336699));

        // With the server stopped, the second start cannot download anything. It must show the
        // cached configuration, which has "Served", not the bundled one, which has "Welcome".
        server.stop(0);
        MainActivity second = start(configUrl).get();
        assertNotNull(shownText(second.getWindow().getDecorView(), "Served"));
        assertNull(shownText(second.getWindow().getDecorView(), "Welcome"));
    }

    @Test
    public void fallsBackWhenTheParserRejectsTheServedConfiguration() throws Exception {
        // Emptying the font element is what the parser is expected to reject. "Rejected" must then
        // never appear, while "Welcome" shows that the bundled configuration was used instead.
        String rejected = bundledConfig().replace("<text>Welcome</text>", "<text>Rejected</text>")
                .replace("<font size=\"16\"/>", "<font/>");
        HttpServer server = serve(Collections.singletonMap("/config.xml", rejected.getBytes(StandardCharsets.UTF_8)));
        try {
            MainActivity activity = start(url(server, "/config.xml")).get();
            assertNotNull(shownText(activity.getWindow().getDecorView(), "Welcome"));
            // The cache holds the bundled configuration, not the rejected text, so a later offline
            // start does not retry the bad file.
            assertEquals(bundledConfig(), cachedConfig());
        } finally {
            // The server is stopped in finally so that a failed assertion still releases its port
            // and threads.
            server.stop(0);
        }
    }

    @Test
    public void loadsTheConfigurationWhileTheMainThreadRuns() throws Exception {
        byte[] served = bundledConfig().replace("<text>Welcome</text>", "<text>Served</text>").getBytes(StandardCharsets.UTF_8);
        // The handler holds its answer until the test releases this latch. answeredInTime records
        // whether the release came within 5 seconds (true) or the wait timed out (false).
        CountDownLatch mainThreadFree = new CountDownLatch(1);
        AtomicBoolean answeredInTime = new AtomicBoolean();
        // With an empty map this is just a started server; the only context is the blocking one
        // added below.
        HttpServer server = serve(Collections.emptyMap());
        server.createContext("/config.xml", exchange -> {
            try {
                answeredInTime.set(mainThreadFree.await(5, TimeUnit.SECONDS));
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            exchange.sendResponseHeaders(200, served.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(served);
            }
        });
        try {
            // The activity is built directly, not through start, so that the test controls when
            // the main looper runs. If the configuration were loaded on the main thread, idleFor
            // below would block until the handler timed out and answeredInTime would stay false.
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            ReflectionHelpers.setField(activity, "xmlUrl", url(server, "/config.xml"));
            // the startup message returns while the server still holds its answer
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            mainThreadFree.countDown();
            idleStartup(activity);
            // This proves the handler was released by countDown and did not time out.
            assertTrue(answeredInTime.get());
            assertNotNull(shownText(activity.getWindow().getDecorView(), "Served"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void anImageThatFailedToDownloadIsDownloadedAtTheNextStart() throws Exception {
        // No image path is served yet, so every image request in the first start gets HttpServer's
        // 404 for an unknown path.
        HttpServer server = serve(Collections.emptyMap());
        try {
            startServed(server);
            // The cached file for an image URL lives under cachePath/assets, named by the MD5 of
            // the full URL.
            File back = new File(AppSingleton.cachePath + "/assets/" + Utils.md5(url(server, "/img/back.png")));
            // These bytes are not a real image. The assertion expects the file to hold exactly
            // what the server sent.
            byte[] image = "back".getBytes(StandardCharsets.UTF_8);
            serve(server, "/img/back.png", image);
            // The second start closes the first activity and, with the image now served, must
            // fetch the image that failed before.
            start(url(server, "/config.xml"));
            assertArrayEquals(image, Files.readAllBytes(back.toPath()));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void theDiskCacheKeepsNoFileOpenOnceItHasStoredOrFoundABitmap() {
        // Starting the app is what creates AppSingleton.bitmapDiskCache.
        start(OFFLINE_URL);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // The cache starts without these URLs, so the first loop's adds all store new entries.
        assertNull(AppSingleton.bitmapDiskCache.getBitmapFromDiskCache("http://127.0.0.1/0.png"));
        long before = openFiles();
        for (int i = 0; i < 30; i++) {
            AppSingleton.bitmapDiskCache.addBitmapToCache("http://127.0.0.1/" + i + ".png", bitmap);
        }
        // The count may grow by less than 10, which allows for files the runtime opens on its own;
        // one leaked descriptor per add would grow it by 30.
        assertTrue(openFiles() - before < 10);
        // a disk-cache hit stores its bitmap again
        for (int i = 0; i < 30; i++) {
            AppSingleton.bitmapDiskCache.addBitmapToCache("http://127.0.0.1/" + i + ".png", bitmap);
        }
        assertTrue(openFiles() - before < 10);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFormTilesAnImageThatTheScreenHasAlreadyLoaded() throws Exception {
        Bitmap logo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        logo.compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer server = serve(Collections.singletonMap("/img/logo.png", png.toByteArray()));
        // The contacts form's text widget as written in the bundled config; the tiled window
        // widget is inserted right after it. If this exact text is absent, replace changes
        // nothing.
        String form = "<text>Write to us at 127.0.0.1.</text><font size=\"14\"/></widget>";
        // A 100 by 100 window in patterntiled mode that uses the same logo URL the start screen
        // downloads.
        String tiled = "<widget type=\"window\" mode=\"patterntiled\"><size width=\"100\" height=\"100\"/><img>"
                + url(server, "/img/logo.png") + "</img></widget>";
        try {
            serve(server, "/config.xml", bundledConfig().replace("http://127.0.0.1:8089", url(server, ""))
                    .replace(form, form + tiled).getBytes(StandardCharsets.UTF_8));
            View root = start(url(server, "/config.xml")).get().getWindow().getDecorView();
            // Opening Contacts builds the form with the tiled widget, whose image the screen has
            // already loaded. Finding the form's text afterwards shows the form was built.
            tapItem(root, "Contacts");
            assertNotNull(shownText(AppSingleton.masterView, "Write to us at 127.0.0.1."));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aNavbarButtonKeepsItsAlphaBesideItsNumberOfLines() throws Exception {
        AppConfigure config = new AppConfigureParser(bundledConfig()
                .replaceFirst("<button align=\"left\"", "<button alpha=\"0.5\" numberOfLines=\"2\" align=\"left\"")).parse();
        // That first button is read back from the first subview's navbar.
        NavBar.Button back = config.getView().getSubViews().get(0).getNavBar().getButtons().get(0);
        assertEquals(0.5f, back.getAlpha(), 0f);
        assertEquals(2, back.getNumberOfLines());
    }

    @Test
    public void anActionsDataKeepsAttributeValuesWithEntities() throws Exception {
        // The URL as it should read once decoded; the config below writes it with &amp; and &quot;
        // entities.
        String url = "http://127.0.0.1:8089/shop/shirt.png?size=large&v=\"2\"";
        AppConfigure config = new AppConfigureParser(bundledConfig().replace("http://127.0.0.1:8089/shop/shirt.png\"",
                "http://127.0.0.1:8089/shop/shirt.png?size=large&amp;v=&quot;2&quot;\"")).parse();
        XmlPullParser data = XmlPullParserFactory.newInstance().newPullParser();
        // The action's data comes back as a string and is parsed here on its own. It only parses
        // if the & and quotes are escaped again; a raw quote would end the attribute.
        data.setInput(new StringReader(config.getAppAction(10).getXmlData()));
        List<String> urls = new ArrayList<>();
        // Every image tag's url attribute is collected, so the check does not depend on which
        // image carries the edited URL.
        for (int event = data.next(); event != XmlPullParser.END_DOCUMENT; event = data.next()) {
            if (event == XmlPullParser.START_TAG && "image".equals(data.getName())) {
                urls.add(data.getAttributeValue(null, "url"));
            }
        }
        // The list is the failure message, so a failure shows the URLs that were actually read.
        assertTrue(urls.toString(), urls.contains(url));
    }
}
