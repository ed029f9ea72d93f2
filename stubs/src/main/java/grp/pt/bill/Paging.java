package grp.pt.bill;

import java.io.Serializable;

/**
 * Stand-in: paging of a query. nowPage = page number (from 1), nowPageNo = rows per page (0: all
 * rows). With loadDataCount the query also counts all matching rows into dataCount.
 */
public class Paging implements Serializable {
	private static final long serialVersionUID = 1L;
	private int nowPage = 1;
	private int nowPageNo;
	private boolean loadDataCount;
	private int dataCount;

	public int getNowPage() {
		return nowPage;
	}

	public void setNowPage(int nowPage) {
		this.nowPage = nowPage;
	}

	public int getNowPageNo() {
		return nowPageNo;
	}

	public void setNowPageNo(int nowPageNo) {
		this.nowPageNo = nowPageNo;
	}

	public boolean isLoadDataCount() {
		return loadDataCount;
	}

	public void setLoadDataCount(boolean loadDataCount) {
		this.loadDataCount = loadDataCount;
	}

	public int getDataCount() {
		return dataCount;
	}

	public void setDataCount(int dataCount) {
		this.dataCount = dataCount;
	}

	/** Number of pages for dataCount rows (1 when not paged and there are rows). */
	public int getPageCount() {
		if (nowPageNo <= 0) {
			return dataCount > 0 ? 1 : 0;
		}
		return (dataCount + nowPageNo - 1) / nowPageNo;
	}
}
