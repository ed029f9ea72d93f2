package grp.budget.report.model;

import java.io.Serializable;

/** Stand-in for a report cell (column) definition: a row of RP_CELL. */
public class RpCell implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id;
	private long report_id;
	private String col_no;
	private String field_name;
	private int field_type;
	private String data_source;
	private int is_show;
	private String parent_sr;
	private String ref_col;
	private int save_type;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getReport_id() {
		return report_id;
	}

	public void setReport_id(long report_id) {
		this.report_id = report_id;
	}

	public String getCol_no() {
		return col_no;
	}

	public void setCol_no(String col_no) {
		this.col_no = col_no;
	}

	public String getField_name() {
		return field_name;
	}

	public void setField_name(String field_name) {
		this.field_name = field_name;
	}

	public int getField_type() {
		return field_type;
	}

	public void setField_type(int field_type) {
		this.field_type = field_type;
	}

	public String getData_source() {
		return data_source;
	}

	public void setData_source(String data_source) {
		this.data_source = data_source;
	}

	public int getIs_show() {
		return is_show;
	}

	public void setIs_show(int is_show) {
		this.is_show = is_show;
	}

	public String getParent_sr() {
		return parent_sr;
	}

	public void setParent_sr(String parent_sr) {
		this.parent_sr = parent_sr;
	}

	public String getRef_col() {
		return ref_col;
	}

	public void setRef_col(String ref_col) {
		this.ref_col = ref_col;
	}

	public int getSave_type() {
		return save_type;
	}

	public void setSave_type(int save_type) {
		this.save_type = save_type;
	}
}
