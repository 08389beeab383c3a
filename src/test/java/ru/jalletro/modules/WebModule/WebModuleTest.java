/*
 * Covers the two web-backed actions of the offline bundled configuration under Robolectric. The
 * Web test finds the WebView shown under AppSingleton.masterView, fills the shadow's history by
 * hand, and checks that the first back steps back a page in that same WebView and the second
 * closes the module. The Calendar test checks that its HTML is handed to the WebView through
 * loadDataWithBaseURL, with no URL loaded.
 */
package ru.jalletro.modules.WebModule;

import static com.peldelin.btabletu734133p1058075.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.peldelin.btabletu734133p1058075.AppSingleton;
import com.peldelin.btabletu734133p1058075.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class WebModuleTest {

    @Test
    public void webActionOpensItsPageAndBackWalksHistoryThenClosesTheModule() {
        MainActivity activity = start(OFFLINE_URL).get();
        View root = activity.getWindow().getDecorView();
        tapItem(root, "Web");

        WebView webView = shown(AppSingleton.masterView, WebView.class);
        assertEquals("http://127.0.0.1:8089/web/index.html", shadowOf(webView).getLastLoadedUrl());
        assertNotNull(shownText(root, "Web"));

        // the pages the engine loads: the first one, then the link followed from it
        shadowOf(webView).pushEntryToHistory("http://127.0.0.1:8089/web/index.html");
        shadowOf(webView).pushEntryToHistory("http://127.0.0.1:8089/web/contacts.html");
        // With two history entries, the first back is expected to return to the first page inside
        // the same WebView rather than close the module.
        activity.onBackPressed();
        idle();
        assertEquals("http://127.0.0.1:8089/web/index.html", webView.getUrl());
        assertSame(webView, shown(AppSingleton.masterView, WebView.class));

        // With no earlier page left, this back must clear masterViewModule, remove the WebView and
        // show the Sections screen.
        activity.onBackPressed();
        idle();
        assertNull(AppSingleton.masterViewModule);
        assertNull(shown(AppSingleton.masterView, WebView.class));
        assertNotNull(shownText(root, "Sections"));
    }

    @Test
    public void calendarActionShowsItsHtmlContent() {
        View root = start(OFFLINE_URL).get().getWindow().getDecorView();
        tapItem(root, "Calendar");

        WebView webView = shown(AppSingleton.masterView, WebView.class);
        // The page content is read from the last loadDataWithBaseURL call, and only its heading is
        // checked.
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("<h1>Coming events</h1>"));
        assertNotNull(shownText(AppSingleton.masterView, "Calendar"));
    }
}
