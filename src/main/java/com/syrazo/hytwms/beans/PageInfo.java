/*
 * One page of server rows plus totals, from which the page count and the existence of earlier or
 * later pages are derived.
 */
package com.syrazo.hytwms.beans;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties("PageFilter")
public class PageInfo<T> {
	public static final int DEFAULT_PAGE_SIZE = 20;
	public int CurrentPage;
	public int PageSize = DEFAULT_PAGE_SIZE;
	public List<T> Rows;
	public int TotalRows;

	public int getTotalPages() {
		// Ceiling division: 45 rows at size 20 gives 2 plus 1, so 3 pages; a PageSize of 0 throws.
		int pages = TotalRows / PageSize;
		pages += (TotalRows % PageSize == 0 ? 0 : 1);
		return pages;
	}

	public boolean isPrevPage() {
		return this.CurrentPage > 1;
	}

	public boolean isNextPage() {
		return this.CurrentPage < getTotalPages();
	}

}
