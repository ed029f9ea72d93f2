package grp.pt.database.sql;

import java.io.Serializable;

/** Stand-in: the platform's page descriptor: page number (from 1) and rows per page (0: all rows). */
public class SimplePage implements Serializable {
	private static final long serialVersionUID = 1L;
	private int pageIndex;
	private int pageSize;

	public SimplePage(int pageIndex, int pageSize) {
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public int getPageSize() {
		return pageSize;
	}
}
