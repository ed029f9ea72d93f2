/*
 * Funding allocation record that extends PsPfsBase with classification elements, each held as an
 * id plus code and name, along with balance-control ids, investment fields and task-tracking
 * fields. An element getter resolves its id once through ElementUtil in the current SessionUtil
 * session and keeps the result in a transient field. The matching code and name getters call that
 * element getter first, then copy the element's values into their own fields before returning
 * them. The overridden getVou_amount, getVoucher_id and getYear answer from the inherited pfs
 * amount and id and from the session's business year.
 */
package grp.budget.ps.model;

import grp.budget.ps.util.PsElementUtil;
import grp.pt.balance.bo.Balanceable;
import grp.pt.common.model.ElementDTO;
import grp.pt.util.ElementUtil;
import grp.pt.util.SessionUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;

/**
 * 经费分配表(中央直达表)
 * 
 */
public class PsByp extends PsPfsBase implements Serializable, Balanceable {

    private static final long serialVersionUID = 1L;

    /**
     * Kept only as set; getYear does not read it and reports the session's business year instead,
     * so the two can differ.
     */
    private int plan_year;// 预算年度

    /**
     * Returns the stored amount unchanged; declare_amount has no initializer, so this is null
     * until set, unlike inv_plan_amount which starts at zero.
     */
    public BigDecimal getDeclare_amount() {
        return declare_amount;
    }

    public void setDeclare_amount(BigDecimal declare_amount) {
        this.declare_amount = declare_amount;
    }

    /**
     * Each classification below is an id with code and name fields; the code and name act as
     * caches that are overwritten from the element found by the id, and they keep their previous
     * value while no element resolves.
     */
    private long prj_fundsource_id;// 项目资金性质Id
    private String prj_fundsource_code;
    private String prj_fundsource_name;

    private long prj_source_id;// 项目来源Id
    private String prj_source_code;
    private String prj_source_name;

    private long prj_kind_id;// 项目类型Id
    private String prj_kind_code;
    private String prj_kind_name;

    private long fund_assort_id;// 经费分类Id
    private String fund_assort_code;
    private String fund_assort_name;

    private long prj_manager_type_id;// 项目管理类别Id
    private String prj_manager_type_code;
    private String prj_manager_type_name;

    private long access_limit_id;// 是否进入限额
    private String access_limit_code;
    private String access_limit_name;

    private long budgettype_id;// 部门项目类型id
    private String budgettype_code;
    private String budgettype_name;

    private long budget_pro_id;// 预算收支科目Id
    private String budget_pro_code;
    private String budget_pro_name;

    private long prj_history_pro_id;// 历史项目分类Id,
    private String prj_history_pro_code;
    private String prj_history_pro_name;

    private long gp_format_id;// 政府收支分类Id
    private String gp_format_code;
    private String gp_format_name;

    private long func_type_id;// 功能分类科目Id
    private String func_type_code;
    private String func_type_name;

    private long prj_cat_id;// 项目类别Id
    private String prj_cat_code;
    private String prj_cat_name;

    private long prj_one_id;// 项目一级分类Id
    private String prj_one_code;
    private String prj_one_name;

    private long from_balance_id; // 控制项条件来源Id
    private long to_balance_id; // 扣减控制项Id

    private long ctrl_type_id; // 控制项类型Id
    /**
     * Plain int kept as set; no range is checked here and an unset value reads 0.
     */
    private int check_state;

    // 投资相关字段
    private BigDecimal inv_plan_amount = BigDecimal.ZERO;// 投资计划金额
    private String inv_work_content;// 工作内容
    private long job_id;// 岗位ID

    private BigDecimal declare_amount;

    /**
     * Task-tracking values with plain accessors only; nothing in this class derives or checks
     * them, and tk_create_date is handed out as the same mutable Timestamp object that was set.
     */
    private long tk_id;
    private long main_tk_id;
    private int is_backup;
    private long menu_id;
    private Timestamp tk_create_date;
    private long tk_create_user;
    private String tk_create_user_name;

    public long getJob_id() {
        return job_id;
    }

    public void setJob_id(long job_id) {
        this.job_id = job_id;
    }

    public int getPlan_year() {
        return plan_year;
    }

    public void setPlan_year(int plan_year) {
        this.plan_year = plan_year;
    }

    public long getPrj_fundsource_id() {
        return prj_fundsource_id;
    }

    /**
     * Setting a new id does not clear the cached prj_fundsource, so once the element has been
     * loaded, the element, code and name keep reflecting the id in place at the first lookup.
     */
    public void setPrj_fundsource_id(long prj_fundsource_id) {
        this.prj_fundsource_id = prj_fundsource_id;
    }

