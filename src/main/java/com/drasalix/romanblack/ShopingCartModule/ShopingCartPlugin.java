/*
 * Runs the shopping cart screen. create parses the widget's XML into categories, products and
 * colours, replaces the SQLite catalogue with them, saves the UI config under the cache path, and
 * builds one view that holds a back link, a list of the current level and a details pane. The
 * openedCategories stack is the state that the handlers share: tapping a category pushes its id
 * and lists that level, tapping a product highlights its row and fills the details, and back pops
 * one level. The orders button replaces the content with a list of stored orders, and the
 * showingOrders flag makes back return to catalogView. SqlAdapter.init must run before
 * replaceCatalog and every later query.
 */
package com.drasalix.romanblack.ShopingCartModule;

import android.app.ActionBar;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ShopingCartModule.R;
import com.drasalix.romanblack.ShopingCartModule.adapters.CatalogListAdapter;
import com.drasalix.romanblack.ShopingCartModule.adapters.CustomPagerAdapter;
import com.drasalix.romanblack.ShopingCartModule.adapters.OrderAdapter;
import com.drasalix.romanblack.ShopingCartModule.data.DAO.UiConfigDAO;
import com.drasalix.romanblack.ShopingCartModule.data.entities.UIConfig;
import com.drasalix.romanblack.ShopingCartModule.data.entities.db.CategoryEntity;
import com.drasalix.romanblack.ShopingCartModule.data.entities.db.CategoryProductEntity;
import com.drasalix.romanblack.ShopingCartModule.data.entities.db.ProductEntity;
import com.drasalix.romanblack.ShopingCartModule.data.entities.db.ProductImageHolder;
import com.drasalix.romanblack.ShopingCartModule.database.SqlAdapter;
import com.peldelin.sdk.android.modules.data.ModuleData;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import ru.jalletro.api.AppBuilderModule;
import ru.jalletro.api.data.Widget;

/**
 * The shopping cart plug-in: the catalogue of the widget's data as a list of one level (categories
 * and products) beside the selected product's details, and the orders stored in its database.
 */
public class ShopingCartPlugin extends AppBuilderModule {

    /**
     * The parent id queried when no category is open, so top-level entries must carry parentid or
     * categoryid 0 to be listed.
     */
    private static final int ROOT_LEVEL = 0;
    /**
     * A "shopingcart" folder inside the module's cache path, shared by the UI config file and the
     * list and pager adapters.
     */
    private String cachePath;
    /**
     * Starts with the default colours; parseData overwrites only the colours the data names, and
     * it runs before any view reads them.
     */
    private UIConfig uiConfig = new UIConfig();
    /**
     * The bottom entry is the first category opened from the root and the top entry is the level
     * being listed.
     */
    private Stack<Integer> openedCategories = new Stack<Integer>(); // the path from the root level
    private View catalogView;
    private TextView backText;
    private ListView catalogList;
    private ViewGroup detailsHolder;
    /**
     * True only while the orders list replaces catalogView as the content.
     */
    private boolean showingOrders = false;

