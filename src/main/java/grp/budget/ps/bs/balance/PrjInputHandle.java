/*
 * Balance handler that marks every voucher as both positive and negative and copies the voucher
 * amount into one project amount property chosen by business type. checkVoucher demands a business
 * type, demands a to_balance_id for type 10205, and refuses changes to a journal whose action code
 * is PUB-001. doValidSpecial lowers the control level to 2 when the session flag
 * IS_SPEND_KIND_CHANGE is "1".
 */
package grp.budget.ps.bs.balance;

import grp.budget.ps.model.PsByp;
import grp.budget.ps.util.PsCommonUtil;
import grp.pt.balance.bo.BalanceBO;
import grp.pt.balance.bo.Balanceable;
import grp.pt.balance.exception.BalanceException;
import grp.pt.balance.service.IBalanceHandler;
import grp.pt.util.model.Session;

/**
 * 支出额度下达控制/
 */
public class PrjInputHandle implements IBalanceHandler {
	
	/** {@inheritDoc} */
	public boolean isPositive(Balanceable vouDetail) {
		return true;
	}
	/** {@inheritDoc} */
	public boolean isNegative(Balanceable vouDetail) {
		return true;
	}
	/** {@inheritDoc} */
	public void initCtrlAmount(BalanceBO tempBalance, Balanceable vouDetail,int ctrlSide) throws BalanceException{
		if(tempBalance == null || vouDetail == null){
			throw new RuntimeException("不存在业务数据，无法初始化控制金额");
		}
		int bizTypeId = (int)vouDetail.getBiz_type_id();
		// Types 10201, 10204 and 10205 write to prj_amount, prj_add_amounting and
		// prj_sub_amounting respectively; for example, a 10204 voucher of 500 sets
		// prj_add_amounting to 500, and other types set nothing.
		switch (bizTypeId) {
		case 10201://表内录入
			tempBalance.setProperty("prj_amount",vouDetail.getVou_amount());
			break;
		case 10204://临时立项
			tempBalance.setProperty("prj_add_amounting",vouDetail.getVou_amount());
			break;
		case 10205://支出变动
			tempBalance.setProperty("prj_sub_amounting",vouDetail.getVou_amount());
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
			if (newDetail.getBiz_type_id() == 0) {
				throw new RuntimeException("预算业务类型(Biz_type_id)不能为空");
			}
			if( newDetail.getBiz_type_id() == 10205){
				// Type 10205 vouchers must be PsByp instances, otherwise this cast throws
				// ClassCastException.
				PsByp bypVou = (PsByp) newDetail;
				if(bypVou.getTo_balance_id() == 0){
					throw new RuntimeException("未传入记账用的to_balance_id");
				}
			}
		}
		if(oldJouranl != null && oldJouranl.getAction_code().equals("PUB-001")){
			throw new BalanceException("额度已作废不可修改");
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
