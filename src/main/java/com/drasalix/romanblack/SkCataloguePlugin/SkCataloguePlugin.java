/*
 * Shows a catalogue whose rows come from the widget's XML. create derives a cache folder from a
 * hash of that XML, then loads the saved language, the cell design and the table description; the
 * SQLite table is filled from the XML only when nothing is cached yet. draw builds the screen: the
 * Filter view reports its choices into filterAnd and filterOr, the search field sets searchText,
 * and refresh runs query again, which always adds the current language as an AND condition. A grid
 * tap opens an HTML details page and back returns to the grid. Changing the language stores the
 * choice and calls draw again, which drops every filter and search choice.
 */
package com.drasalix.romanblack.SkCataloguePlugin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.drasalix.romanblack.SkCataloguePlugin.adapters.GridAdapter;
import com.drasalix.romanblack.SkCataloguePlugin.data.DAO.AdapterDAO;
import com.drasalix.romanblack.SkCataloguePlugin.data.DAO.DesignerDAO;
import com.drasalix.romanblack.SkCataloguePlugin.data.DAO.FiltresDAO;
import com.drasalix.romanblack.SkCataloguePlugin.data.DAO.LastUpdateDAO;
import com.drasalix.romanblack.SkCataloguePlugin.data.DAO.UserSettingsDAO;
import com.drasalix.romanblack.SkCataloguePlugin.data.entities.DublicatedKeysHashMap;
import com.drasalix.romanblack.SkCataloguePlugin.data.entities.UserSettings;
import com.drasalix.romanblack.SkCataloguePlugin.data.entities.content.ContentClass;
import com.drasalix.romanblack.SkCataloguePlugin.data.entities.content.UiAdapter;
import com.drasalix.romanblack.SkCataloguePlugin.data.entities.filter.FilterDesigner;
import com.drasalix.romanblack.SkCataloguePlugin.data.entities.filter.FilterEntity;
import com.drasalix.romanblack.SkCataloguePlugin.data.entities.filter.FilterMenu;
import com.drasalix.romanblack.SkCataloguePlugin.database.SqlAdapter;
import com.drasalix.romanblack.SkCataloguePlugin.utils.XmlMenuPullPArser;
import com.drasalix.romanblack.SkCataloguePlugin.view.ActionBar;
import com.drasalix.romanblack.SkCataloguePlugin.view.Filter;
import com.drasalix.romanblack.SkCataloguePlugin.view.Grid;
import com.drasalix.romanblack.SkCataloguePlugin.view.Menu;
import com.peldelin.sdk.android.Utils;
import com.peldelin.sdk.android.modules.data.ModuleData;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.xmlpull.v1.XmlPullParser;

import ru.jalletro.api.ActionInterface;
import ru.jalletro.api.AppBuilderModule;
import ru.jalletro.api.data.Widget;

/**
 * Catalogue plug-in: a grid of the rows that come in the widget's data, narrowed by the filter
 * panel and the search field; a tap on a cell shows its details.
 *
 * The widget's data holds the filter menu (see XmlMenuPullPArser) and the rows, one group per
 * language, each column a child element:
 * <pre>
 * &lt;items lang="en"&gt;
 *   &lt;item&gt;&lt;Id&gt;1&lt;/Id&gt;&lt;title&gt;Acme&lt;/title&gt;&lt;description&gt;Robots&lt;/description&gt;
 *     &lt;thumbnail&gt;http://…/1.png&lt;/thumbnail&gt;&lt;cluster&gt;IT&lt;/cluster&gt;&lt;/item&gt;
 * &lt;/items&gt;
 * </pre>
 * A filter entry's Tag names the column it filters: toggles match "YES", submenu choices match
 * their name in the current language. The menu, the design, the table and its thumbnails are
 * cached under the widget's cache folder at the first start and used from there on.
 */
