/*
 * Creates declare bills, runs them through the "GFM_PS_DECLARE_BILL" workflow, and reacts to the
 * workflow's audit, back and cancel-audit hooks. Creation assigns a sequence id, starts a process
 * instance and then inserts the bill through save. After audit, flags in the session's custom
 * params decide whether balances are generated. Generation takes either the local NZ path or the
 * pfs and stock services; the NZ path loads status 21 fund and stock rows and skips configured
 * fund sources. Before cancel-audit, the same flags plus a button state of "002" remove what was
 * generated, working on status 20 rows.
 */
package grp.budget.ps.bs;

import grp.budget.framework.model.PsPageData;
import grp.budget.framework.util.CommonUtil;
import grp.budget.ps.ibs.IPsDeclareBillService;
import grp.budget.ps.ibs.IPsPfsBalanceService;
import grp.budget.ps.model.IPsTransBillable;
import grp.budget.ps.model.PsDeclareBill;
import grp.budget.ps.model.PsMain;
import grp.budget.ps.model.PsPfs;
import grp.budget.ps.model.PsPfsInterFace;
import grp.budget.ps.model.PsStock;
import grp.budget.ps.model.PsTransBill;
import grp.budget.ps.util.PsCommonUtil;
import grp.budget.ps.util.PsParameterUtil;
import grp.budget.ps.util.SeqUtil;
import grp.gfmis.pubif.ps.IPsPubService;
import grp.pt.bill.ConditionObj;
import grp.pt.bill.ConditionPartObj;
import grp.pt.database.sql.Eq;
import grp.pt.database.sql.In;
import grp.pt.database.sql.Set;
import grp.pt.database.sql.Where;
import grp.pt.util.BeanFactoryUtil;
import grp.pt.util.DateTimeUtils;
import grp.pt.util.model.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @产品：项目库管理系统
 * @模块：申报单模块
 * @功能：申报单service
 */
public class PsDeclareBillService extends PsTransBillService implements IPsDeclareBillService {

	/**
	 * Injected through the setter and read only by the four NZ balance methods, so it must be set
	 * before any NZ path runs.
	 */
	private IPsPfsBalanceService psPfsBalanceService = null;

	public void setPsPfsBalanceService(IPsPfsBalanceService psPfsBalanceService) {
		this.psPfsBalanceService = psPfsBalanceService;
	}

	private IPsPubService psPubService;

	/**
	 * Resolved from the bean factory on first call, then cached in the field and returned on later
	 * calls.
	 */
	protected IPsPubService getPsPubService() {
		if (null == psPubService) {
			psPubService = (IPsPubService) BeanFactoryUtil.getBean("budget.psPubService");
		}
		return psPubService;
	}

	@Override
	public void save(Session se, PsDeclareBill declareBill) {
		if (declareBill == null) {
			throw new RuntimeException("传入申报单为空。");
		}
		declareBill.setLast_op_date(DateTimeUtils.getCurrentDatetime());
		declareBill.setLast_op_user(se.getUserId());
		declareBill.setLast_op_user_name(se.getUserName());
		if (declareBill.getId() == 0) {
			declareBill.setCreate_date(DateTimeUtils.getCurrentDatetime());
			declareBill.setId(SeqUtil.getBillSeqId());
		}
		accessor.insert(se, declareBill);
	}

	@Override
	public PsDeclareBill createPsDeclareBill(Session se, long agency_id) {
		PsDeclareBill bill = new PsDeclareBill();
		bill.setId(SeqUtil.getBillSeqId());
		bill.setCreate_date(DateTimeUtils.getCurrentDatetime());
		bill.setAgency_id(agency_id);
		List<PsDeclareBill> billList = new ArrayList<PsDeclareBill>();
		billList.add(bill);
		// 根据业务对象数据启动一个流程实例
		billList = workflowRunService.createProcessInstance(se, "GFM_PS_DECLARE_BILL", billList, true);
		// Any exception from save is printed and rethrown with a generic message. By this point
		// the process instance has already been created.
		try {
			this.save(se, bill);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("保存新流程失败！");
		}
		return bill;
	}

