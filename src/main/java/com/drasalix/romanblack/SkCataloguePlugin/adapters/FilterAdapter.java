/*
 * Builds the rows of the main filter menu from a list of filter entries, picking each row's name
 * and asset thumbnail by the adapter's language and styling it from the menu design. Each row
 * starts in the checked look if it is a switched-on toggle, and in the normal look otherwise. The
 * entry list is read live on every call, so changes to it show once the list view refreshes.
 */
package com.drasalix.romanblack.SkCataloguePlugin.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasalix.romanblack.SkCataloguePlugin.R;
import com.drasalix.romanblack.SkCataloguePlugin.data.entities.filter.FilterDesigner;
import com.drasalix.romanblack.SkCataloguePlugin.data.entities.filter.FilterEntity;
import com.drasalix.romanblack.SkCataloguePlugin.utils.SkUtils;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Adapter for the main filter entries. A toggle entry that is switched on starts in the checked
 * look (the background layer shown, the holder transparent); every other row starts plain.
 * Filter restyles the rows on clicks.
 */
public class FilterAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<FilterEntity> content;
    private String lang;
    private LayoutInflater inflater;
    private FilterDesigner.MenuDesign menuDesign;
    /**
     * Screen density, used to turn the design's dp cell height into pixels.
     */
    private float density;
    private boolean isInTabletMode;

    public FilterAdapter(Context context, ArrayList<FilterEntity> content, String lang, FilterDesigner.MenuDesign menu, boolean isInTabletMode) {
        super();

        this.context = context;
        // Kept by reference, not copied: the count and rows always reflect the caller's current
        // list.
        this.content = content;
        this.lang = lang;
        this.menuDesign = menu;
        this.isInTabletMode = isInTabletMode;
        density = context.getResources().getDisplayMetrics().density;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return content.size();
    }

    @Override
    public Object getItem(int position) {
        return content.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the entries
        // themselves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // A recycled row may still carry another entry's look, so every property below is set
            // again on each call, in both branches.
            view = inflater.inflate(R.layout.skolkovo_filter_mainmenu_item, null);
        }
        FilterEntity entry = content.get(position);

        LinearLayout holder = (LinearLayout) view.findViewById(R.id.skolkovo_filter_mainmenu_item_holder);
        LinearLayout background = (LinearLayout) view.findViewById(R.id.skolkovo_filter_mainmenu_item_background);
        ImageView image = (ImageView) view.findViewById(R.id.skolkovo_filter_mainmenu_item_image);
        TextView text = (TextView) view.findViewById(R.id.skolkovo_filter_mainmenu_item_text);
        text.setText(entry.itemName.get(lang));

        // Filter styles only rows that have list params, so every row gets them here.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (isInTabletMode) {
            // Height only in tablet mode; e.g. a cell height of 48 dp at density 2.0 gives 96 px.
            // Otherwise the row wraps its content.
            params.height = (int) (menuDesign.cellNormal.height * density);
        }
        view.setLayoutParams(params);

        Bitmap thumbnail = null;
        if (entry.itemThumbnail.get(lang) != null) {
            // A thumbnail that cannot be opened or decoded only hides the image; the row itself
            // still shows.
            try {
                InputStream stream = context.getAssets().open(entry.itemThumbnail.get(lang));
                thumbnail = SkUtils.processBitmap(stream);
                stream.close();
            } catch (Exception ex) {
                thumbnail = null;
            }
        }
        image.setImageBitmap(thumbnail);
        // GONE rather than INVISIBLE, so the text takes the space of a missing image.
        image.setVisibility(thumbnail == null ? View.GONE : View.VISIBLE);

        // The background layer always gets the checked colour; the branch below only decides
        // whether it shows.
        background.setBackgroundColor(menuDesign.cellChecked.color);
        FilterDesigner.CellDesign cellDesign;
        // Only a toggle entry that is also selected gets the checked look; a selected entry with a
        // submenu starts plain here.
        if (entry.bool && entry.selected) {
            cellDesign = menuDesign.cellChecked;
            background.setVisibility(View.VISIBLE);
            holder.setBackgroundColor(Color.TRANSPARENT);
        } else {
            cellDesign = menuDesign.cellNormal;
            background.setVisibility(View.INVISIBLE);
            holder.setBackgroundColor(cellDesign.color);
        }

        FilterDesigner.TextDesign title = cellDesign.titleDesign;
        text.setTextSize(title.fontSize);
        // A line count of zero keeps the view's current setting.
        if (title.numberOfLines != 0) {
            text.setLines(title.numberOfLines);
        }
        text.setTextColor(title.textColor);
        // Any weight other than "bold" or "italic", including "", gives a normal typeface.
        if (title.fontWeight.compareTo("bold") == 0) {
            text.setTypeface(null, Typeface.BOLD);
        } else if (title.fontWeight.compareTo("italic") == 0) {
            text.setTypeface(null, Typeface.ITALIC);
        } else {
            text.setTypeface(null, Typeface.NORMAL);
        }
        ((LinearLayout.LayoutParams) text.getLayoutParams()).setMargins(title.marginLeft, title.marginTop, title.marginRight, title.marginBottom);
        // Any alignment other than "center" or "right" falls back to left, vertically centred.
        if (title.textAlignment.compareTo("center") == 0) {
            text.setGravity(Gravity.CENTER);
        } else if (title.textAlignment.compareTo("right") == 0) {
            text.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } else {
            text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }

        return view;
    }
}
