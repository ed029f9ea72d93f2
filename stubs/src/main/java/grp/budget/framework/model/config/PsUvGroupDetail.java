package grp.budget.framework.model.config;

import java.io.Serializable;

/**
 * Stand-in: the platform's cross-group detail setting, a row of GFM_PS_UV_GROUP_DETAIL (one
 * element value of a cross group and the amount column it fills).
 */
public class PsUvGroupDetail implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id;
	private long group_id;
	private String column_name;
	private String element_code;
	private long element_value_id;
	private String element_value_name;
	private long parent_value_id;
	private long element_level;
	private int is_leaf;
	private String property_field;
	private String amount_field;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getGroup_id() {
		return group_id;
	}

	public void setGroup_id(long group_id) {
		this.group_id = group_id;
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

	public long getElement_value_id() {
		return element_value_id;
	}

	public void setElement_value_id(long element_value_id) {
		this.element_value_id = element_value_id;
	}

	public String getElement_value_name() {
		return element_value_name;
	}

	public void setElement_value_name(String element_value_name) {
		this.element_value_name = element_value_name;
	}

	public long getParent_value_id() {
		return parent_value_id;
	}

	public void setParent_value_id(long parent_value_id) {
		this.parent_value_id = parent_value_id;
	}

	public long getElement_level() {
		return element_level;
	}

	public void setElement_level(long element_level) {
		this.element_level = element_level;
	}

	public int getIs_leaf() {
		return is_leaf;
	}

	public void setIs_leaf(int is_leaf) {
		this.is_leaf = is_leaf;
	}

	public String getProperty_field() {
		return property_field;
	}

	public void setProperty_field(String property_field) {
		this.property_field = property_field;
	}

	public String getAmount_field() {
		return amount_field;
	}

	public void setAmount_field(String amount_field) {
		this.amount_field = amount_field;
	}
}
