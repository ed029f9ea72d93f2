/*
 * Holds one entry of the project catalogue as a serializable DTO built on ElementDTO, adding the
 * catalogue attributes as plain fields behind getters and setters. The second constructor seeds a
 * new entry from a PsMain and the current Session. Every other member reads or writes a single
 * field, so no call order is needed and no field is derived from another.
 */
package grp.budget.ps.model;

import grp.pt.common.model.ElementDTO;
import grp.pt.util.model.Session;

import java.io.Serializable;

/**
 * Element value of the project catalogue PRJ_STD (GFM_ELE_PRJ_STD). owner_id is the agency that owns
 * the catalogue entry.
 */
public class PrjStdEleDTO extends ElementDTO implements Serializable {

	/**
	 * Fixed at 1, so under Java serialization a stream written before a field was added or removed
	 * still reads back: added fields come out as 0 or null and dropped ones are skipped.
	 */
	private static final long serialVersionUID = 1L;

	private long owner_id;
	private long prj_cat_id;
	private long prj_manager_type_id;
	private long prj_pro_id;
	private long prj_yj_id;
	private int prj_sta_id;
	/**
	 * The PsMain constructor does not set is_currency, so it stays 0 until setIs_currency is
	 * called.
	 */
	private int is_currency;
	private int budget_dyl_flag;
	private int pay_flag;
	private int person_flag;
	private int stock_flag;
	private int zftz_flag;
	private long ele_hold1_id;
	private long ele_hold2_id;
	private long ele_hold3_id;
	private long n_field1;
	private long n_field2;
	private long n_field3;
	private String c_field1;
	private String c_field2;
	private String c_field3;

	/**
	 * Leaves every field declared in this class at 0 or null, so an entry built this way has no
	 * owner or attributes until the setters run.
	 */
	public PrjStdEleDTO() {
	}

	/**
	 * A new catalogue entry for the project: its name, level and attributes come from the
	 * PsMain. Code, parent and owner are left to the caller.
	 */
	public PrjStdEleDTO(Session se, PsMain main) {
		// main must not be null, because this first call dereferences it; a null PsMain throws
		// NullPointerException before any field is set.
		setName(main.getPrj_name());
		// A level of 0 or below falls back to 1: prj_level 3 gives level_num 3, while prj_level 0
		// or -2 gives 1.
		setLevel_num(main.getPrj_level() > 0 ? main.getPrj_level() : 1);
		// Every entry built by this constructor is marked a leaf, whatever level it ends up at.
		setIs_leaf(1);
		// With a null Session the constructor still succeeds, and create_user keeps the value it
		// had after ElementDTO's construction.
		if (se != null) {
			setCreate_user(se.getUserId());
		}
		// Values are copied at construction, so later changes to main do not reach this entry.
		this.owner_id = main.getIn_ps_agency_id();
		this.prj_cat_id = main.getPrj_cat_id();
		this.prj_manager_type_id = main.getPrj_manager_type_id();
		this.prj_pro_id = main.getPrj_pro_id();
		this.prj_yj_id = main.getPrj_yj_id();
		this.prj_sta_id = main.getPrj_sta_id();
		this.budget_dyl_flag = main.getBudget_dyl_flag();
		this.pay_flag = main.getPay_flag();
		this.person_flag = main.getPerson_flag();
		this.stock_flag = main.getStock_flag();
		this.zftz_flag = main.getZftz_flag();
		this.ele_hold1_id = main.getEle_hold1_id();
		this.ele_hold2_id = main.getEle_hold2_id();
		this.ele_hold3_id = main.getEle_hold3_id();
		this.n_field1 = main.getN_field1();
		this.n_field2 = main.getN_field2();
		this.n_field3 = main.getN_field3();
		// The three strings take the same references main holds, null included; strings cannot
		// change, so sharing them ties nothing to main's later setters.
		this.c_field1 = main.getC_field1();
		this.c_field2 = main.getC_field2();
		this.c_field3 = main.getC_field3();
	}

	public long getOwner_id() {
		return owner_id;
	}

	public void setOwner_id(long owner_id) {
		this.owner_id = owner_id;
	}

	public long getPrj_cat_id() {
		return prj_cat_id;
	}

	public void setPrj_cat_id(long prj_cat_id) {
		this.prj_cat_id = prj_cat_id;
	}

	public long getPrj_manager_type_id() {
		return prj_manager_type_id;
	}

	public void setPrj_manager_type_id(long prj_manager_type_id) {
		this.prj_manager_type_id = prj_manager_type_id;
	}

	public long getPrj_pro_id() {
		return prj_pro_id;
	}

	public void setPrj_pro_id(long prj_pro_id) {
		this.prj_pro_id = prj_pro_id;
	}

	public long getPrj_yj_id() {
		return prj_yj_id;
	}

	public void setPrj_yj_id(long prj_yj_id) {
		this.prj_yj_id = prj_yj_id;
	}

	public int getPrj_sta_id() {
		return prj_sta_id;
	}

	public void setPrj_sta_id(int prj_sta_id) {
		this.prj_sta_id = prj_sta_id;
	}

	public int getIs_currency() {
		return is_currency;
	}

	public void setIs_currency(int is_currency) {
		this.is_currency = is_currency;
	}

	public int getBudget_dyl_flag() {
		return budget_dyl_flag;
	}

	public void setBudget_dyl_flag(int budget_dyl_flag) {
		this.budget_dyl_flag = budget_dyl_flag;
	}

	public int getPay_flag() {
		return pay_flag;
	}

	public void setPay_flag(int pay_flag) {
		this.pay_flag = pay_flag;
	}

	public int getPerson_flag() {
		return person_flag;
	}

	public void setPerson_flag(int person_flag) {
		this.person_flag = person_flag;
	}

	public int getStock_flag() {
		return stock_flag;
	}

	public void setStock_flag(int stock_flag) {
		this.stock_flag = stock_flag;
	}

	public int getZftz_flag() {
		return zftz_flag;
	}

	public void setZftz_flag(int zftz_flag) {
		this.zftz_flag = zftz_flag;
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
}
