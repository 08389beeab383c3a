package com.drasalix.romanblack.ShopingCartModule.data.entities.db;

/**
 * One image of a product: the full-size image for the pager and its thumbnail for the list.
 */
public class ProductImageHolder {

    public long id; // row id in the database
    /**
     * Set by replaceCatalog from the owning product before the row is inserted.
     */
    public int productId;
    public String url = "";
    public String path = ""; // downloaded full-size image file, empty until loaded
    public String thumbURL = "";
    public String thumbRes = "";
    public String thumbPath = ""; // downloaded thumbnail file, empty until loaded
}
