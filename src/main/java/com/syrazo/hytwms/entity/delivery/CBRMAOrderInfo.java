/*
 * Pairs an order SysNo with the list of its order items and their quantities.
 */
package com.syrazo.hytwms.entity.delivery;

import java.util.List;

public class CBRMAOrderInfo {
	public int OrderSysNo;
	public List<CBRMAOrderItemInfo> lstRMAOrderItemInfo;
}
