/*
 * Builds an AppConfigure object tree from an XML configuration string by running a SAX handler
 * over it. ConfigurationHandler walks the elements in document order. It keeps the objects under
 * construction in temporary fields and in three widget stacks, and attaches each object to its
 * owner when its end tag arrives. Which object an element such as size, margin, title, font or img
 * affects depends on the flags and temporaries set by the elements around it, so a tag's meaning
 * depends on where it sits. Most values that fail to parse are swallowed so the rest of the
 * document still loads, and parse returns null only when an exception reaches it.
 */
package com.peldelin.btabletu734133p1058075.configuration;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.peldelin.btabletu734133p1058075.configuration.entities.AppAction;
import com.peldelin.btabletu734133p1058075.configuration.entities.AppConfigure;
import com.peldelin.btabletu734133p1058075.configuration.entities.ContainerInterface;
import com.peldelin.btabletu734133p1058075.configuration.entities.Font;
import com.peldelin.btabletu734133p1058075.configuration.entities.GridElement;
import com.peldelin.btabletu734133p1058075.configuration.entities.NavBar;
import com.peldelin.btabletu734133p1058075.configuration.entities.SubView;
import com.peldelin.btabletu734133p1058075.configuration.entities.TGridWidget;
import com.peldelin.btabletu734133p1058075.configuration.entities.TLabelWidget;
import com.peldelin.btabletu734133p1058075.configuration.entities.TTextWidget;
import com.peldelin.btabletu734133p1058075.configuration.entities.TWidget;
import com.peldelin.btabletu734133p1058075.configuration.entities.VBoxLayout;
import com.peldelin.btabletu734133p1058075.configuration.entities.View;

import java.util.HashMap;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Holds the XML given at construction and the result of the most recent parse in appConfigure,
 * which the inner handler writes into directly while parsing.
 */
public class AppConfigureParser {
    /**
     * Matched case-insensitively like every other element name; its start tag replaces
     * appConfigure with a fresh AppConfigure.
     */
    private static final String TAG_APP = "app";

    private String xml = "";

    /**
     * Set by the handler when the app element starts and kept after parse returns, even when parse
     * returns null because an exception came later; stays null if no app element was ever seen.
     */
    private AppConfigure appConfigure = null;

    public AppConfigureParser(String xml) {
        this.xml = xml;
    }

    /**
     * Returns the field as the handler left it, which after a failed parse may be a partly built
     * tree rather than the null that parse returned.
     */
    public AppConfigure getAppConfigure() {
        return appConfigure;
    }

    /**
     * Parses the string passed to the constructor.
     */
    public AppConfigure parse () {
        return parse(xml);
    }

    /**
     * Parses the given string, not the stored one. The handler fills appConfigure as a side
     * effect, and the result is copied out only after Xml.parse returns normally. Any exception,
     * including a SAXException from malformed XML or a runtime exception from a handler branch,
     * makes this return null, while appConfigure may still hold a partly built tree.
     */
    public AppConfigure parse(String xml) {
        AppConfigure configure = null;
        try {
            Xml.parse(xml, new ConfigurationHandler());
            configure = appConfigure;
        } catch (Exception e) {
            Log.d("","");
        }
        return configure;
    }

    /**
     * Returns the first unit suffix found, or an empty string when none matches or source is null,
     * because the NullPointerException from contains is caught. Callers strip the suffix with
     * replace: "12pt" gives "pt" and then "12", while "40" gives "" and a replace with an empty
     * target and empty replacement leaves "40" as it is.
     */
    private String getUnits(String source) {
        String s = "";
        try {
            // The order of the checks matters: a value containing both pt and px reports pt.
            s = source.contains("pt") ? "pt" : source.contains("%") ? "%" : source.contains("px") ? "px" : "";
        } catch (Exception e) {

        }
        return s;
    }

    /**
     * SAX callbacks that build the tree. characters collects text into sb, startElement creates
     * objects and reads attributes, and endElement reads the trimmed text, attaches the finished
     * object to its owner and empties sb. Each tmp field holds the single object of its kind being
     * built, so a second open element of the same kind replaces the first.
     */
    private class ConfigurationHandler extends DefaultHandler {

        /**
         * Section flags set by the start tags of actions, griditem, items, background and (inside
         * actions) data, and cleared by the matching end tags. Both callbacks test them to decide
         * which object an element belongs to.
         */
        private boolean inActions = false;
        private boolean inGridItem = false;
        private boolean inGridItems = false;
        private boolean inGridItemsBackground = false;
        /**
         * While true, elements are not interpreted at all but copied into actionDataSB as XML
         * text.
         */
        private boolean inActionData = false;
        /**
         * Text collected by characters since the last end tag. endElement trims it into
         * localString and then empties it, so an element's text is whatever arrived after the
         * previous end tag; for a leaf element that is its own content.
         */
        private StringBuilder sb = new StringBuilder();
        /**
         * Re-serialized XML of the current action's data element, emptied once it has been stored
         * on tmpAppAction.
         */
        private StringBuilder actionDataSB = new StringBuilder();

        /**
         * Attributes of the most recent img start tag keyed by qualified name, read when that img
         * ends to find its state value; every end tag that reaches the bottom of endElement sets
         * it back to null.
         */
        private HashMap<String, String> tmpAttributes = null;

        /**
         * Objects under construction for the open view, subview, nav bar, nav bar button and
         * label; each is created at its start tag, linked to its owner and cleared at its end tag.
         * A non-null tmpNavBar or tmpNavBarButton also redirects size, margin, title, img and
         * action to the nav bar.
         */
        private View tmpView = null;
        private SubView tmpSubView = null;
        private NavBar tmpNavBar = null;
        private NavBar.Button tmpNavBarButton = null;
        /**
         * Label for a nav bar title or an action title or description; while non-null it receives
         * margin, font and text in preference to the widget stacks.
         */
        private TLabelWidget tmpLabel = null;

        /**
         * Header or footer of the grid on top of widgetStack; while non-null, new widgets outside
         * grid items go to componentWidgetStack instead of widgetStack.
         */
        private TGridWidget.Component tmpComponent = null;

        /**
         * Element inside items that collects title, description and action id until its end tag
         * adds it to the grid.
         */
        private GridElement tmpGridElement = null;
        /**
         * Element inside actions, added to appConfigure at its end tag.
         */
        private AppAction tmpAppAction = null;

        /**
         * Open widgets in three separate nesting chains: inside a grid item, inside a grid header
         * or footer, and everywhere else. Start tags push to the chain chosen by inGridItem and
         * then tmpComponent; end tags pop from the first non-empty chain in that same order, so an
         * inner chain must close before an outer one. The top of a stack is the widget that nested
         * size, margin, font, text and img apply to.
         */
        private Stack<TWidget> gridItemWidgetStack = new Stack<>();
        private Stack<TWidget> componentWidgetStack = new Stack<>();
        private Stack<TWidget> widgetStack = new Stack<>();

