/*
 * Shows a list of menu labels and reports clicks on them to a MenuInterface listener. The inflated
 * R.layout.menu decides the mode: if it contains a view with id menu_is_tablet, labels go in a
 * horizontal row of clickable boxes built in code; otherwise they go in a ListView fed by
 * MenuAdapter. The tablet row is built in two passes: the labels are first laid out in a hidden
 * off-screen column to measure their widths, then a posted task rebuilds the row and shares out
 * the width. Callers set the listener and call drawMenu, and clicks made before a listener is set
 * are dropped.
 */
package com.drasalix.romanblack.SkCataloguePlugin.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drasalix.romanblack.SkCataloguePlugin.R;
import com.drasalix.romanblack.SkCataloguePlugin.adapters.MenuAdapter;

import java.util.ArrayList;

/**
 * This static component represent list of clustered views to pass menu item
 * clicks to the parent. On phone screens
 * this will be represented as vertical ListView, on tablets - horizontal.
 *
 */
public class Menu extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

    public ArrayList<String> content;
    private LinearLayout container;
    private ListView list;
    private LinearLayout root;
    private Context context;
    /**
     * Display height in pixels, used as a negative top margin that pushes the measuring column out
     * of view.
     */
    private int height;
    private boolean tabletMode = false;
    /**
     * Horizontal margin on each side of a box when the labels overflow, in raw pixels; the
     * overflow test counts it twice per label.
     */
    private final int MARGINS = 4;
    private final int PADDINGS = 2;
    /**
     * Screen density factor that turns dp values, such as the 40 dp row height, into pixels.
     */
    private float density;
    private MenuInterface userInterface;

    /**
     * Overrided constructor. Initialize menu by Context.
     *
     * @param context context to set
     */
    public Menu(Context context) {
        super(context);
        this.context = context;
        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException here.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        density = getResources().getDisplayMetrics().density;

        height = display.getHeight();
        initialize();
    }

    /**
     * Overrided constructor. Initialize menu by Context and AttributeSet.
     *
     * @param context context to set
     */
    public Menu(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();

        density = getResources().getDisplayMetrics().density;
        height = display.getHeight();

        initialize();
    }

    public boolean isInTabletMode() {
        return tabletMode;
    }

    /**
     * Initialization method that inflates static view and creates listeners.
     *
     */
    private void initialize() {
        container =
                (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.menu, null);

        // In tablet mode only root is set and list stays null, and in phone mode the reverse
        // holds, so drawMenu must branch on the same flag.
        if (container.findViewById(R.id.menu_is_tablet) != null) {
            tabletMode = true;
            root = (LinearLayout) container.findViewById(R.id.menu_root);
        } else {
            tabletMode = false;
            list = (ListView) container.findViewById(R.id.menu_list);
            list.setCacheColorHint(Color.TRANSPARENT);
        }

        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Draws menu with certain contents.
     *
     * @param content menu content
     */
    public void drawMenu(final ArrayList<String> content) {
        if (tabletMode) {

            // Clearing first lets drawMenu be called again with new content without stacking old
            // boxes.
            root.removeAllViews();

            root.setMinimumHeight((int) (40 * density));
            root.setLayoutParams(new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));

            LinearLayout tempLayout = new LinearLayout(context);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // A negative top margin equal to the display height moves the column off screen;
            // INVISIBLE views still take part in layout, so each TextView gets its real width.
            params.setMargins(0, -height, 0, 0);
            tempLayout.setOrientation(LinearLayout.VERTICAL);
            tempLayout.setVisibility(View.INVISIBLE);
            tempLayout.setLayoutParams(params);
            root.addView(tempLayout);

            for (int i = 0; i < content.size(); i++) {
                TextView text = new TextView(context);
                text.setTextSize(15);
                text.setText(content.get(i));
                tempLayout.addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }

            // Widths are known only after layout has run, so the measuring is posted to the view's
            // message queue instead of being done here.
            root.post(new Runnable() {
                public void run() {

                    int rootWidth = root.getWidth();
                    int totalTextWidth = 0;

                    for (int i = 0; i < content.size(); i++) {
                        // Child 0 of root is the hidden column, and the loop expects it to hold
                        // one TextView per content item, in content order.
                        View temp = ((ViewGroup) root.getChildAt(0)).getChildAt(i);
                        totalTextWidth += temp.getWidth();
                    }

                    root.removeAllViews();
                    // Once the labels are measured, the row gets a fixed 40 dp height in place of
                    // the wrap-content height used while measuring.
                    root.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) (40 * density)));
                    root.setOrientation(HORIZONTAL);
                    root.setVisibility(View.VISIBLE);

                    // Example: labels 100, 120 and 90 px wide need 310 + 3 * 2 * 4 = 334 px, so a
                    // 300 px row takes this branch and a 400 px row takes the other.
                    if (content.size() * 2 * MARGINS + totalTextWidth > rootWidth) {
                        for (int i = 0; i < content.size(); i++) {
                            LinearLayout temp = new LinearLayout(context);
                            temp.setOnClickListener(Menu.this);
                            temp.setTag(i);
                            temp.setBackgroundColor(Color.MAGENTA);
                            temp.setGravity(Gravity.CENTER);
                            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                            // Raw pixels, as in the test above, not scaled by density.
                            params.setMargins(MARGINS, 0, MARGINS, 0);
                            // Weight 1 on every box makes them split the row evenly, and
                            // single-line text keeps each label on one line inside its share.
                            params.weight = 1;
                            TextView text = new TextView(context);
                            text.setTextSize(15);
                            text.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                            text.setSingleLine(true);
                            text.setText(content.get(i));
                            temp.addView(text);
                            root.addView(temp, params);
                        }
                    } else {

                        // With the 400 px row from the example, freeSpace is 400 - 310 = 90, and
                        // each box gets 90 / 3 / 2 = 15 px of margin per side, with integer
                        // division dropping any remainder.
                        int freeSpace = rootWidth - totalTextWidth;
                        // An empty content list fits any width and gets no margin, so nothing
                        // is divided by its zero size.
                        int resMarg = content.isEmpty() ? 0 : freeSpace / content.size() / 2;

                        for (int i = 0; i < content.size(); i++) {
                            LinearLayout temp = new LinearLayout(context);
                            temp.setOnClickListener(Menu.this);
                            temp.setTag(i);
                            temp.setBackgroundColor(Color.YELLOW);
                            temp.setGravity(Gravity.CENTER);
                            // Padding is 2 dp per side scaled by density, unlike the margins,
                            // which stay in raw pixels.
                            temp.setPadding((int) (PADDINGS * density), 0, (int) (PADDINGS * density), 0);
                            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                            params.setMargins(resMarg, 0, resMarg, 0);
                            TextView text = new TextView(context);
                            text.setTextSize(15);
                            text.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                            text.setText(content.get(i));
                            temp.addView(text);
                            root.addView(temp, params);
                        }
                    }
                }
            });
        } else {
            // Phone mode: each call builds a new MenuAdapter and replaces any earlier one.
            MenuAdapter adapter = new MenuAdapter(context, content);
            list.setAdapter(adapter);
            list.setOnItemClickListener(this);
        }
    }

    /**
     * Click event handler.
     *
     * @param view instance of clicked View
     */
    @Override
    public void onClick(View view) {

        // The tag holds the label's index set in drawMenu, and child 0 of the box is its TextView;
        // only boxes built for tablet mode register this listener.
        int order = (Integer) view.getTag();
        TextView text = (TextView) ((ViewGroup) view).getChildAt(0);
        if (userInterface != null) {
            userInterface.onMenuItemClick(order, text.getText().toString());
        }
    }

    /**
     * Handles click event in ListView.
     *
     * @param adapterView instance of clicked AdapterView
     * @param view instance of clicked View
     * @param position position of View in ListView
     * @param id id of View
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // This expects each MenuAdapter row to be a ViewGroup whose first child is a ViewGroup
        // whose first child is the label TextView; any other row layout fails this cast.
        TextView text = (TextView) ((ViewGroup) ((ViewGroup) view).getChildAt(0)).getChildAt(0);
        if (userInterface != null) {
            userInterface.onMenuItemClick(position, text.getText().toString());
        }
    }

    /**
     * Sets communication callbacks.
     *
     * @param userInterface callbacks events handler
     */
    public void setUserInterface(MenuInterface userInterface) {
        // A null listener is rejected, so a listener once set cannot be cleared through this
        // method.
        if (userInterface == null) {
            throw new NullPointerException(" \"OptionsMenuInterface userInterface\" argument is null");
        }
        this.userInterface = userInterface;
    }

    /**
     * Interface that represents callbacks, required in parent activities.
     */
    public static interface MenuInterface {

        public abstract void onMenuItemClick(int order, String text);
    }
}
