/*
 * Feeds a grid with rows that are maps of strings, binding each row's title, description and
 * thumbnail into a cell styled from the menu design's normal-cell settings. Thumbnails live in a
 * map keyed by the row's "Id" entry; a row with no entry yet shows the placeholder bitmap. The
 * constructor starts an ImageDecoder task that loads missing thumbnails into that map on a
 * background thread and publishes progress after each one. onProgressUpdate then calls
 * notifyDataSetChanged on the UI thread, so getView rebinds cells with the new bitmaps. setContent
 * swaps the list and calls refreshThumbs, which starts a new decoder only when none is marked as
 * running; a running decoder that ends over an older list starts the next one from onPostExecute.
 */
package com.drasalix.romanblack.SkCataloguePlugin.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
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
import com.drasalix.romanblack.SkCataloguePlugin.data.DAO.ThumbnailDAO;
import com.drasalix.romanblack.SkCataloguePlugin.data.entities.content.UiAdapter;
import com.drasalix.romanblack.SkCataloguePlugin.data.entities.filter.FilterDesigner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GridAdapter extends BaseAdapter {

    private final String PLACEHOLDER = "grid_placeholder.png";
    private LayoutInflater inflater;
    private FilterDesigner.MenuDesign menuDesign;
    private boolean isInTabletMode;
    /**
     * Pixels per density-independent unit, taken from the display metrics; getView multiplies
     * design sizes and margins by it, so a width of 100 at density 2.0 becomes 200 pixels.
     */
    private float density;
    /**
     * Rows shown by the grid, each a map holding an "Id" entry plus the entries named by the
     * UiAdapter tags; setContent replaces it with a new list.
     */
    private List<Map<String, String>> content;
    private Context context;
    private UiAdapter adapter;
    /**
     * Thumbnails keyed by row id, shared with every decoder this adapter starts: decoders write it
     * on a background thread and getView reads it on the UI thread.
     */
    private Map<String, Bitmap> bitmapHolder;
    /**
     * Shown for any row whose id has no entry in bitmapHolder yet.
     */
    private Bitmap placeHolder;
    /**
     * The most recently started decoder; refreshThumbs replaces it only while no decoder is marked
     * as running.
     */
    private ImageDecoder backTask;
    private String LOG_TAG = "GRID_LOG";

    public GridAdapter(Context context, List<Map<String, String>> content, UiAdapter adapter, FilterDesigner.MenuDesign menu, boolean isInTabletMode, int order, Map<String, Bitmap> thumbnailsMap) {
        super();

        inflater = LayoutInflater.from(context);
        this.menuDesign = menu;
        this.isInTabletMode = isInTabletMode;
        this.content = content;
        this.context = context;
        this.adapter = adapter;
        this.bitmapHolder = thumbnailsMap;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;

        // The placeholder is loaded once here and reused for every row that lacks a thumbnail.
        ThumbnailDAO dao = new ThumbnailDAO(context);
        placeHolder = dao.getPlaceholder();

        // Thumbnails for the first list start loading at once, and getView shows the placeholder
        // until each one arrives.
        backTask = new ImageDecoder(context, thumbnailsMap, adapter, content);
        backTask.execute();

        System.gc();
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
        // Equal maps give equal ids, so two rows with the same keys and values share an id, and a
        // row's id changes if its map is edited.
        return content.get(position).hashCode();
    }

    /**
     * Set on the UI thread as a decoder starts and cleared from its doInBackground; refreshThumbs
     * reads it to avoid starting a second decoder while one is running.
     */
    private volatile boolean backTaskExecuting = false;

    /**
     * Loads missing thumbnails for the list it was given and asks the grid to redraw after each
     * one, so thumbnails appear one at a time.
     */
    public class ImageDecoder extends AsyncTask<Void, Void, Void> {

        private Context mContext;
        private Map<String, Bitmap> mBitmapHolder;
        private UiAdapter mAdapter;
        private List<Map<String, String>> mContent;

        public ImageDecoder(Context context, Map<String, Bitmap> bitmapHolder, UiAdapter adapter, List<Map<String, String>> content) {
            mContext = context;
            mBitmapHolder = bitmapHolder;
            mAdapter = adapter;
            mContent = content;
        }

        /**
         * A null list becomes an empty one, so doInBackground then loads nothing.
         */
        public void setContent(List<Map<String, String>> content) {
            if (content == null) {
                mContent = new ArrayList<Map<String, String>>();
            } else {
                mContent = content;
            }
        }

        @Override
        protected void onPreExecute() {
            backTaskExecuting = true;
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (mContent != null) {
                // The list size is read again on every pass, so the loop follows a list that
                // changes length while it runs.
                for (int cntr = 0; cntr < mContent.size(); cntr++) {
                    // Any exception for one row is logged and swallowed, so one bad row does not
                    // stop the rest from loading.
                    try {
                        // isExist stays false when the index has run past the end of the list,
                        // which turns this row into a no-op instead of an error.
                        boolean isExist = false;
                        try {
                            if(mContent != null)
                            {
                                @SuppressWarnings("unused")
                                Map<String, String> tmpMap = mContent.get(cntr);
                                isExist = true;
                            }
                        } catch (IndexOutOfBoundsException indexException) {
                            /*NOTE: thats ok)*/
                        }

                        try {
                            if (isExist) {
                                // Rows that already have a thumbnail are skipped, so a repeated
                                // run loads only what is missing.
                                if (!mBitmapHolder.containsKey(mContent.get(cntr).get("Id"))) {
                                    ThumbnailDAO dao = new ThumbnailDAO(mContext);
                                    Bitmap imgBitmap = dao.getThumbnail(mContent.get(cntr).get(mAdapter.thumbnailTagRes), mAdapter.thumbnailTagRes, mContent.get(cntr).get(mAdapter.thumbnailTagUrl),
                                                                        mAdapter.thumbnailTagUrl, mContent.get(cntr).get("Id"));
                                    // A null result is not stored, so the row keeps the
                                    // placeholder and the next decoder tries it again.
                                    if (imgBitmap != null) {
                                        mBitmapHolder.put(mContent.get(cntr).get("Id"), imgBitmap);
                                    }
                                    // Redraws after every attempt, even a failed one;
                                    // onProgressUpdate runs on the UI thread.
                                    publishProgress();
                                }
                            }
                        } catch (IndexOutOfBoundsException indexException) {
                            /*NOTE: that's ok)*/
                            Log.d("", "That's ok)");
                        }
                    }catch(Exception e)
                    {
                        /*NOTE: that's ok)*/
                        Log.d("", "That's ok)");
                    }
                }
            }
            backTaskExecuting = false;
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... param) {
            updateView();
        }

        /**
         * Rows set while this decoder walked the earlier list get their thumbnails from a new one.
         */
        @Override
        protected void onPostExecute(Void result) {
            // This is a reference comparison, so any list set through setContent counts as
            // changed, even one with the same rows.
            if (mContent != content) {
                // doInBackground has already cleared backTaskExecuting, so refreshThumbs starts a
                // decoder for the current list.
                refreshThumbs();
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // A recycled cell keeps whatever its previous row set, so any style that a branch below
        // leaves unset carries over from that row.
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.skolkovo_grid_item, null);
        }
        final ImageView image = (ImageView) view.findViewById(R.id.grid_item_image);
        final TextView title = (TextView) view.findViewById(R.id.grid_item_title);
        final TextView description = (TextView) view.findViewById(R.id.grid_item_description);

        // Tags the cell with its row id, the same key used for bitmapHolder.
        view.setTag(content.get(position).get("Id"));

        StateListDrawable mIcon = new StateListDrawable();
        ShapeDrawable normal = new ShapeDrawable(new RectShape());
        normal.getPaint().setColor(menuDesign.cellNormal.color);
        ShapeDrawable pressed = new ShapeDrawable(new RectShape());
        normal.getPaint().setColor(menuDesign.cellSelected.color);

        mIcon.addState(new int[] {android.R.attr.state_pressed}, pressed);
        mIcon.addState(new int[] {android.R.attr.state_selected}, pressed);
        mIcon.addState(new int[] {}, normal);

        view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.skolkovo_item_selector));

        title.setText(content.get(position).get(adapter.titleTag));
        description.setText(content.get(position).get(adapter.descriptoinTag));

        // Shows the thumbnail once the decoder has stored one for this id, and the placeholder
        // until then; a later notifyDataSetChanged rebinds the cell.
        if (bitmapHolder.containsKey(content.get(position).get("Id"))) {
            image.setImageBitmap(bitmapHolder.get(content.get(position).get("Id")));
        } else {
            image.setImageBitmap(placeHolder);
        }

        AbsListView.LayoutParams params;
        // A recycled cell keeps its layout params, while a new cell gets full width and content
        // height, which it keeps outside tablet mode.
        if (view.getLayoutParams() != null) {
            params = (AbsListView.LayoutParams) view.getLayoutParams();
        } else {
            params = new  AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
        }

        // Only tablet mode sizes the cell from the design: a width of 150 and a height of 200 at
        // density 1.5 give 225 by 300 pixels, truncated toward zero.
        if (isInTabletMode) {
            params.height = (int) (menuDesign.cellNormal.height * density);
            params.width = (int) (menuDesign.cellNormal.width * density);
        }

        view.setBackgroundColor(menuDesign.cellNormal.color);
        // setTextSize with one argument takes scaled pixels, so fontSize is used as given and is
        // not multiplied by density.
        title.setTextSize(menuDesign.cellNormal.titleDesign.fontSize);

        // Zero means the design sets no line limit, and the limit already on the view is kept.
        if (menuDesign.cellNormal.titleDesign.numberOfLines != 0) {
            title.setMaxLines(menuDesign.cellNormal.titleDesign.numberOfLines);
        }

        title.setTextColor(menuDesign.cellNormal.titleDesign.textColor);

        // Only "bold", "italic" and the empty string are matched; any other weight keeps the
        // typeface the view already had.
        if (menuDesign.cellNormal.titleDesign.fontWeight.compareTo("bold") == 0) {
            title.setTypeface(null, Typeface.BOLD);
        } else if (menuDesign.cellNormal.titleDesign.fontWeight.compareTo("italic") == 0) {
            title.setTypeface(null, Typeface.ITALIC);
        } else if (menuDesign.cellNormal.titleDesign.fontWeight.compareTo("") == 0 || menuDesign.cellNormal.titleDesign.fontWeight.length() == 0) {
            title.setTypeface(null, Typeface.NORMAL);
        }

        ((LinearLayout.LayoutParams) title.getLayoutParams()).setMargins((int) (menuDesign.cellNormal.titleDesign.marginLeft * density),
                                                                         (int) (menuDesign.cellNormal.titleDesign.marginTop * density),
                                                                         (int) (menuDesign.cellNormal.titleDesign.marginRight * density),
                                                                         (int) (menuDesign.cellNormal.titleDesign.marginBottom * density));

        // The margins just set are design values times density, truncated, so 5 at density 1.5
        // gives 7 pixels. Alignment matches only "left", "center" and "right"; any other value
        // keeps the current gravity.
        if (menuDesign.cellNormal.titleDesign.textAlignment.compareTo("left") == 0) {
            title.setGravity(Gravity.LEFT);
        } else if (menuDesign.cellNormal.titleDesign.textAlignment.compareTo("center") == 0) {
            title.setGravity(Gravity.CENTER_HORIZONTAL);
        } else if (menuDesign.cellNormal.titleDesign.textAlignment.compareTo("right") == 0) {
            title.setGravity(Gravity.RIGHT);
        }

        // The description follows the same rules as the title, using its own design entry.
        description.setTextSize(menuDesign.cellNormal.descriptionDesign.fontSize);

        if (menuDesign.cellNormal.descriptionDesign.numberOfLines != 0) {
            description.setMaxLines(menuDesign.cellNormal.descriptionDesign.numberOfLines);
        }

        description.setTextColor(menuDesign.cellNormal.descriptionDesign.textColor);
        if (menuDesign.cellNormal.descriptionDesign.fontWeight.compareTo("bold") == 0) {
            description.setTypeface(null, Typeface.BOLD);
        } else if (menuDesign.cellNormal.descriptionDesign.fontWeight.compareTo("italic") == 0) {
            description.setTypeface(null, Typeface.ITALIC);
        } else if (menuDesign.cellNormal.descriptionDesign.fontWeight.compareTo("") == 0 || menuDesign.cellNormal.descriptionDesign.fontWeight.length() == 0) {
            description.setTypeface(null, Typeface.NORMAL);
        }

        ((LinearLayout.LayoutParams) description.getLayoutParams()).setMargins((int) (menuDesign.cellNormal.descriptionDesign.marginLeft * density),
                                                                               (int) (menuDesign.cellNormal.descriptionDesign.marginTop * density),
                                                                               (int) (menuDesign.cellNormal.descriptionDesign.marginRight * density),
                                                                               (int) (menuDesign.cellNormal.descriptionDesign.marginBottom * density));

        if (menuDesign.cellNormal.descriptionDesign.textAlignment.compareTo("left") == 0) {
            description.setGravity(Gravity.LEFT);
        } else if (menuDesign.cellNormal.descriptionDesign.textAlignment.compareTo("center") == 0) {
                description.setGravity(Gravity.CENTER_HORIZONTAL);
        } else if (menuDesign.cellNormal.descriptionDesign.textAlignment.compareTo("right") == 0) {
                description.setGravity(Gravity.RIGHT);
        }

        return view;
    }

    /**
     * Starts a decoder over the current list only when none is running; otherwise the running
     * decoder's onPostExecute calls back here when it ends, if the list was replaced in the
     * meantime.
     */
    public void refreshThumbs() {
        if (!backTaskExecuting) {
            backTask = new ImageDecoder(context, bitmapHolder, adapter, content);
            backTask.execute();
        }
    }

    /**
     * Runs from onProgressUpdate on the UI thread, so visible cells are rebound and pick up newly
     * stored thumbnails.
     */
    private void updateView() {
        notifyDataSetChanged();
    }

    /**
     * Replaces the rows and reloads thumbnails for any new ids, at once or, while a decoder runs,
     * when it ends. It does not call notifyDataSetChanged itself; a redraw comes only when the
     * decoder publishes progress.
     */
    public void setContent(List<Map<String, String>> content)
    {
        this.content = content;
        refreshThumbs();
    }
}
