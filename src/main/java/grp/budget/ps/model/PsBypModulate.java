package grp.budget.ps.model;

/**
 * Adjustment row of a byp plan: the difference between the new and the old plan, with
 * modulate_flag 0 for an increase and 1 for a decrease.
 */
public class PsBypModulate extends PsByp {

	private static final long serialVersionUID = 1L;

	private long inv_balance_id;

	public long getInv_balance_id() {
		return inv_balance_id;
	}

	public void setInv_balance_id(long inv_balance_id) {
		this.inv_balance_id = inv_balance_id;
	}
}
