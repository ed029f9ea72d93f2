/*
 * Manages the life of transfer bills (PsTransBill): it creates them with a sequence id and an
 * optional workflow instance, updates and deletes them, and moves them through the delete,
 * restore, audit, cancel-audit and back actions. Each action first signals the workflow service
 * for the loaded bills. It then writes audit_status and related flags through psDefaultApiService
 * and calls before/after hooks, which subclasses supply along with newBill and getPsMainByBillIds.
 * Keys in the session's custom parameter map steer much of the behaviour, such as job id, data
 * type, end and append flags, task deletion and rule checks. The bill type read from the session
 * picks the bill class and table; collaborators come through setters or are fetched lazily from
 * BeanFactoryUtil.
 */
package grp.budget.ps.bs;

import edu.emory.mathcs.backport.java.util.Arrays;

import grp.budget.framework.ibs.IBasicParameterService;
import grp.budget.framework.model.CommonWorkFlowConditionPartObj;
import grp.budget.framework.model.PsPageData;
import grp.budget.framework.model.config.PsUvColumn;
import grp.budget.framework.model.config.PsUvView;
import grp.budget.framework.util.CommonUtil;
import grp.budget.framework.util.OperationType;
import grp.budget.ps.ibs.IPrjManageService;
import grp.budget.ps.ibs.IPsAllBaseDao;
import grp.budget.ps.ibs.IPsBypService;
import grp.budget.ps.ibs.IPsDefaultApiService;
import grp.budget.ps.ibs.IPsMainService;
import grp.budget.ps.ibs.IPsNormalService;
import grp.budget.ps.ibs.IPsPfsService;
import grp.budget.ps.ibs.IPsStockService;
import grp.budget.ps.ibs.IPsTransBillService;
import grp.budget.ps.model.IPsTransBillable;
import grp.budget.ps.model.PsAll;
import grp.budget.ps.model.PsList;
import grp.budget.ps.model.PsMain;
import grp.budget.ps.model.PsTransBill;
import grp.budget.ps.util.PsCommonUtil;
import grp.budget.ps.util.PsConstant;
import grp.budget.ps.util.PsParameterUtil;
import grp.budget.ps.util.SeqUtil;
import grp.budget.report.ibs.IRpDAO;
import grp.pt.bill.ConditionObj;
import grp.pt.bill.ConditionPartObj;
import grp.pt.bill.Paging;
import grp.pt.common.IDataRightService;
import grp.pt.database.SimpleObjectUtils;
import grp.pt.database.TableAccessor;
import grp.pt.database.sql.Eq;
import grp.pt.database.sql.Field;
import grp.pt.database.sql.In;
import grp.pt.database.sql.OrderBy;
import grp.pt.database.sql.SqlGenerator;
import grp.pt.database.sql.Where;
import grp.pt.util.BeanFactoryUtil;
import grp.pt.util.SessionUtil;
import grp.pt.util.StringUtil;
import grp.pt.util.model.Session;
import grp.pt.workflow.IWorkflowRunService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All per-call context comes through the Session argument; the fields only hold collaborator
 * references.
 */
public abstract class PsTransBillService implements IPsTransBillService {
	/**
	 * Accessor for inserting, selecting, updating and deleting bill rows by class; it stays null
	 * until setAccessor is called.
	 */
	protected TableAccessor accessor = null;
	protected IPsPfsService psPfsService;
	protected IPsStockService psStockService;
	/**
	 * Used here only by deletePsAllTask, to load the PsMain rows behind the bill ids.
	 */
	protected IPsMainService psMainService;

	public void setAccessor(TableAccessor accessor) {
		this.accessor = accessor;
	}

	public void setPsStockService(IPsStockService psStockService) {
		this.psStockService = psStockService;
	}

	public void setPsPfsService(IPsPfsService pfsService) {
		psPfsService = pfsService;
	}

	public void setPsMainService(IPsMainService psMainService) {
		this.psMainService = psMainService;
	}

	/**
	 * DAO for ps_all task data: it deletes and backs up task rows, recovers data, updates data
	 * after workflow steps and validates PsAll records.
	 */
	protected IPsAllBaseDao psAllDao = null;
	
	/**
	 * Receives the workflow calls: process creation for new bills, the action signals (delete,
	 * restore, audit, cancel, back, modify) and cross-node returns.
	 */
	protected IWorkflowRunService workflowRunService;
	
	/**
	 * Called with the table name and the bills just before each update in updatePsTransBill and
	 * modifyBatch.
	 */
	protected IDataRightService dataRightService;

	public void setPsAllDao(IPsAllBaseDao psAllDao) {
		this.psAllDao = psAllDao;
	}

	public void setWorkflowRunService(IWorkflowRunService workflowRunService) {
		this.workflowRunService = workflowRunService;
	}

	public void setDataRightService(IDataRightService dataRightService) {
		this.dataRightService = dataRightService;
	}

	/**
	 * Writes each action's column map together with the last-operation update, and loads PsMain
	 * rows by condition.
	 */
	protected IPsDefaultApiService psDefaultApiService;

	public void setPsDefaultApiService(IPsDefaultApiService psDefaultApiService) {
		this.psDefaultApiService = psDefaultApiService;
	}

	protected IPsBypService psBypService;

	public void setPsBypService(IPsBypService iPsBypService) {
		this.psBypService = iPsBypService;
	}
	
	/** get PsNormalService*/
	private IPsNormalService psNormalService;

	/**
	 * Fetched from the bean factory on the first call and cached in the field, so later calls skip
	 * the lookup.
	 */
	public IPsNormalService getPsNormalService() {
		if (psNormalService == null) {
			psNormalService = (IPsNormalService) BeanFactoryUtil
					.getBean("budget.ps.PsNormalService");
		}
		return psNormalService;
	}
	
	
	IPrjManageService prjManageService = null;
	
