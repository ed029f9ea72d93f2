package grp.budget.adjust.balance;

import grp.pt.balance.bo.BalanceBO;
import grp.pt.balance.bo.Balanceable;
import grp.pt.balance.exception.BalanceException;
import grp.pt.balance.service.IBalanceHandler;
import grp.pt.util.model.Session;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in support for the adjustment module's fund-ledger handlers: each handler has its action
 * code, says whether the ledger takes back the detail's earlier postings (negative) and posts the
 * detail (positive), and to which amount field of the balance a detail's amount goes, by business
 * type (key 0: any type).
 */
abstract class PfsHandleSupport implements IBalanceHandler {
	/** Amounts waiting to take effect. */
	static final Map<Long, String> PENDING = new HashMap<Long, String>();
	/** Amounts in effect. */
	static final Map<Long, String> EFFECTIVE = new HashMap<Long, String>();
	static {
		PENDING.put(10201L, "budget_amount");
		PENDING.put(10204L, "budget_add_amounting");
		PENDING.put(10205L, "budget_sub_amounting");
		PENDING.put(10206L, "modulate_add_amounting");
		PENDING.put(10207L, "modulate_sub_amounting");
		PENDING.put(10208L, "assign_sub_amounting");
		PENDING.put(10209L, "assign_add_amounting");
		PENDING.put(10212L, "stock_plan_amount");
		EFFECTIVE.put(10201L, "budget_amount");
		EFFECTIVE.put(10204L, "budget_add_amount");
		EFFECTIVE.put(10205L, "budget_sub_amount");
		EFFECTIVE.put(10206L, "modulate_add_amount");
		EFFECTIVE.put(10207L, "modulate_sub_amount");
		EFFECTIVE.put(10208L, "assign_sub_amount");
		EFFECTIVE.put(10209L, "assign_add_amount");
		EFFECTIVE.put(10212L, "stock_plan_amount");
	}

	private final String actionCode;
	private final boolean positive;
	private final boolean negative;
	private final Map<Long, String> fields;

	PfsHandleSupport(String actionCode, boolean positive, boolean negative, Map<Long, String> fields) {
		this.actionCode = actionCode;
		this.positive = positive;
		this.negative = negative;
		this.fields = fields;
	}

	public String getActionCode() {
		return actionCode;
	}

	public boolean isPositive(Balanceable vouDetail) {
		return positive;
	}

	public boolean isNegative(Balanceable vouDetail) {
		return negative;
	}

	public void initCtrlAmount(BalanceBO tempBalance, Balanceable vouDetail, int ctrlSide) throws BalanceException {
		if (tempBalance == null || vouDetail == null) {
			throw new BalanceException("no voucher or balance to initialise the control amount");
		}
		String field = fields.get(Long.valueOf(vouDetail.getBiz_type_id()));
		if (field == null) {
			field = fields.get(Long.valueOf(0L));
		}
		if (field != null) {
			tempBalance.setProperty(field, vouDetail.getVou_amount() == null ? BigDecimal.ZERO : vouDetail.getVou_amount());
		}
	}

	public void checkVoucher(Balanceable newDetail, BalanceBO oldJournal) {
		if (newDetail != null && newDetail.getBiz_type_id() == 0) {
			throw new BalanceException("biz_type_id of the voucher is empty");
		}
		if (oldJournal != null && "PUB-001".equals(oldJournal.getAction_code())) {
			throw new BalanceException("the balance is voided and cannot be changed");
		}
	}

	public <T extends BalanceBO> void doValidSpecial(Session sc, T finalBalance, T tempBalance, Balanceable vouDetail)
			throws BalanceException {
	}
}
