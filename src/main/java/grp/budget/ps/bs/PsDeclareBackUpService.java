/*
 * Implements the backup service for ps declaration adjustments, where only the job data switch
 * does work and the three backup hooks return null. dataSwitchForJob builds a quoted,
 * parenthesized list of UI codes, picks the bill-id column from the workflow table name, and asks
 * every proxy from the DAO to move its data from the previous job id to the new one.
 */
package grp.budget.ps.bs;

import grp.budget.framework.ibs.IBackUpService;
import grp.budget.framework.model.config.RepBillMenu;
import grp.budget.ps.ibs.IDataTypeProxy;
import grp.budget.ps.ibs.IPsAllBaseDao;
import grp.pt.util.StringUtil;
import grp.pt.util.model.Session;
import grp.pt.workflow.core.WfContext;
import grp.pt.workflow.model.JobInfo;

import java.util.List;

/**
 * @Description: 储备系统申报调整
 */
public class PsDeclareBackUpService implements IBackUpService {
	/**
	 * 声明公共Dao服务
	 */
	private IPsAllBaseDao psAllDao = null;

	/**
	 * Description: 注入Dao服务
	 * 
	 */
	public void setPsAllDao(IPsAllBaseDao psAllDao) {
		// psAllDao must be injected before dataSwitchForJob runs, because the switch calls it for
		// the proxy list.
		this.psAllDao = psAllDao;
	}

	/** 
	 * @return 返回类型Object    
	 * 描述  : <生成备份信息后，如生成备份的数据，没有则不需要覆盖该函数>
	 * @see grp.budget.framework.ibs.IBackUpService#afterBackUp(grp.pt.util.model.Session, grp.pt.workflow.core.WfContext, grp.budget.framework.model.config.RepBillMenu)
	 */
	@Override
	public Object afterBackUp(Session session, WfContext wfContext,
			RepBillMenu repBillMenu) {
		return null;
	}

	/** 
	 * @return 返回类型Object    
	 * 描述  : <生成备份信息前，如生成备份的数据，没有则不需要覆盖该函数>
	 * @see grp.budget.framework.ibs.IBackUpService#beforeBackUp(grp.pt.util.model.Session, grp.pt.workflow.core.WfContext, grp.budget.framework.model.config.RepBillMenu)
	 */
	@Override
	public Object beforeBackUp(Session session, WfContext wfContext,
			RepBillMenu repBillMenu) {
		return null;
	}

	/** 
	 * @return 返回类型Object    
	 * 描述  : <数据备份，如生成备份的数据，没有则不需要覆盖该函数>
	 * @see grp.budget.framework.ibs.IBackUpService#dataBackUp(grp.pt.util.model.Session, grp.pt.workflow.core.WfContext, grp.budget.framework.model.config.RepBillMenu, java.lang.Object)
	 */
	@Override
	public Object dataBackUp(Session session, WfContext wfContext,
			RepBillMenu repBillMenu, Object data) {
		return null;
	}

	/** 
	 * @return 返回类型void    
	 * 描述  : <数据切换>
	 * @see grp.budget.framework.ibs.IBackUpService#dataSwitchForJob(grp.pt.util.model.Session, grp.pt.workflow.model.JobInfo, grp.pt.workflow.model.JobInfo, java.util.List, java.lang.String)
	 */
	@Override
	public void dataSwitchForJob(Session se,JobInfo preJobInfo, JobInfo jobInfo, List<RepBillMenu> repBillList,String workFlowTableName) {
		// The switch needs both job ids, so nothing happens if either job is missing.
		if(preJobInfo==null || jobInfo==null){
			return;
		}
		if(workFlowTableName==null || repBillList==null ){
			return ;
		}
		//构建前台操作的表名称信息
		StringBuffer uiCodes=new StringBuffer().append("('");
		for(RepBillMenu repBillMenu:repBillList){
			if(repBillMenu!=null && !StringUtil.isEmpty(repBillMenu.getUi_code())){
				uiCodes.append(repBillMenu.getUi_code()).append("','");
			}
		}
		// The buffer starts as "('" (length 2), so a length under 3 means no usable UI code was
		// found.
		if(uiCodes.length()<3){
			return;
		}
		// This removes the trailing "','" but keeps its last quote. For codes A and B,
		// "('A','B','" becomes "('A','B'", and the appended ")" yields "('A','B')".
		uiCodes=uiCodes.replace(uiCodes.length()-3, uiCodes.length()-1, "");
		uiCodes.append(")");
		long preJobId=preJobInfo.getId();
		long jobId=jobInfo.getId();
		String fieldName="declare_bill_id";
		// The table name is compared case-insensitively. Only GFM_PS_TRANS_BILL switches the
		// column to trans_bill_id, and every other table uses declare_bill_id.
		if("GFM_PS_TRANS_BILL".equals(workFlowTableName.toUpperCase())){
			fieldName="trans_bill_id";
		}
		// 从代理中获取 表数据库操作类数组
		List<IDataTypeProxy> maxDataProxy = psAllDao.getProxyList(se);
		for(IDataTypeProxy iDataTypeProxy : maxDataProxy){
			// Every proxy gets the same table, column, old and new job ids, and code list.
			iDataTypeProxy.batchUpdateBusinessDataToEs( se,workFlowTableName, fieldName, preJobId, jobId,uiCodes.toString());
		}
	}
}
