package grp.budget.report.model;

import java.io.Serializable;

/** Stand-in for a report's master configuration: a row of RP_MASTER. */
public class RpMaster implements Serializable {
	private static final long serialVersionUID = 1L;

	private long report_id;
	private long ds_id;
	private int report_kind;
	private String value_set_ids;

	public long getReport_id() {
		return report_id;
	}

	public void setReport_id(long report_id) {
		this.report_id = report_id;
	}

	public long getDs_id() {
		return ds_id;
	}

	public void setDs_id(long ds_id) {
		this.ds_id = ds_id;
	}

	public int getReport_kind() {
		return report_kind;
	}

	public void setReport_kind(int report_kind) {
		this.report_kind = report_kind;
	}

	public String getValue_set_ids() {
		return value_set_ids;
	}

	public void setValue_set_ids(String value_set_ids) {
		this.value_set_ids = value_set_ids;
	}
}
