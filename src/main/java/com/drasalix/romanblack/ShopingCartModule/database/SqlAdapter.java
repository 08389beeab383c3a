/*
 * Wraps one static SQLiteDatabase that every method shares. init opens it, replaceCatalog swaps
 * the three catalogue tables in a single transaction, the select methods turn rows back into
 * entity objects, and the two update methods rewrite one category or image row by id. Categories
 * and products keep the ids from the widget's data, while image rows get their ids from the
 * database; replaceCatalog copies each id back into its ProductImageHolder so that
 * updateProductImages can find the row later. The orders and basket tables are only read here, and
 * replacing the catalogue leaves them untouched.
 */
package com.drasalix.romanblack.ShopingCartModule.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drasalix.romanblack.ShopingCartModule.data.entities.db.BasketEntity;
import com.drasalix.romanblack.ShopingCartModule.data.entities.db.CategoryEntity;
import com.drasalix.romanblack.ShopingCartModule.data.entities.db.CategoryProductEntity;
import com.drasalix.romanblack.ShopingCartModule.data.entities.db.OrderEntity;
import com.drasalix.romanblack.ShopingCartModule.data.entities.db.ProductEntity;
import com.drasalix.romanblack.ShopingCartModule.data.entities.db.ProductImageHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The plug-in's SQLite database: the catalogue loaded from the widget's data, and the stored
 * orders with their items. init must be called before any other method.
 */
public class SqlAdapter {

    public static final String DATABASE_NAME = "shopingcart.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * Set only by init; any other method called before init fails on a null db.
     */
    private static SQLiteDatabase db;

