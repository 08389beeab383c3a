/*
 * Shows a mixed list of categories and products: each source entry is drawn as a category row when
 * its category field is set, and as a product row otherwise. The constructor scans the list once
 * to decide whether category and product images are shown at all, and which position starts
 * highlighted. getView then reuses rows through one view holder per type and asks setImage for
 * thumbnails. setImage serves bitmaps from the inherited imageMap or queues a load. The load
 * callback registered in the constructor writes the resulting file path back into the entity and
 * the database.
 */
package com.drasalix.romanblack.ShopingCartModule.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ShopingCartModule.R;
import com.drasalix.romanblack.ShopingCartModule.data.entities.UIConfig;
import com.drasalix.romanblack.ShopingCartModule.data.entities.db.CategoryEntity;
import com.drasalix.romanblack.ShopingCartModule.data.entities.db.CategoryProductEntity;
import com.drasalix.romanblack.ShopingCartModule.data.entities.db.ProductEntity;
import com.drasalix.romanblack.ShopingCartModule.database.SqlAdapter;
import com.drasalix.romanblack.ShopingCartModule.utils.CartUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents an adapter for catalog list.
 */
public class CatalogListAdapter extends BaseImageAdapter {

    /**
     * View type ids returned by getItemViewType. They must stay below TYPE_MAX_COUNT, which
     * getViewTypeCount reports, so that the list keeps a separate pool of recycled rows for each
     * type.
     */
    private final int TYPE_CATEGORY = 0;
    private final int TYPE_PRODUCT = 1;
    private final int TYPE_MAX_COUNT = TYPE_PRODUCT + 1;
    private final int PRODUCT_QUANTITY_ONE = 1;
    /**
     * Category row height in dp, used only when category images are hidden. getView multiplies it
     * by density, so at density 2.0 the row is 100 px high.
     */
    private final int CATEGORY_HEIGHT_WITHOUT_IMAGES = 50;
    private final String TAG = "com.drasalix.romanblack.ShopingCartPlugin.adapter.CatalogListAdapter";
    private int selectedColor;
    private LayoutInflater layoutInflater;
    private List<CategoryProductEntity> source; // data source list
    private String cachePath;
    /**
     * Position drawn with selectedColor. The constructor sets it to the first entry whose id
     * equals the requested highlight; if none matches, it keeps its default of 0, the first row.
     */
    private int toHightlightIndex;
    private UIConfig uiConfig;
    private float density;
    /**
     * Drawn in a row's image view until that row's thumbnail is available.
     */
    private Bitmap placeHolder = null;
    /**
     * Both flags are decided once in the constructor and then apply to every row of their type:
     * one category with an image reference turns images on for all categories.
     */
    private boolean showCategoryImages = false;
    private boolean showProductImages = false;
    private AlertDialog.Builder builder;
    private Resources res;

    /**
     * Creates adapter instance.
     *
     * @param context parent context
     * @param source data source list
     * @param cachePath plug-in cache path
     */
    public CatalogListAdapter(Context context, final List<CategoryProductEntity> source, String cachePath, UIConfig uiConfig, int highlight, int selectedColor) {
        super(context);
        this.context = context;
        this.selectedColor = selectedColor;
        this.uiConfig = uiConfig;
        this.source = source;
        this.cachePath = cachePath;
        res = context.getResources();
        // In the load callback, uid is used as an index into source, matching setImage, which
        // passes the row position to addTask. A product stores the path on its first image and a
        // category on itself, and both are saved through SqlAdapter so that the downloaded file is
        // found again later.
        setOnLoadedListener(new onLoadedListener() {

            @Override
            public void onImageLoaded(int uid, final String downloadedImagePath) {
                if (source.get(uid).product != null) {
                    source.get(uid).product.images.get(0).thumbPath = downloadedImagePath;
                    SqlAdapter.updateProductImages(source.get(uid).product.images.get(0));
                } else {
                    source.get(uid).category.imagePath = downloadedImagePath;
                    SqlAdapter.updateCategory(source.get(uid).category);
                }
            }
        });
        placeHolder = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.sergeyb_shopingcard_no_image);
        density = context.getResources().getDisplayMetrics().density;
        layoutInflater = LayoutInflater.from(context);
        builder = new AlertDialog.Builder(context);

        // Entries are split by kind only to run the image checks below; an entry without a
        // category is treated as a product.
        ArrayList<CategoryEntity> categoryList = new ArrayList<CategoryEntity>();
        ArrayList<ProductEntity> productList = new ArrayList<ProductEntity>();

