package grp.budget.report.ibs;

import grp.budget.report.model.RpRule;
import grp.pt.util.model.Session;

/** Stand-in for the report module's check-rule service. */
public interface IRpRuleService {

	/** The rule, or null when no rule has this id. */
	RpRule getRuleById(Session session, long ruleId);
}
