/*
 * Adds a balance type id to the fund grid columns inherited from PsList, stored and returned as
 * given.
 */
package grp.budget.ps.model;

/**
 * Fund balance view row (VW_GFM_PS_PFS_BALANCE).
 */
public class VwPsPfsBalance extends PsList {

	private static final long serialVersionUID = 1L;

	private long balance_type_id;

	public long getBalance_type_id() {
		return balance_type_id;
	}

	public void setBalance_type_id(long balance_type_id) {
		this.balance_type_id = balance_type_id;
	}
}