    /**
     * Opens the database, creating its tables the first time.
     */
    public static void init(Context context) {
        // The application context keeps the helper from holding on to an activity; calling init
        // again replaces db with a new connection.
        db = new SQLiteOpenHelper(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION) {

            @Override
            public void onCreate(SQLiteDatabase database) {
                // onCreate runs only when the database file does not exist yet, so every table is
                // created together in one pass.
                database.execSQL("CREATE TABLE category (id INTEGER PRIMARY KEY, parent_id INTEGER, name TEXT, "
                        + "image_res TEXT, image_url TEXT, image_path TEXT)");
                database.execSQL("CREATE TABLE product (id INTEGER PRIMARY KEY, category_id INTEGER, name TEXT, "
                        + "description TEXT, price REAL)");
                // With AUTOINCREMENT, ids are never reused, so image rows inserted after a
                // catalogue replacement never take an id that an earlier, deleted image had.
                database.execSQL("CREATE TABLE product_image (id INTEGER PRIMARY KEY AUTOINCREMENT, product_id INTEGER, "
                        + "url TEXT, path TEXT, thumb_url TEXT, thumb_res TEXT, thumb_path TEXT)");
                database.execSQL("CREATE TABLE orders (id INTEGER PRIMARY KEY)");
                // basket has no key; its items link to orders by order_id and keep their insertion
                // order in rowid.
                database.execSQL("CREATE TABLE basket (order_id INTEGER, product_name TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    /**
     * Replaces the stored catalogue with these categories and products; stored orders stay.
     */
    public static void replaceCatalog(List<CategoryEntity> categories, List<ProductEntity> products) {
        // All deletes and inserts succeed together or none of them take effect.
        db.beginTransaction();
        try {
            db.delete("category", null, null);
            db.delete("product", null, null);
            db.delete("product_image", null, null);
            for (CategoryEntity category : categories) {
                // insertOrThrow throws on a duplicate id; the transaction is then never marked
                // successful, endTransaction rolls back, and the old catalogue remains while the
                // exception reaches the caller.
                db.insertOrThrow("category", null, categoryValues(category));
            }
            for (ProductEntity product : products) {
                ContentValues values = new ContentValues();
                values.put("id", product.id);
                values.put("category_id", product.categoryId);
                values.put("name", product.name);
                values.put("description", product.description);
                values.put("price", product.price);
                db.insertOrThrow("product", null, values);
                for (ProductImageHolder image : product.images) {
                    // Writes productId and the new row id into the caller's holder objects, so
                    // later updates can target this row.
                    image.productId = product.id;
                    image.id = db.insertOrThrow("product_image", null, imageValues(image));
                }
            }
            // Reached only when every insert has succeeded; without it endTransaction discards the
            // work.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The sub-categories and then the products of one category (0 for the root level).
     */
    public static List<CategoryProductEntity> selectCategoryProducts(int categoryId) {
        List<CategoryProductEntity> result = new ArrayList<CategoryProductEntity>();
        // The same argument filters both queries, e.g. 0 selects root categories and root
        // products.
        String[] args = {String.valueOf(categoryId)};
        Cursor c = db.rawQuery("SELECT id, parent_id, name, image_res, image_url, image_path FROM category "
                + "WHERE parent_id = ? ORDER BY id", args);
        while (c.moveToNext()) {
            CategoryProductEntity entity = new CategoryProductEntity();
            entity.category = new CategoryEntity();
            entity.category.id = c.getInt(0);
            entity.category.parentId = c.getInt(1);
            entity.category.name = c.getString(2);
            entity.category.imageRes = c.getString(3);
            entity.category.imageURL = c.getString(4);
            entity.category.imagePath = c.getString(5);
            result.add(entity);
        }
        c.close();
        c = db.rawQuery("SELECT id, category_id, name, description, price FROM product WHERE category_id = ? ORDER BY id", args);
        while (c.moveToNext()) {
            CategoryProductEntity entity = new CategoryProductEntity();
            entity.product = new ProductEntity();
            entity.product.id = c.getInt(0);
            entity.product.categoryId = c.getInt(1);
            entity.product.name = c.getString(2);
            entity.product.description = c.getString(3);
            entity.product.price = c.getFloat(4);
            // Costs one more query per product, e.g. a level with 20 products runs 22 queries in
            // all.
            entity.product.images = selectProductImages(entity.product.id);
            result.add(entity);
        }
        c.close();
        return result;
    }

    private static List<ProductImageHolder> selectProductImages(int productId) {
        List<ProductImageHolder> result = new ArrayList<ProductImageHolder>();
        Cursor c = db.rawQuery("SELECT id, product_id, url, path, thumb_url, thumb_res, thumb_path FROM product_image "
                + "WHERE product_id = ? ORDER BY id", new String[]{String.valueOf(productId)});
        while (c.moveToNext()) {
            ProductImageHolder image = new ProductImageHolder();
            image.id = c.getLong(0);
            image.productId = c.getInt(1);
            image.url = c.getString(2);
            image.path = c.getString(3);
            image.thumbURL = c.getString(4);
            image.thumbRes = c.getString(5);
            image.thumbPath = c.getString(6);
            result.add(image);
        }
        c.close();
        return result;
    }

    public static List<OrderEntity> selectOrders() {
        List<OrderEntity> result = new ArrayList<OrderEntity>();
        // Only the ids are read; the items of each order come from selectBasket.
        Cursor c = db.rawQuery("SELECT id FROM orders ORDER BY id", null);
        while (c.moveToNext()) {
            OrderEntity order = new OrderEntity();
            order.id = c.getInt(0);
            result.add(order);
        }
        c.close();
        return result;
    }

    /**
     * The items of one order, in the order they were stored.
     */
    public static List<BasketEntity> selectBasket(int orderId) {
        List<BasketEntity> result = new ArrayList<BasketEntity>();
        // rowid follows insertion order, because basket declares no key of its own.
        Cursor c = db.rawQuery("SELECT product_name FROM basket WHERE order_id = ? ORDER BY rowid",
                new String[]{String.valueOf(orderId)});
        while (c.moveToNext()) {
            BasketEntity item = new BasketEntity();
            item.productName = c.getString(0);
            result.add(item);
        }
        c.close();
        return result;
    }

    public static void updateProductImages(ProductImageHolder image) {
        // imageValues has no id, so the row keeps its id; if no row has this id, nothing changes.
        db.update("product_image", imageValues(image), "id = ?", new String[]{String.valueOf(image.id)});
    }

    public static void updateCategory(CategoryEntity category) {
        // Rewrites every column, including id with the same value; if no row matches, nothing
        // changes.
        db.update("category", categoryValues(category), "id = ?", new String[]{String.valueOf(category.id)});
    }

    private static ContentValues categoryValues(CategoryEntity category) {
        ContentValues values = new ContentValues();
        // The id from the widget's data is stored as the key, so parent_id links between
        // categories keep working.
        values.put("id", category.id);
        values.put("parent_id", category.parentId);
        values.put("name", category.name);
        values.put("image_res", category.imageRes);
        values.put("image_url", category.imageURL);
        values.put("image_path", category.imagePath);
        return values;
    }

    /**
     * No id here, so an insert gets a fresh AUTOINCREMENT id and an update keeps the existing one.
     */
    private static ContentValues imageValues(ProductImageHolder image) {
        ContentValues values = new ContentValues();
        values.put("product_id", image.productId);
        values.put("url", image.url);
        values.put("path", image.path);
        values.put("thumb_url", image.thumbURL);
        values.put("thumb_res", image.thumbRes);
        values.put("thumb_path", image.thumbPath);
        return values;
    }
}