    @Override
    public void create() {
        Widget widget = (Widget) getIntent().getSerializableExtra("Widget");
        ModuleData moduleData = (ModuleData) getIntent().getSerializableExtra("module_data");
        cachePath = new File(moduleData.getCachePath(), "shopingcart").getPath();

        List<CategoryEntity> categories = new ArrayList<CategoryEntity>();
        List<ProductEntity> products = new ArrayList<ProductEntity>();
        // On bad data parseData throws IllegalArgumentException, so create stops before anything
        // is stored.
        parseData(widget.getXmlData(), categories, products);
        SqlAdapter.init(this);
        // A duplicate category or product id throws inside the transaction, and the previously
        // stored catalogue stays.
        SqlAdapter.replaceCatalog(categories, products);
        // Runs after parseData, so the saved file holds the colours from the widget's data.
        new UiConfigDAO(cachePath).setUIConfig(uiConfig);

        ActionBar actionBar = getActionBar();
        actionBar.setTitle(widget.getTitle());
        actionBar.setDisplayShowCustomEnabled(true);
        // The view is inflated with no parent, so these explicit layout params place the orders
        // button at the right and centred vertically.
        actionBar.setCustomView(LayoutInflater.from(this).inflate(R.layout.shopingcart_right_btn_orders, null),
                new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT,
                        Gravity.RIGHT | Gravity.CENTER_VERTICAL));
        actionBar.getCustomView().findViewById(R.id.rightt_btn_orders).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showOrders();
            }
        });

        catalogView = LayoutInflater.from(this).inflate(R.layout.shopingcart_productdesigner_layout, null);
        catalogView.setBackgroundColor(uiConfig.colorSkin.color1);
        backText = (TextView) catalogView.findViewById(R.id.shopingcart_listfragment_back_to_root_text);
        catalogList = (ListView) catalogView.findViewById(R.id.shopingcart_listfragment_list);
        detailsHolder = (ViewGroup) catalogView.findViewById(R.id.catalog_grid_details_holder);
        backText.setTextColor(uiConfig.colorSkin.color4);
        backText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back link goes through onBackPressed, so it goes up exactly one level, like
                // the back key.
                onBackPressed();
            }
        });
        catalogList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CatalogListAdapter adapter = (CatalogListAdapter) parent.getAdapter();
                CategoryProductEntity item = (CategoryProductEntity) adapter.getItem(position);
                // A category row has product null and a product row has category null, so this
                // test picks the kind of row.
                if (item.category != null) {
                    openedCategories.push(item.category.id);
                    // -1 so that no row is highlighted in the level just opened.
                    showLevel(-1);
                } else {
                    // Only the highlight changes and the list keeps its adapter, so the scroll
                    // position stays.
                    adapter.setToHightlightIndex(position);
                    adapter.notifyDataSetChanged();
                    showDetails(item.product);
                }
            }
        });
        // The stack is still empty here, so the root level is listed and the back link is hidden.
        showLevel(-1);
        setContentView(catalogView);
    }

    /**
     * Goes back from the orders to the catalogue, from a category to its parent level, and from
     * the root level out of the plug-in.
     */
    @Override
    public void onBackPressed() {
        // Orders come first: catalogView was never changed, so back from the orders restores the
        // level and the selection as they were.
        if (showingOrders) {
            showingOrders = false;
            setContentView(catalogView);
        } else if (!openedCategories.isEmpty()) {
            // pop removes the current level, and showLevel then lists the new top, which is the
            // parent level or the root; the popped category id is passed as highlight.
            showLevel(openedCategories.pop());
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Lists the level of the last opened category with the row of id highlight selected, and
     * empties the details.
     */
    private void showLevel(int highlight) {
        // peek, not pop: listing a level leaves the path unchanged.
        int categoryId = openedCategories.isEmpty() ? ROOT_LEVEL : openedCategories.peek();
        catalogList.setAdapter(new CatalogListAdapter(this, SqlAdapter.selectCategoryProducts(categoryId), cachePath,
                uiConfig, highlight, uiConfig.colorSkin.color5));
        // With one open category the link reads back-to-top, and with two or more it reads back
        // one level.
        backText.setVisibility(openedCategories.isEmpty() ? View.GONE : View.VISIBLE);
        backText.setText(openedCategories.size() == 1 ? R.string.shoping_cart_back_to_top
                : R.string.shoping_cart_back_to_one_level);
        // Clears the details of a product from the level that was listed before.
        detailsHolder.removeAllViews();
    }

    private void showDetails(ProductEntity product) {
        // Inflated against detailsHolder with attach false, so the holder's layout params apply;
        // the view is added below, after the old one is removed.
        View details = LayoutInflater.from(this).inflate(R.layout.shopingcart_fragment_details_layout, detailsHolder, false);
        TextView name = (TextView) details.findViewById(R.id.itemdetails_item_name);
        TextView price = (TextView) details.findViewById(R.id.itemdetails_item_price);
        TextView description = (TextView) details.findViewById(R.id.itemdetails_item_description);
        name.setText(product.name);
        // Two decimals in the default locale, e.g. 19.9 shows as "19.90".
        price.setText(String.format("%.2f", product.price));
        description.setText(product.description);
        name.setTextColor(uiConfig.colorSkin.color3);
        price.setTextColor(uiConfig.colorSkin.color3);
        description.setTextColor(uiConfig.colorSkin.color3);
        ((ViewPager) details.findViewById(R.id.itemdetails_pager)).setAdapter(new CustomPagerAdapter(this, product, cachePath));
        // The holder shows one product at a time.
        detailsHolder.removeAllViews();
        detailsHolder.addView(details);
    }

    private void showOrders() {
        // A new list every time, so the orders are read fresh from the database on each tap.
        ListView orders = (ListView) LayoutInflater.from(this).inflate(R.layout.shopingcart_orderlist_layout, null);
        orders.setBackgroundColor(uiConfig.colorSkin.color1);
        orders.setAdapter(new OrderAdapter(this, SqlAdapter.selectOrders(), uiConfig, -1, uiConfig.colorSkin.color5));
        showingOrders = true;
        setContentView(orders);
    }

    /**
     * Reads the widget's data: its colorskin into uiConfig, and its categories and products with
     * their images, e.g. {@code <category id="1" parentid="0"><name>Shoes</name><image url="…"/>
     * </category>} and {@code <product id="10" categoryid="1"><name>Boot</name><description>…
     * </description><price>19.90</price><image url="…" thumb="…"/></product>}.
     */
    private void parseData(String xml, List<CategoryEntity> categories, List<ProductEntity> products) {
        try {
            XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
            xpp.setInput(new StringReader(xml));
            CategoryEntity category = null;
            ProductEntity product = null;
            String text = "";
            // Starts from getEventType, so the START_DOCUMENT event is also seen before next()
            // moves on.
            for (int event = xpp.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xpp.next()) {
                String tag = xpp.getName();
                if (event == XmlPullParser.START_TAG) {
                    // text gathers only the text after the latest start tag, e.g.
                    // <name>Boot</name> ends with text "Boot".
                    text = "";
                    if (tag.equals("category")) {
                        category = new CategoryEntity();
                        category.id = Integer.parseInt(xpp.getAttributeValue(null, "id"));
                        category.parentId = Integer.parseInt(xpp.getAttributeValue(null, "parentid"));
                        categories.add(category);
                    } else if (tag.equals("product")) {
                        product = new ProductEntity();
                        product.id = Integer.parseInt(xpp.getAttributeValue(null, "id"));
                        product.categoryId = Integer.parseInt(xpp.getAttributeValue(null, "categoryid"));
                        products.add(product);
                    } else if (tag.equals("image") && product != null) {
                        ProductImageHolder image = new ProductImageHolder();
                        image.url = attribute(xpp, "url");
                        image.thumbURL = attribute(xpp, "thumb");
                        image.thumbRes = attribute(xpp, "res");
                        product.images.add(image);
                    } else if (tag.equals("image") && category != null) {
                        category.imageURL = attribute(xpp, "url");
                        category.imageRes = attribute(xpp, "res");
                    }
                } else if (event == XmlPullParser.TEXT) {
                    // A text node may arrive as several TEXT events, so the parts are joined.
                    text += xpp.getText();
                } else if (event == XmlPullParser.END_TAG) {
                    // E.g. " 19.90\n" becomes "19.90", which the price branch reads as 19.9f.
                    text = text.trim();
                    // Clearing the open entry stops later name or image tags from attaching to a
                    // closed category or product.
                    if (tag.equals("category")) {
                        category = null;
                    } else if (tag.equals("product")) {
                        product = null;
                    } else if (tag.equals("name") && product != null) {
                        product.name = text;
                    } else if (tag.equals("name") && category != null) {
                        category.name = text;
                    } else if (tag.equals("description") && product != null) {
                        product.description = text;
                    } else if (tag.equals("price") && product != null) {
                        product.price = Float.parseFloat(text);
                    } else if (tag.equals("color1")) {
                        uiConfig.colorSkin.color1 = Color.parseColor(text);
                    } else if (tag.equals("color3")) {
                        uiConfig.colorSkin.color3 = Color.parseColor(text);
                    } else if (tag.equals("color4")) {
                        uiConfig.colorSkin.color4 = Color.parseColor(text);
                    } else if (tag.equals("color5")) {
                        uiConfig.colorSkin.color5 = Color.parseColor(text);
                    }
                    // Cleared so that text between sibling tags is not carried into the next end
                    // tag.
                    text = "";
                }
            }
        } catch (Exception e) {
            // A missing id attribute, a bad number or colour, or malformed XML all end here,
            // wrapped with the cause.
            throw new IllegalArgumentException("Bad shopping cart data", e);
        }
    }

    /**
     * A missing attribute gives "", so the image fields are never set to null.
     */
    private static String attribute(XmlPullParser xpp, String name) {
        String value = xpp.getAttributeValue(null, name);
        return value == null ? "" : value;
    }
}
