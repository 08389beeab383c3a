package com.drasalix.romanblack.ShopingCartModule.data.entities.db;

/**
 * One item of a stored order.
 */
public class BasketEntity {

    /**
     * Set by selectBasket from the basket row's product_name.
     */
    public String productName = "";
}
