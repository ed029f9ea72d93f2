package grp.budget.adjust.balance;

/**
 * Stand-in for the adjustment module's ledger handler: fund input (action BUDGET_001): replaces the
 * detail's earlier postings by its amount in the pending (*_amounting) field of its business type.
 */
public class PfsInputHandle extends PfsHandleSupport {

	public PfsInputHandle() {
		super("BUDGET_001", true, true, PENDING);
	}
}
