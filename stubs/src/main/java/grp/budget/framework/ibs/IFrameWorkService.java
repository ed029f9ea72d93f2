package grp.budget.framework.ibs;

import grp.budget.framework.model.ObjView;
import grp.budget.framework.model.ReportBillLoginCount;
import grp.pt.common.model.ElementDTO;
import grp.pt.util.model.Session;

import java.util.List;
import java.util.Map;

/** Stand-in for the platform's framework service: counts of report bills by workflow status. */
public interface IFrameWorkService {

	/** How many report bills of the agencies have a task in the statuses ("001|004"; "000" all). */
	List<ObjView> getObjCountByTaskStatus(Session se, ReportBillLoginCount count, String taskStatus, List<ElementDTO> agencies);

	/** SQL selecting the ids of the report bills waiting for countersign work. */
	String getSignWorkSql(Session se, Map<String, String> params);
}
