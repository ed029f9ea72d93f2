package grp.budget.framework.model.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in: the platform's view grouping setting, a row of GFM_PS_UV_GROUP, with its cross
 * details (group_model 0 key field, 1 cross element, 2 element rolled up by level).
 */
public class PsUvGroup implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id;
	private long view_id;
	private String column_name;
	private String element_code;
	private long group_model;
	private long group_level;
	private String amount_field;
	private int order_num;
	private List<PsUvGroupDetail> psUvGroupDetailList = new ArrayList<PsUvGroupDetail>();

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getView_id() {
		return view_id;
	}

	public void setView_id(long view_id) {
		this.view_id = view_id;
	}

	public String getColumn_name() {
		return column_name;
	}

	public void setColumn_name(String column_name) {
		this.column_name = column_name;
	}

	public String getElement_code() {
		return element_code;
	}

	public void setElement_code(String element_code) {
		this.element_code = element_code;
	}

	public long getGroup_model() {
		return group_model;
	}

	public void setGroup_model(long group_model) {
		this.group_model = group_model;
	}

	public long getGroup_level() {
		return group_level;
	}

	public void setGroup_level(long group_level) {
		this.group_level = group_level;
	}

	public String getAmount_field() {
		return amount_field;
	}

	public void setAmount_field(String amount_field) {
		this.amount_field = amount_field;
	}

	public int getOrder_num() {
		return order_num;
	}

	public void setOrder_num(int order_num) {
		this.order_num = order_num;
	}

	public List<PsUvGroupDetail> getPsUvGroupDetailList() {
		return psUvGroupDetailList;
	}

	public void setPsUvGroupDetailList(List<PsUvGroupDetail> psUvGroupDetailList) {
		this.psUvGroupDetailList = psUvGroupDetailList;
	}
}
