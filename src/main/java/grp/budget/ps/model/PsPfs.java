/*
 * Performance-file record extending PsByp. It holds ids, amounts, detail and transfer lists, and
 * codes and names for four coded elements: financing type, spend item, procurement category and
 * financing company. Each of the four is resolved lazily from its id through ElementUtil under the
 * current session and cached in a transient field. Its code and name getters copy from the
 * resolved element into the stored strings, so stored strings stand only when the id is 0 or
 * nothing is found. ps_pfs_id serves as id and voucher id, and pfs_amount as voucher amount.
 */
package grp.budget.ps.model;

import grp.budget.adjust.model.TranPm;
import grp.budget.adjust.model.TranPmPfs;
import grp.budget.ps.util.PsElementUtil;
import grp.pt.common.model.ElementDTO;
import grp.pt.util.ElementUtil;
import grp.pt.util.SessionUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class PsPfs extends PsByp implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**预算项目台账*/
	private long prj_balance_id;
	/**凭证号*/
	private String voucherno;
	/**项目代码*/
	private String inv_code;
	/**主键关联投资*/
	private String inv_info_id;
	/**项目名称*/
	private String inv_name;
	/**行政区划*/
	private String admdivcode;
	/**财政拨款*/
	private BigDecimal finacing_amount;
	/**计划下达财政拨款金额*/
	private BigDecimal finacing_amount_plan;
	/**数字键*/
	private String field1;
	private String field2;
	/**字符串时间*/
	private String field3;
	/**字符串时间*/
	private String field4;
	
	
	/**字符串时间*/
	private String field5;
	
	/**门户下达主表ID*/
	private long ps_pfs_id;
	/**pfs类型（用户手动创建、导入（代办））*/
	private int pfs_type;
	/**来源ID(拆分绩效文件时用）*/
	private long source_ps_pfs_id;
	/**父级ID(拆分绩效文件时用）*/
	private long super_ps_pfs_id;
	/**审核状态*/
	private int check_flag;
	private int pfs_period;//绩效文件期数
	private int change_operation_type;//支付规则 一般1 发生变更后是2
	
	
	/**
	 * The only field here with an explicit initial value. A new object reports 1, not Java's
	 * default 0, until setPrg_operation_type is called.
	 */
	private int prg_operation_type = 1;//进度计划下达操作类型
	
	//绩效文件明细
	private List<PsList> detailList;
	private List<TranPmPfs> tranPmPfsList;
	
	/**指标调出列表*/
	private List<TranPm> tranList;
	/**指标调整内容*/
	private String pfs_detail_content;
	
	/**绩效指标下达状态，0-待指标下达、1-已指标下达，2-已结束下达*/
	private long quota_id;
	/**调整前指标id*/
	private long from_quota_id;
	/**业务具体类型,增加、减少、挪用等*/
	private long modulate_type;
	/**调出绩效文件id*/
	private long modulate_ps_pfs_id;
	/**调整后指标余额*/
	private BigDecimal quota_balance;
	
	/**
	 * Financing type group: the id drives the lookup in getFinancing_type, and the code and name
	 * fields are overwritten from the resolved element each time their getters run. The next three
	 * groups follow the same rule.
	 */
	private long financing_type_id;//资金类型
	private String financing_type_code;//资金类型
	private String financing_type_name;//资金类型
	
	private long prj_spend_pro_id;//项目支出经济科目
	private String prj_spend_pro_code;//项目支出经济科目
	private String prj_spend_pro_name;//项目支出经济科目
	
	private long gov_fund_category_id;//政府采购类型
	private String gov_fund_category_code;//政府采购类型
	private String gov_fund_category_name;//政府采购类型
	
	private long financing_company_id;//经费单位
	private String financing_company_code;//经费单位
	private String financing_company_name;//经费单位
	/**
	 * The stock fund source id, code and name differ from the groups above: they are plain stored
	 * values, returned exactly as set, with no element lookup.
	 */
	private long stock_fund_source_id;
	private String stock_fund_source_code;//资金来源
	private String stock_fund_source_name;//资金来源
	
	/**
	 * Held as a long, unlike the BigDecimal amount fields above.
	 */
	private long request_pfs_amount;//计划申请文件
	private long inv_balance_id;
	private String szb_doc_no;//树资系统唯一凭证号（绩效文件到执行临时记录）
	
	//若处于在途调整中的，本部调整金额
	private BigDecimal budget_tranpm_amount;

	private long rp_bill_id;//指标单号（绩效文件到执行临时记录）
	private int lock_flag;//是否锁住
	
	
	/**动账时变动的指标ID*/
	private long pfs_stock_var;
	
	private int jjxm_flag;//0为默认值，表示非基建项目，1-表示基建项目，从项目库中过滤得到
	private String zx_prj_code;//分年度项目代码

	private long stock_balance_id;

	public int getJjxm_flag(){
		return jjxm_flag;
	}
	
	/**
	 * Stores any int; the 0/1 meaning in the field comment is not checked here.
	 */
	public void setJjxm_flag(int jjxmFlag){
		this.jjxm_flag = jjxmFlag;
	}
	
	public String getZx_prj_code(){
		return zx_prj_code;
	}

	public void setZx_prj_code(String zx_prj_code) {
		this.zx_prj_code = zx_prj_code;
	}

	public long getStock_balance_id() {
		return stock_balance_id;
	}

	public void setStock_balance_id(long stockBalanceId) {
		stock_balance_id = stockBalanceId;
	}

	/**
	 * The stored code is replaced by getGov_fund_category_code whenever gov_fund_category_id
	 * resolves to an element. A value set here is therefore returned only while the id is 0 or the
	 * lookup finds nothing.
	 */
	public void setGov_fund_category_code(String gov_fund_category_code){
		this.gov_fund_category_code = gov_fund_category_code;
	}
	
	public long getGov_fund_category_id() {
		return gov_fund_category_id;
	}

	/**
	 * Changing the id does not clear a gov_fund_category element already cached, so the code and
	 * name getters keep using the earlier element.
	 */
	public void setGov_fund_category_id(long govFundCategoryId) {
		gov_fund_category_id = govFundCategoryId;
	}

	public BigDecimal getQuota_balance() {
		return quota_balance;
	}
	public void setQuota_balance(BigDecimal quota_balance) {
		this.quota_balance = quota_balance;
	}
	
	public int getPfs_period() {
		return pfs_period;
	}

	public void setPfs_period(int pfs_period) {
		this.pfs_period = pfs_period;
	}

	public long getModulate_type() {
		return modulate_type;
	}

	public void setModulate_type(long modulateType) {
		modulate_type = modulateType;
	}

	public long getSuper_ps_pfs_id() {
		return super_ps_pfs_id;
	}

	public void setSuper_ps_pfs_id(long superPsPfsId) {
		super_ps_pfs_id = superPsPfsId;
	}

	public List<PsList> getDetailList() {
		return detailList;
	}

	public int getCheck_flag() { return check_flag; }

	public void setCheck_flag(int check_flag) { this.check_flag = check_flag; }

	public void setDetailList(List<PsList> detailList) {
		this.detailList = detailList;
	}
	
	public List<TranPmPfs> getTranPmPfsList() {
		return tranPmPfsList;
	}

	public void setTranPmPfsList(List<TranPmPfs> tranPmPfsList) {
		this.tranPmPfsList = tranPmPfsList;
	}

	public long getSource_ps_pfs_id() {
		return source_ps_pfs_id;
	}

	public void setSource_ps_pfs_id(long sourcePsPfsId) {
		source_ps_pfs_id = sourcePsPfsId;
	}

	public long getPs_pfs_id() {
		return ps_pfs_id;
	}

	public void setPs_pfs_id(long ps_pfs_id) {
		this.ps_pfs_id = ps_pfs_id;
	}

	public int getPrg_operation_type() {
		return prg_operation_type;
	}

	public void setPrg_operation_type(int prgOperationType) {
		prg_operation_type = prgOperationType;
	}

	public int getChange_operation_type() {
		return change_operation_type;
	}

	public void setChange_operation_type(int changeOperationType) {
		change_operation_type = changeOperationType;
	}


	public int getPfs_type() {
		return pfs_type;
	}

	public void setPfs_type(int pfs_type) {
		this.pfs_type = pfs_type;
	}
	
	public String getPfs_detail_content() {
		return pfs_detail_content;
	}

	public void setPfs_detail_content(String pfs_detail_content) {
		this.pfs_detail_content = pfs_detail_content;
	}
	
	public long getModulate_ps_pfs_id() {
		return modulate_ps_pfs_id;
	}

	public void setModulate_ps_pfs_id(long modulatePsPfsId) {
		modulate_ps_pfs_id = modulatePsPfsId;
	}

	public List<TranPm> getTranList() {
		return tranList;
	}

	public void setTranList(List<TranPm> tranList) {
		this.tranList = tranList;
	}

	public long getQuota_id() {
		return quota_id;
	}

	public void setQuota_id(long quotaId) {
		quota_id = quotaId;
	}
	
	public long getFrom_quota_id() {
		return from_quota_id;
	}

	public void setFrom_quota_id(long from_quota_id) {
		this.from_quota_id = from_quota_id;
	}

	/**
	 * Replaces the inherited value with one derived on each call from getBiz_type_id. For example,
	 * 10219 gives 2, and any other id, 0 included, gives 1.
	 */
	@Override
	public int getCtrl_level() { // 业务类型10219为2级控制，其余为1级
		if(this.getBiz_type_id() == 10219){
			return 2;
		}else{
			return 1;
		}
	}	
	
	/**
	 * Voucher amount is not a field of its own here: it passes through whatever getPfs_amount
	 * returns, null included, so setting the pfs amount changes both.
	 */
	@Override
	public BigDecimal getVou_amount() {
		return this.getPfs_amount();
	}

	/**
	 * Voucher id and id both return ps_pfs_id, so a record whose ps_pfs_id is still 0 reports 0
	 * for each.
	 */
	@Override
	public long getVoucher_id() {
		return this.ps_pfs_id;
	}
	
	/**
	 * PsLongPfs overrides this again to return its inherited id field, so the result depends on
	 * the runtime type.
	 */
	@Override
	public long getId() {
		return this.ps_pfs_id;
	}
	
	public long getFinancing_type_id() {
		return financing_type_id;
	}

	public void setFinancing_type_id(long financingTypeId) {
		financing_type_id = financingTypeId;
	}


	public long getFinancing_company_id() {
		return financing_company_id;
	}

	public void setFinancing_company_id(long financingCompanyId) {
		financing_company_id = financingCompanyId;
	}
	
	public long getRequest_pfs_amount() {
		return request_pfs_amount;
	}

	public void setRequest_pfs_amount(long requestPfsAmount) {
		request_pfs_amount = requestPfsAmount;
	}
	
	public long getInv_balance_id() {
		return inv_balance_id;
	}

	public void setInv_balance_id(long invBalanceId) {
		inv_balance_id = invBalanceId;
	}
	
	/**
	 * Not stored: reads the business year from SessionUtil.getSession() on every call, so the same
	 * object can report different years under different sessions.
	 */
	public int getYear(){
		return SessionUtil.getSession().getBusiYear();
	}

	public long getRp_bill_id() {
		return rp_bill_id;
	}

	public void setRp_bill_id(long rp_bill_id) {
		this.rp_bill_id = rp_bill_id;
	}

	public int getLock_flag() {
		return lock_flag;
	}

	public void setLock_flag(int lock_flag) {
		this.lock_flag = lock_flag;
	}

	public long getPfs_stock_var() {
		return pfs_stock_var;
	}

	public void setPfs_stock_var(long pfsStockVar) {
		pfs_stock_var = pfsStockVar;
	}

	/**
	 * finacing_amount and finacing_amount_plan are plain BigDecimal holders. No getter computes or
	 * defaults them, so both are null until set.
	 */
	public BigDecimal getFinacing_amount() {
		return finacing_amount;
	}

	public void setFinacing_amount(BigDecimal finacingAmount) {
		finacing_amount = finacingAmount;
	}

	public BigDecimal getFinacing_amount_plan() {
		return finacing_amount_plan;
	}

	public void setFinacing_amount_plan(BigDecimal finacingAmountPlan) {
		finacing_amount_plan = finacingAmountPlan;
	}

    public String getVoucherno() {
        return voucherno;
    }

    public void setVoucherno(String voucherno) {
        this.voucherno = voucherno;
    }

    public String getInv_code() {
        return inv_code;
    }

    public void setInv_code(String inv_code) {
        this.inv_code = inv_code;
    }

    public String getInv_info_id() {
        return inv_info_id;
    }

    public void setInv_info_id(String inv_info_id) {
        this.inv_info_id = inv_info_id;
    }

    public String getInv_name() {
        return inv_name;
    }

    public void setInv_name(String inv_name) {
        this.inv_name = inv_name;
    }

    public String getAdmdivcode() {
        return admdivcode;
    }

    public void setAdmdivcode(String admdivcode) {
        this.admdivcode = admdivcode;
    }

    public String getField1() {
        return field1;
    }

    public void setField1(String field1) {
        this.field1 = field1;
    }

    public String getField2() {
        return field2;
    }

    public void setField2(String field2) {
        this.field2 = field2;
    }

    public String getField3() {
        return field3;
    }

    public void setField3(String field3) {
        this.field3 = field3;
    }

    public String getField4() {
        return field4;
    }

    public void setField4(String field4) {
        this.field4 = field4;
    }

    public String getField5() {
        return field5;
    }

    public void setField5(String field5) {
        this.field5 = field5;
    }

    /**
     * Element caches for the four coded ids. Being transient, they are null after deserialization,
     * and the getters below look them up again.
     */
    private transient ElementDTO financing_type;
    private transient ElementDTO prj_spend_pro;
    private transient ElementDTO gov_fund_category;
    private transient ElementDTO financing_company;


    public ElementDTO getFinancing_type() {
        // Looks up only when nothing is cached and financing_type_id is non-zero; an id of 0
        // yields null with no lookup. A null lookup result leaves the field null, so the next call
        // tries again. setFinancing_type_id does not clear an element already cached.
        if (financing_type == null && this.financing_type_id != 0){
        	financing_type = ElementUtil.getEleValueById(SessionUtil.getSession(), PsElementUtil.FINANCING_TYPE, financing_type_id);
        }
        return financing_type;
    }

    
    public String getFinancing_type_code() {
        if (this.getFinancing_type() != null) { 
        	// Reads the field directly, relying on the getFinancing_type call in the condition to
        	// have filled it. The resolved code overwrites the stored one, so
        	// setFinancing_type_code has effect only while no element resolves.
        	financing_type_code = this.financing_type.getCode();
        }
        return financing_type_code;
    }

    public String getFinancing_type_name() {
        if (this.getFinancing_type() != null) {
            // Same rule for the name. With financing_type_id 0, whatever setFinancing_type_name
            // stored is returned unchanged.
            financing_type_name = this.financing_type.getName();
        }
        return financing_type_name;
    }


    public ElementDTO getPrj_spend_pro() {
        // Same lazy, cached lookup as getFinancing_type, keyed by PsElementUtil.PRJ_SPEND_PRO and
        // prj_spend_pro_id.
        if (prj_spend_pro == null && this.prj_spend_pro_id != 0){
            prj_spend_pro = ElementUtil.getEleValueById(SessionUtil.getSession(), PsElementUtil.PRJ_SPEND_PRO, prj_spend_pro_id);
        }

        return prj_spend_pro;
    }

    
    public String getPrj_spend_pro_code() {
        if (this.getPrj_spend_pro() != null) {
        	// Reads the field filled by the getter call in the condition. A resolved element's
        	// code replaces any value from setPrj_spend_pro_code, and its name does the same for
        	// the name below.
        	prj_spend_pro_code = this.prj_spend_pro.getCode();
        }
        return prj_spend_pro_code;
    }

    public String getPrj_spend_pro_name() {
        if (this.getPrj_spend_pro() != null) {
            prj_spend_pro_name = this.prj_spend_pro.getName();
        }
        return prj_spend_pro_name;
    }

    
    public ElementDTO getGov_fund_category() {
        // Same lazy, cached lookup, keyed by PsElementUtil.GOV_FUND_CATEGORY and
        // gov_fund_category_id; an id of 0 yields null.
        if (gov_fund_category == null && this.gov_fund_category_id != 0) {
            gov_fund_category = ElementUtil.getEleValueById(SessionUtil.getSession(), PsElementUtil.GOV_FUND_CATEGORY,
                gov_fund_category_id);
        }
        return gov_fund_category;
    }

    
    public String getGov_fund_category_code() {
        if (this.getGov_fund_category() != null) {
        	// The resolved element's code replaces the stored one; its name does likewise in the
        	// getter below.
        	gov_fund_category_code = this.gov_fund_category.getCode();
        }
        return gov_fund_category_code;
    }

    public String getGov_fund_category_name() {
        if (this.getGov_fund_category() != null) {
            gov_fund_category_name = this.gov_fund_category.getName();
        }
        return gov_fund_category_name;
    }

    
    public ElementDTO getFinancing_company() {
        // Same lazy, cached lookup, keyed by PsElementUtil.FINANCING_COMPANY and
        // financing_company_id; an id of 0 yields null without a lookup.
        if (financing_company == null && this.financing_company_id != 0) {
            financing_company = ElementUtil
                    .getEleValueById(SessionUtil.getSession(), PsElementUtil.FINANCING_COMPANY, financing_company_id);
        }
        return financing_company;
    }

    
    public String getFinancing_company_code() {
        if (this.getFinancing_company() != null) {
        	// The resolved element's code and, below, its name overwrite the stored strings each
        	// time these getters run.
        	financing_company_code = this.financing_company.getCode();
        }
        return financing_company_code;
    }

    public String getFinancing_company_name() {
        if (this.getFinancing_company() != null) {
            financing_company_name = this.financing_company.getName();
        }
        return financing_company_name;
    }


	public long getPrj_balance_id() {
		return prj_balance_id;
	}

	public void setPrj_balance_id(long prj_balance_id) {
		this.prj_balance_id = prj_balance_id;
	}

    public long getPrj_spend_pro_id() {
        return prj_spend_pro_id;
    }

    public void setPrj_spend_pro_id(long prj_spend_pro_id) {
        this.prj_spend_pro_id = prj_spend_pro_id;
    }

    /**
     * Plain accessors with no lookup, in contrast to the four element-backed groups.
     */
    public long getStock_fund_source_id() {
		return stock_fund_source_id;
	}

	public void setStock_fund_source_id(long stock_fund_source_id) {
		this.stock_fund_source_id = stock_fund_source_id;
	}

	public String getStock_fund_source_code() {
		return stock_fund_source_code;
	}

	public void setStock_fund_source_code(String stock_fund_source_code) {
		this.stock_fund_source_code = stock_fund_source_code;
	}

	public String getStock_fund_source_name() {
		return stock_fund_source_name;
	}

	public void setStock_fund_source_name(String stock_fund_source_name) {
		this.stock_fund_source_name = stock_fund_source_name;
	}

	public String getSzb_doc_no() {
		return szb_doc_no;
	}

	public void setSzb_doc_no(String szb_doc_no) {
		this.szb_doc_no = szb_doc_no;
	}
	
	public BigDecimal getBudget_tranpm_amount() {
		return budget_tranpm_amount;
	}

	public void setBudget_tranpm_amount(BigDecimal budget_tranpm_amount) {
		this.budget_tranpm_amount = budget_tranpm_amount;
	}
	
	/**
	 * Values set here and in the setters below are overwritten by the matching code or name getter
	 * once the related id resolves to an element. They last only while that id is 0 or the lookup
	 * finds nothing.
	 */
	public void setFinancing_type_code(String financing_type_code) {
		this.financing_type_code = financing_type_code;
	}

	public void setFinancing_type_name(String financing_type_name) {
		this.financing_type_name = financing_type_name;
	}
	public void setPrj_spend_pro_code(String prj_spend_pro_code) {
		this.prj_spend_pro_code = prj_spend_pro_code;
	}
	public void setPrj_spend_pro_name(String prj_spend_pro_name) {
		this.prj_spend_pro_name = prj_spend_pro_name;
	}
	public void setGov_fund_category_name(String gov_fund_category_name) {
		this.gov_fund_category_name = gov_fund_category_name;
	}
	public void setFinancing_company_code(String financing_company_code) {
		this.financing_company_code = financing_company_code;
	}
	public void setFinancing_company_name(String financing_company_name) {
		this.financing_company_name = financing_company_name;
	}
	


}
