package grp.budget.adjust.balance;

/**
 * Stand-in for the adjustment module's ledger handler: effective funds cancelled (action
 * BUDGET_006): takes back the detail's effective postings and posts its amount as pending again.
 */
public class PfsCancelValidDataHandle extends PfsHandleSupport {

	public PfsCancelValidDataHandle() {
		super("BUDGET_006", true, true, PENDING);
	}
}
