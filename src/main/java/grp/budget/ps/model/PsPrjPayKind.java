/*
 * Holds a project payment-kind row: the organization and version columns it adds to the fields
 * inherited from PrjModel, each kept through a plain getter and setter pair.
 */
package grp.budget.ps.model;

import java.io.Serializable;

/**
 * Payment kind row of a project (GFM_PS_PRJ_PAY_KIND).
 */
public class PsPrjPayKind extends PrjModel implements Serializable {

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
