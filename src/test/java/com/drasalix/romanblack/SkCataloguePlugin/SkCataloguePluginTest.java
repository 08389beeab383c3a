/*
 * Robolectric tests of the catalogue plug-in, driven through the host app. Each test taps a
 * catalogue on the main screen, builds the plug-in from the intent the app started, and reads the
 * grid's titles from the map items in its adapter. Several tests serve an edited copy of the
 * bundled configuration from a local HTTP server, to add preselected toggles, extra filter rows or
 * a second catalogue action. imageServer answers thumbnail requests with the bundled placeholder
 * PNG and counts them. It can also hold every answer on a latch, so a test can act while downloads
 * are pending.
 */
package com.drasalix.romanblack.SkCataloguePlugin;

import static com.peldelin.btabletu734133p1058075.AppDriver.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drasalix.romanblack.SkCataloguePlugin.adapters.SubFilterAdapter;
import com.drasalix.romanblack.SkCataloguePlugin.data.DAO.ThumbnailDAO;
import com.drasalix.romanblack.SkCataloguePlugin.data.entities.content.UiAdapter;
import com.drasalix.romanblack.SkCataloguePlugin.data.entities.filter.FilterAdapterEntity;
import com.drasalix.romanblack.SkCataloguePlugin.data.entities.filter.FilterDesigner;
import com.drasalix.romanblack.SkCataloguePlugin.data.entities.filter.FilterSubMenuContent;
import com.drasalix.romanblack.SkCataloguePlugin.view.Menu;
import com.peldelin.btabletu734133p1058075.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SkCataloguePluginTest {

    /**
     * Titles of the bundled catalogue's four items in grid order, as shown with no filter or
     * search.
     */
    private static final List<String> ALL = asList("Acme Robotics", "Sunvolt", "Genomix", "Cloudnest");

    /**
     * Intent of the plug-in opened last; theMenuOpensAnotherActionOfTheApp gives it back to the
     * main activity as the request its result answers.
     */
    private Intent started;

    private SkCataloguePlugin open(MainActivity main) {
        return open(main, "Catalogue");
    }

    /** Taps this catalogue on the main screen and starts the plug-in the app asked for. */
    private SkCataloguePlugin open(MainActivity main, String title) {
        tapItem(main.getWindow().getDecorView(), title);
        // The app starts the plug-in for a result, and Robolectric only records that request, so
        // the test builds the activity from the recorded intent.
        started = shadowOf(main).getNextStartedActivityForResult().intent;
        SkCataloguePlugin plugin = Robolectric.buildActivity(SkCataloguePlugin.class, started).setup().get();
        idle();
        return plugin;
    }

    private static List<String> titles(SkCataloguePlugin plugin) {
        AdapterView<?> grid = plugin.findViewById(R.id.mainpage_gridview);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Grid adapter items are maps, and their title key holds the text shown.
            titles.add(((Map<?, ?>) grid.getAdapter().getItem(i)).get("title").toString());
        }
        return titles;
    }

    private static Bitmap thumbnail(View root, String title) {
        // The thumbnail's image view shares a parent with the title text in the grid cell.
        ImageView image = ((View) shownText(root, title).getParent()).findViewById(R.id.grid_item_image);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    private static HttpServer imageServer(AtomicInteger hits) throws Exception {
        // A latch with count 0 never blocks, so each request is answered at once.
        return imageServer(hits, new CountDownLatch(0));
    }

    /** Serves the two thumbnails of the bundled catalogue once opened, counting the requests. */
    private static HttpServer imageServer(AtomicInteger hits, CountDownLatch opened) throws Exception {
        byte[] png;
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("grid_placeholder.png")) {
            png = in.readAllBytes();
        }
        // The server starts with no files; only the two thumbnail paths get handlers below.
        HttpServer server = serve(Collections.<String, byte[]>emptyMap());
        for (String path : asList("/img/acme.png", "/img/sunvolt.png")) {
            server.createContext(path, exchange -> {
                // Counted before waiting, so hits includes requests whose answer is still being
                // held.
                hits.incrementAndGet();
                try {
                    // Holds the server thread for up to 60 seconds, until the test counts down
                    // opened.
                    opened.await(60, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                // The exact body length is given, so the PNG goes out as a fixed-length body.
                exchange.sendResponseHeaders(200, png.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(png);
                }
            });
        }
        return server;
    }

    @Test
    public void showsTheItemsTheirDetailsAndLeavesToTheApp() throws Exception {
        HttpServer server = imageServer(new AtomicInteger());
        try {
            MainActivity main = startServed(server).get();
            SkCataloguePlugin plugin = open(main);
            View root = plugin.getWindow().getDecorView();
            assertEquals(ALL, titles(plugin));
            assertNotNull(shownText(root, "Warehouse robots"));
            assertNotNull(thumbnail(root, "Genomix"));
            // Different Bitmap objects show the two cells don't share one image.
            assertNotSame(thumbnail(root, "Genomix"), thumbnail(root, "Acme Robotics"));

            tapItem(root, "Acme Robotics");
            WebView details = plugin.findViewById(R.id.detailpage_webview);
            // The details page is HTML passed to loadDataWithBaseURL, which the WebView shadow
            // records.
            String html = shadowOf(details).getLastLoadDataWithBaseURL().data;
            assertTrue(html, html.contains("Acme Robotics") && html.contains("Warehouse robots") && html.contains("<p>Founded in 2012.</p>"));

            // The first Back leaves the details for the grid; the second finishes the plug-in and
            // the main screen shows again.
            plugin.onBackPressed();
            assertNotNull(shownText(root, "Sunvolt"));
            plugin.onBackPressed();
            assertTrue(plugin.isFinishing());
            assertNotNull(shownText(main.getWindow().getDecorView(), "Catalogue"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void toggleSingleAndMultipleChoicesNarrowTheGrid() throws Exception {
        SkCataloguePlugin plugin = open(start(OFFLINE_URL).get());
        View root = plugin.getWindow().getDecorView();
        // Opens the filter panel that the following taps work in.
        plugin.findViewById(R.id.action_bar_filtres).performClick();
        idle();

        // Turning on the toggle keeps only the items tagged with it: the first and third.
        tapItem(root, "Resident");
        assertEquals(asList("Acme Robotics", "Genomix"), titles(plugin));
        tapItem(root, "Cluster");
        // A choice in another group narrows further, to the items that have both the toggle and
        // IT.
        tapItem(root, "IT");
        assertEquals(asList("Acme Robotics"), titles(plugin));
        // Tapping the toggle again turns it off, leaving the two IT items.
        tapItem(root, "Resident");
        assertEquals(asList("Acme Robotics", "Cloudnest"), titles(plugin));
        tapItem(root, "Stage");
        // Choices from different groups combine by AND: IT and Growth leave one item.
        tapItem(root, "Growth");
        assertEquals(asList("Cloudnest"), titles(plugin));
        // Two choices in one group combine by OR: IT with Growth or Seed brings back two items.
        tapItem(root, "Seed");
        assertEquals(asList("Acme Robotics", "Cloudnest"), titles(plugin));

        // Reset clears every choice, the open submenu's too.
        plugin.findViewById(R.id.filter_main_reset_filter).performClick();
        idle();
        assertEquals(ALL, titles(plugin));
        // With IT cleared too, Growth alone now gives the second and fourth items.
        tapItem(root, "Stage");
        tapItem(root, "Growth");
        assertEquals(asList("Sunvolt", "Cloudnest"), titles(plugin));
    }

    @Test
    public void rowsShownWhileThumbnailsLoadGetTheirThumbnailsToo() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        CountDownLatch opened = new CountDownLatch(1);
        HttpServer server = imageServer(hits, opened);
        // The bundled config's thumbnail base address is pointed at this server, and the first
        // checkable entry starts selected, so the grid opens narrowed.
        serve(server, "/config.xml", bundledConfig().replace("http://127.0.0.1:8089", url(server, ""))
                .replace("<Entry checkable=\"1\">", "<Entry checkable=\"1\" selected=\"1\">").getBytes(StandardCharsets.UTF_8));
        try {
            SkCataloguePlugin plugin = open(start(url(server, "/config.xml")).get());
            View root = plugin.getWindow().getDecorView();
            plugin.findViewById(R.id.action_bar_filtres).performClick();
            idle();
            tapItem(root, "Resident"); // all rows, while the first thumbnail still downloads
            // Only now do the held downloads answer, after the rows were rebuilt while they were
            // pending.
            opened.countDown();
            idle();
            // Exactly two requests: each thumbnail is downloaded once although rows were rebuilt
            // during the load.
            assertEquals(2, hits.get());
            // Rows bound while the downloads were pending still end up with distinct bitmaps.
            assertNotSame(thumbnail(root, "Sunvolt"), thumbnail(root, "Cloudnest"));
        } finally {
            opened.countDown();
            server.stop(0);
        }
    }

    @Test
    public void resetAfterScrollingTheFilterClearsTheToggleChosenThere() throws Exception {
        // Twenty extra checkable entries, placed ahead of the first one, make the filter list long
        // enough to scroll.
        StringBuilder more = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            more.append("<Entry checkable=\"1\"><Name lang=\"en\">Extra ").append(i).append("</Name><Tag>extra").append(i).append("</Tag></Entry>");
        }
        String config = bundledConfig().replace("<Entry checkable=\"1\">", more + "<Entry checkable=\"1\">");
        HttpServer server = serve(Collections.singletonMap("/config.xml", config.getBytes(StandardCharsets.UTF_8)));
        try {
            SkCataloguePlugin plugin = open(start(url(server, "/config.xml")).get());
            View root = plugin.getWindow().getDecorView();
            plugin.findViewById(R.id.action_bar_filtres).performClick();
            idle();
            ListView list = plugin.findViewById(R.id.filter_main_filter);
            // Scrolls to the list's end before the toggle is tapped, so reset must clear a choice
            // made after scrolling.
            list.setSelection(list.getCount() - 1);
            idle();
            tapItem(root, "Resident");
            assertEquals(asList("Acme Robotics", "Genomix"), titles(plugin));
            plugin.findViewById(R.id.filter_main_reset_filter).performClick();
            idle();
            assertEquals(ALL, titles(plugin));
            // After reset the toggle is off, so one tap turns it on again rather than off.
            tapItem(root, "Resident");
            assertEquals(asList("Acme Robotics", "Genomix"), titles(plugin));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void normalSubmenuRowsTakeTheMarginsOfTheirOwnDesign() {
        // Only the normal cell's left margin of the submenu design is set; the row's background
        // view must take it.
        FilterDesigner.MenuDesign design = new FilterDesigner().subMenuDesign;
        design.cellNormal.marginLeft = 10;
        FilterSubMenuContent rows = new FilterSubMenuContent();
        rows.content.add(new FilterAdapterEntity());
        // The adapter is built directly with one empty entry and asked for row 0 with no view to
        // reuse.
        View row = new SubFilterAdapter(RuntimeEnvironment.getApplication(), rows, "en", design, true).getView(0, null, null);
        assertEquals(10, ((LinearLayout.LayoutParams) row.findViewById(R.id.submenu_item_background).getLayoutParams()).leftMargin);
    }

    @Test
    public void thumbnailsLoadWithoutExternalStorage() throws Exception {
        HttpServer server = imageServer(new AtomicInteger());
        try {
            SkCataloguePlugin plugin = open(startServed(server).get());
            // A null external cache directory, as when external storage isn't mounted.
            Context unmounted = new ContextWrapper(plugin) {
                @Override
                public File getExternalCacheDir() {
                    return null;
                }
            };
            UiAdapter columns = new UiAdapter();
            // A thumbnail must come back from the served URL even though there is no external
            // cache directory.
            assertNotNull(new ThumbnailDAO(unmounted).getThumbnail(null, columns.thumbnailTagRes,
                    url(server, "/img/sunvolt.png"), columns.thumbnailTagUrl, "2"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-xhdpi")
    public void theMenuBarLabelsKeepTheirSizeOnDenseScreensAndAnEmptyBarDraws() throws Exception {
        SkCataloguePlugin plugin = open(start(OFFLINE_URL).get());
        // Opens the plug-in's own menu bar through its options menu item.
        shadowOf(plugin).clickMenuItem(SkCataloguePlugin.OPTION_MENU);
        idle();
        TextView label = shownText(plugin.getWindow().getDecorView(), "Contacts");
        // A 15sp label: its pixel size is 15 times scaledDensity at xhdpi too, within half a
        // pixel.
        assertEquals(15 * plugin.getResources().getDisplayMetrics().scaledDensity, label.getTextSize(), 0.5f);

        // The Menu view is the second child of main_holder, and drawing it with an empty list must
        // not throw.
        Menu menu = (Menu) ((ViewGroup) plugin.findViewById(R.id.main_holder)).getChildAt(1);
        menu.drawMenu(new ArrayList<String>());
        idle();
    }

    @Test
    public void aToggleChosenInTheDataNarrowsFromTheStart() throws Exception {
        // The first checkable entry is marked selected in the data.
        String config = bundledConfig().replace("<Entry checkable=\"1\">", "<Entry checkable=\"1\" selected=\"1\">");
        HttpServer server = serve(Collections.singletonMap("/config.xml", config.getBytes(StandardCharsets.UTF_8)));
        try {
            SkCataloguePlugin plugin = open(start(url(server, "/config.xml")).get());
            assertEquals(asList("Acme Robotics", "Genomix"), titles(plugin));
            plugin.findViewById(R.id.action_bar_filtres).performClick();
            idle();
            tapItem(plugin.getWindow().getDecorView(), "Resident");
            // Tapping the preselected toggle turns it off, so the full list comes back.
            assertEquals(ALL, titles(plugin));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void eachCatalogueActionShowsItsOwnRows() throws Exception {
        String config = bundledConfig();
        // Copies the catalogue action with id 9 as action 13 and renames its first item. It then
        // adds the copy to the actions, retitles the Shop entry as Films, and points the reference
        // to action 10 at 13.
        int from = config.indexOf("<element id=\"9\"");
        String films = config.substring(from, config.indexOf("</element>", from) + "</element>".length())
                .replace("id=\"9\"", "id=\"13\"").replace("Acme Robotics", "Metropolis");
        config = config.replace("</actions>", films + "</actions>")
                .replace("<title>Shop</title>", "<title>Films</title>").replace("<action id=\"10\"/>", "<action id=\"13\"/>");
        HttpServer server = serve(Collections.singletonMap("/config.xml", config.getBytes(StandardCharsets.UTF_8)));
        try {
            MainActivity main = start(url(server, "/config.xml")).get();
            // Opening the first catalogue before the second checks that one action's rows don't
            // carry over into the other.
            open(main, "Catalogue").finish();
            assertEquals(asList("Metropolis", "Sunvolt", "Genomix", "Cloudnest"), titles(open(main, "Films")));
            assertEquals(ALL, titles(open(main, "Catalogue")));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void searchNarrowsByText() throws Exception {
        SkCataloguePlugin plugin = open(start(OFFLINE_URL).get());
        EditText field = plugin.findViewById(R.id.action_bar_searcher);

        field.setText("ROBOT");
        // Enter submits the search; the upper-case query still finds the one matching item, so
        // matching ignores case.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(asList("Acme Robotics"), titles(plugin));
        // Clearing the search field restores every item.
        plugin.findViewById(R.id.action_bar_clear).performClick();
        assertEquals(ALL, titles(plugin));
    }

    @Test
    public void theCachesAndTheLanguageAreUsedOnTheNextStart() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        HttpServer server = imageServer(hits);
        try {
            MainActivity main = startServed(server).get();
            SkCataloguePlugin plugin = open(main);
            // Both thumbnails were downloaded when the plug-in first opened.
            assertEquals(2, hits.get());
            // Switching language re-reads the titles in Russian.
            shadowOf(plugin).clickMenuItem(SkCataloguePlugin.OPTION_LANGUAGE);
            idle();
            assertEquals(asList("Акме Роботикс", "Санвольт", "Геномикс", "Клауднест"), titles(plugin));
            plugin.finish();

            // Reopening keeps the chosen language, for titles and filter names alike.
            SkCataloguePlugin next = open(main);
            assertEquals("Акме Роботикс", titles(next).get(0));
            next.findViewById(R.id.action_bar_filtres).performClick();
            idle();
            tapItem(next.getWindow().getDecorView(), "Кластер");
            tapItem(next.getWindow().getDecorView(), "Энергетика");
            assertEquals(asList("Санвольт"), titles(next));
            // Still two requests, so the reopened plug-in takes its thumbnails from the cache.
            assertEquals(2, hits.get());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void theMenuOpensAnotherActionOfTheApp() throws Exception {
        MainActivity main = start(OFFLINE_URL).get();
        SkCataloguePlugin plugin = open(main);
        shadowOf(plugin).clickMenuItem(SkCataloguePlugin.OPTION_MENU);
        idle();
        ((View) shownText(plugin.getWindow().getDecorView(), "Contacts").getParent()).performClick();

        // Choosing another action from the menu finishes the plug-in with a result.
        assertTrue(plugin.isFinishing());
        // Delivers that result to the main activity, as the system would, so the app opens the
        // chosen action.
        shadowOf(main).receiveResult(started, shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
        idle();
        assertNotNull(shownText(main.getWindow().getDecorView(), "Write to us at 127.0.0.1."));
    }
}