        for (CategoryProductEntity entity : source) {
            if (entity.category != null) {
                categoryList.add(entity.category);
            } else {
                productList.add(entity.product);
            }
        }
        for (CategoryEntity category : categoryList) {
            // A non-empty resource name or URL counts as an image; a null or empty string does
            // not.
            if ((category.imageRes != null && category.imageRes.length() != 0) || (category.imageURL != null && category.imageURL.length() != 0)) {
                showCategoryImages = true;
                break;
            }
        }
        for (ProductEntity product : productList) {
            // A product whose first image cannot be read, for example one with an empty image
            // list, throws here and is skipped instead of ending the scan.
            try {
                if (((product.images.get(0).thumbRes != null && product.images.get(0).thumbRes.length() != 0) || (product.images.get(0).thumbURL != null && product.images.get(0).thumbURL.length() != 0))) {
                    showProductImages = true;
                    break;
                }
            } catch (Exception e) {
                Log.d("", "");
            }
        }

        // Category ids and product ids are compared with the same highlight value, so the first
        // entry of either kind that has that id wins.
        for (int i = 0; i < source.size(); i++) {
            if (source.get(i).category != null) {
                if (source.get(i).category.id == highlight) {
                    toHightlightIndex = i;
                    break;
                }
            } else if (source.get(i).product.id == highlight) {
                toHightlightIndex = i;
                break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the entry has a category, so a position keeps the same
        // type as long as the source list is unchanged.
        return source.get(position).category != null ? TYPE_CATEGORY : TYPE_PRODUCT;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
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
        // The id comes from the entry's hashCode, not from its position.
        return source.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout categoryRoot = null;
        TextView categoryName = null;
        ImageView categoryImage = null;
        LinearLayout categorySeparator = null;

        TextView productName = null;
        TextView productDescription = null;
        ImageView productImage = null;
        LinearLayout productSeparator = null;
        int type = getItemViewType(position);

        View row = convertView;
        // A new row is inflated for its type and its child views are stored in a holder set as the
        // row's tag. A recycled row comes from the same type's pool, so its tag holds the holder
        // class for that type.
        if (row == null) {
            switch (type) {
                case TYPE_CATEGORY:
                    row = layoutInflater.inflate(R.layout.shopingcard_catalog_list_category_item, null);

                    categoryRoot = (LinearLayout) row.findViewById(R.id.category_product_item_root);
                    categoryName = (TextView) row.findViewById(R.id.category_product_item_text);
                    categoryImage = (ImageView) row.findViewById(R.id.category_product_item_image);
                    categorySeparator = (LinearLayout) row.findViewById(R.id.category_product_separator);

                    row.setTag(new ViewHolderCategory(categoryRoot, categoryName, categoryImage,
                            categorySeparator));
                    break;
                case TYPE_PRODUCT:
                    row = layoutInflater.inflate(R.layout.shopingcard_catalog_list_product_item, null);

                    productName = (TextView) row.findViewById(R.id.itemslist_item_name);
                    productDescription = (TextView) row.findViewById(R.id.itemslist_item_description);
                    productImage = (ImageView) row.findViewById(R.id.itemslist_item_image);
                    productSeparator = (LinearLayout) row.findViewById(R.id.itemlist_item_divider);

                    row.setTag(new ViewHolderProduct(productName, productDescription,
                            productImage, productSeparator));
                    break;
                default:
                    break;
            }
        } else {
            switch (type) {
                case TYPE_CATEGORY:
                    ViewHolderCategory holder = (ViewHolderCategory) row.getTag();

                    categoryRoot = holder.root;
                    categoryName = holder.name;
                    categoryImage = holder.image;
                    categorySeparator = holder.separator;
                    break;
                case TYPE_PRODUCT:
                    ViewHolderProduct holderProduct = (ViewHolderProduct) row.getTag();

                    productName = holderProduct.name;
                    productDescription = holderProduct.description;
                    productImage = holderProduct.image;
                    productSeparator = holderProduct.separator;
                    break;
                default:
                    break;
            }
        }

        switch (type) {
            case TYPE_CATEGORY:
                if (!showCategoryImages) {
                    // Rows are shrunk to 50 dp only when images are off. Because the flag never
                    // changes after construction, recycled rows keep a consistent height.
                    categoryRoot.getLayoutParams().height = (int) (CATEGORY_HEIGHT_WITHOUT_IMAGES * density);
                }

                categoryName.setText(source.get(position).category.name);
                categoryName.setTextColor(uiConfig.colorSkin.color4);
                if (!showCategoryImages) {
                    categoryImage.setVisibility(View.GONE);
                } else {
                    // setImage shows the cached bitmap, or shows the placeholder and queues a
                    // load.
                    setImage(categoryImage, position);
                }

                // The divider is 1 dp tall, truncated to whole pixels: 1 px at density 1.5 and 3
                // px at density 3.0.
                categorySeparator.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (1 * density)));

                // The divider colour follows the skin background. When backColorToFontColor picks
                // black text for color1, the white-schema divider is used; otherwise the
                // dark-schema one is. A gradient of two equal colours paints a solid fill.
                if (CartUtils.backColorToFontColor(uiConfig.colorSkin.color1) == Color.BLACK) {
                    int[] colors = {context.getResources().getColor(R.color.white_schema_divider), context.getResources().getColor(R.color.white_schema_divider)};
                    categorySeparator.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors));
                } else {
                    int[] colors = {context.getResources().getColor(R.color.dark_schema_divider), context.getResources().getColor(R.color.dark_schema_divider)};
                    categorySeparator.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors));
                }
                break;
            case TYPE_PRODUCT:
                if (!showProductImages) {
                    productImage.setVisibility(View.GONE);
                } else {
                    setImage(productImage, position);
                }

                productName.setTextColor(uiConfig.colorSkin.color3);
                productDescription.setTextColor(uiConfig.colorSkin.color3);

                productName.setText(source.get(position).product.name);
                productDescription.setText(source.get(position).product.description);

                productSeparator.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (1 * density)));
                // Same divider rule as for category rows.
                if (CartUtils.backColorToFontColor(uiConfig.colorSkin.color1) == Color.BLACK) {
                    int[] colors = {context.getResources().getColor(R.color.white_schema_divider), context.getResources().getColor(R.color.white_schema_divider)};
                    productSeparator.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors));
                } else {
                    int[] colors = {context.getResources().getColor(R.color.dark_schema_divider), context.getResources().getColor(R.color.dark_schema_divider)};
                    productSeparator.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors));
                }
                break;
        }

        // Both branches set the background because a recycled row may still carry the highlight
        // from the position it showed before.
        if (position == toHightlightIndex) {
            row.setBackgroundColor(selectedColor);
        } else {
            row.setBackgroundColor(Color.TRANSPARENT);
        }
        return row;
    }

    /**
     * Returns index to hightlight.
     *
     * @return index to hightlight
     */
    public int getToHightlightIndex() {
        return toHightlightIndex;
    }

    /**
     * Sets index to hightlight.
     *
     * @param toHightlightIndex index to hightlight
     */
    public void setToHightlightIndex(int toHightlightIndex) {
        this.toHightlightIndex = toHightlightIndex;
    }

    /**
     * Sets image to displayed item.
     *
     * @param imageHolder - image container
     * @param position - item position
     */
    private void setImage(ImageView imageHolder, int position) {
        // A missing entry, or a bitmap only 1 px high, is treated as not loaded yet.
        Bitmap btm = imageMap.get(position);
        if (btm == null || btm.getHeight() == 1) {
            imageHolder.setImageBitmap(placeHolder);
            CategoryProductEntity entity = source.get(position);
            // The load request carries the entry's name, bundled resource name, cached path and
            // URL. A product without images passes empty strings for all three image sources.
            if (entity.category != null) {
                addTask(imageHolder, position, entity.category.name, entity.category.imageRes, entity.category.imagePath, entity.category.imageURL, -1, -1);
            } else {
                if (entity.product.images.size() > 0) {
                    addTask(imageHolder, position, entity.product.name, entity.product.images.get(0).thumbRes,
                            entity.product.images.get(0).thumbPath, entity.product.images.get(0).thumbURL, -1, -1);
                } else {
                    addTask(imageHolder, position, entity.product.name, "", "", "", -1, -1);
                }
            }
        } else {
            imageHolder.setImageBitmap(btm);
        }
    }

    /**
     * This class holds representation information for products.
     */
    private class ViewHolderProduct {

        private TextView name;
        private TextView description;
        private ImageView image;
        private LinearLayout separator;

        public ViewHolderProduct(TextView name, TextView description, ImageView image, LinearLayout separator) {
            this.name = name;
            this.description = description;
            this.image = image;
            this.separator = separator;
        }
    }

    /**
     * This class holds representation information for categories.
     */
    private class ViewHolderCategory {

        private LinearLayout root;
        private TextView name;
        private ImageView image;
        private LinearLayout separator;

        public ViewHolderCategory(LinearLayout root, TextView name, ImageView image, LinearLayout separator) {
            this.root = root;
            this.name = name;
            this.image = image;
            this.separator = separator;
        }
    }
}
