package grp.budget.framework.ibs;

import grp.budget.framework.model.config.RepBillMenu;
import grp.pt.util.model.Session;
import grp.pt.workflow.core.WfContext;
import grp.pt.workflow.model.JobInfo;

import java.util.List;

/** Stand-in for the platform's workflow backup hook: called around a bill's workflow move and on a job switch. */
public interface IBackUpService {

	Object beforeBackUp(Session se, WfContext wfContext, RepBillMenu repBill);

	Object dataBackUp(Session se, WfContext wfContext, RepBillMenu repBill, Object beforeObj);

	Object afterBackUp(Session se, WfContext wfContext, RepBillMenu repBill);

	/** Moves the data of the previous job to the new one, for the menus' reports and the bill table. */
	void dataSwitchForJob(Session se, JobInfo preJobInfo, JobInfo jobInfo, List<RepBillMenu> menus, String tableName);
}
