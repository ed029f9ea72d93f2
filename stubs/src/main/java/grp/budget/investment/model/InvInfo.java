package grp.budget.investment.model;

import java.io.Serializable;

/** Stand-in for the investment module's investment project info (the module only holds it in fields). */
public class InvInfo implements Serializable {
	private static final long serialVersionUID = 1L;
}
