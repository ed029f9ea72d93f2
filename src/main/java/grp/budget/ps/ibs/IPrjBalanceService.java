/*
 * Contract for project balances: saving, cancelling, validating and deleting balance rows for
 * PsByp lists, and reading balances by type code, id or voucher detail. The three reading methods
 * declare BalanceException; the writing methods declare no checked exception.
 */
package grp.budget.ps.ibs;

import grp.budget.framework.model.PsPageData;
import grp.budget.ps.model.PrjBalance;
import grp.budget.ps.model.PsByp;
import grp.pt.balance.bo.BalanceBO;
import grp.pt.balance.bo.Balanceable;
import grp.pt.balance.exception.BalanceException;
import grp.pt.bill.ConditionObj;
import grp.pt.bill.Paging;
import grp.pt.util.model.Session;

import java.util.List;

/**
 * 项目计划（余额项目）额度服务接口
 */
public interface IPrjBalanceService {
	public void savePrjInputBalance(Session se, List<? extends PsByp> data);

	public void cancelPrjValidBalance(Session se, List<? extends PsByp> data);

	/**
	 * Generic over any Balanceable, so one call can take rows of any class implementing it.
	 */
	public <T extends Balanceable> void deletePrjBalance(Session se, List<T> list);

	public void makeBypToValidBalance(Session se, List<? extends PsByp> data);

	/**
	 * Returns one page of balances of the given type filtered by the condition.
	 */
	public PsPageData<? extends BalanceBO> loadBalance(Session sc, String balTypeCode, ConditionObj condition, Paging page)
			throws BalanceException;

	public PrjBalance getBalanceById(Session sc, long balanceId, String balTypeCode) throws BalanceException;

	public PrjBalance loadBalancByVoucher(Session sc, Balanceable vouDetail, String balTypeCode) throws BalanceException;

	/** 把单据下的余额项目导入到额度表中 */
	public void addBudgetToBalance(Session se, long[] billIds);

	/**
	 * Takes the balance type as a numeric id, while the other methods take its code string.
	 */
	public String getEleStr(Session se, Balanceable vouDetail, long balance_type_id);
}
