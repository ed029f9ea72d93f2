/*
 * Columns shared by project detail rows and their task copies: identity, owning bill, year,
 * creator and last operator, task columns, backup flag and workflow step. Subclasses such as
 * PrjDes add their own columns and inherit these getters and setters. Every numeric field is
 * primitive, so unset values read as 0 rather than null.
 */
package grp.budget.ps.model;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * Columns shared by the project detail rows (phase budget, stock plan, review, zcfg, pfs detail,
 * establishment, audit, execution, implementation plan, pay kind) and their task copies.
 */
public class PrjModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/** job and data type of the workflow step the row belongs to (backups are found by them) */
	private long job_id;
	private int data_type;

	/**
	 * Row key; 0 until one is assigned.
	 */
	private long id;
	private String prj_code;
	/**
	 * bill_id and bill_type_id tie the row to its bill; trans_bill_id and declare_bill_id hold the
	 * ids of the two bill kinds separately.
	 */
	private long bill_id;
	private long bill_type_id;
	private long trans_bill_id;
	private long declare_bill_id;
	/**
	 * Primitive int, so an unset year reads as 0.
	 */
	private int set_year;
	/**
	 * Creation columns keep the user both as an id and as a name.
	 */
	private Timestamp create_date;
	private long create_user;
	private String create_user_name;
	/**
	 * Last-change columns mirror the creation columns with an id and a name.
	 */
	private Timestamp last_op_date;
	private long last_op_user;
	private String last_op_user_name;
	/**
	 * tk_id and main_tk_id are kept as they stand; unset, both read as 0.
	 */
	private long tk_id;
	private long main_tk_id;
	/**
	 * Held as an int rather than a boolean.
	 */
	private int is_backup;
	private long menu_id;
	/**
	 * tk_create columns mirror the creation columns, with a date, an id and a name.
	 */
	private Timestamp tk_create_date;
	private long tk_create_user;
	private String tk_create_user_name;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getPrj_code() {
		return prj_code;
	}

	public void setPrj_code(String prj_code) {
		this.prj_code = prj_code;
	}

	public long getBill_id() {
		return bill_id;
	}

	public void setBill_id(long bill_id) {
		this.bill_id = bill_id;
	}

	public long getBill_type_id() {
		return bill_type_id;
	}

	public void setBill_type_id(long bill_type_id) {
		this.bill_type_id = bill_type_id;
	}

	public long getTrans_bill_id() {
		return trans_bill_id;
	}

	public void setTrans_bill_id(long trans_bill_id) {
		this.trans_bill_id = trans_bill_id;
	}

	public long getDeclare_bill_id() {
		return declare_bill_id;
	}

	public void setDeclare_bill_id(long declare_bill_id) {
		this.declare_bill_id = declare_bill_id;
	}

	public int getSet_year() {
		return set_year;
	}

	public void setSet_year(int set_year) {
		this.set_year = set_year;
	}

	public Timestamp getCreate_date() {
		return create_date;
	}

	public void setCreate_date(Timestamp create_date) {
		this.create_date = create_date;
	}

	public long getCreate_user() {
		return create_user;
	}

	public void setCreate_user(long create_user) {
		this.create_user = create_user;
	}

	public String getCreate_user_name() {
		return create_user_name;
	}

	public void setCreate_user_name(String create_user_name) {
		this.create_user_name = create_user_name;
	}

	public Timestamp getLast_op_date() {
		return last_op_date;
	}

	public void setLast_op_date(Timestamp last_op_date) {
		this.last_op_date = last_op_date;
	}

	public long getLast_op_user() {
		return last_op_user;
	}

	public void setLast_op_user(long last_op_user) {
		this.last_op_user = last_op_user;
	}

	public String getLast_op_user_name() {
		return last_op_user_name;
	}

	public void setLast_op_user_name(String last_op_user_name) {
		this.last_op_user_name = last_op_user_name;
	}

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

	public long getJob_id() {
		return job_id;
	}

	public void setJob_id(long job_id) {
		this.job_id = job_id;
	}

	public int getData_type() {
		return data_type;
	}

	public void setData_type(int data_type) {
		this.data_type = data_type;
	}
}
