/*
 * Keeps one process-wide cart in static state: the current customer and a list of CartItem
 * entries, with each product stored at most once by SysNo. Callers add products, set quantities by
 * product SysNo, toggle selection on the items and read copies of the list. reset clears both the
 * customer and the items.
 */
package com.syrazo.hytwms.entity.comm;

import com.syrazo.hytwms.entity.customer.Customer;
import com.syrazo.hytwms.entity.order.Product;

import java.util.ArrayList;
import java.util.List;

public final class ShoppingCart {
	private ShoppingCart() {
	}

	private static Customer customer;
	private final static List<CartItem> cartItems = new ArrayList<CartItem>();
	
	public static Customer getCustomer() {
		return customer;
	}
	
	/**
	 * Returns 0 when no customer has been set.
	 */
	public static int getCustomerSysNo() {
		return customer == null ? 0 : customer.SysNo;
	}
	
	public static void setCustomer(Customer customer) {
		ShoppingCart.customer = customer;
	}

	public static List<CartItem> getCartitems() {
		// Returns a new list, so callers can't add or remove entries; the CartItem objects are
		// shared, so edits to them show in the cart.
		return new ArrayList<CartItem>(cartItems);
	}
	
	public static List<CartItem> getSelecteditems() {
		List<CartItem> results = new ArrayList<CartItem>();
		for (CartItem item : cartItems)
			if (item.selected)
				results.add(item);
		
		return results;
	}

	/**
	 * True when no item is selected, not only when the list is empty: a cart with two deselected
	 * items still counts as empty.
	 */
	public static boolean isEmpty() {
		boolean empty = true;
		for (CartItem item : cartItems)
			if (item.selected) {
				empty = false;
				break;
			}
		
		return empty;
	}

	public static void addCartItem(Product product) {
		// Null products are ignored. A product whose SysNo is already present is not added again,
		// and its existing quantity is kept.
		if (product != null && !isCartExists(product))
			cartItems.add(new CartItem(product));
	}

	private static boolean isCartExists(Product product) {
		boolean exsits = false;
		for (CartItem cartItem : cartItems) {
			if (cartItem.product.SysNo == product.SysNo) {
				exsits = true;
				break;
			}
		}

		return exsits;
	}
	
	/**
	 * Updates every item with a matching SysNo; since addCartItem refuses duplicates there is at
	 * most one. The quantity has no range check.
	 */
	public static void setCartItemQuantity(int productSysNo, int quantity) {
		for (CartItem cartItem : cartItems) {
			if (cartItem.product.SysNo == productSysNo) {
				cartItem.quantity = quantity;
			}
		}
	}

	public static void removeCartItem(int productSysNo) {
		for (CartItem cartItem : cartItems) {
			if (cartItem.product.SysNo == productSysNo) {
				// Breaking right after remove stops the for-each before its iterator runs on the
				// changed list, which would throw ConcurrentModificationException.
				cartItems.remove(cartItem);
				break;
			}
		}
	}
	
	public static void reset() {
		customer = null;
		cartItems.clear();
	}
}
