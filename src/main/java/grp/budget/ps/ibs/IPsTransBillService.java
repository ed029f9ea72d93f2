/*
 * Contract for workflow bills: creating bills for IPsTransBillable data, saving, modifying,
 * deleting and loading them, and moving them through the workflow. Audit, cancel audit, back audit
 * and delete each come with before or after hooks keyed by bill ids and billType. Most operations
 * address bills either by class name with an id list or by billType.
 */
package grp.budget.ps.ibs;

import grp.budget.framework.model.PsPageData;
import grp.budget.framework.model.config.PsUvView;
import grp.budget.ps.model.IPsTransBillable;
import grp.budget.ps.model.PsMain;
import grp.budget.ps.model.PsTransBill;
import grp.pt.bill.ConditionObj;
import grp.pt.bill.Paging;
import grp.pt.util.model.Session;

import java.util.List;
import java.util.Map;

/**
 * <pre>
 * 用途：
 *	流转单据服务接口：单据的增删改查、工作流操作及审核前后的挂钩方法
 *</pre>
 */
public interface IPsTransBillService {
	/**
	 * The only creation method that takes no Session.
	 */
	public PsTransBill newBill(IPsTransBillable transData, int billType);

	/**
	 * isWorkflow chooses whether the new bill enters the workflow.
	 */
	public PsTransBill createPsTransBill(Session se, IPsTransBillable transData, int billType, boolean isWorkflow);

	/**
	 * Returns the same bill type it is given.
	 */
	public <T extends PsTransBill> T createPsTransBill(Session se, T bill);

	public void desert(Session se, String className, List<Long> billIds, String auditRemark);

	public void cancelDesert(Session se, String className, List<Long> billIds, String auditRemark);

	public void affterCancelDesert(Session se, String className, List<Long> billIds);

	public List<PsMain> getPsMainByBillIds(Session se, List<Long> billIds);

	/**
	 * Result pairs come back as a String-to-String Map, like doBeforeAudit and checkPsAll.
	 */
	public Map<String, String> audit(Session se, String className, List<Long> billIds, String auditRemark);

	/**
	 * Same arguments as audit plus the isWorkFlow flag.
	 */
	public Map<String, String> auditWhithWorkFlow(Session se, String className, List<Long> billIds, String auditRemark,
			boolean isWorkFlow);

	/**
	 * Hook paired with cancelAudit, taking ids and billType instead of a class name.
	 */
	public void doBeforeCancelAudit(Session se, List<Long> billIds, int billType);

	public void cancelAudit(Session se, String className, List<Long> billIds, String auditRemark);

	/**
	 * Hook paired with cancelAudit, run after it by name.
	 */
	public void doAfterCancelAudit(Session se, List<Long> billIds, int billType);

	public void backAudit(Session se, String className, List<Long> billIds, String auditRemark);

	public void doAfterBackAudit(Session se, List<Long> billIds, int billType);

	/** 审核前操作数据检查 */
	public Map<String, String> doBeforeAudit(Session se, List<Long> billIds, int billType);

	public void doAfterAudit(Session se, List<Long> billIds, int billType);

	public Map<String, String> checkPsAll(Session se, List<Long> mainIds, int billType);

	/**
	 * Takes no Session; checks any list against a PsUvView.
	 */
	public void checkData(List<? extends Object> list, PsUvView psUvView);

	/**
	 * actionType selects the workflow action applied to the bills of class clz.
	 */
	public <T> void doWorkflow(Session se, Class<T> clz, List<Long> billids, int actionType, String remark);

	public PsTransBill modifyPsTransBill(Session se, IPsTransBillable transData, int billType);

	public void save(Session se, PsTransBill psTransBill) throws Exception;

	public <T extends PsTransBill> void updatePsTransBill(Session se, T psTransBill);

	public <T extends PsTransBill> void modifyBatch(Session se, List<T> psTransBills);

	public void delete(Session se, PsTransBill psTransBill);

	public void doBeforeDelete(Session se, List<Long> billIds, int billType);

	public void doAfterDelete(Session se, List<Long> billIds, int billType);

	/**
	 * Takes ids as a long array with billType, while delete takes a class name and an id list.
	 */
	public void deleteByKeys(Session se, long[] ids, int billType);

	public <T> PsPageData<T> load(Session se, String className, List<String> fields, ConditionObj obj, Paging page);

	public <T> List<T> loadByKeys(Session se, String className, long[] billId);

	/**
	 * Returns one bill, while loadByKeys returns a list typed by the caller.
	 */
	public PsTransBill loadByKey(Session se, long billId, int billType);

	public void delete(Session se, String className, List<Long> billIds);

	/**
	 * backNodeId names the workflow node the bills are sent back to.
	 */
	public void crossNodeToBack(Session se, String className, long[] billIds, long backNodeId, String remark);

	/** isLoadWf: 是否加载流程数据 */
	public List<PsTransBill> existsBill(Session se, ConditionObj con, int billType, boolean isLoadWf);
}
