package grp.budget.adjust.balance;

import java.util.Collections;

/**
 * Stand-in for the adjustment module's ledger handler: stock plan sent back (action BUDGET_005):
 * takes back the detail's postings and posts nothing.
 */
public class StockBackHandle extends PfsHandleSupport {

	public StockBackHandle() {
		super("BUDGET_005", false, true, Collections.<Long, String> emptyMap());
	}
}
