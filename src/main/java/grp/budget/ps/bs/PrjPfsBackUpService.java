/*
 * Keeps a bill's project indicator rows (PsPfs) in step with workflow actions. dataBackUp switches
 * on the operation type: on submit it snapshots the bill's rows into PsPfsTask backups, and at the
 * end step it also writes them to the balance service. On send-back it rebuilds the rows and their
 * balances from a chosen backup set, and on recall it can drop backups and, at the end step, undo
 * the balance write. Each handler reads the RpTransBill from the workflow context and switches
 * behaviour through the menu's UV parameters. Backups are matched on bill, agency, job and data
 * type through setConditionObj.
 */
package grp.budget.ps.bs;

import grp.budget.framework.bs.RpCellRuntimeService;
import grp.budget.framework.model.PsPageData;
import grp.budget.framework.model.RpTransBill;
import grp.budget.framework.model.config.PsUvParameter;
import grp.budget.framework.model.config.RepBillMenu;
import grp.budget.framework.util.CommonUtil;
import grp.budget.ps.ibs.IPrjPfsBackUpService;
import grp.budget.ps.ibs.IPsDefaultApiService;
import grp.budget.ps.ibs.IPsPfsBalanceService;
import grp.budget.ps.model.PsPfs;
import grp.budget.ps.model.PsPfsTask;
import grp.budget.ps.util.PsCommonUtil;
import grp.budget.ps.util.SeqUtil;
import grp.pt.bill.ConditionObj;
import grp.pt.util.DateTimeUtils;
import grp.pt.util.model.Session;
import grp.pt.workflow.core.WfContext;
import grp.pt.workflow.model.JobInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 项目指标接口实现,实现数据备份和还原
 */
public class PrjPfsBackUpService extends RpCellRuntimeService implements IPrjPfsBackUpService {
	
	private IPsDefaultApiService psDefaultApiService;	
	protected IPsPfsBalanceService psPfsBalanceService;
	/**
	 * Filled with the PsPfsTask class on first use; its name is the entity name passed to
	 * psDefaultApiService, and psPfsClass below does the same for PsPfs.
	 */
	static Class psPfsTaskClass;
	static Class psPfsClass;

	public void setPsDefaultApiService(IPsDefaultApiService defaultApiService) {
		this.psDefaultApiService = defaultApiService;
	}

	public void setPsPfsBalanceService(IPsPfsBalanceService psPfsBalanceService) {
		this.psPfsBalanceService = psPfsBalanceService;
	}

	@Override
	public String dataBackUp(Session session, WfContext wfcontext,
			RepBillMenu repBill, Object beforeObj) {		
		// IS_END is read once, before dispatch, so the same value drives the balance step of both
		// submit and recall; any operation type other than the three below does nothing, and null
		// is returned in every case.
		boolean isEnd = isEnd(repBill);
		
		if (wfcontext.getOperationType() == WfContext.OPTYPE_NEXT) {
			// The backup is taken before savePfsBalance changes is_end, status and type codes, so
			// the snapshot holds the rows as they were before the end step.
			TaskCopyData(session, wfcontext, repBill);
			if(isEnd){
				savePfsBalance(session, wfcontext);
			}
		} else if (wfcontext.getOperationType() == WfContext.OPTYPE_BACK) {
			TaskBackData(session, wfcontext, repBill);
		} else if (wfcontext.getOperationType() == WfContext.OPTYPE_RECALL) {
			TaskReCallData(session, wfcontext, repBill);
			//只有在撤回后才会从余额表中更新数据
			if(isEnd){
				deletePfsBalance(session, wfcontext);
			}
		}
		return null;
	}	
	