        /**
         * Dispatches on the element's local name, compared case-insensitively, to create an object
         * or set properties on whichever object the current flags, temporaries and stack tops
         * select. Only the data-copy branch runs while inActionData is set, so names such as title
         * inside data are not interpreted.
         */
        @Override
        public void startElement(String uri, String localName, String qName,
                Attributes attributes) throws SAXException {
            super.startElement(uri, localName, qName, attributes);
            Log.d("TRACE","start " + localName);

            // Inside an action's <data>, nested elements are re-serialized as raw XML, with their
            // attribute values escaped
            if (inActionData) {
                // Each nested element becomes an opening tag with its attributes listed by local
                // name and a space after the name and after each attribute; for example item with
                // key a&b becomes <item key="a&amp;b" >. endElement adds the text and the closing
                // tag.
                actionDataSB.append("<");
                actionDataSB.append(localName);
                actionDataSB.append(" ");
                for (int i = 0; i < attributes.getLength(); i++) {
                    actionDataSB.append(attributes.getLocalName(i));
                    actionDataSB.append("=\"");
                    actionDataSB.append(TextUtils.htmlEncode(attributes.getValue(i)));
                    actionDataSB.append("\" ");
                }
                actionDataSB.append(">");
            } else if (localName.equalsIgnoreCase(TAG_APP)) {
                // A new root discards any tree built from an earlier app element.
                appConfigure = new AppConfigure();
            } else if (localName.equalsIgnoreCase("view")) {
                // view, subview and navbar are linked upward at their end tags: the nav bar goes
                // to the open sub view, the sub view to the open view, and the view to
                // appConfigure.
                tmpView = new View();
            } else if (localName.equalsIgnoreCase("subview")) {
                tmpSubView = new SubView();
            } else if (localName.equalsIgnoreCase("navbar")) {
                // The optional mode attribute becomes the nav bar's background image mode.
                tmpNavBar = new NavBar();
                String tmpMode = attributes.getValue("mode");
                if (tmpMode != null) {
                    tmpNavBar.setBgImgMode(tmpMode);
                }
            } else if (localName.equalsIgnoreCase("img")) {
                // Attributes are kept because an img's URL is its text, which only exists at the
                // end tag, where the state attribute is still needed.
                tmpAttributes = new HashMap<>();
                for (int i = 0; i < attributes.getLength(); i++) {
                    tmpAttributes.put(attributes.getQName(i), attributes.getValue(i));
                }
            } else if (localName.equalsIgnoreCase("size")) {

                // Width and height may carry a pt, % or px suffix, which is stripped before
                // parsing; replace on a missing attribute throws and is caught, leaving that value
                // null so the checks below skip it.
                String tmpHeight = attributes.getValue("height");
                String tmpWidth = attributes.getValue("width");

                String tmpHeightUnit = getUnits(tmpHeight);
                String tmpWidthUnit = getUnits(tmpWidth);

                try {
                    tmpHeight = tmpHeight.replace(tmpHeightUnit, "");
                } catch (Exception e) {
                }
                try {
                    tmpWidth = tmpWidth.replace(tmpWidthUnit, "");
                } catch (Exception e) {
                }

                // The target is chosen in this order: nav bar button, nav bar, top grid-item
                // widget, top header or footer widget, top ordinary widget, and only the first
                // match is used.
                if (tmpNavBar != null) {
                    if (tmpNavBarButton != null) {
                        // A button needs both dimensions present; if height parses but width does
                        // not, height alone is kept because both setters share one try.
                        if (tmpHeight != null && tmpWidth != null) {
                            try {
                                tmpNavBarButton.setHeight(Integer.parseInt(tmpHeight));
                                tmpNavBarButton.setWidth(Integer.parseInt(tmpWidth));
                            } catch (Exception e) {

                            }
                        }
                    } else {
                        // The nav bar itself takes only the height.
                        if (tmpHeight != null) {
                            try {
                                tmpNavBar.setHeigth(Integer.parseInt(tmpHeight));
                            } catch (Exception e) {

                            }
                        }
                    }
                } else if (!gridItemWidgetStack.isEmpty()) {
                    TWidget tWidget = gridItemWidgetStack.peek();
                    if (tmpHeight != null && tmpWidth != null) {
                        try {
                            tWidget.setHeight(Integer.parseInt(tmpHeight));
                            tWidget.setWidth(Integer.parseInt(tmpWidth));
                            // Only grid-item widgets record percentage units; width="50%" stores
                            // 50 and sets widthInPercents, whereas the other targets keep just the
                            // number.
                            if (tmpHeightUnit.equalsIgnoreCase("%")) {
                                tWidget.setHeightInPercents(true);
                            }
                            if (tmpWidthUnit.equalsIgnoreCase("%")) {
                                tWidget.setWidthInPercents(true);
                            }
                        } catch (Exception e) {

                        }
                    }
                } else if (!componentWidgetStack.isEmpty()) {
                    TWidget tWidget = componentWidgetStack.peek();
                    if (tmpHeight != null && tmpWidth != null) {
                        try {
                            tWidget.setHeight(Integer.parseInt(tmpHeight));
                            tWidget.setWidth(Integer.parseInt(tmpWidth));
                        } catch (Exception e) {

                        }
                    }
                } else if (!widgetStack.isEmpty()) {
                    TWidget tWidget = widgetStack.peek();
                    if (tmpHeight != null && tmpWidth != null) {
                        try {
                            tWidget.setHeight(Integer.parseInt(tmpHeight));
                            tWidget.setWidth(Integer.parseInt(tmpWidth));
                        } catch (Exception e) {

                        }
                    }
                }

            } else if (localName.equalsIgnoreCase("button")) {
                // Buttons are recognised only inside a nav bar. The new button becomes the target
                // of later size, margin, img and action elements until its end tag adds it to the
                // nav bar.
                if (tmpNavBar != null) {
                    tmpNavBarButton = new NavBar.Button();
                    String tmpValue = attributes.getValue("mode");
                    if (tmpValue != null) {
                        tmpNavBarButton.setBgImgMode(tmpValue);
                    }
                    tmpValue = attributes.getValue("align");
                    if (tmpValue != null) {
                        tmpNavBarButton.setAlign(tmpValue);
                    }
                    // Each color and number attribute is set inside its own try, so a value that
                    // fails to parse is skipped without affecting the other attributes.
                    tmpValue = attributes.getValue("bgColor");
                    try {
                        tmpNavBarButton.setBgColor(Color.parseColor(tmpValue));
                    } catch (Exception e) {

                    }
                    tmpValue = attributes.getValue("alpha");
                    try {
                        tmpNavBarButton.setAlpha(Float.parseFloat(tmpValue));
                    } catch (Exception e) {

                    }
                    tmpValue = attributes.getValue("textColor");
                    try {
                        tmpNavBarButton.setTextColor(Color.parseColor(tmpValue));
                    } catch (Exception e) {

                    }
                    tmpValue = attributes.getValue("textAlignment");
                    if (tmpValue != null) {
                        tmpNavBarButton.setTextAlignment(tmpValue);
                    }
                    tmpValue = attributes.getValue("lineBreakMode");
                    if (tmpValue != null) {
                        tmpNavBarButton.setLineBreakMode(tmpValue);
                    }
                    tmpValue = attributes.getValue("numberOfLines");
                    try {
                        // A missing or non-numeric value is ignored.
                        tmpNavBarButton.setNumberOfLines(Integer.parseInt(tmpValue));
                    } catch (Exception e) {

                    }
                    tmpValue = attributes.getValue("shadowColor");
                    try {
                        tmpNavBarButton.setShadowColor(Color.parseColor(tmpValue));
                    } catch (Exception e) {

                    }
                    // Shadow offsets are stored as given, including zero or negative values, while
                    // labels elsewhere keep only positive offsets.
                    tmpValue = attributes.getValue("shadowOffset_x");
                    try {
                        tmpNavBarButton.setShadowOffsetX(Integer.parseInt(tmpValue));
                    } catch (Exception e) {

                    }
                    tmpValue = attributes.getValue("shadowOffset_y");
                    try {
                        tmpNavBarButton.setShadowOffsetY(Integer.parseInt(tmpValue));
                    } catch (Exception e) {

                    }
                }
            } else if (localName.equalsIgnoreCase("margin")) {

                // All four sides must parse as plain integers or none is set, since the four
                // parses share one try.
                String tmpMarginLeft = attributes.getValue("left");
                String tmpMarginTop = attributes.getValue("top");
                String tmpMarginRight = attributes.getValue("right");
                String tmpMarginBottom = attributes.getValue("bottom");

                String tmpMarginLeftUnit = getUnits(tmpMarginLeft);
                String tmpMarginTopUnit = getUnits(tmpMarginTop);
                String tmpMarginRightUnit = getUnits(tmpMarginRight);
                String tmpMarginBottomUnit = getUnits(tmpMarginBottom);

                // Target order: nav bar button, current label, top header or footer widget, top
                // ordinary widget; grid-item widgets are not among the targets. Inside a nav bar
                // with no open button the margin is not applied anywhere.
                if (tmpNavBar != null) {
                    if (tmpNavBarButton != null) {
                        try {
                            tmpNavBarButton.setMargins(Integer.parseInt(tmpMarginLeft),
                                    Integer.parseInt(tmpMarginTop),
                                    Integer.parseInt(tmpMarginRight),
                                    Integer.parseInt(tmpMarginBottom));
                        } catch (Exception e) {

                        }
                    }
                } else if (tmpLabel != null) {
                    try {
                        tmpLabel.setMargins(Integer.parseInt(tmpMarginLeft),
                                Integer.parseInt(tmpMarginTop),
                                Integer.parseInt(tmpMarginRight),
                                Integer.parseInt(tmpMarginBottom));
                    } catch (Exception e) {

                    }
                } else if (!componentWidgetStack.isEmpty()) {
                    TWidget tWidget = componentWidgetStack.peek();
                    try {
                        tWidget.setMargins(Integer.parseInt(tmpMarginLeft),
                                Integer.parseInt(tmpMarginTop),
                                Integer.parseInt(tmpMarginRight),
                                Integer.parseInt(tmpMarginBottom));
                    } catch (Exception e) {

                    }
                } else if (!widgetStack.isEmpty()) {
                    TWidget tWidget = widgetStack.peek();
                    try {
                        tWidget.setMargins(Integer.parseInt(tmpMarginLeft),
                                Integer.parseInt(tmpMarginTop),
                                Integer.parseInt(tmpMarginRight),
                                Integer.parseInt(tmpMarginBottom));
                    } catch (Exception e) {

                    }
                }

            } else if (localName.equalsIgnoreCase("title")) {
                // A title means one of three things: inside a nav bar a label with only textColor
                // read, inside a grid item a full label pushed on gridItemWidgetStack, and inside
                // actions a full label held in tmpLabel. Elsewhere, for example in a grid element
                // under items, nothing is created here and only the text is used at the end tag.
                if (tmpNavBar != null) {
                    tmpLabel = new TLabelWidget();
                    String tmpValue = attributes.getValue("textColor");
                    if (tmpValue != null) {
                        try {
                            tmpLabel.setTextColor(Color.parseColor(tmpValue));
                        } catch (Exception e) {

                        }
                    }
                } else if (inGridItem) {
                    TLabelWidget tLabel = new TLabelWidget();
                    String tmpValue = attributes.getValue("textColor");
                    if (tmpValue != null) {
                        try {
                            tLabel.setTextColor(Color.parseColor(tmpValue));
                        } catch (Exception e) {

                        }
                    }
                    tmpValue = attributes.getValue("textAlignment");
                    if (tmpValue != null) {
                        tLabel.setTextAlignment(tmpValue);
                    }
                    tmpValue = attributes.getValue("lineBreakMode");
                    if (tmpValue != null) {
                        tLabel.setLineBreakMode(tmpValue);
                    }
                    tmpValue = attributes.getValue("numberOfLines");
                    // numberOfLines and the shadow offsets are applied only when positive, so 0 or
                    // a negative value keeps the label's default.
                    if (tmpValue != null) {
                        try {
                            int nol = Integer.parseInt(tmpValue);
                            if (nol > 0) {
                                tLabel.setNumberOfLines(nol);
                            }
                        } catch (Exception e) {

                        }
                    }
                    tmpValue = attributes.getValue("shadowColor");
                    if (tmpValue != null) {
                        try {
                            tLabel.setShadowColor(Color.parseColor(tmpValue));
                        } catch (Exception e) {

                        }
                    }
                    tmpValue = attributes.getValue("shadowOffset_x");
                    if (tmpValue != null) {
                        try {
                            int offset = Integer.parseInt(tmpValue);
                            if (offset > 0) {
                                tLabel.setShadowOffsetX(offset);
                            }
                        } catch (Exception e) {

                        }
                    }
                    tmpValue = attributes.getValue("shadowOffset_y");
                    if (tmpValue != null) {
                        try {
                            int offset = Integer.parseInt(tmpValue);
                            if (offset > 0) {
                                tLabel.setShadowOffsetY(offset);
                            }
                        } catch (Exception e) {

                        }
                    }

                    tmpValue = attributes.getValue("mode");
                    if (tmpValue != null) {
                        tLabel.setBgImgMode(tmpValue);
                    }
                    tmpValue = attributes.getValue("align");
                    if (tmpValue != null) {
                        tLabel.setAlign(tmpValue);
                    }
                    tmpValue = attributes.getValue("alpha");
                    if (tmpValue != null) {
                        try {
                            tLabel.setAlpha(Float.parseFloat(tmpValue));
                        } catch (Exception e) {

                        }
                    }

                    // Pushed so that nested size and img can reach it; the end tag pops it and
                    // adds it to the container beneath it on the stack.
                    gridItemWidgetStack.push(tLabel);
                } else if (inActions) {
                    TLabelWidget tLabel = new TLabelWidget();
                    String tmpValue = attributes.getValue("textColor");
                    if (tmpValue != null) {
                        try {
                            tLabel.setTextColor(Color.parseColor(tmpValue));
                        } catch (Exception e) {

                        }
                    }
                    tmpValue = attributes.getValue("textAlignment");
                    if (tmpValue != null) {
                        tLabel.setTextAlignment(tmpValue);
                    }
                    tmpValue = attributes.getValue("lineBreakMode");
                    if (tmpValue != null) {
                        tLabel.setLineBreakMode(tmpValue);
                    }
                    tmpValue = attributes.getValue("numberOfLines");
                    if (tmpValue != null) {
                        try {
                            int nol = Integer.parseInt(tmpValue);
                            if (nol > 0) {
                                tLabel.setNumberOfLines(nol);
                            }
                        } catch (Exception e) {

                        }
                    }
                    tmpValue = attributes.getValue("shadowColor");
                    if (tmpValue != null) {
                        try {
                            tLabel.setShadowColor(Color.parseColor(tmpValue));
                        } catch (Exception e) {

                        }
                    }
                    tmpValue = attributes.getValue("shadowOffset_x");
                    if (tmpValue != null) {
                        try {
                            int offset = Integer.parseInt(tmpValue);
                            if (offset > 0) {
                                tLabel.setShadowOffsetX(offset);
                            }
                        } catch (Exception e) {

                        }
                    }
                    tmpValue = attributes.getValue("shadowOffset_y");
                    if (tmpValue != null) {
                        try {
                            int offset = Integer.parseInt(tmpValue);
                            if (offset > 0) {
                                tLabel.setShadowOffsetY(offset);
                            }
                        } catch (Exception e) {

                        }
                    }

                    tmpValue = attributes.getValue("mode");
                    if (tmpValue != null) {
                        tLabel.setBgImgMode(tmpValue);
                    }
                    tmpValue = attributes.getValue("align");
                    if (tmpValue != null) {
                        tLabel.setAlign(tmpValue);
                    }
                    tmpValue = attributes.getValue("alpha");
                    if (tmpValue != null) {
                        try {
                            tLabel.setAlpha(Float.parseFloat(tmpValue));
                        } catch (Exception e) {

                        }
                    }

                    // Kept outside the stacks; the title end tag stores it on the current action.
                    tmpLabel = tLabel;
                }
            } else if (localName.equalsIgnoreCase("font")) {

                // The size may carry a unit suffix, so "14pt" becomes 14; a size that still fails
                // to parse leaves the font without one.
                String tmpFamily = attributes.getValue("family");
                String tmpWeight = attributes.getValue("weight");
                String tmpSize = attributes.getValue("size");

                String tmpSizeUnits = getUnits(tmpSize);
                tmpSize = tmpSize.replace(tmpSizeUnits, "");

                Font tmpFont = new Font();
                tmpFont.setFamily(tmpFamily);
                tmpFont.setWeight(tmpWeight);
                try {
                    tmpFont.setSize(Integer.parseInt(tmpSize));
                } catch (Exception e) {

                }

                // The font goes to the current label, else to the top header or footer widget,
                // else to the top ordinary widget. When that widget is not a TLabelWidget the cast
                // throws, the catch absorbs it and the font is not stored.
                if (tmpLabel != null) {
                    tmpLabel.setFont(tmpFont);
                } else if (!componentWidgetStack.isEmpty()) {
                    try {
                        TLabelWidget tLabel = (TLabelWidget)componentWidgetStack.peek();
                        tLabel.setFont(tmpFont);
                    } catch (Exception e) {
                    }
                } else if (!widgetStack.isEmpty()) {
                    try {
                        TLabelWidget tLabel = (TLabelWidget)widgetStack.peek();
                        tLabel.setFont(tmpFont);
                    } catch (Exception e) {
                    }
                }

            } else if (localName.equalsIgnoreCase("widget")) {

                TWidget tmpWidget = null;

                // type selects the widget class; an unrecognised type leaves tmpWidget null, which
                // is still pushed so the matching end tag has an entry to pop.
                String widgetType = attributes.getValue("type");
                if (widgetType.equalsIgnoreCase("VBoxLayout")) {
                    tmpWidget = new VBoxLayout();
                } else if (widgetType.equalsIgnoreCase("grid")) {
                    TGridWidget tGridWidget = new TGridWidget();
                    tmpWidget = tGridWidget;
                    // Each grid is registered on appConfigure as soon as it starts, which lets
                    // action elements look up element titles through getGrid; for that lookup to
                    // work, the actions must come after the grid's elements in the document.
                    appConfigure.setGrid(tGridWidget);
                } else if (widgetType.equalsIgnoreCase("label")) {
                    TLabelWidget tLabelWidget = new TLabelWidget();
                    tmpWidget = tLabelWidget;

                    String tmpValue = attributes.getValue("textColor");
                    if (tmpValue != null) {
                        try {
                            tLabelWidget.setTextColor(Color.parseColor(tmpValue));
                        } catch (Exception e) {

                        }
                    }
                    tmpValue = attributes.getValue("textAlignment");
                    if (tmpValue != null) {
                        tLabelWidget.setTextAlignment(tmpValue);
                    }
                    tmpValue = attributes.getValue("lineBreakMode");
                    if (tmpValue != null) {
                        tLabelWidget.setLineBreakMode(tmpValue);
                    }
                    // As for titles, line count and shadow offsets are kept only when greater than
                    // zero.
                    tmpValue = attributes.getValue("numberOfLines");
                    if (tmpValue != null) {
                        try {
                            int nol = Integer.parseInt(tmpValue);
                            if (nol > 0) {
                                tLabelWidget.setNumberOfLines(nol);
                            }
                        } catch (Exception e) {

                        }
                    }
                    tmpValue = attributes.getValue("shadowColor");
                    if (tmpValue != null) {
                        try {
                            tLabelWidget.setShadowColor(Color.parseColor(tmpValue));
                        } catch (Exception e) {

                        }
                    }
                    tmpValue = attributes.getValue("shadowOffset_x");
                    if (tmpValue != null) {
                        try {
                            int offset = Integer.parseInt(tmpValue);
                            if (offset > 0) {
                                tLabelWidget.setShadowOffsetX(offset);
                            }
                        } catch (Exception e) {

                        }
                    }
                    tmpValue = attributes.getValue("shadowOffset_y");
                    if (tmpValue != null) {
                        try {
                            int offset = Integer.parseInt(tmpValue);
                            if (offset > 0) {
                                tLabelWidget.setShadowOffsetY(offset);
                            }
                        } catch (Exception e) {

                        }
                    }
                } else if (widgetType.equalsIgnoreCase("text")) {
                    TTextWidget tTextWidget = new TTextWidget();
                    tmpWidget = tTextWidget;

                    String tmpValue = attributes.getValue("textColor");
                    if (tmpValue != null) {
                        try {
                            tTextWidget.setTextColor(Color.parseColor(tmpValue));
                        } catch (Exception e) {

                        }
                    }
                    tmpValue = attributes.getValue("textAlignment");
                    if (tmpValue != null) {
                        tTextWidget.setTextAlignment(tmpValue);
                    }
                    // scroll must be a plain integer; any other value leaves the text widget's
                    // default.
                    tmpValue = attributes.getValue("scroll");
                    if (tmpValue != null) {
                        try {
                            tTextWidget.setTextScroll(Integer.parseInt(tmpValue));
                        } catch (Exception e) {

                        }
                    }
                }

                // Attributes shared by every widget type, skipped when the type was not
                // recognised.
                String tmpValue = attributes.getValue("mode");
                if (tmpValue != null && tmpWidget != null) {
                    tmpWidget.setBgImgMode(tmpValue);
                }
                tmpValue = attributes.getValue("align");
                if (tmpValue != null && tmpWidget != null) {
                    tmpWidget.setAlign(tmpValue);
                }
                tmpValue = attributes.getValue("alpha");
                if (tmpValue != null && tmpWidget != null) {
                    try {
                        tmpWidget.setAlpha(Float.parseFloat(tmpValue));
                    } catch (Exception e) {

                    }
                }

                // Routing matches the pop order in endElement: grid item first, then header or
                // footer, then the main stack.
                if (inGridItem) {
                    gridItemWidgetStack.push(tmpWidget);
                } else if (tmpComponent != null) {
                    componentWidgetStack.push(tmpWidget);
                } else {
                    widgetStack.push(tmpWidget);
                }

            } else if (localName.equalsIgnoreCase("header")) {
                // A header only opens a component when the top of widgetStack is a grid; nested
                // widgets then go to componentWidgetStack until the header's end tag.
                if (widgetStack.peek() instanceof TGridWidget) {
                    tmpComponent = new TGridWidget.Component();
                }

            } else if (localName.equalsIgnoreCase("footer")) {
                // Same rule as header; both use the one tmpComponent slot, so a header and footer
                // cannot be open at once.
                if (widgetStack.peek() instanceof TGridWidget) {
                    tmpComponent = new TGridWidget.Component();
                }

            } else if (localName.equalsIgnoreCase("contentSize")) {

                // Sets the open header or footer size after stripping units; width is tried only
                // when height is present, and a width that fails after a good height leaves just
                // the height.
                String tmpHeight = attributes.getValue("height");
                String tmpWidth = attributes.getValue("width");

                String tmpHeightUnit = getUnits(tmpHeight);
                String tmpWidthUnit = getUnits(tmpWidth);

                try {
                    tmpHeight = tmpHeight.replace(tmpHeightUnit, "");
                } catch (Exception e) {
                }
                try {
                    tmpWidth = tmpWidth.replace(tmpWidthUnit, "");
                } catch (Exception e) {
                }

                // Outside a header or footer, contentSize has no effect.
                if (tmpComponent != null) {
                    if (tmpHeight != null) {
                        try {
                            tmpComponent.setHeight(Integer.parseInt(tmpHeight));
                            tmpComponent.setWidth(Integer.parseInt(tmpWidth));
                        } catch (Exception e) {
                            Log.d("","");
                        }
                    }
                }
            } else if (localName.equalsIgnoreCase("layout")) {
                // layout, columns and itemsize all configure the grid on top of
                // componentWidgetStack, or on top of widgetStack when the first is empty, and do
                // nothing when that top widget is not a TGridWidget.
                TWidget tWidget = null;
                if (!componentWidgetStack.isEmpty()) {
                    tWidget = componentWidgetStack.peek();
                } else if (!widgetStack.isEmpty()) {
                    tWidget = widgetStack.peek();
                }
                if (tWidget != null && tWidget instanceof TGridWidget) {
                    TGridWidget tGrid = ((TGridWidget)tWidget);
                    String tmpPortrait = attributes.getValue("portrait");
                    String tmpLandscape = attributes.getValue("landscape");
                    if (tmpPortrait != null) {
                        try {
                            // Portrait and landscape values are passed through as strings.
                            tGrid.setLayoutPortrait(tmpPortrait);
                        } catch (Exception e) {
                        }
                    }
                    if (tmpLandscape != null) {
                        try {
                            tGrid.setLayoutLandscape(tmpLandscape);
                        } catch (Exception e) {
                        }
                    }
                }

            } else if (localName.equalsIgnoreCase("columns")) {
                TWidget tWidget = null;
                if (!componentWidgetStack.isEmpty()) {
                    tWidget = componentWidgetStack.peek();
                } else if (!widgetStack.isEmpty()) {
                    tWidget = widgetStack.peek();
                }
                if (tWidget != null && tWidget instanceof TGridWidget) {
                    TGridWidget tGrid = ((TGridWidget)tWidget);
                    String tmpPortrait = attributes.getValue("portrait");
                    String tmpLandscape = attributes.getValue("landscape");
                    if (tmpPortrait != null) {
                        try {
                            // Column counts must be plain integers; each orientation is parsed and
                            // set independently.
                            tGrid.setColumnsPortrait(Integer.parseInt(tmpPortrait));
                        } catch (Exception e) {
                        }
                    }
                    if (tmpLandscape != null) {
                        try {
                            tGrid.setColumnsLandscape(Integer.parseInt(tmpLandscape));
                        } catch (Exception e) {
                        }
                    }
                }
            } else if (localName.equalsIgnoreCase("itemsize")) {
                TWidget tWidget = null;
                if (!componentWidgetStack.isEmpty()) {
                    tWidget = componentWidgetStack.peek();
                } else if (!widgetStack.isEmpty()) {
                    tWidget = widgetStack.peek();
                }
                if (tWidget != null && tWidget instanceof TGridWidget) {
                    TGridWidget tGrid = ((TGridWidget)tWidget);

                    // Units are stripped, and each dimension is parsed in its own try, so a bad
                    // height does not stop the width.
                    String tmpHeight = attributes.getValue("height");
                    String tmpWidth = attributes.getValue("width");

                    String tmpHeightUnit = getUnits(tmpHeight);
                    String tmpWidthUnit = getUnits(tmpWidth);

                    try {
                        tmpHeight = tmpHeight.replace(tmpHeightUnit, "");
                    } catch (Exception e) {
                    }
                    try {
                        tmpWidth = tmpWidth.replace(tmpWidthUnit, "");
                    } catch (Exception e) {
                    }

                    try {
                        tGrid.setItemHeight(Integer.parseInt(tmpHeight));
                    } catch (Exception e) {

                    }
                    try {
                        tGrid.setItemWidth(Integer.parseInt(tmpWidth));
                    } catch (Exception e) {

                    }
                }
            } else if (localName.equalsIgnoreCase("griditem")) {
                // Only a griditem with a mode attribute switches to grid-item mode; the mode is
                // stored on the grid as its elements' background mode. Without mode, inGridItem
                // stays false and nested widgets go to the other stacks.
                String tmpValue = attributes.getValue("mode");
                if (tmpValue != null) {
                    TGridWidget tGrid = null;
                    if (!componentWidgetStack.isEmpty()) {
                        try {
                            tGrid = (TGridWidget)componentWidgetStack.peek();
                        } catch (Exception e) {
                        }
                    } else if (!widgetStack.isEmpty()) {
                        try {
                            tGrid = (TGridWidget)widgetStack.peek();
                        } catch (Exception e) {
                        }
                    }
                    if (tGrid != null) {
                        tGrid.setElementsBackgroundMode(tmpValue);
                    }
                    inGridItem = true;
                }
            } else if (localName.equalsIgnoreCase("padding")) {
                // Applied only in grid-item mode with a grid on top of a stack. The values go to
                // GridElement through a static call rather than to one element: width is passed
                // first and third and height second and fourth, so width="8px" height="4px" gives
                // 8, 4, 8, 4.
                String tmpPaddingHeight = attributes.getValue("height");
                String tmpPaddingWidth = attributes.getValue("width");

                String tmpPaddingHeightUnit = getUnits(tmpPaddingHeight);
                String tmpPaddingWidthUnit = getUnits(tmpPaddingWidth);

                tmpPaddingHeight = tmpPaddingHeight.replace(tmpPaddingHeightUnit, "").trim();
                tmpPaddingWidth = tmpPaddingWidth.replace(tmpPaddingWidthUnit, "").trim();

                if (inGridItem) {
                    TGridWidget tGrid = null;
                    if (!componentWidgetStack.isEmpty()) {
                        try {
                            tGrid = (TGridWidget)componentWidgetStack.peek();
                        } catch (Exception e) {
                        }
                    } else if (!widgetStack.isEmpty()) {
                        try {
                            tGrid = (TGridWidget)widgetStack.peek();
                        } catch (Exception e) {
                        }
                    }
                    if (tGrid != null) {
                        try {
                            GridElement.setPaddings(Integer.parseInt(tmpPaddingWidth),
                                    Integer.parseInt(tmpPaddingHeight),
                                    Integer.parseInt(tmpPaddingWidth),
                                    Integer.parseInt(tmpPaddingHeight));
                        } catch (Exception e) {
                        }
                    }
                }
            } else if (localName.equalsIgnoreCase("items")) {
                // Marks the grid's element list, so element tags create GridElement objects rather
                // than actions.
                inGridItems = true;
            } else if (localName.equalsIgnoreCase("background")) {
                // Mode and color here go to GridElement through static calls, not to one element;
                // the img URL inside is stored the same way at its end tag.
                inGridItemsBackground = true;
                String tmpValue = attributes.getValue("mode");
                if (tmpValue != null) {
                    GridElement.setBgImgMode(tmpValue);
                }
                tmpValue = attributes.getValue("color");
                if (tmpValue != null) {
                    try {
                        GridElement.setBgColor(Color.parseColor(tmpValue));
                    } catch (Exception e) {
                    }
                }
            } else if (localName.equalsIgnoreCase("element")) {
                // inGridItems is checked first, so an element inside both sections is treated as a
                // grid element.
                if (inGridItems) {
                    tmpGridElement = new GridElement();
                } else if (inActions) {
                    tmpAppAction = new AppAction();
                    String tmpValue = attributes.getValue("type");
                    if (tmpValue != null) {
                        tmpAppAction.setType(tmpValue);
                    }
                    tmpValue = attributes.getValue("entryData");
                    if (tmpValue != null) {
                        tmpAppAction.setEntryData(tmpValue);
                    }
                    tmpValue = attributes.getValue("id");
                    if (tmpValue != null) {
                        tmpAppAction.setId(tmpValue);
                        try {
                            // The alternative title is copied from the grid element with the same
                            // id. This needs a registered grid that already holds such an element;
                            // otherwise the exception is caught and logged and no alternative
                            // title is set.
                            tmpAppAction.setAlterTitle(appConfigure.getGrid().findElementById(tmpValue).getTitle());
                        } catch (Exception e) {
                            Log.e("","");
                        }
                    }
                }
            } else if (localName.equalsIgnoreCase("description")) {
                // Handled exactly like title in a grid item or in actions; a description inside a
                // grid element under items creates nothing here.
                if (inGridItem) {
                    TLabelWidget tLabel = new TLabelWidget();
                    String tmpValue = attributes.getValue("textColor");
                    if (tmpValue != null) {
                        try {
                            tLabel.setTextColor(Color.parseColor(tmpValue));
                        } catch (Exception e) {

                        }
                    }
                    tmpValue = attributes.getValue("textAlignment");
                    if (tmpValue != null) {
                        tLabel.setTextAlignment(tmpValue);
                    }
                    tmpValue = attributes.getValue("lineBreakMode");
                    if (tmpValue != null) {
                        tLabel.setLineBreakMode(tmpValue);
                    }
                    tmpValue = attributes.getValue("numberOfLines");
                    if (tmpValue != null) {
                        try {
                            int nol = Integer.parseInt(tmpValue);
                            if (nol > 0) {
                                tLabel.setNumberOfLines(nol);
                            }
                        } catch (Exception e) {

                        }
                    }
                    tmpValue = attributes.getValue("shadowColor");
                    if (tmpValue != null) {
                        try {
                            tLabel.setShadowColor(Color.parseColor(tmpValue));
                        } catch (Exception e) {

                        }
                    }
                    tmpValue = attributes.getValue("shadowOffset_x");
                    if (tmpValue != null) {
                        try {
                            int offset = Integer.parseInt(tmpValue);
                            if (offset > 0) {
                                tLabel.setShadowOffsetX(offset);
                            }
                        } catch (Exception e) {

                        }
                    }
                    tmpValue = attributes.getValue("shadowOffset_y");
                    if (tmpValue != null) {
                        try {
                            int offset = Integer.parseInt(tmpValue);
                            if (offset > 0) {
                                tLabel.setShadowOffsetY(offset);
                            }
                        } catch (Exception e) {

                        }
                    }

                    tmpValue = attributes.getValue("mode");
                    if (tmpValue != null) {
                        tLabel.setBgImgMode(tmpValue);
                    }
                    tmpValue = attributes.getValue("align");
                    if (tmpValue != null) {
                        tLabel.setAlign(tmpValue);
                    }
                    tmpValue = attributes.getValue("alpha");
                    if (tmpValue != null) {
                        try {
                            tLabel.setAlpha(Float.parseFloat(tmpValue));
                        } catch (Exception e) {

                        }
                    }

                    // Pushed for the same reason as a grid-item title and popped by the
                    // description end tag.
                    gridItemWidgetStack.push(tLabel);
                } else if (inActions) {
                    TLabelWidget tLabel = new TLabelWidget();
                    String tmpValue = attributes.getValue("textColor");
                    if (tmpValue != null) {
                        try {
                            tLabel.setTextColor(Color.parseColor(tmpValue));
                        } catch (Exception e) {

                        }
                    }
                    tmpValue = attributes.getValue("textAlignment");
                    if (tmpValue != null) {
                        tLabel.setTextAlignment(tmpValue);
                    }
                    tmpValue = attributes.getValue("lineBreakMode");
                    if (tmpValue != null) {
                        tLabel.setLineBreakMode(tmpValue);
                    }
                    tmpValue = attributes.getValue("numberOfLines");
                    if (tmpValue != null) {
                        try {
                            int nol = Integer.parseInt(tmpValue);
                            if (nol > 0) {
                                tLabel.setNumberOfLines(nol);
                            }
                        } catch (Exception e) {

                        }
                    }
                    tmpValue = attributes.getValue("shadowColor");
                    if (tmpValue != null) {
                        try {
                            tLabel.setShadowColor(Color.parseColor(tmpValue));
                        } catch (Exception e) {

                        }
                    }
                    tmpValue = attributes.getValue("shadowOffset_x");
                    if (tmpValue != null) {
                        try {
                            int offset = Integer.parseInt(tmpValue);
                            if (offset > 0) {
                                tLabel.setShadowOffsetX(offset);
                            }
                        } catch (Exception e) {

                        }
                    }
                    tmpValue = attributes.getValue("shadowOffset_y");
                    if (tmpValue != null) {
                        try {
                            int offset = Integer.parseInt(tmpValue);
                            if (offset > 0) {
                                tLabel.setShadowOffsetY(offset);
                            }
                        } catch (Exception e) {

                        }
                    }

                    tmpValue = attributes.getValue("mode");
                    if (tmpValue != null) {
                        tLabel.setBgImgMode(tmpValue);
                    }
                    tmpValue = attributes.getValue("align");
                    if (tmpValue != null) {
                        tLabel.setAlign(tmpValue);
                    }
                    tmpValue = attributes.getValue("alpha");
                    if (tmpValue != null) {
                        try {
                            tLabel.setAlpha(Float.parseFloat(tmpValue));
                        } catch (Exception e) {

                        }
                    }

                    // Kept in tmpLabel until the description end tag stores it on the current
                    // action and clears it.
                    tmpLabel = tLabel;
                }
            } else if (localName.equalsIgnoreCase("actions")) {
                // While set, element, title and description build actions instead of grid-item
                // widgets, unless an inner section is checked first.
                inActions = true;
            } else if (localName.equalsIgnoreCase("data")) {
                // Only data inside actions is captured; from here until its end tag every nested
                // element is copied as text into actionDataSB.
                if (inActions) {
                    inActionData = true;
                    actionDataSB.append("<data>");
                }
            } else if (localName.equalsIgnoreCase("action")) {
                // An action child only carries an id that links the nav bar button or the grid
                // element to an AppAction with that id. It is ignored elsewhere, and inside a nav
                // bar with no open button.
                if (tmpNavBar != null) {
                    if (tmpNavBarButton != null) {
                        String tmpString = attributes.getValue("id");
                        if (tmpString != null) {
                            tmpNavBarButton.setAction(tmpString);
                        }
                    }
                } else if (tmpGridElement != null) {
                    String tmpString = attributes.getValue("id");
                    if (tmpString != null) {
                        tmpGridElement.setActionId(tmpString);
                    }
                }
            }
        }