    /**
     * Not serialized: a deserialized copy starts with this null and looks the element up again on
     * first access, while the code and name strings, which are serialized, keep their last copied
     * values.
     */
    private transient ElementDTO prj_fundsource = null;

    /**
     * Looks the element up only when nothing is cached and the id is non-zero; id 0 means unset
     * and yields null with no lookup. If the lookup itself returns null, nothing is cached and the
     * next call queries again. The element code is passed as a literal here rather than a
     * PsElementUtil constant.
     */
    public ElementDTO getPrj_fundsource() {
        if (prj_fundsource == null && prj_fundsource_id != 0) {
            prj_fundsource = ElementUtil.getEleValueById(SessionUtil.getSession(), "PRJ_FUNDSOURCE", prj_fundsource_id);
        }
        return prj_fundsource;
    }

    /**
     * Calls getPrj_fundsource first so the cache is filled before the field is read; when an
     * element resolves, its name replaces prj_fundsource_name, otherwise the stored name is
     * returned as is.
     */
    public String getPrj_fundsource_name() {
        if (this.getPrj_fundsource() != null) {
            prj_fundsource_name = prj_fundsource.getName();
        }
        return prj_fundsource_name;
    }

    /**
     * Example: with prj_fundsource_id 7 resolving to an element whose code is 0101, the first call
     * loads and caches the element, stores 0101 in prj_fundsource_code and returns it; with id 0
     * no lookup happens and the current field value, null if never filled, is returned.
     */
    public String getPrj_fundsource_code() {
        if (this.getPrj_fundsource() != null) {
            prj_fundsource_code = prj_fundsource.getCode();
        }
        return prj_fundsource_code;
    }

    public long getFrom_balance_id() {
        return from_balance_id;
    }

    public void setFrom_balance_id(long from_balance_id) {
        this.from_balance_id = from_balance_id;
    }

    public long getTo_balance_id() {
        return to_balance_id;
    }

    public void setTo_balance_id(long to_balance_id) {
        this.to_balance_id = to_balance_id;
    }

    public long getCtrl_type_id() {
        return ctrl_type_id;
    }

    public void setCtrl_type_id(long ctrl_type_id) {
        this.ctrl_type_id = ctrl_type_id;
    }

    public int getCheck_state() {
        return check_state;
    }

    public void setCheck_state(int check_state) {
        this.check_state = check_state;
    }

    /**
     * Returns the fixed value 1 regardless of any field; there is no setter, so every instance
     * reports the same value.
     */
    public int getCtrl_level() {
        return 1;
    }

    public BigDecimal getInv_plan_amount() {
        return inv_plan_amount;
    }

    public void setInv_plan_amount(BigDecimal inv_plan_amount) {
        this.inv_plan_amount = inv_plan_amount;
    }

    public String getInv_work_content() {
        return inv_work_content;
    }

    public void setInv_work_content(String inv_work_content) {
        this.inv_work_content = inv_work_content;
    }

    /**
     * The amount this record reports is the inherited pfs amount, not declare_amount or
     * inv_plan_amount.
     */
    @Override
    public BigDecimal getVou_amount() {
        return getPfs_amount();
    }

    /**
     * Reuses the record's own inherited id, so no separate voucher key is stored.
     */
    @Override
    public long getVoucher_id() {
        return getId();
    }

    /**
     * Read from the current session on every call rather than stored, so the value depends on the
     * caller's session and ignores plan_year.
     */
    @Override
    public int getYear() {
        return SessionUtil.getSession().getBusiYear();
    }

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

    private transient ElementDTO prj_source = null;

    /**
     * Same lazy lookup as getPrj_fundsource, keyed by the PsElementUtil.PRJ_SOURCE element code;
     * prj_source_id has to be non-zero for any lookup to happen.
     */
    public ElementDTO getPrj_source() {
        if (prj_source == null && prj_source_id != 0) {
            prj_source = ElementUtil.getEleValueById(SessionUtil.getSession(), PsElementUtil.PRJ_SOURCE, prj_source_id);
        }
        return prj_source;
    }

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

    public long getPrj_kind_id() {
        return prj_kind_id;
    }

    public void setPrj_kind_id(long prj_kind_id) {
        this.prj_kind_id = prj_kind_id;
    }

    private transient ElementDTO prj_kind = null;

    /**
     * Traced: prj_kind_id 0 returns null at once; prj_kind_id 12 with nothing cached looks up the
     * PsElementUtil.PRJ_KIND element once, and later calls return the cached element even if
     * prj_kind_id has since changed.
     */
    public ElementDTO getPrj_kind() {
        if (prj_kind == null && prj_kind_id != 0) {
            prj_kind = ElementUtil.getEleValueById(SessionUtil.getSession(), PsElementUtil.PRJ_KIND, prj_kind_id);
        }

        return prj_kind;
    }

