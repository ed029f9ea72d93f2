/*
 * Carries one stock project row: the columns inherited from PsPfsBase plus the tk_ fields,
 * main_tk_id, is_backup and menu_id. Each field has a getter and setter that store the value as
 * given. No method validates or derives anything, so any rule on these values is left to the
 * callers.
 */
package grp.budget.ps.model;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * Stock project row (GFM_PS_PRJSTOCK).
 */
public class PrjStock extends PsPfsBase implements Serializable {

	private static final long serialVersionUID = 1L;

	private long tk_id;
	private long main_tk_id;
	private int is_backup;
	private long menu_id;
	/**
	 * The setter keeps the caller's Timestamp object rather than a copy, so changing that object
	 * later also changes this row.
	 */
	private Timestamp tk_create_date;
	private long tk_create_user;
	private String tk_create_user_name;

	public long getTk_id() {
		return tk_id;
	}

	public void setTk_id(long tk_id) {
		this.tk_id = tk_id;
	}

	public long getMain_tk_id() {
		return main_tk_id;
	}

	public void setMain_tk_id(long main_tk_id) {
		this.main_tk_id = main_tk_id;
	}

	public int getIs_backup() {
		return is_backup;
	}

	public void setIs_backup(int is_backup) {
		this.is_backup = is_backup;
	}

	public long getMenu_id() {
		return menu_id;
	}

	public void setMenu_id(long menu_id) {
		this.menu_id = menu_id;
	}

	public Timestamp getTk_create_date() {
		return tk_create_date;
	}

	public void setTk_create_date(Timestamp tk_create_date) {
		this.tk_create_date = tk_create_date;
	}

	public long getTk_create_user() {
		return tk_create_user;
	}

	public void setTk_create_user(long tk_create_user) {
		this.tk_create_user = tk_create_user;
	}

	public String getTk_create_user_name() {
		return tk_create_user_name;
	}

	public void setTk_create_user_name(String tk_create_user_name) {
		this.tk_create_user_name = tk_create_user_name;
	}
}
