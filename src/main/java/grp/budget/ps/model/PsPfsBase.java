/*
 * Gathers the columns common to the fund row kinds into one serializable bean that subclasses
 * extend, on top of what BaseElementData supplies. Each field has a getter that returns it and a
 * setter that stores the argument unchanged. No method checks a range or links one field to
 * another. Subclasses inherit these accessors, and only id is protected, so a subclass may read or
 * assign id directly without setId. Primitive fields read 0 until set, while the String, Timestamp
 * and BigDecimal fields read null.
 */
package grp.budget.ps.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;

/**
 * Columns shared by the fund rows (pfs, byp, stock, long pfs and their task and modulate forms).
 * The element ids are plain longs so BaseElementData can read them by element code.
 */
public class PsPfsBase extends BaseElementData implements Serializable {

	/**
	 * Changing this id breaks reading any stored instance of this class or of its subclasses. A
	 * subclass's serialized stream also carries this superclass's class descriptor, and that
	 * descriptor's id is checked.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The only protected field. A subclass can assign it directly, and getId still returns that
	 * value because both read and write this same field.
	 */
	protected long id;
	private String prj_code;
	/**
	 * bill_id, bill_type_id, biz_type_id and the trans, declare and modulate bill ids are six
	 * independent longs. In any of them, 0 is also what an unset field reads.
	 */
	private long bill_id;
	private long bill_type_id;
	private long biz_type_id;
	private long trans_bill_id;
	private long declare_bill_id;
	private long modulate_bill_id;
	private int set_year;
	/**
	 * year is held apart from set_year. Nothing here derives one from the other, so each must be
	 * set on its own.
	 */
	private int year;
	private int data_type;
	private long view_id;
	private long rcid;
	private long top_org_id;
	private long agency_id;
	/**
	 * agency_id and in_ps_agency_id are separate fields, as are mof_dep_id and in_mof_dep_id
	 * below. Setting one of a pair never changes its partner.
	 */
	private long in_ps_agency_id;
	private long mof_dep_id;
	private long in_mof_dep_id;
	private long func_assort_id;
	private long prj_std_id;
	private long prj_pro_id;
	/**
	 * prj_sta_id is an int, unlike the long ids around it, so it cannot hold a value above
	 * 2147483647.
	 */
	private int prj_sta_id;
	private int prj_level;
	private int prj_status;
	/**
	 * exp_func, exp_eco, fundsource, bgt_source, prj_budget_kind and prj_budget_type are each kept
	 * as an id, code and name triple. The three setters of a triple are independent, so changing
	 * the id leaves the old code and name in place until they are set too.
	 */
	private long exp_func_id;
	private String exp_func_code;
	private String exp_func_name;
	private long exp_eco_id;
	private String exp_eco_code;
	private String exp_eco_name;
	private long fundsource_id;
	private String fundsource_code;
	private String fundsource_name;
	private long bgt_source_id;
	private String bgt_source_code;
	private String bgt_source_name;
	private long prj_budget_kind_id;
	private String prj_budget_kind_code;
	private String prj_budget_kind_name;
	private long prj_budget_type_id;
	private String prj_budget_type_code;
	private String prj_budget_type_name;
	/**
	 * pfs_amount is the only BigDecimal here. It stays null until setPfs_amount is called, so
	 * arithmetic on it must first test for null.
	 */
	private BigDecimal pfs_amount;
	/**
	 * The flag fields are plain ints, not booleans, so any int is accepted. For example,
	 * setPay_flag(2) stores 2 without any check.
	 */
	private int modulate_flag;
	private int is_end;
	private int is_visible;
	private int stock_flag;
	private int pay_flag;
	private int zftz_flag;
	private int surplus_flag;
	private int budget_dyl_flag;
	private int enterprise_support_flag;
	private int basic_spending_flag;
	private int agricultural_subsidies_flag;
	private int governmental_funds_flag;
	/**
	 * ele_hold1_id to ele_hold10_id are ten separate long fields, each with its own accessor pair,
	 * not an array. Another slot would need its own field, getter and setter.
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
	 * n_field1 to n_field5 hold longs and c_field1 to c_field5 hold Strings. When never set, the
	 * numeric ones read 0 and the text ones read null.
	 */
	private long n_field1;
	private long n_field2;
	private long n_field3;
	private long n_field4;
	private long n_field5;
	private String c_field1;
	private String c_field2;
	private String c_field3;
	private String c_field4;
	private String c_field5;
	/**
	 * The create and last_op fields are stored exactly as given. No method here fills in a date or
	 * a user by itself.
	 */
	private Timestamp create_date;
	private long create_user;
	private String create_user_name;
	private Timestamp last_op_date;
	private long last_op_user;
	private String last_op_user_name;
	private long last_ver;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * JavaBeans introspection takes the property name from the accessor. getPrj_code gives
	 * Prj_code, which is decapitalised to prj_code and so matches the field name. Renaming the
	 * method changes that property name.
	 */
	public String getPrj_code() {
		return prj_code;
	}

