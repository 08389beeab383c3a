package com.peldelin.btabletu734133p1058075;

import static com.peldelin.btabletu734133p1058075.AppDriver.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldelin.btabletu734133p1058075.async.DownloadBitmapTask;
import com.peldelin.btabletu734133p1058075.configuration.AppConfigureParser;
import com.peldelin.btabletu734133p1058075.configuration.entities.AppConfigure;
import com.peldelin.btabletu734133p1058075.configuration.entities.NavBar;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class AppStartupTest {

    private static String cachedConfig() throws Exception {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(AppSingleton.xmlConfigFile)))) {
            return (String) in.readObject();
        }
    }

    @Test
    public void startsOfflineFromTheBundledConfiguration() throws Exception {
        MainActivity activity = start(OFFLINE_URL).get();
        View root = activity.getWindow().getDecorView();

        View navbar = activity.findViewById(AppSingleton.masterView.getNavBarId());
        assertEquals("App Builder", ((TextView) navbar.findViewWithTag("title")).getText().toString());
        assertNotNull(shownText(root, "Welcome"));
        assertNotNull(shownText(root, "About"));
        assertNotNull(shownText(root, "Contacts"));
        assertEquals(bundledConfig(), cachedConfig());
    }

    /** Whether a view whose background is downloaded draws this colour at its centre. */
    private static boolean drawsDownloaded(View view, int colour) {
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
        Bitmap logo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        logo.eraseColor(0xFF336699);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        logo.compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer server = serve(Collections.singletonMap("/img/logo.png", png.toByteArray()));
        String served = bundledConfig().replace("<text>Welcome</text>", "<text>Served</text>")
                .replace("http://127.0.0.1:8089", url(server, ""));
        serve(server, "/config.xml", served.getBytes(StandardCharsets.UTF_8));
        String configUrl = url(server, "/config.xml");

        MainActivity first = start(configUrl).get();
        assertNotNull(shownText(first.getWindow().getDecorView(), "Served"));
        assertEquals(served, cachedConfig());
        // the window widget shows its downloaded image in place of the placeholder
        assertTrue(drawsDownloaded(first.getWindow().getDecorView(), 0xFF336699));

        server.stop(0);
        MainActivity second = start(configUrl).get();
        assertNotNull(shownText(second.getWindow().getDecorView(), "Served"));
        assertNull(shownText(second.getWindow().getDecorView(), "Welcome"));
    }

    @Test
    public void fallsBackWhenTheParserRejectsTheServedConfiguration() throws Exception {
        String rejected = bundledConfig().replace("<text>Welcome</text>", "<text>Rejected</text>")
                .replace("<font size=\"16\"/>", "<font/>");
        HttpServer server = serve(Collections.singletonMap("/config.xml", rejected.getBytes(StandardCharsets.UTF_8)));
        try {
            MainActivity activity = start(url(server, "/config.xml")).get();
            assertNotNull(shownText(activity.getWindow().getDecorView(), "Welcome"));
            assertEquals(bundledConfig(), cachedConfig());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aNavbarButtonKeepsItsAlphaBesideItsNumberOfLines() throws Exception {
        AppConfigure config = new AppConfigureParser(bundledConfig()
                .replaceFirst("<button align=\"left\"", "<button alpha=\"0.5\" numberOfLines=\"2\" align=\"left\"")).parse();
        NavBar.Button back = config.getView().getSubViews().get(0).getNavBar().getButtons().get(0);
        assertEquals(0.5f, back.getAlpha(), 0f);
        assertEquals(2, back.getNumberOfLines());
    }

    @Test
    public void anActionsDataKeepsAttributeValuesWithEntities() throws Exception {
        String url = "http://127.0.0.1:8089/shop/shirt.png?size=large&v=\"2\"";
        AppConfigure config = new AppConfigureParser(bundledConfig().replace("http://127.0.0.1:8089/shop/shirt.png\"",
                "http://127.0.0.1:8089/shop/shirt.png?size=large&amp;v=&quot;2&quot;\"")).parse();
        XmlPullParser data = XmlPullParserFactory.newInstance().newPullParser();
        data.setInput(new StringReader(config.getAppAction(10).getXmlData()));
        List<String> urls = new ArrayList<>();
        for (int event = data.next(); event != XmlPullParser.END_DOCUMENT; event = data.next()) {
            if (event == XmlPullParser.START_TAG && "image".equals(data.getName())) {
                urls.add(data.getAttributeValue(null, "url"));
            }
        }
        assertTrue(urls.toString(), urls.contains(url));
    }
}