	// 创建申报单
	public PsDeclareBill createPsDeclateBill(Session se, IPsTransBillable declareBill) {
		if (declareBill == null) {
			return null;
		}
		PsDeclareBill bill = new PsDeclareBill(declareBill);
		bill.setId(SeqUtil.getBillSeqId());
		bill.setCreate_date(DateTimeUtils.getCurrentDatetime());
		List<PsDeclareBill> billList = new ArrayList<PsDeclareBill>();
		billList.add(bill);
		// 根据业务对象数据启动一个流程实例
		billList = workflowRunService.createProcessInstance(se, "GFM_PS_DECLARE_BILL", billList, true);
		try {
			this.save(se, bill);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("保存新流程失败！");
		}
		return bill;
	}

	/**
	 * Stamps last-operation date and user on each bill, then writes only the listed field names
	 * for all of them in one accessor call.
	 */
	public void update(Session se, List<String> fieldNames, List<PsDeclareBill> declareBills) {
		CommonUtil.listValid(declareBills);
		for (PsDeclareBill m : declareBills) {
			m.setLast_op_date(DateTimeUtils.getCurrentDatetime());
			m.setLast_op_user(se.getUserId());
			m.setLast_op_user_name(se.getUserName());
		}
		accessor.update(se, fieldNames, declareBills);
	}

	@Override
	public void doBeforeDelete(Session se, List<Long> billIds, int billType) {
	}

	@Override
	public void doAfterDelete(Session se, List<Long> billIds, int billType) {
	}

	/**
	 * 执行单据审批
	 * 
	 * @param se会话客户端
	 * @param billIds操作的单据ids
	 * @param billType操作的单据类型
	 */
	@Override
	public void doAfterAudit(Session se, List<Long> billIds, int billType) {
		// 备份申报单
		backUpToTask(se, billIds);
		// 更新工作流业务对象数据中申报单的状态
		afferWorkFlowUpdateDatas(se, billIds, 1, billType);

		// With no custom params the method stops after the backup and workflow update, so no
		// balances or budget amounts are produced.
		Map<Object, Object> map = se.getCustomParam();
		if (map == null) { 
			return;
		}
		Object isEndObj = map.get(PsParameterUtil.IS_END);
		// Values are compared via toString, so both a String "1" and an Integer 1 enable balance
		// generation.
		if (isEndObj != null && "1".equals(isEndObj.toString())) { 
			/**
			 * 生成可用结存
			 */
			psBypService.saveBypInputBalance(se, billIds);
			Object isNZAddBudget = map.get(PsParameterUtil.IS_NZADDBUDGET);
			// The NZ flag switches between the local NZ methods and the pfs and stock service
			// methods. Project balances are saved by psBypService in both cases.
			if (isNZAddBudget != null && "1".equals(isNZAddBudget.toString())) {
				saveNZPfsInputBalance(se, billIds);
				saveNZStockInputBalance(se, billIds);
			} else {
				psPfsService.savePfsInputBalance(se, billIds, billType);
				psStockService.saveStockInputBalance(se, billIds, billType);
			}
		}

		// Checked independently of IS_END, so budget append amounts can be saved even when no
		// balances were generated.
		Object isBudgetAppendFlagObj = map.get(PsParameterUtil.BUDGET_APPEND_FLAG);
		if (isBudgetAppendFlagObj != null && "1".equals(isBudgetAppendFlagObj.toString())) { 
			// 追加预算控制 --申报单审批生成追加额度
			psPfsService.saveBudgetAccount(se, billIds, billType, 21);
		}
	}

