/*
 * Loads one page of PsMainLogDTO entries, limited to the named fields and the condition.
 */
package grp.budget.ps.ibs;

import grp.budget.ps.model.PsMainLogDTO;
import grp.pt.bill.ConditionObj;
import grp.pt.bill.Paging;
import grp.pt.util.model.Session;

import java.util.List;

/**
 * 项目日志服务接口
 */
public interface IPsLogService {
	public List<PsMainLogDTO> loadPsMainLog(Session se, List<String> fieldNames, ConditionObj obj, Paging page);
}