	/**
	 *提交时备份数据
	 */
	private void TaskCopyData(Session session, WfContext wfcontext,RepBillMenu repBill) {
		RpTransBill transBill = (RpTransBill) wfcontext.getObj();
		if(transBill == null) return;
		try {
			//获取配置参数		
			String[] dataTypeArgs = null;
			// SUBMIT_CREATE_DATE_TYPE is split on "+", so a value of "0+1" produces two backup
			// sets, with data types 0 and 1; when the parameter is absent only type "0" is
			// written.
			List<PsUvParameter> paraList = repBill.getUvParameterList();
			for(PsUvParameter para : paraList){
				if(para.getParameter().equals("SUBMIT_CREATE_DATE_TYPE")){								
					dataTypeArgs = para.getParameter_value().split("\\+");								
					break;
				}	
			}
			if(dataTypeArgs == null)
				dataTypeArgs = new String[]{"0"};
			
			ConditionObj con = null;
			ConditionObj condi = null;
			for(String dataType : dataTypeArgs){
				con = new ConditionObj();
				//备份前删除备份表数据
				setConditionObj(con, dataType+"", transBill);
				// Existing backups for this bill, agency, job and data type are removed first, so
				// a repeated submit replaces the set instead of adding a second copy.
				psDefaultApiService.delete(session, psPfsTaskClass==null?(psPfsTaskClass=(new PsPfsTask[0]).getClass().getComponentType()).getName():psPfsTaskClass.getName(), con);			
				
				condi = new ConditionObj();
				condi.and("rp_bill_id", "=", transBill.getBill_id(), "");		
				condi.and("in_ps_agency_id","=",transBill.getAgency_id(),"");
				
				//获取配置参数，查询出相应类型的数据插入到备份表中
				PsPageData<PsPfs> pfsPageData = psDefaultApiService.load(session, psPfsClass==null?(psPfsClass=(new PsPfs[0]).getClass().getComponentType()).getName():psPfsClass.getName(), null, condi, null);			
				if(!CommonUtil.isEmptyList(pfsPageData.getPageData())){
					// A data type that is not a number makes parseInt throw here, which the catch
					// below turns into the generic RuntimeException.
					List<PsPfsTask> psPfsTaskList = initAndGetPfsTaskData(session, pfsPageData.getPageData(), Integer.parseInt(dataType));
					if(!CommonUtil.isEmptyList(psPfsTaskList)){
						psDefaultApiService.save(session, psPfsTaskList);
					}
				}	
			}			
		}catch (Exception e) {
			// Every failure in the loop, including ones from the API service, ends as a
			// RuntimeException with a fixed message, and the original exception is only printed.
			e.printStackTrace();
			throw new RuntimeException("调用接口出错！");
		}		
	}
	/**
	 * Builds one PsPfsTask per PsPfs and returns null for an empty list. last_ver is taken once,
	 * so the whole batch shares one version value.
	 */
	private List<PsPfsTask> initAndGetPfsTaskData(Session se,List<PsPfs> dataList,int dataType){
		if(CommonUtil.isEmptyList(dataList))
			return null;
		List<PsPfsTask> psPfsTaskList = new ArrayList<PsPfsTask>();
		
		long last_ver = DateTimeUtils.getLastVer();
		
		for(PsPfs pfs : dataList){
			PsPfsTask task = new PsPfsTask(pfs);
			// The session key is the literal joined to the project code, e.g. prj_code "P01" gives
			// "MAIN_TK_IDP01"; when the session holds nothing there, main_tk_id keeps whatever the
			// PsPfsTask constructor set.
			String key = new StringBuffer().append("MAIN_TK_ID").append(task.getPrj_code()).toString();
			Object mainTkId = PsCommonUtil.getValueFromSessionMap(se, key);
			if (mainTkId != null)
				task.setMain_tk_id(Long.parseLong(mainTkId.toString()));
			task.setTk_create_date(new java.sql.Timestamp(System
					.currentTimeMillis()));
			task.setTk_create_user(se.getUserId());
			task.setLast_ver(last_ver);
			task.setLast_op_date(DateTimeUtils.getCurrentDatetime());
			task.setLast_op_user(se.getUserId());
			task.setLast_op_user_name(se.getUserName());
			task.setMenu_id(se.getCurrMenuId());
			task.setCreate_user_name(pfs.getCreate_user_name());			
			task.setData_type(dataType);
			psPfsTaskList.add(task);
		}
		return psPfsTaskList;
	}
	
