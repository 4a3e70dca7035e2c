/*
 * Request to read the cart cache stored under cacheKey.
 */
package com.syrazo.hytwms.service.request.cart.cache;

public class GetShoppingCartCacheRequest {

    public String cacheKey;

}
