package grp.budget.adjust.ibs;

import grp.pt.util.model.Session;

import java.util.List;

/** Stand-in for the adjustment module's adjustment-bill service. */
public interface IPsModulateBillService {

	/** Saves the bills and returns their ids, in order. */
	List<Long> save(Session session, List bills);

	void audit(Session session, String className, List<Long> billIds, String remark);

	void cancelAudit(Session session, String className, List<Long> billIds, String remark);

	void desert(Session session, String className, List<Long> billIds, String remark);
}
