/*
 * Lists orders. Each row shows the localized order label with the order id and a comma-separated
 * list of the product names in that order's basket. The basket is read through SqlAdapter every
 * time a row is drawn. The divider colour comes from the skin, and the row at the highlight index
 * is filled with selectedColor.
 */
package com.drasalix.romanblack.ShopingCartModule.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ShopingCartModule.R;
import com.drasalix.romanblack.ShopingCartModule.data.entities.UIConfig;
import com.drasalix.romanblack.ShopingCartModule.data.entities.db.BasketEntity;
import com.drasalix.romanblack.ShopingCartModule.data.entities.db.OrderEntity;
import com.drasalix.romanblack.ShopingCartModule.database.SqlAdapter;
import com.drasalix.romanblack.ShopingCartModule.utils.CartUtils;

import java.util.List;

/**
 * This class represents an adapter for order list.
 */
public class OrderAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private List<OrderEntity> source; // data source list
    private UIConfig uiConfig;
    private String orderString;
    private Context context;
    private int selectedColor;
    /**
     * Position drawn with selectedColor; every other row is transparent.
     */
    private int highlightindex;

    /**
     * Creates instance of adapter.
     *
     * @param context parent context
     * @param source data source list
     */
    public OrderAdapter(Context context, List<OrderEntity> source, UIConfig uiConfig, int highlightindex, int selectedColor) {
        this.uiConfig = uiConfig;
        this.selectedColor = selectedColor;
        this.source = source;
        this.highlightindex = highlightindex;

        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        // The localized order label is read once and prefixed to every row title.
        orderString = context.getResources().getString(R.string.shoping_cart_order);
    }

    @Override
    public int getCount() {
        return source.size();
    }

    @Override
    public Object getItem(int position) {
        return source.get(position);
    }

    @Override
    public long getItemId(int position) {
        return source.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // Rows are reused without a holder, so the child views are looked up on every call.
        if (row == null) {
            row = layoutInflater.inflate(R.layout.shopingcart_orderlist_item, null);
        }

        LinearLayout separator = (LinearLayout) row.findViewById(R.id.orderlist_separator);
        // When backColorToFontColor picks black text for color1, the white-schema divider is used;
        // otherwise the dark-schema one is. Two equal gradient colours give a solid fill.
        if (CartUtils.backColorToFontColor(uiConfig.colorSkin.color1) == Color.BLACK) {
            int[] colors = {context.getResources().getColor(R.color.white_schema_divider), context.getResources().getColor(R.color.white_schema_divider)};
            separator.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors));
        } else {
            int[] colors = {context.getResources().getColor(R.color.dark_schema_divider), context.getResources().getColor(R.color.dark_schema_divider)};
            separator.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors));
        }

        TextView name = (TextView) row.findViewById(R.id.orderlist_order_name);
        name.setTextColor(uiConfig.colorSkin.color4);
        TextView itemsList = (TextView) row.findViewById(R.id.orderlist_order_items_list);
        itemsList.setTextColor(uiConfig.colorSkin.color4);
        // The basket query runs each time the row is drawn, including when it scrolls back into
        // view.
        List<BasketEntity> entities = SqlAdapter.selectBasket(source.get(position).id);
        String productListString = "";
        // Names are joined with ", " and no trailing separator: a basket of Tea and Cake gives
        // "Tea, Cake", and an empty basket gives an empty string.
        for (int j = 0; j < entities.size(); j++) {
            if (j == entities.size() - 1) {
                productListString += entities.get(j).productName;
            } else {
                productListString += entities.get(j).productName + ", ";
            }
        }

        // An order with id 12 is titled with the label followed by " #12".
        name.setText(orderString + " #" + source.get(position).id);
        itemsList.setText(productListString);
        // Both branches set the background so that a recycled row drops the highlight it had for
        // its previous position.
        if (position == highlightindex) {
            row.setBackgroundColor(selectedColor);
        } else {
            row.setBackgroundColor(Color.TRANSPARENT);
        }
        return row;
    }

    /**
     * Only rows drawn after this call use the new index; rows already shown keep their background
     * until getView runs for them again.
     */
    public void setToHightlightIndex(int toHightlightIndex) {
        this.highlightindex = toHightlightIndex;
    }
}
