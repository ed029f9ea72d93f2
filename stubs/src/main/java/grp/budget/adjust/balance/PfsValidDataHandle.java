package grp.budget.adjust.balance;

/**
 * Stand-in for the adjustment module's ledger handler: funds take effect (action BUDGET_003):
 * replaces the detail's pending postings by its amount in the effective field of its business type.
 */
public class PfsValidDataHandle extends PfsHandleSupport {

	public PfsValidDataHandle() {
		super("BUDGET_003", true, true, EFFECTIVE);
	}
}
