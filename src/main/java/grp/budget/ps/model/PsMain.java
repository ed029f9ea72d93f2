/*
 * Carries one budget project record as a flat bean: the project's own fields, a long list of
 * classification references, several money amounts, status flags, audit columns and generic spare
 * slots. Most classifications are held as a numeric id plus code and name strings. For each one
 * with a lazy getter, the id is resolved through ElementUtil.getEleValueById under the current
 * SessionUtil session, and the result is cached in a field. The code and name getters then copy
 * that element's values over the stored strings. An id of zero means no element, so no lookup runs
 * and the directly set strings are returned; bill ids live in two fields and are routed by bill
 * type through getTransBillId and setTransBillId.
 */
package grp.budget.ps.model;

import grp.budget.ps.util.PsElementUtil;
import grp.pt.common.model.Agency;
import grp.pt.common.model.ElementDTO;
import grp.pt.util.ElementUtil;
import grp.pt.util.SessionUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.List;

/**
 * Implements Serializable with a fixed serialVersionUID. Every cached element field below is
 * transient except stock_fund_source. After Java deserialization those caches are null, so the
 * first getter call on each repeats its lookup, and that lookup then needs a session from
 * SessionUtil.
 */
public class PsMain extends BaseElementData implements IPsTransBillable, Serializable {
    private static final long serialVersionUID = 1L;
    // 项目单位
    private long prj_pro_id;
    /**
     * prj_pro_id, declared just above, decides what these two strings report. While it is zero
     * they hold whatever the setters stored. Once getPrj_pro resolves it to an element,
     * getPrj_pro_code and getPrj_pro_name overwrite them with that element's code and name.
     */
    private String prj_pro_code;
    private String prj_pro_name;
    // 预算单位
    private long in_ps_agency_id;
    /**
     * Refreshed from the Agency returned by getIn_ps_agency. That lookup result is cast to Agency,
     * so getIn_ps_agency_code and getIn_ps_agency_name depend on the PsElementUtil.IN_PS_AGENCY
     * lookup yielding that type.
     */
    private String in_ps_agency_code;
    private String in_ps_agency_name;
    //主管部门
    private long agency_id;
    /**
     * Same id-then-strings arrangement as the budget unit above, resolved through
     * PsElementUtil.AGENCY. The setters for these two strings sit near the end of the class, and
     * their values are replaced by the getters whenever agency_id resolves.
     */
    private String agency_code;
    private String agency_name;
    // 项目归属
    private long in_mof_dep_id;
    private String in_mof_dep_code;
    private String in_mof_dep_name;
    //执行部门
    private long mof_dep_id;
    private String mof_dep_code;
    private String mof_dep_name;

    /**
     * Resolved lazily by getExp_func under PsElementUtil.EXP_FUNC. The code and name strings are
     * returned as stored only when exp_func_id is zero or the lookup yields null.
     */
    private long exp_func_id;
    private String exp_func_code;
    private String exp_func_name;

    /**
     * Unlike most pairs here, getFunc_type_code returns the stored string without a lookup, while
     * getFunc_type_name does resolve func_type_id and overwrite func_type_name.
     */
    private long func_type_id;
    private String func_type_code;
    private String func_type_name;

    // 项目状态
    private int prj_sta_id;
    /**
     * prj_sta_id is an int, not a long, and has no element lookup: its id, code and name are plain
     * stored values with ordinary getters and setters.
     */
    private String prj_sta_code;
    private String prj_sta_name;

    //预算类型
    private long budgettype_id;
    /**
     * Copied from the element cached by getBudgettype. Values stored by setBudgettype_code and
     * setBudgettype_name last only while budgettype_id is zero or the lookup returns null.
     */
    private String budgettype_code;
    private String budgettype_name;

    /**
     * getPrj_yj loads the element from prj_yj_id once and keeps it. setPrj_yj_id does not clear
     * that cache, so later calls reuse the first element found.
     */
    private long prj_yj_id;
    private String prj_yj_code;
    private String prj_yj_name;

    /**
     * prj_cat_id is resolved under PsElementUtil.PRJ_CAT by getPrj_cat. getPrj_cat_code and
     * getPrj_cat_name call that getter first, so reading either string may trigger the lookup.
     */
    private long prj_cat_id;
    private String prj_cat_code;
    private String prj_cat_name;
    //项目分级
    private long prj_std_id;
    /**
     * getPrj_std_code returns this field as stored. getPrjStdCode and getPrj_std_name instead
     * resolve prj_std_id through getPrj_std first and then overwrite the field from the element.
     */
    private String prj_std_code;
    private String prj_std_name;
    //项目类别（基建一级项目）
    private long prj_one_id;
    /**
     * Filled from the element returned by getPrj_one under PsElementUtil.PRJ_ONE whenever
     * prj_one_id is non-zero and the lookup returns an element.
     */
    private String prj_one_code;
    private String prj_one_name;
    //项目属性（基建历史项目）
    private long prj_history_pro_id;
    private String prj_history_pro_code;
    private String prj_history_pro_name;
    //预算编制项目
    private long budget_pro_id;
    private String budget_pro_code;
    private String budget_pro_name;
    //功能分类
    private long func_assort_id;
    private String func_assort_code;
    private String func_assort_name;
    //资金分类
    private long fund_assort_id;
    private String fund_assort_code;
    private String fund_assort_name;
    //管理权限
    private long access_limit_id;
    private String access_limit_code;
    private String access_limit_name;
    //项目类型
    private long prj_kind_id;
    private String prj_kind_code;
    private String prj_kind_name;
    //项目来源
    private long prj_source_id;
    private String prj_source_code;
    private String prj_source_name;

    /**
     * puritem_type_id is resolved by getPuritem_type. Both string getters go through that getter,
     * so either one triggers the lookup on first call.
     */
    private long puritem_type_id;
    private String puritem_type_code;
    private String puritem_type_name;
    // 项目管理 类型
    private long prj_manager_type_id;
    private String prj_manager_type_code;
    private String prj_manager_type_name;
    /**
     * prj_spend_pro has getters for code and name that refresh these strings from the cached
     * element. Separate setters for the two strings appear near the end of the class.
     */
    private long prj_spend_pro_id;
    private String prj_spend_pro_code;
    private String prj_spend_pro_name;
    //股本资质来源 类型
    private long stock_fund_source_id;
    /**
     * stock_fund_source_code and stock_fund_source_name follow the element loaded by
     * getStock_fund_source under PsElementUtil.STOCK_FUND_SOURCE, or one injected with
     * setStock_fund_source.
     */
    private String stock_fund_source_code;
    private String stock_fund_source_name;
    // 八大项目 类型
    private long eight_prj_id;
    /**
     * eight_prj_code and eight_prj_name are refreshed from getEight_prj whenever eight_prj_id is
     * non-zero and the lookup returns an element.
     */
    private String eight_prj_code;
    private String eight_prj_name;
    //预算经费
    private BigDecimal businessyear_pfs_amount;
    /**
     * getTotal_money and the getters for the three amounts below it return BigDecimal.ZERO in
     * place of null, so callers can add them without a null check. businessyear_pfs_amount above
     * and pfs_sum_amount below are returned as stored and can be null.
     */
    private BigDecimal total_money;
    private BigDecimal default_total_money;//其他确认预算
    private BigDecimal mof_dep_total_money;//财政预算金额
    private BigDecimal finally_total_money;//预算审核金额
    private BigDecimal pfs_sum_amount;

    private int data_type;//数据类型
    private long view_id;//视图id

    private int sbfl_type;//社保分类
    private int prj_cut_type;//项目分割类型
    private long is_need_init;

    private long id;
    private String prj_code;
    private String prj_name;

    // 预算编制申报单
    private long declare_bill_id;
    // 预算调整单
    private long trans_bill_id;

    private int prj_yezt;
    // 项目状态
    private int prj_status;
    private String prj_nr_jg;
    //预算级次
    private int prj_level;
    //股本标识
    private int stock_flag = -1;
    private String prj_nr_yy;
    private String prj_nr_md;
    private String prj_manager;
    // 绩效评价
    private int jxpj_flag;
    // 投资评审
    private int tzps_flag;
    private int zfsh_flag;
    // 预算结转
    private int ykjh_flag;
    // 政府投资
    private int zftz_flag;

    private String source_prj_code;//原项目编码
    private String parent_prj_code;//父项目编码
    private String parent_prj_name;//父项目名称
    private String file_name;//文件名称

    /**
     * Stored only. The bill type that routes bill ids is the int argument of getTransBillId and
     * setTransBillId, not this field.
     */
    private long bill_type_id;
    private long rcid;
    private long top_org_id;
    private String prj_content;

    private String remark;//备注
    private int is_generalmanage;//是否含有取费标准
    private int is_mark;
    private int includebudget_flag;
    private int is_longbudget;
    private int change_operation_type;// 调整操作类型

    private long intobudget_state;//转入预算库状态
    private String prj_yj_content;//项目简介
    private int slxm_check_flag;
    private int attribute_month;
    private long additional_type_id;//补充项目分类
    private int prj_input_type;

    private int mof_dep_flag;
    private String adjust_reason;

    private String prj_operation_type;
    private int secret_flag;
    private int surplus_flag;
    private int pay_flag;
    private int intendance_flag;
    //预算到岗标识
    private int budget_dyl_flag;
    private int person_flag;
    private long ps_main_level_id;
    private long parent_ps_main_level_id;
    private int knxm_flag;
    //是否支持上级分配
    private int is_assign;

