package grp.budget.framework.model;

import java.io.Serializable;

/** Stand-in for the platform's report-bill login counter that callers hand to the count queries. */
public class ReportBillLoginCount implements Serializable {
	private static final long serialVersionUID = 1L;
}
