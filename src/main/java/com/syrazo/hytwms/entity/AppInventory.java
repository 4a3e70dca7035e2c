/*
 * Holds one product's stock tally, where on-hand equals lent minus sold minus returned.
 */
package com.syrazo.hytwms.entity;

public class AppInventory {
	public int ProductSysNo;
	public String ProductName;
	public int LendQuantity;
	public int SaleQuantity;
	public int ReturnQuantity;
	
	public int getInventoryQuantity() {
		return LendQuantity - SaleQuantity - ReturnQuantity;
	}
}
