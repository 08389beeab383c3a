package com.drasalix.romanblack.ShopingCartModule.data.entities.db;

/**
 * An order stored in the plug-in's database.
 */
public class OrderEntity {

    /**
     * The orders row's key, matched by basket.order_id of its items.
     */
    public int id;
}