        /**
         * Reads the element's trimmed text and finishes whatever the matching start tag opened: it
         * sets text-valued properties, attaches the finished object to its owner, and clears
         * temporaries and flags. It ends by clearing tmpAttributes and sb, except inside action
         * data, where it returns early.
         */
        @Override
        public void endElement(String uri, String localName, String qName)
                throws SAXException {
            super.endElement(uri, localName, qName);
            Log.d("TRACE","end   " + localName);
            // Taken before either branch, because the data copy needs the text too.
            String localString = sb.toString().trim();

            if (localName.equalsIgnoreCase("data")) {
                if (inActionData) {
                    // Closes the whole data block; the text is stored on the current action when
                    // there is one, and the buffer is emptied for the next action either way.
                    actionDataSB.append("</data>");
                    if (tmpAppAction != null) {
                        tmpAppAction.setXmlData(actionDataSB.toString().trim());
                    }
                    actionDataSB.setLength(0);
                    inActionData = false;
                }
            } else {
                if (inActionData) {
                    // Each nested element's text is wrapped in CDATA and then closed, so item with
                    // text x becomes <item ><![CDATA[x]]></item>. A parent with only whitespace
                    // after its last child gets an empty CDATA, since the child's end emptied sb.
                    // The early return skips all normal handling below.
                    actionDataSB.append("<![CDATA[");
                    actionDataSB.append(localString);
                    actionDataSB.append("]]>");
                    actionDataSB.append("</");
                    actionDataSB.append(localName);
                    actionDataSB.append(">");

                    sb.setLength(0);

                    return;
                }
            }


            if (localName.equalsIgnoreCase(TAG_APP)) {

            } else if (localName.equalsIgnoreCase("view")) {
                // A finished view becomes the configuration's view.
                if (tmpView != null) {
                    appConfigure.setView(tmpView);
                }
                tmpView = null;
            } else if (localName.equalsIgnoreCase("subview")) {
                if (tmpSubView != null) {
                    // Adds the finished sub view to the open view.
                    tmpView.addSubView(tmpSubView);
                }
                tmpSubView = null;
            } else if (localName.equalsIgnoreCase("navbar")) {
                if (tmpNavBar != null) {
                    // Attaches the finished nav bar to the open sub view.
                    tmpSubView.setNavBar(tmpNavBar);
                }
                tmpNavBar = null;
            } else if (localName.equalsIgnoreCase("img")) {
                // A background img stores its URL statically on GridElement, and separately from
                // that the chain below may also apply the same URL to a nav bar or widget.
                if (inGridItemsBackground) {
                    GridElement.setImageUrl(localString);
                }
                if (tmpNavBar != null) {
                    if (tmpNavBarButton != null) {
                        // A button image is recorded only when the img had a state attribute, and
                        // is keyed by that state.
                        String stateString = tmpAttributes.get("state");
                        if (localString != null && stateString != null) {
                            tmpNavBarButton.addImageUrl(stateString, localString);
                        }
                    } else {
                        // An img inside a nav bar but outside any button is the nav bar
                        // background.
                        tmpNavBar.setBackgroundUrl(localString);
                    }
                } else if (!componentWidgetStack.isEmpty()) {
                    TWidget tWidget = componentWidgetStack.peek();
                    // In grid-item mode the URL becomes the grid's elements background; when the
                    // top widget is not a grid the cast throws and nothing is set.
                    if (inGridItem) {
                        try {
                            TGridWidget tGrid = (TGridWidget)tWidget;
                            tGrid.setElementsBackgroundUrl(localString);
                        } catch (Exception e) {
                        }
                    } else {
                        if (tWidget != null) {
                            tWidget.setBgImageUrl(localString);
                        }
                    }
                } else if (!widgetStack.isEmpty()) {
                    TWidget tWidget = widgetStack.peek();
                    if (inGridItem) {
                        try {
                            TGridWidget tGrid = (TGridWidget)tWidget;
                            tGrid.setElementsBackgroundUrl(localString);
                        } catch (Exception e) {
                        }
                    } else {
                        if (tWidget != null) {
                            tWidget.setBgImageUrl(localString);
                        }
                    }
                }
            } else if (localName.equalsIgnoreCase("button")) {
                // Clearing the button sends later size, margin and img back to the nav bar itself.
                if (tmpNavBar != null && tmpNavBarButton != null) {
                    tmpNavBar.addButton(tmpNavBarButton);
                    tmpNavBarButton = null;
                }
            } else if (localName.equalsIgnoreCase("title")) {
                // The branches follow the choice made by the start tag, except that a grid
                // element's title is plain text taken from the element content.
                if (tmpNavBar != null) {
                    tmpNavBar.setTitle(tmpLabel);
                } else if (tmpGridElement != null) {
                    tmpGridElement.setTitle(localString);
                } else if (inGridItem) {
                    try {
                        // Pops the label pushed at the start tag and adds it to the grid-item
                        // widget below it; if the widget below is missing or not a container, the
                        // exception is caught and the label is not attached anywhere.
                        TLabelWidget tLabel = (TLabelWidget)gridItemWidgetStack.pop();
                        ContainerInterface container = (ContainerInterface)gridItemWidgetStack.peek();
                        container.addWidget(tLabel);
                    } catch (Exception e) {
                    }
                } else if (inActions) {
                    if (tmpAppAction != null) {
                        tmpAppAction.setTitle(tmpLabel);
                    }
                }
                // Cleared in every case so the next margin, font or text does not reach this
                // label.
                tmpLabel = null;
            } else if (localName.equalsIgnoreCase("text")) {
                // Text goes to the current label, otherwise to the top header or footer widget,
                // otherwise to the top ordinary widget. Each cast has its own try, so whichever of
                // TLabelWidget or TTextWidget the widget is receives the text.
                if (tmpLabel != null) {
                    tmpLabel.setText(localString);
                } else if (!componentWidgetStack.isEmpty()) {
                    try {
                        TLabelWidget tLabel = (TLabelWidget)componentWidgetStack.peek();
                        tLabel.setText(localString);
                    } catch (Exception e) {
                    }
                    try {
                        TTextWidget tText = (TTextWidget)componentWidgetStack.peek();
                        tText.setText(localString);
                    } catch (Exception e) {
                    }
                } else if (!widgetStack.isEmpty()) {
                    try {
                        TLabelWidget tLabel = (TLabelWidget)widgetStack.peek();
                        tLabel.setText(localString);
                    } catch (Exception e) {
                    }
                    try {
                        TTextWidget tText = (TTextWidget)widgetStack.peek();
                        tText.setText(localString);
                    } catch (Exception e) {
                    }
                }
            } else if (localName.equalsIgnoreCase("widget")) {

                // Pops from the first non-empty stack, in the same priority used when pushing.
                TWidget currentWidget = null;
                if (!gridItemWidgetStack.isEmpty()) {
                    currentWidget = gridItemWidgetStack.pop();
                } else if (!componentWidgetStack.isEmpty()) {
                    currentWidget = componentWidgetStack.pop();
                } else {
                    currentWidget = widgetStack.pop();
                }

                if (currentWidget != null) {
                    if (inGridItem) {
                        // The outermost grid-item widget is handed to GridElement through a static
                        // call; nested ones join the container under them.
                        if (gridItemWidgetStack.isEmpty()) {
                            GridElement.setWidget(currentWidget);
                        } else {
                            try {
                                ContainerInterface container = (ContainerInterface)gridItemWidgetStack.peek();
                                container.addWidget(currentWidget);
                            } catch (ClassCastException e) {

                            } catch (NullPointerException e) {

                            }
                        }
                    } else if (tmpComponent != null) {
                        if (componentWidgetStack.isEmpty()) {
                            // The outermost widget of a header or footer becomes its content
                            // widget.
                            tmpComponent.setContentWidget(currentWidget);
                        } else {
                            try {
                                ContainerInterface container = (ContainerInterface)componentWidgetStack.peek();
                                container.addWidget(currentWidget);
                            } catch (ClassCastException e) {

                            } catch (NullPointerException e) {

                            }
                        }
                    } else if (widgetStack.isEmpty()){
                        // Top-level widgets belong to the open sub view and nested widgets join
                        // the container on top of widgetStack; a parent that is not a
                        // ContainerInterface leaves the child unattached.
                        if (tmpSubView != null ) {
                            tmpSubView.addWidget(currentWidget);
                        }
                    } else {
                        try {
                            ContainerInterface container = (ContainerInterface)widgetStack.peek();
                            container.addWidget(currentWidget);
                        } catch (ClassCastException e) {

                        } catch (NullPointerException e) {

                        }
                    }
                }
            } else if (localName.equalsIgnoreCase("header")) {
                // Stores the finished component as the grid's header when the grid is still on top
                // of widgetStack.
                if (widgetStack.peek() instanceof TGridWidget) {
                    TGridWidget tGridWidget = ((TGridWidget) widgetStack.peek());
                    if (tmpComponent != null) {
                        tGridWidget.setHeader(tmpComponent);
                    }
                }
                // Clearing it sends later widgets back to widgetStack.
                tmpComponent = null;
            } else if (localName.equalsIgnoreCase("footer")) {
                if (widgetStack.peek() instanceof TGridWidget) {
                    TGridWidget tGridWidget = ((TGridWidget) widgetStack.peek());
                    if (tmpComponent != null) {
                        tGridWidget.setFooter(tmpComponent);
                    }
                }
                // Same as header, storing the component as the grid's footer.
                tmpComponent = null;
            } else if (localName.equalsIgnoreCase("griditem")) {
                // Leaves grid-item mode; widgets after this go to the header/footer stack or the
                // main stack again.
                inGridItem = false;

            } else if (localName.equalsIgnoreCase("items")) {

                inGridItems = false;
            } else if (localName.equalsIgnoreCase("background")) {

                inGridItemsBackground = false;
            } else if (localName.equalsIgnoreCase("element")) {

                // A grid element is added to the grid on top of componentWidgetStack, or of
                // widgetStack when the first is empty; an action is added to appConfigure. The
                // temporary is cleared in both cases.
                if (inGridItems) {
                    if (tmpGridElement != null) {
                        TGridWidget tGrid = null;
                        if (!componentWidgetStack.isEmpty()) {
                            try {
                                tGrid = (TGridWidget)componentWidgetStack.peek();
                            } catch (Exception e) {
                            }
                        } else if (!widgetStack.isEmpty()) {
                            try {
                                tGrid = (TGridWidget)widgetStack.peek();
                            } catch (Exception e) {
                            }
                        }
                        if (tGrid != null) {
                            tGrid.addElement(tmpGridElement);
                        }
                    }
                    tmpGridElement = null;
                } else if (inActions) {
                    if (tmpAppAction != null) {
                        appConfigure.addAppAction(tmpAppAction);
                    }
                    tmpAppAction = null;
                }
            } else if (localName.equalsIgnoreCase("description")) {

                // A grid element takes the plain text; a grid-item description label is popped and
                // attached like a title; an action takes the label built at the start tag.
                if (tmpGridElement != null) {
                    tmpGridElement.setDescription(localString);
                } else if (inGridItem) {
                    try {
                        TLabelWidget tLabel = (TLabelWidget)gridItemWidgetStack.pop();
                        ContainerInterface container = (ContainerInterface)gridItemWidgetStack.peek();
                        container.addWidget(tLabel);
                    } catch (Exception e) {
                    }
                } else if (inActions) {
                    if (tmpAppAction != null) {
                        tmpAppAction.setDescription(tmpLabel);
                    }
                    // tmpLabel is cleared here only in the actions case.
                    tmpLabel = null;
                }
            } else if (localName.equalsIgnoreCase("actions")) {

                // Ends action mode so later element, title and description tags are no longer read
                // as actions.
                inActions = false;
            } else if (localName.equalsIgnoreCase("favIcon")) {

                // The icon path is the element's text and is stored only on an open action.
                if (inActions) {
                    if (tmpAppAction != null) {
                        tmpAppAction.setFavIcon(localString);
                    }
                }
            } else if (localName.equalsIgnoreCase("disclosureIcon")) {

                // Same as favIcon, storing the text as the action's disclosure icon.
                if (inActions) {
                    if (tmpAppAction != null) {
                        tmpAppAction.setDisclosureIcon(localString);
                    }
                }
            }

            // Cleared after every element that reaches this point, so img attributes never outlive
            // the next end tag.
            tmpAttributes = null;

            // Emptied so the next element's text starts fresh.
            sb.setLength(0);
        }
        /**
         * SAX may deliver one run of text in several chunks, so each piece is appended and the
         * whole is only read when an end tag arrives.
         */
        @Override
        public void characters(char[] ch, int start, int length)
                throws SAXException {
            super.characters(ch, start, length);

            sb.append(ch, start, length);
        }
    }
}
