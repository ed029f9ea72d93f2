/*
 * Holds one project's budget balance on top of BalanceBO: plan, adjustment, approval, allocation
 * and transfer amounts, plus classification ids and flags that key the balance. Every amount
 * starts at zero, and the amount setters, except those for pay_amount and canuse_amount, replace
 * null with zero. getCanuseAmount combines the plan and reduction amounts against the approval and
 * increase amounts to get what is still usable. getCanuse_amount stores that result in a field,
 * and doValid rejects a negative result. Quota, usage, payment and carry-over amounts are only
 * stored and do not enter the calculation.
 */
package grp.budget.ps.model;

import grp.pt.balance.bo.BalanceBO;
import grp.pt.balance.exception.BalanceException;

import java.math.BigDecimal;

import net.sf.retrotranslator.runtime.java.math._BigDecimal;

/**
 * doValid builds its error message from the inherited getBalance_id and getBalance_type_id, so
 * those values must be set on the BalanceBO side before validating.
 */
public class PrjBalance extends BalanceBO{

	/**
	 * The plan amount is the base of the usable amount; getCanuseAmount adds it as is, without
	 * clamping a negative value.
	 */
	private BigDecimal prj_amount = _BigDecimal.ZERO;				//年度项目计划总金额

	/**
	 * Plain fields hold adjustments in effect and the -ing fields hold pending ones.
	 * getCanuseAmount adds prj_add_amount but ignores prj_add_amounting, while it subtracts both
	 * prj_sub_amount and prj_sub_amounting. So a pending project increase is not usable yet, but a
	 * pending project decrease is already withheld.
	 */
	private BigDecimal prj_add_amount = _BigDecimal.ZERO;			//调增调整金额
	private BigDecimal prj_add_amounting = _BigDecimal.ZERO;			//待生效调增调整金额
	private BigDecimal prj_sub_amount = _BigDecimal.ZERO;			//调减调整金额
	private BigDecimal prj_sub_amounting = _BigDecimal.ZERO;			//待生效调减调整金额

	/**
	 * Approval amounts work against the plan: budget_amount and its increases, pending included,
	 * are subtracted in getCanuseAmount. Its decreases, pending included, are added back after any
	 * negative value is taken as zero.
	 */
	private BigDecimal budget_amount = _BigDecimal.ZERO;			//预算批复金额
	private BigDecimal budget_add_amount = _BigDecimal.ZERO;		//预算批复调增调整金额
	private BigDecimal budget_add_amounting = _BigDecimal.ZERO;		//预算批复待生效调增调整金额
	private BigDecimal budget_sub_amount = _BigDecimal.ZERO;		//预算批复调减调整金额
	private BigDecimal budget_sub_amounting = _BigDecimal.ZERO;		//预算批复待生效调减调整金额

	/**
	 * Allocation increases, pending included, are subtracted from the usable amount. Allocation
	 * decreases are added back, with a negative value counted as zero.
	 */
	private BigDecimal assign_add_amount = _BigDecimal.ZERO;		//部门分配中调增部门预算金额
	private BigDecimal assign_add_amounting = _BigDecimal.ZERO;		//部门分配中待生效调增部门预算金额
	private BigDecimal assign_sub_amount = _BigDecimal.ZERO;		//部门分配中调减部门预算金额
	private BigDecimal assign_sub_amounting = _BigDecimal.ZERO;		//部门分配中待生效调减部门预算金额

	/**
	 * Transfer amounts follow the same rule as allocations: increases, pending included, are
	 * subtracted and decreases are added back, with a negative decrease counted as zero.
	 */
	private BigDecimal modulate_add_amount = _BigDecimal.ZERO;		//预算调剂中调增部门预算金额
	private BigDecimal modulate_add_amounting = _BigDecimal.ZERO;	//预算调剂中待生效调增部门预算金额
	private BigDecimal modulate_sub_amount = _BigDecimal.ZERO;		//预算调剂中调减部门预算金额
	private BigDecimal modulate_sub_amounting = _BigDecimal.ZERO;	//预算调剂中待生效调减部门预算金额
	
