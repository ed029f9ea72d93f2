package grp.budget.report.bs;

import grp.budget.report.bs.proxy.RpProxyFactory;
import grp.budget.report.ibs.IRpAllService;
import grp.budget.report.model.RpAll;
import grp.pt.util.model.Session;

/** Stand-in for the report definition service: a configured report (RP_MASTER) with its RP_CELL rows. */
public class RpAllService implements IRpAllService {

	public RpAll getRpAllById(Session session, long reportId) {
		if (RpProxyFactory.getRpMasterProxy().getDataByReportId(session, reportId).isEmpty()) {
			return null;
		}
		return new RpAll(RpProxyFactory.getRpCellProxy().getDataByReportId(session, reportId));
	}
}