	/**
	 * 驳回时数据回退
	 */
	private void TaskBackData(Session session, WfContext wfcontext,RepBillMenu repBill) {
		RpTransBill transBill = (RpTransBill) wfcontext.getObj();
		if(transBill == null) return;
		
		//获取配置参数
		boolean backDelFlag = false;
		int backDataType = -1;
		List<PsUvParameter> paraList = repBill.getUvParameterList();
		// This loop does not break, so if a parameter appears twice the later value wins.
		// BACK_DATA_TYPE must parse as an integer, and when it is absent the value stays -1 and no
		// restore is done.
		for(PsUvParameter para : paraList){
			if(para.getParameter().equals("BACK_DEL_AUDITDATA"))
			{
				backDelFlag = "1".equals(para.getParameter_value());
			}
			if(para.getParameter().equals("BACK_DATA_TYPE"))
			{
				backDataType = Integer.parseInt(para.getParameter_value());		
			}
		}									
		
		//回退根据上次备份数据恢复
		if(backDataType != -1){
			ConditionObj con = new ConditionObj();			
			setConditionObj(con, backDataType+"", transBill);
			PsPageData<PsPfsTask> pfsTaskPageData = psDefaultApiService.load(session, psPfsTaskClass==null?(psPfsTaskClass=(new PsPfsTask[0]).getClass().getComponentType()).getName():psPfsTaskClass.getName(), null, con, null);		
			
			// The restore runs only when the chosen backup set has rows; otherwise the live rows
			// and balances stay untouched.
			if(!CommonUtil.isEmptyList(pfsTaskPageData.getPageData())){
				//先取当前单据的pfs数据，用于删除余额表中对应的数据
				ConditionObj condi = new ConditionObj();
				condi.and("rp_bill_id", "=", transBill.getBill_id(), "");			
				// The current rows are loaded before the delete below because their balance ids
				// are needed to remove the matching balance entries afterwards.
				PsPageData<PsPfs> pfsPageData = psDefaultApiService.load(session, psPfsClass==null?(psPfsClass=(new PsPfs[0]).getClass().getComponentType()).getName():psPfsClass.getName(), null, condi, null);
				
				//将对应单据的数据全部删除
				psDefaultApiService.delete(session, psPfsClass==null?(psPfsClass=(new PsPfs[0]).getClass().getComponentType()).getName():psPfsClass.getName(), condi);
				long last_ver = DateTimeUtils.getLastVer();
				List<PsPfs> psPfsLs = new ArrayList<PsPfs>();
				for(PsPfsTask pfsTask : pfsTaskPageData.getPageData()){
					//转换好数据保存到数模中，准备其他业务和余额dao继续进行
					PsPfs psPfs = (PsPfs) CommonUtil.copy(pfsTask, new PsPfs());
					psPfs.setLast_ver(last_ver);
					//重置控制类型和业务类型id
					psPfs.setCtrl_type_id(102009L);
					psPfs.setBiz_type_id(10201L);
					psPfsLs.add(psPfs);
				}
				
				//先获取之前的余额表数据并删除余额表数据
				if(pfsPageData != null && !CommonUtil.isEmptyList(pfsPageData.getPageData()) && pfsPageData.getPageData().get(0).getPrj_balance_id() != 0){
					psPfsBalanceService.deletePfsBalance(session, pfsPageData.getPageData());
				}
				
				//重新保存到余额表中
				if(!CommonUtil.isEmptyList(psPfsLs)){
					psPfsBalanceService.savePfsInputBalance(session, psPfsLs);
				}
				//重新更新数模
				psDefaultApiService.save(session, psPfsLs);
			}
		}
		
		// This step runs whether or not a restore happened, and it always targets backup data type
		// "1", not BACK_DATA_TYPE.
		if(backDelFlag){
			//是否在点击退回，将备份表数据删除
			ConditionObj con = new ConditionObj();
			setConditionObj(con, 1+"", transBill);
			psDefaultApiService.delete(session, psPfsTaskClass==null?(psPfsTaskClass=(new PsPfsTask[0]).getClass().getComponentType()).getName():psPfsTaskClass.getName(), con);
		}		
	}
	
