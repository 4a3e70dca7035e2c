/*
 * Plain holder for one delivery option read from JSON.
 */
package com.syrazo.hytwms.entity.order;

/**
 * 配送方式
 */
public class LgDeliveryType {
	public int SysNo;
	public int ParentSysNo;
	public String DeliveryTypeName;
	public boolean OptGroup;
	public int DisplayOrder;
}
