/*
 * Carries one change-log entry of a project as a serializable bean. Each private field has a
 * getter that returns it and a setter that stores its argument unchanged, with no checks and no
 * link between fields. The id and number fields are primitive long or int, so any field never set
 * reads as 0. The String fields and tk_create_date stay null until they are set.
 */
package grp.budget.ps.model;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * Row of the project change log view VW_GFM_PS_MAIN_LOG.
 */
public class PsMainLogDTO implements Serializable {

	/**
	 * A fixed serialization id. Java serialization rejects a stream whose id differs, so changing
	 * this value makes any entry written under the old value unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private long tk_id;
	private long id;
	private String prj_code;
	private String prj_name;
	private String adjust_reason;
	private long in_ps_agency_id;
	private long mof_dep_id;
	private long rcid;
	private long trans_bill_id;
	private int set_year;
	private Timestamp tk_create_date;
	private long tk_create_user;
	private String tk_create_user_name;

	public long getTk_id() {
		return tk_id;
	}

	public void setTk_id(long tk_id) {
		this.tk_id = tk_id;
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

	public String getAdjust_reason() {
		return adjust_reason;
	}

	public void setAdjust_reason(String adjust_reason) {
		this.adjust_reason = adjust_reason;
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

	public long getRcid() {
		return rcid;
	}

	public void setRcid(long rcid) {
		this.rcid = rcid;
	}

	public long getTrans_bill_id() {
		return trans_bill_id;
	}

	public void setTrans_bill_id(long trans_bill_id) {
		this.trans_bill_id = trans_bill_id;
	}

	public int getSet_year() {
		return set_year;
	}

	public void setSet_year(int set_year) {
		this.set_year = set_year;
	}

	/**
	 * Returns the stored Timestamp itself, not a copy. Timestamp is mutable, so a caller that
	 * calls setTime on it changes this entry's tk_create_date as well.
	 */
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
}
