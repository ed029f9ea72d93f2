package grp.budget.framework.model.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in: the platform's view setting of a menu, a row of GFM_PS_UV_VIEW, with its columns and
 * groups.
 */
public class PsUvView implements Serializable {
	private static final long serialVersionUID = 1L;

	private long view_id;
	private long menu_id;
	private String control_id;
	private String control_name;
	private String view_user_name;
	private String object_code;
	private int template_type;
	private long report_id;
	private int parent_template_id;
	private int ps_level;
	private int order_num;
	private List<PsUvColumn> psUvColumnList = new ArrayList<PsUvColumn>();
	private List<PsUvGroup> psUvGroupList = new ArrayList<PsUvGroup>();

	public long getView_id() {
		return view_id;
	}

	public void setView_id(long view_id) {
		this.view_id = view_id;
	}

	public long getMenu_id() {
		return menu_id;
	}

	public void setMenu_id(long menu_id) {
		this.menu_id = menu_id;
	}

	public String getControl_id() {
		return control_id;
	}

	public void setControl_id(String control_id) {
		this.control_id = control_id;
	}

	public String getControl_name() {
		return control_name;
	}

	public void setControl_name(String control_name) {
		this.control_name = control_name;
	}

	public String getView_user_name() {
		return view_user_name;
	}

	public void setView_user_name(String view_user_name) {
		this.view_user_name = view_user_name;
	}

	public String getObject_code() {
		return object_code;
	}

	public void setObject_code(String object_code) {
		this.object_code = object_code;
	}

	public int getTemplate_type() {
		return template_type;
	}

	public void setTemplate_type(int template_type) {
		this.template_type = template_type;
	}

	public long getReport_id() {
		return report_id;
	}

	public void setReport_id(long report_id) {
		this.report_id = report_id;
	}

	public int getParent_template_id() {
		return parent_template_id;
	}

	public void setParent_template_id(int parent_template_id) {
		this.parent_template_id = parent_template_id;
	}

	public int getPs_level() {
		return ps_level;
	}

	public void setPs_level(int ps_level) {
		this.ps_level = ps_level;
	}

	public int getOrder_num() {
		return order_num;
	}

	public void setOrder_num(int order_num) {
		this.order_num = order_num;
	}

	public List<PsUvColumn> getPsUvColumnList() {
		return psUvColumnList;
	}

	public void setPsUvColumnList(List<PsUvColumn> psUvColumnList) {
		this.psUvColumnList = psUvColumnList;
	}

	public List<PsUvGroup> getPsUvGroupList() {
		return psUvGroupList;
	}

	public void setPsUvGroupList(List<PsUvGroup> psUvGroupList) {
		this.psUvGroupList = psUvGroupList;
	}
}
