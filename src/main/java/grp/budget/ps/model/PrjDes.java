/*
 * Establishment certificate row: extends the shared PrjModel columns with its name, standard,
 * agency, manager type and level. PrjDesTask extends it unchanged to carry task copies.
 */
package grp.budget.ps.model;

import java.io.Serializable;

/**
 * Project establishment certificate row (GFM_PS_PRJDES).
 */
public class PrjDes extends PrjModel implements Serializable {

	/**
	 * Fixed so serialized copies stay compatible, and kept separate from the one in PrjModel.
	 */
	private static final long serialVersionUID = 1L;

	private long top_org_id;
	/**
	 * last_ver is a long, so an unset version reads as 0.
	 */
	private long last_ver;
	private String prj_name;
	/**
	 * The standard is held both as an id and as its code and name, so the three must be set
	 * together to agree.
	 */
	private long prj_std_id;
	private String prj_std_code;
	private String prj_std_name;
	/**
	 * Unset ids read as 0, being primitive longs.
	 */
	private long in_ps_agency_id;
	private long prj_manager_type_id;
	/**
	 * Primitive int, so an unset level reads as 0.
	 */
	private int prj_level;

	public long getTop_org_id() {
		return top_org_id;
	}

	public void setTop_org_id(long top_org_id) {
		this.top_org_id = top_org_id;
	}

	public long getLast_ver() {
		return last_ver;
	}

	public void setLast_ver(long last_ver) {
		this.last_ver = last_ver;
	}

	public String getPrj_name() {
		return prj_name;
	}

	public void setPrj_name(String prj_name) {
		this.prj_name = prj_name;
	}

	public long getPrj_std_id() {
		return prj_std_id;
	}

	public void setPrj_std_id(long prj_std_id) {
		this.prj_std_id = prj_std_id;
	}

	public String getPrj_std_code() {
		return prj_std_code;
	}

	public void setPrj_std_code(String prj_std_code) {
		this.prj_std_code = prj_std_code;
	}

	public String getPrj_std_name() {
		return prj_std_name;
	}

	public void setPrj_std_name(String prj_std_name) {
		this.prj_std_name = prj_std_name;
	}

	public long getIn_ps_agency_id() {
		return in_ps_agency_id;
	}

	public void setIn_ps_agency_id(long in_ps_agency_id) {
		this.in_ps_agency_id = in_ps_agency_id;
	}

	public long getPrj_manager_type_id() {
		return prj_manager_type_id;
	}

	public void setPrj_manager_type_id(long prj_manager_type_id) {
		this.prj_manager_type_id = prj_manager_type_id;
	}

	public int getPrj_level() {
		return prj_level;
	}

	public void setPrj_level(int prj_level) {
		this.prj_level = prj_level;
	}
}
