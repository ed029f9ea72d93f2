/*
 * Contract for fund balances: moving PsPfs lists into input, valid and quota balances, cancelling
 * and deleting them, returning pay and stock plans to their balances, and reading balances by id,
 * page or voucher detail. Only the three reading methods declare BalanceException, and each takes
 * a balance type code.
 */
package grp.budget.ps.ibs;

import grp.budget.framework.model.PsPageData;
import grp.budget.ps.model.PsPfs;
import grp.budget.ps.model.PsPfsBalance;
import grp.budget.ps.model.PsPfsInterFace;
import grp.budget.ps.model.PsStock;
import grp.pt.balance.bo.BalanceBO;
import grp.pt.balance.bo.Balanceable;
import grp.pt.balance.exception.BalanceException;
import grp.pt.bill.ConditionObj;
import grp.pt.bill.Paging;
import grp.pt.util.model.Session;

import java.util.List;

/**
 * 资金额度服务接口
 */
public interface IPsPfsBalanceService {
	public void savePfsInputBalance(Session se, List<? extends PsPfs> data);

	public void cancelPfsValidBalance(Session se, List<? extends PsPfs> data);

	/**
	 * Generic over any Balanceable, so one call can take rows of any class implementing it.
	 */
	public <T extends Balanceable> void deletePfsBalance(Session se, List<T> pfsList);

	/** 把数据导入到预算平衡表中 */
	public void addBudgetToBalance(Session se, long[] billIds);

	public void pfsToQuotaAmount(Session se, List<? extends PsPfs> data);

	public void makePfsToValidBalance(Session se, List<? extends PsPfs> data);

	/**
	 * Takes PsPfsInterFace items rather than PsPfs.
	 */
	public void PayPlanBackToPayBalance(Session se, List<? extends PsPfsInterFace> payList);

	public void stockPlanBackToStockBalance(Session se, List<? extends PsStock> stockList);

	public PsPfsBalance getBalanceById(Session sc, long balanceId, String balTypeCode) throws BalanceException;

	/**
	 * Returns one page of balances of the given type filtered by the condition.
	 */
	public PsPageData<? extends BalanceBO> loadBalance(Session sc, String balTypeCode, ConditionObj condition,
			Paging page) throws BalanceException;

	public PsPfsBalance loadBalancByVoucher(Session sc, Balanceable vouDetail, String balTypeCode)
			throws BalanceException;
}