	/**
	 * From here down to inv_pay_amount and pay_amount, the amounts are only stored; none of them
	 * is read by getCanuseAmount or doValid.
	 */
	private BigDecimal quota_amount = _BigDecimal.ZERO;            //用款额度
	
	private BigDecimal quota_back_amount = _BigDecimal.ZERO;       //额度退回

	private BigDecimal budget_use_amount = _BigDecimal.ZERO;			//预算使用
	
	private BigDecimal stock_use_amount = _BigDecimal.ZERO;			//结转使用
	
	private BigDecimal stock_plan_amount = _BigDecimal.ZERO;		//结转结余金额

	private BigDecimal stock_amount = _BigDecimal.ZERO;             //年终结转
	
	private BigDecimal inv_pay_amount = _BigDecimal.ZERO; //统发工资的消费
	
	private BigDecimal pay_amount = _BigDecimal.ZERO; //已经支出的
	
	/**
	 * Each call to getCanuse_amount overwrites this field, so a value stored through
	 * setCanuse_amount is never what that getter returns.
	 */
	private BigDecimal canuse_amount = _BigDecimal.ZERO; //剩余金额
	
	/**
	 * The keys and flags below have no initializers, so they default to null or zero until set.
	 * The setters copy them without any checks.
	 */
	private String prj_code;										//项目编码
	private int stock_flag;											//结转结余类型 0-结转，1-结余
	private String pfs_detail_content;								//项目搜索内容
	private long prj_budget_type_id;								//项目预算类型
	private long prj_budget_kind_id;								//项目预算种类
	private long bgt_source_id;										//项目预算来源
	private long exp_func_id;										//项目功能分类
	private long exp_eco_id;										//项目经济分类
	private long agency_id;											//项目部门
	private long in_mof_dep_id;										//部门单位
	private long mof_dep_id;										//财政执行单位ID
	private long in_ps_agency_id;									//机构ID
	private long puritem_id;										//采购类型ID
	private long prj_std_id;										//项目分类
	private int pay_flag;											//支出标志
	private int is_assign;											//是否分配到项目
	private int budget_dyl_flag;									//预算调剂标志
	private long doc_no_id;
	private String doc_no_name;
	private long prj_fundsource_id;									//项目经费来源ID（资金汇总表）
	private long spend_kind_id;										//经济科目ID
	private int plan_year;											//预算年度id
	private long ps_pfs_id;											//申请计划ID
	private int set_year;                                   		//财务年度
	private String szb_doc_no;										//单位编号
	private long ele_hold1_id;										//预留1
	private long ele_hold2_id;										//预留2
	private long ele_hold3_id;										//预留3
	private long ele_hold4_id;										//预留4
	private long ele_hold5_id;										//预留5
	private long ele_hold6_id;										//预留6
	private long ele_hold7_id;										//预留7
	private long ele_hold8_id;										//预留8
	private long ele_hold9_id;										//预留9
	private long ele_hold10_id;										//预留10
	private long financing_type_id;									//融资方式
	private long create_user;										//创建人
	private long quota_level_id;									//额度控制层级id
	private int surplus_flag;                                  				//结转结余管理-资金
	private long fundsource_id;
	
	
	private long charge_detail_id; //收支计划id
	
	private long stock_fund_source_id;  //结转结余里面的资金来源
	
	
	public long getStock_fund_source_id() {
		return stock_fund_source_id;
	}
	public void setStock_fund_source_id(long stockFundSourceId) {
		stock_fund_source_id = stockFundSourceId;
	}
	public long getFundsource_id() {
		return fundsource_id;
	}
	public void setFundsource_id(long fundsource_id) {
		this.fundsource_id = fundsource_id;
	}
	public long getCharge_detail_id() {
		return charge_detail_id;
	}
	public void setCharge_detail_id(long charge_detail_id) {
		this.charge_detail_id = charge_detail_id;
	}
	public BigDecimal getPay_amount() {
		return pay_amount;
	}
	/**
	 * Unlike most amount setters, this stores the argument as given, so a null passed here comes
	 * back from getPay_amount.
	 */
	public void setPay_amount(BigDecimal pay_amount) {
		this.pay_amount = pay_amount;
	}
	