	/**
	 * 撤回时是否删除备份数据
	 */
	private void TaskReCallData(Session session, WfContext wfcontext,RepBillMenu repBill) {
		RpTransBill transBill = (RpTransBill) wfcontext.getObj();
		if(transBill == null) return;
		
		boolean auditDelFlag = false;
		//获取删除参数
		List<PsUvParameter> paraList = repBill.getUvParameterList();
		for(PsUvParameter para : paraList){
			// The first CANCEL_DEL_AUDITDATA entry decides; only the value "1" lets the recall
			// delete the type-1 backups of this bill, agency and job.
			if(para.getParameter().equals("CANCEL_DEL_AUDITDATA")){								
				auditDelFlag = "1".equals(para.getParameter_value());	
				break;
			}
		}	
		if(!auditDelFlag)
			return;
		
		ConditionObj con = new ConditionObj();
		setConditionObj(con, 1+"", transBill);
		psDefaultApiService.delete(session, psPfsTaskClass==null?(psPfsTaskClass=(new PsPfsTask[0]).getClass().getComponentType()).getName():psPfsTaskClass.getName(), con);
	}
	
	/**
	 * Adds conditions to the caller's ConditionObj. The bill, agency and job filters are added
	 * only when transBill is non-null, and data_type is always added, as a string.
	 */
	private void setConditionObj(ConditionObj con,String dataType, RpTransBill transBill){
		if(con == null)
			con = new ConditionObj();
		if(transBill != null)
		{
			con.and("rp_bill_id", "=", transBill.getBill_id(), "");
			con.and("in_ps_agency_id", "=", transBill.getAgency_id(), "");						
			con.and("job_id", "=", transBill.getJob_id(), "");
		}		
		con.and("data_type", "=", dataType, "");	
	}
	
	/**
	 * 撤回后把pfs中的balanceid回滚为零
	 */
	private void deletePfsBalance(Session se, WfContext wfcontext){
		// Reverses savePfsBalance for the bill's rows whose to_balance_id is nonzero. It removes
		// their balance entries, sets is_end to 0, prj_status to 20 and the recall control type,
		// zeroes both balance ids, and then writes only those five columns back.
		RpTransBill transBill = (RpTransBill) wfcontext.getObj();
		if(transBill == null) return;
		
		ConditionObj con = new ConditionObj();
		con.and("rp_bill_id", "=", transBill.getBill_id(), "");	
		con.and("to_balance_id", "<>", 0, "");
		PsPageData<PsPfs> pfsPageData = psDefaultApiService.load(se, psPfsClass==null?(psPfsClass=(new PsPfs[0]).getClass().getComponentType()).getName():psPfsClass.getName(), null, con, null);
		List<PsPfs> pfsList =  pfsPageData.getPageData();
		//在余额表中删除对应的数据
		psPfsBalanceService.deletePfsBalance(se, pfsList);
		
		//清除pfs表中关联的余额id并恢复状态
		for(PsPfs pfs : pfsList)			
		{			
			pfs.setIs_end(0);
			pfs.setPrj_status(20);
			pfs.setCtrl_type_id(102009L);
			pfs.setTo_balance_id(0);
			pfs.setInv_balance_id(0);
		}	
		List<String> fieldNames = new ArrayList<String>();
		fieldNames.add("to_balance_id");
		fieldNames.add("inv_balance_id");
		fieldNames.add("prj_status");
		fieldNames.add("is_end");
		fieldNames.add("ctrl_type_id");
		psDefaultApiService.modify(se, fieldNames, pfsList);
	}
	
	/**
	 * 上报后把pfs保存到余额表中并更新状态
	 */
	private void savePfsBalance(Session se,WfContext wfcontext){
		// Loads every row of the bill, sets is_end to 1, prj_status to 21 and fixed bill, business
		// and control type codes, and passes the rows to the balance service.
		RpTransBill transBill = (RpTransBill) wfcontext.getObj();
		if(transBill == null) return;
		
		ConditionObj con = new ConditionObj();
		con.and("rp_bill_id", "=", transBill.getBill_id(), "");	
		PsPageData<PsPfs> pfsPageData = psDefaultApiService.load(se, psPfsClass==null?(psPfsClass=(new PsPfs[0]).getClass().getComponentType()).getName():psPfsClass.getName(), null, con, null);
		List<PsPfs> pfsList =  pfsPageData.getPageData();
		for(PsPfs pfs : pfsList)			
		{			
			//标记为已批复
			pfs.setIs_end(1);
			pfs.setPrj_status(21);	
			pfs.setBill_type_id(10201L);
			pfs.setBiz_type_id(10201L);
			pfs.setCtrl_type_id(102010L);
		}		
		//重新保存PFS到余额表中
		psPfsBalanceService.savePfsInputBalance(se, pfsList);
		
		List<String> fieldNames = new ArrayList<String>();
		fieldNames.add("to_balance_id");
		fieldNames.add("inv_balance_id");
		fieldNames.add("prj_status");
		fieldNames.add("biz_type_id");
		fieldNames.add("bill_type_id");
		fieldNames.add("is_end");
		fieldNames.add("ctrl_type_id");
		// to_balance_id and inv_balance_id are in the column list even though this method never
		// sets them, so the values the rows hold after savePfsInputBalance are the ones written.
		psDefaultApiService.modify(se, fieldNames, pfsList);
	}
	