	/**
	 * 内政可用指标结存
	 * @param se 当前会话
	 * @param billIds 申报id集合
	 */
	private void saveNZPfsInputBalance(Session se, List<Long> billIds) {
		// Loads status 21 fund rows of the bills, marks them ended and stamps fixed control and
		// business type ids. Balances are made only for rows outside the configured fund sources.
		// Six fields of all loaded rows are then written back, and the reloaded rows are saved as
		// quota detail.
		List<String> fdsID = getFundSourceIds();
		In in = PsCommonUtil.getInForBillId(billIds, 1);
		ConditionPartObj part = CommonUtil.convertConditionByIn(in);
		ConditionObj obj = new ConditionObj();
		obj.addConditionPartObj(part);
		obj.and("prj_status", "=", 21, "");
		// 查询单据下所有状态为21的资金信息
		PsPageData<PsPfs> psPfsData = psDefaultApiService.load(se, PsPfs.class.getName(), null, obj, null);
		List<PsPfs> pfsList = psPfsData.getPageData();
		if (CommonUtil.isEmptyList(pfsList)) {
			return;
		}
		// Every loaded row is stamped, including rows whose fund source is excluded below.
		for (PsPfs pfs : pfsList) {
			pfs.setIs_end(1);
			pfs.setCtrl_type_id(102010L);
			pfs.setBiz_type_id(10204L);
		}
		List<PsPfs> eftPfsList = new ArrayList<PsPfs>();
		// 排除参数中配置的资金来源
		if (fdsID.size() > 0) {
			for (PsPfs pfs : pfsList) {
				// Fund source ids are compared as strings, because the parameter list holds
				// strings.
				if (!fdsID.contains(String.valueOf(pfs.getFundsource_id()))) {
					eftPfsList.add(pfs);
				}
			}
		} else {
			eftPfsList = pfsList;
		}
		psPfsBalanceService.makePfsToValidBalance(se, eftPfsList);
		List<String> fieldNames = new ArrayList<String>();
		fieldNames.add("to_balance_id");
		fieldNames.add("inv_balance_id");
		fieldNames.add("biz_type_id");
		fieldNames.add("bill_type_id");
		fieldNames.add("is_end");
		fieldNames.add("ctrl_type_id");
		// eftPfsList holds the same objects as pfsList, so any values makePfsToValidBalance sets
		// on them are persisted by this modify along with the stamped fields.
		psDefaultApiService.modify(se, fieldNames, pfsList);
		// Reloads with the same status 21 condition so the quota detail is built from the stored
		// rows, not from the in-memory ones.
		psPfsData = psDefaultApiService.load(se, PsPfs.class.getName(), null, obj, null);
		pfsList = psPfsData.getPageData();
		if (!CommonUtil.isEmptyList(pfsList)) {
			List<Map> detailList = CommonUtil.ListObjTurnToListMap(pfsList);
			getPsPubService().savePsQuotaDetail(se, detailList);
		}
	}

	/**
	 * 内政可用储备项目结存，只针对状态为 21的储备
	 * @param se 当前会话
	 * @param billIds 申报id集合
	 */
	protected void saveNZStockInputBalance(Session se, List<Long> billIds) {
		// Stock counterpart of saveNZPfsInputBalance with a different control type id. It writes
		// five fields, leaving out inv_balance_id, and saves no quota detail.
		List<String> fdsID = getFundSourceIds();
		In in = PsCommonUtil.getInForBillId(billIds, 1);
		ConditionPartObj part = CommonUtil.convertConditionByIn(in);
		ConditionObj obj = new ConditionObj();
		obj.addConditionPartObj(part);
		obj.and("prj_status", "=", 21, "");
		// 储备信息
		PsPageData<PsStock> psStockData = psDefaultApiService.load(se, PsStock.class.getName(), null, obj, null);
		List<PsStock> stockList = psStockData.getPageData();
		if (CommonUtil.isEmptyList(stockList)) {
			return;
		}
		// Without custom params it returns before any row is stamped or balanced.
		Map<Object, Object> map = se.getCustomParam();
		if (map == null) {
			return;
		}
		for (PsStock stock : stockList) {
			stock.setIs_end(1);
			stock.setCtrl_type_id(102002L);
			stock.setBiz_type_id(10204L);
		}

		List<PsStock> eftStockList = new ArrayList<PsStock>();
		// 排除参数中配置的资金来源
		if (fdsID.size() > 0) {
			for (PsStock stock : stockList) {
				if (!fdsID.contains(String.valueOf(stock.getFundsource_id()))) {
					eftStockList.add(stock);
				}
			}
		} else {
			eftStockList = stockList;
		}
		psPfsBalanceService.makePfsToValidBalance(se, eftStockList);

		List<String> fieldNames = new ArrayList<String>();
		fieldNames.add("to_balance_id");
		fieldNames.add("biz_type_id");
		fieldNames.add("bill_type_id");
		fieldNames.add("is_end");
		fieldNames.add("ctrl_type_id");
		psDefaultApiService.modify(se, fieldNames, stockList);
	}

