/*
 * Handles the pay-plan rows of a project bill, stored in table GFM_PS_PAY_PLAN. getData pulls the
 * rows out of the PsAll property map. initData stamps ids, audit fields and bill links onto them
 * from the PsMain record. checkData validates their amounts against the year's funding. editData
 * and deleteByBillId persist and remove the rows through the shared IPsDefaultApiService. Two
 * session values steer the work: ISCOPYPRJ forces new ids, and PLAN_AMOUNT sets the threshold used
 * in the total check.
 */
package grp.budget.ps.bs.proxy;

import grp.budget.framework.util.CommonUtil;
import grp.budget.ps.exception.AuditErrorMessageException;
import grp.budget.ps.ibs.IPsDefaultApiService;
import grp.budget.ps.model.PsAll;
import grp.budget.ps.model.PsMain;
import grp.budget.ps.model.PsPayPlan;
import grp.budget.ps.model.PsPfs;
import grp.budget.ps.util.PsCommonUtil;
import grp.budget.ps.util.PsParameterUtil;
import grp.budget.ps.util.SeqUtil;
import grp.pt.bill.ConditionObj;
import grp.pt.database.sql.In;
import grp.pt.util.DateTimeUtils;
import grp.pt.util.model.Session;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PsPayPlanProxy extends AbstractDefaultDataTypeProxy<PsPayPlan> {
	
	public PsPayPlanProxy(IPsDefaultApiService iPsDefaultApiService) {
		super(iPsDefaultApiService);
	}

	/**
	 * 从PsAll 对象里面获取 PsPayPlan 集合
	 */
	public List<PsPayPlan> getData(Session se, PsAll psAll) {
		if (psAll == null) {
			// A null PsAll gives null, not an empty list, so callers must guard, as checkData does
			// with isEmptyList.
			return null;
		}
		// The rows are keyed in the property map by the class name that getClassName returns.
		List<PsPayPlan> psPayPlanList =  (List<PsPayPlan>) CommonUtil
				.getListObjByMap(psAll.getPropertyMap(), getClassName());
		return psPayPlanList;
	}
	
	@Override
	public List<PsPayPlan> getTaskData(Session se, PsAll psAll) {
		return getData(se, psAll);
	}
	
	public void insertIntoTaskData(Session se, List<PsPayPlan> data) {
	}

	public String getClassName() {
		// The component type of PsPayPlan[] is PsPayPlan, so this is that class's fully qualified
		// name, the same key getData uses.
		return PsPayPlan[].class.getComponentType().getName();
	}

	@Override
	public String getTableName() {
		return "GFM_PS_PAY_PLAN";
	}

	@Override
	public Set<String> getViewControlNames() {
		Set<String> controlNameSet = new HashSet<String>();
		controlNameSet.add("uc.NewPsPayPlanControl");
		return controlNameSet;
	}
	
	/**
	 * 为集合中的资金主表赋值,主要包括:所属单据类型，所属单据id，操作员，组织id，创建用户等信息
	 * @param se
	 * @param data
	 * @param psMain
	 */
	@Override
	public void initData(Session se, List<PsPayPlan> data, PsMain psMain) {
		if (CommonUtil.isEmptyList(data) || psMain == null) {
			return;
		}
		Object isCopy = PsCommonUtil.getValueFromSessionMap(se, PsParameterUtil.ISCOPYPRJ);
		for (PsPayPlan psPayPlan : data) {
			// An id of 0 marks a new row. When the session copy flag reads "1", every row counts
			// as new, so already-saved rows get fresh ids and creation fields.
			if(psPayPlan.getPs_pay_plan_id() == 0 
					|| (isCopy != null && "1".equals(isCopy.toString()))) {//复制项目时，重新生成ID。
				psPayPlan.setPs_pay_plan_id(SeqUtil.getCommonSeqId());
				psPayPlan.setCreate_date(DateTimeUtils.getCurrentDatetime());
				psPayPlan.setCreate_user(se.getUserId());
				psPayPlan.setCreate_user_name(se.getUserName());
			}
			// These fields are overwritten on every call for new and existing rows alike, so each
			// row follows the current main record.
			psPayPlan.setBill_id(psMain.getId());
			psPayPlan.setBill_type_id(psMain.getBill_type_id());
			psPayPlan.setPrj_code(psMain.getPrj_code());
			psPayPlan.setLast_op_date(DateTimeUtils.getCurrentDatetime());
			psPayPlan.setLast_op_user(se.getUserId());
			psPayPlan.setLast_op_user_name(se.getUserName());
			psPayPlan.setTop_org_id(psMain.getTop_org_id());
		}
	}

	/**
	 * 提交校验
	 */
	@Override
	public Map<String, String> checkData(Session se, PsAll data, boolean isNew)
			throws Exception {
		Map<String, String> auditEM = new HashMap<String, String>();
		//判断是否传入有误
		if(data == null){
			PsCommonUtil.addAuditEM(auditEM, "系统错误信息", "未传入数据");
			return auditEM;
		}
		// Both a main record and at least one funding row are required before any amount check
		// runs.
		if(data.getPsMain()==null || CommonUtil.isEmptyList(data.getPsPfsList())){
			PsCommonUtil.addAuditEM(auditEM, "系统错误信息", "不错在项目信息");
			return auditEM;
		}
		
		PsMain psMain  = data.getPsMain();
		//是否填报本年资金标志
		boolean flag = false;
		//是否填报本年资金
		List<PsPfs> psPfsList = data.getPsPfsList();
		// The loop does not break, so one row with status 20 anywhere is enough to set the flag.
		for (PsPfs psPfs : psPfsList) {
			if(psPfs.getPrj_status() == 20){
				flag = true;
			}
		}
		
		if (!flag) {
			// With no status-20 row the result is null rather than an empty map.
			return null;
		}
		
		BigDecimal sumPay = new BigDecimal(0);
		List<PsPayPlan> psPayPlanList = getData(se, data);
		String errStr = "";
		// "".endsWith(code) is true only for an empty code, so any non-empty code becomes a
		// message prefix.
		if(psMain.getPrj_code()!= null && !"".endsWith(psMain.getPrj_code())){
			errStr = "预算项目编码为："+psMain.getPrj_code();
		}
		//验证支付计划金额是否都不为负数
		try {
			if(!CommonUtil.isEmptyList(psPayPlanList)){
				for (PsPayPlan psPayPlan : psPayPlanList) {
					// The first negative amount throws out of the loop. Only one negative message
					// is then recorded, and sumPay holds only the rows before it.
					if(psPayPlan.getPlan_amount().compareTo(BigDecimal.ZERO) == -1){
						throw new AuditErrorMessageException(errStr + psPayPlan.getPlan_month() +"的金额"+ "不能为负数。");
					}
					//统计12个月的总额(渠道一)
					sumPay = sumPay.add(psPayPlan.getPlan_amount());
				}
			}
		} catch (AuditErrorMessageException e) {
			e.printStackTrace();
			PsCommonUtil.addAuditEM(auditEM, psMain.getPrj_code(), e.getMessage());	
		}
		//验证支付计划总额是否与本年资金预算总额相等
		try{
			Object planAmountObj = PsCommonUtil.getValueFromSessionMap(se, PsParameterUtil.PLAN_AMOUNT);
			if(planAmountObj !=null){
				// The session value is trimmed and parsed. A non-numeric value raises
				// NumberFormatException, which this catch does not handle and so reaches the
				// caller.
				BigDecimal plan_amount = new BigDecimal(planAmountObj.toString().trim());//计划金额
				//本年资金预算总额
				BigDecimal sumPfs = psMain.getPfs_sum_amount();
				// The total check applies only when is_assign and pay_flag are both 0 and a
				// funding total exists.
				if(psMain.getIs_assign() == 0 && psMain.getPay_flag() == 0 && sumPfs!=null){
					if(sumPfs.compareTo(plan_amount) < 0){//本年资金预算总额小于计划金额时，填入的支付计划总额需与其相等。
						// Suppose funding is 50 and the threshold is 100. A sum of 0 passes, since
						// no plan was entered, and 50 passes, but 30 fails.
						if(sumPay.compareTo(BigDecimal.ZERO) > 0 && sumPay.compareTo(sumPfs) != 0){
							throw new AuditErrorMessageException(errStr + "需要在【项目支付计划】填入和【本年资金预算】总额相等的支付计划金额。");
						}
					}else {
						//必须12月份总合要等于资金总和
						if(sumPay.compareTo(sumPfs) != 0){
							throw new AuditErrorMessageException(errStr + "【本年资金预算】总额大于支付计划金额线时，【项目支付计划】的12个月份支付计划金额总数需和【本年资金预算】总额相同。");
						}
					}
				}
			}
		}catch (AuditErrorMessageException e) {
			e.printStackTrace();
			PsCommonUtil.addAuditEM(auditEM, psMain.getPrj_code(), e.getMessage());	
		}
		// Both checks can add a message, each under the project code.
		return auditEM;
	}

	@Override
	public boolean isSnapshot() {
		return false;
	}

	/**
	 * 删除数据，通过单据id和单据类型进行删除。
	 */
	@Override
	public void deleteByBillId(Session se, long[] billids, int billType) {
		List<Long> billIdLs = new ArrayList<Long>();
		for (long l : billids) {
			// Ids of 0 are dropped. An empty array, or one holding only zeros, throws below.
			if (l != 0) {
				billIdLs.add(l);
			}
		}
		ConditionObj con = new ConditionObj();
		if (CommonUtil.isEmptyList(billIdLs)) {
			throw new RuntimeException("删除资金，传入单据ID为空！");
		}
		// Only bill type 3 deletes anything. Other types pass the id check and return without
		// deleting.
		if (billType == 3) {
			String columnName = "bill_id";
			// The rows are matched by an IN condition on column bill_id over the remaining ids.
			In in = new In(null, columnName, billIdLs);
			con.addConditionPartObj(CommonUtil.convertConditionByIn(in));
			iPsDefaultApiService.delete(se, getClassName(), con);
		}
	}
	
	/**
	 * 保存数据
	 */
	@Override
	public void editData(Session se, List<PsPayPlan> data) {
		//如果页面没有传入数据；不保存数据；
		if(CommonUtil.isEmptyList(data) ){
			return;
		}
		iPsDefaultApiService.save(se, data);
	}
	
}
