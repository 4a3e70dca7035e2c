/*
 * Shopping-cart query carrying item numbers, customer, area, delivery type and promotion or coupon
 * codes.
 */
package com.syrazo.hytwms.service.request.cart;

public class GetShoppingCartRequest {

    public int[] sysNo;
    public int customerSysNo;
    public int areaSysNo;
    public boolean isChecked;
    public int deliveryTypeSysNo;
    
    public String promotionCode;
    public String couponCode;
    
    
}
