/*
 * Serializable product line on a delivery item, with the ordered Quantity, the SignQuantity and
 * local-only fields kept out of JSON.
 */
package com.syrazo.hytwms.entity.delivery;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnore;

public class LgItem implements Serializable {
	public int OrderItemSysNo;
	public int StockItemSysNo;
    public int ProductSysNo;
    public String ProductName;
    public double OriginalPrice;
    public int Quantity;
    
    /**
     * Back-reference to the owning delivery item, excluded from JSON.
     */
    @JsonIgnore
    public LgDeliveryItem deliveryItem;
    
    @JsonIgnore
    public boolean signFlag = true;
    
    /**
     * 实配数量
     */
    public int SignQuantity;

	@Override
	public String toString() {
		// Prints only the owner's SysNo; printing the whole owner would recurse, because
		// LgDeliveryItem.toString prints its Items.
		return "LgItem [OrderItemSysNo=" + OrderItemSysNo + ", ProductSysNo="
				+ ProductSysNo + ", ProductName=" + ProductName
				+ ", OriginalPrice=" + OriginalPrice + ", Quantity=" + Quantity
				+ ", deliveryItem=" + (deliveryItem == null ? null : deliveryItem.SysNo) + ", signFlag=" + signFlag
				+ ", SignQuantity=" + SignQuantity + "]";
	}
}
