package grp.budget.framework.model.config;

import java.io.Serializable;

/** Stand-in: the platform's view column setting, a row of GFM_PS_UV_COLUMN. */
public class PsUvColumn implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id;
	private long view_id;
	private String column_name;
	private String property_name;
	private String column_user_name;
	private int column_type;
	private String data_source;
	private int is_using;
	private int is_input;
	private int is_visible;
	private int is_get_change;
	private int order_num;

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

	public String getProperty_name() {
		return property_name;
	}

	public void setProperty_name(String property_name) {
		this.property_name = property_name;
	}

	public String getColumn_user_name() {
		return column_user_name;
	}

	public void setColumn_user_name(String column_user_name) {
		this.column_user_name = column_user_name;
	}

	public int getColumn_type() {
		return column_type;
	}

	public void setColumn_type(int column_type) {
		this.column_type = column_type;
	}

	public String getData_source() {
		return data_source;
	}

	public void setData_source(String data_source) {
		this.data_source = data_source;
	}

	public int getIs_using() {
		return is_using;
	}

	public void setIs_using(int is_using) {
		this.is_using = is_using;
	}

	public int getIs_input() {
		return is_input;
	}

	public void setIs_input(int is_input) {
		this.is_input = is_input;
	}

	public int getIs_visible() {
		return is_visible;
	}

	public void setIs_visible(int is_visible) {
		this.is_visible = is_visible;
	}

	public int getIs_get_change() {
		return is_get_change;
	}

	public void setIs_get_change(int is_get_change) {
		this.is_get_change = is_get_change;
	}

	public int getOrder_num() {
		return order_num;
	}

	public void setOrder_num(int order_num) {
		this.order_num = order_num;
	}
}
