package grp.budget.investment.model;

import java.io.Serializable;

/** Stand-in for the investment module's investment contract (the module only holds it in fields). */
public class InvContract implements Serializable {
	private static final long serialVersionUID = 1L;
}
