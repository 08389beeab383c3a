/*
 * Adapts a list of strings to menu rows, each showing its text over a background chosen by whether
 * the text matches the first or the last entry of the list.
 */
package com.drasalix.romanblack.SkCataloguePlugin.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasalix.romanblack.SkCataloguePlugin.R;

import java.util.ArrayList;

public class MenuAdapter extends BaseAdapter {
    private ArrayList<String> content = null;
    private Context context;
    private LayoutInflater inflater;
    private String firstRow;
    private String lastRow;

    public MenuAdapter(Context context, ArrayList<String> content) {
        super();
        this.context = context;
        this.content = content;
        // The list must not be empty, because get(0) throws on an empty list; with a single entry
        // both ends are the same string.
        firstRow = content.get(0);
        lastRow = content.get(content.size() - 1);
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
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.menu_item, null);
        }

        TextView text = (TextView) view.findViewById(R.id.menu_text);
        text.setText(content.get(position));

        // Matching is by text, ignoring case, not by position: any entry equal to the first string
        // gets the first-row background wherever it sits, and a one-entry list gets the first-row
        // background.
        if (content.get(position).compareToIgnoreCase(firstRow) == 0) {
            view.setBackgroundResource(R.drawable.skolkovo_tablereservation_row_first_dark);
        } else if (content.get(position).compareToIgnoreCase(lastRow) == 0) {
            view.setBackgroundResource(R.drawable.skolkovo_tablereservation_row_last_dark);
        } else {
            view.setBackgroundResource(R.drawable.skolkovo_tablereservation_row_middle_dark);
        }

        return view;
    }
}
