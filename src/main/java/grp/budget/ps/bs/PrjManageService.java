/*
 * Project-management service on top of PrjCoreService: it saves and deletes project data with task
 * flag 1, saves byp modulation after a task save, and checks a project for open change bills or
 * closing bills. It also builds before/after comparison lists for change screens. The
 * save-with-audit methods create a transfer bill, save the project, then audit that bill by the id
 * read back from the saved record. Any failure there is rethrown as a RuntimeException that keeps
 * only the message. checkChangeOrEndData reports its findings in a map keyed by project code
 * instead of throwing, leaving the caller to decide whether to reject.
 */
package grp.budget.ps.bs;

import com.atomikos.beans.PropertyUtils;

import grp.budget.framework.model.PsPageData;
import grp.budget.framework.model.config.PsUvColumn;
import grp.budget.framework.model.config.PsUvGroup;
import grp.budget.framework.model.config.PsUvView;
import grp.budget.framework.util.CommonUtil;
import grp.budget.ps.exception.AuditErrorMessageException;
import grp.budget.ps.ibs.IPrjManageBillService;
import grp.budget.ps.ibs.IPrjManageService;
import grp.budget.ps.ibs.IPsBypService;
import grp.budget.ps.ibs.IPsDefaultApiService;
import grp.budget.ps.model.PsAll;
import grp.budget.ps.model.PsList;
import grp.budget.ps.model.PsMain;
import grp.budget.ps.model.PsMainTask;
import grp.budget.ps.model.PsTransBill;
import grp.budget.ps.util.PsCommonUtil;
import grp.budget.ps.util.PsConstant;
import grp.pt.bill.ConditionObj;
import grp.pt.bill.Paging;
import grp.pt.util.StringUtil;
import grp.pt.util.model.Session;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PrjManageService extends PrjCoreService implements IPrjManageService {
	/**
	 * Set through setPsBypService; afterSavePsAll calls it for every task save.
	 */
	private IPsBypService psBypService ;

	// 延迟缓存的类对象
	static Class mainTaskClass;
	static Class transBillClass;
	
	public void setPsBypService(IPsBypService psBypService) {
		this.psBypService = psBypService;
	}
	/**
	 * When the task row points at a bill that cannot be loaded or has is_end 1, isNew is forced to
	 * true, so a new bill is started rather than an ended one being edited. For example,
	 * trans_bill_id 5 whose bill has is_end 1 gives newFlag true. With no task row, or
	 * trans_bill_id 0, the caller's isNew stands.
	 */
	@Override
	public PsMain savePsAll(Session userSession, PsAll psAll, boolean isNew, boolean isWorkFlow, int billType)
			throws Exception {
		boolean newFlag = isNew;
		Map propertyMap = psAll.getPropertyMap();
		Class cla = this.mainTaskClass;
		if(cla == null) {
			cla = (Class)new PsMainTask[0].getClass().getComponentType();
			mainTaskClass = cla;
		}
		PsMainTask maintask = (PsMainTask) PsCommonUtil.getPsMainOrTask(propertyMap, cla.getName());
		if(maintask != null && maintask.getTrans_bill_id() != 0){
			PsTransBill bill = transBillService.loadByKey(userSession, maintask.getTrans_bill_id(), 0);
			if(bill == null || bill.getIs_end() == 1){
				newFlag = true;
			}
		}
		
		return savePrjAll(userSession, psAll, newFlag, isWorkFlow, billType, 1);
	}

	@Override
	public void deletePsAll(Session session, long[] billIds, int billType) {
		deletePrjAll(session, billIds, billType, 1);
	}
	
	/**
	 * Acts only for task saves. When the property map holds no PsMainTask it throws before any byp
	 * modulation is saved.
	 */
	@Override
	public void afterSavePsAll(Session se, PsAll psAll, int isTask) {
		if(psAll == null || isTask != 1)
		{
			return;
		}
		Map propertyMap = psAll.getPropertyMap();
		Class cla = this.mainTaskClass;
		if(cla == null) {
			cla = (Class)new PsMainTask[0].getClass().getComponentType();
			mainTaskClass = cla;
		}
		PsMainTask mainTask = (PsMainTask) PsCommonUtil.getPsMainOrTask(propertyMap, cla.getName());
		if(mainTask==null){
			throw new RuntimeException("保存失败！");
		}
		
		psBypService.savePsBypModulate(se, psAll);
	}
	/**
	 *  验证  本项目是否存在在途调整数据（未完结），项目是否存在结项数据
	 * @param se 当前用户
	 * @param prj_code  项目Code
	 * @param bill_id  单据Id
	 */
	public Map<String,String> checkChangeOrEndData(Session se,String prj_code, long bill_id){
		Map<String, String> auditEM = new HashMap<String, String>();
		// An empty or null project code returns at once with a single message and skips both
		// lookups.
		if(prj_code==null||"".equals(prj_code)){
			PsCommonUtil.addAuditEM(auditEM, prj_code,"未传入项目code");
			return auditEM;
		}
		// Change check: finds PRJ_BG bills of the same project whose is_end is not 1. A nonzero
		// bill_id excludes that bill, so a bill being checked never blocks itself. The exception
		// is caught here so that the closing check below still runs.
		try {
			ConditionObj con = new ConditionObj();
			con.and("prj_code", "=", prj_code, "");
			con.and("is_end", "<>", 1, "");
			con.and("bill_type_id", "=", PsConstant.Bill_type_id.PRJ_BG, "");
			if(bill_id!=0){
				con.and("id", "<>", bill_id, "");
			}
			//判断是否存在未完结的变更单据，如果存在则不允许操作
			IPsDefaultApiService apiService = this.psDefaultApiService;
			Class cla1 = transBillClass;
			if(cla1 == null) {
				cla1 = (Class)new PsTransBill[0].getClass().getComponentType();
				transBillClass = cla1;
			}
			PsPageData<PsTransBill> psTransBillBG = apiService.load(se,cla1.getName(),null, con, null);
			if(psTransBillBG!=null&&!CommonUtil.isEmptyList(psTransBillBG.getPageData())){
				throw new AuditErrorMessageException("项目存在在途变更数据！");
			}
		} catch (AuditErrorMessageException e) {
			PsCommonUtil.addAuditEM(auditEM, prj_code,e.getMessage());
		}

		// Closing check: any PRJ_JX bill of the project counts, whatever its is_end. Catching
		// Exception turns a failed load into a message as well.
		try {
			ConditionObj condition = new ConditionObj();
			condition.and("prj_code", "=", prj_code, "");
			condition.and("bill_type_id", "=", PsConstant.Bill_type_id.PRJ_JX, "");
			if(bill_id!=0){
				condition.and("id", "<>", bill_id, "");
			}
			//判断是否存在结项单据，如果存在则不允许操作
			IPsDefaultApiService apis = this.psDefaultApiService;
			Class cla2 = transBillClass;
			if(cla2 == null) {
				cla2 = (Class)new PsTransBill[0].getClass().getComponentType();
				transBillClass = cla2;
			}
			PsPageData<PsTransBill> psTransBillJX = apis.load(se,cla2.getName(),null,condition, null);
			if(psTransBillJX!=null&&!CommonUtil.isEmptyList(psTransBillJX.getPageData())){
				throw new AuditErrorMessageException("项目存在结项数据！");
			}
		} catch (Exception e) {
			PsCommonUtil.addAuditEM(auditEM, prj_code,e.getMessage());
		}
		return auditEM;
	}

	/**
	 * Loads task rows first. With none, it loads the className rows under the caller's condition.
	 * Otherwise each task row is copied into a PsList, the lowest set_year and the first prj_code
	 * are recorded, and rows with is_backup 0 become the new list. Old rows are then loaded for
	 * that project from that lowest year onward. The result is either grouped before/after rows or
	 * one plain list.
	 */
	@Override
	public PsPageData<PsList> loadChangePsListsForObj(Session session, List<String> fields, String className,
			String taskClassName, ConditionObj con, Paging page, List<String> customGroupField) {
		PsPageData<Object> taskPsListPage = this.psDefaultApiService.load(session, taskClassName, fields, con, page);
		
		List<PsList> newPsList = new ArrayList<PsList>();
		PsPageData<Object> oldPsPage = null;
		
		List<PsList> oldPsList = new ArrayList<PsList>();
		
		if(CommonUtil.isEmptyList(taskPsListPage.getPageData())){
			oldPsPage = this.psDefaultApiService.load(session, className, fields, con, page);
		}else{
			String prj_code = null;
			// 9999 is only the starting value. If no task row has a year below it, no year filter
			// is added.
			int minyear = 9999;
			for(Object obj:taskPsListPage.getPageData()){
				PsList ps = new PsList();
				CommonUtil.copy(obj, ps);
				
				if(minyear > ps.getSet_year()){
					minyear = ps.getSet_year();
				}
				
				if(prj_code == null){
					prj_code = ps.getPrj_code();
				}
				if(ps.getIs_backup() == 0){
					newPsList.add(ps);
				}
			}
			ConditionObj condi = new ConditionObj();
			condi.and("prj_code", "=", prj_code, "");
			if(minyear != 9999){
				// "greater than minyear - 1" includes the lowest year itself: a lowest year Y
				// keeps every row with set_year of Y or later.
				condi.and("set_year", ">", minyear - 1, "");
			}
			oldPsPage = this.psDefaultApiService.load(session, className, fields, condi, page);
		}
		
		if(oldPsPage != null && !CommonUtil.isEmptyList(oldPsPage.getPageData())){
			for(Object obj:oldPsPage.getPageData()){
				PsList ps = new PsList();
				CommonUtil.copy(obj, ps);
				oldPsList.add(ps);
			}
		}
		
		Object obj = PsCommonUtil.getValueFromSessionMap(session, "view_id");
		// With no view_id in the session this stays 0, so only a view whose id is 0 can match.
		long viewId = 0l;
		if(obj != null){
			viewId = Long.parseLong(obj.toString());
		}
		
		List<PsUvView> psUvViewList = this.getBasicParameterService().getUvView(session, session.getCurrMenuId());
		PsUvView psUvView = null;
		for(PsUvView uvView:psUvViewList){
			if(viewId == uvView.getView_id()){
				psUvView = uvView;
				break;
			}
		}
		
		PsUvGroup uvGroup = null;
		if(psUvView != null){
			// The loop does not break, so when several groups have group_model 1 the last one
			// wins.
			for(PsUvGroup group:(List<PsUvGroup>)(List)psUvView.getPsUvGroupList()){
				if(group.getGroup_model() == 1){
					uvGroup = group;
				}
			}
		}
		// 判断是否有分组规则
		if(uvGroup != null){
			String amountFields = uvGroup.getAmount_field();
			// amount_field names the before-change property and, after a semicolon, the
			// after-change property. For example "a;b" gives before "a" and after "b"; "a" alone
			// leaves after null, so only the before amount is set.
			String beforeChangeStr = amountFields.split(";")[0].trim();
			String afterChangeStr = null;
			if(amountFields.split(";").length > 1){
				afterChangeStr = amountFields.split(";")[1].trim();
			}
			// 获得对比字段列
			Set<PsUvColumn> keyColumns = PsCommonUtil.getIsGetChangeColumnByView(psUvView);
			
			Map<String, PsList> oldMap = new HashMap<String, PsList>();
			Map<String, PsList> newMap = new HashMap<String, PsList>();
			this.setMap(oldPsList, keyColumns, oldMap);
			this.setMap(newPsList, keyColumns, newMap);
			
			List<PsList> groupPsList = this.setAmount(beforeChangeStr, afterChangeStr,  oldMap, newMap);
			
			if(!CommonUtil.isEmptyList(groupPsList)){
				groupPsList = this.getPsListByGroup(session, groupPsList, customGroupField);
			}
			
			// The caller's page is passed through as it is; the grouped list is not cut into pages
			// here.
			return new PsPageData<PsList>(groupPsList, page);
		}else{
			// Without a grouping rule, non-backup task rows take precedence, and old rows are
			// returned only when there are none.
			if(newPsList == null || newPsList.size() == 0){
				return new PsPageData<PsList>(oldPsList, page);
			}else{
				return new PsPageData<PsList>(newPsList, page);
			}
		}
	}
	
	/**
	 * Pairs old and new rows by key into before/after amounts. Old and new: the old row with both
	 * amounts, for example 100 and 120. Old only: its own amount and 0. New only: 0 and its own
	 * amount. A failed property set leaves that field unset.
	 */
	private List<PsList> setAmount(String beforeChangeStr, String afterChangeStr, Map<String, PsList> oldMap, Map<String, PsList> newMap){
		List<PsList> groupPsList = new ArrayList<PsList>();
		Iterator<Map.Entry<String, PsList>> it = oldMap.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry<String, PsList> entry = it.next();
			if(newMap.containsKey(entry.getKey())){
				PsList newPl = entry.getValue();
				try {
					PropertyUtils.setProperty(newPl, beforeChangeStr, entry.getValue().getPfs_amount());
					if(!StringUtil.isEmpty(afterChangeStr)){
						PropertyUtils.setProperty(newPl, afterChangeStr, newMap.get(entry.getKey()).getPfs_amount());
					}
				} catch (Exception e) {
				}
				
				groupPsList.add(newPl);
			}else{
				PsList newPl = entry.getValue();
				try {
					PropertyUtils.setProperty(newPl, beforeChangeStr, newPl.getPfs_amount());
					if(!StringUtil.isEmpty(afterChangeStr)){
						PropertyUtils.setProperty(newPl, afterChangeStr, BigDecimal.ZERO);
					}
				} catch (Exception e) {
				}
				
				groupPsList.add(newPl);
			}
		}
		it = newMap.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry<String, PsList> entry = it.next();
			if(!oldMap.containsKey(entry.getKey())){
				PsList newPl = entry.getValue();
				try {
					BigDecimal pfs_amount = newPl.getPfs_amount();
					PropertyUtils.setProperty(newPl, beforeChangeStr, BigDecimal.ZERO);
					if(!StringUtil.isEmpty(afterChangeStr)){
						PropertyUtils.setProperty(newPl, afterChangeStr, pfs_amount);
					}
				} catch (Exception e) {
				}
				groupPsList.add(newPl);
			}
		}
		return groupPsList;
	}
	
	/**
	 * The key is each key column's value followed by ":" in the set's iteration order. A read that
	 * fails appends "null", and a later row with the same key replaces an earlier one. For
	 * example, values 7 and X give "7:X:". Old and new rows pair up only because both calls use
	 * the same keyColumns, and the caller's map is filled in place.
	 */
	private void setMap(List<PsList> psLists, Set<PsUvColumn> keyColumns, Map<String, PsList> map){
		if(!CommonUtil.isEmptyList(psLists)){
			if(map == null){
				map = new HashMap<String, PsList>();
			}
			for(PsList pl:psLists){
				StringBuffer bf = new StringBuffer();
				for(PsUvColumn col:keyColumns){
					Object value = null;
					try {
						value = PropertyUtils.getProperty(pl, col.getProperty_name());
					} catch (Exception e) {
					}
					bf.append(value);
					bf.append(":");
				}
				
				map.put(bf.toString(), pl);
			}
		}
	}
	
	/**
	 * Creates the bill through commonBillService with type 0 and workflow off, saves with task
	 * flag 0, then audits the bill id read from the saved main. Exceptions are rethrown keeping
	 * only their message.
	 */
	public PsMain savePrjAllWithAudit(Session userSession, PsAll psAll,
			boolean isNew, boolean isWorkFlow, int billType) 
	{
		try {
			this.commonBillService.createPsTransBill(userSession, psAll.getPsMain(), 0, false);
			PsMain main = this.savePrjAll(userSession, psAll, isNew, isWorkFlow, billType, 0);
			
			List<Long> billIds = new ArrayList<Long>();
			billIds.add(main.getTrans_bill_id());
			
			Class cla = transBillClass;
			if(cla == null) {
				cla = (Class)new PsTransBill[0].getClass().getComponentType();
				transBillClass = cla;
			}
			this.commonBillService.auditWhithWorkFlow(userSession, cla.getName(), billIds,null, false);
			return main;
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}
	@Override
	public PsMainTask savePrjAllTaskWithAudit(Session userSession, PsAll psAll, boolean isNew, boolean isWorkFlow,
			int billType) throws Exception {
		try {
			// The conversion has to come first, because the PsMainTask is taken from the property
			// map it fills.
			psAllDao.convertPsAllToTask(userSession, psAll);
			IPrjManageBillService manageBillService = this.manageBillService;
			Map propertyMap = psAll.getPropertyMap();
			Class cla = mainTaskClass;
			if(cla == null) {
				cla = (Class)new PsMainTask[0].getClass().getComponentType();
				mainTaskClass = cla;
			}
			manageBillService.createPsTransBill(userSession, (PsMainTask) propertyMap.get(cla.getName()), 0,false);
			// Task flag 1 means the result is a PsMainTask; its trans_bill_id is the bill that
			// gets audited below.
			PsMainTask main = (PsMainTask)savePrjAll(userSession, psAll, isNew, isWorkFlow, billType, 1);
			
			List<Long> billIds = new ArrayList<Long>();
			billIds.add(main.getTrans_bill_id());
			
			IPrjManageBillService manageBillService1 = this.manageBillService;
			Class cla1 = transBillClass;
			if(cla1 == null) {
				cla1 = (Class)new PsTransBill[0].getClass().getComponentType();
				transBillClass = cla1;
			}
			manageBillService1.auditWhithWorkFlow(userSession, cla1.getName(), billIds,null, false);
			return main;
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	protected void doAfterDelete(Session se, long[] billIds) {
	}

}
