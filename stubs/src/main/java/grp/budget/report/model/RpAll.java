package grp.budget.report.model;

import java.io.Serializable;
import java.util.List;

/** Stand-in for a whole report definition; the module reads only its cells. */
public class RpAll implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<RpCell> rpCellList;

	public RpAll(List<RpCell> rpCellList) {
		this.rpCellList = rpCellList;
	}

	public List<RpCell> getRpCellList() {
		return rpCellList;
	}
}
