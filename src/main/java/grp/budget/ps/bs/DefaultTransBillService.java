/*
 * Fallback transfer-bill service whose lifecycle hooks do nothing. Its only real logic is choosing
 * the bill class for a new bill from the bill type.
 */
package grp.budget.ps.bs;

import grp.budget.adjust.model.PsModulateBill;
import grp.budget.ps.model.IPsTransBillable;
import grp.budget.ps.model.PsDeclareBill;
import grp.budget.ps.model.PsMain;
import grp.budget.ps.model.PsTransBill;
import grp.pt.bill.ConditionObj;
import grp.pt.util.model.Session;

import java.util.List;
import java.util.Map;

public class DefaultTransBillService extends PsTransBillService {

	@Override
	public List<PsMain> getPsMainByBillIds(Session se, List<Long> billIds) {
		// Returns null rather than an empty list, so callers must handle null.
		return null;
	}

	@Override
	public void doAfterCancelAudit(Session se, List<Long> billIds, int billType) {

	}

	@Override
	public void doAfterBackAudit(Session se, List<Long> billIds, int billType) {
		
	}

	@Override
	public Map<String,String> doBeforeAudit(Session se, List<Long> billIds, int billType) {
		// Returns null, so no data is supplied to the audit step.
		return null;
	}

	@Override
	public void doAfterAudit(Session se, List<Long> billIds, int billType) {
		
	}

	@Override
	public void doBeforeDelete(Session se, List<Long> billIds, int billType) {
		
	}

	@Override
	public void doAfterDelete(Session se, List<Long> billIds, int billType) {
		
	}

	 /**
	  * 新增单据
	  * @param transData
	  * @param billType
	  */
	@Override
	public PsTransBill newBill(IPsTransBillable transData, int billType) {
		// Bill type 1 builds a declare bill, type 2 a modulate bill; any other value, such as 0 or
		// 3, gets the base bill class.
		switch(billType){
		case 1://预算申报单
			return new PsDeclareBill(transData);
		case 2://预算调整单
			return new PsModulateBill(transData);
		default:
			return new PsTransBill(transData);
		}
	}

	/**
	 * Adds nothing to the condition, so the condition object stays as the caller built it.
	 */
	protected void setDeleteBalanceCondition(ConditionObj obj) {
		
	}

	protected void setBalanceId(Session se, List<Long> billIds) {
		
	}

	@Override
	public void doBeforeCancelAudit(Session se, List<Long> billIds, int billType) {
		
	}

}
