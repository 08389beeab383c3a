/*
 * Robolectric tests that drive the map module from the main activity's grid: each test opens it
 * with the "Map" item, feeds GPS fixes through the shadow LocationManager, presses the module's
 * buttons, then checks the WebView's loaded page or URL, the toasts, the point menu and the
 * JavaScript bridge named "googleredirect". Every helper that acts ends with idle(), so work the
 * module posted runs before the asserts. The fixed landscape 1280x800 qualifiers give every test
 * the same screen, which the one-line title check depends on.
 */
package ru.jalletro.modules.GoogleMapModule;

import static com.peldelin.btabletu734133p1058075.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.peldelin.btabletu734133p1058075.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MapModuleTest {

    /**
     * Both location permissions are granted before each test, so the module may register for GPS
     * updates; the first test checks that it did.
     */
    @Before
    public void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Taps the main screen's grid item "Map" of the started app. */
    private static MainActivity openMap(ActivityController<MainActivity> controller) {
        // shownText may return a view nested inside the grid cell, so the loop climbs parents
        // until the AdapterView that owns the item; the loop ends only on such an ancestor.
        View item = shownText(controller.get().getWindow().getDecorView(), "Map");
        View grid = item;
        while (!(grid instanceof AdapterView)) {
            grid = (View) grid.getParent();
        }
        // getPositionForView maps the tapped view to its adapter position, which doubles as the
        // id; performItemClick then fires the grid's listener as a real tap would.
        int position = ((AdapterView<?>) grid).getPositionForView(item);
        ((AdapterView<?>) grid).performItemClick(item, position, position);
        idle();
        return controller.get();
    }

    /**
     * Only loadUrl calls are seen here; a page given through loadDataWithBaseURL is read with
     * getLastLoadDataWithBaseURL instead.
     */
    private static String lastUrl(MainActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    private static void press(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static LocationManager locationManager(MainActivity activity) {
        return (LocationManager) activity.getSystemService(LocationManager.class);
    }

    /** The device's GPS reports this position. */
    private static void locate(MainActivity activity, double latitude, double longitude) {
        // A fresh GPS fix stamped with the current time; simulateLocation hands it to the
        // registered listeners and idle() runs what they post.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager(activity)).simulateLocation(location);
        idle();
    }

    /**
     * Native graphics give real text measurement, which the line count of the navbar title depends
     * on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void opensTheMapPageWithBothPointsAsMarkers() {
        MainActivity activity = openMap(start(OFFLINE_URL));
        // The map page arrives as HTML data with a base URL, so its markers are searched in that
        // data rather than in the last loaded URL.
        String page = shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        // The description's quotes come out escaped inside the JS string and the icon as an
        // absolute URL; the second point, with no description or icon, yields "" and null.
        assertTrue(page.contains("{lat: 55.7558, lng: 37.6173, title: \"Office\", subtitle: \"HQ\", "
                + "description: \"Main <b>\\\"office\\\"</b>\", icon: \"http://127.0.0.1:8089/img/pin.png\"}"));
        assertTrue(page.contains("{lat: 59.93, lng: 30.31, title: \"Store\", subtitle: \"Shop\", description: \"\", icon: null}"));
        assertTrue(page.contains("function backToMyLocation(") && page.contains("function moveUserMarker("));
        assertNotNull(shownText(activity.getWindow().getDecorView(), "Route"));
        // the navbar's buttons leave room for its title on one line
        assertEquals(1, shownText(activity.getWindow().getDecorView(), "Harbour map").getLineCount());
        assertFalse(shadowOf(locationManager(activity)).getLocationUpdateListeners().isEmpty());

        // Back closes the map, its controls and its GPS updates.
        activity.onBackPressed();
        idle();
        // Both checks must fail before Back: the Route control is gone and no location listener
        // remains registered.
        assertNull(shownText(activity.getWindow().getDecorView(), "Route"));
        assertTrue(shadowOf(locationManager(activity)).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void thePageOpensAUrlThroughTheModulesBridge() throws Exception {
        MainActivity activity = openMap(start(OFFLINE_URL));
        // The bridge is looked up by the name the page uses; reflection is needed because its
        // class is not visible to the test.
        Object bridge = shadowOf((WebView) activity.findViewById(R.id.webView)).getJavascriptInterface("googleredirect");
        // A WebView gives the page only the methods marked so, and calls them on its own thread.
        Method goToUrl = bridge.getClass().getMethod("goToUrl", String.class, String.class);
        assertNotNull(goToUrl.getAnnotation(JavascriptInterface.class));
        // setAccessible lets invoke reach the method even when its declaring class is not public.
        goToUrl.setAccessible(true);
        // The call runs on its own thread and is joined, then idle() runs whatever the bridge
        // posted to the main thread before the URL is read.
        Thread page = new Thread(() -> {
            try {
                goToUrl.invoke(bridge, "http://maps.google.com/maps?daddr=59.93,30.31", "Store");
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        });
        page.start();
        page.join();
        idle();
        // The URL opens in the same WebView, and the bridge is taken away while that outside page
        // is shown.
        assertEquals("http://maps.google.com/maps?daddr=59.93,30.31", lastUrl(activity));
        assertNull(shadowOf((WebView) activity.findViewById(R.id.webView)).getJavascriptInterface("googleredirect"));
    }

    @Test
    public void findMeMovesTheUserMarkerToTheKnownLocation() {
        MainActivity activity = openMap(start(OFFLINE_URL));
        // The fix 55.75, 37.625 reaches the page formatted with six decimals, as
        // backToMyLocation(55.750000,37.625000).
        locate(activity, 55.75, 37.625);
        press(activity, R.id.find_me_btn);
        assertEquals("javascript:backToMyLocation(55.750000,37.625000)", lastUrl(activity));
    }

    @Test
    public void withoutALocationTheButtonsShowTheGpsMessages() {
        MainActivity activity = openMap(start(OFFLINE_URL));
        // Order matters: the first press sees GPS disabled, while the second sees it enabled with
        // no fix yet, since no location was simulated.
        shadowOf(locationManager(activity)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        press(activity, R.id.get_direction_button);
        assertEquals(activity.getString(R.string.map_gps_is_not_available), ShadowToast.getTextOfLatestToast());
        shadowOf(locationManager(activity)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        press(activity, R.id.find_me_btn);
        assertEquals(activity.getString(R.string.map_wait_for_gps), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void getDirectionWithOnePointOpensTheRouteFromTheUser() throws Exception {
        // The non-greedy pattern drops only the Store object, leaving Office at 55.7558,37.6173 as
        // the single point; the edited config is served locally and the server is stopped in
        // finally.
        String onePoint = bundledConfig().replaceAll("<object><title>Store</title>.*?</object>", "");
        HttpServer server = serve(Collections.singletonMap("/config.xml", onePoint.getBytes(StandardCharsets.UTF_8)));
        try {
            MainActivity activity = openMap(start(url(server, "/config.xml")));
            locate(activity, 55.75, 37.625);
            press(activity, R.id.get_direction_button);
            // With one point the route goes straight there: saddr is the user's fix (55.75,37.625,
            // unpadded here), daddr the point, with zoom 12 at the end.
            assertTrue(lastUrl(activity).startsWith("https://maps.google.com/maps?saddr=55.75,37.625&daddr=55.7558,37.6173&"));
            assertTrue(lastUrl(activity).endsWith("&z=12"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void getDirectionWithSeveralPointsOffersThePointMenu() {
        MainActivity activity = openMap(start(OFFLINE_URL));
        locate(activity, 59.5, 30.5);
        press(activity, R.id.get_direction_button);
        // With two points a dialog lists them; item 1 is Store, so choosing it routes to
        // 59.93,30.31.
        ListView points = ShadowDialog.getLatestDialog().findViewById(R.id.list_points);
        assertEquals(2, points.getCount());
        assertEquals("Store", points.getItemAtPosition(1).toString());
        shadowOf(points).performItemClick(1);
        idle();
        assertTrue(lastUrl(activity).startsWith("https://maps.google.com/maps?saddr=59.5,30.5&daddr=59.93,30.31&"));
    }

    @Test
    public void theRoutePageGetsNoBridgeAndTheMapPageGetsItBack() {
        MainActivity activity = openMap(start(OFFLINE_URL));
        WebView web = activity.findViewById(R.id.webView);
        locate(activity, 59.5, 30.5);
        press(activity, R.id.get_direction_button);
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_points)).performItemClick(1);
        idle();
        // No bridge is offered to the route page.
        assertNull(shadowOf(web).getJavascriptInterface("googleredirect"));
        // Back from the route lands on the blank entry before it, and the module reloads its map.
        shadowOf(web).getWebViewClient().onPageStarted(web, lastUrl(activity), null);
        shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
        idle();
        assertNotNull(shadowOf(web).getJavascriptInterface("googleredirect"));
    }

    @Test
    public void aPointChosenAfterLeavingAndReturningRoutesFromTheUser() {
        // The controller is kept so the test can drive the activity's lifecycle while the menu is
        // open.
        ActivityController<MainActivity> controller = start(OFFLINE_URL);
        MainActivity activity = openMap(controller);
        locate(activity, 59.5, 30.5);
        press(activity, R.id.get_direction_button);
        ListView points = ShadowDialog.getLatestDialog().findViewById(R.id.list_points);
        // Coming back starts the module again: it reads its points anew and its timer at once
        // pushes the user's marker, while the menu stays open.
        controller.pause().stop().start().resume();
        idle();
        assertEquals(2, points.getAdapter().getCount());
        shadowOf(points).performItemClick(1);
        idle();
        assertTrue(lastUrl(activity).startsWith("https://maps.google.com/maps?saddr=59.5,30.5&daddr=59.93,30.31&"));
    }
}