    private int is_quota;

    private int set_year;
    // 所属年度
    private int business_year;

    // 有效起始日期
    private Timestamp start_date;
    // 有效截止日期
    private Timestamp end_date;
    // 版本号
    private long last_ver;
    // 创建日期
    private Timestamp create_date;
    private Timestamp declare_date;
    // 创建人
    private long create_user;
    private String create_user_name;
    // 最后修改人
    private long last_op_user;
    private String last_op_user_name;
    // 最后修改时间
    private Timestamp last_op_date;
    // 验收标识
    private int check_flag;
    // 验收状态
    private int check_state;
    // 联系人
    private String link_man;
    // 联系人电话
    private String link_phone;
    private int jjxm_flag;
    private int is_append;
    private int is_end;
    private int enterprise_support_flag;
    private int basic_spending_flag;
    private int agricultural_subsidies_flag;
    private int governmental_funds_flag;

    private String performance_content;
    private String csyjhgc_content;
    private int ggfwpt_flag;

    private int lock_flag;
    // 基础信息标识
    private int is_addinfo;
    private long biz_type_id;

    private int fgldsp_flag;
    private int prj_order_num;

    private int is_asset;
    /**
     * jzxlx_amount and the three amounts that follow are returned as stored, with no zero
     * substitution, so their getters can return null.
     */
    private BigDecimal jzxlx_amount;
    // 应收返拨:
    private BigDecimal ysfp_amount;
    // 以前结余:
    private BigDecimal ycsy_amount;
    // 其他扣减:
    private BigDecimal qt_amount;
    private String qt_name;

    //项目预算安排描述
    private String zjcc_content;
    //项目预算资金来源描述
    private String yszc_content;

    // 通讯地址
    private String agency_address;
    // 邮政编码
    private String zip_code;
    // 拨款方式
    private int pay_type;

    // 职位级别
    private long job_id;
    // 保留需要更新的字段
    private List<String> updateFields;

    private int zxzj_flag;

    /**
     * Ten numbered element id slots with plain getters and setters. Unlike the named ids above,
     * none is resolved through ElementUtil, and all start at zero.
     */
    private long ele_hold1_id;
    private long ele_hold2_id;
    private long ele_hold3_id;
    private long ele_hold4_id;
    private long ele_hold5_id;
    private long ele_hold6_id;
    private long ele_hold7_id;
    private long ele_hold8_id;
    private long ele_hold9_id;
    private long ele_hold10_id;
    /**
     * Ten numeric spare slots; each getter and setter only reads or writes its own field.
     */
    private long n_field1;
    private long n_field2;
    private long n_field3;
    private long n_field4;
    private long n_field5;
    private long n_field6;
    private long n_field7;
    private long n_field8;
    private long n_field9;
    private long n_field10;
    /**
     * Ten text spare slots that start as null and have plain accessors.
     */
    private String c_field1;
    private String c_field2;
    private String c_field3;
    private String c_field4;
    private String c_field5;
    private String c_field6;
    private String c_field7;
    private String c_field8;
    private String c_field9;
    private String c_field10;

    public int getZxzj_flag() {
        return zxzj_flag;
    }

    public void setZxzj_flag(int zxzj_flag) {
        this.zxzj_flag = zxzj_flag;
    }

    /**
     * Returns the list object itself, so changes a caller makes to it are seen by every other
     * holder of this bean. setUpdateFields also stores the reference it is given without copying
     * it.
     */
    public List<String> getUpdateFields() {
        return updateFields;
    }

    public void setUpdateFields(List<String> updateFields) {
        this.updateFields = updateFields;
    }

    public String getAgency_address() {
        return agency_address;
    }

    public void setAgency_address(String agency_address) {
        this.agency_address = agency_address;
    }

