/*
 * Drives the app's screens as a user would. Grid, tabbar, menu and navbar taps run configured
 * actions, forms and modules open in the master or detail view, Back and Home close them, and
 * plugin actions launch other activities with serialized extras. Most tests start offline from the
 * bundled configuration through AppDriver.start, which closes the previous activity and resets
 * AppSingleton's modules and Statics.menuPosition. Others serve an edited copy of the bundled
 * config from a loopback server. The last tests check module setup failure, missing classes or
 * actions, grid relayout, and the two StretchCenterDrawable classes.
 */
package com.peldelin.btabletu734133p1058075;

import static com.peldelin.btabletu734133p1058075.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.drasalix.romanblack.VideoPlugin.VideoPlugin;
import com.peldelin.btabletu734133p1058075.adapter.WidgetAdaptiveCell;
import com.peldelin.btabletu734133p1058075.widgets.WidgetGrid;
import com.peldelin.btabletu734133p1058075.widgets.WidgetTabbar;
import com.peldelin.sdk.android.Statics;
import com.peldelin.sdk.android.modules.data.ModuleData;
import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ru.jalletro.api.AppBuilderModule;
import ru.jalletro.api.data.Widget;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class CoreJobsTest {

    /**
     * The text of the bundled Contacts form; finding it shown proves the Contacts action opened.
     */
    private static final String CONTACTS_FORM = "Write to us at 127.0.0.1.";

    private static View startOffline() {
        return start(OFFLINE_URL).get().getWindow().getDecorView();
    }

    @Test
    public void autorunOpensItsFormInTheDetailViewBesideTheGrid() {
        View root = startOffline();
        // No tap has happened, so these detail-view texts can only come from the autorun action,
        // while "Sections" shows the grid is still in the master view.
        assertNotNull(shownText(root, "About us"));
        assertNotNull(shownText(root, "Details"));
        assertNotNull(shownText(root, "Sections"));
    }

    @Test
    public void tapsOnAWidgetAndOnAGridItemOpenTheirFormInTheMaster() {
        View root = startOffline();
        // The view tagged "window" is the window widget; its click is only handled once idle runs
        // the messages that follow.
        AppSingleton.masterView.findViewWithTag("window").performClick();
        idle();
        assertNotNull(shownText(AppSingleton.masterView, CONTACTS_FORM));
        // The form replaces the grid in the master view rather than covering it.
        assertNull(shownText(root, "Sections"));

        // Back first restores the grid, so the grid item can then be tapped.
        tap(root, "Back");
        tapItem(root, "Contacts");
        assertNotNull(shownText(AppSingleton.masterView, CONTACTS_FORM));
    }

    @Test
    public void backAndHomeCloseTheFormAndHideTheNavbarAgain() {
        View root = startOffline();
        // The navbar title is hidden on the home screen and shown only while a form is open.
        assertNull(shownText(root, "App Builder"));
        tapItem(root, "Contacts");
        assertNotNull(shownText(root, "App Builder"));

        tap(root, "Back");
        assertNull(shownText(root, CONTACTS_FORM));
        assertNotNull(shownText(root, "Sections"));
        assertNull(shownText(root, "App Builder"));

        tapItem(root, "Contacts");
        tap(root, "Home");
        assertNull(shownText(root, CONTACTS_FORM));
        assertNotNull(shownText(root, "Sections"));
    }

    @Test
    public void menuListsEveryActionAndRunsTheOneTapped() {
        View root = startOffline();
        tap(root, "Menu");
        // The menu is the first shown ListView under the root.
        ListView menu = shown(root, ListView.class);
        assertNotNull(shownText(menu, "About"));
        assertNotNull(shownText(menu, "Who we are"));
        assertNotNull(shownText(menu, "How to reach us"));

        tapItem(menu, "Contacts");
        assertNotNull(shownText(AppSingleton.masterView, CONTACTS_FORM));
    }

    @Test
    public void navbarAndMenuAskTheOpenModuleFirstThenCloseIt() {
        View root = startOffline();
        tapItem(root, "Web");
        WebView webView = shown(AppSingleton.masterView, WebView.class);
        // Two history entries give the WebView a page to go back to.
        shadowOf(webView).pushEntryToHistory("http://127.0.0.1:8089/web/index.html");
        shadowOf(webView).pushEntryToHistory("http://127.0.0.1:8089/web/contacts.html");

        tap(root, "Back");
        // Back is offered to the open module first. The WebView goes back one page and stays open
        // instead of closing.
        assertEquals("http://127.0.0.1:8089/web/index.html", webView.getUrl());
        assertSame(webView, shown(AppSingleton.masterView, WebView.class));

        tap(root, "Home");
        // Home closes the module outright, whatever its history.
        assertNull(AppSingleton.masterViewModule);
        assertNull(shown(AppSingleton.masterView, WebView.class));
        assertNotNull(shownText(root, "Sections"));

        tapItem(root, "Web");
        // A menu choice also closes the open web module before running its action.
        tap(root, "Menu");
        tapItem(shown(root, ListView.class), "Contacts");
        assertNull(AppSingleton.masterViewModule);
        assertNull(shown(AppSingleton.masterView, WebView.class));
        assertNotNull(shownText(AppSingleton.masterView, CONTACTS_FORM));
    }

    @Test
    public void aModuleOpensInTheSubviewItsActionNames() throws Exception {
        // Only the openIn attribute of the web action changes, from master to detail.
        String config = bundledConfig().replace("type=\"mWebIPad\" openIn=\"master\"", "type=\"mWebIPad\" openIn=\"detail\"");
        HttpServer server = serve(Collections.singletonMap("/config.xml", config.getBytes(StandardCharsets.UTF_8)));
        try {
            View root = start(url(server, "/config.xml")).get().getWindow().getDecorView();
            tapItem(root, "Web");
            assertNotNull(shown(AppSingleton.detailView, WebView.class));
            assertNull(shown(AppSingleton.masterView, WebView.class));
            assertNotNull(AppSingleton.detailViewModule);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void tabbarShowsItsItemsAtTheConfiguredSizeAndRunsTheirActions() {
        View root = startOffline();
        WidgetTabbar tabbar = shown(root, WidgetTabbar.class);
        // The bundled tabbar has two items. Their sizes are the configured 100 by 80 scaled by
        // AppSingleton.coef and truncated to int; if coef were 1.5 that would be 150 by 120.
        assertEquals(2, tabbar.getChildCount());
        assertEquals((int) (100 * AppSingleton.coef), tabbar.getChildAt(1).getWidth());
        assertEquals((int) (80 * AppSingleton.coef), tabbar.getChildAt(1).getHeight());
        // The items sit edge to edge, with no gap between them.
        assertEquals(tabbar.getChildAt(0).getRight(), tabbar.getChildAt(1).getLeft());

        tapItem(tabbar, "Contacts");
        assertNotNull(shownText(AppSingleton.masterView, CONTACTS_FORM));
    }

    @Test
    public void aPluginActionStartsItsActivityWithItsWidgetAndTheAppsNavbar() {
        MainActivity activity = start(OFFLINE_URL).get();
        // Startup has already started the splash screen; taking it off the queue leaves the
        // plugin's launch as the next entry.
        shadowOf(activity).getNextStartedActivity(); // the splash screen
        tapItem(activity.getWindow().getDecorView(), "Videos");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlugin.class.getName(), started.getComponent().getClassName());

        // Writing the intent to a Parcel and reading it back makes its extras go through
        // serialization, so the Widget and ModuleData must survive it with their fields.
        Parcel parcel = Parcel.obtain();
        started.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        Widget widget = (Widget) received.getSerializableExtra("Widget");
        assertEquals("Videos", widget.getTitle());
        assertTrue(widget.getXmlData().contains("http://127.0.0.1:8089/video/team.mp4"));
        ModuleData moduleData = (ModuleData) received.getSerializableExtra("module_data");
        assertEquals("App Builder", moduleData.getNavBar().getTitle().getText());
        assertEquals(AppSingleton.cachePath, moduleData.getCachePath());
    }

    @Test
    public void aPluginsChosenActionRunsThroughTheResultAndThroughMenuPosition() {
        ActivityController<MainActivity> app = start(OFFLINE_URL);
        View root = app.get().getWindow().getDecorView();

        // A result carrying action_position 1 must run the action at that position, which opens
        // Contacts.
        shadowOf(app.get()).callOnActivityResult(1, 0, new Intent().putExtra("action_position", 1));
        idle();
        assertNotNull(shownText(AppSingleton.masterView, CONTACTS_FORM));

        tap(root, "Back");
        // Setting menuPosition and then pausing and resuming makes onResume run the same action.
        // The value is expected back at -1 afterwards, so the action runs only once.
        Statics.menuPosition = 1;
        app.pause().resume();
        idle();
        assertNotNull(shownText(AppSingleton.masterView, CONTACTS_FORM));
        assertEquals(-1, Statics.menuPosition);
    }

    /** A module activity whose setup asks for a layout it lacks. */
    public static class ModuleWithoutItsLayout extends AppBuilderModule {
        @Override
        public void create() {
            // Resource id 0 names no layout, so setting the content view throws during create.
            setContentView(0);
        }
    }

    @Test
    public void aModuleActivityWhoseSetupFailsFinishes() {
        // Only create is run; the activity is expected to have handled the failure by finishing.
        assertTrue(Robolectric.buildActivity(ModuleWithoutItsLayout.class).create().get().isFinishing());
    }

    @Test
    public void anActionWhosePluginOrModuleClassIsMissingLeavesTheAppAsItWas() throws Exception {
        // Two grid items are added with actions 20 and 21: an mEmail action, and a type naming a
        // class that does not exist. The search text depends on the bundled config's exact line
        // breaks and indentation. If it does not match, tapItem finds no text and fails with a
        // NullPointerException.
        String config = bundledConfig()
                .replace("</items>\n        </widget>\n      </widget>", "<element><title>Mail</title><action id=\"20\"/></element>"
                        + "<element><title>Nothing</title><action id=\"21\"/></element></items>\n        </widget>\n      </widget>")
                .replace("</actions>", "<element id=\"20\" type=\"mEmail\"><title><text>Mail</text></title></element>"
                        + "<element id=\"21\" type=\"ru.jalletro.modules.NoSuchModule\"><title><text>Nothing</text></title>"
                        + "<data><url><![CDATA[x]]></url></data></element></actions>");
        HttpServer server = serve(Collections.singletonMap("/config.xml", config.getBytes(StandardCharsets.UTF_8)));
        try {
            MainActivity activity = start(url(server, "/config.xml")).get();
            View root = activity.getWindow().getDecorView();
            shadowOf(activity).getNextStartedActivity(); // the splash screen
            tapItem(root, "Mail");
            tapItem(root, "Nothing");
            // Neither tap started an activity, and the checks below show the home screen with no
            // navbar title and no open module.
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertNotNull(shownText(root, "Sections"));
            assertNull(shownText(root, "App Builder"));
            assertNull(AppSingleton.masterViewModule);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aGridItemWithoutAnActionLeavesTheAppAsItWas() throws Exception {
        // A grid element with only a title, and no action, is inserted before the About element.
        String config = bundledConfig().replace("<element>\n              <title>About</title>",
                "<element><title>Plain</title></element><element>\n              <title>About</title>");
        HttpServer server = serve(Collections.singletonMap("/config.xml", config.getBytes(StandardCharsets.UTF_8)));
        try {
            View root = start(url(server, "/config.xml")).get().getWindow().getDecorView();
            tapItem(root, "Plain");
            assertNotNull(shownText(root, "Sections"));
            assertNull(shownText(root, "App Builder"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void theGridKeepsItsScrollAndItsCellPaddingOverRelayouts() throws Exception {
        // Twelve more items in the first items list make the grid taller than its ScrollView, so
        // it can scroll.
        String config = bundledConfig().replaceFirst("</items>",
                "<element><title>More</title><action id=\"1\"/></element>".repeat(12) + "</items>");
        HttpServer server = serve(Collections.singletonMap("/config.xml", config.getBytes(StandardCharsets.UTF_8)));
        try {
            View root = start(url(server, "/config.xml")).get().getWindow().getDecorView();
            WidgetGrid grid = shown(root, WidgetGrid.class);
            ScrollView scroll = shown(grid, ScrollView.class);
            scroll.scrollTo(0, 100);
            View cell = shownText(root, "Who we are");
            // The parent chain is walked up from the text to its adaptive cell; if no such cell
            // encloses it, the cast eventually fails.
            while (!(cell instanceof WidgetAdaptiveCell)) {
                cell = (View) cell.getParent();
            }
            // Requesting layout on both the grid and the cell forces a relayout, which must
            // neither reset the scroll nor reapply the padding wrongly.
            grid.requestLayout();
            cell.requestLayout();
            idle();

            assertEquals(100, scroll.getScrollY());
            // the configured padding of 4, scaled by the cell's width against the item width of 200
            float ratio = (float) cell.getWidth() / (int) (200 * AppSingleton.coef);
            assertEquals(Math.round((int) (4 * AppSingleton.coef) * ratio), cell.getPaddingLeft());
        } finally {
            server.stop(0);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void stretchedBackgroundsShrinkABitmapLargerOnBothAxesToFit() {
        // quarters: red, blue over green, yellow
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // Each quadrant is 20 by 20 pixels.
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 40; y++) {
                bitmap.setPixel(x, y, y < 20 ? (x < 20 ? Color.RED : Color.BLUE) : (x < 20 ? Color.GREEN : Color.YELLOW));
            }
        }

        // The SDK's drawable and the app's own drawable of the same name get the same check, both
        // built with null resources.
        BitmapDrawable[] drawables = {
                new com.peldelin.sdk.android.drawable.StretchCenterDrawable(null, bitmap),
                new com.peldelin.btabletu734133p1058075.drawable.StretchCenterDrawable(null, bitmap)};
        for (BitmapDrawable drawable : drawables) {
            Bitmap area = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
            // The 20 by 20 bounds are half the bitmap on each axis, so at half scale each quadrant
            // covers 10 by 10. Each sample point below lies inside its own quadrant, clear of the
            // seam at 10, so its colour is matched exactly.
            drawable.setBounds(0, 0, 20, 20);
            drawable.draw(new Canvas(area));
            assertEquals(Color.RED, area.getPixel(3, 3));
            assertEquals(Color.BLUE, area.getPixel(16, 3));
            assertEquals(Color.GREEN, area.getPixel(3, 16));
            assertEquals(Color.YELLOW, area.getPixel(16, 16));
        }
    }
}