	/**
	 * 执行单据弃审
	 * 
	 * @param se会话客户端
	 * @param billIds操作的单据ids
	 * @param billType操作的单据类型
	 */
	@Override
	public void doAfterCancelAudit(Session se, List<Long> billIds, int billType) {
	}

	/**
	 * 执行单据退回
	 * 
	 * @param se会话客户端
	 * @param billIds操作的单据ids
	 * @param billType操作的单据类型
	 */
	@Override
	public void doAfterBackAudit(Session se, List<Long> billIds, int billType) {
		/** 获取是否需要恢复项目数据 --项目库参数 */
		String recoverDateFlag = CommonUtil.getSysParamValByName(PsParameterUtil.PM_BACK_RECOVERDATA_FLAG);
		// Data recovery runs only when the system parameter equals "1". The workflow update
		// afterwards runs in every case.
		if (!CommonUtil.isNullString(recoverDateFlag) && "1".equals(recoverDateFlag)) {
			recoverData(se, billIds, 1);
		}
		afferWorkFlowUpdateDatas(se, billIds, 2, billType);
	}

	/** 审批单据前执行方法 */
	@Override
	public Map<String, String> doBeforeAudit(Session se, List<Long> billIds, int billType) {
		// Collects audit messages by title. Most failing checks add a message and return early
		// rather than throwing.
		Map<String, String> auditEM = new HashMap<String, String>();
		/** 是否校验结账，不校验时直接返回 */
		if (se != null && se.getCustomParam() != null) {
			String whetherCheckout = (String) se.getCustomParam().get(PsParameterUtil.WHETHER_CHECKOUT);
			if (whetherCheckout != null && "0".equals(whetherCheckout)) {
				return auditEM;
			}
		}
		if (billIds == null || billIds.size() == 0) {
			PsCommonUtil.addAuditEM(auditEM, "系统错误信息", "未传入单据!");
			return auditEM;
		}
		Object[] obj = new Object[billIds.size()];
		for (int i = 0; i < billIds.size(); i++) {
			obj[i] = billIds.get(i);
		}
		ConditionObj con = new ConditionObj();
		In in = PsCommonUtil.getInForBillId(billIds, billType);
		con.addConditionPartObj(CommonUtil.convertConditionByIn(in));
		List<String> fields = new ArrayList<String>();
		fields.add("id");
		// Only the id field of the projects linked to the bills is loaded; those ids feed
		// checkPsAll.
		List<Object> psMainList = psDefaultApiService.load(se, PsMain.class.getName(), fields, con, null).getPageData();
		if (psMainList == null || psMainList.size() == 0) {
			PsCommonUtil.addAuditEM(auditEM, "系统错误信息", "单据不存在对应的项目信息!");
			return auditEM;
		}
		List<Long> mainIds = new ArrayList<Long>();
		for (Object psMain : psMainList) {
			mainIds.add(((PsMain) psMain).getId());
		}
		// Messages from checkPsAll are copied into the result but do not stop the method, so the
		// budget append cancel below still runs.
		Map<String, String> maps = checkPsAll(se, mainIds, 3);
		if (null != maps && maps.size() > 0) {
			for (Map.Entry<String, String> map : maps.entrySet()) {
				PsCommonUtil.addAuditEM(auditEM, map.getKey(), map.getValue());
			}
		}
		Map<Object, Object> map = se.getCustomParam();
		if (map == null) {
			PsCommonUtil.addAuditEM(auditEM, "系统错误信息", "未配置参数信息!");
			return auditEM;
		}
		// 是否进行增量控制（参数控制）
		Object isBudgetAppendFlagObj = map.get(PsParameterUtil.BUDGET_APPEND_FLAG);
		// The cancel runs here before the audit, while doAfterAudit saves budget append amounts
		// after it under the same flag.
		if (isBudgetAppendFlagObj != null && "1".equals(isBudgetAppendFlagObj.toString())) {
			psPfsService.cancelBudgetAccount(se, billIds, 1);
		}

		return auditEM;
	}