	/**
	 * Lazily looked up by bean name on first use, like the other getters here.
	 */
	public IPrjManageService getPrjManageService(){
		if(prjManageService == null){
			prjManageService = (IPrjManageService) BeanFactoryUtil.getBean("budget.ps.PrjManageService");
		}
		return prjManageService;
	}
	
	private IBasicParameterService basicParameterService = null;
	
	/**
	 * Supplies the UV view configuration for the current menu that getPsUvAll and getPsUvAllByCid
	 * search.
	 */
	public IBasicParameterService getBasicParameterService() {
		if(basicParameterService == null)
			basicParameterService = (IBasicParameterService)BeanFactoryUtil.getBean("budget.basicParameterService");
		
		return basicParameterService;
	}
	
	
	private IRpDAO rpDAO;

	/**
	 * Report DAO, used only to run the raw data_type write-back SQL built in auditWhithWorkFlow
	 * and backAudit.
	 */
	public IRpDAO getRpDAO() {
		if (rpDAO == null)
			rpDAO = (IRpDAO) BeanFactoryUtil.getBean("report.rpDao");

		return rpDAO;
	}
	
	/**
	 * Builds an unsaved bill of the subclass's type from the business data; createPsTransBill then
	 * fills job id, data type, audit status, id and workflow state.
	 */
	public abstract PsTransBill newBill(IPsTransBillable transData, int billType);

	/**
	 * Runs in this order: build the bill, apply session defaults, assign an id and start the
	 * workflow (or mark the bill ended), insert it, and finally copy the new id back into
	 * transData under the same billType.
	 */
	public PsTransBill createPsTransBill(Session se, IPsTransBillable transData,
			int billType, boolean isWorkflow) {
		PsTransBill bill = newBill(transData, billType);
		// 流转单据的特殊处理
		
		initSpecialBill(se, bill);
		// The id is copied into transData only after this call returns, so a failed save leaves
		// transData without the new id.
		bill = createPsTransBill(se, bill, isWorkflow);

		// 将流转单ID赋值给传入的transData
		transData.setTransBillId(bill.getId(), billType);
		return bill;
	}
	
	/**
	 * 流转单在保存时候特殊处理
	 * 
	 * @param se
	 * @param bill
	 */
	private void initSpecialBill(Session se, PsTransBill bill) {
		// 赋值job_id，未设置时默认为113

		Object jobIdObj = se.getCustomParam().get( PsParameterUtil.JOB_ID);
		// Any session value whose text parses as a long is accepted, e.g. the String "205" gives
		// job id 205; non-numeric text throws NumberFormatException.
		long jobId = jobIdObj == null ? 113L : Long.parseLong(jobIdObj
				.toString());
		// 设置JOBID
		bill.setJob_id(jobId);
		// 加入DATA_TYPE 的值
		Object dataTypeObj = se.getCustomParam().get( PsParameterUtil.DATA_TYPE);
		// DATA_TYPE is optional; when it is absent, the bill keeps the data_type that newBill or
		// loadByKey gave it.
		if (dataTypeObj != null) {
			int dataType = Integer.parseInt(dataTypeObj.toString());
			bill.setData_type(dataType);
		}
		// 策略不同，操作状态不同
		int auditStatus = PsCommonUtil.getAuditStatus(se, 0);
		// The second argument of getAuditStatus differs per action: 0 here for new or modified
		// bills, 1 on audit, 2 on back and 3 on cancel.
		bill.setAudit_status(auditStatus);
		
	}

	
	/**
	 * Public entry that always starts a workflow instance for the bill.
	 */
	public <T extends PsTransBill> T createPsTransBill(Session se, T bill){
		return createPsTransBill(se, bill, true);
	}
	
	protected <T extends PsTransBill> T createPsTransBill(Session se, T bill, boolean isWorkflow) {
		// The id is set before the workflow and the insert so that both see the same key.
		bill.setId(SeqUtil.getBillSeqId());
		if(isWorkflow) {
			List<PsTransBill> billList = new ArrayList<PsTransBill>();
			billList.add(bill);
			// The process is created under the table name derived from the bill's class.
			billList = workflowRunService.createProcessInstance(se,CommonUtil.getTableNameByClass(bill.getClass()),billList,true);
		}else {
			bill.setIs_end(1);// 不启动流程时，设置为办结(is_end=1)
		}
		
		try {
			// Any insert failure is printed and replaced by a RuntimeException with a fixed
			// message; the cause is not chained.
			save(se, bill);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("保存新流程失败！");
		}
		return bill;
	}
	
	
	/** 获取指定UV对象  */
	protected PsUvView getPsUvAll(Session se,String control_name) {
		// Searches the UV views of the session's current menu and returns the first one whose
		// control name matches. It returns null when the list is empty or nothing matches; a null
		// control_name throws NullPointerException once the list has entries.
		List<PsUvView> psUvViewList = getBasicParameterService().getUvView(se, se.getCurrMenuId());
		PsUvView psUvView = null;
		if (!CommonUtil.isEmptyList(psUvViewList)) {
			for (PsUvView view : psUvViewList) {
				if (control_name.equals(view.getControl_name())) {
					psUvView = view;
					break;
				}
			}
		}
		return psUvView;
	}
	
	
	/** 获取指定UV对象  */
	protected PsUvView getPsUvAllByCid(Session se,String control_id) {
		// Same search as getPsUvAll, but it matches on control id instead of control name.
		List<PsUvView> psUvViewList = getBasicParameterService().getUvView(se, se.getCurrMenuId());
		PsUvView psUvView = null;
		if (!CommonUtil.isEmptyList(psUvViewList)) {
			for (PsUvView view : psUvViewList) {
				if (control_id.equals(view.getControl_id())) {
					psUvView = view;
					break;
				}
			}
		}
		return psUvView;
	}

