package grp.budget.adjust.balance;

import java.util.Collections;

/**
 * Stand-in for the adjustment module's ledger handler: stock plan written back (action BUDGET_005):
 * takes back the detail's earlier postings and posts its stock plan amount (business type 10212).
 */
public class StockBackHandle extends PfsHandleSupport {

	public StockBackHandle() {
		super("BUDGET_005", true, true, Collections.singletonMap(Long.valueOf(10212L), "stock_plan_amount"));
	}
}
