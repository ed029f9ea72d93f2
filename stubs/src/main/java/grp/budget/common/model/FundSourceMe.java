package grp.budget.common.model;

import grp.pt.common.model.ElementDTO;

/**
 * Stand-in for the budget module's fund-source element value: an element value (FUNDSOURCE) with
 * the name of the amount field it stands for (pfs_ename).
 */
public class FundSourceMe extends ElementDTO {
	private static final long serialVersionUID = 1L;

	private String pfs_ename;

	public String getPfs_ename() {
		return pfs_ename;
	}

	public void setPfs_ename(String pfs_ename) {
		this.pfs_ename = pfs_ename;
	}
}
