/*
 * Robolectric tests that drive the shopping-cart plug-in through the host app. Before each test
 * the app starts against a local HTTP server serving single-colour PNGs, the Shop item is tapped,
 * and the plug-in activity is built from the intent the app started. Helpers find list rows by
 * their shown text, click them and let pending work run with idle. imageColor reads one pixel of a
 * downloaded image to tell which served file arrived. The tests cover category levels and Back, a
 * product's detail pager, orders stored in the plug-in's database, and downloads that go on past
 * an image with no path.
 */
package com.drasalix.romanblack.ShopingCartModule;

import static com.peldelin.btabletu734133p1058075.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.ShopingCartModule.R;
import com.drasalix.romanblack.ShopingCartModule.adapters.CustomPagerAdapter;
import com.drasalix.romanblack.ShopingCartModule.data.entities.db.ProductEntity;
import com.drasalix.romanblack.ShopingCartModule.data.entities.db.ProductImageHolder;
import com.drasalix.romanblack.ShopingCartModule.database.SqlAdapter;
import com.peldelin.btabletu734133p1058075.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ShopingCartPluginTest {

    private static final int SELECTED = 0xffcfe0f0; // color5 of the bundled colorskin
    /**
     * Colour an image view shows before its download ends; imageColor keeps waiting while it still
     * reads this value.
     */
    private static final int PLACEHOLDER = 0xffd8d8d8;
    private HttpServer server;
    private ShopingCartPlugin plugin;

    /**
     * An 8x8 PNG filled with one colour, so any pixel, such as (0,0), tells which served file was
     * loaded.
     */
    private static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Starts the app with the shop's images served, and taps the main screen's "Shop" item. */
    @Before
    public void openTheShop() throws Exception {
        // Categories are red, the shirt's full images green and its thumbnail blue, so each colour
        // assertion can tell which URL a view loaded.
        Map<String, byte[]> files = new HashMap<String, byte[]>();
        files.put("/shop/clothes.png", png(Color.RED));
        files.put("/shop/bags.png", png(Color.RED));
        files.put("/shop/shirt.png", png(Color.GREEN));
        files.put("/shop/shirt_back.png", png(Color.GREEN));
        files.put("/shop/shirt_thumb.png", png(Color.BLUE));
        server = serve(files);
        MainActivity main = startServed(server).get();
        tapRow((AdapterView<?>) parentList(shownText(main.getWindow().getDecorView(), "Shop")), "Shop");
        // The app starts the plug-in for a result, and Robolectric only records that request, so
        // the test builds the activity from the recorded intent.
        plugin = Robolectric.buildActivity(ShopingCartPlugin.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        idle();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static View parentList(View view) {
        // Climbs from the text view through its parents to the list that holds it.
        return view instanceof AdapterView ? view : parentList((View) view.getParent());
    }

    /** The row of the list that shows this text. */
    private static View row(AdapterView<?> list, String text) {
        View row = shownText(list, text);
        // Walks up to the list's direct child, which is the row view that getPositionForView and
        // performItemClick expect.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        return row;
    }

    private static void tapRow(AdapterView<?> list, String text) {
        View row = row(list, text);
        int position = list.getPositionForView(row);
        // Calls the list's item click listener as a tap on that row would, passing the adapter's
        // id for that position.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        idle();
    }

    private void back() {
        plugin.onBackPressed();
        idle();
    }

    private ListView catalog() {
        return (ListView) plugin.findViewById(R.id.shopingcart_listfragment_list);
    }

    private View shown(String text) {
        return shownText(plugin.getWindow().getDecorView(), text);
    }

    /** The colour of the image the view shows once its load (a real download) has ended. */
    private static int imageColor(Supplier<View> image) {
        int color = PLACEHOLDER;
        // Idles at most 20 rounds until the colour differs from the placeholder. The view is
        // looked up again in each round because the list may have bound a new one. If the download
        // never ends, PLACEHOLDER is returned and the caller's assertion fails.
        for (int i = 0; i < 20 && color == PLACEHOLDER; i++) {
            idle();
            color = ((BitmapDrawable) ((ImageView) image.get()).getDrawable()).getBitmap().getPixel(0, 0);
        }
        return color;
    }

    private int rowColor(String text) {
        // Row backgrounds are ColorDrawables: SELECTED for the chosen row and transparent for the
        // others.
        return ((ColorDrawable) row(catalog(), text).getBackground()).getColor();
    }

    @Test
    public void walksTheCategoryLevelsAndLeaves() {
        assertEquals("Shop", plugin.getActionBar().getTitle());
        assertNotNull(shown("Clothes"));
        assertNotNull(shown("Bags"));
        // The first category's image comes from a red file.
        assertEquals(Color.RED, imageColor(() -> catalog().getChildAt(0).findViewById(R.id.category_product_item_image)));

        tapRow(catalog(), "Clothes");
        assertNotNull(shown("Back to top"));
        assertNotNull(shown("Shoes"));
        assertNotNull(shown("Shirt"));
        assertNull(shown("Bags"));
        // A second level adds the Back one level row.
        tapRow(catalog(), "Shoes");
        assertNotNull(shown("Back one level"));
        assertNotNull(shown("Boots"));

        // Back from the second level returns to the first, with the subcategory that was opened
        // still highlighted.
        back();
        assertNotNull(shown("Shirt"));
        assertEquals(SELECTED, rowColor("Shoes"));
        assertEquals(Color.TRANSPARENT, rowColor("Shirt"));
        // Back to top jumps to the root level, where the top category of the path stays
        // highlighted.
        tap(plugin.getWindow().getDecorView(), "Back to top");
        assertEquals(SELECTED, rowColor("Clothes"));
        assertNull(shown("Back to top"));

        // Back at the root level finishes the plug-in.
        back();
        assertTrue(plugin.isFinishing());
    }

    @Test
    public void showsAProductWithItsImages() {
        tapRow(catalog(), "Clothes");
        // The product row's thumbnail in the list comes from the blue shirt_thumb.png.
        assertEquals(Color.BLUE, imageColor(() -> shown("Shirt").getRootView().findViewById(R.id.itemslist_item_image)));
        tapRow(catalog(), "Shirt");

        assertEquals(SELECTED, rowColor("Shirt"));
        assertNotNull(shown("19.90"));
        assertNotNull(shown("A cotton shirt"));
        ViewPager pager = (ViewPager) plugin.findViewById(R.id.itemdetails_pager);
        // One pager page per product image: two here, with the first from a green file.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(Color.GREEN, imageColor(() -> pager.getChildAt(0).findViewById(R.id.pager_item_image)));

        // Tapping a category row replaces the product details, so the pager is gone.
        tapRow(catalog(), "Shoes");
        assertNull(plugin.findViewById(R.id.itemdetails_pager));
    }

    @Test
    public void listsTheStoredOrdersWithTheirItems() {
        // Writes two orders straight into the plug-in's database: order 1 with two basket rows and
        // order 2 with one. The loop inserts an orders row for each basket row, and
        // CONFLICT_IGNORE lets the second insert for order 1 pass without an error if the id
        // clashes.
        SQLiteDatabase db = plugin.openOrCreateDatabase(SqlAdapter.DATABASE_NAME, 0, null);
        Object[][] rows = {{1, "Shirt"}, {1, "Boots"}, {2, "Tote"}};
        for (Object[] row : rows) {
            ContentValues values = new ContentValues();
            values.put("order_id", (Integer) row[0]);
            values.put("product_name", (String) row[1]);
            db.insert("basket", null, values);
            values = new ContentValues();
            values.put("id", (Integer) row[0]);
            db.insertWithOnConflict("orders", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
        db.close();
        // a new start of the plug-in reloads the catalogue and keeps the stored orders
        plugin = Robolectric.buildActivity(ShopingCartPlugin.class, plugin.getIntent()).setup().get();

        plugin.findViewById(R.id.rightt_btn_orders).performClick();
        idle();
        assertNotNull(shown("Order #1"));
        // An order's items show in one line, joined by a comma and a space in the order they were
        // inserted.
        assertNotNull(shown("Shirt, Boots"));
        assertNotNull(shown("Order #2"));
        assertNotNull(shown("Tote"));
        assertNull(shown("Clothes"));

        // Back from the orders returns to the catalogue instead of finishing.
        back();
        assertNotNull(shown("Clothes"));
        assertFalse(plugin.isFinishing());
    }

    @Test
    public void anImageThatCannotBeLookedUpLeavesTheNextOnesToDownload() {
        ProductEntity product = new ProductEntity();
        ProductImageHolder unknown = new ProductImageHolder();
        // The first image can't be looked up, and the download of the second must still go ahead.
        unknown.path = null; // as a NULL path column reads
        ProductImageHolder shirt = new ProductImageHolder();
        shirt.url = url(server, "/shop/shirt.png");
        product.images.add(unknown);
        product.images.add(shirt);
        // Building the adapter starts its image downloads; the plug-in's private cachePath field
        // is read by reflection.
        new CustomPagerAdapter(plugin, product, ReflectionHelpers.<String>getField(plugin, "cachePath"));
        idle();
        // The download is expected to set shirt.path to a file saved on disk.
        assertTrue(new File(shirt.path).exists());
    }
}
