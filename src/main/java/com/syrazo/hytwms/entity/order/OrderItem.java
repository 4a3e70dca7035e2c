/*
 * Holds one order line. Amounts default to zero and the sales type defaults to 10, so a new
 * instance has no null amounts.
 */
package com.syrazo.hytwms.entity.order;

import java.math.BigDecimal;

public class OrderItem {
	
	public BigDecimal OriginalPrice = BigDecimal.ZERO;
	
	public BigDecimal RealSalesAmount = BigDecimal.ZERO;
	
	public int Quantity;
	
	public String ProductName;
	
	public int RealStockOutQuantity = 0;
	
	public int ProductSalesType = 10;
	
	public int ProductSysNo;
	
	public int ProductSalesTypeSysNo = 0;
	
}
