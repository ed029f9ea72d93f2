package grp.pt.common.model;

/** Stand-in for the platform's agency element value (a row of GAP_ELE_AGENCY). */
public class Agency extends ElementDTO {
	private static final long serialVersionUID = 1L;

	private long mof_dep_id;

	public long getMof_dep_id() {
		return mof_dep_id;
	}

	public void setMof_dep_id(long mof_dep_id) {
		this.mof_dep_id = mof_dep_id;
	}
}
