/*
 * Implements project-spending list operations: loading list rows from balance views, project
 * tables or caller SQL and regrouping them, saving list rows as fund (PsPfs) or stock (PsStock)
 * records, and moving projects into and out of budget. Reads go through pfsService or the report
 * DAO and end in getPsListByGroup with the caller's group fields. Fund saves run the data-check
 * proxy first, then delete old rows, insert new ones and rebuild balances through the balance
 * service, in that order. Budget inclusion creates declare bills, writes status fields through
 * changeProperty and then runs the audit rules from checkRules. The stock service, balance service
 * and report DAO are fetched from the bean factory on first use; the other collaborators are set
 * through setters.
 */
package grp.budget.ps.bs;

import grp.budget.framework.ibs.IFrameWorkService;
import grp.budget.framework.model.CommonWorkFlowConditionPartObj;
import grp.budget.framework.model.ObjView;
import grp.budget.framework.model.PsPageData;
import grp.budget.framework.model.ReportBillLoginCount;
import grp.budget.framework.util.CommonUtil;
import grp.budget.framework.util.OperationType;
import grp.budget.ps.ibs.IDataTypeProxy;
import grp.budget.ps.ibs.IPsDeclareBillService;
import grp.budget.ps.ibs.IPsNormalService;
import grp.budget.ps.ibs.IPsPfsBalanceService;
import grp.budget.ps.ibs.IPsPfsService;
import grp.budget.ps.ibs.IPsStockService;
import grp.budget.ps.model.PsAll;
import grp.budget.ps.model.PsByp;
import grp.budget.ps.model.PsDeclareBill;
import grp.budget.ps.model.PsDepartSign;
import grp.budget.ps.model.PsList;
import grp.budget.ps.model.PsMain;
import grp.budget.ps.model.PsPfs;
import grp.budget.ps.model.PsPfsBalance;
import grp.budget.ps.model.PsPfsTask;
import grp.budget.ps.model.PsStock;
import grp.budget.ps.model.PsTransBill;
import grp.budget.ps.model.VwPsPfsBalance;
import grp.budget.ps.model.VwPsStockBalance;
import grp.budget.ps.util.PsCommonUtil;
import grp.budget.ps.util.PsElementUtil;
import grp.budget.ps.util.PsParameterUtil;
import grp.budget.ps.util.SeqUtil;
import grp.budget.ps.util.TableNameUtil;
import grp.budget.report.bs.proxy.RpProxyFactory;
import grp.budget.report.ibs.IRpDAO;
import grp.budget.report.ibs.IRpRuleService;
import grp.budget.report.model.RpMaster;
import grp.budget.report.model.RpRule;
import grp.pt.bill.BizType;
import grp.pt.bill.BizTypeValueSet;
import grp.pt.bill.BizTypes;
import grp.pt.bill.ConditionObj;
import grp.pt.bill.ConditionPartObj;
import grp.pt.bill.ElementValue;
import grp.pt.bill.Paging;
import grp.pt.bill.ValueSets;
import grp.pt.common.model.Element;
import grp.pt.common.model.ElementDTO;
import grp.pt.database.DaoSupport;
import grp.pt.database.SimpleObjectUtils;
import grp.pt.database.sql.Eq;
import grp.pt.database.sql.Field;
import grp.pt.database.sql.In;
import grp.pt.database.sql.Set;
import grp.pt.database.sql.SqlGenerator;
import grp.pt.database.sql.Where;
import grp.pt.idgen.NoRule;
import grp.pt.util.BeanFactoryUtil;
import grp.pt.util.DateTimeUtils;
import grp.pt.util.ElementUtil;
import grp.pt.util.PropertyUtil;
import grp.pt.util.StringUtil;
import grp.pt.util.model.Session;
import grp.pt.workflow.IWorkflowRunService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Relies on members it does not declare (psMainService, psAllDao, psDefaultApiService,
 * transBillService, dataRightService, getPsListByGroup, getRealObjFromPsListByGroup, savePrjAll,
 * deletePrjAll, setQuotaAmount), which it therefore inherits through PrjCoreService.
 */
