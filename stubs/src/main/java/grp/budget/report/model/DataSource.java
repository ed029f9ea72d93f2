package grp.budget.report.model;

import java.io.Serializable;

/** Stand-in for a report data source: a row of RP_DATASOURCE (the table a report reads and saves). */
public class DataSource implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id;
	private String ds_table;
	private String ds_save_table;
	private int is_table;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getDs_table() {
		return ds_table;
	}

	public void setDs_table(String ds_table) {
		this.ds_table = ds_table;
	}

	public String getDs_save_table() {
		return ds_save_table;
	}

	public void setDs_save_table(String ds_save_table) {
		this.ds_save_table = ds_save_table;
	}

	public int getIs_table() {
		return is_table;
	}

	public void setIs_table(int is_table) {
		this.is_table = is_table;
	}
}
