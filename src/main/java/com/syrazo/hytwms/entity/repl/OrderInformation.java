/*
 * Product line sent in a settlement, with JSON names in PascalCase.
 */
package com.syrazo.hytwms.entity.repl;

import org.codehaus.jackson.annotate.JsonProperty;

public class OrderInformation{
	@JsonProperty("ProductSysNo")
	public int productSysNo;
	@JsonProperty("ProductName")
	public String productName;
	@JsonProperty("ProductOrderNumber")
	public int productOrderNumber;
}