	/**
	 * 是否结束，通过配置参数IS_END控制
	 * @param repBill
	 * @return
	 */
	private boolean isEnd(RepBillMenu repBill) {
		// The first IS_END entry decides, and only "1" counts as true; a missing parameter means
		// false.
		List<PsUvParameter> paraList = repBill.getUvParameterList();
		for(PsUvParameter para : paraList){
			if(para.getParameter().equals("IS_END")){								
				return "1".equals(para.getParameter_value());								
			}	
		}	
		return false;
	}

	/**
	 * Moves the previous job's rows to the new job and keeps copies under the previous job. Rows
	 * already on the new job are deleted, the previous job's rows are loaded, and then those
	 * loaded objects get fresh ids and data type 1.
	 */
	@Override
	protected void updateJobState(Session session, JobInfo preJobInfo,
			JobInfo jobInfo, String table_name, List<String> tableList,
			Map<String, String> tableUICodeMap) {		
		//首先删除操作退回后产生的pfs数据
		ConditionObj delCon = new ConditionObj();
		delCon.and("job_id", "=", jobInfo.getId(), "");
		psDefaultApiService.delete(session, psPfsClass==null?(psPfsClass=(new PsPfs[0]).getClass().getComponentType()).getName():psPfsClass.getName(), delCon);
		
		//更新pfs相关联数据job_id 达到下发流程前reportid与job_id的关联
		ConditionObj preCon = new ConditionObj();
		preCon.and("job_id", "=", preJobInfo.getId(), "");
		PsPageData<PsPfs> psPfsListPage = psDefaultApiService.load(session, psPfsClass==null?(psPfsClass=(new PsPfs[0]).getClass().getComponentType()).getName():psPfsClass.getName(), null, preCon, null);
		if(psPfsListPage != null && !CommonUtil.isEmptyList(psPfsListPage.getPageData())){
			List<PsPfs> psPfsList = psPfsListPage.getPageData();
			for(PsPfs psPfs : psPfsList){
				psPfs.setPs_pfs_id(SeqUtil.getPfsSeqId());
				psPfs.setJob_id(preJobInfo.getId());
				psPfs.setData_type(1);			
			}			
			StringBuffer updateSql ;
			String dsTable;
			String ui_code;
			List<String> updateSqlList = new ArrayList<String>();
			for(String key : tableUICodeMap.keySet()){				
				dsTable = key;
				ui_code = tableUICodeMap.get(key);
				updateSql = new StringBuffer();
				// For each entry, e.g. table "T" with ui_code "U", rows of T on the previous job
				// move to the new job as data type 0. Their rp_bill_id comes from the table_name
				// row with the same agency, the new job, the session year and ui_code "U".
				updateSql.append("update ").append(dsTable).append(" a set a.data_type=0,job_id=").append(jobInfo.getId());
				updateSql.append(", a.rp_bill_id=(select t.bill_id from ").append(table_name);
				updateSql.append(" t where a.in_ps_agency_id = t.agency_id and t.job_id=");
				updateSql.append(jobInfo.getId()).append(" and t.year=").append(session.getBusiYear());
				updateSql.append(" and t.ui_code='").append(ui_code).append("') where a.job_id=").append(preJobInfo.getId());
				updateSqlList.add(updateSql.toString());
			}
			if(!CommonUtil.isEmptyList(updateSqlList))
			{
				for(String usql : updateSqlList)
				{
					System.out.println(usql);
					rpDAO.execute(usql);
				}			
			}			
			// The copies are inserted only after the updates have run, because the updates select
			// on the previous job id and would otherwise move the copies too.
			psDefaultApiService.save(session, psPfsList);
		}		
	}	
}
