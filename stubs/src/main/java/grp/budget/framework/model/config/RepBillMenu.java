package grp.budget.framework.model.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in: the platform's report-bill menu, a row of GFM_REP_BILL_MENU (a workflow menu, its ui
 * code and report), with the menu's parameters.
 */
public class RepBillMenu implements Serializable {
	private static final long serialVersionUID = 1L;

	private long menu_id;
	private String ui_code;
	private long report_id;
	private List<PsUvParameter> uvParameterList = new ArrayList<PsUvParameter>();

	public long getMenu_id() {
		return menu_id;
	}

	public void setMenu_id(long menu_id) {
		this.menu_id = menu_id;
	}

	public String getUi_code() {
		return ui_code;
	}

	public void setUi_code(String ui_code) {
		this.ui_code = ui_code;
	}

	public long getReport_id() {
		return report_id;
	}

	public void setReport_id(long report_id) {
		this.report_id = report_id;
	}

	public List<PsUvParameter> getUvParameterList() {
		return uvParameterList;
	}

	public void setUvParameterList(List<PsUvParameter> uvParameterList) {
		this.uvParameterList = uvParameterList;
	}
}
