package com.drasalix.romanblack.ShopingCartModule.data.entities.db;

import java.util.ArrayList;
import java.util.List;

/**
 * A catalogue product with its images. Products of the root level have categoryId 0.
 */
public class ProductEntity {

    public int id;
    public int categoryId;
    public String name = "";
    public String description = "";
    /**
     * Stored as REAL and shown with two decimals, e.g. 19.9 as "19.90".
     */
    public float price;
    public List<ProductImageHolder> images = new ArrayList<ProductImageHolder>();
}
