package grp.budget.adjust.balance;

import java.util.Collections;

/**
 * Stand-in for the adjustment module's ledger handler: funds issued as quota (action BUDGET_002):
 * adds the detail's amount to quota_amount, keeping its earlier postings.
 */
public class PfsToQuotaHandle extends PfsHandleSupport {

	public PfsToQuotaHandle() {
		super("BUDGET_002", true, false, Collections.singletonMap(0L, "quota_amount"));
	}
}
