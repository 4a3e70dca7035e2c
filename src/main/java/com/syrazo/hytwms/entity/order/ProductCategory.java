/*
 * Forms a category tree in which each node's itemList holds its child categories; JsonProperty
 * maps the capitalized JSON keys onto the lowercase fields.
 */
package com.syrazo.hytwms.entity.order;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 产品类别对象
 * 描述：用来描述系统产品类别的属性信息。
 */
public class ProductCategory {
	@JsonProperty("SysNo") 
	public int sysNo;
	
	@JsonProperty("ParentSysNo") 
	public int parentSysNo;
	
	@JsonProperty("CategoryName") 
	public String categoryName;

	@JsonProperty("ItemList") 
	public List<ProductCategory> itemList;
	
	@Override
	public String toString() {
		// Recurses through itemList, so a deep tree gives a long string.
		return "ProductCategory [sysNo=" + sysNo + ", parentSysNo=" + parentSysNo + ", categoryName=" + categoryName + ", itemList=" + itemList + "]";
	}
	
}
