package grp.pt.balance.service.impl.handler;

import grp.pt.balance.bo.BalanceBO;
import grp.pt.balance.bo.Balanceable;
import grp.pt.balance.service.IBalanceHandler;
import grp.pt.util.model.Session;

/**
 * Stand-in for the platform's delete handler: takes back the detail's postings and posts nothing;
 * the balances touched carry action code PUB-001 (voided).
 */
public class DeleteActionHandler implements IBalanceHandler {

	public boolean isPositive(Balanceable vouDetail) {
		return false;
	}

	public boolean isNegative(Balanceable vouDetail) {
		return true;
	}

	public void initCtrlAmount(BalanceBO tempBalance, Balanceable vouDetail, int ctrlSide) {
	}

	public String getActionCode() {
		return "PUB-001";
	}

	public void checkVoucher(Balanceable newDetail, BalanceBO oldJournal) {
	}

	public <T extends BalanceBO> void doValidSpecial(Session sc, T finalBalance, T tempBalance, Balanceable vouDetail) {
	}
}
