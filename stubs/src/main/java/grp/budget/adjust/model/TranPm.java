package grp.budget.adjust.model;

import java.io.Serializable;

/** Stand-in for the adjustment module's transfer-payment record (the module only holds it in fields). */
public class TranPm implements Serializable {
	private static final long serialVersionUID = 1L;
}