    public int getPay_type() {
        return pay_type;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public long getJob_id() {
        return job_id;
    }

    public void setJob_id(long job_id) {
        this.job_id = job_id;
    }

    public String getZjcc_content() {
        return zjcc_content;
    }

    public void setZjcc_content(String zjcc_content) {
        this.zjcc_content = zjcc_content;
    }

    public String getYszc_content() {
        return yszc_content;
    }

    public void setYszc_content(String yszc_content) {
        this.yszc_content = yszc_content;
    }

    public int getPrj_order_num() {
        return prj_order_num;
    }

    public void setPrj_order_num(int prj_order_num) {
        this.prj_order_num = prj_order_num;
    }

    public int getIs_asset() {
        return is_asset;
    }

    public void setIs_asset(int is_asset) {
        this.is_asset = is_asset;
    }


    public BigDecimal getJzxlx_amount() {
        return jzxlx_amount;
    }

    public void setJzxlx_amount(BigDecimal jzxlx_amount) {
        this.jzxlx_amount = jzxlx_amount;
    }

    public String getZip_code() {
        return zip_code;
    }

    public void setZip_code(String zip_code) {
        this.zip_code = zip_code;
    }

    public BigDecimal getYsfp_amount() {
        return ysfp_amount;
    }

    public void setYsfp_amount(BigDecimal ysfp_amount) {
        this.ysfp_amount = ysfp_amount;
    }

    public BigDecimal getYcsy_amount() {
        return ycsy_amount;
    }

    public void setYcsy_amount(BigDecimal ycsy_amount) {
        this.ycsy_amount = ycsy_amount;
    }

    public BigDecimal getQt_amount() {
        return qt_amount;
    }

    public void setQt_amount(BigDecimal qt_amount) {
        this.qt_amount = qt_amount;
    }

    public String getQt_name() {
        return qt_name;
    }

    public void setQt_name(String qt_name) {
        this.qt_name = qt_name;
    }

    /**
     * Cache for getStock_fund_source. Unlike the other cached elements in this class it is not
     * transient, so it is written out with the bean when the bean is serialized.
     */
    private ElementDTO stock_fund_source;

    /**
     * Looks up the element only when nothing is cached and stock_fund_source_id is non-zero. A
     * null result leaves the cache null, so the lookup runs again on the next call. Example: with
     * id 0 this returns null and no lookup is made.
     */
    public ElementDTO getStock_fund_source() {
        if (this.stock_fund_source == null && stock_fund_source_id != 0) {
            stock_fund_source = ElementUtil.getEleValueById(SessionUtil.getSession(), PsElementUtil.STOCK_FUND_SOURCE, stock_fund_source_id);
        }
        return stock_fund_source;
    }

    /**
     * Storing a DTO here skips the lookup in getStock_fund_source. The code and name getters then
     * copy from this DTO, whatever stock_fund_source_id holds.
     */
    public void setStock_fund_source(ElementDTO stock_fund_source) {
        this.stock_fund_source = stock_fund_source;
    }

    public long getStock_fund_source_id() {
        return stock_fund_source_id;
    }

    public void setStock_fund_source_id(long stock_fund_source_id) {
        this.stock_fund_source_id = stock_fund_source_id;
    }

    /**
     * Calls the lazy getter, then overwrites the stored code with the element's code. When the id
     * is 0 or the lookup gives null, whatever setStock_fund_source_code stored is returned
     * instead.
     */
    public String getStock_fund_source_code() {
        if (getStock_fund_source() != null) {
            stock_fund_source_code = stock_fund_source.getCode();
        }
        return stock_fund_source_code;
    }

    public void setStock_fund_source_code(String stock_fund_source_code) {
        this.stock_fund_source_code = stock_fund_source_code;
    }

    public String getStock_fund_source_name() {
        if (getStock_fund_source() != null) {
            stock_fund_source_name = stock_fund_source.getName();
        }
        return stock_fund_source_name;
    }

    public void setStock_fund_source_name(String stock_fund_source_name) {
        this.stock_fund_source_name = stock_fund_source_name;
    }

    public long getBiz_type_id() {
        return biz_type_id;
    }

    public void setBiz_type_id(long biz_type_id) {
        this.biz_type_id = biz_type_id;
    }

    public int getEnterprise_support_flag() {
        return enterprise_support_flag;
    }

    public void setEnterprise_support_flag(int enterprise_support_flag) {
        this.enterprise_support_flag = enterprise_support_flag;
    }

    public int getBasic_spending_flag() {
        return basic_spending_flag;
    }

    public void setBasic_spending_flag(int basic_spending_flag) {
        this.basic_spending_flag = basic_spending_flag;
    }

    public int getAgricultural_subsidies_flag() {
        return agricultural_subsidies_flag;
    }

    public void setAgricultural_subsidies_flag(int agricultural_subsidies_flag) {
        this.agricultural_subsidies_flag = agricultural_subsidies_flag;
    }

    public int getGovernmental_funds_flag() {
        return governmental_funds_flag;
    }

    public void setGovernmental_funds_flag(int governmental_funds_flag) {
        this.governmental_funds_flag = governmental_funds_flag;
    }

    public int getIs_end() {
        return is_end;
    }

    public void setIs_end(int is_end) {
        this.is_end = is_end;
    }

    public int getIs_append() {
        return is_append;
    }

    public void setIs_append(int is_append) {
        this.is_append = is_append;
    }

    public int getJjxm_flag() {
        return jjxm_flag;
    }

    public void setJjxm_flag(int jjxm_flag) {
        this.jjxm_flag = jjxm_flag;
    }

    public String getLink_phone() {
        return link_phone;
    }

    public void setLink_phone(String link_phone) {
        this.link_phone = link_phone;
    }

    public String getLink_man() {
        return link_man;
    }

    public void setLink_man(String link_man) {
        this.link_man = link_man;
    }

    public int getCheck_flag() {
        return check_flag;
    }

    public void setCheck_flag(int check_flag) {
        this.check_flag = check_flag;
    }

    public int getCheck_state() {
        return check_state;
    }

    public void setCheck_state(int check_state) {
        this.check_state = check_state;
    }

    public long getTop_org_id() {
        return top_org_id;
    }

    public void setTop_org_id(long top_org_id) {
        this.top_org_id = top_org_id;
    }

    public int getFgldsp_flag() {
        return fgldsp_flag;
    }

    public void setFgldsp_flag(int fgldsp_flag) {
        this.fgldsp_flag = fgldsp_flag;
    }

    public long getPrj_spend_pro_id() {
        return prj_spend_pro_id;
    }

    private transient ElementDTO prj_spend_pro;

    /**
     * Lazy lookup under PsElementUtil.PRJ_SPEND_PRO with the same rules as the other element
     * getters: id 0 or a null result means no element, and a non-null result is cached.
     */
    public ElementDTO getPrj_spend_pro() {
        if (this.prj_spend_pro == null && prj_spend_pro_id != 0) {
            prj_spend_pro = ElementUtil.getEleValueById(SessionUtil.getSession(), PsElementUtil.PRJ_SPEND_PRO, prj_spend_pro_id);
        }
        return prj_spend_pro;
    }

    /**
     * Only stores the id. An element already cached by getPrj_spend_pro stays in place, so the
     * code and name getters keep reporting it after the id changes.
     */
    public void setPrj_spend_pro_id(long prj_spend_pro_id) {
        this.prj_spend_pro_id = prj_spend_pro_id;
    }

    /**
     * Example: with prj_spend_pro_id 0 and setPrj_spend_pro_code("A"), this returns "A". Once the
     * id resolves to an element with code "B", it returns "B" and the field now holds "B".
     */
    public String getPrj_spend_pro_code() {
        if (getPrj_spend_pro() != null) {
            prj_spend_pro_code = prj_spend_pro.getCode();
        }
        return prj_spend_pro_code;
    }

    public String getPrj_spend_pro_name() {
        if (getPrj_spend_pro() != null) {
            prj_spend_pro_name = prj_spend_pro.getName();
        }
        return prj_spend_pro_name;
    }

    public long getParent_ps_main_level_id() {
        return parent_ps_main_level_id;
    }

    public void setParent_ps_main_level_id(long parent_ps_main_level_id) {
        this.parent_ps_main_level_id = parent_ps_main_level_id;
    }

    public long getBill_type_id() {

        return bill_type_id;
    }

    public void setBill_type_id(long bill_type_id) {
        this.bill_type_id = bill_type_id;
    }

    public int getBusiness_year() {
        return business_year;
    }

    public void setBusiness_year(int business_year) {
        this.business_year = business_year;
    }

    public String getPrj_operation_type() {
        return prj_operation_type;
    }

    public void setPrj_operation_type(String prj_operation_type) {
        this.prj_operation_type = prj_operation_type;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPrj_code() {
        return prj_code;
    }

    public void setPrj_code(String prj_code) {
        this.prj_code = prj_code;
    }

    public String getPrj_name() {
        return prj_name;
    }

    public void setPrj_name(String prj_name) {
        this.prj_name = prj_name;
    }

    public long getDeclare_bill_id() {
        return declare_bill_id;
    }

    public void setDeclare_bill_id(long declare_bill_id) {
        this.declare_bill_id = declare_bill_id;
    }

    // 单据类型 1 为申报单，其余为调整单
    public long getTransBillId(int bill_type) {
        // Bill type 1 selects the declaration bill id; any other value, including 0 or negatives,
        // selects trans_bill_id. Example: after setTransBillId(42, 1), getTransBillId(1) is 42,
        // while getTransBillId(2) still returns the earlier trans_bill_id.
        if (bill_type == 1) {
            return this.declare_bill_id;
        }
        return this.trans_bill_id;
    }

    @Override
    public void setTransBillId(long trans_billid, int bill_type) {
        // Mirrors getTransBillId, so a value written with a given bill_type is read back with the
        // same one. Only the selected field changes.
        if (bill_type == 1) {
            this.declare_bill_id = trans_billid;
        } else {
            this.trans_bill_id = trans_billid;
        }
    }

    /**
     * 设置单据ID
     */
    public void setTrans_bill_id(long trans_billid) {
        // Writes trans_bill_id regardless of bill type, the same as setTransBillId with any
        // bill_type other than 1. declare_bill_id is left unchanged.
        trans_bill_id = trans_billid;
    }

    public long getTrans_bill_id() {
        return trans_bill_id;
    }

    public int getPrj_yezt() {
        return prj_yezt;
    }

    public void setPrj_yezt(int prj_yezt) {
        this.prj_yezt = prj_yezt;
    }

    public int getPrj_sta_id() {
        return prj_sta_id;
    }

    public void setPrj_sta_id(int prj_sta_id) {
        this.prj_sta_id = prj_sta_id;
    }

    public String getPrj_sta_code() {
        return prj_sta_code;
    }

    public void setPrj_sta_code(String prj_sta_code) {
        this.prj_sta_code = prj_sta_code;
    }

    public String getPrj_sta_name() {
        return prj_sta_name;
    }

    public void setPrj_sta_name(String prj_sta_name) {
        this.prj_sta_name = prj_sta_name;
    }

    public int getPrj_status() {
        return prj_status;
    }

    public void setPrj_status(int prj_status) {
        this.prj_status = prj_status;
    }

    private transient ElementDTO prj_manager_type = null;

    /**
     * Resolves prj_manager_type_id under PsElementUtil.PRJ_MANAGER_TYPE on first need and caches
     * the result for the code and name getters.
     */
    public ElementDTO getPrj_manager_type() {
        if (prj_manager_type == null && this.prj_manager_type_id != 0) {
            prj_manager_type = ElementUtil.getEleValueById(SessionUtil.getSession(), PsElementUtil.PRJ_MANAGER_TYPE, prj_manager_type_id);
        }
        return prj_manager_type;
    }

    public long getPrj_manager_type_id() {
        return prj_manager_type_id;
    }

    /**
     * Does not reset the cached prj_manager_type. After one successful lookup, a new id is not
     * looked up by this instance.
     */
    public void setPrj_manager_type_id(long prj_manager_type_id) {
        this.prj_manager_type_id = prj_manager_type_id;
    }

    public String getPrj_manager_type_code() {
        if (getPrj_manager_type() != null) {
            prj_manager_type_code = this.prj_manager_type.getCode();
        }
        return prj_manager_type_code;
    }

    public String getPrj_manager_type_name() {
        if (getPrj_manager_type() != null) {
            prj_manager_type_name = this.prj_manager_type.getName();
        }
        return prj_manager_type_name;
    }

    /**
     * Caches for five element lookups. Each is null until its own getter fills it from the
     * matching id.
     */
    private transient ElementDTO prj_cat = null;
    private transient ElementDTO budgettype = null;
    private transient ElementDTO prj_one = null;
    private transient ElementDTO prj_history_pro = null;
    private transient ElementDTO eight_prj = null;

    public ElementDTO getPrj_cat() {
        if (prj_cat == null && prj_cat_id != 0) {
            prj_cat = ElementUtil.getEleValueById(SessionUtil.getSession(), PsElementUtil.PRJ_CAT, prj_cat_id);
        }
        return prj_cat;
    }

    public long getPrj_cat_id() {
        return prj_cat_id;
    }

    /**
     * Calls getPrj_cat for its lookup and null check, then reads the prj_cat field, which that
     * call has just filled when it returned non-null.
     */
    public String getPrj_cat_code() {

        if (getPrj_cat() != null) {
            prj_cat_code = prj_cat.getCode();
        }
        return prj_cat_code;
    }

    public String getPrj_cat_name() {

        if (getPrj_cat() != null) {
            prj_cat_name = prj_cat.getName();
        }
        return prj_cat_name;
    }

    public void setPrj_cat_id(long prj_cat_id) {
        this.prj_cat_id = prj_cat_id;
    }

    public long getBudgettype_id() {
        return budgettype_id;
    }

    public void setBudgettype_id(long budgettype_id) {
        this.budgettype_id = budgettype_id;
    }

    public ElementDTO getBudgettype() {
        if (budgettype == null && budgettype_id != 0) {
            budgettype = ElementUtil.getEleValueById(SessionUtil.getSession(), PsElementUtil.BUDGETTYPE, budgettype_id);
        }
        return budgettype;
    }

    public String getBudgettype_code() {
        if (getBudgettype() != null) {
            budgettype_code = budgettype.getCode();
        }
        return budgettype_code;
    }

    /**
     * A value set here is replaced by the element's code on the next getBudgettype_code call when
     * budgettype_id resolves.
     */
    public void setBudgettype_code(String budgettype_code) {
        this.budgettype_code = budgettype_code;
    }

    public String getBudgettype_name() {
        if (getBudgettype() != null) {
            budgettype_name = budgettype.getName();
        }
        return budgettype_name;
    }

    public void setBudgettype_name(String budgettype_name) {
        this.budgettype_name = budgettype_name;
    }

    public long getPrj_one_id() {
        return prj_one_id;
    }

    public void setPrj_one_id(long prj_one_id) {
        this.prj_one_id = prj_one_id;
    }

    public ElementDTO getPrj_one() {
        if (prj_one == null && prj_one_id != 0) {
            prj_one = ElementUtil.getEleValueById(SessionUtil.getSession(), PsElementUtil.PRJ_ONE, prj_one_id);
        }
        return prj_one;
    }


    public String getPrj_one_code() {
        if (getPrj_one() != null) {
            this.prj_one_code = prj_one.getCode();
        }
        return this.prj_one_code;
    }

    public void setPrj_one_code(String prj_one_code) {
        this.prj_one_code = prj_one_code;
    }

    public String getPrj_one_name() {
        if (getPrj_one() != null) {
            this.prj_one_name = prj_one.getName();
        }
        return prj_one_name;
    }

    public long getPrj_history_pro_id() {
        return prj_history_pro_id;
    }

    public void setPrj_history_pro_id(long prj_history_pro_id) {
        this.prj_history_pro_id = prj_history_pro_id;
    }

    public ElementDTO getPrj_history_pro() {
        if (prj_history_pro == null && prj_history_pro_id != 0) {
            prj_history_pro = ElementUtil.getEleValueById(SessionUtil.getSession(), PsElementUtil.PRJ_HISTORY_PRO, prj_history_pro_id);
        }
        return prj_history_pro;
    }

    public String getPrj_history_pro_code() {
        if (getPrj_history_pro() != null) {
            prj_history_pro_code = prj_history_pro.getCode();
        }
        return prj_history_pro_code;
    }

    public void setPrj_history_pro_code(String prj_history_pro_code) {
        this.prj_history_pro_code = prj_history_pro_code;
    }

    public String getPrj_history_pro_name() {
        if (getPrj_history_pro() != null) {
            prj_history_pro_name = prj_history_pro.getName();
        }
        return prj_history_pro_name;
    }

    public long getEight_prj_id() {
        return eight_prj_id;
    }

    public void setEight_prj_id(long eight_prj_id) {
        this.eight_prj_id = eight_prj_id;
    }

    public ElementDTO getEight_prj() {
        if (eight_prj == null && eight_prj_id != 0) {
            eight_prj = ElementUtil.getEleValueById(SessionUtil.getSession(), PsElementUtil.EIGHT_PRJ, eight_prj_id);
        }
        return eight_prj;
    }

    public String getEight_prj_code() {
        if (getEight_prj() != null) {
            this.eight_prj_code = eight_prj.getCode();
        }
        return this.eight_prj_code;
    }

    public void setEight_prj_code(String eight_prj_code) {
        this.eight_prj_code = eight_prj_code;
    }

    public String getEight_prj_name() {
        if (getEight_prj() != null) {
            this.eight_prj_name = eight_prj.getName();
        }
        return eight_prj_name;
    }

    public void setEight_prj_name(String eight_prj_name) {
        this.eight_prj_name = eight_prj_name;
    }


    /**
     * Writes prj_one_name. getPrj_one_name overwrites it from the element while prj_one_id
     * resolves.
     */
    public void setPrj_one_name(String prj_history_pro_name) {
        this.prj_one_name = prj_history_pro_name;
    }

    private transient ElementDTO prj_yj = null;

    public ElementDTO getPrj_yj() {
        if (prj_yj == null && prj_yj_id != 0) {
            prj_yj = ElementUtil.getEleValueById(SessionUtil.getSession(), PsElementUtil.PRJ_YJ, prj_yj_id);
        }
        return prj_yj;
    }

    public long getPrj_yj_id() {
        return prj_yj_id;
    }

    /**
     * Calls getPrj_yj twice, but the second call returns the element cached by the first, so at
     * most one lookup runs.
     */
    public String getPrj_yj_code() {
        if (getPrj_yj() != null) {
            prj_yj_code = getPrj_yj().getCode();
        }
        return prj_yj_code;
    }

    public String getPrj_yj_name() {
        if (getPrj_yj() != null) {
            prj_yj_name = getPrj_yj().getName();
        }
        return prj_yj_name;
    }

    public void setPrj_yj_id(long prj_yj_id) {
        this.prj_yj_id = prj_yj_id;
    }

    public String getPrj_nr_jg() {
        return prj_nr_jg;
    }

    public void setPrj_nr_jg(String prj_nr_jg) {
        this.prj_nr_jg = prj_nr_jg;
    }

    public int getPrj_level() {
        return prj_level;
    }

    public void setPrj_level(int prj_level) {
        this.prj_level = prj_level;
    }

    /**
     * stock_flag starts at -1 rather than the zero every other int field in this class defaults
     * to, so an untouched bean reports -1 here.
     */
    public int getStock_flag() {
        return stock_flag;
    }

    public void setStock_flag(int stock_flag) {
        this.stock_flag = stock_flag;
    }

    private transient PrjStdEleDTO prj_std = null;

    /**
     * Runs only while nothing is cached and prj_std_id is non-zero. The result is cast to
     * PrjStdEleDTO, so a lookup returning another ElementDTO type raises ClassCastException.
     */
    public PrjStdEleDTO getPrj_std() {
        if (prj_std == null && prj_std_id != 0) {
            // Calls clearEleValueCache for PRJ_STD before the lookup. Because the surrounding
            // check skips this block once prj_std is cached, it repeats only on calls made before
            // a lookup has returned an element.
            ElementUtil.getMdService().clearEleValueCache(SessionUtil.getSession(), PsElementUtil.PRJ_STD);
            prj_std = (PrjStdEleDTO) ElementUtil.getEleValueById(SessionUtil.getSession(), PsElementUtil.PRJ_STD, prj_std_id);
        }
        return prj_std;
    }

    public long getPrj_std_id() {
        return prj_std_id;
    }

    public void setPrj_std_id(long prj_std_id) {
        this.prj_std_id = prj_std_id;
    }

    /**
     * Returns the stored string without touching getPrj_std. getPrjStdCode is the getter that
     * refreshes the code from the element.
     */
    public String getPrj_std_code() {
        return prj_std_code;
    }

    /**
     * Resolves prj_std through getPrj_std, copies its code into prj_std_code and returns it. With
     * prj_std_id 0 it returns the stored value.
     */
    public String getPrjStdCode() {
        if (getPrj_std() != null) {
            prj_std_code = this.prj_std.getCode();
        }
        return prj_std_code;
    }

    public void setPrj_std_code(String prj_std_code) {
        this.prj_std_code = prj_std_code;
    }

    /**
     * Unlike getPrj_std_code, this name getter goes through getPrj_std and refreshes the stored
     * name.
     */
    public String getPrj_std_name() {
        if (getPrj_std() != null) {
            prj_std_name = this.prj_std.getName();
        }
        return prj_std_name;
    }

    public String getPrj_nr_yy() {
        return prj_nr_yy;
    }

    public void setPrj_nr_yy(String prj_nr_yy) {
        this.prj_nr_yy = prj_nr_yy;
    }

    public String getPrj_nr_md() {
        return prj_nr_md;
    }

    public void setPrj_nr_md(String prj_nr_md) {
        this.prj_nr_md = prj_nr_md;
    }

    public String getPrj_manager() {
        return prj_manager;
    }

    public void setPrj_manager(String prj_manager) {
        this.prj_manager = prj_manager;
    }

    public int getJxpj_flag() {
        return jxpj_flag;
    }

    public void setJxpj_flag(int jxpj_flag) {
        this.jxpj_flag = jxpj_flag;
    }

    public int getTzps_flag() {
        return tzps_flag;
    }

    public void setTzps_flag(int tzps_flag) {
        this.tzps_flag = tzps_flag;
    }

    public int getZfsh_flag() {
        return zfsh_flag;
    }

    public void setZfsh_flag(int zfsh_flag) {
        this.zfsh_flag = zfsh_flag;
    }

    public int getZftz_flag() {
        return zftz_flag;
    }

    public void setZftz_flag(int zftz_flag) {
        this.zftz_flag = zftz_flag;
    }

    private transient ElementDTO prj_pro = null;

    /**
     * Lazy lookup under PsElementUtil.PRJ_PRO, cached after the first non-null result. The code
     * and name getters below call it before reading.
     */
    public ElementDTO getPrj_pro() {
        if (prj_pro == null && prj_pro_id != 0) {
            prj_pro = ElementUtil.getEleValueById(SessionUtil.getSession(), PsElementUtil.PRJ_PRO, prj_pro_id);
        }
        return prj_pro;
    }

    public long getPrj_pro_id() {
        return prj_pro_id;
    }

    public String getPrj_pro_code() {
        if (getPrj_pro() != null) {
            prj_pro_code = prj_pro.getCode();
        }
        return prj_pro_code;
    }

    public String getPrj_pro_name() {
        if (getPrj_pro() != null) {
            prj_pro_name = prj_pro.getName();
        }
        return prj_pro_name;
    }

    public void setPrj_pro_id(long prj_pro_id) {
        this.prj_pro_id = prj_pro_id;
    }

    public String getSource_prj_code() {
        return source_prj_code;
    }

    public void setSource_prj_code(String source_prj_code) {
        this.source_prj_code = source_prj_code;
    }

    public String getParent_prj_code() {
        return parent_prj_code;
    }

    public void setParent_prj_code(String parent_prj_code) {
        this.parent_prj_code = parent_prj_code;
    }

    public String getParent_prj_name() {
        return parent_prj_name;
    }

    public void setParent_prj_name(String parent_prj_name) {
        this.parent_prj_name = parent_prj_name;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    private transient Agency in_ps_agency = null;

    /**
     * The lookup result is cast through Object to Agency. The compiler accepts this whatever the
     * declared return type is, and a result that is not an Agency at runtime raises
     * ClassCastException here.
     */
    public Agency getIn_ps_agency() {
        if (in_ps_agency == null && in_ps_agency_id != 0) {
            in_ps_agency = (Agency) (Object) ElementUtil.getEleValueById(SessionUtil.getSession(), PsElementUtil.IN_PS_AGENCY, in_ps_agency_id);
        }
        return in_ps_agency;
    }

    /**
     * Kept only while in_ps_agency_id is zero or unresolved; otherwise getIn_ps_agency_name
     * overwrites it.
     */
    public void setIn_ps_agency_name(String in_ps_agency_name) {
        this.in_ps_agency_name = in_ps_agency_name;
    }

    public void setIn_ps_agency_code(String in_ps_agency_code) {
        this.in_ps_agency_code = in_ps_agency_code;
    }

    public long getIn_ps_agency_id() {
        return in_ps_agency_id;
    }

    public void setIn_ps_agency_id(long in_ps_agency_id) {
        this.in_ps_agency_id = in_ps_agency_id;
    }

    /**
     * Refreshes in_ps_agency_code from the Agency when in_ps_agency_id resolves. Otherwise it
     * returns what setIn_ps_agency_code stored.
     */
    public String getIn_ps_agency_code() {
        if (getIn_ps_agency() != null) {
            this.in_ps_agency_code = this.in_ps_agency.getCode();
        }
        return in_ps_agency_code;
    }

    public void setIn_mof_dep_code(String in_mof_dep_code) {
        this.in_mof_dep_code = in_mof_dep_code;
    }

    public void setIn_mof_dep_name(String in_mof_dep_name) {
        this.in_mof_dep_name = in_mof_dep_name;
    }

    public String getIn_ps_agency_name() {
        if (getIn_ps_agency() != null) {
            this.in_ps_agency_name = this.in_ps_agency.getName();
        }
        return this.in_ps_agency_name;
    }

    private transient Agency agency = null;

    /**
     * Same lazy, cast-through-Object pattern as getIn_ps_agency, keyed by agency_id under
     * PsElementUtil.AGENCY.
     */
    public Agency getAgency() {
        if (agency == null && agency_id != 0) {
            agency = (Agency) (Object) ElementUtil.getEleValueById(SessionUtil.getSession(), PsElementUtil.AGENCY, agency_id);
        }
        return agency;
    }

    public long getAgency_id() {
        return agency_id;
    }

    public void setAgency_id(long agency_id) {
        this.agency_id = agency_id;
    }

    /**
     * Resolves agency first, so the name follows the cached Agency whenever one is available.
     */
    public String getAgency_name() {
        if (getAgency() != null) {
            agency_name = agency.getName();
        }
        return agency_name;
    }

    public String getAgency_code() {
        if (getAgency() != null) {
            agency_code = agency.getCode();
        }
        return agency_code;
    }

    private transient ElementDTO exp_func;

    public long getExp_func_id() {
        return this.exp_func_id;
    }

    public void setExp_func_id(long exp_func_id) {
        this.exp_func_id = exp_func_id;
    }

    public ElementDTO getExp_func() {
        if (this.exp_func == null && exp_func_id != 0) {
            exp_func = ElementUtil.getEleValueById(SessionUtil.getSession(), PsElementUtil.EXP_FUNC, exp_func_id);
        }
        return exp_func;
    }

    public String getExp_func_code() {
        if (getExp_func() != null) {
            exp_func_code = exp_func.getCode();
        }
        return exp_func_code;
    }

    public String getExp_func_name() {
        if (getExp_func() != null) {
            exp_func_name = exp_func.getName();
        }
        return exp_func_name;
    }

    private transient ElementDTO in_mof_dep = null;

    public ElementDTO getIn_mof_dep() {
        if (in_mof_dep == null && in_mof_dep_id != 0) {
            in_mof_dep = ElementUtil.getEleValueById(SessionUtil.getSession(), PsElementUtil.IN_MOF_DEP, in_mof_dep_id);
        }
        return in_mof_dep;
    }

    public long getIn_mof_dep_id() {
        return in_mof_dep_id;
    }

    /**
     * Calls getIn_mof_dep first, so the code follows the element. setIn_mof_dep_code, placed
     * earlier in the class, shows through only while in_mof_dep_id is zero or unresolved.
     */
    public String getIn_mof_dep_code() {
        if (getIn_mof_dep() != null) {
            this.in_mof_dep_code = in_mof_dep.getCode();
        }
        return in_mof_dep_code;
    }

    public String getIn_mof_dep_name() {
        if (getIn_mof_dep() != null) {
            this.in_mof_dep_name = in_mof_dep.getName();
        }
        return in_mof_dep_name;
    }

    public void setIn_mof_dep_id(long in_mof_dep_id) {
        this.in_mof_dep_id = in_mof_dep_id;
    }

    private transient ElementDTO mof_dep = null;

    public ElementDTO getMof_dep() {
        if (mof_dep == null && mof_dep_id != 0) {
            mof_dep = ElementUtil.getEleValueById(SessionUtil.getSession(), PsElementUtil.MOF_DEP, mof_dep_id);
        }
        return mof_dep;
    }

    public long getMof_dep_id() {
        return mof_dep_id;
    }

    /**
     * Values stored here are replaced by getMof_dep_code and getMof_dep_name once mof_dep_id
     * resolves to an element.
     */
    public void setMof_dep_code(String mof_dep_code) {
        this.mof_dep_code = mof_dep_code;
    }

    public void setMof_dep_name(String mof_dep_name) {
        this.mof_dep_name = mof_dep_name;
    }

    public void setMof_dep_id(long mof_dep_id) {
        this.mof_dep_id = mof_dep_id;
    }

    public String getMof_dep_code() {
        if (getMof_dep() != null) {
            this.mof_dep_code = mof_dep.getCode();
        }
        return mof_dep_code;
    }

    public String getMof_dep_name() {
        if (getMof_dep() != null) {
            this.mof_dep_name = mof_dep.getName();
        }
        return mof_dep_name;
    }

    private transient ElementDTO func_type;

    public long getFunc_type_id() {
        return this.func_type_id;
    }

    public void setFunc_type_id(long func_type_id) {
        this.func_type_id = func_type_id;
    }

    /**
     * Lazy lookup under PsElementUtil.FUNC_TYPE. It is also reached from setFunc_type_code, so
     * setting the code can trigger the lookup.
     */
    public ElementDTO getFunc_type() {
        if (this.func_type == null && func_type_id != 0) {
            this.func_type = ElementUtil.getEleValueById(SessionUtil.getSession(), PsElementUtil.FUNC_TYPE, func_type_id);
        }
        return this.func_type;
    }

    /**
     * Returns the stored field only. No lookup runs here, unlike getFunc_type_name.
     */
    public String getFunc_type_code() {
        return this.func_type_code;
    }

    /**
     * The lookup may load func_type and briefly copy its code, but the last line always stores the
     * argument. After the call func_type_code equals the value passed in, including null.
     */
    public void setFunc_type_code(String func_type_code) {
        if (getFunc_type() != null) {
            this.func_type_code = func_type.getCode();
        }
        this.func_type_code = func_type_code;
    }

    public String getFunc_type_name() {
        if (getFunc_type() != null) {
            this.func_type_name = func_type.getName();
        }
        return this.func_type_name;
    }

    public void setFunc_type_name(String func_type_name) {
        this.func_type_name = func_type_name;
    }

    public String getPrj_content() {
        return prj_content;
    }

    public void setPrj_content(String prj_content) {
        this.prj_content = prj_content;
    }

    public long getIntobudget_state() {
        return intobudget_state;
    }

    public void setIntobudget_state(long intobudget_state) {
        this.intobudget_state = intobudget_state;
    }

    public String getPrj_yj_content() {
        return prj_yj_content;
    }

    public void setPrj_yj_content(String prj_yj_content) {
        this.prj_yj_content = prj_yj_content;
    }

    public int getSlxm_check_flag() {
        return slxm_check_flag;
    }

    public void setSlxm_check_flag(int slxm_check_flag) {
        this.slxm_check_flag = slxm_check_flag;
    }

    public int getAttribute_month() {
        return attribute_month;
    }

    public void setAttribute_month(int attribute_month) {
        this.attribute_month = attribute_month;
    }

    public long getAdditional_type_id() {
        return additional_type_id;
    }

    public void setAdditional_type_id(long additional_type_id) {
        this.additional_type_id = additional_type_id;
    }

    public int getPrj_input_type() {
        return prj_input_type;
    }

    public void setPrj_input_type(int prj_input_type) {
        this.prj_input_type = prj_input_type;
    }

    public long getBudget_pro_id() {
        return budget_pro_id;
    }

    public void setBudget_pro_id(long budget_pro_id) {
        this.budget_pro_id = budget_pro_id;
    }

    private transient ElementDTO budget_pro = null;

    public ElementDTO getBudget_pro() {
        if (budget_pro == null && budget_pro_id != 0) {
            budget_pro = ElementUtil.getEleValueById(SessionUtil.getSession(), PsElementUtil.BUDGET_PRO, budget_pro_id);
        }
        return budget_pro;
    }

    /**
     * Refreshes budget_pro_code from the element resolved by getBudget_pro under
     * PsElementUtil.BUDGET_PRO.
     */
    public String getBudget_pro_code() {
        if (getBudget_pro() != null) {
            budget_pro_code = budget_pro.getCode();
        }
        return budget_pro_code;
    }

    public String getBudget_pro_name() {
        if (getBudget_pro() != null) {
            budget_pro_name = budget_pro.getName();
        }
        return budget_pro_name;
    }

    public int getMof_dep_flag() {
        return mof_dep_flag;
    }

    public void setMof_dep_flag(int mof_dep_flag) {
        this.mof_dep_flag = mof_dep_flag;
    }

    public String getAdjust_reason() {
        return adjust_reason;
    }

    public void setAdjust_reason(String adjust_reason) {
        this.adjust_reason = adjust_reason;
    }

    public long getFunc_assort_id() {
        return func_assort_id;
    }

    public void setFunc_assort_id(long func_assort_id) {
        this.func_assort_id = func_assort_id;
    }

    private transient ElementDTO func_assort = null;

    public ElementDTO getFunc_assort() {
        if (func_assort == null && func_assort_id != 0) {
            func_assort = ElementUtil.getEleValueById(SessionUtil.getSession(), PsElementUtil.FUNC_ASSORT, func_assort_id);
        }
        return func_assort;
    }

    /**
     * Reads the cache field directly instead of calling getFunc_assort, so no lookup runs here and
     * the element's code is returned only after getFunc_assort has loaded it. Example: with
     * func_assort_id 5 and setFunc_assort_code("A"), this returns "A" until getFunc_assort is
     * called, and the element's code afterwards.
     */
    public String getFunc_assort_code() {
        if (this.func_assort != null) {
            func_assort_code = func_assort.getCode();
        }
        return func_assort_code;
    }

    /**
     * Like the code getter, uses only the cached func_assort and never starts a lookup.
     */
    public String getFunc_assort_name() {
        if (this.func_assort != null) {
            func_assort_name = func_assort.getName();
        }
        return func_assort_name;
    }

    public long getFund_assort_id() {
        return fund_assort_id;
    }

    public void setFund_assort_id(long fund_assort_id) {
        // Stores the id only. A fund_assort element set through setFund_assort or loaded earlier
        // stays cached.
        this.fund_assort_id = fund_assort_id;
    }

    private transient ElementDTO fund_assort = null;

    public ElementDTO getFund_assort() {
        if (fund_assort == null && fund_assort_id != 0) {
            fund_assort = ElementUtil.getEleValueById(SessionUtil.getSession(), PsElementUtil.FUND_ASSORT, fund_assort_id);
        }
        return fund_assort;
    }

    /**
     * Reads fund_assort directly, so it reflects an element loaded by getFund_assort or injected
     * with setFund_assort. Otherwise the stored code is returned.
     */
    public String getFund_assort_code() {
        if (this.fund_assort != null) {
            fund_assort_code = fund_assort.getCode();
        }
        return fund_assort_code;
    }

    public String getFund_assort_name() {
        if (this.fund_assort != null) {
            fund_assort_name = fund_assort.getName();
        }
        return fund_assort_name;
    }

    public long getAccess_limit_id() {
        return access_limit_id;
    }

    public void setAccess_limit_id(long access_limit_id) {
        this.access_limit_id = access_limit_id;
    }

    private transient ElementDTO access_limit = null;

    /**
     * Uses the literal element name "ACCESS_LIMIT" rather than a PsElementUtil constant; otherwise
     * it is the same lazy, cache-once lookup.
     */
    public ElementDTO getAccess_limit() {
        if (access_limit == null && access_limit_id != 0) {
            access_limit = ElementUtil.getEleValueById(SessionUtil.getSession(), "ACCESS_LIMIT", access_limit_id);
        }
        return access_limit;
    }

    /**
     * No lookup here either: the stored code is returned until getAccess_limit has cached an
     * element.
     */
    public String getAccess_limit_code() {
        if (this.access_limit != null) {
            access_limit_code = access_limit.getCode();
        }
        return access_limit_code;
    }

    public String getAccess_limit_name() {
        if (this.access_limit != null) {
            access_limit_name = access_limit.getName();
        }
        return access_limit_name;
    }

    public long getPrj_kind_id() {
        return prj_kind_id;
    }

    public void setPrj_kind_id(long prj_kind_id) {
        this.prj_kind_id = prj_kind_id;
    }

    private transient ElementDTO prj_kind = null;

    public ElementDTO getPrj_kind() {
        if (prj_kind == null && prj_kind_id != 0) {
            prj_kind = ElementUtil.getEleValueById(SessionUtil.getSession(), PsElementUtil.PRJ_KIND, prj_kind_id);
        }
        return prj_kind;
    }

    /**
     * Depends on prj_kind having been loaded by getPrj_kind; this getter itself only reads the
     * cache.
     */
    public String getPrj_kind_code() {
        if (this.prj_kind != null) {
            prj_kind_code = prj_kind.getCode();
        }
        return prj_kind_code;
    }

    public String getPrj_kind_name() {
        if (this.prj_kind != null) {
            prj_kind_name = prj_kind.getName();
        }
        return prj_kind_name;
    }

    public long getPrj_source_id() {
        return prj_source_id;
    }

    public void setPrj_source_id(long prj_source_id) {
        this.prj_source_id = prj_source_id;
    }

    private transient ElementDTO prj_source = null;

    public ElementDTO getPrj_source() {
        if (prj_source == null && prj_source_id != 0) {
            prj_source = ElementUtil.getEleValueById(SessionUtil.getSession(), PsElementUtil.PRJ_SOURCE, prj_source_id);
        }
        return prj_source;
    }

    /**
     * Unlike the kind and access limit getters, this goes through getPrj_source, so the lookup
     * runs on demand.
     */
    public String getPrj_source_code() {
        if (this.getPrj_source() != null) {
            prj_source_code = prj_source.getCode();
        }
        return prj_source_code;
    }

    public String getPrj_source_name() {
        if (this.getPrj_source() != null) {
            prj_source_name = prj_source.getName();
        }
        return prj_source_name;
    }

    public int getSecret_flag() {
        return secret_flag;
    }

    public void setSecret_flag(int secret_flag) {
        this.secret_flag = secret_flag;
    }

    public int getSurplus_flag() {
        return surplus_flag;
    }

    public void setSurplus_flag(int surplus_flag) {
        this.surplus_flag = surplus_flag;
    }

    public int getPay_flag() {
        return pay_flag;
    }

    public void setPay_flag(int pay_flag) {
        this.pay_flag = pay_flag;
    }

    public int getIntendance_flag() {
        return intendance_flag;
    }

    public void setIntendance_flag(int intendance_flag) {
        this.intendance_flag = intendance_flag;
    }

    public long getPuritem_type_id() {
        return puritem_type_id;
    }

    public void setPuritem_type_id(long puritem_type_id) {
        this.puritem_type_id = puritem_type_id;
    }

    private transient ElementDTO puritem_type = null;

    public ElementDTO getPuritem_type() {
        if (puritem_type == null && puritem_type_id != 0) {
            puritem_type = ElementUtil.getEleValueById(SessionUtil.getSession(), PsElementUtil.PURITEM_TYPE, puritem_type_id);
        }
        return puritem_type;
    }

    /**
     * Goes through getPuritem_type, so the first read of the code may perform the lookup.
     */
    public String getPuritem_type_code() {
        if (this.getPuritem_type() != null) {
            puritem_type_code = puritem_type.getCode();
        }
        return puritem_type_code;
    }

    public String getPuritem_type_name() {
        if (this.getPuritem_type() != null) {
            puritem_type_name = puritem_type.getName();
        }
        return puritem_type_name;
    }

    public int getBudget_dyl_flag() {
        return budget_dyl_flag;
    }

    public void setBudget_dyl_flag(int budget_dyl_flag) {
        this.budget_dyl_flag = budget_dyl_flag;
    }

    public int getPerson_flag() {
        return person_flag;
    }

    public void setPerson_flag(int person_flag) {
        this.person_flag = person_flag;
    }

    public long getPs_main_level_id() {
        return ps_main_level_id;
    }

    public void setPs_main_level_id(long ps_main_level_id) {
        this.ps_main_level_id = ps_main_level_id;
    }

    public int getKnxm_flag() {
        return knxm_flag;
    }

    public void setKnxm_flag(int knxm_flag) {
        this.knxm_flag = knxm_flag;
    }

    public int getIs_assign() {
        return is_assign;
    }

    public void setIs_assign(int is_assign) {
        this.is_assign = is_assign;
    }

    public int getIs_quota() {
        return is_quota;
    }

    public void setIs_quota(int is_quota) {
        this.is_quota = is_quota;
    }

    public int getSet_year() {
        return set_year;
    }

    public void setSet_year(int set_year) {
        this.set_year = set_year;
    }

    public Timestamp getStart_date() {
        return start_date;
    }

    public void setStart_date(Timestamp start_date) {
        this.start_date = start_date;
    }

    public Timestamp getEnd_date() {
        return end_date;
    }

    public void setEnd_date(Timestamp end_date) {
        this.end_date = end_date;
    }

    public long getLast_ver() {
        return last_ver;
    }

    public void setLast_ver(long last_ver) {
        this.last_ver = last_ver;
    }

    public Timestamp getCreate_date() {
        return create_date;
    }

    public void setCreate_date(Timestamp create_date) {
        this.create_date = create_date;
    }

    public long getCreate_user() {
        return create_user;
    }

    public void setCreate_user(long create_user) {
        this.create_user = create_user;
    }

    public String getCreate_user_name() {
        return create_user_name;
    }

    public void setCreate_user_name(String create_user_name) {
        this.create_user_name = create_user_name;
    }

    public long getLast_op_user() {
        return last_op_user;
    }

    public void setLast_op_user(long last_op_user) {
        this.last_op_user = last_op_user;
    }

    public String getLast_op_user_name() {
        return last_op_user_name;
    }

    public void setLast_op_user_name(String last_op_user_name) {
        this.last_op_user_name = last_op_user_name;
    }

    public Timestamp getLast_op_date() {
        return last_op_date;
    }

    public void setLast_op_date(Timestamp last_op_date) {
        this.last_op_date = last_op_date;
    }

    public long getRcid() {
        return rcid;
    }

    public void setRcid(long rcid) {
        this.rcid = rcid;
    }

    /**
     * Cache for the parent of prj_std, filled by getParent_prj_std.
     */
    private transient PrjStdEleDTO parent_prj_std = null;

    public PrjStdEleDTO getParent_prj_std() {
        // The parent id comes from getParent_prj_std_id, which may itself load prj_std. The parent
        // lookup is cast to PrjStdEleDTO and, unlike getPrj_std, does not clear the element cache
        // first.
        if (parent_prj_std == null && getParent_prj_std_id() != 0) {
            parent_prj_std = (PrjStdEleDTO) ElementUtil.getEleValueById(SessionUtil.getSession(), PsElementUtil.PRJ_STD, getParent_prj_std_id());
        }
        return parent_prj_std;
    }

    /**
     * Returns an empty string rather than null when no parent resolves. Example: prj_std_id 0
     * gives no prj_std, parent id 0, no parent lookup, and "" here.
     */
    public String getParent_prj_std_code() {
        if (getParent_prj_std() != null) {
            return parent_prj_std.getCode();
        }
        return "";
    }

    public String getParent_prj_std_name() {
        if (getParent_prj_std() != null) {
            return parent_prj_std.getName();
        }
        return "";
    }

    /**
     * Derived, not stored: the parent_id of the element from getPrj_std, or 0 when prj_std_id is 0
     * or its lookup yields null. getPrj_std is called twice, but only the first call can look up.
     */
    public long getParent_prj_std_id() {
        if (getPrj_std() != null) {
            return getPrj_std().getParent_id();
        }
        return 0;
    }

    public int getIs_addinfo() {
        return is_addinfo;
    }

    public void setIs_addinfo(int is_addinfo) {
        this.is_addinfo = is_addinfo;
    }

    public long getEle_hold1_id() {
        return ele_hold1_id;
    }

    public void setEle_hold1_id(long ele_hold1_id) {
        this.ele_hold1_id = ele_hold1_id;
    }

    public long getEle_hold2_id() {
        return ele_hold2_id;
    }

    public void setEle_hold2_id(long ele_hold2_id) {
        this.ele_hold2_id = ele_hold2_id;
    }

    public long getEle_hold3_id() {
        return ele_hold3_id;
    }

    public void setEle_hold3_id(long ele_hold3_id) {
        this.ele_hold3_id = ele_hold3_id;
    }

    public long getEle_hold4_id() {
        return ele_hold4_id;
    }

    public void setEle_hold4_id(long ele_hold4_id) {
        this.ele_hold4_id = ele_hold4_id;
    }

    public long getEle_hold5_id() {
        return ele_hold5_id;
    }

    public void setEle_hold5_id(long ele_hold5_id) {
        this.ele_hold5_id = ele_hold5_id;
    }

    public long getEle_hold6_id() {
        return ele_hold6_id;
    }

    public void setEle_hold6_id(long ele_hold6_id) {
        this.ele_hold6_id = ele_hold6_id;
    }

    public long getEle_hold7_id() {
        return ele_hold7_id;
    }

    public void setEle_hold7_id(long ele_hold7_id) {
        this.ele_hold7_id = ele_hold7_id;
    }

    public long getEle_hold8_id() {
        return ele_hold8_id;
    }

    public void setEle_hold8_id(long ele_hold8_id) {
        this.ele_hold8_id = ele_hold8_id;
    }

    public long getEle_hold9_id() {
        return ele_hold9_id;
    }

    public void setEle_hold9_id(long ele_hold9_id) {
        this.ele_hold9_id = ele_hold9_id;
    }

    public long getEle_hold10_id() {
        return ele_hold10_id;
    }

    public void setEle_hold10_id(long ele_hold10_id) {
        this.ele_hold10_id = ele_hold10_id;
    }

    public long getN_field1() {
        return n_field1;
    }

    public void setN_field1(long n_field1) {
        this.n_field1 = n_field1;
    }

    public long getN_field2() {
        return n_field2;
    }

    public void setN_field2(long n_field2) {
        this.n_field2 = n_field2;
    }

    public long getN_field3() {
        return n_field3;
    }

    public void setN_field3(long n_field3) {
        this.n_field3 = n_field3;
    }

    public long getN_field4() {
        return n_field4;
    }

    public void setN_field4(long n_field4) {
        this.n_field4 = n_field4;
    }

    public long getN_field5() {
        return n_field5;
    }

    public void setN_field5(long n_field5) {
        this.n_field5 = n_field5;
    }

    public long getN_field6() {
        return n_field6;
    }

    public void setN_field6(long n_field6) {
        this.n_field6 = n_field6;
    }

    public long getN_field7() {
        return n_field7;
    }

    public void setN_field7(long n_field7) {
        this.n_field7 = n_field7;
    }

    public long getN_field8() {
        return n_field8;
    }

    public void setN_field8(long n_field8) {
        this.n_field8 = n_field8;
    }

    public long getN_field9() {
        return n_field9;
    }

    public void setN_field9(long n_field9) {
        this.n_field9 = n_field9;
    }

    public long getN_field10() {
        return n_field10;
    }

    public void setN_field10(long n_field10) {
        this.n_field10 = n_field10;
    }

    public String getC_field1() {
        return c_field1;
    }

    public void setC_field1(String c_field1) {
        this.c_field1 = c_field1;
    }

    public String getC_field2() {
        return c_field2;
    }

    public void setC_field2(String c_field2) {
        this.c_field2 = c_field2;
    }

    public String getC_field3() {
        return c_field3;
    }

    public void setC_field3(String c_field3) {
        this.c_field3 = c_field3;
    }

    public String getC_field4() {
        return c_field4;
    }

    public void setC_field4(String c_field4) {
        this.c_field4 = c_field4;
    }

    public String getC_field5() {
        return c_field5;
    }

    public void setC_field5(String c_field5) {
        this.c_field5 = c_field5;
    }

    public String getC_field6() {
        return c_field6;
    }

    public void setC_field6(String c_field6) {
        this.c_field6 = c_field6;
    }

    public String getC_field7() {
        return c_field7;
    }

    public void setC_field7(String c_field7) {
        this.c_field7 = c_field7;
    }

    public String getC_field8() {
        return c_field8;
    }

    public void setC_field8(String c_field8) {
        this.c_field8 = c_field8;
    }

    public String getC_field9() {
        return c_field9;
    }

    public void setC_field9(String c_field9) {
        this.c_field9 = c_field9;
    }

    public String getC_field10() {
        return c_field10;
    }

    public void setC_field10(String c_field10) {
        this.c_field10 = c_field10;
    }

    /**
     * Example: a bean whose total was never set reports 0 here, while the field itself stays null
     * until setTotal_money is called.
     */
    public BigDecimal getTotal_money() {
        return total_money == null ? BigDecimal.ZERO : total_money;
    }

    public void setTotal_money(BigDecimal total_money) {
        this.total_money = total_money;
    }

    /**
     * Null maps to BigDecimal.ZERO here too, so this getter cannot tell an unset amount from an
     * amount explicitly set to zero.
     */
    public BigDecimal getDefault_total_money() {
        return default_total_money == null ? BigDecimal.ZERO : default_total_money;
    }

    public void setDefault_total_money(BigDecimal default_total_money) {
        this.default_total_money = default_total_money;
    }

    public BigDecimal getMof_dep_total_money() {
        return mof_dep_total_money == null ? BigDecimal.ZERO : mof_dep_total_money;
    }

    public void setMof_dep_total_money(BigDecimal mof_dep_total_money) {
        this.mof_dep_total_money = mof_dep_total_money;
    }

    public BigDecimal getFinally_total_money() {
        return finally_total_money == null ? BigDecimal.ZERO : finally_total_money;
    }

    public void setFinally_total_money(BigDecimal finally_total_money) {
        this.finally_total_money = finally_total_money;
    }

    public int getYkjh_flag() {
        return ykjh_flag;
    }

    public void setYkjh_flag(int ykjh_flag) {
        this.ykjh_flag = ykjh_flag;
    }

    /**
     * Filled only by setTempSumMoney. getTempSumMoney reports BigDecimal.ZERO while it is null.
     */
    private BigDecimal tempSumMoney = null;// 汇总金额

    public BigDecimal getTempSumMoney() {
        return tempSumMoney == null ? BigDecimal.ZERO : tempSumMoney;
    }

    public void setTempSumMoney(BigDecimal tempSumMoney) {
        this.tempSumMoney = tempSumMoney;
    }

    /**
     * 主项目id
     */
    private long main_tk_id;
    /**
     * tk_id and the fields after it are plain stored values, and nothing in this class links
     * main_tk_id to tk_id.
     */
    private long tk_id;
    /**
     * 是否挂备
     */
    private int is_backup;
    private long menu_id;
    private Timestamp tk_create_date;
    private long tk_create_user;
    private String tk_create_user_name;

    public long getMain_tk_id() {
        return main_tk_id;
    }

    public void setMain_tk_id(long main_tk_id) {
        this.main_tk_id = main_tk_id;
    }

    public long getTk_id() {
        return tk_id;
    }

    public void setTk_id(long tk_id) {
        this.tk_id = tk_id;
    }

    public int getIs_backup() {
        return is_backup;
    }

    public void setIs_backup(int is_backup) {
        this.is_backup = is_backup;
    }

    public long getMenu_id() {
        return menu_id;
    }

    public void setMenu_id(long menu_id) {
        this.menu_id = menu_id;
    }

    public Timestamp getTk_create_date() {
        return tk_create_date;
    }

    public void setTk_create_date(Timestamp tk_create_date) {
        this.tk_create_date = tk_create_date;
    }

    public long getTk_create_user() {
        return tk_create_user;
    }

    public void setTk_create_user(long tk_create_user) {
        this.tk_create_user = tk_create_user;
    }

    public String getTk_create_user_name() {
        return tk_create_user_name;
    }

    public void setTk_create_user_name(String tk_create_user_name) {
        this.tk_create_user_name = tk_create_user_name;
    }


    /**
     * Returned as stored, so unlike getTotal_money this can be null.
     */
    public BigDecimal getBusinessyear_pfs_amount() {
        return businessyear_pfs_amount;
    }

    public void setBusinessyear_pfs_amount(BigDecimal businessyear_pfs_amount) {
        this.businessyear_pfs_amount = businessyear_pfs_amount;
    }

    /**
     * Returned as stored and null when never set.
     */
    public BigDecimal getPfs_sum_amount() {
        return pfs_sum_amount;
    }

    public void setPfs_sum_amount(BigDecimal pfs_sum_amount) {
        this.pfs_sum_amount = pfs_sum_amount;
    }

    public int getData_type() {
        return data_type;
    }

    public void setData_type(int data_type) {
        this.data_type = data_type;
    }

    public long getView_id() {
        return view_id;
    }

    public void setView_id(long view_id) {
        this.view_id = view_id;
    }

    public int getSbfl_type() {
        return sbfl_type;
    }

    public void setSbfl_type(int sbfl_type) {
        this.sbfl_type = sbfl_type;
    }

    public int getPrj_cut_type() {
        return prj_cut_type;
    }

    public void setPrj_cut_type(int prj_cut_type) {
        this.prj_cut_type = prj_cut_type;
    }

    public long getIs_need_init() {
        return is_need_init;
    }

    public void setIs_need_init(long is_need_init) {
        this.is_need_init = is_need_init;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getIs_generalmanage() {
        return is_generalmanage;
    }

    public void setIs_generalmanage(int is_generalmanage) {
        this.is_generalmanage = is_generalmanage;
    }

    public int getIs_mark() {
        return is_mark;
    }

    public void setIs_mark(int is_mark) {
        this.is_mark = is_mark;
    }

    public int getIncludebudget_flag() {
        return includebudget_flag;
    }

    public void setIncludebudget_flag(int includebudget_flag) {
        this.includebudget_flag = includebudget_flag;
    }

    public int getIs_longbudget() {
        return is_longbudget;
    }

    public void setIs_longbudget(int is_longbudget) {
        this.is_longbudget = is_longbudget;
    }

    public int getChange_operation_type() {
        return change_operation_type;
    }

    public void setChange_operation_type(int change_operation_type) {
        this.change_operation_type = change_operation_type;
    }

    public Timestamp getDeclare_date() {
        return declare_date;
    }

    public void setDeclare_date(Timestamp declare_date) {
        this.declare_date = declare_date;
    }

    public String getPerformance_content() {
        return performance_content;
    }

    public void setPerformance_content(String performance_content) {
        this.performance_content = performance_content;
    }

    public String getCsyjhgc_content() {
        return csyjhgc_content;
    }

    public void setCsyjhgc_content(String csyjhgc_content) {
        this.csyjhgc_content = csyjhgc_content;
    }

    public int getGgfwpt_flag() {
        return ggfwpt_flag;
    }

    public void setGgfwpt_flag(int ggfwpt_flag) {
        this.ggfwpt_flag = ggfwpt_flag;
    }

    public int getLock_flag() {
        return lock_flag;
    }

    public void setLock_flag(int lock_flag) {
        this.lock_flag = lock_flag;
    }

    /**
     * These code and name setters store strings only. For each element-backed pair, the matching
     * getter replaces the stored value with the element's whenever the id resolves, so a value set
     * here lasts only while the id is zero or unresolved.
     */
    public void setPrj_pro_code(String prj_pro_code) {
        this.prj_pro_code = prj_pro_code;
    }

    public void setPrj_pro_name(String prj_pro_name) {
        this.prj_pro_name = prj_pro_name;
    }

    public void setAgency_code(String agency_code) {
        this.agency_code = agency_code;
    }

    public void setAgency_name(String agency_name) {
        this.agency_name = agency_name;
    }

    public void setExp_func_code(String exp_func_code) {
        this.exp_func_code = exp_func_code;
    }

    public void setExp_func_name(String exp_func_name) {
        this.exp_func_name = exp_func_name;
    }

    public void setPrj_yj_code(String prj_yj_code) {
        this.prj_yj_code = prj_yj_code;
    }

    public void setPrj_yj_name(String prj_yj_name) {
        this.prj_yj_name = prj_yj_name;
    }

    public void setPrj_cat_code(String prj_cat_code) {
        this.prj_cat_code = prj_cat_code;
    }

    public void setPrj_cat_name(String prj_cat_name) {
        this.prj_cat_name = prj_cat_name;
    }

    public void setPrj_std_name(String prj_std_name) {
        this.prj_std_name = prj_std_name;
    }

    public void setPrj_history_pro_name(String prj_history_pro_name) {
        this.prj_history_pro_name = prj_history_pro_name;
    }

    public void setBudget_pro_code(String budget_pro_code) {
        this.budget_pro_code = budget_pro_code;
    }

    public void setBudget_pro_name(String budget_pro_name) {
        this.budget_pro_name = budget_pro_name;
    }

    /**
     * For func_assort, fund_assort, access_limit and prj_kind, the getters read only the cache. A
     * value set here is returned until the cached element is loaded by the lazy getter.
     */
    public void setFunc_assort_code(String func_assort_code) {
        this.func_assort_code = func_assort_code;
    }

    public void setFunc_assort_name(String func_assort_name) {
        this.func_assort_name = func_assort_name;
    }

    public void setFund_assort_code(String fund_assort_code) {
        this.fund_assort_code = fund_assort_code;
    }

    public void setFund_assort_name(String fund_assort_name) {
        this.fund_assort_name = fund_assort_name;
    }

    public void setAccess_limit_code(String access_limit_code) {
        this.access_limit_code = access_limit_code;
    }

    public void setAccess_limit_name(String access_limit_name) {
        this.access_limit_name = access_limit_name;
    }

    public void setPrj_kind_code(String prj_kind_code) {
        this.prj_kind_code = prj_kind_code;
    }

    public void setPrj_kind_name(String prj_kind_name) {
        this.prj_kind_name = prj_kind_name;
    }

    public void setPrj_source_code(String prj_source_code) {
        this.prj_source_code = prj_source_code;
    }

    public void setPrj_source_name(String prj_source_name) {
        this.prj_source_name = prj_source_name;
    }

    public void setPuritem_type_code(String puritem_type_code) {
        this.puritem_type_code = puritem_type_code;
    }

    public void setPuritem_type_name(String puritem_type_name) {
        this.puritem_type_name = puritem_type_name;
    }

    public void setPrj_manager_type_code(String prj_manager_type_code) {
        this.prj_manager_type_code = prj_manager_type_code;
    }

    public void setPrj_manager_type_name(String prj_manager_type_name) {
        this.prj_manager_type_name = prj_manager_type_name;
    }

    public void setPrj_spend_pro_code(String prj_spend_pro_code) {
        this.prj_spend_pro_code = prj_spend_pro_code;
    }

    public void setPrj_spend_pro_name(String prj_spend_pro_name) {
        this.prj_spend_pro_name = prj_spend_pro_name;
    }

    /**
     * Injects the fund_assort element directly. getFund_assort then returns it without a lookup,
     * and the fund_assort code and name getters copy from it, whatever fund_assort_id holds.
     */
    public void setFund_assort(ElementDTO fund_assort) {
        this.fund_assort = fund_assort;
    }
}
