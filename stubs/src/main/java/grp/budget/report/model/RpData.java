package grp.budget.report.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** Stand-in for the report runtime's data packet: a report id with its added and modified rows. */
public class RpData implements Serializable {
	private static final long serialVersionUID = 1L;

	private long report_id;
	private List<Map> addData;
	private List<Map> modifyData;

	public long getReport_id() {
		return report_id;
	}

	public void setReport_id(long report_id) {
		this.report_id = report_id;
	}

	public List<Map> getAddData() {
		return addData;
	}

	public void setAddData(List addData) {
		this.addData = addData;
	}

	public List<Map> getModifyData() {
		return modifyData;
	}

	public void setModifyData(List<Map> modifyData) {
		this.modifyData = modifyData;
	}
}
