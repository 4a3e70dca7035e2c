/*
 * Holds one product in the cart, with a quantity starting at 1 and selected by default.
 */
package com.syrazo.hytwms.entity.comm;

import com.syrazo.hytwms.entity.order.Product;

public class CartItem {
	public Product product;
	public int quantity = 1;
	public boolean selected = true;

	public CartItem() {
	}

	public CartItem(Product product) {
		this.product = product;
	}
}
