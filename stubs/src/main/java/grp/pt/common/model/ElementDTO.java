/*
 * Holds one element-table row as a serializable bean whose snake_case getter/setter pairs match
 * column names, letting RowSupport map rows onto it by name; unset numeric properties stay 0.
 */
package grp.pt.common.model;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * Stand-in for the platform's element (master-data) value: one row of an element table
 * (GAP_ELE_*, GFM_ELE_* and the like); the properties are the common element columns.
 */
public class ElementDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id;
	private long id1;
	private String code;
	private String name;
	private long parent_id;
	private int level_num;
	private int is_leaf;
	private Timestamp start_date;
	private Timestamp end_date;
	private long create_user;
	private long org_id;
	private long last_ver;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getId1() {
		return id1;
	}

	public void setId1(long id1) {
		this.id1 = id1;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getParent_id() {
		return parent_id;
	}

	public void setParent_id(long parent_id) {
		this.parent_id = parent_id;
	}

	public int getLevel_num() {
		return level_num;
	}

	public void setLevel_num(int level_num) {
		this.level_num = level_num;
	}

	public int getIs_leaf() {
		return is_leaf;
	}

	public void setIs_leaf(int is_leaf) {
		this.is_leaf = is_leaf;
	}

	public Timestamp getStart_date() {
		return start_date;
	}

	public void setStart_date(Timestamp start_date) {
		this.start_date = start_date;
	}

	public Timestamp getEnd_date() {
		return end_date;
	}

	public void setEnd_date(Timestamp end_date) {
		this.end_date = end_date;
	}

	public long getCreate_user() {
		return create_user;
	}

	public void setCreate_user(long create_user) {
		this.create_user = create_user;
	}

	public long getOrg_id() {
		return org_id;
	}

	public void setOrg_id(long org_id) {
		this.org_id = org_id;
	}

	public long getLast_ver() {
		return last_ver;
	}

	public void setLast_ver(long last_ver) {
		this.last_ver = last_ver;
	}
}