public class PsNormalService extends PrjCoreService implements
		IPsNormalService {

	/**
	 * Supplies workflow task counts for checkCanAddPrj and the bill-id subquery for
	 * getSignPsListForObj.
	 */
	protected IFrameWorkService iframeWorkService;

	protected IWorkflowRunService workflowRunService;

	/**
	 * Runs the hand-written update and delete statements in doAfterDelete and
	 * batchCreatePsDeclareBill.
	 */
	protected DaoSupport daoSupport;

	/**
	 * Used only by checkRulesDetail to resolve each configured rule id into a rule object.
	 */
	private IRpRuleService rpRuleService;

	public void setIframeWorkService(IFrameWorkService iframeWorkService) {
		this.iframeWorkService = iframeWorkService;
	}

	public void setWorkflowRunService(IWorkflowRunService workflowRunService) {
		this.workflowRunService = workflowRunService;
	}

	public void setDaoSupport(DaoSupport daoSupport) {
		this.daoSupport = daoSupport;
	}

	public void setRpRuleService(IRpRuleService rpRuleService) {
		this.rpRuleService = rpRuleService;
	}

	/**
	 * Creates, loads and deletes the declare bills used when projects are put into or taken out of
	 * budget.
	 */
	private IPsDeclareBillService psDeclareBillService;

	/**
	 * @param psDeclareBillService the psDeclareBillService to set
	 */
	public void setPsDeclareBillService(
			IPsDeclareBillService psDeclareBillService) {
		this.psDeclareBillService = psDeclareBillService;
	}

	// 资金接口
	private IPsPfsService pfsService = null;

	/**
	 * The fund service is the main store for PsPfs rows and the balance views; it has no lazy
	 * lookup, so it must be injected before any load or save runs.
	 */
	public void setPfsService(IPsPfsService pfsService) {
		this.pfsService = pfsService;
	}

	// 存量接口
	private IPsStockService psStockService = null;

	/**
	 * 获取存量服务
	 * 
	 * @return
	 */
	public IPsStockService getPsStockService() {
		// On the first call the bean is looked up by name and kept in the field, and later calls
		// reuse the cached instance.
		if (psStockService == null) {
			psStockService = (IPsStockService) BeanFactoryUtil
					.getBean("budget.ps.PsStockService");
		}
		return psStockService;
	}

	// 资金余额接口
	private IPsPfsBalanceService balanceService = null;

	/**
	 * Resolved lazily by getRpDAO; serves the raw SQL queries, the view query and the batch
	 * inserts and updates in this class.
	 */
	private IRpDAO rpDAO;

	/**
	 * Same lazy pattern as getPsStockService: the balance service is looked up once by bean name
	 * and cached.
	 */
	public IPsPfsBalanceService getBalanceService() {
		if (balanceService == null) {
			balanceService = (IPsPfsBalanceService) BeanFactoryUtil
					.getBean("budget.ps.psPfsBalanceService");
		}
		return balanceService;
	}

	/**
	 * Lazy lookup of the report DAO bean, cached in rpDAO after the first call.
	 */
	public IRpDAO getRpDAO() {
		if (rpDAO == null) {
			rpDAO = (IRpDAO) BeanFactoryUtil.getBean("report.rpDao");
		}
		return rpDAO;
	}

	/**
	 * 1.查询余额表带出来的数据
	 * 2.按照查询分组，重新计算余额 此处实现按照金额由小到大填余额的方式自动重新计算余额的功能，以支持列表、分组。
	 */
	public PsPageData<PsList> loadPsListsForBalance(final Session session,
			List<String> fields, ConditionObj obj, Paging page,
			List<String> customGroupField) {
		// 只查询余额类型为0和102001的数据
		List<Long> balTypeId = new ArrayList<Long>();
		// The IN condition is added to the caller's ConditionObj, so calling twice with the same
		// object adds the condition twice.
		balTypeId.add(0L);
		balTypeId.add(102001L);
		obj.addConditionPartObj(CommonUtil.GetConditionIn(balTypeId,
				"balance_type_id"));
		// The page object is passed straight to the load and handed back unchanged in the result.
		PsPageData<PsList> psBalanceList = pfsService.load(session,
				VwPsPfsBalance.class.getName(), fields, obj, page);
		List<PsList> psList = null;
		// On an empty result psList stays null, so the returned page carries null data rather than
		// an empty list.
		if (!CommonUtil.isEmptyList(psBalanceList.getPageData())) {
			// 需要根据分组字段进行分组
			psList = getPsListByGroup(session, psBalanceList.getPageData(),
					customGroupField);
			// 重算余额
			reCalBalance(psList);
		}
		return new PsPageData<PsList>(psList, page);
	}

	/**
	 * Groups rows by quota_id, skipping quota 0, and spreads each quota's usable amount across its
	 * rows via reSetBalance. The amount used for a quota comes from the first row met with that
	 * id.
	 */
	private void reCalBalance(List<PsList> psLists) {
		if (!CommonUtil.isEmptyList(psLists)) {
			// key = quotaId value=quotaId canuseAmount
			Map<Long, BigDecimal> quotaMap = new HashMap<Long, BigDecimal>();
			Map<Long, List<PsList>> psListMap = new HashMap<Long, List<PsList>>();
			for (PsList ps : psLists) {
				long quotaId = ps.getQuota_id();
				if (quotaId != 0) {
					List<PsList> tempL = null;
					// quotaMap doubles as the "already seen" marker: only the first row of a quota
					// stores its quota_canuse_amount, and later rows with different amounts are
					// ignored.
					if (quotaMap.containsKey(quotaId)) {
						tempL = psListMap.get(quotaId);
					} else {
						quotaMap.put(quotaId, ps.getQuota_canuse_amount());
						tempL = new ArrayList<PsList>();
					}
					tempL.add(ps);
					psListMap.put(quotaId, tempL);
				}
			}
			// 处理每个list，设置进去
			if (quotaMap.size() > 0) {
				for (Map.Entry<Long, BigDecimal> entry : quotaMap.entrySet()) {
					long quotaId = entry.getKey();
					List<PsList> quotaPsLists = psListMap.get(quotaId);
					// A null quota amount becomes zero, and reSetBalance leaves rows untouched for
					// a non-positive amount, so those rows keep the balance read from the view.
					BigDecimal quotaCanuseAmount = entry.getValue() == null ? BigDecimal.ZERO
							: entry.getValue();
					reSetBalance(quotaCanuseAmount, quotaPsLists);
				}
			}
		}
	}

	/**
	 * @param quotaCanuseAmount
	 * @param psLists
	 */
	private void reSetBalance(BigDecimal quotaCanuseAmount,
			List<PsList> psLists) {
		// Runs only for a positive quota amount and a non-empty list, and fills balances from the
		// smallest usable amount upward.
		if (quotaCanuseAmount != null
				&& quotaCanuseAmount.compareTo(BigDecimal.ZERO) > 0
				&& !CommonUtil.isEmptyList(psLists)) {
			// 由小到大排序
			Collections.sort(psLists, new Comparator<PsList>() {

				@Override
				public int compare(PsList left, PsList right) {

					if (left.getCanuse_amount() == null)
						left.setCanuse_amount(BigDecimal.ZERO);
					if (right.getCanuse_amount() == null)
						right.setCanuse_amount(BigDecimal.ZERO);

					return left.getCanuse_amount().compareTo(
							right.getCanuse_amount());
				}
			});
			// Worked case: quota 100 and usable amounts 30, 50, 40 sort to 30, 40, 50. Row 30 gets
			// 30 (70 left), row 40 gets 40 (30 left), row 50 gets the remaining 30, and any later
			// row gets 0.
			BigDecimal balance = quotaCanuseAmount;
			for (PsList psList : psLists) {
				BigDecimal canuseAmount = psList.getCanuse_amount();
				// Strictly greater is required; when the remainder equals the usable amount, the
				// else branch gives the row the remainder and resets it to zero.
				if (balance.compareTo(canuseAmount) > 0) {
					balance = balance.subtract(canuseAmount);
					psList.setBalance(canuseAmount);
				} else {
					// 可用金额不小于剩余余额时，设置为剩余余额
					psList.setBalance(balance);
					balance = BigDecimal.ZERO;
				}
			}
		}
	}

	/**
	 * Converts project main rows into list rows by property copy. A copy failure is only printed,
	 * and the partly filled row is still added.
	 */
	public PsPageData<PsList> loadPsListForPsMain(final Session session,
			List<String> fields, ConditionObj obj, Paging page) {
		List<Object> psMainList = this.psMainService.load(session,
				PsMain.class.getName(), fields, obj, page).getPageData();
		List<PsList> psList = new ArrayList<PsList>();
		for (Object main : psMainList) {
			PsList ps = new PsList();
			try {
				PropertyUtil.copyProperties(ps, main);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// in_code is filled with the row id as text, so each row gets a distinct in_code from
			// its own id.
			ps.setIn_code(ps.getId() + "");
			psList.add(ps);
		}
		return new PsPageData<PsList>(psList, page);
	}

	@Override
	public void savePsStockLists(Session session, List<PsList> psList,
			long billIds[], int billType) {

		// An empty list returns before anything is deleted, so existing stock rows for the bills
		// are kept.
		if (CommonUtil.isEmptyList(psList)) {
			return;
		}
		CommonUtil.listValid(psList);
		// A non-empty list needs at least one bill id, because the old rows are deleted by bill id
		// further down.
		if (billIds.length == 0)
			throw new RuntimeException("传入单据ID 为空。");

		// 获取校验proxy
		List<IDataTypeProxy> proxyList = psAllDao.getProxyList(session);
		IDataTypeProxy proxy = null;
		// Picks the first data-check proxy registered for the PsStock class name.
		for (IDataTypeProxy p : proxyList) {
			if (p.getClassName().equals(PsStock.class.getName())) {
				proxy = p;
				break;
			}
		}

		// 转成存量表单
		PsAll psAll = new PsAll();
		List<PsStock> psStockList = new ArrayList<PsStock>();
		// These copies exist only to feed the data check; the rows actually saved are rebuilt from
		// psList by getRealObjFromPsListByGroup.
		for (PsList pl : psList) {
			PsStock psStock = new PsStock();
			try {
				PropertyUtil.copyProperties(psStock, pl);
			} catch (Exception e) {
				e.printStackTrace();
			}
			psStockList.add(psStock);
		}
		psAll.setPsStockList(psStockList);

		// Any returned message map is ignored here; only an exception stops the save, rethrown
		// with its message only. Because the check runs before the delete, a failed check leaves
		// the old stock rows in place.
		try {
			// 校验数据规则
			proxy.checkData(session, psAll, true);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}

		// 先删除原数据，然后再插入新数据
		getPsStockService().deleteByBillIds(session, PsStock.class.getName(),
				billIds, billType);

		// Rows are regrouped and converted to PsStock only after the delete, and initPsStockData
		// assigns ids and audit fields before the save.
		List<PsStock> psStockLs = getRealObjFromPsListByGroup(session, psList,
				PsStock.class.getName());
		// 初始化id等信息
		initPsStockData(session, psStockLs);
		getPsStockService().save(session, psStockLs);
	}

	@Override
	public PsPageData<PsList> loadPsListsForCurretBalance(Session session, String className,
			List<String> fields, ConditionObj con, Paging page, List<String> customGroupField) {
		// Reads the current-balance view with the caller's condition and no paging; the page
		// argument is only echoed back in the result.
		List<PsList> pl = getRpDAO().queryForPage(" vw_gfm_ps_curret_balance ", null, con, null,
				PsList.class).getPageData();
		List<PsList> psList = new ArrayList<PsList>();
		// Each row is copied into a fresh PsList before value sets and grouping change it; a copy
		// failure is printed and the row is still added.
		for (PsList obj : pl) {
			PsList ps = new PsList();
			try {
				PropertyUtil.copyProperties(ps, obj);
			} catch (Exception e) {
				e.printStackTrace();
			}
			psList.add(ps);
		}
		// An optional RULE_ID custom parameter names one value-set rule to apply to every row;
		// without it the value-set step does nothing.
		HashMap para = session.getCustomParam();
		List<Long> valueSetIds = new ArrayList<Long>();
		if (para != null && para.get("RULE_ID") != null)
			valueSetIds.add(Long.parseLong(para.get("RULE_ID").toString()));
		doValueSetByRuleIds(session, valueSetIds, psList);
		// The rows must be grouped before quota amounts are set, so quotas attach to the grouped
		// rows.
		if (!CommonUtil.isEmptyList(psList))
			psList = getPsListByGroup(session, psList, customGroupField);

		/*
		 * 未设置或设置为1时加载限额
		 */

		if ((session.getCustomParam() == null)
				|| (CommonUtil.isNullString(session.getCustomParam().get("IS_LOADQUOTA")))
				|| ("1".equals(session.getCustomParam().get(
						"IS_LOADQUOTA")))) {
			// Quota amounts load when the IS_LOADQUOTA parameter is missing, empty or "1"; any
			// other value skips them.
			setQuotaAmount(session, psList);
		}
		return new PsPageData<PsList>(psList, page);
	}

	/**
	 * Returns the check messages when the data check reports problems, and null when the save went
	 * through, so callers must test for a non-empty map.
	 */
	public Map<String, String> savePsLists(Session session, List<PsList> psList,
			long[] billIds, int billType) {
		CommonUtil.listValid(psList);
		if (billIds.length == 0)
			throw new RuntimeException("传入单据ID 为空。");

		// 获取校验proxy
		List<IDataTypeProxy> proxyList = psAllDao.getProxyList(session);
		// Selects the data-check proxy registered for PsPfs; the list is checked as a whole
		// through a PsAll wrapper.
		IDataTypeProxy proxy = null;
		for (IDataTypeProxy p : proxyList) {
			if (p.getClassName().equals(PsPfs.class.getName())) {
				proxy = p;
				break;
			}
		}

		// 转成资金表单，数据检查
		PsAll psAll = new PsAll();
		psAll.setPsList(psList);
		Map<String, String> auditEM = null;
		try {
			// 校验数据规则
			auditEM = proxy.checkData(session, psAll, true);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}

		// Returning here keeps the old fund rows and balances untouched whenever the check reports
		// messages.
		if (auditEM != null && auditEM.size() > 0) {
			return auditEM;
		}

		// 先删除原资金数据
		Where where = new Where();
		where.add(SimpleObjectUtils.ONE_EQUALS_ONE);
		In pfsIn = new In(
				new Field(PsCommonUtil.getBillNameByBillType(billType)), billIds);
		where.and(pfsIn);

		// 保留原来的数据，用于删除余额表的数据
		PsPageData<PsPfs> oldPfsPage = pfsService.loadByWhere(session,
				PsPfs.class.getName(), null, where, null);

		pfsService.deletePfsByBillId(session, billIds, billType, "");

		// 将表单转成资金表
		List<PsPfs> pfsList = null;
		// With an empty input list nothing is inserted, so the call only clears the bills' fund
		// rows and their balances.
		if (!CommonUtil.isEmptyList(psList)) {
			pfsList = getRealObjFromPsListByGroup(session, psList, PsPfs.class.getName());
			// 初始化id等信息
			initData(session, pfsList);
			// Row-level rcid values are assigned in one batch for the fund table before saving.
			dataRightService.getBatchRcidByTable(session,
					CommonUtil.getTableNameByClass(PsPfs.class), pfsList);
			pfsService.save(session, pfsList);
		}
		// 如果有原资金数据的，则需要删除余额
		if (oldPfsPage != null && !CommonUtil.isEmptyList(oldPfsPage.getPageData())
				&& oldPfsPage.getPageData().get(0).getPrj_balance_id() != 0) {
			getBalanceService().deletePfsBalance(session, oldPfsPage.getPageData());
		}

		// Runs after the old balances are removed; it returns at once when nothing was saved.
		savePfsInputBanalce(session, pfsList);
		return null;
	}

	/**
	 * 保存余额表
	 */
	private void savePfsInputBanalce(Session se, List<PsPfs> psPfsList) {
		// Gives every row the fixed control type 102009 and business type 10201 before the balance
		// save, then writes the rows back to the fund table.
		if (CommonUtil.isEmptyList(psPfsList))
			return;

		for (PsPfs pfs : psPfsList) {
			pfs.setCtrl_type_id(102009L);
			pfs.setBiz_type_id(10201L);
		}
		getBalanceService().savePfsInputBalance(se, psPfsList);

		// 更新资金表
		psDefaultApiService.modify(se, null, psPfsList);
	}

	public Map<String, String> saveBudgetPsLists(Session session, List<PsList> psList,
			List<String> prjCodes, boolean isdel, long jobId) {
		// With isdel set, an empty or null psList is accepted, so the call can simply remove fund
		// rows for the given project codes.
		if (!isdel)
			CommonUtil.listValid(psList);
		// The project codes define which rows get deleted, so an empty list is rejected even when
		// psList has data.
		if (prjCodes.size() == 0)
			throw new RuntimeException("传入的项目编码为空！");
		// 获取校验proxy
		List<IDataTypeProxy> proxyList = psAllDao.getProxyList(session);
		IDataTypeProxy proxy = null;
		for (IDataTypeProxy p : proxyList) {
			if (p.getClassName().equals(PsPfs.class.getName())) {
				proxy = p;
				break;
			}
		}

		// 转成资金表单，数据检查
		if (!CommonUtil.isEmptyList(psList)) {
			PsAll psAll = new PsAll();
			psAll.setPsList(psList);
			Map<String, String> auditEM = null;
			try {
				// 校验数据规则
				auditEM = proxy.checkData(session, psAll, true);
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e.getMessage());
			}

			if (auditEM != null && auditEM.size() > 0) {
				return auditEM;
			}
		}
		// 查询并删除原资金数据
		Where where = new Where();
		where.add(SimpleObjectUtils.ONE_EQUALS_ONE);
		where.and(new Eq("job_id", jobId));
		In pfsIn = new In(null, "prj_code", prjCodes);
		where.and(pfsIn);

		PsPageData<PsPfs> oldPfsPage = pfsService.loadByWhere(session,
				PsPfs.class.getName(), null, where, null);

		pfsService.delete(session, oldPfsPage.getPageData());
		List<String> savePrjCode = null;
		// 将表单转成资金表
		List<PsPfs> pfsList = null;
		if (!CommonUtil.isEmptyList(psList)) {
			// Forced value setting clears each rule's element field to 0 before recomputing it
			// from the report master configuration.
			doBudgetValueSet(session, psList, true);
			pfsList = getRealObjFromPsListByGroup(session, psList, PsPfs.class.getName());
			// If grouping yields no fund rows, each list row is copied one-to-one into a PsPfs so
			// the input still gets saved.
			if (CommonUtil.isEmptyList(pfsList)) {
				List<PsPfs> dfPfsList = new ArrayList<PsPfs>();
				for (PsList p : psList) {
					PsPfs pfs = new PsPfs();
					CommonUtil.copy(p, pfs);
					dfPfsList.add(pfs);
				}
				pfsList = dfPfsList;
			}
			// 初始化id等信息
			savePrjCode = initData(session, pfsList);
			dataRightService.getBatchRcidByTable(session,
					CommonUtil.getTableNameByClass(PsPfs.class), pfsList);
			pfsService.save(session, pfsList);
		}
		// Example: prjCodes [A, B, C] and saved codes [A] give delPrjCode [B, C], and the
		// PsPfsTask rows for B and C are deleted. Duplicates in prjCodes are added only once.
		if (isdel) {
			List<String> delPrjCode = new ArrayList<String>();
			for (String prjCode : prjCodes) {
				if ((savePrjCode == null || !savePrjCode.contains(prjCode))
						&& !delPrjCode.contains(prjCode))
					delPrjCode.add(prjCode);
			}
			if (!CommonUtil.isEmptyList(delPrjCode)) {
				// 删除在项目中有效，但是在预算中没有数据的
				Where delW = new Where();
				delW.add(SimpleObjectUtils.ONE_EQUALS_ONE);
				In delIn = new In(null, "prj_code", delPrjCode);
				delW.and(delIn);
				pfsService.delete(session, PsPfsTask.class, delW);
			}
		}
		this.pfsService.delete(session, oldPfsPage.getPageData());
		// Balance handling runs only when the IS_DECLARE_BYP session value is present and not "0".
		Object objSHOWBYP = PsCommonUtil.getValueFromSessionMap(session,
				PsParameterUtil.IS_DECLARE_BYP);
		if (objSHOWBYP != null && !"0".equals(objSHOWBYP.toString())) {
			// 如果有原资金数据的，则需要删除余额
			if (oldPfsPage != null && !CommonUtil.isEmptyList(oldPfsPage.getPageData())
					&& oldPfsPage.getPageData().get(0).getPrj_balance_id() != 0) {
				getBalanceService().deletePfsBalance(session, oldPfsPage.getPageData());
			}
			// 保存余额表
			if (!CommonUtil.isEmptyList(psList)) {
				savePfsInputBanalce(session, pfsList);
			}
		}
		return null;
	}

	/**
	 * 按报表分组方案对应主表配置的定值规则，对数据进行要素定值
	 */
	private void doBudgetValueSet(Session session, List<?> datas, boolean isForce) {
		// Needs session custom parameters; without them, or with no data, no values are set.
		if (session.getCustomParam() == null || CommonUtil.isEmptyList(datas))
			return;
		else {
			// The report id defaults to 0 when GROUPREPORTID is absent, and that 0 is still used
			// for the master lookup.
			long reportId = 0;
			if (session.getCustomParam().get(PsParameterUtil.GROUPREPORTID) != null)
				reportId = Long.parseLong(session.getCustomParam().get(PsParameterUtil.GROUPREPORTID)
						.toString());

			// 获取报表主表配置
			List<RpMaster> rpMasterLs = RpProxyFactory.getRpMasterProxy().getDataByReportId(session,
					reportId);

			// Only the first master configuration is used, and a blank value_set_ids string ends
			// the method.
			if (!CommonUtil.isEmptyList(rpMasterLs)) {
				RpMaster rpMaster = rpMasterLs.get(0);
				if (rpMaster == null || CommonUtil.isNullString(rpMaster.getValue_set_ids()))
					return;
				// Rule ids are separated by semicolons; a non-numeric id raises
				// NumberFormatException from parseLong.
				String[] ids = rpMaster.getValue_set_ids().split(";");
				ElementValue valueSet = null;
				for (String id : ids) {
					valueSet = ValueSets.getInstance().getValueSetById(session, Long.parseLong(id));
					// A rule id that does not resolve aborts the whole operation with an exception
					// that names the id.
					if (valueSet == null)
						throw new RuntimeException(
								"项目支出（资金）表单定值如初的规则id" + id + "获取不到定值规则，请联系管理员！");
					Element element = valueSet.getElement();
					// The target property is the lower-cased, trimmed element code plus "_id"; for
					// example a code "FUND" targets "fund_id".
					String fieldName = element.getEle_code().toLowerCase().trim() + "_id";
					for (Object m : datas) {
						// With isForce the field is reset to 0 first, so the rule recomputes it
						// even when a value is already present.
						if (isForce) {
							PropertyUtil.setProperty(m, fieldName, 0);
						}
						valueSet.setElementValue(session, m, 0);
					}
				}
			}
		}
	}

	/**
	 * 初始化资金表的id等信息
	 * 
	 * @param session
	 * @param pfsList
	 * @return
	 */
	private List<String> initData(Session session, List<PsPfs> pfsList) {
		// 所有的项目编码
		List<String> prjCodes = new ArrayList<String>();
		// Returns an empty code list for empty input; otherwise it lists the distinct prj_code
		// values in first-seen order.
		if (CommonUtil.isEmptyList(pfsList)) {
			return prjCodes;
		}
		// 初始化字段
		for (PsPfs psPfs : pfsList) {
			// Only rows with id 0 count as new and get a sequence id, year and creator fields;
			// existing rows keep them.
			if (psPfs.getPs_pfs_id() == 0) {
				psPfs.setPs_pfs_id(SeqUtil.getPfsSeqId());
				psPfs.setYear(session.getBusiYear());
				psPfs.setCreate_date(DateTimeUtils.getCurrentDatetime());
				psPfs.setCreate_user(session.getUserId());
				psPfs.setCreate_user_name(session.getUserName());
			}
			if (!prjCodes.contains(psPfs.getPrj_code()))
				prjCodes.add(psPfs.getPrj_code());
			// Every row, new or old, gets fresh last-version, last-operation and top-organisation
			// values.
			psPfs.setLast_ver(DateTimeUtils.getLastVer());
			psPfs.setLast_op_date(DateTimeUtils.getCurrentDatetime());
			psPfs.setLast_op_user(session.getUserId());
			psPfs.setLast_op_user_name(session.getUserName());
			psPfs.setTop_org_id(session.getTop_org());
		}

		// 如果有定值规则，则进行相应定值
		Object ruleids = PsCommonUtil.getValueFromSessionMap(session, PsParameterUtil.SETVALUERULEIDS);
		if (ruleids != null && !CommonUtil.isNullString(ruleids.toString())) {
			String[] ids = ruleids.toString().split(";");
			List<Long> valueSetIds = new ArrayList<Long>();
			for (String id : ids) {
				valueSetIds.add(Long.parseLong(id));
			}
			doValueSetByRuleIds(session, valueSetIds, pfsList);
		}
		return prjCodes;
	}

	/**
	 * 初始化存量表的id等信息
	 * 
	 * @param session
	 * @param psStockList
	 */
	private void initPsStockData(Session session, List<PsStock> psStockList) {
		// Mirrors initData for stock rows: only rows with id 0 get a stock sequence id and
		// creation fields, and all rows get fresh last-operation fields.
		if (CommonUtil.isEmptyList(psStockList)) {
			return;
		}
		// 初始化字段
		for (PsStock psStock : psStockList) {
			if (psStock.getPs_stock_id() == 0) {
				psStock.setPs_stock_id(SeqUtil.getStockSeqId());
				psStock.setYear(session.getBusiYear());
				psStock.setCreate_date(DateTimeUtils.getCurrentDatetime());
				psStock.setCreate_user(session.getUserId());
				psStock.setCreate_user_name(session.getUserName());
			}
			psStock.setLast_ver(DateTimeUtils.getLastVer());
			psStock.setLast_op_date(DateTimeUtils.getCurrentDatetime());
			psStock.setLast_op_user(session.getUserId());
			psStock.setLast_op_user_name(session.getUserName());
			psStock.setTop_org_id(session.getTop_org());
		}
	}

	@Override
	public void savePsListForQuote(Session session, List<PsList> psList, int billType) {
		// A null or empty list is an error here, unlike savePsStockLists, which returns quietly.
		if (psList == null || psList.size() == 0)
			throw new RuntimeException("异常：需要保存的引用资金列表为空！");

		// Bill type 0 (daily declaration bill) groups rows by project, creates one transfer bill
		// per project, and points the rows at the project and the bill's rcid.
		if (billType == 0) {
			// 按项目编码分组，创建日常申报单并设置单据id
			Map<String, List<PsList>> groupPsMap = new HashMap<String, List<PsList>>();
			for (PsList ps : psList) {
				List<PsList> templist = null;
				if (groupPsMap.containsKey(ps.getPrj_code())) {
					templist = groupPsMap.get(ps.getPrj_code());
				} else {
					templist = new ArrayList<PsList>();
					groupPsMap.put(ps.getPrj_code(), templist);
				}
				templist.add(ps);
			}

			List<String> prjCodels = new ArrayList<String>();
			prjCodels.addAll(groupPsMap.keySet());
			// Loads the project mains for exactly the grouped codes, so each returned main has a
			// group in groupPsMap.
			In in = new In(null, "prj_code", prjCodels);
			ConditionObj obj = new ConditionObj();
			obj.addConditionPartObj(CommonUtil.convertConditionByIn(in));
			PsPageData<PsMain> psMainData = psDefaultApiService.load(session,
					PsMain.class.getName(), null, obj, null);
			List<PsMain> psMainLs = psMainData.getPageData();
			CommonUtil.listValid(psMainLs);
			for (PsMain psMain : psMainLs) {
				List<PsList> psLs = groupPsMap.get(psMain.getPrj_code());
				// 创建日常申报单，并设置main billid
				PsTransBill transBill = this.transBillService.createPsTransBill(session, psMain,
						billType, true);
				psMain.setTransBillId(transBill.getId(), 0);
				for (PsList psList2 : psLs) {
					// bill_id takes the project main's id, not the transfer bill id; the transfer
					// bill id goes to the main itself.
					psList2.setBill_id(psMain.getId());
					// 时间戳单据也要分配RCID
					psList2.setRcid(transBill.getRcid());
				}
			}
			List<String> sls = new ArrayList<String>();
			sls.add("trans_bill_id");
			// 更新单据id到项目表
			this.psDefaultApiService.modify(session, sls, psMainLs);
			// 保存资金表
			List<PsPfs> pfsList = getRealObjFromPsListByGroup(session, psList,
					PsPfs.class.getName());
			this.pfsService.save(session, pfsList);
		} else if (billType == 1) {
			List<PsPfs> pfsList = new ArrayList<PsPfs>();
			pfsList = getRealObjFromPsListByGroup(session, psList, PsPfs.class.getName());
			this.pfsService.save(session, pfsList);
		} else {
			throw new RuntimeException("异常：billType不是 0（日常申报单）和 1（年初申报单）！");
		}

	}

	@Override
	public void includeBudgetByAgency(Session se, Map<Long, List<Long>> map) {
		// The map keys are agency ids and the values are project main ids. Each agency reuses its
		// first open declare bill or gets a new one, and its projects are then marked and audited.
		if (map == null || map.size() == 0)
			return;
		// 单位待下达的数据
		List<Long> notCreateList = new ArrayList<Long>();
		// 项目下达表未结束的数据
		Map<Long, Long> declareMap = new HashMap<Long, Long>();
		Iterator<Long> it = map.keySet().iterator();
		long[] agencyArr = new long[map.size()];
		int i = 0;
		// 按单位查询待办/部分完成的下达表
		while (it.hasNext()) {
			Long agency_id = it.next();
			agencyArr[i++] = agency_id;
			ConditionObj obj = new ConditionObj();
			CommonWorkFlowConditionPartObj wfCon = new CommonWorkFlowConditionPartObj(se,
					"001|004", "");
			obj.and("agency_id", "=", agency_id, "");
			obj.addConditionPartObj(wfCon);
			PsPageData<PsDeclareBill> ls = psDeclareBillService.load(se,
					PsDeclareBill.class.getName(), null, obj, null);
			if (CommonUtil.isEmptyList(ls.getPageData()))
				notCreateList.add(agency_id);
			else {
				declareMap.put(agency_id, ls.getPageData().get(0).getId());
			}
		}
		// 创建项目下达表
		for (Long id : notCreateList) {
			// Each queued agency gets a new declare bill. Its current-year projects collect for
			// status 5, while projects of other years get the bill id but keep their own status.
			PsDeclareBill bill = psDeclareBillService.createPsDeclareBill(se, id);
			// 更新项目列表批量状态和下达表id
			List<Long> newMainIdList = new ArrayList<Long>();
			for (Long mainId : map.get(id)) {
				PsMain psMain = (PsMain) psMainService.loadByKey(se,
						PsMain.class.getName(), mainId);
				if (psMain != null) {
					// 非本年的数据保持原项目状态
					if (psMain.getSet_year() == se.getBusiYear())
						newMainIdList.add(psMain.getId());
					else {
						List<Long> refMainIdList = new ArrayList<Long>();
						refMainIdList.add(psMain.getId());
						changeProperty(se, refMainIdList, psMain.getPrj_sta_id(), bill.getId(),
								1L, 0);
					}
				}

			}
			// Current-year projects of a new bill are updated in one call with status 5, include
			// flag 1 and is_end 0.
			changeProperty(se, newMainIdList, 5, bill.getId(),
					1L, 0);
		}
		// Agencies with an existing open bill move all their projects to status 5 with that bill's
		// id, with no year check.
		Iterator<Long> notEndMapKey = declareMap.keySet().iterator();
		while (notEndMapKey.hasNext()) {
			Long id = notEndMapKey.next();
			changeProperty(se, map.get(id), 5,
					declareMap.get(id), 1L, 0);
		}

		// The audit rules (checktype 2) run per agency on the list rows whose bill_id is one of
		// its project ids; the first error message is thrown after the updates above.
		for (Long key : map.keySet()) {
			List<Long> mainIds = map.get(key);
			In in = new In(null, "bill_id", mainIds);
			ConditionObj obj = new ConditionObj();
			obj.addConditionPartObj(CommonUtil.convertConditionByIn(in));
			PsPageData<PsList> psLists = loadPsListsForObj(se, PsList.class.getName(), null, obj,
					null, null);
			List<Map> cons = new ArrayList<Map>();
			for (PsList psList : psLists.getPageData()) {
				Map newmap = CommonUtil.ObjTurnToMap(psList);
				cons.add(newmap);
			}
			String erroMes = checkRules(se, cons, 2);
			if (!StringUtil.isEmpty(erroMes))
				throw new RuntimeException(erroMes);
		}

	}

	/**
	 * Writes the same bill id, status and is_end to fund rows by bill_id and to project mains by
	 * id; the mains also get the include flag and last-operation fields. Fund rows are matched on
	 * bill_id against project main ids.
	 */
	private void changeProperty(Session se, List<Long> ls, int prj_sta_id, long declare_bill_id,
			long includebudgetFlag, int is_end) {
		if (!CommonUtil.isEmptyList(ls)) {
			// 更新下达项目
			long[] ids = CommonUtil.convertListLongToArray(ls);

			In pfsIn = new In(new Field("bill_id"), ids);
			Where pfsWhere = new Where();
			pfsWhere.add(SimpleObjectUtils.ONE_EQUALS_ONE);
			pfsWhere.and(pfsIn);
			Set pfsSet = new Set();
			pfsSet.add("declare_bill_id", declare_bill_id);
			pfsSet.add("prj_sta_id", prj_sta_id);
			pfsSet.add("is_end", is_end);
			psDefaultApiService.update(se, PsPfs.class, pfsSet, pfsWhere);

			Where mainWhere = new Where();
			In mainIn = new In(new Field("id"), ids);
			mainWhere.add(SimpleObjectUtils.ONE_EQUALS_ONE);
			mainWhere.and(mainIn);
			Map<String, Object> mainMap = new HashMap<String, Object>();
			mainMap.put("declare_bill_id", declare_bill_id);
			mainMap.put("prj_sta_id", prj_sta_id);
			mainMap.put("includebudget_flag", includebudgetFlag);
			mainMap.put("is_end", is_end);
			psMainService.updateLastOPAndSet(se, PsMain.class, mainWhere, mainMap);
		}
	}

	@Override
	public void cancleBudgetByAgency(Session se, Map<Long, List<Long>> mainIdMap) {
		// Collects the project ids of every agency, skipping null lists, and clears their bill
		// link: current-year projects go to status 3, others keep their status, and all get is_end
		// 1 and include flag 0. No declare bill is deleted here.
		if (mainIdMap == null || mainIdMap.size() <= 0) {
			return;
		}
		List<Long> mainIdList = new ArrayList<Long>();
		Iterator<Long> keySet = mainIdMap.keySet().iterator();
		while (keySet.hasNext()) {
			Long agency_id = keySet.next();
			if (mainIdMap.get(agency_id) != null) {
				mainIdList.addAll(mainIdMap.get(agency_id));
			}
		}
		// 更新项目列表批量状态和下达表为空
		List<Long> newMainIdList = new ArrayList<Long>();
		for (Long mainId : mainIdList) {
			PsMain psMain = (PsMain) psMainService.loadByKey(se, PsMain.class.getName(), mainId);
			if (psMain != null) {
				// 非本年的数据保持原项目状态
				if (psMain.getSet_year() == se.getBusiYear())
					newMainIdList.add(psMain.getId());
				else {
					List<Long> refMainIdList = new ArrayList<Long>();
					refMainIdList.add(psMain.getId());
					changeProperty(se, refMainIdList, psMain.getPrj_sta_id(), 0,
							0L, 1);
				}
			}
		}
		changeProperty(se, newMainIdList, 3, 0,
				0L, 1);
	}

	@Override
	public void includeBudgetByPrj(Session se, List<Long> mainList) {
		// Processes the ids one at a time; an unknown id throws, and projects handled before it
		// have already been updated.
		if (CommonUtil.isEmptyList(mainList))
			return;
		for (Long id : mainList) {
			PsMain psMain = (PsMain) psMainService.loadByKey(se, PsMain.class.getName(), id);
			if (psMain == null) {
				throw new RuntimeException("不存在Id为【" + id + "】的项目，无法创建流程！");
			} else {
				// A current-year project must still be in status 3; any other status is rejected
				// with a request to refresh and retry.
				if (psMain.getSet_year() == se.getBusiYear()
						&& psMain.getPrj_sta_id() != 3)
					throw new RuntimeException("编码为【" + psMain.getPrj_code()
							+ "】的项目在上一岗已做撤销操作，无法继续纳入预算！请刷新后重试！");
				// 设置单据类型
				psMain.setBill_type_id(10201L);
				// 创建项目下达表
				PsDeclareBill bill = psDeclareBillService.createPsDeclateBill(se, psMain);
				// 更新项目列表批量状态和下达表id
				List<Long> billIdList = new ArrayList<Long>();
				billIdList.add(id);
				// Current-year projects move to status 5, while projects of other years keep their
				// status but still get the bill id.
				if (psMain.getSet_year() == se.getBusiYear())
					changeProperty(se, billIdList, 5, bill.getId(),
							1L, 0);
				else {
					changeProperty(se, billIdList, psMain.getPrj_sta_id(), bill.getId(),
							1L, 0);
				}
			}

		}
		// 审核
		In in = new In(null, "bill_id", mainList);
		ConditionObj obj = new ConditionObj();
		obj.addConditionPartObj(CommonUtil.convertConditionByIn(in));
		PsPageData<PsList> psLists = loadPsListsForObj(se, PsList.class.getName(), null, obj, null,
				null);
		List<Map> cons = new ArrayList<Map>();
		for (PsList psList : psLists.getPageData()) {
			Map newmap = CommonUtil.ObjTurnToMap(psList);
			cons.add(newmap);
		}
		String erroMes = checkRules(se, cons, 2);
		if (!StringUtil.isEmpty(erroMes))
			throw new RuntimeException(erroMes);

	}

	@Override
	public void cancleBudgetByPrj(Session se, List<Long> billIds) {
		// billIds are declare bill ids: the bills are deleted first, then every project pointing
		// at them is reset with bill id 0, include flag 0 and is_end 1.
		if (CommonUtil.isEmptyList(billIds))
			return;
		psDeclareBillService.delete(se, PsDeclareBill.class.getName(), billIds);
		long arr[] = new long[billIds.size()];
		int i = 0;
		for (Long id : billIds) {
			arr[i++] = id;
		}
		In in = new In(new Field("declare_bill_id"), arr);
		ConditionPartObj part = CommonUtil.convertConditionByIn(in);
		ConditionObj obj = new ConditionObj();
		obj.addConditionPartObj(part);
		List<Object> mainList = psMainService.load(se, PsMain.class.getName(), null, obj, null).getPageData();
		for (Object mainObj : mainList) {
			List<Long> billIdList = new ArrayList<Long>();
			PsMain psMain = (PsMain) mainObj;
			billIdList.add(psMain.getId());
			// 更新项目列表批量状态和下达表id
			if (psMain.getSet_year() == se.getBusiYear())
				changeProperty(se, billIdList, 3, 0,
						0L, 1);
			else {
				changeProperty(se, billIdList, psMain.getPrj_sta_id(), 0,
						0L, 1);
			}
		}
	}

	/**
	 * 获取单据的编码
	 * 
	 * @param se
	 * @param biz_type_id
	 * @param data
	 * @return
	 */
	public String getBillCode(Session se, long biz_type_id, Object data) {
		// A missing business type is an error, while a type without a numbering rule gives an
		// empty code.
		BizType bizType = BizTypes.getInstance().getBIzTypeById(se, biz_type_id);
		if (bizType == null) {
			throw new RuntimeException("根据业务类型id：" + biz_type_id + "无法找到对应业务类型，请检查单据类型配置。");
		}
		NoRule noRule = bizType.getNoRule();
		String billCode = "";
		if (noRule != null) {
			billCode = noRule.genNo(se, data);
		}
		return billCode;
	}

	@Override
	public void doValueSet(Session se, long biz_type_id, List<?> dataList,
			boolean isForce) {
		// An empty list or business type 0 does nothing; otherwise each value-set relation of the
		// business type is applied to every row.
		if (CommonUtil.isEmptyList(dataList) || biz_type_id == 0) {
			return;
		}
		BizType bizType = BizTypes.getInstance().getBIzTypeById(se, biz_type_id);
		if (bizType == null) {
			throw new RuntimeException("根据业务类型id：" + biz_type_id + "无法找到对应业务类型，请检查单据类型配置。");
		}
		List<BizTypeValueSet> relations = bizType.getBizValueSets();
		try {
			for (BizTypeValueSet rel : relations) {
				ElementValue valueSet = rel.getValueSet();
				Element element = valueSet.getElement();
				String fieldName = element.getEle_code().toLowerCase().trim() + "_id";
				for (Object data : dataList) {
					// spend_kind_id is read per row and defaults to 0 when the property is null.
					long spend_kind_id = 0;
					if (CommonUtil.getProperty(data, "spend_kind_id") != null)
						spend_kind_id = Long.parseLong(CommonUtil.getProperty(data,
								"spend_kind_id").toString());
					// Under isForce, an exp_eco_id rule on a row with no spend kind is skipped
					// entirely, so that row's existing value is neither cleared nor recomputed.
					if (isForce) {
						// 没有支出类型时，不强制清空经济分类
						if (fieldName.equals("exp_eco_id") && spend_kind_id == 0)
							continue;
						PropertyUtil.setProperty(data, fieldName, 0);
					}

					// The relation's is_not_null flag is passed through to the value set.
					valueSet.setElementValue(se, data, rel.getIs_not_null());
				}
			}
		} catch (Exception ex) {
			throw new RuntimeException("要素定值失败：" + ex.getMessage());
		}
	}

	/**
	 * 按照规则id进行定值
	 */
	private void doValueSetByRuleIds(Session se, List<Long> valueSetIds,
			List<?> data) {
		// Applies each value set in list order to every row, so a later set can overwrite a field
		// written by an earlier one.
		if (CommonUtil.isEmptyList(data) || CommonUtil.isEmptyList(valueSetIds))
			return;
		ElementValue valueSet = null;
		for (Long value_set_id : valueSetIds) {
			valueSet = ValueSets.getInstance().getValueSetById(se, value_set_id);
			for (Object m : data) {
				valueSet.setElementValue(se, m, 0);
			}
		}
	}

	/**
	 * Old fund rows are read by prj_code before savePrjAll runs, because they are needed
	 * afterwards to delete the old balances.
	 */
	public PsMain savePsAll(Session userSession, PsAll psAll, boolean isNew, boolean isWorkFlow,
			int billType) throws Exception {
		// 查询出旧资金数据，用于后续删除旧余额
		@SuppressWarnings("rawtypes")
		Map propertyMap = psAll.getPropertyMap();
		PsMain main = (PsMain) PsCommonUtil.getPsMainOrTask(propertyMap, PsMain.class.getName());
		PsPageData<PsPfs> oldPfsPage = null;
		if (main != null && !StringUtil.isEmpty(main.getPrj_code())) {
			ConditionObj con = new ConditionObj();
			con.and("prj_code", "=", main.getPrj_code(), null);
			oldPfsPage = pfsService
					.load(userSession, PsPfs.class.getName(), null, con, null);
		}
		// The whole project is saved before any rule runs, so a rule failure below throws after
		// the save has been made.
		PsMain psMain = savePrjAll(userSession, psAll, isNew, isWorkFlow, billType, 0);
		// 执行保存规则
		// 获取对应项目的list列表
		ConditionObj conPsList = new ConditionObj();
		// The rows reloaded by project code get the agency and project code from the saved main
		// before they become rule input maps.
		conPsList.and("prj_code", "=", psMain.getPrj_code(), null);
		PsPageData<PsList> psListPage = this.psDefaultApiService.load(userSession,
				PsList.class.getName(), null, conPsList, null);
		String erroMes = "";
		List<Map> cons = null;
		if (!CommonUtil.isEmptyList(psListPage.getPageData())) {
			cons = new ArrayList<Map>();
			for (PsList psList : psListPage.getPageData()) {
				psList.setAgency_id(psAll.getPsMain().getAgency_id());
				psList.setPrj_code(psAll.getPsMain().getPrj_code());
				Map map = CommonUtil.ObjTurnToMap(psList);
				cons.add(map);
			}
			// Save rules (checktype 1) run on the list rows and then on the PsByp rows, and their
			// messages are concatenated into one error.
			if (cons.size() > 0)
				erroMes += checkRules(userSession, cons, 1);
		}
		// 校验PsByp列表
		List<PsByp> psbypLs = psAll.getPsBypList();
		if (!CommonUtil.isEmptyList(psbypLs)) {
			cons = new ArrayList<Map>();
			for (PsByp psList : psbypLs) {
				psList.setAgency_id(psAll.getPsMain().getAgency_id());
				psList.setPrj_code(psAll.getPsMain().getPrj_code());
				Map map = CommonUtil.ObjTurnToMap(psList);
				cons.add(map);
			}
			if (cons.size() > 0)
				erroMes += checkRules(userSession, cons, 1);
		}
		if (!StringUtil.isEmpty(erroMes))
			throw new RuntimeException(erroMes);

		// Only year-start saves (billType 1) rebuild balances: old balances are deleted when the
		// first old row has a balance id, then the fund rows from the property map are saved as
		// new balances.
		if (billType == 1) {
			// 年初时，删除旧的余额数据，保存新的余额数据
			if (oldPfsPage != null && !CommonUtil.isEmptyList(oldPfsPage.getPageData())
					&& oldPfsPage.getPageData().get(0).getPrj_balance_id() != 0) {
				getBalanceService().deletePfsBalance(userSession, oldPfsPage.getPageData());
			}
			// 再保存新的余额数据
			if (psAll.getPropertyMap().containsKey(PsPfs.class.getName())) {
				// 读取资金表数据
				@SuppressWarnings("rawtypes")
				Map pfsPropertyMap = psAll.getPropertyMap();
				@SuppressWarnings("unchecked")
				List<PsPfs> psPfsList = (List<PsPfs>) pfsPropertyMap.get(PsPfs.class.getName());
				if (!CommonUtil.isEmptyList(psPfsList))
					savePfsInputBanalce(userSession, psPfsList);
			}
		}
		return psMain;
	}

	/**
	 * 执行规则校验：checktype 1为保存规则，2为审核规则
	 */
	@Override
	public String checkRules(Session se, List<Map> cons, int checktype) {
		// Returns an empty string when the session, its custom parameters or the matching rule
		// list is missing, so unconfigured rules count as a pass.
		String erroMes = "";
		if (se != null) {

			@SuppressWarnings("rawtypes")
			Map map = se.getCustomParam();
			if (map != null) {
				// 获取保存选择出来的规则
				Object checkSaveRules = map.get(PsParameterUtil.CHECK_SAVE_RULES);

				// checktype 1 reads the comma-separated save-rule ids and checktype 2 the
				// audit-rule ids; any other checktype checks nothing.
				if (checktype == 1 && checkSaveRules != null
						&& !StringUtil.isEmpty(checkSaveRules.toString())) {
					String[] rule_Ids = checkSaveRules.toString().split(",");
					erroMes = checkRulesDetail(se, cons, rule_Ids);
					if (!erroMes.equals(""))
						return erroMes;
				}
				// 获取审核选择出来的规则
				Object checkAuditRules = map.get(PsParameterUtil.CHECK_AUDIT_RULES);
				if (checktype == 2 && checkAuditRules != null
						&& !StringUtil.isEmpty(checkAuditRules.toString())) {
					String[] rule_Ids = checkAuditRules.toString().split(",");
					erroMes = checkRulesDetail(se, cons, rule_Ids);
					if (!erroMes.equals(""))
						return erroMes;
				}
			}
		}
		return erroMes;
	}

	/**
	 * 按规则id逐条校验数据，返回第一条错误信息
	 * 
	 * @param se
	 * @param cons
	 * @param rule_Ids
	 */
	@SuppressWarnings("rawtypes")
	public String checkRulesDetail(Session se, List<Map> cons, String[] rule_Ids) {
		String erroMes = "";
		// Returns the first problem found: a missing rule, a rule error or the first failing
		// record. An empty id array is itself reported as an error.
		if (rule_Ids != null && rule_Ids.length > 0) {
			for (int i = 0; i < rule_Ids.length; i++) {
				// A non-numeric id raises NumberFormatException, while an id with no rule returns
				// a fixed message.
				RpRule rpRule = rpRuleService.getRuleById(se, Long.parseLong(rule_Ids[i]));
				if (rpRule == null) {
					erroMes = "无效的规则ID，请联系系统管理员！";
					return erroMes;
				}
				// Each record map is evaluated by the rule; an exception returns its message
				// instead of the rule message.
				for (Map con : cons) {
					List<Map> results = null;
					try {
						results = rpRule.getValue(con);
					} catch (Exception e) {
						e.printStackTrace();
						return e.getMessage();
					}
					if (results != null && results.size() > 0) {
						// Only the first result row is read, with its value under the rule key
						// taken as Boolean; false returns the rule message, and an empty result
						// counts as a pass.
						if (!(Boolean) results.get(0).get(rpRule.getKey())) {
							erroMes += rpRule.getRule_message();
							return erroMes;
						}
					}
				}
			}
		} else {
			erroMes = "未配置规则ID，请联系系统管理员！";
			return erroMes;
		}
		return erroMes;
	}

	/**
	 * 先删除项目相关表数据，然后删除资金表下的余额数据
	 */
	@Override
	public void deletePsAll(Session session, long[] billIds, int billType) {
		// The project data is deleted first, then fund rows matching the bill column are loaded,
		// and their balances are removed when the first row has a non-zero balance id.
		deletePrjAll(session, billIds, billType, 0);
		String fieldName = PsCommonUtil.getBillNameByBillType(billType);
		Where where = new Where();
		In in = new In(new Field(fieldName), billIds);
		where.add(in);
		PsPageData<PsPfs> pfsPage = psDefaultApiService.loadByWhere(session, PsPfs.class.getName(),
				null, where, null);
		if (!CommonUtil.isEmptyList(pfsPage.getPageData())
				&& pfsPage.getPageData().get(0).getPrj_balance_id() != 0) {
			getBalanceService().deletePfsBalance(session, pfsPage.getPageData());
		}
	}

	@Override
	public void savePfsbByCell(Session se, List<PsList> psList, List<Long> ids, int billType) {
		// A zero entry in ids leaves the matching array slot at its default 0, and deletion covers
		// the whole array.
		CommonUtil.listValid(psList);
		long[] billIds = null;
		if (!CommonUtil.isEmptyList(ids)) {
			billIds = new long[ids.size()];
			// 先删除原先的数据
			for (int i = 0; i < ids.size(); i++) {
				if (ids.get(i) != 0)
					billIds[i] = ids.get(i);
			}
			// The old rows of the bills are removed before the converted rows are saved, with no
			// data check and no balance update.
			pfsService.deletePfsByBillId(se, billIds, billType, "");
		}
		// 将列表数据转成资金表并保存
		List<PsPfs> pfsList = getRealObjFromPsListByGroup(se, psList, PsPfs.class.getName());
		initData(se, pfsList);
		pfsService.save(se, pfsList);
	}

	@Override
	public void delPfsbByCell(Session se, List<Long> ids) {
		// Deletes by bill id using bill type 0.
		pfsService.deletePfsByBillId(se, CommonUtil.convertListLongToArray(ids), 0, "");
	}

	private void doAfterDelete(Session se, long[] billIds, int billType) {
		// Resets the bill link on year project rows, removes balances, then deletes fund rows and
		// fund task rows for the bills.
		if (billIds == null || billIds.length == 0) {
			throw new RuntimeException("请传入单据ID列表!");
		}
		String fieldName = PsCommonUtil.getBillNameByBillType(billType);
		// 将单据id置为0的sql
		String mainSql = "update GFM_PS_MAIN_YEAR set " + fieldName + "=0 ,is_end = 1 where "
				+ fieldName + "=#" + fieldName + "#";
		List<Map<String, Object>> psMainLs = new ArrayList<Map<String, Object>>();
		for (long billId : billIds) {
			Map<String, Object> psMain = new HashMap<String, Object>();
			psMain.put(fieldName, billId);
			psMainLs.add(psMain);
		}
		// 删除资金表的余额
		Where where = new Where();
		In in = new In(new Field(fieldName), billIds);
		where.add(in);
		PsPageData<PsPfs> pfsPage = psDefaultApiService.loadByWhere(se, PsPfs.class.getName(), null,
				where, null);
		if (!CommonUtil.isEmptyList(pfsPage.getPageData())
				&& pfsPage.getPageData().get(0).getPrj_balance_id() != 0) {
			getBalanceService().deletePfsBalance(se, pfsPage.getPageData());
		}
		// Both deletes reuse the same IN clause built from the bill column and ids, on the fund
		// table and its task table.
		String pfsSql = "delete GFM_PS_PFS  where 1=1 and  " + SqlGenerator.generateSql(in);
		String pfsTaskSql = "delete " + TableNameUtil.getTaskTableName("GFM_PS_PFS")
				+ "  where 1=1 and " + SqlGenerator.generateSql(in);
		// 执行
		daoSupport.excuteUpdateBatch(mainSql, psMainLs);
		daoSupport.execute(pfsSql);
		daoSupport.execute(pfsTaskSql);
	}

	@Override
	public void deletePsTransBill(Session session, long[] billIds, int billType) {
		// The transfer bills are deleted before the dependent project, balance and fund data is
		// cleaned up.
		this.transBillService.deleteByKeys(session, billIds, billType);
		doAfterDelete(session, billIds, billType);
	}

	/**
	 * 比较单位全部数据与待办/部分完成数据的数量，相等时允许新增
	 */
	@Override
	public Boolean checkCanAddPrj(Session se, long agencyId, ReportBillLoginCount rblcGlobal) {

		// A missing agency element is an error; otherwise the agency's total task count under
		// "000" is compared with its count under "001|004".
		ElementDTO eleDto = ElementUtil.getMdService().loadEleValueById(se,
				PsElementUtil.AGENCY, agencyId);
		if (eleDto == null) {
			throw new RuntimeException("未查询出对应要素");
		} else {
			List<ElementDTO> elementDtoList = new ArrayList<ElementDTO>();
			elementDtoList.add(eleDto);
			try {
				List<ObjView> allObjView = iframeWorkService.getObjCountByTaskStatus(se, rblcGlobal,
						"000", elementDtoList);
				List<ObjView> dbBthObjView = iframeWorkService.getObjCountByTaskStatus(se, rblcGlobal,
						"001|004", elementDtoList);
				int allCount = 0;
				int dbbthCount = 0;
				if (!CommonUtil.isEmptyList(allObjView)) {
					allCount = allObjView.get(0).getObj_view_count();
				}
				if (!CommonUtil.isEmptyList(dbBthObjView)) {
					dbbthCount = dbBthObjView.get(0).getObj_view_count();
				}
				// Example: 4 and 4 give true, 4 and 3 give false, and no views on either side give
				// 0 and 0, hence true. An exception is only printed and the method returns false.
				if (allCount == dbbthCount)
					return true;
				else
					return false;
			} catch (Exception e) {
				e.printStackTrace();

			}
		}
		return false;
	}

	/**
	 * 服务端批量创建申报单，并回写申报单id到项目、资金和存量表
	 */
	public void batchCreatePsDeclareBill(Session se, List<PsMain> psMainList) {
		// Each main first gets a type-1 transfer bill id as its declare_bill_id, and its existing
		// year row is deleted by prj_code so the batch insert does not duplicate it.
		CommonUtil.listValid(psMainList);
		try {
			for (PsMain main : psMainList) {
				PsTransBill transBill = this.transBillService.createPsTransBill(se, main,
						1, true);
				main.setDeclare_bill_id(transBill.getId());
				String delPsMainYearStr = "delete from GFM_PS_MAIN_YEAR where prj_code = ?";
				this.daoSupport.executeUpdate(delPsMainYearStr, new Object[] { main.getPrj_code() });
			}
			// After the insert, fund and stock rows are updated by prj_code, binding
			// #declare_bill_id# and #prj_code# from each PsMain.
			getRpDAO().batchInsert("GFM_PS_MAIN_YEAR", psMainList);
			// 更新资金表
			String pfsSql = "update GFM_PS_PFS set declare_bill_id=#declare_bill_id# where prj_code=#prj_code#";
			this.daoSupport.excuteUpdateBatch(pfsSql, psMainList);
			// 更新存量
			String stockSql = "update GFM_PS_STOCK set declare_bill_id=#declare_bill_id# where prj_code=#prj_code#";
			this.daoSupport.excuteUpdateBatch(stockSql, psMainList);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure in the sequence is replaced by one generic message, and the original
			// cause is only printed.
			throw new RuntimeException("调用接口异常！");
		}
	}

	@Override
	public void deletePfsStatus20AndWf(Session session, String className, List<Long> billIds,
			int billType) {
		// Runs the workflow delete on the bills first, then deletes only the fund rows with
		// prj_status 20 whose bill column matches.
		if (billIds == null || billIds.size() == 0)
			return;
		this.transBillService.doWorkflow(session, CommonUtil.getClassByName(className), billIds,
				OperationType.DELETE.getCode(), null);

		// 删除状态为20的资金数据
		ConditionObj con = new ConditionObj();
		In in = new In(new Field(PsCommonUtil.getBillNameByBillType(billType)),
				CommonUtil.convertListLongToArray(billIds));
		ConditionPartObj part = CommonUtil.convertConditionByIn(in);
		con.addConditionPartObj(part);
		con.and("prj_status", "=", 20, "");
		pfsService.delete(session, PsPfs.class.getName(), con);
	}

	@Override
	public void cancelDesert(Session se, String className, List<Long> billIds, String auditRemark) {
		// 执行流程恢复操作
		CommonUtil.listValid(billIds);
		// Applies the workflow restore operation to the bills, passing the remark.
		this.transBillService.doWorkflow(se, CommonUtil.getClassByName(className), billIds,
				OperationType.RESTORE.getCode(), auditRemark);
	}

	public void delPsMainAll(Session se, String className, List<Long> billIds) {
		getRpDAO().execute("");
	}

	/**
	 * 查询是 年初 存量信息
	 */
	public PsPageData<PsList> loadPsListsForStockMain(final Session session,
			List<String> fields, ConditionObj obj, Paging page,
			List<String> customGroupField) {
		// The loaded rows are cast to VwPsStockBalance and added unchanged, then grouped; no
		// balance redistribution is done.
		List<Object> psBalanceList = pfsService.load(session,
				VwPsStockBalance.class.getName(), fields, obj, page).getPageData();
		List<PsList> psList = new ArrayList<PsList>();
		for (Object balance : psBalanceList) {
			VwPsStockBalance ps = (VwPsStockBalance) balance;
			psList.add(ps);
		}
		if (!CommonUtil.isEmptyList(psList)) {
			// 需要根据分组字段进行分组
			psList = getPsListByGroup(session, psList, customGroupField);
		}
		return new PsPageData<PsList>(psList, page);
	}

	/**
	 * 查询余额类型为0和102002的余额数据
	 */
	public PsPageData<PsList> loadStockForBalance(final Session session,
			List<String> fields, ConditionObj obj, Paging page,
			List<String> customGroupField) {
		// Like loadPsListsForBalance but for balance types 0 and 102002, and without the quota
		// balance redistribution; the condition is also added to the caller's object.
		List<Long> balTypeId = new ArrayList<Long>();
		balTypeId.add(0L);
		balTypeId.add(102002L);
		obj.addConditionPartObj(CommonUtil.GetConditionIn(balTypeId,
				"balance_type_id"));
		List<Object> psBalanceList = pfsService.load(session,
				VwPsPfsBalance.class.getName(), fields, obj, page).getPageData();
		List<PsList> psList = new ArrayList<PsList>();
		for (Object balance : psBalanceList) {
			VwPsPfsBalance ps = (VwPsPfsBalance) balance;
			psList.add(ps);
		}
		if (!CommonUtil.isEmptyList(psList)) {
			psList = getPsListByGroup(session, psList, customGroupField);
		}
		return new PsPageData<PsList>(psList, page);
	}

	/**
	 * 查询接口表中已接收的资金数据
	 */
	public List<PsList> loadF3ReceivedPfs(List<Long> billIds) {
		// Builds the bill id list by concatenation; for ids [5, 9] the loop yields "5,9," and the
		// trailing comma is removed.
		if (billIds.size() == 0)
			throw new RuntimeException("被操作的单据列表为空！");
		StringBuffer sbIn = new StringBuffer();
		StringBuffer sbInterface = new StringBuffer(
				" select * from gfm_ps_pfs_interface i  where   data_status=1 ");
		// Returns interface rows with data_status 1 whose fund row (matched on ps_pfs_id) belongs
		// to one of the declare bills.
		sbInterface.append(" and exists (select 1 from gfm_ps_pfs p where p.ps_pfs_id=i.ps_pfs_id and p.declare_bill_id in  (");
		for (Long bid : billIds)
			sbIn.append(bid + ",");
		sbIn.deleteCharAt(sbIn.length() - 1);
		sbInterface.append(sbIn);
		sbInterface.append("))");
		List<PsList> psList = getRpDAO().queryForPageSql(sbInterface.toString(), null,
				PsList.class).getPageData();
		return psList;
	}

	/**
	 * 和 deletePsAll 类似，做流程删除用的
	 */
	public void deletePsAllNotDelBill(Session session, long[] billIds, int billType) {
		// Same balance cleanup as deletePsAll, but project data is removed by main id, with no
		// bill deletion.
		deletePsAllByMainId(session, billIds);
		String fieldName = PsCommonUtil.getBillNameByBillType(billType);
		Where where = new Where();
		In in = new In(new Field(fieldName), billIds);
		where.add(in);
		PsPageData<PsPfs> pfsPage = psDefaultApiService.loadByWhere(session, PsPfs.class.getName(),
				null, where, null);
		if (!CommonUtil.isEmptyList(pfsPage.getPageData())
				&& pfsPage.getPageData().get(0).getPrj_balance_id() != 0) {
			getBalanceService().deletePfsBalance(session, pfsPage.getPageData());
		}
	}

	/**
	 * 分别按条件查询项目表和余额表，再左连接
	 */
	public PsPageData<PsList> loadPsListsForUp(Session session, List<String> fields, ConditionObj obj,
			Paging page, List<String> customGroupField) {

		// Builds a main-table subquery and a balance-table subquery, each with the condition parts
		// that match its fields, and left-joins them on prj_code so projects without balance rows
		// still appear.
		StringBuffer sbSql = new StringBuffer();
		StringBuffer sbSel = new StringBuffer("select ");
		StringBuffer sbSqlMain = new StringBuffer("select m1.* from vw_gfm_ps_main m1  where 1=1 ");
		StringBuffer sbSqlBalance = new StringBuffer(
				"select b1.* from gfm_ps_pfs_balance b1 where 1=1  ");

		java.lang.reflect.Field[] mainFields = PropertyUtil.getAllFields(PsMain.class);
		java.lang.reflect.Field[] balanceFields = PropertyUtil.getAllFields(PsPfsBalance.class);
		// 条件分别加到项目表和余额表的查询中
		for (ConditionPartObj con : obj.getConditionPartObjs()) {
			getSqlByFields(sbSqlMain, mainFields, con);
			getSqlByFields(sbSqlBalance, balanceFields, con);
		}
		// Where the balance value is 0 or null, the select falls back to the project value for
		// function, rcid, department, agency and stock flag; the project id is returned as
		// main_id.
		sbSel.append("b.PS_PFS_ID,")
				.append("decode(b.stock_flag, null, m.stock_flag, b.stock_flag) stock_flag,")
				.append("b.PFS_DETAIL_CONTENT,").append("b.PRJ_BUDGET_TYPE_ID,")
				.append("b.PRJ_BUDGET_KIND_ID,").append("b.BGT_SOURCE_ID, ")
				.append(" (case when b.EXP_FUNC_ID = 0 or b.EXP_FUNC_ID is null then ")
				.append(" nvl(m.EXP_FUNC_ID, 0) else ").append("  nvl(b.EXP_FUNC_ID, 0)  end) as EXP_FUNC_ID, ")
				.append("b.EXP_ECO_ID,").append("b.QUOTA_LEVEL_ID, b.PURITEM_ID, ")
				.append("(case when b.rcid = 0 or b.rcid is null then m.rcid else  b.rcid  end) as RCID, ")
				.append("b.doc_no_id, b.doc_no_name, ").append("m.PAY_FLAG, m.IS_ASSIGN, ")
				.append("b.LAST_VER,").append("b.CREATE_DATE,").append("b.CREATE_USER,")
				.append("b.ELE_STR,").append("b.FINANCING_TYPE_ID, ").append("b.pay_amount,")
				.append("b.FUNDSOURCE_ID,").append("b.CHARGE_DETAIL_ID,")
				.append("m.BUDGET_DYL_FLAG, ").append("b.STOCK_FUND_SOURCE_ID,")
				.append("b.BALANCE_ID, ").append("b.BALANCE_TYPE_ID, ").append("b.spend_kind_id, ")
				.append("(case  when b.mof_dep_id = 0 or b.mof_dep_id is null then ")
				.append(" m.mof_dep_id  else b.mof_dep_id  end) as mof_dep_id, ")
				.append("(case  when b.in_mof_dep_id = 0 or b.in_mof_dep_id is null then ")
				.append(" m.in_mof_dep_id  else b.in_mof_dep_id end) as in_mof_dep_id, ")
				.append("(case when b.agency_id = 0 or b.agency_id is null then ")
				.append(" m.agency_id  else  b.agency_id end) as agency_id, ")
				.append("(case  when b.in_ps_agency_id = 0 or b.in_ps_agency_id is null then ")
				.append(" m.in_ps_agency_id else b.in_ps_agency_id end) as in_ps_agency_id, ")
				.append("m.SURPLUS_FLAG,m.TOP_ORG_ID,m.PRJ_STD_ID, m.PRJ_CODE, ")
				.append("m.ELE_HOLD1_ID,m.ELE_HOLD2_ID,m.ELE_HOLD3_ID,m.ELE_HOLD4_ID,m.ELE_HOLD5_ID,")
				.append("m.ELE_HOLD6_ID, m.ELE_HOLD7_ID, m.ELE_HOLD8_ID, m.ELE_HOLD9_ID,")
				.append("m.ELE_HOLD10_ID, ").append("m.N_FIELD5,").append("m.N_FIELD4, m.N_FIELD3, ")
				.append("m.N_FIELD2,").append("m.N_FIELD1,").append("m.C_FIELD5, m.C_FIELD4, ")
				.append("m.C_FIELD3, m.C_FIELD2, m.C_FIELD1, ").append("m.ACCESS_LIMIT_ID, ")
				.append(" m.ADDITIONAL_TYPE_ID,").append("m.ADJUST_REASON,")
				.append("m.AGRICULTURAL_SUBSIDIES_FLAG,m.ATTRIBUTE_MONTH, ")
				.append("m.BASIC_SPENDING_FLAG,m.BUDGET_PRO_ID,m.CHANGE_OPERATION_TYPE,")
				.append("m.CHECK_FLAG,m.CREATE_USER_NAME, ").append("m.DECLARE_BILL_ID,")
				.append("m.DEFAULT_TOTAL_MONEY,").append("m.END_DATE,")
				.append("m.ENTERPRISE_SUPPORT_FLAG,m.FGLDSP_FLAG,m.FILE_NAME,m.FINALLY_TOTAL_MONEY, ")
				.append("m.FUNC_ASSORT_ID,m.FUNC_TYPE_ID, m.FUND_ASSORT_ID, m.GOVERNMENTAL_FUNDS_FLAG, m.ID as main_id, ")
				.append("m.INTENDANCE_FLAG,m.INTOBUDGET_STATE,m.IS_ADDINFO,")
				.append("m.IS_APPEND,m.IS_END, m.IS_QUOTA, m.JJXM_FLAG, ")
				.append("m.JXPJ_FLAG, m.KNXM_FLAG,")
				.append("m.LAST_OP_DATE, m.LAST_OP_USER, m.LAST_OP_USER_NAME,")
				.append("m.LINK_MAN,m.LINK_PHONE, ").append("m.MOF_DEP_FLAG, m.MOF_DEP_TOTAL_MONEY,")
				.append("m.PARENT_PRJ_CODE, m.PARENT_PRJ_NAME,m.PARENT_PS_MAIN_LEVEL_ID, ")
				.append("m.PERSON_FLAG,m.PRJ_CAT_ID,m.PRJ_CONTENT, m.PRJ_INPUT_TYPE, ")
				.append("m.PRJ_KIND_ID,m.PRJ_LEVEL,m.PRJ_MANAGER, ")
				.append("m.PRJ_MANAGER_TYPE_ID,m.PRJ_NAME,m.PRJ_NR_JG,m.PRJ_NR_MD,m.PRJ_NR_YY, ")
				.append("m.PRJ_OPERATION_TYPE, ")
				.append("m.PRJ_PRO_ID,m.PRJ_SOURCE_ID,m.PRJ_STA_ID,m.PRJ_STD_CODE,m.PRJ_YEZT, ")
				.append("m.PRJ_YJ_CONTENT,m.PRJ_YJ_ID,m.PS_MAIN_LEVEL_ID, ")
				.append("m.PURITEM_TYPE_ID, m.SECRET_FLAG,m.SET_YEAR, ")
				.append("m.SLXM_CHECK_FLAG,m.SOURCE_PRJ_CODE, ")
				.append("m.START_DATE,m.TOTAL_MONEY, ")
				.append("m.TRANS_BILL_ID,m.TZPS_FLAG, m.YKJH_FLAG, m.ZFSH_FLAG,m.ZFTZ_FLAG,m.PRJ_SPEND_PRO_ID,b.pfs_stock_var ");

		sbSql.append(sbSel.toString()).append("from ( ").append(sbSqlMain.toString()).append(") m ")
				.append("left join ( ").append(sbSqlBalance.toString()).append(") b  on m.prj_code = b.prj_code ");
		// 查询的列表
		List<PsList> resultList = getRpDAO().queryForPageSql(sbSql.toString(), null, PsList.class).getPageData();
		// 项目角度 群组
		if (!CommonUtil.isEmptyList(resultList))
			resultList = getPsListByGroup(session, resultList, customGroupField);
		return new PsPageData<PsList>(resultList, page);
	}

	/**
	 * sql中的#替换为项目表条件，$替换为余额表条件
	 * 
	 * @param customGroupField
	 * 
	 * @param session
	 * @return
	 */
	public PsPageData<PsList> loadPsListsBalanceForUp(Session session, List<String> fields,
			ConditionObj obj, Paging page, List<String> customGroupField, String sql) {

		// The caller's SQL marks where conditions go: every "#" becomes the project-table
		// conditions and every "$" becomes the balance-table conditions.
		StringBuffer sbWhereMain = new StringBuffer();
		StringBuffer sbWhereBalance = new StringBuffer();

		java.lang.reflect.Field[] mainFields = PropertyUtil.getAllFields(PsMain.class);
		java.lang.reflect.Field[] balanceFields = PropertyUtil.getAllFields(PsPfsBalance.class);
		// 条件分别加到项目表和余额表的查询中
		for (ConditionPartObj con : obj.getConditionPartObjs()) {
			getSqlByFields(sbWhereMain, mainFields, con);
			getSqlByFields(sbWhereBalance, balanceFields, con);
		}
		// Example: "... where 1=1 #" with a prj_code = 'X' condition becomes "... where 1=1  and
		// prj_code = 'X' ".
		sql = sql.replace("#", sbWhereMain.toString());
		sql = sql.replace("$", sbWhereBalance.toString());
		List<PsList> resultList = getRpDAO().queryForPageSql(sql.toString(), null, PsList.class)
				.getPageData();
		// 项目角度 群组
		if (!CommonUtil.isEmptyList(resultList))
			resultList = getPsListByGroup(session, resultList, customGroupField);
		return new PsPageData<PsList>(resultList, page);
	}

	private void getSqlByFields(StringBuffer sbSql, java.lang.reflect.Field[] fields,
			ConditionPartObj con) {
		// Appends at most one clause for a condition: the first field whose lower-cased name
		// equals the key, or, for a keyless condition, the first field whose name occurs in the
		// raw value.
		for (java.lang.reflect.Field field : fields) {
			if (!field.getName().toLowerCase().equals("id")
					&& !field.getName().toLowerCase().equals("serialVersionUID")) {
				if (con.getKey().length() != 0
						&& field.getName().toLowerCase().equals(con.getKey().toLowerCase())) {
					// "in" values are appended as they are; other values are quoted with embedded
					// quotes doubled, so O'K becomes 'O''K'.
					if (con.getRelation().toLowerCase().equals("in"))
						sbSql.append(" and " + con.getKey() + " " + con.getRelation() + " "
								+ con.getValue() + " ");
					else
						sbSql.append(" and " + con.getKey() + " " + con.getRelation() + " '"
								+ String.valueOf(con.getValue()).replace("'", "''") + "' ");
					break;
				} else if (con.getKey().length() == 0
						&& con.getValue().toString().contains(field.getName())) {
					sbSql.append(" " + con.getValue());
					break;
				}
			}
		}
	}

	@Override
	public PsPageData<PsList> getSignPsListForObj(Session session, Map<String, String> map,
			String con) throws Exception {
		// The caller's condition string is appended as it is, and rows are limited to bill ids
		// produced by the workflow service's sign subquery.
		StringBuffer sb = new StringBuffer(
				" select *  from VW_GFM_PS_PSLIST_SIGN a  where 1 = 1 ");

		sb.append(con);
		sb.append(" and a.rp_bill_id in (")
				.append(iframeWorkService.getSignWorkSql(session, map)).append(")");
		List<PsList> psList = new ArrayList<PsList>();
		psList = getRpDAO().queryForPageSql(sb.toString(), null, PsList.class).getPageData();
		psList = getPsListByGroup(session, psList, null);
		return new PsPageData<PsList>(psList, null);
	}

	/**
	 * 服务端保存会签单
	 * 
	 */
	public void SaveDepartSign(Session session, List<PsDepartSign> signList) {
		// Each record gets the current time as last_op_date; id 0 means new and gets a sequence id
		// for insert, any other id is updated by ds_id.
		List<PsDepartSign> insertList = new ArrayList<PsDepartSign>();
		List<PsDepartSign> updateList = new ArrayList<PsDepartSign>();
		for (PsDepartSign signItem : signList) {
			signItem.setLast_op_date(DateTimeUtils.getCurrentDatetime());
			if (signItem.getDs_id() == 0) {
				signItem.setDs_id(SeqUtil.getDepartmentSignSeqId());
				insertList.add(signItem);
			} else
				updateList.add(signItem);
		}
		try {
			if (insertList.size() > 0)
				getRpDAO().batchInsert("GFM_DEPARTMENT_SIGN", insertList);
			if (updateList.size() > 0)
				getRpDAO().batchUpdateByKey("GFM_DEPARTMENT_SIGN", updateList, "ds_id");
		} catch (Exception e) {
			e.printStackTrace();
			// Insert and update failures are replaced by one generic message after printing the
			// cause.
			throw new RuntimeException("保存会签异常！");
		}
	}

	/**
	 * 更新项目负责人类型并修改单据id
	 * 
	 * @param se
	 * @param mainList
	 */
	public void modifyPrjManagerAndChangeBillId(Session se, List<Map> mainList, int billType,
			boolean isUpTask) {

		// A null list does nothing; otherwise the distinct non-null prj_code values are collected
		// and passed on with prj_manager_type_id as the only field to modify.
		if (mainList != null) {
			// 项目编码列表
			List<String> prjCodes = new ArrayList<String>();
			for (@SuppressWarnings("rawtypes")
			Map map : mainList) {
				if (map.get("prj_code") != null
						&& !prjCodes.contains(map.get("prj_code").toString()))
					prjCodes.add(map.get("prj_code").toString());
			}
			List<String> fileds = new ArrayList<String>();
			fileds.add("prj_manager_type_id");
			psAllDao.modifyBillId(se, mainList, fileds, prjCodes, billType, isUpTask);

		}
	}
}
