package grp.budget.framework.model;

import java.io.Serializable;

/**
 * Stand-in: the platform's report transfer bill, a row of GFM_RP_TRANS_BILL (the bill a report's
 * data hangs on, with its workflow task).
 */
public class RpTransBill implements Serializable {
	private static final long serialVersionUID = 1L;

	private long bill_id;
	private long agency_id;
	private long job_id;
	private int year;
	private String ui_code;
	private long task_id;
	private long rcid;

	public long getBill_id() {
		return bill_id;
	}

	public void setBill_id(long bill_id) {
		this.bill_id = bill_id;
	}

	public long getAgency_id() {
		return agency_id;
	}

	public void setAgency_id(long agency_id) {
		this.agency_id = agency_id;
	}

	public long getJob_id() {
		return job_id;
	}

	public void setJob_id(long job_id) {
		this.job_id = job_id;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public String getUi_code() {
		return ui_code;
	}

	public void setUi_code(String ui_code) {
		this.ui_code = ui_code;
	}

	public long getTask_id() {
		return task_id;
	}

	public void setTask_id(long task_id) {
		this.task_id = task_id;
	}

	public long getRcid() {
		return rcid;
	}

	public void setRcid(long rcid) {
		this.rcid = rcid;
	}
}
