/*
 * Adapts the entries of a FilterSubMenuContent to list rows, showing each entry's name and styling
 * the row from either the selected-cell or the normal-cell part of the menu design, chosen by the
 * entry's selected flag. Design sizes and margins are density-independent values converted to
 * pixels with the display density, and row heights come from the design only in tablet mode.
 */
package com.drasalix.romanblack.SkCataloguePlugin.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasalix.romanblack.SkCataloguePlugin.R;
import com.drasalix.romanblack.SkCataloguePlugin.data.entities.filter.FilterDesigner;
import com.drasalix.romanblack.SkCataloguePlugin.data.entities.filter.FilterSubMenuContent;

public class SubFilterAdapter extends BaseAdapter {

    private Context context;
    private FilterSubMenuContent content;
    private String lang;
    private LayoutInflater inflater;
    private FilterDesigner.MenuDesign menuDesign;
    /**
     * Pixels per density-independent unit, used to scale every design height and margin in
     * getView.
     */
    private float density;
    private boolean isInTabletMode;
    private int order;

    public SubFilterAdapter(Context context, FilterSubMenuContent content, String lang, FilterDesigner.MenuDesign menu, boolean isInTabletMode) {
        super();

        this.context = context;
        this.content = content;
        this.lang = lang;
        this.isInTabletMode = isInTabletMode;
        this.menuDesign = menu;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Returns the same object the adapter reads, so selection flags changed through it show up the
     * next time the list is redrawn.
     */
    public FilterSubMenuContent getContent() {
        return content;
    }

    @Override
    public int getCount() {
        return content.content.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the entry's name rather than the entry itself; the selected flag is reached
        // through getContent.
        return content.content.get(position).name;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.skolkovo_filter_submenu_item, null);
        }

        // The cell color and cell margins go on this inner layout rather than on the row, so the
        // margins inset the colored area within the row.
        LinearLayout backLayout = (LinearLayout) view.findViewById(R.id.submenu_item_background);
        TextView textview = (TextView) view.findViewById(R.id.submenu_item_text);
        textview.setText(content.content.get(position).name);

        AbsListView.LayoutParams params;
        // A recycled row keeps its params, including any tablet height set for its previous entry,
        // while a new row gets full width and content height.
        if (view.getLayoutParams() != null) {
            params = (AbsListView.LayoutParams) view.getLayoutParams();
        } else {
            params = new  AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
        }

