package com.drasalix.romanblack.ShopingCartModule.data.entities.db;

/**
 * A catalogue category. Root categories have parentId 0.
 */
public class CategoryEntity {

    public int id;
    /**
     * 0 puts the category on the root level. parseData reads it from parentid.
     */
    public int parentId;
    public String name = "";
    public String imageRes = "";
    public String imageURL = "";
    public String imagePath = ""; // downloaded image file, empty until loaded
}