	public void setPrj_code(String prj_code) {
		this.prj_code = prj_code;
	}

	public long getBill_id() {
		return bill_id;
	}

	public void setBill_id(long bill_id) {
		this.bill_id = bill_id;
	}

	public long getBill_type_id() {
		return bill_type_id;
	}

	public void setBill_type_id(long bill_type_id) {
		this.bill_type_id = bill_type_id;
	}

	public long getBiz_type_id() {
		return biz_type_id;
	}

	public void setBiz_type_id(long biz_type_id) {
		this.biz_type_id = biz_type_id;
	}

	public long getTrans_bill_id() {
		return trans_bill_id;
	}

	public void setTrans_bill_id(long trans_bill_id) {
		this.trans_bill_id = trans_bill_id;
	}

	public long getDeclare_bill_id() {
		return declare_bill_id;
	}

	public void setDeclare_bill_id(long declare_bill_id) {
		this.declare_bill_id = declare_bill_id;
	}

	public long getModulate_bill_id() {
		return modulate_bill_id;
	}

	public void setModulate_bill_id(long modulate_bill_id) {
		this.modulate_bill_id = modulate_bill_id;
	}

	/**
	 * Returns 0, not a real year, for a row whose set_year was never set.
	 */
	public int getSet_year() {
		return set_year;
	}

