package grp.budget.adjust.ibs;

import grp.pt.util.model.Session;

import java.util.List;
import java.util.Map;

/** Stand-in for the adjustment module's outward (quota system) service. */
public interface IPsPubExteriorService {

	/** Quota balances matching the given column values (a list value matches any of its items). */
	List<Map<String, Object>> loadQuotaBalanceByMap(Session session, Map<String, Object> where);
}
