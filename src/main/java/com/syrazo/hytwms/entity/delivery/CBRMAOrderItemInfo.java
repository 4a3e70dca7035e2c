/*
 * Pairs one order item SysNo with a quantity, built either empty or from both values.
 */
package com.syrazo.hytwms.entity.delivery;

public class CBRMAOrderItemInfo {
	public int OrderItemSysNo;
	public int Qty;
	
	public CBRMAOrderItemInfo() {
	}
	
	public CBRMAOrderItemInfo(int orderItemSysNo, int qty) {
		this.OrderItemSysNo = orderItemSysNo;
		this.Qty = qty;
	}
}
