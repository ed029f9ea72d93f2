package grp.budget.framework.ibs;

import grp.budget.framework.model.PsPageData;
import grp.budget.report.model.RpData;
import grp.pt.bill.ConditionObj;
import grp.pt.bill.Paging;
import grp.pt.util.model.Session;

/**
 * Stand-in for the platform's report-cell runtime: the rows a report's cells are saved in (the
 * report's data-source table, and its _TASK snapshot table).
 */
public interface IRpCellRuntimeService {

	<T> PsPageData<T> loadCellDataCommon(Session se, String className, long reportId, ConditionObj obj, Paging page);

	<T> PsPageData<T> loadTaskCellDataCommon(Session se, String className, long reportId, ConditionObj obj, Paging page);

	void saveCellDataCommon(Session se, RpData data);

	void saveTaskCellData(Session se, RpData data);

	void deleteCellDataByConidtion(Session se, long reportId, ConditionObj obj);

	void deleteCellTaskDataByConidtion(Session se, long reportId, ConditionObj obj);
}
