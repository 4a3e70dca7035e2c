/*
 * Request to turn the cart cache under cacheKey into a customer's shopping cart.
 */
package com.syrazo.hytwms.service.request.cart.cache;

public class ConvertShopCartCacheToShopCartRequest {

    public int shopCartSource;

    public int customerSysNo;

    public String cacheKey;

}
