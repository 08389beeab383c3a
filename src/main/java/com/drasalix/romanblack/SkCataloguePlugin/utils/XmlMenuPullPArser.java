/*
 * Reads an XML menu description from a stream into a tree of FilterMenu and FilterEntity objects,
 * using Android's pull parser. parse moves forward to the first Menu element and hands its subtree
 * to parseMenu. parseMenu walks Entry elements and recurses into nested Menu elements, hanging
 * each nested menu on the Entry that encloses it. Each child of an Entry (Name, Tag, thumbnails,
 * baritems, lowercase menu lists) is read by a helper that starts on the child's opening tag and
 * returns with the cursor on a closing tag, and the caller then advances. Every method shares the
 * one cursor made in the constructor, so a second call to parse resumes where the first stopped,
 * not at the top.
 */
package com.drasalix.romanblack.SkCataloguePlugin.utils;

import android.util.Xml;

import com.drasalix.romanblack.SkCataloguePlugin.data.entities.BarItem;
import com.drasalix.romanblack.SkCataloguePlugin.data.entities.filter.FilterEntity;
import com.drasalix.romanblack.SkCataloguePlugin.data.entities.filter.FilterMenu;
import com.drasalix.romanblack.SkCataloguePlugin.data.entities.filter.FilterMenuHash;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlMenuPullPArser {

    /**
     * Single cursor shared by every method. Helpers only move it forward and none rewinds it, so
     * the order in which the methods run decides what each one sees.
     */
    private XmlPullParser parser;
    /**
     * Placeholder parent for the top-level Menu. parseMenu attaches the first menu to its
     * childMenu, which parse returns, and the entity itself never reaches the caller.
     */
    private FilterEntity rootEntry;
    /**
     * Map key used by parseName, parseThumbnail and parseThumbnailHttp when the element has no
     * lang attribute.
     */
    private final String DEFAULT_LANG = "en";

    /**
     * Binds a new pull parser to the stream as UTF-8. setInput and nextTag throw
     * XmlPullParserException if the document does not start with an element after optional
     * whitespace.
     */
    public XmlMenuPullPArser(InputStream xmlStream) throws XmlPullParserException, IOException {
        parser = Xml.newPullParser();
        rootEntry = new FilterEntity();
        parser.setInput(xmlStream, "UTF-8");
        // Leaves the cursor on the root start tag, so if the root is itself Menu, parse handles it
        // on its first pass.
        parser.nextTag();
    }

    /**
     * Stops after the first Menu subtree and never reads the rest of the document. Returns
     * rootEntry.childMenu as parseMenu left it. If there is no Menu, or the first Menu holds no
     * Entry, nothing is assigned and the caller gets whatever a new FilterEntity holds.
     */
    public FilterMenu parse() throws IOException, XmlPullParserException {
        boolean multisec;
        String langAttr;
        boolean exit = false;
        // Text, end tags and tags other than Menu all fall through to parser.next(). Reaching
        // END_DOCUMENT without a Menu ends the loop.
        while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
            switch (parser.getEventType()) {
                case XmlPullParser.START_TAG:
                    if (parser.getName().equals("Menu")) {
                        multisec = false;
                        String multiAttr = parser.getAttributeValue(null, "multiselect");
                        if (multiAttr != null && multiAttr.length() != 0) {
                            // Only the exact strings "1" and "0" are recognised. A missing or
                            // other value keeps false, so multiselect="true" yields a
                            // single-select menu.
                            if (multiAttr.compareTo("1") == 0) {
                                multisec = true;
                            } else if (multiAttr.compareTo("0") == 0) {
                                multisec = false;
                            }
                        }

                        // A missing lang becomes the empty string, which parseMenu copies into the
                        // FilterMenu it creates.
                        langAttr = parser.getAttributeValue(null, "lang");
                        if (langAttr == null) {
                            langAttr = "";
                        }
                        this.parseMenu(parser, this.rootEntry, multisec, langAttr);
                        // Breaks before parser.next(), so the cursor stays where parseMenu left
                        // it, on the closing Menu tag.
                        exit = true;
                    }
            }
            if (exit) {
                break;
            }
            parser.next();
        }
        return this.rootEntry.childMenu;
    }

    /**
     * Fills parentEntity from one Menu element, starting on its start tag and returning on its end
     * tag. levelEntry holds the Entry currently open and serves as the parent for a nested Menu,
     * so a nested Menu belongs inside an Entry. That Entry's end tag then adds it to newMenu.
     */
    public void parseMenu(XmlPullParser parser, FilterEntity parentEntity, boolean multiselected, String lang) throws XmlPullParserException, IOException {
        boolean exit = false;
        FilterMenu newMenu = null;
        FilterEntity levelEntry = null;

        // Steps past the Menu start tag first. Without this, the loop would see that tag as a
        // nested Menu and recurse on the same tag without end.
        parser.next();
        while (true) {
            if (exit) {
                break;
            }
            switch (parser.getEventType()) {
                case XmlPullParser.START_TAG:
                    if (parser.getName().equals("Menu")) {
                        String multiAttr;
                        boolean multisec = false;
                        multiAttr = parser.getAttributeValue(null, "multiselect");
                        if (multiAttr != null && multiAttr.length() != 0) {
                            if (multiAttr.compareTo("1") == 0) {
                                multisec = true;
                            } else if (multiAttr.compareTo("0") == 0) {
                                multisec = false;
                            }
                        }
                        // A nested menu gets an empty lang rather than this level's. The recursion
                        // returns on the nested Menu's end tag, and the next() below steps past
                        // it, so that tag never ends this level.
                        parseMenu(parser, levelEntry, multisec, "");
                    } else if (parser.getName().equals("Entry")) {
                        // All Entry elements at this level share one FilterMenu. The first creates
                        // it with this level's lang and multiselect, and later ones reuse it.
                        if (parentEntity.childMenu == null) {
                            newMenu = new FilterMenu();
                            newMenu.lang = lang;
                            newMenu.multiSelect = multiselected;
                            parentEntity.childMenu = newMenu;
                        } else {
                            newMenu = parentEntity.childMenu;
                        }
                        // New entity for this Entry. Its Name, Tag, Thumbnail, Thumbnail_res and
                        // baritems children fill it until the matching end tag adds it to newMenu.
                        levelEntry = new FilterEntity();

                        String SelectedAttr = parser.getAttributeValue(null, "selected");
                        if (SelectedAttr != null && SelectedAttr.length() != 0) {
                            if (SelectedAttr.compareTo("1") == 0) {
                                levelEntry.selected = true;
                            } else if (SelectedAttr.compareTo("0") == 0) {
                                levelEntry.selected = false;
                            }
                        }
                        String navBarThumbnailAttr = parser.getAttributeValue(null, "navBarThumbnail");
                        if (navBarThumbnailAttr != null && navBarThumbnailAttr.length() != 0) {
                            if (navBarThumbnailAttr.compareTo("1") == 0) {
                                levelEntry.navBarThumbnail = true;
                            } else if (navBarThumbnailAttr.compareTo("0") == 0) {
                                levelEntry.navBarThumbnail = false;
                            }
                        }

                        // checkable behaves unlike the other flags: any non-empty value other than
                        // "1" sets bool to false. An absent or empty attribute leaves bool at its
                        // initial value.
                        String boolAttr = parser.getAttributeValue(null, "checkable");
                        if (boolAttr != null && boolAttr.length() != 0) {
                            if (boolAttr.compareTo("1") == 0) {
                                levelEntry.bool = true;
                            } else if (boolAttr.compareTo("0") == 0) {
                                levelEntry.bool = false;
                            } else {
                                levelEntry.bool = false;
                            }
                        }
                    } else if (parser.getName().equals("Name")) {
                        parseName(levelEntry, parser);
                    } else if (parser.getName().equals("Tag")) {
                        parseTag(levelEntry, parser);
                    } else if (parser.getName().equals("Thumbnail")) {
                        parseThumbnailHttp(levelEntry, parser);
                    } else if (parser.getName().equals("Thumbnail_res")) {
                        parseThumbnail(levelEntry, parser);
                    } else if (parser.getName().equals("baritems")) {
                        parseBar(levelEntry, parser);
                    } else if (parser.getName().equals("menu")) {
                        // A lowercase menu is a flat list stored on parentEntity, not on the open
                        // Entry, keyed by its lang, which is empty when absent.
                        String listLang = parser.getAttributeValue(null, "lang");
                        if (listLang == null) {
                            listLang = "";
                        }
                        // parserLittleMenu starts on this start tag and returns on the matching
                        // end tag, which the next() below steps past.
                        ArrayList<FilterEntity> entitiesList = parserLittleMenu(parser);

                        // Created once per parent entity, when its first list appears, taking this
                        // Menu's multiselect flag.
                        if (parentEntity.childMenuHash == null) {
                            parentEntity.childMenuHash = new FilterMenuHash();
                            parentEntity.childMenuHash.multiSelect = multiselected;
                        }
                        parentEntity.childMenuHash.childMenuHashMap.put(listLang, entitiesList);
                    }
                    break;

                case XmlPullParser.END_TAG:
                    // Breaks without advancing, so the caller gets the cursor back on this Menu
                    // end tag.
                    if (parser.getName().equals("Menu")) {
                        exit = true;
                        break;
                    } else if (parser.getName().equals("menu")) {
                        exit = true;
                        break;
                    } else if (parser.getName().equals("Entry")) {
                        // Entries join the shared list in document order. levelEntry is then
                        // cleared because the entity now belongs to newMenu.
                        newMenu.menu.add(levelEntry);
                        levelEntry = null;
                        break;
                    }

            }
            if (!exit) {
                parser.next();
            }

        }

    }

    /**
     * Collects the Entry children of a lowercase menu into a list in document order. It reads only
     * the selected and navBarThumbnail flags and Name, so checkable, Tag and thumbnails are
     * skipped. It starts on the menu start tag, which matches no branch, and returns on the menu
     * end tag.
     */
    private ArrayList<FilterEntity> parserLittleMenu(XmlPullParser parser) throws XmlPullParserException, IOException {
        ArrayList<FilterEntity> list = new ArrayList<FilterEntity>();
        boolean exit = false;
        FilterEntity levelEntry = null;
        while (true) {
            if (exit) {
                break;
            }
            switch (parser.getEventType()) {
                case XmlPullParser.START_TAG:
                    if (parser.getName().equals("Entry")) {
                        levelEntry = new FilterEntity();

                        String SelectedAttr = parser.getAttributeValue(null, "selected");
                        if (SelectedAttr != null && SelectedAttr.length() != 0) {
                            if (SelectedAttr.compareTo("1") == 0) {
                                levelEntry.selected = true;
                            } else if (SelectedAttr.compareTo("0") == 0) {
                                levelEntry.selected = false;
                            }
                        }

                        String navBarThumbnailAttr = parser.getAttributeValue(null, "navBarThumbnail");
                        if (navBarThumbnailAttr != null && navBarThumbnailAttr.length() != 0) {
                            if (navBarThumbnailAttr.compareTo("1") == 0) {
                                levelEntry.navBarThumbnail = true;
                            } else if (navBarThumbnailAttr.compareTo("0") == 0) {
                                levelEntry.navBarThumbnail = false;
                            }
                        }
                        break;
                    } else if (parser.getName().equals("Name")) {
                        parseName(levelEntry, parser);
                    }
                    break;

                case XmlPullParser.END_TAG:
                    // Stops without advancing, leaving the cursor on the menu end tag for
                    // parseMenu to step past.
                    if (parser.getName().equals("menu")) {
                        exit = true;
                        break;
                    } else if (parser.getName().equals("Entry")) {
                        list.add(levelEntry);
                        levelEntry = null;
                        break;
                    }

            }
            if (!exit) {
                parser.next();
            }
        }
        return list;
    }

    /**
     * Stores a Tag element's text in itemTag. It starts on the start tag and returns on the first
     * end tag it meets. For <Tag/> no TEXT event occurs and itemTag keeps its previous value. If
     * the text arrives as several TEXT events, the last one wins.
     */
    private void parseTag(FilterEntity levelEntry, XmlPullParser parser) throws XmlPullParserException, IOException {
        boolean exit = false;
        while (true) {
            if (exit) {
                break;
            }
            switch (parser.getEventType()) {
                case XmlPullParser.TEXT:
                    levelEntry.itemTag = parser.getText();
                    break;
                case XmlPullParser.END_TAG:
                    exit = true;
                    break;
            }
            if (!exit) {
                parser.next();
            }
        }
    }

    /**
     * Adds one localised name to itemName, keyed by the start tag's lang. For <Name
     * lang="de">X</Name> the map gets "de" -> "X". Without lang it gets "en" -> "X", while lang=""
     * gives key "". An empty Name adds nothing.
     */
    private void parseName(FilterEntity levelEntry,
            XmlPullParser parser) throws XmlPullParserException, IOException {
        boolean exit = false;
        String local = null;
        while (true) {
            if (exit) {
                break;
            }
            switch (parser.getEventType()) {
                case XmlPullParser.START_TAG:
                    // Runs only once, since the loop begins on the Name start tag and leaves at
                    // the first end tag.
                    local = parser.getAttributeValue(null, "lang");
                    break;
                case XmlPullParser.TEXT:
                    if (local != null) {
                        levelEntry.itemName.put(local, parser.getText());
                    } else {
                        levelEntry.itemName.put(DEFAULT_LANG, parser.getText());
                    }
                    break;

                case XmlPullParser.END_TAG:
                    exit = true;
                    break;
            }

            if (!exit) {
                parser.next();
            }
        }
    }

    /**
     * Same pattern as parseName, but fills itemThumbnail from Thumbnail_res elements, keyed by
     * lang or DEFAULT_LANG.
     */
    private void parseThumbnail(FilterEntity levelEntry,
            XmlPullParser parser) throws XmlPullParserException, IOException {
        boolean exit = false;
        String local = null;
        while (true) {
            if (exit) {
                break;
            }
            switch (parser.getEventType()) {
                case XmlPullParser.START_TAG:
                    local = parser.getAttributeValue(null, "lang");
                    break;
                case XmlPullParser.TEXT:
                    if (local != null) {
                        levelEntry.itemThumbnail.put(local, parser.getText());
                    } else {
                        levelEntry.itemThumbnail.put(DEFAULT_LANG, parser.getText());
                    }
                    break;

                case XmlPullParser.END_TAG:
                    exit = true;
                    break;
            }

            if (!exit) {
                parser.next();
            }
        }
    }

    /**
     * Same pattern as parseName, but fills itemThumbnailHttp from Thumbnail elements.
     */
    private void parseThumbnailHttp(FilterEntity levelEntry,
            XmlPullParser parser) throws XmlPullParserException, IOException {
        boolean exit = false;
        String local = null;
        while (true) {
            if (exit) {
                break;
            }
            switch (parser.getEventType()) {
                case XmlPullParser.START_TAG:
                    local = parser.getAttributeValue(null, "lang");
                    break;
                case XmlPullParser.TEXT:
                    if (local != null) {
                        levelEntry.itemThumbnailHttp.put(local, parser.getText());
                    } else {
                        levelEntry.itemThumbnailHttp.put(DEFAULT_LANG, parser.getText());
                    }
                    break;

                case XmlPullParser.END_TAG:
                    exit = true;
                    break;
            }

            if (!exit) {
                parser.next();
            }
        }
    }

    /**
     * Fills the entity's bar with one BarItem per item element until the baritems end tag.
     * parserBarItem returns on each item end tag and the next() below steps past it. Other end
     * tags are passed over, because only baritems ends the loop.
     */
    private void parseBar(FilterEntity levelEntry, XmlPullParser parser) throws XmlPullParserException, IOException {
        boolean exit = false;
        // A second baritems block in the same Entry replaces the list, discarding the first
        // block's items.
        levelEntry.bar = new ArrayList<BarItem>();
        while (true) {
            if (exit) {
                break;
            }
            switch (parser.getEventType()) {
                case XmlPullParser.START_TAG:
                    if (parser.getName().equals("item")) {
                        parserBarItem(levelEntry.bar, parser);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (parser.getName().equals("baritems")) {
                        exit = true;
                    }
                    break;
            }

            if (!exit) {
                parser.next();
            }
        }

    }

    /**
     * Builds one BarItem from an item element. Each Title, Content, Content_res or Content_url
     * child's text goes into the matching map under that child's lang. Text is held until the
     * child's end tag. tag, local and text are reset at every start and end tag, so whitespace
     * between children attaches to nothing. Example: <item><Title lang="de">Hallo</Title></item>
     * puts "de" -> "Hallo" into itemTitle, then the item end tag adds newItem to bar.
     */
    private void parserBarItem(ArrayList<BarItem> bar, XmlPullParser parser) throws XmlPullParserException, IOException {
        boolean exit = false;
        String local = "", tag = "", text = "";
        BarItem newItem = new BarItem();
        while (true) {
            if (exit) {
                break;
            }

            switch (parser.getEventType()) {
                case XmlPullParser.START_TAG:
                    // Resetting text here means an empty child such as <Content lang="x"/> stores
                    // "" rather than earlier whitespace.
                    local = "";
                    tag = "";
                    text = "";
                    if (parser.getName().equals("Title")) {
                        tag = "Title";
                    } else if (parser.getName().equals("Content")) {
                        tag = "Content";
                    } else if (parser.getName().equals("Content_res")) {
                        tag = "Content_res";
                    } else if (parser.getName().equals("Content_url")) {
                        tag = "Content_url";
                    }

                    // This condition always holds, so lang is read at every start tag, the item
                    // tag included. For a child without lang, getAttributeValue returns null, and
                    // null is then the key passed to put.
                    if (tag != null) {
                        local = parser.getAttributeValue(null, "lang");
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Only a recognised child stores its text. At the item end tag, tag is already
                    // empty because the previous child's end tag reset it.
                    if (tag != null && !tag.equals("")) {
                        if (tag.equals("Title")) {
                            newItem.itemTitle.put(local, text);
                        } else if (tag.equals("Content")) {
                            newItem.itemContent.put(local, text);
                        } else if (tag.equals("Content_res")) {
                            newItem.itemContentRes.put(local, text);
                        } else if (tag.equals("Content_url")) {
                            newItem.itemContentUrl.put(local, text);
                        }
                    }
                    // An item with no recognised children is still added to bar.
                    if (parser.getName().equals("item")) {
                        bar.add(newItem);
                        exit = true;
                    }
                    local = "";
                    tag = "";
                    text = "";
                    break;
                case XmlPullParser.TEXT:
                    text = parser.getText();
                    break;

            }
            // stay on the closing item tag; the caller advances the parser
            if (!exit) {
                parser.next();
            }

        }

    }
}