	/**
	 * 删除
	 */
	public void desert(Session se, String className, List<Long> billIds, String auditRemark) {
		// Validates the ids and sends the DELETE signal for the bills of the named class; the rows
		// are not removed here.
		CommonUtil.listValid(billIds);
		doWorkflow(se, CommonUtil.getClassByName(className), billIds, OperationType.DELETE.getCode(), auditRemark);
		
		// The bill type comes from the session, not from className, and is passed to the hook.
		int billType = PsCommonUtil.getBillTypeByTableName(se);
		// Hook with an empty default body; subclasses override it for follow-up work after the
		// delete signal.
		affterDesert(se, className, billIds, billType);
	}
	/**
	 * 删除后的其他业务操作
	 * 
	 * @param se
	 * @param className
	 * @param billIds
	 * @param billType
	 */
	protected void affterDesert(Session se, String className,List<Long> billIds, int billType) {
		
	}
	

	/**
	 * Mirror of desert: it sends the RESTORE signal, then calls the empty-by-default hook.
	 */
	public void cancelDesert(Session se, String className, List<Long> billIds, String auditRemark) {
		CommonUtil.listValid(billIds);
		doWorkflow(se, CommonUtil.getClassByName(className), billIds, OperationType.RESTORE.getCode(), auditRemark);
		
		affterCancelDesert(se, className, billIds);
	}
	
	
	/**
	 * 取消删除后的其他业务操作
	 * 
	 * @param se
	 * @param className
	 * @param billIds
	 */
	public void affterCancelDesert(Session se, String className,List<Long> billIds) {
		
	}
	
	
	/**
	 * 获取billIds的所有PsMain
	 * @param se session
	 * @param billIds
	 * @return
	 */
	public abstract List<PsMain> getPsMainByBillIds(Session se,List<Long> billIds);
	
	// 审核单据
	public Map<String,String> audit(Session se, String className,List<Long> billIds, String auditRemark) {
		// Always signals the workflow; auditWhithWorkFlow with false skips the signal.
		Map<String,String>  results=auditWhithWorkFlow(se,className,billIds,auditRemark,true);
		return results;
	}

