package com.syrazo.hytwms.beans;

/**
 * Page index starts at 1; the default size matches PageInfo.DEFAULT_PAGE_SIZE.
 */
public class PageFilter {
	public int pageSize = 20;
	public int currentPageIndex = 1;
}
