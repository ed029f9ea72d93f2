/*
 * Balance handler that always counts a voucher as positive and never as negative, and fills only
 * the stock plan amount, and only for business type 10212. It rejects vouchers with no business
 * type and lowers the control level to 2 when the session flags a spend kind change.
 */
package grp.budget.ps.bs.balance;

import grp.budget.ps.util.PsCommonUtil;
import grp.pt.balance.bo.BalanceBO;
import grp.pt.balance.bo.Balanceable;
import grp.pt.balance.exception.BalanceException;
import grp.pt.balance.service.IBalanceHandler;
import grp.pt.util.model.Session;

/**
 * 支出额度下达控制/
 * 
 */
public class PrjBackHandle implements IBalanceHandler {
	
	/** {@inheritDoc} */
	public boolean isPositive(Balanceable vouDetail) {
		return true;
	}
	/** {@inheritDoc} */
	public boolean isNegative(Balanceable vouDetail) {
		return false;
	}
	/** {@inheritDoc} */
	public void initCtrlAmount(BalanceBO tempBalance, Balanceable vouDetail,int ctrlSide) throws BalanceException{
		if(tempBalance == null || vouDetail == null){
			throw new RuntimeException("不存在业务数据，无法初始化控制金额");
		}
		int bizTypeId = (int)vouDetail.getBiz_type_id();
		// Any business type other than 10212 leaves tempBalance unchanged, so no control amount is
		// set for it.
		switch (bizTypeId) {
		case 10212://方案审批印发
			tempBalance.setProperty("stock_plan_amount",vouDetail.getVou_amount());
			break;
		default:
			break;
		}
		
	}
	/** {@inheritDoc} */
	public String getActionCode() {
		return "BUDGET_007";
	}

	/** {@inheritDoc} */
	public void checkVoucher(Balanceable newDetail, BalanceBO oldJouranl) {
		if (newDetail != null) {
			// A business type id of 0 is treated as absent.
			if (newDetail.getBiz_type_id() == 0) {
				throw new RuntimeException("预算业务类型ID不能为空");
			}
			
		}
		
	}
	public <T extends BalanceBO> void doValidSpecial(Session sc, T finalBalance, T tempBalance,
			Balanceable vouDetail) throws BalanceException {
		//如果经济分类改变，控制等级改为2
		Object IsSpendKindChange = PsCommonUtil.getValueFromSessionMap(sc,
				"IS_SPEND_KIND_CHANGE");
		if(IsSpendKindChange != null && "1".equals(IsSpendKindChange.toString())){
			tempBalance.setCtrl_level(2);
		}
	}
}
