/*
 * Creates and tracks project-management transfer bills: it builds a PsTransBill from business
 * data, saves it and writes the new bill id back onto that data. After audit, cancel-audit and
 * send-back events it reads BILL_TYPE_ID and IS_END from the session's custom parameters, and
 * those values choose the follow-up: workflow data updates, balance moves through the byp service,
 * moving PsAll data by task, or main-record updates. Model Class objects are looked up on first
 * use and kept in static fields that all instances share. affterDesert marks both the task rows
 * and the bills as ended.
 */
package grp.budget.ps.bs;

import grp.budget.framework.util.CommonUtil;
import grp.budget.ps.ibs.IPrjManageBillService;
import grp.budget.ps.ibs.IPsDefaultApiService;
import grp.budget.ps.ibs.IPsMainService;
import grp.budget.ps.model.IPsTransBillable;
import grp.budget.ps.model.PsBypModulate;
import grp.budget.ps.model.PsMain;
import grp.budget.ps.model.PsMainTask;
import grp.budget.ps.model.PsTransBill;
import grp.budget.ps.util.PsCommonUtil;
import grp.pt.bill.ConditionObj;
import grp.pt.database.TableAccessor;
import grp.pt.database.sql.In;
import grp.pt.database.sql.Set;
import grp.pt.database.sql.Where;
import grp.pt.util.model.Session;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrjManageBillService extends PsTransBillService   implements IPrjManageBillService {

	// 延迟缓存的类对象
	static Class mainTaskClass;
	static Class bypModulateClass;
	static Class transBillClass;
	static Class mainClass;

	/**
	 * Builds the bill with newBill and saves it through the three-argument overload. It then
	 * stamps the bill id onto transData, which can only happen after the create step has assigned
	 * that id.
	 */
	@Override
	public PsTransBill createPsTransBill(Session se, IPsTransBillable transData, int billType, boolean isWorkflow) {
		PsTransBill bill = null;
		bill = newBill(transData, billType);
		bill = createPsTransBill(se, bill, isWorkflow);
		
		// 给业务数据添加单据ID
		transData.setTransBillId(bill.getId(), billType);
		return bill;
	}

	/**
	 * Two steps that do not depend on each other. The first uses the bill type alone: "10221" runs
	 * afferWorkFlowUpdateDatas in mode 1. The second runs only when IS_END is "1": "10221" moves
	 * byp data to valid balance and moves PsAll by task, and "10222" updates the main records.
	 */
	public void doAfterAudit(Session se, List<Long> billIds, int billType) {
		Map<Object,Object> map = se.getCustomParam();
		// With no custom parameters there is nothing to branch on, so no follow-up runs at all.
		if (null == map) 
			return;
		Object billTypeIdObj = map.get("BILL_TYPE_ID");
		if(billTypeIdObj!=null){
			if("10221".equals(billTypeIdObj.toString())){
				afferWorkFlowUpdateDatas(se, billIds, 1, billType);
			}else if ("10222".equals(billTypeIdObj.toString())) {
			}
		}
		Object isEndObj = map.get("IS_END");
		// The end-of-flow step needs the bill type as well as IS_END "1".
		if(billTypeIdObj!=null&&isEndObj!=null&&"1".equals(isEndObj.toString())){
			if("10221".equals(billTypeIdObj.toString())){
				psBypService.makeBypToValidBalance(se, billIds);
				 psAllDao.movePsAllByTask(se, billIds);
			} else if ("10222".equals(billTypeIdObj.toString())) {
				psMainService.updateMainByBillAudit(se, billIds);
			}
		}
	}
	/**
	 * Here "10221" uses workflow mode 3, and "10222" updates main records even when IS_END is not
	 * set. Only when IS_END is "1" does "10221" reverse the balance through
	 * cancelBypToValidBalance.
	 */
	public void doAfterCancelAudit(Session se, List<Long> billIds, int billType) {
		Map<Object,Object> map = se.getCustomParam();
		if (null == map) 
			return;
		Object billTypeIdObj = map.get("BILL_TYPE_ID");
		if(billTypeIdObj!=null){
			if("10221".equals(billTypeIdObj.toString())){
				afferWorkFlowUpdateDatas(se, billIds, 3 , billType);
			}else if ("10222".equals(billTypeIdObj.toString())) {
				psMainService.updateMainByBillAudit(se, billIds);
			}
		}
		Object isEndObj = map.get("IS_END");
		if(billTypeIdObj!=null&&isEndObj!=null&&"1".equals(isEndObj.toString())){
			if("10221".equals(billTypeIdObj.toString())){
				psBypService.cancelBypToValidBalance(se, billIds);
			} else if ("10222".equals(billTypeIdObj.toString())) {
			}
		}
	}

	/**
	 * Only "10221" acts, with the same mode 3 that cancel-audit uses. IS_END is not read here.
	 */
	public void doAfterBackAudit(Session se, List<Long> billIds, int billType) {
		Map<Object,Object> map = se.getCustomParam();
		if (null == map) 
			return;
		Object billTypeIdObj = map.get("BILL_TYPE_ID");
		if(billTypeIdObj!=null){
			if("10221".equals(billTypeIdObj.toString())){
				afferWorkFlowUpdateDatas(se, billIds, 3 , billType);
			}else if ("10222".equals(billTypeIdObj.toString())) {
			}
		}
	}

	public Map<String, String> doBeforeAudit(Session se, List<Long> billIds, int billType) {
		return null;
	}

	public void doBeforeDelete(Session se, List<Long> billIds, int billType) {
	}

	public void doAfterDelete(Session se, List<Long> billIds, int billType) {
	}

	/**
	 * Selects the PsMain rows whose bill id is in billIds and throws when none match, so a caller
	 * never gets an empty list back.
	 */
	public List<PsMain> getPsMainByBillIds(Session se, List<Long> billIds) {
		Where where = new Where();
		In in = PsCommonUtil.getInForBillId(billIds, 0);
		where.add(in);
		TableAccessor acc = this.accessor;
		Class cla = mainClass;
		if(cla == null) {
			// new PsMain[0].getClass().getComponentType() is PsMain.class. Storing it in the
			// static field lets later calls skip the lookup.
			cla = (Class)new PsMain[0].getClass().getComponentType();
			mainClass = cla;
		}
		List list = acc.select(se, cla,
				where, null);
		if (CommonUtil.isEmptyList(list)) {
			throw new RuntimeException(("找不到项目信息！"));
		}
		return list;
	}

	public String getClassName() {
		Class c = this.transBillClass;
		if(c == null) {
			c = (Class)new PsTransBill[0].getClass().getComponentType();
			this.transBillClass = c;
		}
		return c.getName();
	}

	public String getTableName() {
		return "GFM_PS_TRANS_BILL";
	}

	public PsTransBill newBill(IPsTransBillable transData, int billType) {
		return new PsTransBill(transData);
	}

	protected void setDeleteBalanceCondition(ConditionObj obj) {
	}

	/**
	 * Resets to_balance_id, inv_balance_id and is_end to 0 on the PsBypModulate rows that belong
	 * to the given bills.
	 */
	protected void setBalanceId(Session se, List<Long> billIds) {
		Set set = new Set();
		set.add("to_balance_id", Integer.valueOf(0));
		set.add("inv_balance_id", Integer.valueOf(0));
		set.add("is_end", Integer.valueOf(0));
		Where w = new Where();
		In in = PsCommonUtil.getInForBillId(billIds, 0);
		w.add(in);
		IPsDefaultApiService apis = this.psDefaultApiService;
		Class cla = bypModulateClass;
		if(cla == null) {
			cla = (Class)new PsBypModulate[0].getClass().getComponentType();
			bypModulateClass = cla;
		}
		apis.update(se, cla, set, w);
	}

	public void doBeforeCancelAudit(Session se, List<Long> billIds, int billType) {
		checkPsMainSpecial(se, billIds,billType);
	}

	/**
	 * Returns the PsMainTask class, not PsMain, and shares the cached field with affterDesert.
	 */
	public Class getMainClass() {
		Class c = this.mainTaskClass;
		if(c == null) {
			c = (Class)new PsMainTask[0].getClass().getComponentType();
			this.mainTaskClass = c;
		}
		return c;
	}
	/**
	 * This overload runs the change/closing check first, refuses the bill when it finds an open
	 * change bill or a closing bill of the project, and always creates the bill with workflow on.
	 */
	@Override
	public <T extends PsTransBill> T createPsTransBill(Session se, T bill) {
		//单据删除，创建单据的验证
		Map<String,String> auditEM = getPrjManageService().checkChangeOrEndData(se, bill.getPrj_code(), bill.getId());
		// Findings are keyed by project code, so any entry blocks creation and the message stored
		// for this project becomes the exception text.
		if(!auditEM.isEmpty()){
			throw new RuntimeException(auditEM.get(bill.getPrj_code()));
		}
		return super.createPsTransBill(se, bill, true);
	}
	
	/**
	 * A null or empty id list returns before any update. Task rows are matched through
	 * PsCommonUtil's bill-id filter using patchtypeAll, while bills are matched directly on their
	 * id column; both then get is_end 1 through updateLastOPAndSet.
	 */
	@Override
	protected void affterDesert(Session se, String className,List<Long> billIds, int patchtypeAll) {
		if(CommonUtil.isEmptyList(billIds)){
			return;
		}		
		// 任务表的是否完结调整状态 0 非完结 1 完结
		Map<String,Object> updateTaskMap = new HashMap<String,Object>();
		updateTaskMap.put("is_end", 1);
		Where whereTask = new Where();
		In inTask = PsCommonUtil.getInForBillId(billIds, patchtypeAll);
		whereTask.add(inTask);
		
		// 更新主调整单的是否完结调整状态 0 非完结 1 完结
		Map<String,Object> updateTransMap = new HashMap<String,Object>();
		updateTransMap.put("is_end", 1);
		
		In in = new In(null,"id",billIds);
		Where whereTrans = new Where();
		whereTrans.add(in);
		IPsMainService mainService = this.psMainService;
		Class cla = this.mainTaskClass;
		if(cla == null) {
			cla = (Class)new PsMainTask[0].getClass().getComponentType();
			this.mainTaskClass = cla;
		}
		mainService.updateLastOPAndSet(se, cla, whereTask, updateTaskMap);
		IPsDefaultApiService apiService = this.psDefaultApiService;
		Class cla1 = transBillClass;
		if(cla1 == null) {
			cla1 = (Class)new PsTransBill[0].getClass().getComponentType();
			transBillClass = cla1;
		}	
		apiService.updateLastOPAndSet(se, cla1, whereTrans, updateTransMap);
	}

}
