/*
 * Paged product query filtered by category, keyword and customer.
 */
package com.syrazo.hytwms.service.request.cart;

import com.syrazo.hytwms.beans.PageFilter;

public class GetProductListRequest extends PageFilter{
	public int categorySysNo;
	public String keyword;
	public int customerSysNo;
}
