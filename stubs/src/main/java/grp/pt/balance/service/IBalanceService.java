package grp.pt.balance.service;

import grp.pt.balance.bo.Balanceable;
import grp.pt.bill.ConditionObj;
import grp.pt.bill.Paging;
import grp.pt.util.model.Session;

import java.util.List;

/** Stand-in for the platform's balance ledger (implemented by grp.pt.balance.service.impl.BalanceService). */
public interface IBalanceService {

	/** Posts each detail (Balanceable) with the handler; the module always passes extParam null. */
	void balanceAccount(Session se, List vouDetails, Object extParam, IBalanceHandler handler);

	Object getBalanceById(Session se, long balanceId, String balTypeCode);

	Object loadBalancByVoucher(Session se, Balanceable vouDetail, String balTypeCode);

	List loadBalance(Session se, String balTypeCode, ConditionObj condition, Paging page);
}
