/*
 * Request to add a list of product numbers to the cart cache identified by cacheKey.
 */
package com.syrazo.hytwms.service.request.cart.cache;

import java.util.List;

public class AddProductsToShopCartCacheRequest {

    public int shopCartSource;

    public List<Integer> products;

    public String cacheKey;

    public boolean isReturn;

}
