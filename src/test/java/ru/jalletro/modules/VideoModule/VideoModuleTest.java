package ru.jalletro.modules.VideoModule;

import static com.peldelin.btabletu734133p1058075.AppDriver.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.google.android.youtube.player.YouTubePlayer;
import com.peldelin.btabletu734133p1058075.AppSingleton;
import com.peldelin.btabletu734133p1058075.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class VideoModuleTest {

    @Test
    public void showsTheVideoCuesItsIdAndBackLeavesFullScreenBeforeClosing() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Map<String, byte[]> files = new HashMap<>();
        files.put("/img/video.png", png.toByteArray());
        HttpServer server = serve(files);
        try {
            MainActivity activity = startServed(server).get();
            tapItem(activity.getWindow().getDecorView(), "Video");
            View module = AppSingleton.masterView;
            assertNotNull(shownText(module, "Intro video"));
            assertNotNull(shownText(module, "How the app is built"));
            ImageView preview = module.findViewById(R.id.preview);
            assertEquals(16, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());
            YouTubePlayer player = ReflectionHelpers.getField(AppSingleton.masterViewModule, "player");
            assertEquals("appintro", ReflectionHelpers.getField(player, "videoId"));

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
        String config = bundledConfig().replace("/watch?v=appintro", "/watch");
        Map<String, byte[]> files = new HashMap<>();
        HttpServer server = serve(files);
        server.createContext("/config.xml", exchange -> {
            byte[] body = config.replace("http://127.0.0.1:8089", url(server, "")).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        try {
            MainActivity activity = start(url(server, "/config.xml")).get();
            tapItem(activity.getWindow().getDecorView(), "Video");
            YouTubePlayer player = ReflectionHelpers.getField(AppSingleton.masterViewModule, "player");
            assertNull(ReflectionHelpers.getField(player, "videoId"));
            player.play();
            idle();
            assertEquals(View.VISIBLE, AppSingleton.masterView.findViewById(R.id.view1).getVisibility());

            activity.onBackPressed();
            idle();
            assertNull(AppSingleton.masterViewModule);
        } finally {
            server.stop(0);
        }
    }
}
