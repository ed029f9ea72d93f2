package grp.budget.report.model;

import java.io.Serializable;

/** Stand-in for the report module's base class of a report-cell data row (the module extends it). */
public class CommonCells implements Serializable {
	private static final long serialVersionUID = 1L;
}