        // Each branch sets the same properties from its own cell design, so a recycled row that
        // changes state is restyled. Settings a branch skips, such as a zero line count or an
        // unmatched weight or alignment, stay as the previous entry left them.
        if (content.content.get(position).selected == true) {
            if (isInTabletMode) {
                // A selected height of 60 at density 2.0 gives 120 pixels; outside tablet mode the
                // height is left unchanged.
                params.height = (int) (menuDesign.cellSelected.height * density);
            }

            // Cell margins, set at the end of this branch, come from the cell design, and text
            // margins come from the title design; each is multiplied by density and truncated, so
            // 3 at density 1.5 gives 4 pixels.
            backLayout.setBackgroundColor(menuDesign.cellSelected.color);
            textview.setTextSize(menuDesign.cellSelected.titleDesign.fontSize);

            if (menuDesign.cellSelected.titleDesign.numberOfLines != 0) {
                // setLines fixes the text at exactly this many lines, so a short name still takes
                // that height.
                textview.setLines(menuDesign.cellSelected.titleDesign.numberOfLines);
            }

            textview.setTextColor(menuDesign.cellSelected.titleDesign.textColor);

            // Weights other than "bold", "italic" or the empty string keep the current typeface.
            if (menuDesign.cellSelected.titleDesign.fontWeight.compareTo("bold") == 0) {
                textview.setTypeface(null, Typeface.BOLD);
            } else if (menuDesign.cellSelected.titleDesign.fontWeight.compareTo("italic") == 0) {
                textview.setTypeface(null, Typeface.ITALIC);
            } else if (menuDesign.cellSelected.titleDesign.fontWeight.compareTo("") == 0 || menuDesign.cellNormal.titleDesign.fontWeight.length() == 0) {
                textview.setTypeface(null, Typeface.NORMAL);
            }

            ((LinearLayout.LayoutParams) textview.getLayoutParams()).setMargins((int) (menuDesign.cellSelected.titleDesign.marginLeft * density),
                                                                                (int) (menuDesign.cellSelected.titleDesign.marginTop * density),
                                                                                (int) (menuDesign.cellSelected.titleDesign.marginRight * density),
                                                                                (int) (menuDesign.cellSelected.titleDesign.marginBottom * density));

            // Only "left", "center" and "right" change the gravity.
            if (menuDesign.cellSelected.titleDesign.textAlignment.compareTo("left") == 0) {
                textview.setGravity(Gravity.LEFT);
            } else if (menuDesign.cellSelected.titleDesign.textAlignment.compareTo("center") == 0) {
                textview.setGravity(Gravity.CENTER_HORIZONTAL);
            } else if (menuDesign.cellSelected.titleDesign.textAlignment.compareTo("right") == 0) {
                textview.setGravity(Gravity.RIGHT);
            }

            ((LinearLayout.LayoutParams) backLayout.getLayoutParams()).setMargins((int) (menuDesign.cellSelected.marginLeft * density),
                                                                                  (int) (menuDesign.cellSelected.marginTop * density),
                                                                                  (int) (menuDesign.cellSelected.marginRight * density),
                                                                                  (int) (menuDesign.cellSelected.marginBottom * density));

        } else {
            // This branch repeats the selected branch's steps using the cellNormal design.
            if (isInTabletMode) {
                params.height = (int) (menuDesign.cellNormal.height * density);
            }

            backLayout.setBackgroundColor(menuDesign.cellNormal.color);
            textview.setTextSize(menuDesign.cellNormal.titleDesign.fontSize);

            if (menuDesign.cellNormal.titleDesign.numberOfLines != 0) {
                textview.setLines(menuDesign.cellNormal.titleDesign.numberOfLines);
            }

            textview.setTextColor(menuDesign.cellNormal.titleDesign.textColor);

            if (menuDesign.cellNormal.titleDesign.fontWeight.compareTo("bold") == 0) {
                textview.setTypeface(null, Typeface.BOLD);
            } else if (menuDesign.cellNormal.titleDesign.fontWeight.compareTo("italic") == 0) {
                textview.setTypeface(null, Typeface.ITALIC);
            } else if (menuDesign.cellNormal.titleDesign.fontWeight.compareTo("") == 0 || menuDesign.cellNormal.titleDesign.fontWeight.length() == 0) {
                textview.setTypeface(null, Typeface.NORMAL);
            }

            ((LinearLayout.LayoutParams) textview.getLayoutParams()).setMargins((int) (menuDesign.cellNormal.titleDesign.marginLeft * density),
                                                                                (int) (menuDesign.cellNormal.titleDesign.marginTop * density),
                                                                                (int) (menuDesign.cellNormal.titleDesign.marginRight * density),
                                                                                (int) (menuDesign.cellNormal.titleDesign.marginBottom * density));

            if (menuDesign.cellNormal.titleDesign.textAlignment.compareTo("left") == 0) {
                textview.setGravity(Gravity.LEFT);
            } else if (menuDesign.cellNormal.titleDesign.textAlignment.compareTo("center") == 0) {
                textview.setGravity(Gravity.CENTER_HORIZONTAL);
            } else if (menuDesign.cellNormal.titleDesign.textAlignment.compareTo("right") == 0) {
                textview.setGravity(Gravity.RIGHT);
            }

            ((LinearLayout.LayoutParams) backLayout.getLayoutParams()).setMargins((int) (menuDesign.cellNormal.marginLeft * density),
                                                                                  (int) (menuDesign.cellNormal.marginTop * density),
                                                                                  (int) (menuDesign.cellNormal.marginRight * density),
                                                                                  (int) (menuDesign.cellNormal.marginBottom * density));
        }

        return view;
    }
}
