/*
 * Posts budget records into the balance ledger by passing them to IBalanceService.balanceAccount
 * with an IBalanceHandler chosen per operation: import, valid data, cancel, to-quota, delete, and
 * stock or pay-plan rollback. Before posting, the import and valid-data paths fill each record's
 * prj_pro_id from main bills loaded through IPsDefaultApiService and may clear to_balance_id. The
 * cancel path reorders the records first. Both services are injected by setter and must be set
 * before any method that uses them runs. The read methods pass straight through to the balance
 * service and cast or wrap what it returns.
 */
package grp.budget.ps.bs;

import grp.budget.adjust.balance.PfsCancelValidDataHandle;
import grp.budget.adjust.balance.PfsInputHandle;
import grp.budget.adjust.balance.PfsToQuotaHandle;
import grp.budget.adjust.balance.PfsValidDataHandle;
import grp.budget.adjust.balance.StockBackHandle;
import grp.budget.framework.model.PsPageData;
import grp.budget.framework.util.CommonUtil;
import grp.budget.ps.ibs.IPsDefaultApiService;
import grp.budget.ps.ibs.IPsPfsBalanceService;
import grp.budget.ps.model.PsByp;
import grp.budget.ps.model.PsMain;
import grp.budget.ps.model.PsPfs;
import grp.budget.ps.model.PsPfsBalance;
import grp.budget.ps.model.PsPfsInterFace;
import grp.budget.ps.model.PsStock;
import grp.pt.balance.bo.BalanceBO;
import grp.pt.balance.bo.Balanceable;
import grp.pt.balance.exception.BalanceException;
import grp.pt.balance.service.IBalanceHandler;
import grp.pt.balance.service.IBalanceService;
import grp.pt.balance.service.impl.handler.DeleteActionHandler;
import grp.pt.bill.ConditionObj;
import grp.pt.bill.Paging;
import grp.pt.database.sql.Field;
import grp.pt.database.sql.In;
import grp.pt.database.sql.Where;
import grp.pt.util.model.Session;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PsPfsBalanceService implements IPsPfsBalanceService {
	private IBalanceService balanceService;

	private IPsDefaultApiService defaultApiService;

	public void setDefaultApiService(IPsDefaultApiService defaultApiService) {
		this.defaultApiService = defaultApiService;
	}

	/**
	 * 设置预算余额服务处理类
	 * 
	 * @param balanceService
	 */
	public void setBalanceService(IBalanceService balanceService) {
		this.balanceService = balanceService;
	}

	/**
	 * 导入预算到预算余额表
	 * 
	 * @param data
	 *            包含已保存下来的政府性基金预算单据的id
	 */
	public void savePfsInputBalance(Session se, List<? extends PsPfs> data) {
		if (CommonUtil.isEmptyList(data))
			return;

		/*** 较结账移动前金额 \到下级勾兑号 设置为0 **/
		boolean isSetBalance = se.getCustomParam().get("TAKE_BACK_PRJ_STD") == null;
		// 设置单据prjProId
		setBypPrjProId(se, data);
		// isSetBalance is true only when the session has no TAKE_BACK_PRJ_STD custom parameter. In
		// that case each record with modulate_flag 0 has to_balance_id reset to 0, and records
		// with any other flag keep theirs.
		for (PsPfs pfs : data) {
			// Every record is stamped with the session's top organisation before posting;
			// makePfsToValidBalance does not do this.
			pfs.setTop_org_id(se.getTop_org());
			if (isSetBalance && pfs.getModulate_flag() == 0) {
				pfs.setTo_balance_id(0);

			}
		}

		IBalanceHandler handler = new PfsInputHandle();
		balanceService.balanceAccount(se, data, null, handler);
	}

	/**
	 * 设置prj_pro_id
	 * 
	 * @param data
	 */
	private void setBypPrjProId(Session se, List<? extends PsByp> data) {
		List<Long> billIds = new ArrayList<Long>();
		if (CommonUtil.isEmptyList(data)) return;

		for (PsByp byp : data) {
			// Records with bill_id 0 are left out of the query, so if every bill_id is 0 the
			// method returns without touching any record.
			if (byp.getBill_id() != 0) billIds.add(byp.getBill_id());
		}
		if (CommonUtil.isEmptyList(billIds)) return;

		Where where = new Where();
		In in = new In(new Field("id"), CommonUtil.convertListLongToArray(billIds));
		where.add(in);

		// Loads the PsMain bills whose id is one of the collected bill ids.
		PsPageData<PsMain> mainPage = defaultApiService.loadByWhere(se, PsMain.class.getName(), null, where, null);
		if (CommonUtil.isEmptyList(mainPage.getPageData())) return;

		// Matching is by prj_code, not by bill id. Each record takes prj_pro_id from the first
		// loaded main bill with the same code, and a record with no match keeps its current
		// prj_pro_id.
		for (PsByp byp : data) {
			for (PsMain main : mainPage.getPageData()) {
				if (main.getPrj_code().equals(byp.getPrj_code())) {
					byp.setPrj_pro_id(main.getPrj_pro_id());
					break;
				}
			}
		}
	}

	/**
	 * 从有效数中减掉有效数
	 * 
	 * @param data
	 *            包含已保存下来的政府性基金预算单据的id
	 */
	public void cancelPfsValidBalance(Session se, List<? extends PsPfs> data) {
		if (CommonUtil.isEmptyList(data))
			return;
		IBalanceHandler handler = new PfsCancelValidDataHandle();

		// Orders records by modulate_flag, highest first, before posting. For example, comparing
		// flags 0 and 2 returns 2 - 0 = 2, so the flag-2 record sorts first. When the first
		// record's flag is negative, the pair is treated as equal.
		Collections.sort(data, new Comparator<PsPfs>() {
			public int compare(PsPfs o1, PsPfs o2) {
				int level1 = o1.getModulate_flag();
				int level2 = o2.getModulate_flag();
				if (level1 >= 0) {
					return (level2 - level1);
				} else {
					return 0;
				}
			}
		});

		balanceService.balanceAccount(se, data, null, handler);
	}

	/**
	 * 从数据库中删除已导入预算数据
	 * 
	 * @param se
	 *            上下文参数
	 * @param pfsList
	 *            要删除的预算列表
	 */
	public <T extends Balanceable> void deletePfsBalance(Session se, List<T> pfsList) {
		// 采取模板模式
		IBalanceHandler hanlder = new DeleteActionHandler();
		// A null or empty list skips the call; the balance service's DeleteActionHandler does the
		// removal.
		if (!CommonUtil.isEmptyList(pfsList))
			balanceService.balanceAccount(se, pfsList, null, hanlder);

	}

	/**
	 * 把数据导入到预算平衡表中
	 */
	public void addBudgetToBalance(Session se, long[] billIds) {
		IBalanceHandler handler = new PfsInputHandle();
		// PsPfs and PsStock records are loaded by the same bill ids and posted in two separate
		// calls through one PfsInputHandle, PsPfs records first, then PsStock.
		List<PsPfs> pfsList = defaultApiService.loadByBillIds(se, PsPfs.class.getName(), billIds);
		if (!CommonUtil.isEmptyList(pfsList)) {
			// Both kinds get bill and business type 10201 and differ only in control type, 102010
			// here and 102002 for stock; these stamps overwrite whatever the loaded records held.
			for (PsPfs pfs : pfsList) {
				pfs.setBill_type_id(10201);// 单据类型
				pfs.setBiz_type_id(10201L);// 业务
				pfs.setCtrl_type_id(102010L);
			}
			balanceService.balanceAccount(se, pfsList, null, handler);
		}

		List<PsStock> stockList = defaultApiService.loadByBillIds(se, PsStock.class.getName(), billIds);
		if (!CommonUtil.isEmptyList(stockList)) {
			for (PsStock stock : stockList) {
				stock.setBill_type_id(10201);// 单据类型
				stock.setBiz_type_id(10201L);// 业务
				stock.setCtrl_type_id(102002L);
			}
			balanceService.balanceAccount(se, stockList, null, handler);
		}
	}

	public void pfsToQuotaAmount(Session se, List<? extends PsPfs> data) {
		if (CommonUtil.isEmptyList(data))
			return;

		// Posts through PfsToQuotaHandle with no prj_pro_id or to_balance_id preparation.
		IBalanceHandler handler = new PfsToQuotaHandle();
		balanceService.balanceAccount(se, data, null, handler);
	}

	public void makePfsToValidBalance(Session se, List<? extends PsPfs> data) {
		if (CommonUtil.isEmptyList(data))
			return;
		/*** 较结账移动前金额 \到下级勾兑号 设置为0 **/
		boolean isSetBalance = se.getCustomParam().get("TAKE_BACK_PRJ_STD") == null;

		// 设置单据prjProId
		setBypPrjProId(se, data);
		// Same preparation as savePfsInputBalance, except that top_org_id is not set.
		for (PsPfs pfs : data) {
			// 到下级勾兑号 设置为0
			if (isSetBalance && pfs.getModulate_flag() == 0) {
				pfs.setTo_balance_id(0L);
			}
		}
		IBalanceHandler handler = new PfsValidDataHandle();
		balanceService.balanceAccount(se, data, null, handler);
	}

	/**
	 * 支出计划回退时预算余额表的数据也要回退（预算的回退）
	 * 
	 * @param se
	 * @param payList
	 */
	public void PayPlanBackToPayBalance(Session se, List<? extends PsPfsInterFace> payList) {
		if (CommonUtil.isEmptyList(payList))
			return;
		// 采取模板模式
		IBalanceHandler handler = new PfsInputHandle();
		// Pay-plan rollback reuses the import handler PfsInputHandle on the PsPfsInterFace
		// records.
		balanceService.balanceAccount(se, payList, null, handler);
	}

	/**
	 * 按照支出预算项目年度余额表类型
	 */
	public void stockPlanBackToStockBalance(Session se, List<? extends PsStock> stockList) {

		if (CommonUtil.isEmptyList(stockList))
			return;
		// Stock rollback uses its own StockBackHandle.
		IBalanceHandler handler = new StockBackHandle();
		balanceService.balanceAccount(se, stockList, null, handler);

	}

	public PsPfsBalance getBalanceById(Session sc, long balanceId, String balTypeCode) throws BalanceException {
		// The result is cast to PsPfsBalance, so balTypeCode must name a balance type whose
		// objects are PsPfsBalance; otherwise the cast throws ClassCastException.
		return (PsPfsBalance) balanceService.getBalanceById(sc, balanceId, balTypeCode);
	}

	public PsPageData<? extends BalanceBO> loadBalance(Session sc, String balTypeCode, ConditionObj condition,
			Paging page) throws BalanceException {

		// Wraps the loaded balances and the given paging object in a raw PsPageData, so the
		// element type is not checked at compile time.
		return new PsPageData(balanceService.loadBalance(sc, balTypeCode, condition, page), page);
	}

	public PsPfsBalance loadBalancByVoucher(Session sc, Balanceable vouDetail, String balTypeCode)
			throws BalanceException {
		// Same cast rule as getBalanceById.
		return (PsPfsBalance) balanceService.loadBalancByVoucher(sc, vouDetail, balTypeCode);
	}
}
