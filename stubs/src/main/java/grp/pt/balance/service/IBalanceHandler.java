package grp.pt.balance.service;

import grp.pt.balance.bo.BalanceBO;
import grp.pt.balance.bo.Balanceable;
import grp.pt.balance.exception.BalanceException;
import grp.pt.util.model.Session;

/**
 * Stand-in for the platform's balance handler: decides how a voucher detail changes its balance.
 * The ledger (grp.pt.balance.service.impl.BalanceService) calls, per detail and balance:
 * checkVoucher(detail, balance the detail names in to_balance_id or null); when isNegative, the
 * detail's earlier postings are taken back; when isPositive, initCtrlAmount fills a blank balance
 * of the type with the amounts to add (ctrlSide 1), those are added to the balance, and
 * doValidSpecial may adjust; the balance then carries getActionCode().
 */
public interface IBalanceHandler {

	boolean isPositive(Balanceable vouDetail);

	boolean isNegative(Balanceable vouDetail);

	void initCtrlAmount(BalanceBO tempBalance, Balanceable vouDetail, int ctrlSide) throws BalanceException;

	String getActionCode();

	void checkVoucher(Balanceable newDetail, BalanceBO oldJournal);

	<T extends BalanceBO> void doValidSpecial(Session sc, T finalBalance, T tempBalance, Balanceable vouDetail)
			throws BalanceException;
}
