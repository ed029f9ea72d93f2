/*
 * Holds one row of the project list view: project code and name, bill id, agency, department,
 * year, ordering kind and two integer flags. Each field is a plain getter and setter pair with no
 * checks, so numeric fields read 0 and strings read null when a column was never filled.
 */
package grp.budget.ps.model;

import java.io.Serializable;

/**
 * Row of VW_GFM_PS_MAIN_LIST. Its fields match PsPrjSequence so rows copy across.
 */
public class VwPsMainList implements Serializable {

	private static final long serialVersionUID = 1L;

	private String prj_code;
	private String prj_name;
	/**
	 * Id of the project's bill row; like the other long fields it is 0 rather than null when
	 * unset.
	 */
	private long bill_id;
	private long in_ps_agency_id;
	private String agency_code;
	private long mof_dep_id;
	private int set_year;
	private String order_kind;
	/**
	 * Kept as an int flag; this class places no range on it, so any value a row carries is stored
	 * as is.
	 */
	private int czbk_flag;
	private int data_type;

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

	public long getBill_id() {
		return bill_id;
	}

	public void setBill_id(long bill_id) {
		this.bill_id = bill_id;
	}

	public long getIn_ps_agency_id() {
		return in_ps_agency_id;
	}

	public void setIn_ps_agency_id(long in_ps_agency_id) {
		this.in_ps_agency_id = in_ps_agency_id;
	}

	public String getAgency_code() {
		return agency_code;
	}

	public void setAgency_code(String agency_code) {
		this.agency_code = agency_code;
	}

	public long getMof_dep_id() {
		return mof_dep_id;
	}

	public void setMof_dep_id(long mof_dep_id) {
		this.mof_dep_id = mof_dep_id;
	}

	public int getSet_year() {
		return set_year;
	}

	public void setSet_year(int set_year) {
		this.set_year = set_year;
	}

	public String getOrder_kind() {
		return order_kind;
	}

	public void setOrder_kind(String order_kind) {
		this.order_kind = order_kind;
	}

	public int getCzbk_flag() {
		return czbk_flag;
	}

	public void setCzbk_flag(int czbk_flag) {
		this.czbk_flag = czbk_flag;
	}

	public int getData_type() {
		return data_type;
	}

	public void setData_type(int data_type) {
		this.data_type = data_type;
	}
}
