package grp.budget.framework.model;

import grp.pt.bill.Paging;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the platform's page of query results: the rows of one page and the number of pages
 * of the whole result (from the paging when it counted the rows, else one page for any rows). The
 * paging itself is not kept, so the page travels without it.
 */
public class PsPageData<T> implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<T> pageData;
	private int pageCount;

	@SuppressWarnings("unchecked")
	public PsPageData(List pageData, Paging paging) {
		this.pageData = pageData == null ? new ArrayList<T>() : (List<T>) pageData;
		if (paging != null && paging.isLoadDataCount()) {
			this.pageCount = paging.getPageCount();
		} else {
			this.pageCount = this.pageData.isEmpty() ? 0 : 1;
		}
	}

	public List<T> getPageData() {
		return pageData;
	}

	public int getPageCount() {
		return pageCount;
	}
}
