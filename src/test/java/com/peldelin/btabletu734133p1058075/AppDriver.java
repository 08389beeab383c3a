package com.peldelin.btabletu734133p1058075;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.peldelin.sdk.android.Statics;
import com.sun.management.UnixOperatingSystemMXBean;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app as its launcher does and reads its screen; serves files on loopback.
 */
public class AppDriver {

    /** A loopback port where nothing listens: the app is offline there. */
    public static final String OFFLINE_URL = "http://127.0.0.1:9/config.xml";

    /**
     * The app started last. start() tears it down first, so an older activity does not keep
     * running beside the new one.
     */
    private static ActivityController<MainActivity> running;

    /**
     * Closes the app started before, as a new process would, then launches MainActivity with its
     * configuration URL set to configUrl and runs its startup.
     */
    public static ActivityController<MainActivity> start(String configUrl) {
        if (running != null) {
            // The lifecycle calls run in the order Android uses to close an activity.
            running.pause().stop().destroy();
        }
        // These statics outlive the activity in one JVM. Resetting them makes each start begin
        // from the state a new process would have, with -1 meaning no position.
        AppSingleton.masterViewModule = null;
        AppSingleton.detailViewModule = null;
        AppSingleton.defaultActionId = -1;
        Statics.menuPosition = -1;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        running = controller;
        // xmlUrl is set after setup() but before the main looper runs. The startup messages that
        // setup() posts therefore read this URL.
        ReflectionHelpers.setField(controller.get(), "xmlUrl", configUrl);
        idleStartup(controller.get());
        return controller;
    }

    /**
     * Runs the startup: its messages, and the thread that loads the configuration and the navbar's
     * images off the main thread.
     */
    public static void idleStartup(MainActivity activity) {
        // Stops early once standartLoaded is true. The cap of 300 rounds (about 90 s of real
        // sleep) keeps a load that never completes from hanging the test.
        for (int i = 0; i < 300 && !(Boolean) ReflectionHelpers.getField(activity, "standartLoaded"); i++) {
            idle();
        }
        // One more round runs what the load posted after setting the flag.
        idle();
    }

    /** Runs the main looper's messages, delayed ones included, and lets background tasks end. */
    public static void idle() {
        // Each round moves the looper clock 2 s ahead, so delayed messages run. The 100 ms sleep
        // gives background threads real time to finish and post back. Three rounds make 6 s of
        // looper time.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Runs what background threads posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** How many files the process holds open. */
    public static long openFiles() {
        // The cast holds only on a JVM whose bean is the Unix one. Anywhere else it throws
        // ClassCastException.
        return ((UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean()).getOpenFileDescriptorCount();
    }

    /** The shown TextView with this text, or null. */
    public static TextView shownText(View view, String text) {
        // Depth-first, so the first match in child order wins. text must not be null.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = shownText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first shown view of this class, or null. */
    public static <T extends View> T shown(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = shown(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the list, grid or tab item that shows this text and runs what follows. */
    public static void tapItem(View root, String text) {
        View item = shownText(root, text);
        // Climbs to the row or cell whose parent is the AdapterView. This throws if no shown view
        // has the text or no ancestor is an AdapterView.
        while (!(item.getParent() instanceof AdapterView)) {
            item = (View) item.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) item.getParent();
        int position = list.getPositionForView(item);
        // Passes the item's id as well, so listeners get the same arguments a real tap would give.
        list.performItemClick(item, position, list.getItemIdAtPosition(position));
        idle();
    }

    /** Taps the shown view with this text and runs what follows. */
    public static void tap(View root, String text) {
        // Throws NullPointerException when no shown view has this text, so a missing view fails
        // the test here.
        shownText(root, text).performClick();
        idle();
    }

    /** The configuration in the app's assets. */
    public static String bundledConfig() throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("config.xml")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Starts the app from the bundled configuration served by this server, with the
     * configuration's 127.0.0.1:8089 URLs pointed at the server.
     */
    public static ActivityController<MainActivity> startServed(HttpServer server) throws Exception {
        serve(server, "/config.xml", bundledConfig().replace("http://127.0.0.1:8089", url(server, ""))
                .getBytes(StandardCharsets.UTF_8));
        return start(url(server, "/config.xml"));
    }

    /** A loopback server answering each path with its body; stop it with stop(0). */
    public static HttpServer serve(Map<String, byte[]> files) throws Exception {
        // Port 0 lets the system pick a free port, and url() reads it back. A backlog of 0 uses
        // the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        for (Map.Entry<String, byte[]> file : files.entrySet()) {
            serve(server, file.getKey(), file.getValue());
        }
        // Contexts can still be added after start(); tests add paths between app starts.
        server.start();
        return server;
    }

    /** Has the server answer this path with this body. */
    public static void serve(HttpServer server, String path, byte[] body) {
        server.createContext(path, exchange -> {
            // For an empty body the length is 0, which HttpServer takes as a body of unknown
            // length. Closing the stream still ends it.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    public static String url(HttpServer server, String path) {
        // path is either empty or begins with "/".
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }
}
