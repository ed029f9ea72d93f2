package grp.budget.investment.model;

import java.io.Serializable;

/** Stand-in for the investment module's investment contract payment detail (the module only holds it in fields). */
public class InvPayContractDetail implements Serializable {
	private static final long serialVersionUID = 1L;
}
