/*
 * Pairs an invoice type id with its name; toString returns the name, so string conversion shows
 * it.
 */
package com.syrazo.hytwms.entity.order;

/**
 * 发票类型
 * 
 */
public class FnInvoiceType {
	/** 单位Sysno */
	public int SysNo;
	/** 单位名称 */
	public String Name;

	public FnInvoiceType() {
		this(0, null);
	}

	public FnInvoiceType(int sysNo, String name) {
		SysNo = sysNo;
		Name = name;
	}

	@Override
	public String toString() {
		return Name;
	}
}