	public int getSurplus_flag() {
		return surplus_flag;
	}
	public void setSurplus_flag(int surplusFlag) {
		surplus_flag = surplusFlag;
	}
	public long getQuota_level_id() {
		return quota_level_id;
	}
	public void setQuota_level_id(long quotaLevelId) {
		quota_level_id = quotaLevelId;
	}
	public long getCreate_user() {
		return create_user;
	}
	public void setCreate_user(long createUser) {
		create_user = createUser;
	}
	public long getFinancing_type_id() {
		return financing_type_id;
	}
	public void setFinancing_type_id(long financingTypeId) {
		financing_type_id = financingTypeId;
	}
	public String getSzb_doc_no() {
		return szb_doc_no;
	}
	public void setSzb_doc_no(String szbDocNo) {
		szb_doc_no = szbDocNo;
	}
	public int getSet_year() {
		return set_year;
	}
	public void setSet_year(int setYear) {
		set_year = setYear;
	}
	public long getPs_pfs_id() {
		return ps_pfs_id;
	}
	public void setPs_pfs_id(long ps_pfs_id) {
		this.ps_pfs_id = ps_pfs_id;
	}
	public int getPlan_year() {
		return plan_year;
	}
	public void setPlan_year(int planYear) {
		plan_year = planYear;
	}
	public BigDecimal getPrj_amount() {
		return prj_amount;
	}
	/**
	 * Null becomes zero here and in the other amount setters. This keeps every field read by
	 * getCanuseAmount non-null when it is set through its setter.
	 */
	public void setPrj_amount(BigDecimal prj_amount) {
		this.prj_amount = prj_amount==null?_BigDecimal.ZERO:prj_amount;
	}
	public BigDecimal getPrj_add_amount() {
		return prj_add_amount;
	}
	public void setPrj_add_amount(BigDecimal prj_add_amount) {
		this.prj_add_amount = prj_add_amount==null?_BigDecimal.ZERO:prj_add_amount;
	}
	public BigDecimal getPrj_add_amounting() {
		return prj_add_amounting;
	}
	public void setPrj_add_amounting(BigDecimal prj_add_amounting) {
		this.prj_add_amounting = prj_add_amounting==null?_BigDecimal.ZERO:prj_add_amounting;
	}
	public BigDecimal getPrj_sub_amount() {
		return prj_sub_amount;
	}
	public void setPrj_sub_amount(BigDecimal prj_sub_amount) {
		this.prj_sub_amount = prj_sub_amount==null?_BigDecimal.ZERO:prj_sub_amount;
	}
	public BigDecimal getPrj_sub_amounting() {
		return prj_sub_amounting;
	}
	public void setPrj_sub_amounting(BigDecimal prj_sub_amounting) {
		this.prj_sub_amounting = prj_sub_amounting==null?_BigDecimal.ZERO:prj_sub_amounting;
	}
	public long getPrj_fundsource_id() {
		return prj_fundsource_id;
	}
	public void setPrj_fundsource_id(long prj_fundsource_id) {
		this.prj_fundsource_id = prj_fundsource_id;
	}
	public long getSpend_kind_id() {
		return spend_kind_id;
	}
	public void setSpend_kind_id(long spend_kind_id) {
		this.spend_kind_id = spend_kind_id;
	}
	public long getDoc_no_id() {
		return doc_no_id;
	}
	public void setDoc_no_id(long doc_no_id) {
		this.doc_no_id = doc_no_id;
	}
	public String getDoc_no_name() {
		return doc_no_name;
	}
	public void setDoc_no_name(String doc_no_name) {
		this.doc_no_name = doc_no_name;
	}
	public int getBudget_dyl_flag() {
		return budget_dyl_flag;
	}
	public void setBudget_dyl_flag(int budgetDylFlag) {
		budget_dyl_flag = budgetDylFlag;
	}
	
	private static final long serialVersionUID = 5856827555764620226L;
	