	public void setSet_year(int set_year) {
		this.set_year = set_year;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	/**
	 * Returns the int exactly as it was set. This class defines no constants or allowed values for
	 * it.
	 */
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

	public long getRcid() {
		return rcid;
	}

	public void setRcid(long rcid) {
		this.rcid = rcid;
	}

	public long getTop_org_id() {
		return top_org_id;
	}

	public void setTop_org_id(long top_org_id) {
		this.top_org_id = top_org_id;
	}

	public long getAgency_id() {
		return agency_id;
	}

	public void setAgency_id(long agency_id) {
		this.agency_id = agency_id;
	}

	public long getIn_ps_agency_id() {
		return in_ps_agency_id;
	}

	public void setIn_ps_agency_id(long in_ps_agency_id) {
		this.in_ps_agency_id = in_ps_agency_id;
	}

	public long getMof_dep_id() {
		return mof_dep_id;
	}

	public void setMof_dep_id(long mof_dep_id) {
		this.mof_dep_id = mof_dep_id;
	}

	public long getIn_mof_dep_id() {
		return in_mof_dep_id;
	}

	public void setIn_mof_dep_id(long in_mof_dep_id) {
		this.in_mof_dep_id = in_mof_dep_id;
	}

	public long getFunc_assort_id() {
		return func_assort_id;
	}

	public void setFunc_assort_id(long func_assort_id) {
		this.func_assort_id = func_assort_id;
	}

	public long getPrj_std_id() {
		return prj_std_id;
	}

	public void setPrj_std_id(long prj_std_id) {
		this.prj_std_id = prj_std_id;
	}

	public long getPrj_pro_id() {
		return prj_pro_id;
	}

	public void setPrj_pro_id(long prj_pro_id) {
		this.prj_pro_id = prj_pro_id;
	}

	public int getPrj_sta_id() {
		return prj_sta_id;
	}

	public void setPrj_sta_id(int prj_sta_id) {
		this.prj_sta_id = prj_sta_id;
	}

	public int getPrj_level() {
		return prj_level;
	}

	public void setPrj_level(int prj_level) {
		this.prj_level = prj_level;
	}

	public int getPrj_status() {
		return prj_status;
	}

	public void setPrj_status(int prj_status) {
		this.prj_status = prj_status;
	}

	public long getExp_func_id() {
		return exp_func_id;
	}

	public void setExp_func_id(long exp_func_id) {
		this.exp_func_id = exp_func_id;
	}

	public String getExp_func_code() {
		return exp_func_code;
	}

	public void setExp_func_code(String exp_func_code) {
		this.exp_func_code = exp_func_code;
	}

	public String getExp_func_name() {
		return exp_func_name;
	}

	public void setExp_func_name(String exp_func_name) {
		this.exp_func_name = exp_func_name;
	}

	public long getExp_eco_id() {
		return exp_eco_id;
	}

	public void setExp_eco_id(long exp_eco_id) {
		this.exp_eco_id = exp_eco_id;
	}

	public String getExp_eco_code() {
		return exp_eco_code;
	}

	public void setExp_eco_code(String exp_eco_code) {
		this.exp_eco_code = exp_eco_code;
	}

	public String getExp_eco_name() {
		return exp_eco_name;
	}

	public void setExp_eco_name(String exp_eco_name) {
		this.exp_eco_name = exp_eco_name;
	}

	public long getFundsource_id() {
		return fundsource_id;
	}

	public void setFundsource_id(long fundsource_id) {
		this.fundsource_id = fundsource_id;
	}

	public String getFundsource_code() {
		return fundsource_code;
	}

	public void setFundsource_code(String fundsource_code) {
		this.fundsource_code = fundsource_code;
	}

	public String getFundsource_name() {
		return fundsource_name;
	}

	public void setFundsource_name(String fundsource_name) {
		this.fundsource_name = fundsource_name;
	}

	public long getBgt_source_id() {
		return bgt_source_id;
	}

	public void setBgt_source_id(long bgt_source_id) {
		this.bgt_source_id = bgt_source_id;
	}

	public String getBgt_source_code() {
		return bgt_source_code;
	}

	public void setBgt_source_code(String bgt_source_code) {
		this.bgt_source_code = bgt_source_code;
	}

	public String getBgt_source_name() {
		return bgt_source_name;
	}

	public void setBgt_source_name(String bgt_source_name) {
		this.bgt_source_name = bgt_source_name;
	}

	public long getPrj_budget_kind_id() {
		return prj_budget_kind_id;
	}

	public void setPrj_budget_kind_id(long prj_budget_kind_id) {
		this.prj_budget_kind_id = prj_budget_kind_id;
	}

	public String getPrj_budget_kind_code() {
		return prj_budget_kind_code;
	}

	public void setPrj_budget_kind_code(String prj_budget_kind_code) {
		this.prj_budget_kind_code = prj_budget_kind_code;
	}

	public String getPrj_budget_kind_name() {
		return prj_budget_kind_name;
	}

	public void setPrj_budget_kind_name(String prj_budget_kind_name) {
		this.prj_budget_kind_name = prj_budget_kind_name;
	}

	public long getPrj_budget_type_id() {
		return prj_budget_type_id;
	}

	public void setPrj_budget_type_id(long prj_budget_type_id) {
		this.prj_budget_type_id = prj_budget_type_id;
	}

	public String getPrj_budget_type_code() {
		return prj_budget_type_code;
	}

	public void setPrj_budget_type_code(String prj_budget_type_code) {
		this.prj_budget_type_code = prj_budget_type_code;
	}

	public String getPrj_budget_type_name() {
		return prj_budget_type_name;
	}

	public void setPrj_budget_type_name(String prj_budget_type_name) {
		this.prj_budget_type_name = prj_budget_type_name;
	}

	/**
	 * Hands out the stored BigDecimal. BigDecimal is immutable, so a caller cannot alter the
	 * amount through it, unlike the Timestamp getters below.
	 */
	public BigDecimal getPfs_amount() {
		return pfs_amount;
	}

	/**
	 * Accepts null and any scale. BigDecimal.equals also compares scale, so 1.0 and 1.00 stored
	 * here are not equal, even though compareTo returns 0.
	 */
	public void setPfs_amount(BigDecimal pfs_amount) {
		this.pfs_amount = pfs_amount;
	}

	public int getModulate_flag() {
		return modulate_flag;
	}

	public void setModulate_flag(int modulate_flag) {
		this.modulate_flag = modulate_flag;
	}

	public int getIs_end() {
		return is_end;
	}

	public void setIs_end(int is_end) {
		this.is_end = is_end;
	}

	public int getIs_visible() {
		return is_visible;
	}

	public void setIs_visible(int is_visible) {
		this.is_visible = is_visible;
	}

	public int getStock_flag() {
		return stock_flag;
	}

	public void setStock_flag(int stock_flag) {
		this.stock_flag = stock_flag;
	}

	public int getPay_flag() {
		return pay_flag;
	}

	public void setPay_flag(int pay_flag) {
		this.pay_flag = pay_flag;
	}

	public int getZftz_flag() {
		return zftz_flag;
	}

	public void setZftz_flag(int zftz_flag) {
		this.zftz_flag = zftz_flag;
	}

	public int getSurplus_flag() {
		return surplus_flag;
	}

	public void setSurplus_flag(int surplus_flag) {
		this.surplus_flag = surplus_flag;
	}

	public int getBudget_dyl_flag() {
		return budget_dyl_flag;
	}

	public void setBudget_dyl_flag(int budget_dyl_flag) {
		this.budget_dyl_flag = budget_dyl_flag;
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

	/**
	 * Returns 0 when the slot was never set. Because the field is a primitive long, that cannot be
	 * told apart from an id of 0.
	 */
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

	/**
	 * May return null, because String fields get no default here. A caller using equals should
	 * call it on a literal or test for null first.
	 */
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

	/**
	 * Returns the stored Timestamp itself. Timestamp is mutable, so calling setTime on the result
	 * changes this row's create_date.
	 */
	public Timestamp getCreate_date() {
		return create_date;
	}

	public void setCreate_date(Timestamp create_date) {
		this.create_date = create_date;
	}

	public long getCreate_user() {
		return create_user;
	}

	/**
	 * Stores only the user id. create_user_name is set separately, so the two can disagree unless
	 * both setters are called.
	 */
	public void setCreate_user(long create_user) {
		this.create_user = create_user;
	}

	public String getCreate_user_name() {
		return create_user_name;
	}

	public void setCreate_user_name(String create_user_name) {
		this.create_user_name = create_user_name;
	}

	/**
	 * The returned Timestamp is this row's own instance, shared in the same way as getCreate_date.
	 */
	public Timestamp getLast_op_date() {
		return last_op_date;
	}

	public void setLast_op_date(Timestamp last_op_date) {
		this.last_op_date = last_op_date;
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

	public long getLast_ver() {
		return last_ver;
	}

	/**
	 * Overwrites last_ver with any value, including one lower than before. No ordering is enforced
	 * here.
	 */
	public void setLast_ver(long last_ver) {
		this.last_ver = last_ver;
	}
}
