/*
 * Paging request: size defaults to PageInfo's, index starts at page 1.
 */
package com.syrazo.hytwms.beans;

public class PageFilter {
	public int pageSize = PageInfo.DEFAULT_PAGE_SIZE;
	public int currentPageIndex = 1;
}
