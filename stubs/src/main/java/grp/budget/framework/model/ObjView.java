package grp.budget.framework.model;

import java.io.Serializable;

/** Stand-in for the platform's object-count view row: how many objects a view counted. */
public class ObjView implements Serializable {
	private static final long serialVersionUID = 1L;

	private int obj_view_count;

	public int getObj_view_count() {
		return obj_view_count;
	}

	public void setObj_view_count(int obj_view_count) {
		this.obj_view_count = obj_view_count;
	}
}
