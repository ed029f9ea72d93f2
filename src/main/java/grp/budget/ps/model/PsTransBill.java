/*
 * Carries one workflow bill of a project: its identifying, agency, audit and audit-trail columns,
 * plus the list of its fund rows. A bill can be built empty and filled through setters. It can
 * also be built from a business object implementing IPsTransBillable, in which case initData
 * copies the stored bill id and, when that object is a PsMain, its project columns. Every field
 * has a getter and setter pair that stores and returns the value as given, so pfsList is held by
 * reference.
 */
package grp.budget.ps.model;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.List;

/**
 * Workflow bill of a project (GFM_PS_TRANS_BILL). pfsList carries the fund rows of the bill and is
 * not a column.
 */
public class PsTransBill implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String code;
	private long bill_id;
	private long bill_type_id;
	private String prj_code;
	private int prj_sta_id;
	private long agency_id;
	private long in_ps_agency_id;
	private long mof_dep_id;
	private int set_year;
	private long rcid;
	private String remark;
	private long job_id;
	private int data_type;
	private int audit_status;
	private int check_flag;
	private int is_end;
	private String ui_code;
	private Timestamp create_date;
	private long create_user;
	private String create_user_name;
	private Timestamp last_op_date;
	private long last_op_user;
	private String last_op_user_name;
	private long last_ver;
	private long top_org_id;
	private long task_id;
	/**
	 * Neither constructor sets this, so it stays null until setPfsList is called.
	 */
	private List<PsPfs> pfsList;

	public PsTransBill() {
	}

	/**
	 * Delegates to initData with bill type 0, so only a bill id stored under type 0 is picked up.
	 * A null argument leaves every field at its default.
	 */
	public PsTransBill(IPsTransBillable transData) {
		initData(transData, 0);
	}

	/**
	 * Fills the bill from its business object: the bill id already held there for this bill type,
	 * and, for a PsMain, the project columns the bill carries.
	 */
	public void initData(IPsTransBillable transData, int billType) {
		// A null business object leaves the bill untouched rather than failing.
		if (transData == null) {
			return;
		}
		// A stored id of 0 counts as no bill yet, so id keeps its current value: a fresh bill
		// stays at 0, and a bill whose id was set earlier keeps that id. The lookup runs twice,
		// once to test and once to copy.
		if (transData.getTransBillId(billType) != 0) {
			this.id = transData.getTransBillId(billType);
		}
		// Only a PsMain supplies project columns; any other IPsTransBillable contributes just the
		// id. bill_id takes the project's own id, which links the bill back to the project row.
		if (transData instanceof PsMain) {
			PsMain main = (PsMain) transData;
			this.bill_id = main.getId();
			this.prj_code = main.getPrj_code();
			this.prj_sta_id = main.getPrj_sta_id();
			this.agency_id = main.getAgency_id();
			this.in_ps_agency_id = main.getIn_ps_agency_id();
			this.mof_dep_id = main.getMof_dep_id();
			// The bill type copied here comes from the project and does not depend on the billType
			// argument, which only selects which stored id to read.
			this.bill_type_id = main.getBill_type_id();
			this.set_year = main.getSet_year();
			this.rcid = main.getRcid();
			this.top_org_id = main.getTop_org_id();
			this.remark = main.getRemark();
		}
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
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

	public String getPrj_code() {
		return prj_code;
	}

	public void setPrj_code(String prj_code) {
		this.prj_code = prj_code;
	}

	public int getPrj_sta_id() {
		return prj_sta_id;
	}

	public void setPrj_sta_id(int prj_sta_id) {
		this.prj_sta_id = prj_sta_id;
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

	public int getSet_year() {
		return set_year;
	}

	public void setSet_year(int set_year) {
		this.set_year = set_year;
	}

	public long getRcid() {
		return rcid;
	}

	public void setRcid(long rcid) {
		this.rcid = rcid;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public long getJob_id() {
		return job_id;
	}

	public void setJob_id(long job_id) {
		this.job_id = job_id;
	}

	public int getData_type() {
		return data_type;
	}

	public void setData_type(int data_type) {
		this.data_type = data_type;
	}

	public int getAudit_status() {
		return audit_status;
	}

	public void setAudit_status(int audit_status) {
		this.audit_status = audit_status;
	}

	public int getCheck_flag() {
		return check_flag;
	}

	public void setCheck_flag(int check_flag) {
		this.check_flag = check_flag;
	}

	public int getIs_end() {
		return is_end;
	}

	public void setIs_end(int is_end) {
		this.is_end = is_end;
	}

	public String getUi_code() {
		return ui_code;
	}

	public void setUi_code(String ui_code) {
		this.ui_code = ui_code;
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

	public void setLast_ver(long last_ver) {
		this.last_ver = last_ver;
	}

	public long getTop_org_id() {
		return top_org_id;
	}

	public void setTop_org_id(long top_org_id) {
		this.top_org_id = top_org_id;
	}

	public long getTask_id() {
		return task_id;
	}

	public void setTask_id(long task_id) {
		this.task_id = task_id;
	}

	/**
	 * Returns the held list itself, so changes a caller makes to it show in the bill.
	 */
	public List<PsPfs> getPfsList() {
		return pfsList;
	}

	public void setPfsList(List<PsPfs> pfsList) {
		this.pfsList = pfsList;
	}
}