public class SkCataloguePlugin extends AppBuilderModule implements ActionBar.ActionBarInterface,
        Filter.FilterInterface, Menu.MenuInterface, AdapterView.OnItemClickListener {

    private static final String LOG_TAG = "SkCataloguePlugin";
    /**
     * Both the lang attribute of an items element and the table column that query filters on.
     */
    private static final String LANG_COLUMN = "lang";
    private static final String DEFAULT_LANG = "en";
    static final int OPTION_MENU = 1;
    static final int OPTION_LANGUAGE = 2;

    private Widget widget;
    private String cachePath;
    private String lang;
    private FilterMenu filterMenu;
    private FilterDesigner designer;
    private ContentClass content;
    private List<Map<String, String>> rows;
    /**
     * Both maps are replaced, not merged, by the maps the Filter view passes to onFilterItemClick.
     */
    private HashMap<String, String> filterAnd = new HashMap<String, String>();
    private DublicatedKeysHashMap filterOr = new DublicatedKeysHashMap();
    private String searchText = "";
    /**
     * Shared with every GridAdapter that draw creates and never cleared, so thumbnails loaded
     * earlier survive a language change.
     */
    private HashMap<String, Bitmap> thumbnails = new HashMap<String, Bitmap>();

    private View mainView;
    private View detailsView;
    private ActionBar actionBar;
    private Filter filter;
    private GridAdapter gridAdapter;
    private Menu menu;

    @Override
    public void create() {
        widget = (Widget) getIntent().getSerializableExtra("Widget");
        ModuleData moduleData = (ModuleData) getIntent().getSerializableExtra("module_data");
        // The folder name includes the MD5 of the widget's XML, so changed data gets a new folder
        // and everything is rebuilt, while unchanged data reuses the cache.
        cachePath = moduleData.getCachePath() + "/skcatalogue_" + Utils.md5(widget.getXmlData());
        lang = new UserSettingsDAO(this).getSettings().lang;
        designer = loadDesigner();
        content = loadContent();
        draw();
    }

    /**
     * The menu from its cache, else parsed from the widget's data and cached; null when the data
     * has none. Each call returns a fresh copy with the choices as given.
     */
    private FilterMenu loadMenu() {
        FiltresDAO dao = new FiltresDAO(cachePath);
        FilterMenu menu = dao.getFiltres();
        if (menu == null) {
            try {
                // If parsing fails, menu stays null and nothing is cached, so the next call tries
                // to parse again.
                menu = new XmlMenuPullPArser(new ByteArrayInputStream(widget.getXmlData().getBytes("UTF-8"))).parse();
            } catch (Exception ex) {
                Log.e(LOG_TAG, "cannot parse the filter menu", ex);
            }
            if (menu != null) {
                dao.setFiltres(menu);
            }
        }
        return menu;
    }

    private FilterDesigner loadDesigner() {
        DesignerDAO dao = new DesignerDAO(cachePath);
        FilterDesigner fd = dao.getDesigner();
        if (fd == null) {
            fd = new FilterDesigner();
            // The arguments are, in order: background, cell width and height, then the normal,
            // text, selected and checked colours.
            design(fd.menuDesign, 0xFFEEEEEE, 240, 56, 0xFFFFFFFF, 0xFF222222, 0xFFCFE3F7, 0xFF2E7D32);
            design(fd.subMenuDesign, 0xFFF7F7F7, 240, 48, 0xFFFFFFFF, 0xFF222222,
                    getResources().getColor(R.color.subfilter_selected_blue), 0xFF2E7D32);
            design(fd.resetButtonDesign, 0xFFEEEEEE, 240, 48, 0xFFF5F5F5, 0xFFB71C1C, 0xFFBDBDBD, 0xFFBDBDBD);
            fd.resetButtonDesign.cellNormal.titleDesign.text = getString(R.string.clear_filter);
            fd.resetButtonDesign.cellSelected.titleDesign.text = getString(R.string.clear_filter);
            design(fd.gridDesign, 0xFFEEEEEE, 220, 220, 0xFFFFFFFF, 0xFF111111, 0xFFCFE3F7, 0xFFCFE3F7);
            fd.gridDesign.cellNormal.titleDesign.fontWeight = "bold";
            fd.gridDesign.cellNormal.titleDesign.textAlignment = "center";
            fd.gridDesign.cellNormal.titleDesign.numberOfLines = 2;
            fd.gridDesign.cellNormal.descriptionDesign.numberOfLines = 3;
            dao.setDesigner(fd);
        }
        // Bitmaps are not serialized, so the reset button's image is set on every start.
        Bitmap clearImage = BitmapFactory.decodeResource(getResources(), R.drawable.skolkovo_clear_filter);
        fd.resetButtonDesign.cellNormal.imageDesign.thumbBitmap = clearImage;
        fd.resetButtonDesign.cellSelected.imageDesign.thumbBitmap = clearImage;
        return fd;
    }

    /** Normal, selected (open submenu or chosen) and checked (toggle on) cells, white text on checked. */
    private static void design(FilterDesigner.MenuDesign menuDesign, int background, int width, int height,
                               int normal, int text, int selected, int checked) {
        menuDesign.backgroundColor = background;
        menuDesign.separatorDesign.color.add(0xFFCCCCCC);
        // Index 0 is the normal cell, 1 the selected one and 2 the checked one; only the checked
        // cell gets a white title.
        FilterDesigner.CellDesign[] cells = {menuDesign.cellNormal, menuDesign.cellSelected, menuDesign.cellChecked};
        int[] colors = {normal, selected, checked};
        for (int i = 0; i < cells.length; i++) {
            cells[i].color = colors[i];
            cells[i].width = width;
            cells[i].height = height;
            cells[i].titleDesign.fontSize = 16;
            cells[i].titleDesign.textColor = i == 2 ? 0xFFFFFFFF : text;
            cells[i].titleDesign.marginLeft = 8;
            cells[i].titleDesign.marginRight = 8;
            cells[i].descriptionDesign.fontSize = 12;
            cells[i].descriptionDesign.textColor = 0xFF555555;
            cells[i].descriptionDesign.marginLeft = 8;
            cells[i].descriptionDesign.marginRight = 8;
        }
    }

    /**
     * The table's description from its cache; at the first start the table is filled from the
     * widget's data.
     */
    private ContentClass loadContent() {
        AdapterDAO adapterDAO = new AdapterDAO(cachePath);
        LastUpdateDAO lastUpdateDAO = new LastUpdateDAO(cachePath);
        ContentClass cc = adapterDAO.getAdapter();
        // Opened before the check, with the cached table name or the default one, so both branches
        // use the same table.
        SqlAdapter.open(cachePath + "/catalogue.db", cc == null ? new ContentClass().tableName : cc.tableName);
        // The last-update date is written last, so a start that stops before that line fills the
        // table again on the next run.
        if (cc == null || lastUpdateDAO.getLastUpdate() == null) {
            cc = new ContentClass();
            // Thumbnails found are written back into their columns, which rows may lack.
            cc.columns.addAll(Arrays.asList("Id", LANG_COLUMN, cc.uiAdapter.thumbnailTagRes, cc.uiAdapter.thumbnailTagUrl));
            List<Map<String, String>> items = new ArrayList<Map<String, String>>();
            try {
                // After a parse error, items stays empty and the table is created with only the
                // columns collected so far.
                items = parseItems(widget.getXmlData(), cc.columns);
            } catch (Exception ex) {
                Log.e(LOG_TAG, "cannot parse the rows", ex);
            }
            // A filter on a column no row has matches nothing, so every tag gets a column.
            FilterMenu menu = loadMenu();
            if (menu != null) {
                for (FilterEntity entry : menu.menu) {
                    // Entries without a tag are skipped, and a tag that already has a column is
                    // not added twice.
                    if (entry.itemTag != null && !cc.columns.contains(entry.itemTag)) {
                        cc.columns.add(entry.itemTag);
                    }
                }
            }
            SqlAdapter.create(this, cc.columns);
            for (Map<String, String> item : items) {
                SqlAdapter.insert(this, item);
            }
            adapterDAO.setAdapter(cc);
            lastUpdateDAO.setLastUpdate(new Date());
        }
        return cc;
    }

    /**
     * The item elements of every items group; their child element names are added to columns.
     * Rows of a group without a lang are in the default language.
     */
    private static List<Map<String, String>> parseItems(String xml, List<String> columns) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        List<Map<String, String>> items = new ArrayList<Map<String, String>>();
        String itemsLang = null;
        Map<String, String> item = null;
        // parser.next() first skips START_DOCUMENT.
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            String name = parser.getName();
            if (event == XmlPullParser.START_TAG) {
                // Inside an item, every start tag is read as a text-only column. nextText leaves
                // the parser on that child's end tag, which the next() call then passes, so the
                // loop never sees it. A child that has elements of its own makes nextText throw
                // and ends the whole parse.
                if (item != null) {
                    item.put(name, parser.nextText());
                    if (!columns.contains(name)) {
                        columns.add(name);
                    }
                } else if (name.equals("items")) {
                    itemsLang = parser.getAttributeValue(null, LANG_COLUMN);
                    itemsLang = itemsLang == null ? DEFAULT_LANG : itemsLang;
                } else if (name.equals("item") && itemsLang != null) {
                    item = new HashMap<String, String>();
                    item.put(LANG_COLUMN, itemsLang);
                }
            } else if (event == XmlPullParser.END_TAG) {
                if (name.equals("item") && item != null) {
                    if (!item.containsKey("Id")) {
                        // A row without an Id gets its index among the rows collected so far, e.g.
                        // the third row gets "2".
                        item.put("Id", String.valueOf(items.size()));
                    }
                    items.add(item);
                    item = null;
                } else if (name.equals("items")) {
                    itemsLang = null;
                }
            }
        }
        return items;
    }

    /**
     * Builds the main screen in the current language with no choice made but the menu's own.
     */
    private void draw() {
        // A fresh copy of the menu, together with empty filters and search, makes each draw start
        // with only the menu's own choices.
        filterMenu = loadMenu();
        filterAnd = new HashMap<String, String>();
        filterOr = new DublicatedKeysHashMap();
        searchText = "";
        // Kept null while drawMenu runs, so the refresh calls it triggers only store the choices,
        // and the query at grid setup then applies them.
        gridAdapter = null;
        detailsView = null;

        mainView = LayoutInflater.from(this).inflate(R.layout.skolkovo_main_layout, null);
        setContentView(mainView);
        actionBar = (ActionBar) mainView.findViewById(R.id.mainpage_action_bar);
        actionBar.setUserInterface(this);

        // drawMenu reports the menu's own choices through onFilterItemClick.
        filter = (Filter) mainView.findViewById(R.id.mainpage_filter);
        filter.setInnerInterface(this);
        if (filterMenu != null) {
            filter.drawMenu(filterMenu, lang, designer);
        } else {
            actionBar.hideFilterButton();
        }

        Grid grid = (Grid) mainView.findViewById(R.id.mainpage_gridview);
        grid.setColumnsCount(5, 3);
        rows = query();
        gridAdapter = new GridAdapter(this, rows, content.uiAdapter, designer.gridDesign,
                mainView.findViewById(R.id.mainpage_is_tablet) != null, widget.getOrder(), thumbnails);
        grid.setAdapter(gridAdapter);
        grid.setOnItemClickListener(this);

        menu = new Menu(this);
        menu.setUserInterface(this);
        menu.setVisibility(View.GONE);
        ((LinearLayout) mainView.findViewById(R.id.main_holder)).addView(menu, 1,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private List<Map<String, String>> query() {
        // Copied, so adding lang leaves the Filter view's map unchanged; the language is always a
        // condition.
        HashMap<String, String> and = new HashMap<String, String>(filterAnd);
        and.put(LANG_COLUMN, lang);
        UiAdapter ui = content.uiAdapter;
        // The search text is matched against the title and description columns.
        return SqlAdapter.select(this, and, filterOr, searchText, ui.titleTag, ui.descriptoinTag);
    }

    private void refresh() {
        // Null only while draw is setting up the screen.
        if (gridAdapter != null) {
            rows = query();
            gridAdapter.setContent(rows);
            gridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFilterItemClick(HashMap<String, String> filterSingleUserChoise, DublicatedKeysHashMap filerMultipleUserChoise) {
        filterAnd = filterSingleUserChoise;
        filterOr = filerMultipleUserChoise;
        refresh();
    }

    @Override
    public void onSearcherTextChanged(String searchText) {
        this.searchText = searchText;
        refresh();
    }

    @Override
    public void onFilterButtonClick() {
        View holder = mainView.findViewById(R.id.mainpage_filter_holder);
        // Closing the panel also closes any open submenu first.
        if (holder.getVisibility() == View.VISIBLE) {
            filter.closeSubMenu();
            holder.setVisibility(View.GONE);
            actionBar.makeFilterBtnTrans();
        } else {
            holder.setVisibility(View.VISIBLE);
            actionBar.makeFilterBtnBlack();
        }
    }

    @Override
    public void onHomeBtnClick() {
        finish();
    }

    /**
     * Keeps the language for the next starts and draws the screen again in it.
     */
    @Override
    public void onLanguageChanged(String newLanguage) {
        UserSettings settings = new UserSettings();
        settings.lang = newLanguage;
        new UserSettingsDAO(this).setSettings(settings);
        lang = newLanguage;
        draw();
    }

    /**
     * Shows or hides the bar of the app's actions.
     */
    @Override
    public void onShowMenuButtonClick() {
        if (menu.getVisibility() == View.VISIBLE) {
            menu.setVisibility(View.GONE);
            return;
        }
        ArrayList<String> titles = new ArrayList<String>();
        if (getActions() != null) {
            for (ActionInterface action : getActions()) {
                // An action without a title shows as an empty entry; with no actions the bar stays
                // hidden.
                titles.add(action.getTitle() == null ? "" : action.getTitle().getText());
            }
        }
        if (!titles.isEmpty()) {
            menu.setVisibility(View.VISIBLE);
            menu.drawMenu(titles);
        }
    }

    /**
     * Goes back to the app, which opens the action at this position.
     */
    @Override
    public void onMenuItemClick(int order, String text) {
        // The position in the action bar goes back to the caller as "action_position".
        setResult(RESULT_OK, new Intent().putExtra("action_position", order));
        finish();
    }

    /**
     * A grid cell's tag is its row's Id.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        for (Map<String, String> row : rows) {
            // The tag is compared with the Id of the rows from the last query; if no row matches,
            // nothing opens.
            if (row.get("Id").equals(view.getTag())) {
                showDetails(row);
                return;
            }
        }
    }

    private void showDetails(Map<String, String> row) {
        UiAdapter ui = content.uiAdapter;
        // Title and description are escaped; the content column is inserted as raw HTML.
        String html = "<html><body><h2>" + TextUtils.htmlEncode(valueOf(row.get(ui.titleTag))) + "</h2><p>"
                + TextUtils.htmlEncode(valueOf(row.get(ui.descriptoinTag))) + "</p>" + valueOf(row.get(ui.contentTag))
                + "</body></html>";
        detailsView = LayoutInflater.from(this).inflate(R.layout.skolkovo_details_layout, null);
        setContentView(detailsView);
        ((WebView) detailsView.findViewById(R.id.detailpage_webview)).loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    private static String valueOf(String value) {
        return value == null ? "" : value;
    }

    /**
     * Back leaves the details page, then the catalogue.
     */
    @Override
    public void onBackPressed() {
        // detailsView is set only by showDetails and cleared here and in draw.
        if (detailsView != null) {
            detailsView = null;
            setContentView(mainView);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu options) {
        options.add(0, OPTION_MENU, 0, R.string.menu_settings);
        // The language item appears only when the menu names entries in more than one language.
        if (languages().size() > 1) {
            options.add(0, OPTION_LANGUAGE, 1, R.string.lang);
        }
        return true;
    }

    /**
     * The language item switches to the next language the filter menu has names in.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == OPTION_MENU) {
            onShowMenuButtonClick();
            return true;
        } else if (item.getItemId() == OPTION_LANGUAGE) {
            List<String> languages = new ArrayList<String>(languages());
            // Moves to the next language in sorted order and wraps around: with [de, en, ru], en
            // goes to ru, ru goes to de (3 % 3 = 0), and a language not in the list (indexOf -1)
            // goes to de.
            onLanguageChanged(languages.get((languages.indexOf(lang) + 1) % languages.size()));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private TreeSet<String> languages() {
        TreeSet<String> languages = new TreeSet<String>();
        if (filterMenu != null) {
            for (FilterEntity entry : filterMenu.menu) {
                // Collects the languages of every entry's names, skipping null keys; the TreeSet
                // keeps them sorted and unique.
                for (String language : entry.itemName.keySet()) {
                    if (language != null) {
                        languages.add(language);
                    }
                }
            }
        }
        return languages;
    }
}
