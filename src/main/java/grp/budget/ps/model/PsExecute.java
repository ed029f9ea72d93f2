/*
 * Adds top_org_id and last_ver to what PrjModel supplies and holds a List of PsExecuteDetail by
 * reference. The setter stores the caller's list rather than a copy, and the field starts null
 * rather than empty, so code reading getMents must check for null.
 */
package grp.budget.ps.model;

import java.io.Serializable;
import java.util.List;

/**
 * Monthly execution row (GFM_PS_EXECUTE). ments holds its detail rows and is not a column.
 */
public class PsExecute extends PrjModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private long top_org_id;
	private long last_ver;
	private List<PsExecuteDetail> ments;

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

	public List<PsExecuteDetail> getMents() {
		return ments;
	}

	public void setMents(List<PsExecuteDetail> ments) {
		this.ments = ments;
	}
}
