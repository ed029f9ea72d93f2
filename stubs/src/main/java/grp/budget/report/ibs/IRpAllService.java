package grp.budget.report.ibs;

import grp.budget.report.model.RpAll;
import grp.pt.util.model.Session;

/** Stand-in for the report designer's definition service. */
public interface IRpAllService {

	/** The report's definition with its cells; null when the report is not configured. */
	RpAll getRpAllById(Session session, long reportId);
}