	/**
	 * Recomputes the usable amount on every call instead of reading canuse_amount, so it always
	 * reflects the current field values. A result of exactly zero passes, and only a negative
	 * result fails.
	 */
	public void doValid() throws BalanceException{
		// BigDecimal.compareTo returns -1, 0 or 1, so comparing with -1 is the same test as less
		// than zero. Comparing by value means a scale difference such as 0.00 against 0 does not
		// matter.
		if(this.getCanuseAmount().compareTo(_BigDecimal.ZERO)==-1){
			// The exception is an unchecked RuntimeException, not the declared BalanceException,
			// so callers that catch only BalanceException will not stop it.
			throw new RuntimeException("额度id：【"+this.getBalance_id()+"】，额度类型：【"+this.getBalance_type_id()+"】，超出可用额度");
		}
	}
	
	/**
	 * Computes the usable amount through getCanuseAmount, stores it in canuse_amount and returns
	 * it. The field therefore holds the last computed value, which can go stale when amounts
	 * change until the next call.
	 */
	public BigDecimal getCanuse_amount() {
		this.canuse_amount = this.getCanuseAmount();
		return canuse_amount;
	}
	/**
	 * The value set here lasts only until the next getCanuse_amount call, which replaces it with a
	 * freshly computed amount.
	 */
	public void setCanuse_amount(BigDecimal canuse_amount) {
		this.canuse_amount = canuse_amount;
	}
	
	/**
	 * Usable amount = (prj_amount + prj_add_amount + the six allocation, transfer and approval
	 * decreases, settled and pending) minus (prj_sub_amount + prj_sub_amounting + budget_amount +
	 * the six approval, allocation and transfer increases, settled and pending). Example: plan
	 * 100, project increase 20, allocation decrease 10, pending allocation decrease -5, approval
	 * 60 and pending project decrease 15 give 100+20+10+0 - (15+60) = 55.
	 */
	public BigDecimal getCanuseAmount() {
		// A negative decrease counts as zero here and in the next five lines. For example, a
		// pending allocation decrease of -5 adds nothing instead of lowering the total by 5.
		// Increase fields and the project amounts are used as stored, with no clamping.
		BigDecimal temp_assign_sub_amounting = assign_sub_amounting.signum()==-1?_BigDecimal.ZERO:assign_sub_amounting;
		BigDecimal temp_modulate_sub_amounting = modulate_sub_amounting.signum()==-1?_BigDecimal.ZERO:modulate_sub_amounting;
		BigDecimal temp_budget_sub_amounting = budget_sub_amounting.signum()==-1?_BigDecimal.ZERO:budget_sub_amounting;
		
		BigDecimal temp_assign_sub_amount = assign_sub_amount.signum()==-1?_BigDecimal.ZERO:assign_sub_amount;
		BigDecimal temp_modulate_sub_amount = modulate_sub_amount.signum()==-1?_BigDecimal.ZERO:modulate_sub_amount;
		BigDecimal temp_budget_sub_amount = budget_sub_amount.signum()==-1?_BigDecimal.ZERO:budget_sub_amount;
		//项目+调增+部门/调剂/预算调减（含待生效，负数按0计）
		BigDecimal addTotalAmount = this.prj_amount
								   .add(this.prj_add_amount)
								   .add(temp_assign_sub_amount)
								   .add(temp_modulate_sub_amount)
								   .add(temp_budget_sub_amount)
								   .add(temp_assign_sub_amounting)
								   .add(temp_modulate_sub_amounting)
								   .add(temp_budget_sub_amounting);
		//项目调减（含待生效）+预算+预算调增（含待生效）+部门调增（含待生效）+调剂调增（含待生效）
		BigDecimal subTotalAmount = this.prj_sub_amount
								   .add(this.prj_sub_amounting)
								   .add(this.budget_amount)
								   .add(this.budget_add_amount)
								   .add(this.budget_add_amounting)
								   .add(this.assign_add_amount)
								   .add(this.assign_add_amounting)
								   .add(this.modulate_add_amount)
								   .add(this.modulate_add_amounting);
		
		// The result can be negative, meaning more has been approved, allocated or transferred
		// than the plan allows. Only doValid treats that case as an error.
		return addTotalAmount.subtract(subTotalAmount);
	}
	