	/**
	 * Returns the messages from doBeforeAudit when there are any, and null when the audit
	 * completes. Otherwise it signals AUDIT, sets audit_status and the optional is_end/is_append
	 * flags, writes back data_type, and only then runs the rule check and the after-audit hook.
	 */
	public Map<String,String> auditWhithWorkFlow(Session se, String className, List<Long> billIds,String auditRemark,boolean isWorkFlow) {
		CommonUtil.listValid(billIds);
		int billType = PsCommonUtil.getBillTypeByTableName(se);
		//执行审核前操作
		Map<String, String> auditEM=   doBeforeAudit( se,   billIds,  billType);
		// A non-empty message map stops the audit before any workflow signal or update.
		if(null!=auditEM && auditEM.size()>0)
			return auditEM;
		// With isWorkFlow false, the status and flag updates below still run.
		if(isWorkFlow){
			doWorkflow(se,CommonUtil.getClassByName(className), billIds, OperationType.AUDIT.getCode(), auditRemark);	
		}
		Where where = new Where();
		where.add(new In(null, "id", billIds));
		Map<String, Object> tranMap = new HashMap<String, Object>();
		
		int auditStatus = PsCommonUtil.getAuditStatus(se, 1);
		tranMap.put("audit_status", auditStatus);

		//根据会话参数将是否办结、是否追加置为1
		Map<Object, Object> map = se.getCustomParam();
		// is_end and is_append are set to 1 only when the session holds "1" for them; other values
		// leave the columns out of the update.
		if(map != null){
			Object isEndObj = map.get(PsParameterUtil.IS_END);
			if(isEndObj != null && "1".equals(isEndObj.toString())){
				tranMap.put("is_end", 1);
			}
			Object isAppendObj = map.get(PsParameterUtil.BUDGET_APPEND_FLAG);
			if(isAppendObj != null && "1".equals(isAppendObj.toString())){
				tranMap.put("is_append", 1);
			}
		}
		// One update covers all ids through the IN condition and also records the last operation.
		psDefaultApiService.updateLastOPAndSet(se,
				CommonUtil.getClassByName(className), where, tranMap);
		
		//回写data_type
		In in = new In(null, "id", billIds);
		String whereSql = SqlGenerator.generateSql(in);
		
		// getUpdateSqlByParaKey gets the bill table twice, the data_type and id columns, the
		// DATA_TYPE parameter key and the IN (ids) text as where clause. The resulting statement
		// runs directly through the report DAO.
		String sql = PsCommonUtil.getUpdateSqlByParaKey(PsCommonUtil.getTableNameByBillType(billType), 
				"data_type", 
				"id", 
				PsCommonUtil.getTableNameByBillType(billType), 
				"id",
				PsParameterUtil.DATA_TYPE, 
				whereSql);
		
		getRpDAO().execute(sql);
		
		// Both steps run after the status update; any exception is rethrown as a RuntimeException
		// carrying only its message.
		try {
			//规则检查
			checkRule(se, billIds, billType);
			
			doAfterAudit(se, billIds, billType);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
		return null;
	}
	
	public abstract void doBeforeCancelAudit(Session se,List<Long> billIds,int billType);

	// 撤销审核
	public void cancelAudit(Session se, String className, List<Long> billIds,String auditRemark) {
		// Steps in order: optional task deletion, CANCEL signal, before-cancel hook, status and
		// flag update, after-cancel hook.
		CommonUtil.listValid(billIds);
		
		Object billTypeIdObj = PsCommonUtil.getValueFromSessionMap(se, PsParameterUtil.BILL_TYPE_ID);
		//单据类型10221、10222不删除任务数据
		if(billTypeIdObj == null || (Long.parseLong(billTypeIdObj.toString()) != PsConstant.Bill_type_id.PRJ_BG && Long.parseLong(billTypeIdObj.toString()) != PsConstant.Bill_type_id.PRJ_JX)) 
			deleteTaskByDataType(se, billIds, PsParameterUtil.DATA_TYPE);

		doWorkflow(se, CommonUtil.getClassByName(className), billIds, OperationType.CANCEL.getCode(),auditRemark);
		// The before-cancel hook runs after the workflow has been signalled, not before it.
		int billType = PsCommonUtil.getBillTypeByTableName(se);
		
		//撤销审核前操作
		doBeforeCancelAudit(se,billIds,billType);
		
		Where where = new Where();
		where.add(new In(null, "id", billIds));
		Map<String, Object> tranMap = new HashMap<String, Object>();
		
		// Uses audit status argument 3, the cancel case.
		int auditStatus = PsCommonUtil.getAuditStatus(se, 3);
		tranMap.put("audit_status", auditStatus);
		
		Object dataTypeObj = PsCommonUtil.getValueFromSessionMap(se, PsParameterUtil.DATA_TYPE);
		// Unlike auditWhithWorkFlow, data_type is set directly from the session value in the same
		// update, not through the SQL write-back.
		if(dataTypeObj != null){
			int dataType = Integer.parseInt(dataTypeObj.toString());
			tranMap.put("data_type",dataType);
		}
		
		//撤销审核后，是否办结改为否
			Object isEndObj = PsCommonUtil.getValueFromSessionMap(se, PsParameterUtil.IS_END);
			// Resets is_end and is_append to 0 only when the session flag is "1", undoing what the
			// audit set under the same flag.
			if(isEndObj != null && "1".equals(isEndObj.toString())){
					tranMap.put("is_end", 0);
			}
			Object isAppendObj = PsCommonUtil.getValueFromSessionMap(se, PsParameterUtil.BUDGET_APPEND_FLAG);
			if(isAppendObj != null && "1".equals(isAppendObj.toString())){
				tranMap.put("is_append", 0);
			}
		
		psDefaultApiService.updateLastOPAndSet(se,CommonUtil.getClassByName(className), where, tranMap);
		doAfterCancelAudit( se, billIds, billType);
	}

	public abstract void doAfterCancelAudit(Session se,List<Long> billIds,int billType);
	
	
	// 退回单据
	public void backAudit(Session se, String className,List<Long> billIds, String auditRemark) {
		// Steps in order: optional task deletion (same bill-type rule as cancelAudit), BACK
		// signal, data_type write-back, status update, after-back hook, then deletion of backed-up
		// ps_all task rows.
		CommonUtil.listValid(billIds);
		Object bill_type =PsCommonUtil.getValueFromSessionMap(se, PsParameterUtil.BILL_TYPE_ID);
		if(bill_type==null||(Long.parseLong(bill_type.toString()) != PsConstant.Bill_type_id.PRJ_BG && Long.parseLong(bill_type.toString()) != PsConstant.Bill_type_id.PRJ_JX))
			deleteTaskByDataType(se, billIds, PsParameterUtil.DATA_TYPE);
		
		int actionType = OperationType.BACK.getCode();
		// When the session flag is "1", action code 9 replaces the BACK code for the workflow
		// signal.
		Object backToFirstNode = PsCommonUtil.getValueFromSessionMap(se, PsParameterUtil.ISBACKTOFIRSTNODE);
		if(backToFirstNode != null && "1".equals(backToFirstNode.toString())){
			//退回到第一个节点
			actionType = 9;
		}
		doWorkflow(se, CommonUtil.getClassByName(className), billIds,actionType,auditRemark);

		Where where = new Where();
		where.add(new In(null, "id", billIds));
		Map<String, Object> tranMap = new HashMap<String, Object>();
		
		// Uses audit status argument 2, the back case.
		int auditStatus = PsCommonUtil.getAuditStatus(se, 2);
		tranMap.put("audit_status", auditStatus);
		
		int billType = PsCommonUtil.getBillTypeByTableName(se);
		
		//回写data_type
		In in = new In(null, "id", billIds);
		String whereSql = SqlGenerator.generateSql(in);
		// Same data_type write-back as in auditWhithWorkFlow, here before the status update.
		String sql = PsCommonUtil.getUpdateSqlByParaKey(PsCommonUtil.getTableNameByBillType(billType), 
				"data_type", 
				"id", 
				PsCommonUtil.getTableNameByBillType(billType), 
				"id",
				PsParameterUtil.DATA_TYPE,
				whereSql);
		getRpDAO().execute(sql);
		
		psDefaultApiService.updateLastOPAndSet(se, CommonUtil.getClassByName(className), where, tranMap);
		
		//退回后操作
		doAfterBackAudit( se, billIds, billType);
		// Task rows are deleted by default; only an IS_DELETETASK value of "0" keeps them.
		boolean isDeleteTask = true;
		if(se.getCustomParam() != null && se.getCustomParam().size() > 0){
			Object obj = se.getCustomParam().get(PsParameterUtil.IS_DELETETASK);
			if(obj != null && "0".equals(obj.toString())){
				isDeleteTask = false;
			}
		}
		if(isDeleteTask){
			deletePsAllTask(se,billIds);	
		}
		
	}
	/**
	 * 退回，删除ps_all表任务数据
	 * @param se
	 * @param billIds	业务表主键ID
	 */
	protected void deletePsAllTask(Session se, List<Long> billIds) {
		// Bill type 2 has no ps_all task rows handled here, so it returns at once.
		int billType = PsCommonUtil.getBillTypeByTableName(se);
		if(billType == 2){
			return;
		}
		// Returns with nothing deleted when no PsMain rows exist for the ids.
		List<PsMain> psMainLs = psMainService.loadByBillIds(se, CommonUtil.convertListLongToArray(billIds), billType);
		if(CommonUtil.isEmptyList(psMainLs)){
			return;
		}
		
		String dataTypeValue = null;
		Object dataTypeObj = PsCommonUtil.getValueFromSessionMap(se, PsParameterUtil.DATA_TYPE);
		if(dataTypeObj != null){
			dataTypeValue = dataTypeObj.toString();
		}
		// The job id of the first PsMain is applied to the whole condition, so all bills are
		// assumed to share one job.
		long job_id = psMainLs.get(0).getJob_id();
		
		ConditionObj con = new ConditionObj();
		// Filters by the session data type when it is set, and otherwise by the current menu id.
		if(dataTypeValue != null){
			con.and("data_type", "=", dataTypeValue, null);
		}else{
			con.and("menu_id", "=", se.getCurrMenuId(), null);
		}
		// Only rows flagged as backups (is_backup = "1") are deleted.
		con.and("is_backup", "=", "1", null);
		con.and("job_id", "=", job_id, null);
		
		List<String> prjCodeLs = new ArrayList<>();
		for(PsMain psMain : psMainLs){
			prjCodeLs.add(psMain.getPrj_code());
		}
		
		
		// Restricts the delete to the project codes of the loaded PsMain rows, e.g. two mains with
		// codes A and B give prj_code IN (A, B).
		In in = new In(null, "prj_code", prjCodeLs);
		ConditionPartObj part = CommonUtil.convertConditionByIn(in);
		con.addConditionPartObj(part);
		
		psAllDao.delTaskData(se, con);
	}

	/**
	 * 按数据类型删除任务数据
	 * @param dataType 
	 */
	private void deleteTaskByDataType(Session se, List<Long> billIds,String dataType) {
		
		// Like deletePsAllTask, this skips bill type 2.
		int billType=PsCommonUtil.getBillTypeByTableName(se);
		if(billType==2){
			return;
		}
		List<PsMain> psMainList=getPsMainByBillIds(se, billIds);
		Map<Object, Object> paraMap=se.getCustomParam();
		//IS_PUTIN_TASK为1时才删除(0->不需要 1->需要)
		if(paraMap!=null && !CommonUtil.isEmptyList(psMainList) && paraMap.containsKey(PsParameterUtil.ISPUTIN_TASK) && paraMap.get(PsParameterUtil.ISPUTIN_TASK).toString().equals("1")){
			// The dataType parameter is a session key, not a value; the value read from it may be
			// null and is passed on as is.
			String dataTypeValue = null;
			if(paraMap.get(dataType)!=null){
				dataTypeValue = paraMap.get(dataType).toString();
				
			}
			// Runs only when ISPUTIN_TASK is "1" and PsMain rows were found for the ids.
			psAllDao.deleteTaskByDataType(se,psMainList,dataTypeValue);
		}
		
	}

	public abstract void doAfterBackAudit(Session se,List<Long> billIds,int billType);

	/**
	 * Thin delegate to the ps_all DAO for data changes after a workflow operation wfo.
	 */
	protected void afferWorkFlowUpdateDatas(Session se, List<Long> billIds,int wfo,int billType) {
		
		psAllDao.afferWorkFlowUpdateDatas(se, billIds, wfo, billType);
	}

	/**
	 * 审核前操作
	 * @return Map   审核前操作数据检查
	 */
	public abstract Map<String, String> doBeforeAudit(Session se, List<Long> billIds, int billType);
	
	/**
	 * 审核后操作
	 */
	public abstract void doAfterAudit(Session se,List<Long> billIds,int billType);
	
	/**
	 * 退回时备份到任务表数据
	 * @param se
	 * @param billIds	业务表主键ID
	 */
	protected void backUpToTask(Session se, List<Long> billIds) {
		// Backs up the bills' PsMain rows into task data only under the same ISPUTIN_TASK "1" rule
		// as deleteTaskByDataType.
		List<PsMain> psMainList = getPsMainByBillIds(se, billIds);
		Map<Object, Object> paraMap = se.getCustomParam();
		if(paraMap!=null && !CommonUtil.isEmptyList(psMainList) && paraMap.containsKey(PsParameterUtil.ISPUTIN_TASK) && paraMap.get(PsParameterUtil.ISPUTIN_TASK).toString().equals("1")){
			psAllDao.backupToTask(se,psMainList);
		}
	}
	/**
	 * 检查PsAll属性是否合理
	 * @param se
	 * @param mainIds 主ID
	 * @param billType 流转站点
	 */
	public Map<String,String> checkPsAll(Session se,List<Long> mainIds, int billType){
		// Collects the validation messages for every bill into one map; an empty map means all
		// bills passed, and an empty id list yields one system error message.
		Map<String,String> auditEM=new HashMap<String,String>();
		if(CommonUtil.isEmptyList(mainIds)){
			PsCommonUtil.addAuditEM(auditEM, "系统错误信息", "未传入单据!");
			return auditEM;
		}
		
		// Ids are unboxed to long, so a null element throws NullPointerException.
		for(long mainId:mainIds){
			//获取ps_all
			PsAll psAll=psAllDao.getPsAllByBillId(se, mainId, billType);
			
			//调用ps_all 校验
			Map<String,String> maps=psAllDao.checkPsAll(se, psAll, false, 0) ;
			// Messages from each PsAll check are merged through addAuditEM.
			if(null!=maps && maps.size()>0){
				for(Map.Entry<String, String> map : maps.entrySet()){
					PsCommonUtil.addAuditEM(auditEM, map.getKey(), map.getValue());
				}
			}
		}
		return auditEM;
		
	}
	
	
	/**
	 * 检查项目备份数据的必输项
	 * 
	 * 
	 * @param list
	 * @param psUvView
	 */
	@SuppressWarnings({ "unused", "rawtypes" })
	public void checkData( List<? extends Object> list, PsUvView psUvView ) {
		// Walks every object in list and checks each configured column that is visible, input and
		// in use, throwing a RuntimeException naming the view and column on the first failure. A
		// null view throws; a view without columns passes.
		List<PsUvColumn> psUvColumnList = null;
		if(psUvView!=null){
			if (!CommonUtil.isEmptyList(psUvView.getPsUvColumnList())) {
				psUvColumnList = psUvView.getPsUvColumnList();
			}
			if (psUvColumnList == null) {
				return;
			}
			
			// The list is read only after the column check, so a view without columns never
			// touches it.
			for(Object base:list){
				//如果是虚拟节点的数据，那么就要跳过
				if(base instanceof PsList && ((PsList) base).getIs_virtual()==1){
					// Virtual PsList nodes (is_virtual == 1) are not checked.
					continue;
				}
				for(PsUvColumn col : psUvColumnList){
					if(col.getIs_visible() == 1 && col.getIs_input() == 1 && col.getIs_using() == 1){
						Object obj = null;
						try {
							obj = CommonUtil.getProperty(base, col.getProperty_name());
						} catch (Exception ex) {
							throw new RuntimeException("根据");
						}
						// Type 8 values are compared as BigDecimal. Without an extract flag in the
						// session, 0 fails as not above zero, but with the flag set it passes. A
						// value of 20000000000000 fails in both cases because it exceeds
						// 10000000000000.
						if(col.getColumn_type() == 8){
							BigDecimal money = BigDecimal.ZERO;
							try {
								// A null or unparsable value counts as zero, because the exception
								// is caught.
								money = new BigDecimal(CommonUtil.getProperty(base, col.getProperty_name()).toString());
							} catch (Exception ex) {
								money = BigDecimal.ZERO;
							}
							// Reads the session from SessionUtil because checkData takes no
							// Session parameter.
							Session se=SessionUtil.getSession();
							Map<Object,Object> map= se.getCustomParam();
							Object tran_flag = map.get(PsParameterUtil.TRANPM_EXTRACT_FLAG);
							
							//未设置抽取标志时金额须大于零
							if(tran_flag==null&&money.compareTo(new BigDecimal(0))!=1){
								throw new RuntimeException("【" + psUvView.getView_user_name() + "】" + col.getColumn_user_name() + "应大于零");
							}
							else if(money.compareTo(new BigDecimal(10000000000000L))==1){
								throw new RuntimeException("【" + psUvView.getView_user_name() + "】" + col.getColumn_user_name() + "太大了");
							}
							else{
								continue;
							}
							
						}else if(col.getColumn_type() == 5){
							// Type 5 rejects null, the empty string and "0".
							if(obj==null || "".equals(obj.toString()) || "0".equals(obj.toString())){
								throw new RuntimeException("【" + psUvView.getView_user_name() + "】未选择" + col.getColumn_user_name());
							}
						}else{
							// Every other type rejects only null and the empty string.
							if(obj == null || "".equals(obj.toString()))
								throw new RuntimeException("【" + psUvView.getView_user_name() + "】" + col.getColumn_user_name() + "为空。");
						}
					}
				}
			}
		}else{
			throw new RuntimeException("校验数据必录项时，获取视图配置异常");
		}
	}
	
	
	/**
	 * Loads the bills of class clz for the ids and sends them one workflow signal; an empty id
	 * list, or ids that load nothing, fail in listValid before any signal.
	 */
	public <T> void doWorkflow(Session se, Class<T> clz, List<Long> billids,
			int actionType, String remark) {
		CommonUtil.listValid(billids);
		List<T> ls = accessor.selectByKey(se, clz, billids);
		CommonUtil.listValid(ls);
		workflowRunService.signalProcessInstance(se, ls, actionType, remark);
	}

	// 修改单据表
	public PsTransBill modifyPsTransBill(Session se,
			IPsTransBillable transData, int billType) {
		// Loads the existing bill, refreshes it from transData and session defaults, and updates
		// it through updatePsTransBill; a missing bill throws with its id.
		PsTransBill bill = loadByKey(se, transData.getTransBillId(billType),
				billType);
		if (bill == null) {
			throw new RuntimeException("由流转单ID:[" + transData.getTransBillId(billType)
					+ "] 未找到对应单信息。");
		}
		bill.initData(transData, billType);
		initSpecialBill(se, bill);
		updatePsTransBill(se, bill);
		//billType为1时，同时更新对应的0类流转单
		if (billType == 1) {
			long transBillId = transData.getTransBillId(0);
			// A 0 id means no 0-type bill is linked, so none is touched.
			if (transBillId != 0) {
				PsTransBill transBill = loadByKey(se,
						transBillId, 0);
				
				//存在时才更新
				if (transBill != null) {
					transBill.initData(transData, 0);
					// The 0-type bill copies the rcid of the bill just updated, then is written
					// directly through the accessor without a workflow signal.
					transBill.setRcid(bill.getRcid()); // 使rcid相同
					accessor.update(se, transBill);
				}
			}
		}
		return bill;
	}

	// 新增流转单
	public void save(Session se, PsTransBill psTransBill) throws Exception {
		// Plain insert; the caller must already have set the id.
		accessor.insert(se, psTransBill);
	}

	// 修改流转单表
	public <T extends PsTransBill> void updatePsTransBill(Session se, T psTransBill) {
		// Sends a MODIFY signal unless the session says otherwise, passes the bill to the
		// data-right service, then updates it; any failure is rethrown with the cause's message
		// appended.
		try {
			List<T> ls = new ArrayList<T>();
			ls.add(psTransBill);
			//IS_UPDATE_WORKFLOW为0时不触发流程修改
			Object isUpdateWfObj = PsCommonUtil.getValueFromSessionMap(se, PsParameterUtil.IS_UPDATE_WORKFLOW);
			// Only an explicit "0" skips the workflow signal; a null or any other value sends it.
			if(isUpdateWfObj == null || isUpdateWfObj != null && !"0".equals(isUpdateWfObj.toString())){
				workflowRunService.signalProcessInstance(se, ls,
						OperationType.MODIFY.getCode(), "");
			}
			dataRightService.getRcidByTablename(se, CommonUtil.getTableNameByClass(psTransBill.getClass()), psTransBill);
			accessor.update(se, psTransBill);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("修改流程失败！" + e.getMessage());
		}
	}

	/**
	 * 批量修改
	 * 
	 * @param se
	 * @param psTransBills
	 */
	public <T extends PsTransBill> void modifyBatch(Session se, List<T> psTransBills) {
		// The table name comes from the first bill's class, so the list must be non-empty and hold
		// bills of one class.
		try {
			workflowRunService.signalProcessInstance(se, psTransBills,
					OperationType.MODIFY.getCode(), "");
			dataRightService.getBatchRcidByTable(se, CommonUtil.getTableNameByClass(psTransBills.get(0).getClass()), psTransBills);
			accessor.update(se, psTransBills);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("修改流程失败！" + e.getMessage());
		}
	}

	// 删除流转单表
	public void delete(Session se, PsTransBill psTransBill) {

		// Signals DELETE for the single bill before its row is deleted.
		List<PsTransBill> ls = new ArrayList<PsTransBill>();
		ls.add(psTransBill);
		workflowRunService.signalProcessInstance(se, ls,
				OperationType.DELETE.getCode(), "");
		accessor.delete(se, psTransBill);
	}

	/**
	 * 删除单据前的必要操作
	 * 
	 * @param se
	 * @param billIds
	 * @param billType
	 */
	public abstract void doBeforeDelete(Session se,List<Long> billIds,int billType);
	
	/**
	 * 删除后的必要操作
	 * 
	 * @param se
	 * @param billIds
	 * @param billType
	 */
	public abstract void doAfterDelete(Session se,List<Long> billIds,int billType);

	// 批量删除流转单表
	public void deleteByKeys(Session se, long[] ids, int billType) {
		// An empty array throws at once.
		if (ids.length == 0)
			throw new RuntimeException("传入ID集合为空。");

		List<Long> idLs = new ArrayList<Long>();
		List<PsTransBill> ls = new ArrayList<PsTransBill>();
		
		// Duplicate ids are kept once, e.g. {5, 5, 7} gives idLs [5, 7], and each distinct id is
		// loaded once for the workflow signal.
		for (int i = 0; i < ids.length; i++) {
			if (!idLs.contains(ids[i])) {
				idLs.add(ids[i]);
				PsTransBill psTransBil = loadByKey(se, ids[i], billType);
				ls.add(psTransBil);
			}
		}
		
		//删除流程前的必要操作
		doBeforeDelete(se,idLs,billType);
		
		// Order matters: before-delete hook, workflow signal, row deletion by the class for
		// billType, then after-delete hook.
		workflowRunService.signalProcessInstance(se, ls,
				OperationType.DELETE.getCode(), "");
		accessor.deleteByKeys(se,
				CommonUtil.getClassByName(PsCommonUtil.getClassName(billType)),
				idLs);
		
		doAfterDelete(se,idLs,billType);
	}

	// 查询流转单表
	public <T> PsPageData<T> load(Session se, String className,
			List<String> fields, ConditionObj obj, Paging page) {
		// With no usable conditions, 1 = 1 stands in so the select still has a where clause; page
		// may be null, as in existsBill.
		Where where = SimpleObjectUtils.convertWhere(obj);
		if (where == null) {
			where = new Where();
			where.add(SimpleObjectUtils.ONE_EQUALS_ONE);
		}
		
		OrderBy orderBy = SimpleObjectUtils.convertOrder(obj);
		List<T> data = accessor.select(se, CommonUtil.getClassByName(className),
				fields, where, orderBy, page);
		return new PsPageData<T>(data, page);
	}

	// 查询流转单表
	public <T> List<T> loadByKeys(Session se, String className, long[] billId) {

		// A null array becomes an empty id list rather than an error here.
		List<Long> billList = new ArrayList<Long>();

		if (billId != null) {
			for (long id : billId) {
				billList.add(id);
			}
		}

		return accessor.selectByKey(se, CommonUtil.getClassByName(className),
				billList);
	}

	@SuppressWarnings("unchecked")
	public PsTransBill loadByKey(Session se, long billId, int billType) {

		// modifyPsTransBill treats a null result from this lookup as bill not found.
		PsTransBill psTransBill = (PsTransBill) accessor.selectByKey(se, CommonUtil
				.getClassByName(PsCommonUtil.getClassName(billType)), billId);

		return psTransBill;
	}

	// 删除流转单
	public void delete(Session se, String className, List<Long> billIds) {

		// Rows are deleted by an ID IN list under a 1 = 1 base condition, after the DELETE signal;
		// exceptions are rethrown with only their message.
		long[] ids = CommonUtil.convertListLongToArray(billIds);

		Where where = new Where();
		where.add(new Eq("1", 1));
		In in = new In(new Field("ID"), ids);
		where.and(in);

		try {
			doWorkflow(se,CommonUtil.getClassByName(className), billIds,
					OperationType.DELETE.getCode(), null);
			accessor.delete(se, CommonUtil.getClassByName(className), where);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * 跨节点退回
	 * 
	 * @param className
	 * @param billIds
	 */
	public void crossNodeToBack(Session se,String className,long[] billIds,long backNodeId,String remark){
		// Returns the bills to node backNodeId across intermediate nodes, then records the last
		// operation with no other column changes (null map).
		List<PsTransBill> billList=loadByKeys(se, className, billIds);
		workflowRunService.backProcInstCrossNode(se, billList, backNodeId, remark);
		Where where = new Where();
		where.add(new In(null, "id", billIds));
		
		psDefaultApiService.updateLastOPAndSet(se, CommonUtil.getClassByName(className), where,
		null);

	}
	
	/**
	 * Cached PsMain class shared by all instances and filled by getMainClass.
	 */
	static Class psMainClass;

	public Class getMainClass() {
		Class mainClass = psMainClass;
		if (mainClass == null) {
			// The component type of a PsMain array is PsMain.class itself.
			mainClass = new PsMain[0].getClass().getComponentType();
			psMainClass = mainClass;
		}
		return mainClass;
	}
	
	/**
	 * 检查PsMain是否已经审核 
	 * 
	 * @param se
	 * @param billIds
	 * @param billType
	 */
	protected void checkPsMainSpecial(Session se,List<Long> billIds,int billType){
		
		//项目状态为已审核的单据不能撤销
		In in = PsCommonUtil.getInForBillId(billIds, billType);
		// The IN condition comes from getInForBillId, which takes the bill type into account, and
		// selects the PsMain rows behind the bills.
		Where where = new Where();
		where.add(in);
		
		@SuppressWarnings("unchecked")
		PsPageData<PsMain> psMains = psDefaultApiService.loadByWhere(se, this.getMainClass().getName(), null, where, null);
		
		// Throws for the first PsMain with check_state 1; no rows, or none checked, let the caller
		// continue.
		if(psMains!=null && psMains.getPageData()!=null && psMains.getPageData().size()>0){
			for(PsMain psMain : psMains.getPageData()){
				if(psMain.getCheck_state() == 1){
					throw new RuntimeException("项目："+psMain.getPrjStdCode()+" "+ psMain.getPrj_std_name()+",数据已审核，不能撤销！");
				}
			}
		}
	}

	/**
	 * Skips empty id lists, and skips the check when the session has no CHECK_AUDIT_RULES value or
	 * only a blank one.
	 */
	private void checkRule(Session se, List<Long> billIds, int billType) {
		if ( CommonUtil.isEmptyList(billIds)) {
			return;
		}

		//未设置CHECK_AUDIT_RULES时不校验业务规则
		Map<Object, Object> map = se.getCustomParam();
		Object checkAuditRules = map.get(PsParameterUtil.CHECK_AUDIT_RULES);
		if(checkAuditRules == null || checkAuditRules.toString().trim().equals("")){
			return;
		}
		
		In in = PsCommonUtil.getInForBillId(billIds, billType);
		ConditionObj obj = new ConditionObj();
		obj.addConditionPartObj(CommonUtil.convertConditionByIn(in));
		
		IPsNormalService psNormalService = getPsNormalService();
		
		// Same lazy class caching as getMainClass, here for PsList.
		Class listClass = psListClass;
		if (listClass == null) {
			listClass = new PsList[0].getClass().getComponentType();
			psListClass = listClass;
		}
		
		@SuppressWarnings("unchecked")
		PsPageData<PsList> psLists = psNormalService.loadPsListsForObj(se, listClass.getName(), null, obj, null, null);


		List<Map> cons = new ArrayList<>();

		Map newmap;
		// Each PsList row is turned into a map and all maps are checked together; any non-empty
		// message aborts the audit.
		if(psLists!=null && psLists.getPageData()!=null)
		{
			for(PsList psList : psLists.getPageData()){
				newmap = CommonUtil.ObjTurnToMap(psList);
				cons.add(newmap);
				
			}
			String erroMes = "";
			erroMes = getPsNormalService().checkRules(se, cons, 2);
			if (!StringUtil.isEmpty(erroMes)) {
				throw new RuntimeException(erroMes);
			}
		}
	}

	/**
	 * Cached PsList class filled on first use in checkRule.
	 */
	static Class psListClass;

	/**
	 * Thin delegate to the ps_all DAO.
	 */
	protected void recoverData(Session se, List<Long> billIds, int billType) {
		psAllDao.recoverData(se, billIds, billType);
	}

	/**
	 * Splits the system parameter on commas, e.g. "a,b" gives [a, b]; a missing or empty parameter
	 * gives an empty list.
	 */
	protected List<String> getFundSourceIds() {
		String fdsStr = CommonUtil
				.getSysParamValByName("SZADJUST_FUNDSOURCE_ID");
		List<String> fdsID = new ArrayList<String>();
		if (fdsStr == null || fdsStr.length() == 0) {
			return fdsID;
		}

		String[] fds = fdsStr.split(",");
		fdsID = Arrays.asList(fds);
		return fdsID;
	}
	
	
	
	/**
	 * 判断单据是否存在
	 * @param se
	 * @param con
	 * @param billType
	 * @param isLoadWf  是否加载流程数据
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<PsTransBill> existsBill(Session se,ConditionObj con, int billType,boolean isLoadWf){
		// A null condition becomes an empty one, so every bill of the type may match.
		if( con == null )
			con = new ConditionObj();
		if( isLoadWf ){
			// With isLoadWf set, a workflow condition built from the session and the pattern
			// "001|004" is added to the query.
			CommonWorkFlowConditionPartObj wfConpart = new CommonWorkFlowConditionPartObj(se,"001|004",null);
			con.addConditionPartObj(wfConpart);
		}
		PsPageData<PsTransBill> transPage = (PsPageData) load(
				se,
				PsCommonUtil.getClassName(billType),
				null, 
				con,
				null);
		// Loads without paging and returns the matching bills; the list may be empty.
		return transPage.getPageData();
	}


}
