/*
 * Combines IBackUpService with IRpCellRuntimeService and adds one backup call taking the workflow
 * context, the report bill menu and the prior object, returning a String.
 */
package grp.budget.ps.ibs;

import grp.budget.framework.ibs.IBackUpService;
import grp.budget.framework.ibs.IRpCellRuntimeService;
import grp.budget.framework.model.config.RepBillMenu;
import grp.pt.util.model.Session;
import grp.pt.workflow.core.WfContext;

/**
 * 项目指标备份与还原服务接口
 */
public interface IPrjPfsBackUpService extends IBackUpService, IRpCellRuntimeService {
	public String dataBackUp(Session session, WfContext wfcontext, RepBillMenu repBill, Object beforeObj);
}