	/**
	 * Fails with an exception instead of returning an empty list when the bills have no project
	 * rows.
	 */
	public List<PsMain> getPsMainByBillIds(Session se, List<Long> billIds) {
		Where where = new Where();
		In in = PsCommonUtil.getInForBillId(billIds, 1);
		where.add(in);
		List<PsMain> mainList = accessor.select(se, PsMain.class, where, null);
		if (CommonUtil.isEmptyList(mainList)) {
			throw new RuntimeException("找不到项目信息！");
		}
		return mainList;
	}

	@Override
	public PsTransBill newBill(IPsTransBillable transData, int billType) {
		return new PsDeclareBill(transData);
	}

	/**
	 * 执行单据弃审前的操作
	 * 
	 * @param se会话客户端
	 * @param billIds操作的单据ids
	 * @param billType操作的单据类型
	 */
	@Override
	public void doBeforeCancelAudit(Session se, List<Long> billIds, int billType) {
		// 更新工作流业务对象数据中申报单的状态
		afferWorkFlowUpdateDatas(se, billIds, 3, billType);

		// The workflow update above runs even when there are no custom params.
		Map<Object, Object> map = se.getCustomParam();
		if (map == null) {
			return;
		}
		// 删除审批予以生成的项目、资金、储备结存
		Object isEndObj = map.get(PsParameterUtil.IS_END);
		Object isBudgetAppendFlagObj = map.get(PsParameterUtil.BUDGET_APPEND_FLAG);
		Object btnStateObj = map.get(PsParameterUtil.BTN_STATE);
		// Reversal requires IS_END "1" and BTN_STATE "002" together. Fund and stock balances go
		// first, through the same NZ or service choice as doAfterAudit, and project balances are
		// deleted last.
		if (isEndObj != null && btnStateObj != null && "1".equals(isEndObj.toString()) && "002".equals(btnStateObj.toString())) {
			Object isNZAddBudget = map.get(PsParameterUtil.IS_NZADDBUDGET);
			if (isNZAddBudget != null && "1".equals(isNZAddBudget.toString())) {
				cancelNZPfsBalance(se, billIds);
				deleteNZStockBalance(se, billIds);
			} else {
				psPfsService.cancelPfsBalance(se, billIds, billType);
				psStockService.deleteStockBalance(se, billIds, billType);
			}
			psBypService.deleteBypBalance(se, billIds);
		}
		// Budget append amounts are cancelled only under the same "002" button state.
		if (isBudgetAppendFlagObj != null && btnStateObj != null && "1".equals(isBudgetAppendFlagObj.toString()) && "002".equals(btnStateObj.toString())) {
			// 申报单弃审时操作计算
			psPfsService.cancelBudgetAccount(se, billIds, 1);
		}
	}

