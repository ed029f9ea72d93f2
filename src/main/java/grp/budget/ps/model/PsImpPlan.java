package grp.budget.ps.model;

import java.io.Serializable;

/**
 * Implementation plan row of a project (GFM_PS_IMP_PLAN). A backup copies it as it is into
 * GFM_PS_IMP_PLAN_TASK, so it also carries the snapshot fields of that table.
 */
public class PsImpPlan extends PrjModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private long top_org_id;
	private long last_ver;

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
}
