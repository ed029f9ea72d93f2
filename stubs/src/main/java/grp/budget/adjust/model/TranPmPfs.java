package grp.budget.adjust.model;

import java.io.Serializable;

/** Stand-in for the adjustment module's transfer-payment fund row (the module only holds it in fields). */
public class TranPmPfs implements Serializable {
	private static final long serialVersionUID = 1L;
}
