package com.drasalix.romanblack.ShopingCartModule.data.entities.db;

/**
 * One row of the catalogue list: either a category or a product, the other one is null.
 */
public class CategoryProductEntity {

    /**
     * The click handler tests category first. A non-null category opens a level.
     */
    public CategoryEntity category;
    public ProductEntity product;
}