	public BigDecimal getAssign_sub_amounting() {
		return assign_sub_amounting;
	}
	public void setAssign_sub_amounting(BigDecimal assignSubAmounting) {
		// Null is stored as zero, but a negative value is kept as given; getCanuseAmount, not the
		// setter, turns it into zero.
		assign_sub_amounting = assignSubAmounting==null?_BigDecimal.ZERO:assignSubAmounting;
	}
	public BigDecimal getModulate_sub_amounting() {
		return modulate_sub_amounting;
	}
	public void setModulate_sub_amounting(BigDecimal modulateSubAmounting) {
		// As with the allocation counterpart, a negative pending transfer decrease is stored but
		// counts as zero in the usable amount.
		modulate_sub_amounting = modulateSubAmounting==null?_BigDecimal.ZERO:modulateSubAmounting;
	}
	public BigDecimal getQuota_back_amount() {
		return quota_back_amount;
	}
	public void setQuota_back_amount(BigDecimal quotaBackAmount) {
		quota_back_amount = quotaBackAmount==null?_BigDecimal.ZERO:quotaBackAmount;
	}
	public BigDecimal getBudget_amount() {
		return budget_amount;
	}
	public void setBudget_amount(BigDecimal budgetAmount) {
		budget_amount = budgetAmount==null?_BigDecimal.ZERO:budgetAmount;
	}
	public BigDecimal getBudget_add_amount() {
		return budget_add_amount;
	}
	public void setBudget_add_amount(BigDecimal budgetAddAmount) {
		budget_add_amount = budgetAddAmount==null?_BigDecimal.ZERO:budgetAddAmount;
	}
	public BigDecimal getBudget_add_amounting() {
		return budget_add_amounting;
	}
	public void setBudget_add_amounting(BigDecimal budgetAddAmounting) {
		budget_add_amounting = budgetAddAmounting==null?_BigDecimal.ZERO:budgetAddAmounting;
	}
	public BigDecimal getBudget_sub_amount() {
		return budget_sub_amount;
	}
	public void setBudget_sub_amount(BigDecimal budgetSubAmount) {
		// The settled approval decrease is added back in getCanuseAmount only when it is zero or
		// positive.
		budget_sub_amount = budgetSubAmount==null?_BigDecimal.ZERO:budgetSubAmount;
	}
	public BigDecimal getBudget_sub_amounting() {
		return budget_sub_amounting;
	}
	public void setBudget_sub_amounting(BigDecimal budgetSubAmounting) {
		budget_sub_amounting = budgetSubAmounting==null?_BigDecimal.ZERO:budgetSubAmounting;
	}
	public BigDecimal getAssign_add_amount() {
		return assign_add_amount;
	}
	public void setAssign_add_amount(BigDecimal assignAddAmount) {
		// A stored increase, whatever its sign, is subtracted in full from the usable amount. A
		// negative value here therefore raises the usable amount.
		assign_add_amount = assignAddAmount==null?_BigDecimal.ZERO:assignAddAmount;
	}
	public BigDecimal getAssign_add_amounting() {
		return assign_add_amounting;
	}
	public void setAssign_add_amounting(BigDecimal assignAddAmounting) {
		assign_add_amounting = assignAddAmounting==null?_BigDecimal.ZERO:assignAddAmounting;
	}
	public BigDecimal getAssign_sub_amount() {
		return assign_sub_amount;
	}
	public void setAssign_sub_amount(BigDecimal assignSubAmount) {
		assign_sub_amount = assignSubAmount==null?_BigDecimal.ZERO:assignSubAmount;
	}
	public BigDecimal getModulate_add_amount() {
		return modulate_add_amount;
	}
	public void setModulate_add_amount(BigDecimal modulateAddAmount) {
		modulate_add_amount = modulateAddAmount==null?_BigDecimal.ZERO:modulateAddAmount;
	}
	public BigDecimal getModulate_add_amounting() {
		return modulate_add_amounting;
	}
	public void setModulate_add_amounting(BigDecimal modulateAddAmounting) {
		modulate_add_amounting = modulateAddAmounting==null?_BigDecimal.ZERO:modulateAddAmounting;
	}
	public BigDecimal getModulate_sub_amount() {
		return modulate_sub_amount;
	}
	public void setModulate_sub_amount(BigDecimal modulateSubAmount) {
		modulate_sub_amount = modulateSubAmount==null?_BigDecimal.ZERO:modulateSubAmount;
	}
	public BigDecimal getQuota_amount() {
		return quota_amount;
	}
	public void setQuota_amount(BigDecimal quotaAmount) {
		// The quota amount has no effect on getCanuseAmount, so setting it never makes doValid
		// pass or fail.
		quota_amount = quotaAmount==null?_BigDecimal.ZERO:quotaAmount;
	}
	public BigDecimal getStock_plan_amount() {
		return stock_plan_amount;
	}
	public void setStock_plan_amount(BigDecimal stockPlanAmount) {
		stock_plan_amount = stockPlanAmount==null?_BigDecimal.ZERO:stockPlanAmount;
	}
		public String getPrj_code() {
		return prj_code;
	}
	public void setPrj_code(String prjCode) {
		prj_code = prjCode;
	}
	public int getStock_flag() {
		return stock_flag;
	}
	public void setStock_flag(int stockFlag) {
		stock_flag = stockFlag;
	}
	public String getPfs_detail_content() {
		return pfs_detail_content;
	}
	public void setPfs_detail_content(String pfsDetailContent) {
		pfs_detail_content = pfsDetailContent;
	}
	public long getPrj_budget_type_id() {
		return prj_budget_type_id;
	}
	public void setPrj_budget_type_id(long prjBudgetTypeId) {
		prj_budget_type_id = prjBudgetTypeId;
	}
	public long getPrj_budget_kind_id() {
		return prj_budget_kind_id;
	}
	public void setPrj_budget_kind_id(long prjBudgetKindId) {
		prj_budget_kind_id = prjBudgetKindId;
	}
	public long getBgt_source_id() {
		return bgt_source_id;
	}
	public void setBgt_source_id(long bgtSourceId) {
		bgt_source_id = bgtSourceId;
	}
	public long getExp_func_id() {
		return exp_func_id;
	}
	public void setExp_func_id(long expFuncId) {
		exp_func_id = expFuncId;
	}
	public long getExp_eco_id() {
		return exp_eco_id;
	}
	public void setExp_eco_id(long expEcoId) {
		exp_eco_id = expEcoId;
	}
	public long getAgency_id() {
		return agency_id;
	}
	public void setAgency_id(long agencyId) {
		agency_id = agencyId;
	}
	public long getIn_mof_dep_id() {
		return in_mof_dep_id;
	}
	public void setIn_mof_dep_id(long inMofDepId) {
		in_mof_dep_id = inMofDepId;
	}
	public long getMof_dep_id() {
		return mof_dep_id;
	}
	public void setMof_dep_id(long mofDepId) {
		mof_dep_id = mofDepId;
	}
	public long getIn_ps_agency_id() {
		return in_ps_agency_id;
	}
	public void setIn_ps_agency_id(long inPsAgencyId) {
		in_ps_agency_id = inPsAgencyId;
	}
	public long getPuritem_id() {
		return puritem_id;
	}
	public void setPuritem_id(long puritemId) {
		puritem_id = puritemId;
	}
	public long getPrj_std_id() {
		return prj_std_id;
	}
	public void setPrj_std_id(long prjStdId) {
		prj_std_id = prjStdId;
	}
	public int getPay_flag() {
		return pay_flag;
	}
	public void setPay_flag(int payFlag) {
		pay_flag = payFlag;
	}
	public int getIs_assign() {
		return is_assign;
	}
	public void setIs_assign(int isAssign) {
		is_assign = isAssign;
	}
	public BigDecimal getBudget_use_amount() {
		return budget_use_amount;
	}
	public void setBudget_use_amount(BigDecimal budget_use_amount) {
		// Budget use and carry-forward use are stored with null turned into zero, but they are not
		// subtracted from the usable amount.
		this.budget_use_amount = budget_use_amount==null?_BigDecimal.ZERO:budget_use_amount;
	}
	public BigDecimal getStock_use_amount() {
		return stock_use_amount;
	}
	public void setStock_use_amount(BigDecimal stock_use_amount) {
		this.stock_use_amount = stock_use_amount==null?_BigDecimal.ZERO:stock_use_amount;
	}
	public BigDecimal getStock_amount() {
		return stock_amount;
	}
	public void setStock_amount(BigDecimal stockAmount) {
		stock_amount = stockAmount==null?_BigDecimal.ZERO:stockAmount;
	}
	public long getEle_hold1_id() {
		return ele_hold1_id;
	}
	public void setEle_hold1_id(long eleHold1Id) {
		ele_hold1_id = eleHold1Id;
	}
	public long getEle_hold2_id() {
		return ele_hold2_id;
	}
	public void setEle_hold2_id(long eleHold2Id) {
		ele_hold2_id = eleHold2Id;
	}
	public long getEle_hold3_id() {
		return ele_hold3_id;
	}
	public void setEle_hold3_id(long eleHold3Id) {
		ele_hold3_id = eleHold3Id;
	}
	public long getEle_hold4_id() {
		return ele_hold4_id;
	}
	public void setEle_hold4_id(long eleHold4Id) {
		ele_hold4_id = eleHold4Id;
	}
	public long getEle_hold5_id() {
		return ele_hold5_id;
	}
	public void setEle_hold5_id(long eleHold5Id) {
		ele_hold5_id = eleHold5Id;
	}
	public long getEle_hold6_id() {
		return ele_hold6_id;
	}
	public void setEle_hold6_id(long eleHold6Id) {
		ele_hold6_id = eleHold6Id;
	}
	public long getEle_hold7_id() {
		return ele_hold7_id;
	}
	public void setEle_hold7_id(long eleHold7Id) {
		ele_hold7_id = eleHold7Id;
	}
	public long getEle_hold8_id() {
		return ele_hold8_id;
	}
	public void setEle_hold8_id(long eleHold8Id) {
		ele_hold8_id = eleHold8Id;
	}
	public long getEle_hold9_id() {
		return ele_hold9_id;
	}
	public void setEle_hold9_id(long eleHold9Id) {
		ele_hold9_id = eleHold9Id;
	}
	public long getEle_hold10_id() {
		return ele_hold10_id;
	}
	public void setEle_hold10_id(long eleHold10Id) {
		ele_hold10_id = eleHold10Id;
	}
	public BigDecimal getInv_pay_amount() {
		return inv_pay_amount;
	}
	public void setInv_pay_amount(BigDecimal invPayAmount) {
		// Null becomes zero; like the other usage amounts, this one is kept only for callers and
		// is not part of the balance calculation.
		inv_pay_amount = invPayAmount==null?_BigDecimal.ZERO:invPayAmount;
	}
	