    public String getPrj_kind_code() {
        if (this.getPrj_kind() != null) {
            prj_kind_code = prj_kind.getCode();
        }
        return prj_kind_code;
    }

    public String getPrj_kind_name() {
        if (this.getPrj_kind() != null) {
            prj_kind_name = prj_kind.getName();
        }
        return prj_kind_name;
    }

    public long getFund_assort_id() {
        return fund_assort_id;
    }

    public void setFund_assort_id(long fund_assort_id) {
        this.fund_assort_id = fund_assort_id;
    }

    private transient ElementDTO fund_assort = null;

    public ElementDTO getFund_assort() {
        if (fund_assort == null && fund_assort_id != 0) {
            fund_assort = ElementUtil.getEleValueById(SessionUtil.getSession(), PsElementUtil.FUND_ASSORT, fund_assort_id);
        }

        return fund_assort;
    }

    public String getFund_assort_code() {
        if (this.getFund_assort() != null) {
            fund_assort_code = fund_assort.getCode();
        }
        return fund_assort_code;
    }

    public String getFund_assort_name() {
        if (this.getFund_assort() != null) {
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
     * Passes the element code as a literal, as getPrj_fundsource does; otherwise the same
     * once-only lookup.
     */
    public ElementDTO getAccess_limit() {
        if (access_limit == null && access_limit_id != 0) {
            access_limit = ElementUtil.getEleValueById(SessionUtil.getSession(), "ACCESS_LIMIT", access_limit_id);
        }

        return access_limit;
    }

    public String getAccess_limit_code() {
        if (this.getAccess_limit() != null) {
            access_limit_code = access_limit.getCode();
        }
        return access_limit_code;
    }

    public String getAccess_limit_name() {
        if (this.getAccess_limit() != null) {
            access_limit_name = access_limit.getName();
        }
        return access_limit_name;
    }

    private transient ElementDTO prj_manager_type = null;

    /**
     * Declared before its id accessors but follows the same rule: id 0 or a null lookup gives
     * null, and a found element is kept for the life of the object.
     */
    public ElementDTO getPrj_manager_type() {
        if (prj_manager_type == null && prj_manager_type_id != 0) {
            prj_manager_type = ElementUtil.getEleValueById(SessionUtil.getSession(), PsElementUtil.PRJ_MANAGER_TYPE, prj_manager_type_id);
        }
        return prj_manager_type;
    }

    public long getPrj_manager_type_id() {
        return prj_manager_type_id;
    }

    public void setPrj_manager_type_id(long prj_manager_type_id) {
        this.prj_manager_type_id = prj_manager_type_id;
    }

    public String getPrj_manager_type_code() {
        if (this.getPrj_manager_type() != null) {
            prj_manager_type_code = prj_manager_type.getCode();
        }
        return prj_manager_type_code;
    }

    public String getPrj_manager_type_name() {
        if (this.getPrj_manager_type() != null) {
            prj_manager_type_name = prj_manager_type.getName();
        }
        return prj_manager_type_name;
    }

    private transient ElementDTO prj_cat = null;

    public ElementDTO getPrj_cat() {
        if (prj_cat == null && prj_cat_id != 0) {
            prj_cat = ElementUtil.getEleValueById(SessionUtil.getSession(), PsElementUtil.PRJ_CAT, prj_cat_id);
        }
        return prj_cat;
    }

    public long getPrj_cat_id() {
        return prj_cat_id;
    }

    public String getPrj_cat_code() {
        if (this.getPrj_cat() != null) {
            prj_cat_code = prj_cat.getCode();
        }
        return prj_cat_code;
    }

    public String getPrj_cat_name() {
        if (this.getPrj_cat() != null) {
            prj_cat_name = prj_cat.getName();
        }
        return prj_cat_name;
    }

    /**
     * Like the other id setters, this leaves any cached prj_cat in place, so prj_cat_code and
     * prj_cat_name keep following the earlier id.
     */
    public void setPrj_cat_id(long prj_cat_id) {
        this.prj_cat_id = prj_cat_id;
    }

    /**
     * No explicit initializer, but like the other caches it starts as null and is filled on the
     * first lookup that returns an element.
     */
    private transient ElementDTO budgettype;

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
        if (this.getBudgettype() != null) {
            budgettype_code = budgettype.getCode();
        }
        return budgettype_code;
    }

    /**
     * A value set here is returned by getBudgettype_code only while getBudgettype() yields null;
     * as soon as budgettype_id resolves, the getter overwrites it with the element's code.
     */
    public void setBudgettype_code(String budgettype_code) {
        this.budgettype_code = budgettype_code;
    }

    public String getBudgettype_name() {
        if (this.getBudgettype() != null) {
            budgettype_name = budgettype.getName();
        }
        return budgettype_name;
    }

    /**
     * Same rule as setBudgettype_code: the element's name replaces this value whenever
     * budgettype_id resolves.
     */
    public void setBudgettype_name(String budgettype_name) {
        this.budgettype_name = budgettype_name;
    }

    private transient ElementDTO prj_one;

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
        if (this.getPrj_one() != null) {
            prj_one_code = prj_one.getCode();
        }
        return prj_one_code;
    }

