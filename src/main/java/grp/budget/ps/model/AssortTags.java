/*
 * Tag-tree element value: extends ElementDTO with a year and the columns recording who created and
 * last changed it. Serializable, so it can cross the Hessian remoting that PsServer sets up, and
 * every field has a plain getter and setter.
 */
package grp.budget.ps.model;

import grp.pt.common.model.ElementDTO;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * Element value of the tag tree PS_ASSORTTAGS.
 */
public class AssortTags extends ElementDTO implements Serializable {

	/**
	 * Fixed so serialized copies stay compatible while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * An unset year reads as 0, not null, because the field is a primitive int.
	 */
	private int year;
	private Timestamp create_date;
	/**
	 * Only the creator's name is kept, while the last operator has both an id and a name.
	 */
	private String create_user_name;
	private Timestamp last_op_date;
	/**
	 * An unset operator id reads as 0, being a primitive long.
	 */
	private long last_op_user;
	private String last_op_user_name;

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public Timestamp getCreate_date() {
		return create_date;
	}

	public void setCreate_date(Timestamp create_date) {
		this.create_date = create_date;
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
}