	/**
	 * Carry-over amounts, settled and pending, are not part of getCanuseAmount, so changing them
	 * leaves the usable amount and doValid's outcome unchanged.
	 */
	private BigDecimal carry_over_amount = _BigDecimal.ZERO;//预算结转结余 (正数)
	public BigDecimal getCarry_over_amount() {
		return carry_over_amount;
	}
	public void setCarry_over_amount(BigDecimal carryOverAmount) {
		// Null becomes zero. No sign check is made here, so a negative value is stored as given.
		carry_over_amount = carryOverAmount==null?_BigDecimal.ZERO:carryOverAmount;
	}

	private BigDecimal carry_over_amounting = _BigDecimal.ZERO;//预算结转结余 （待生效）(正数)
	private long modulate_bill_id;//预算人员调账id
	private long prj_balance_id;//父id
	public BigDecimal getCarry_over_amounting() {
		return carry_over_amounting;
	}
	public void setCarry_over_amounting(BigDecimal carryOverAmounting) {
		// Follows the same null-to-zero rule as the settled carry-over amount, with no check on
		// the sign.
		carry_over_amounting = carryOverAmounting==null?_BigDecimal.ZERO:carryOverAmounting;
	}
	public long getModulate_bill_id() {
		return modulate_bill_id;
	}
	public void setModulate_bill_id(long modulateBillId) {
		modulate_bill_id = modulateBillId;
	}
	public long getPrj_balance_id() {
		return prj_balance_id;
	}
	public void setPrj_balance_id(long prjBalanceId) {
		prj_balance_id = prjBalanceId;
	}
	
	
	
}
