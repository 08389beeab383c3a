package com.peldelin.btabletu734133p1058075;

import static com.peldelin.btabletu734133p1058075.AppDriver.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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

    @Test
    public void usesAServedConfigurationAndLaterItsCache() throws Exception {
        String served = bundledConfig().replace("<text>Welcome</text>", "<text>Served</text>");
        HttpServer server = serve(Collections.singletonMap("/config.xml", served.getBytes(StandardCharsets.UTF_8)));
        String configUrl = url(server, "/config.xml");

        MainActivity first = start(configUrl).get();
        assertNotNull(shownText(first.getWindow().getDecorView(), "Served"));
        assertEquals(served, cachedConfig());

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
}
