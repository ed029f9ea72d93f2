/*
 * Runs project-specific hooks around the audit lifecycle of project bills. Before audit it syncs
 * department data, marks the session as an audit and runs validation. After audit, back audit and
 * before cancel audit it updates workflow data, and for final-state bills it creates or removes
 * balance and budget-append records. Abandon and un-abandon rewrite prj_sta_id on the PsMain rows
 * found from the bill ids. Most branches depend on flags in the session's custom parameter map, so
 * callers must put IS_END, BTN_STATE, BUDGET_APPEND_FLAG and similar values there before a hook
 * runs.
 */
package grp.budget.ps.bs;

import grp.budget.framework.util.CommonUtil;
import grp.budget.ps.ibs.IPsCommonBillService;
import grp.budget.ps.model.IPsTransBillable;
import grp.budget.ps.model.PsMain;
import grp.budget.ps.model.PsTransBill;
import grp.budget.ps.util.PsCommonUtil;
import grp.budget.ps.util.PsParameterUtil;
import grp.pt.bill.ConditionObj;
import grp.pt.database.sql.In;
import grp.pt.database.sql.Where;
import grp.pt.util.model.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PsCommonBillService extends PsTransBillService implements IPsCommonBillService {

	/**
	 * The task backup and the workflow update (operation code 1) run before any flag is read, so
	 * both happen even when the session has no custom parameters and the balance and budget-append
	 * steps are skipped.
	 */
	public void doAfterAudit(Session se, List<Long> billIds, int billType) {
		backUpToTask(se, billIds);
		afferWorkFlowUpdateDatas(se, billIds, 1, billType);
		Map<Object, Object> map = se.getCustomParam();
		if(map == null){
			return ;
		}
		Object isEndObj = map.get(PsParameterUtil.IS_END);
		// The flag is compared as text, so either an Integer 1 or the string "1" counts as the
		// ended state that triggers balance generation.
		if(isEndObj != null && "1".equals(isEndObj.toString())){
			//单据保存后，生成分解结转记录
			psBypService.saveBypInputBalance(se,  billIds);
			//生成财政资金平衡数据
			psPfsService.savePfsInputBalance(se, billIds, billType);
			//概算单据保存后，生成prj_stock_balance表记录
			psStockService.saveStockInputBalance(se, billIds, billType);
		}
		//预算追勾
		Object isBudgetAppendFlagObj = map.get(PsParameterUtil.BUDGET_APPEND_FLAG);
		if(isBudgetAppendFlagObj != null && "1".equals( isBudgetAppendFlagObj.toString())){
			//保存预算追勾的数据
			psPfsService.saveBudgetAccount(se, billIds, 0 ,21);
		}
	}

	public void doAfterCancelAudit(Session se, List<Long> billIds, int billType) {
		
	}

	/**
	 * Only updates workflow data, with operation code 2; no balance or budget-append data is
	 * touched here.
	 */
	public void doAfterBackAudit(Session se, List<Long> billIds, int billType) {
		afferWorkFlowUpdateDatas(se, billIds, 2, billType);
	}

	/**
	 * Every project found for the bills through the caller's bill type is marked abandoned
	 * (prj_sta_id 4), and check_state is reset to 0.
	 */
	protected void affterDesert(Session se, String className, List<Long> billIds, int billType) {
		Map<String, Object> updateMap = new HashMap<String, Object>();
		updateMap.put("prj_sta_id", 4);//默认为已废弃
		updateMap.put("check_state", 0);
		Where where = new Where();
		// 将单据id转换为项目主键id
		In inTask = PsCommonUtil.getInForBillId(billIds, billType);
		where.add(inTask);
		psMainService.updateLastOPAndSet(se, PsMain.class, where, updateMap);
	}

	public void affterCancelDesert(Session se, String className, List<Long> billIds) {
		Map<String, Object> updateMap = new HashMap<String, Object>();
		// Restores the status saved in the session under PRJ_STA_ID and falls back to 1 when it is
		// absent or 0: "3" restores 3, a missing value restores 1, and a non-numeric value makes
		// parseInt throw.
		Object prjStaIdStr = PsCommonUtil.getValueFromSessionMap(se, PsParameterUtil.PRJ_STA_ID);
		int prjStaId = 0;
		if(prjStaIdStr != null){
			prjStaId = Integer.parseInt(prjStaIdStr.toString());
		}
		if(prjStaId == 0){
			prjStaId = 1;//取消废弃恢复到编制状态
		}
		updateMap.put("prj_sta_id", prjStaId);
		// Ids are resolved with bill type 0 here, while affterDesert uses the caller's bill type.
		In in = PsCommonUtil.getInForBillId(billIds, 0);
		Where where = new Where();
		where.add(in);
		psMainService.updateLastOPAndSet(se, PsMain.class, where, updateMap);
		
	}

	public Map<String, String> doBeforeAudit(Session se, List<Long> billIds, int billType) {
		//将相关表国库处部门值与审核人所在部门同步
		updateInMofDep(se,billIds);
		//在custom_param中加入常量auditOrCommit ，在校验时区分是审核还是提交
		Map<Object,Object> paramMap = se.getCustomParam();
		// A non-empty map gets the marker added in place, but a null or empty map is replaced by a
		// new map that holds only the marker; either way it is set before checkAll so the
		// validation can see it.
		if(paramMap != null && !paramMap.isEmpty()){
			paramMap.remove("auditOrCommit");
			paramMap.put("auditOrCommit","auditOrCommit");
		}else{
			HashMap<Object, Object> map = new HashMap<Object,Object>();
			map.put("auditOrCommit","auditOrCommit");
			se.setCustomParam(map);
		}
		return this.checkAll(se, billIds, billType);
	}

	public void doBeforeDelete(Session se, List<Long> billIds, int billType) {
	   
	}

	public void doAfterDelete(Session se, List<Long> billIds, int billType) {
	   	   
	}

	@Override
	public List<PsMain> getPsMainByBillIds(Session se, List<Long> billIds) {
		Where where =  new Where();
		In in = PsCommonUtil.getInForBillId(billIds, 0);
		where.add(in);
		List<PsMain> mainList = accessor.select(se, PsMain.class, where, null);
		if(CommonUtil.isEmptyList(mainList)){
			throw new RuntimeException("找不到项目信息！");
		}
		return mainList;
	}

	@Override
	public PsTransBill newBill(IPsTransBillable transData, int billType) {
		return new PsTransBill(transData);
	}

	public void doBeforeCancelAudit(Session se, List<Long> billIds, int billType) {
		// The special checks run first and workflow data is updated with operation code 3, both
		// before any balance data is removed.
		checkPsMainSpecial(se, billIds, billType);
		afferWorkFlowUpdateDatas(se, billIds, 3, billType);
		//如果反审核的时候是终审状态的单据，需要删除该项目在整个项目周期内的pfs、stock以及byp的数据
		Object btnStateObj = PsCommonUtil.getValueFromSessionMap(se, PsParameterUtil.BTN_STATE);
		Object isEndObj = PsCommonUtil.getValueFromSessionMap(se, PsParameterUtil.IS_END);
		// Cleanup runs only for a final-state bill (IS_END "1") reverted with button state "002".
		// Each bill is loaded and its project passed to checkChangeOrEndData first, so that check
		// can stop the operation before pfs, stock and byp data are deleted.
		if(isEndObj != null && "1".equals(isEndObj.toString()) && btnStateObj != null && "002".equals(btnStateObj.toString())){
			//当前单据 项目是否存在变更或预废记录
			for (Long billId : billIds) {
				PsTransBill transbill = loadByKey(se, billId , 0);
				getPrjManageService().checkChangeOrEndData(se, transbill.getPrj_code(), billId);
			}
			
			//根据项目id和单据类型,反审核的时候删除pfs表中的预留数据
			psPfsService.cancelPfsBalance(se, billIds, billType);
			//删除与项目相关数据（不包含废弃流程表）
			psStockService.deleteStockBalance(se,billIds,billType);
			psBypService.deleteBypBalance(se, billIds);		
		}
		
		//预算追勾
		Object isBudgetAppendFlagObj = PsCommonUtil.getValueFromSessionMap(se, PsParameterUtil.BUDGET_APPEND_FLAG);
		// Unlike the balance cleanup, removing budget-append data depends only on the append flag
		// and button state "002", not on IS_END.
		if(isBudgetAppendFlagObj != null && btnStateObj!=null 
				&& "1".equals(isBudgetAppendFlagObj.toString())&& "002".equals(btnStateObj.toString())){
			//删除预算追勾的数据
			psPfsService.cancelBudgetAccount(se, billIds, 0);
		}
	}

	/**
	 * Returns an empty map when validation passes or is switched off; each problem found is added
	 * to the map as a message, not thrown.
	 */
	private Map<String, String> checkAll(Session se,List<Long> billIds, int billType){
		Map<String, String> auditEM = new HashMap<String, String>();
		//判断是否需要送审时校验
		Object whetherCheckout = PsCommonUtil.getValueFromSessionMap(se, PsParameterUtil.WHETHER_CHECKOUT);
		// WHETHER_CHECKOUT "0" skips validation entirely, even for an empty id list; otherwise a
		// null or empty list yields one error entry.
		if(whetherCheckout!=null && "0".equals(whetherCheckout.toString())){
			return auditEM;
		}else{
			//billIds为空时直接退出校验
			if(billIds == null || billIds.size() == 0){
				PsCommonUtil.addAuditEM(auditEM,"系统错误信息", "没有要送审的单据");
				return auditEM;
			}
		}
		
		Object billObj = PsCommonUtil.getValueFromSessionMap(se, PsParameterUtil.BILL_TYPE_ID);
		// When the session bill type id is 10220, the given ids are checked directly with 0. For
		// any other type, the bill ids are first mapped to PsMain ids, loading only the id field,
		// and then checked with 3. A non-numeric bill type id makes parseInt throw.
		if(billObj != null && 10220 == Integer.parseInt(billObj.toString())){
			return checkPsAll(se,billIds,0);
		}else{
		Object[] obj = new Object[billIds.size()];
		for (int i = 0; i < billIds.size(); i++) {
			obj[i] = billIds.get(i);
		}
		ConditionObj con = new ConditionObj();
		In in = PsCommonUtil.getInForBillId(billIds, billType);
		con.addConditionPartObj(CommonUtil.convertConditionByIn(in));
		List<String> fields = new ArrayList<String>();
		fields.add("id");
		List<Object> psMainList = psDefaultApiService.load(se, PsMain.class.getName(), fields, con, null).getPageData();
		if (psMainList == null || psMainList.size() == 0) {
			// 如果选择单据没有找到任何项目
			PsCommonUtil.addAuditEM(auditEM,"系统错误信息", "选择送审的单据没找到单据所对应的项目");
			return auditEM;
		}
		List<Long> mainIds = new ArrayList<Long>();
		for (Object psMain : psMainList) {
			mainIds.add(((PsMain) psMain).getId());
		}
		return checkPsAll(se,mainIds,3);	
		}
	}
	
	/** 将相关表国库处部门值与审核人所在部门同步 */
	private void updateInMofDep(Session se ,List<Long> billIds){
		// Runs only when the session flag IS_COUNTERSIGN is "1"; a failure in the update is
		// printed and the audit carries on.
		Object countersignObj = PsCommonUtil.getValueFromSessionMap(se, "IS_COUNTERSIGN");
		if(countersignObj != null && "1".equals(countersignObj.toString())){
			try {
				//会签时
				getPsNormalService().updatePsMainFilesAndRcid(se, billIds, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
