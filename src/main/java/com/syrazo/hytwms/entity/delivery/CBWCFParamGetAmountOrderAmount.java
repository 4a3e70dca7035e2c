/*
 * Holds a returned amount as a BigDecimal and nests a product and quantity pair whose lower-case
 * fields map to capitalized JSON names.
 */
package com.syrazo.hytwms.entity.delivery;

import java.math.BigDecimal;

import org.codehaus.jackson.annotate.JsonProperty;

public class CBWCFParamGetAmountOrderAmount {
    public BigDecimal ReturnAmount;
    
    @Override
	public String toString() {
		return "RecalculatePrice [ReturnAmount=" + ReturnAmount + "]";
	}
	public static class ParamGetAmountProduct {
    	@JsonProperty("ProductSysNo")
    	public int productSysNo;
    	@JsonProperty("SignQty")
    	public int signQty;
    	
		@Override
		public String toString() {
			return "ParamGetAmountProduct [productSysNo=" + productSysNo
					+ ", signQty=" + signQty + "]";
		}
    }
}
