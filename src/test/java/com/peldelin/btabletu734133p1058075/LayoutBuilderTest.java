package com.peldelin.btabletu734133p1058075;

import static com.peldelin.btabletu734133p1058075.AppDriver.*;
import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.peldelin.btabletu734133p1058075.widgets.WidgetTabbar;
import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * How the layout builder turns the configuration's tags into views.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class LayoutBuilderTest {

    /** Starts the app from the bundled configuration with "Welcome" read as "Served" and these changes. */
    private static View startWith(String... changes) throws Exception {
        // The served copy differs from the bundled one in this text only, so the check below can
        // tell which configuration the app was built from.
        String config = bundledConfig().replace("<text>Welcome</text>", "<text>Served</text>");
        // Changes come in pairs: the text to find, then what replaces it. An odd count runs past
        // the end of the array.
        for (int i = 0; i < changes.length; i += 2) {
            // A change that matches nothing fails here with its own text as the message, rather
            // than quietly testing the bundled layout. String.replace then swaps every occurrence,
            // not just the first.
            assertTrue(changes[i], config.contains(changes[i]));
            config = config.replace(changes[i], changes[i + 1]);
        }
        // The server is stopped in the finally block even when starting the app throws.
        HttpServer server = serve(Collections.singletonMap("/config.xml", config.getBytes(StandardCharsets.UTF_8)));
        try {
            View root = start(url(server, "/config.xml")).get().getWindow().getDecorView();
            // built from this configuration, not from the bundled one
            assertNotNull(shownText(AppSingleton.masterView, "Served"));
            return root;
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void siblingWidgetsOfAFormShowTogetherAndBackLeavesTheForm() throws Exception {
        String text = "<widget type=\"text\" textColor=\"#222222\"><text>Write to us at 127.0.0.1.</text><font size=\"14\"/></widget>";
        // The second pair moves the text widget out past its parent's closing tag, so it becomes a
        // sibling of that widget inside the form.
        View root = startWith("<text>Contacts</text><font size=\"20\"/>", "<text>Reach us</text><font size=\"20\"/>",
                text + "</widget>", "</widget>" + text);
        tapItem(root, "Contacts");
        assertNotNull(shownText(AppSingleton.masterView, "Reach us"));
        assertNotNull(shownText(AppSingleton.masterView, "Write to us at 127.0.0.1."));

        tap(root, "Back");
        // After Back the form's widgets are gone and the main screen's "Sections" shows again.
        assertNull(shownText(root, "Write to us at 127.0.0.1."));
        assertNotNull(shownText(root, "Sections"));
    }

    @Test
    public void textInAWindowWidgetLeavesTheLayoutInPlace() throws Exception {
        // Gives the widget holding the logo image a text of its own.
        startWith("<img>http://127.0.0.1:8089/img/logo.png</img>", "<text>Logo</text><img>http://127.0.0.1:8089/img/logo.png</img>");
        View window = AppSingleton.masterView.findViewWithTag("window");
        // The window still shares its parent with the vertical scroll, so the text did not move
        // the layout around it.
        assertSame(window.getParent(), AppSingleton.masterView.findViewWithTag("VScroll").getParent());
    }

    @Test
    public void aNavbarDescriptionShowsItsOwnText() throws Exception {
        // The match includes the newline and the eight spaces before the closing title tag,
        // exactly as in the bundled file. Other whitespace makes startWith fail.
        startWith("weight=\"bold\" size=\"18\"/>\n        </title>",
                "weight=\"bold\" size=\"18\"/></title><description><text>Since 2012</text></description>");
        View navbar = AppSingleton.masterView.findViewById(AppSingleton.masterView.getNavBarId());
        assertEquals("App Builder", ((TextView) navbar.findViewWithTag("title")).getText().toString());
        assertEquals("Since 2012", ((TextView) navbar.findViewWithTag("description")).getText().toString());
    }

    @Test
    public void aWidgetWithoutATypeIsSkippedWithWhatItHolds() throws Exception {
        // Adds a typeless widget holding "Nothing", then a grid whose item template also holds a
        // typeless widget. Both should be dropped while the grid around them still builds.
        View root = startWith("<widget type=\"text\" textColor=\"#222222\"><text>Write to us",
                "<widget><text>Nothing</text></widget><widget type=\"grid\"><itemSize width=\"200\" height=\"150\"/>"
                        + "<griditem><widget type=\"VBoxLayout\"><widget><size width=\"10\" height=\"10\"/></widget><title/><description/></widget></griditem>"
                        + "<items><element><title>First</title><description>Only item</description></element></items></widget>"
                        + "<widget type=\"text\" textColor=\"#222222\"><text>Write to us");
        tapItem(root, "Contacts");
        assertNull(shownText(AppSingleton.masterView, "Nothing"));
        assertNotNull(shownText(AppSingleton.masterView, "Only item"));
        assertNotNull(shownText(AppSingleton.masterView, "Write to us at 127.0.0.1."));
    }

    @Test
    public void aMarginMayLeaveOutSidesAsZero() throws Exception {
        // Right and bottom are left out and must read as 0.
        View root = startWith("<margin left=\"10\" top=\"10\" right=\"10\" bottom=\"0\"/>", "<margin left=\"10\" top=\"12\"/>");
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) shownText(root, "Served").getLayoutParams();
        // Sizes are scaled by coef and truncated by the int cast. For example, 12 at coef 1.5
        // gives 18.
        assertEquals((int) (12 * AppSingleton.coef), margins.topMargin);
        assertEquals(0, margins.rightMargin);
    }

    @Test
    public void aFontSizeKeepsItsFraction() throws Exception {
        View root = startWith("weight=\"bold\" size=\"24\"", "weight=\"bold\" size=\"24.5\"");
        // The half point survives scaling: 24.5 at coef 1 is 24.5, not 24.
        assertEquals(24.5f * AppSingleton.coef, shownText(root, "Served").getTextSize(), 0.01f);
    }

    @Test
    public void aLowerCaseItemSizeSizesTheGridsItems() throws Exception {
        // Only the tag's case differs from the bundled file.
        View root = startWith("<itemSize width=\"200\" height=\"150\"/>", "<itemsize width=\"200\" height=\"150\"/>");
        View cell = shownText(root, "Who we are");
        // Climbs to the view that is the grid's direct child, which is the whole cell.
        while (!(cell.getParent() instanceof AdapterView)) {
            cell = (View) cell.getParent();
        }
        // Height follows the 200:150 ratio of the width, so a 400-wide cell is 300 high. The delta
        // of 1 allows for rounding.
        assertEquals(Math.round(cell.getWidth() * 150f / 200f), cell.getHeight(), 1);
        // The tabbar after the grid is still built, so the lower-case tag did not stop the layout.
        assertNotNull(shown(root, WidgetTabbar.class));
    }
}