    /**
     * Overwritten by getPrj_one_code whenever prj_one_id resolves to an element.
     */
    public void setPrj_one_code(String prj_one_code) {
        this.prj_one_code = prj_one_code;
    }

    public String getPrj_one_name() {
        if (this.getPrj_one() != null) {
            prj_one_name = prj_one.getName();
        }
        return prj_one_name;
    }

    private transient ElementDTO prj_history_pro;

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
        if (this.getPrj_history_pro() != null) {
            prj_history_pro_code = prj_history_pro.getCode();
        }
        return prj_history_pro_code;
    }

    /**
     * Kept only while prj_history_pro_id is 0 or its lookup returns null; getPrj_history_pro_code
     * replaces it otherwise.
     */
    public void setPrj_history_pro_code(String prj_history_pro_code) {
        this.prj_history_pro_code = prj_history_pro_code;
    }

    public String getPrj_history_pro_name() {
        if (this.getPrj_history_pro() != null) {
            prj_history_pro_name = prj_history_pro.getName();
        }
        return prj_history_pro_name;
    }

    /**
     * Belongs to the prj_one group; getPrj_one_name replaces this value once prj_one_id resolves.
     */
    public void setPrj_one_name(String prj_one_name) {
        this.prj_one_name = prj_one_name;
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
     * With budget_pro_id 3 and an element found, the stored code is replaced and returned;
     * repeated calls reuse the cached element and only copy the code again.
     */
    public String getBudget_pro_code() {
        if (this.getBudget_pro() != null) {
            budget_pro_code = budget_pro.getCode();
        }
        return budget_pro_code;
    }

    public String getBudget_pro_name() {
        if (this.getBudget_pro() != null) {
            budget_pro_name = budget_pro.getName();
        }
        return budget_pro_name;
    }

    private transient ElementDTO gp_format;

    public long getGp_format_id() {
        return gp_format_id;
    }

    public void setGp_format_id(long gp_format_id) {
        this.gp_format_id = gp_format_id;
    }

    public ElementDTO getGp_format() {
        if (gp_format == null && gp_format_id != 0) {
            gp_format = ElementUtil.getEleValueById(SessionUtil.getSession(), PsElementUtil.GP_FORMAT, gp_format_id);
        }
        return gp_format;
    }

    public String getGp_format_code() {
        if (this.getGp_format() != null) {
            gp_format_code = gp_format.getCode();
        }
        return gp_format_code;
    }

    /**
     * Overridden by the element's code on the next getGp_format_code call once gp_format_id
     * resolves.
     */
    public void setGp_format_code(String gp_format_code) {
        this.gp_format_code = gp_format_code;
    }

    public String getGp_format_name() {
        if (this.getGp_format() != null) {
            gp_format_name = gp_format.getName();
        }
        return gp_format_name;
    }

    public void setGp_format_name(String gp_format_name) {
        this.gp_format_name = gp_format_name;
    }

    private transient ElementDTO func_type;

    public long getFunc_type_id() {
        return func_type_id;
    }

    public void setFunc_type_id(long func_type_id) {
        this.func_type_id = func_type_id;
    }

    public ElementDTO getFunc_type() {
        if (func_type == null && func_type_id != 0) {
            func_type = ElementUtil.getEleValueById(SessionUtil.getSession(), PsElementUtil.FUNC_TYPE, func_type_id);
        }
        return func_type;
    }

    public String getFunc_type_code() {
        if (this.getFunc_type() != null) {
            func_type_code = func_type.getCode();
        }
        return func_type_code;
    }

    /**
     * Holds only until getFunc_type resolves func_type_id; the code and name getters then write
     * the element's values over it.
     */
    public void setFunc_type_code(String func_type_code) {
        this.func_type_code = func_type_code;
    }

    public String getFunc_type_name() {
        if (this.getFunc_type() != null) {
            func_type_name = func_type.getName();
        }
        return func_type_name;
    }

    public void setFunc_type_name(String func_type_name) {
        this.func_type_name = func_type_name;
    }

}