	/**
	 * Deletes balances of status 20 fund rows outside the configured fund sources and resets the
	 * bills' balance ids. It then refuses to continue if an interface row was already extracted,
	 * and otherwise marks the bills' interface rows deleted.
	 */
	private void cancelNZPfsBalance(Session se, List<Long> billIds) {
		In in = PsCommonUtil.getInForBillId(billIds, 1);
		ConditionPartObj part = CommonUtil.convertConditionByIn(in);
		ConditionObj obj = new ConditionObj();
		obj.addConditionPartObj(part);
		obj.and("prj_status", "=", 20, "");
		PsPageData<PsPfs> psPfsData = psDefaultApiService.load(se, PsPfs.class.getName(), null, obj, null);
		List<PsPfs> pfsList = psPfsData.getPageData();
		// With no status 20 fund rows, the interface check and the is_delete update below are
		// skipped as well.
		if (CommonUtil.isEmptyList(pfsList)) {
			return;
		}
		List<String> fdsID = getFundSourceIds();
		// Unlike the save path, an empty fund source list is an error here.
		if (fdsID.size() == 0) {
			throw new RuntimeException("没有资金来源参数");
		}
		List<PsPfs> yesList = new ArrayList<PsPfs>();
		for (PsPfs itemPfs : pfsList) {
			if (!fdsID.contains(String.valueOf(itemPfs.getFundsource_id()))) {
				yesList.add(itemPfs);
			}
		}
		psPfsBalanceService.deletePfsBalance(se, yesList);
		// The balance ids are reset on the status 20 fund rows of the bills, not just yesList.
		psPfsService.updatePfsBalanceId(se, billIds, 1);

		// Reuses the bill In clause to find interface rows not yet marked deleted.
		obj = new ConditionObj();
		part = CommonUtil.convertConditionByIn(in);
		obj.addConditionPartObj(part);
		obj.and("is_delete", "=", "0", "");
		PsPageData<PsPfsInterFace> InterFaceData = psDefaultApiService.load(se, PsPfsInterFace.class.getName(), null, obj, null);
		List<PsPfsInterFace> InterFaceList = InterFaceData.getPageData();
		// A data_status of 1 aborts with the bill and fund ids in the message. This check runs
		// after the balance deletion and id reset above.
		for (PsPfsInterFace psPfsInterFace : InterFaceList) {
			if (psPfsInterFace.getData_status() == 1) {
				throw new RuntimeException(new StringBuffer().append("调整单ID号为[").append(psPfsInterFace.getModulate_bill_id()).append("]的资金id为").append(psPfsInterFace.getPs_pfs_id()).append("的指标已被提取！").toString());
			}
		}
		// Marks every interface row whose declare_bill_id is among the bill ids as deleted.
		Set set = new Set();
		set.add(new Eq("is_delete", 1));
		Where where = new Where();
		where.add(new In(null, "declare_bill_id", billIds));
		psDefaultApiService.update(se, PsPfsInterFace.class, set, where);
	}

	/**
	 * 删除储备金额体现在项目库的结存数据
	 * 
	 * @param se当前会话
	 * @param billIds关联单据id集合
	 */
	protected void deleteNZStockBalance(Session se, List<Long> billIds) {
		// Mirrors cancelNZPfsBalance for status 20 stock rows, without the interface steps.
		In in = PsCommonUtil.getInForBillId(billIds, 1);
		ConditionPartObj part = CommonUtil.convertConditionByIn(in);
		ConditionObj obj = new ConditionObj();
		obj.addConditionPartObj(part);
		obj.and("prj_status", "=", 20, "");
		PsPageData<PsStock> psStockData = psDefaultApiService.load(se, PsStock.class.getName(), null, obj, null);
		List<PsStock> stockList = psStockData.getPageData();
		if (CommonUtil.isEmptyList(stockList)) {
			return;
		}
		List<String> fdsID = getFundSourceIds();
		if (fdsID.size() == 0) {
			throw new RuntimeException("没有资金来源参数");
		}
		List<PsStock> yesList = new ArrayList<PsStock>();
		for (PsStock itemPsStock : stockList) {
			if (!fdsID.contains(String.valueOf(itemPsStock.getFundsource_id()))) {
				yesList.add(itemPsStock);
			}
		}
		psPfsBalanceService.deletePfsBalance(se, yesList);
		Set set = new Set();
		// The status 20 stock rows of the bills are reset, whatever their fund source, while
		// balances were deleted only for those outside the excluded fund sources.
		set.add("to_balance_id", 0);
		set.add("is_end", 0);
		Where w = new Where();
		w.add(in);
		// Limits the reset to the status 20 stock rows selected above.
		w.and(new Eq("prj_status", 20));
		psDefaultApiService.update(se, PsStock.class, set, w);
	}
}
