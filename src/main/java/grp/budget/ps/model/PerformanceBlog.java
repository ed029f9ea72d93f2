/*
 * Performance text of a project, tied to a project code and a bill id, Serializable for remote
 * transport.
 */
package grp.budget.ps.model;

import java.io.Serializable;

/**
 * Performance text of a project.
 */
public class PerformanceBlog implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String prj_code;
	/**
	 * Primitive long, so a text not tied to a bill reads as 0.
	 */
	private long bill_id;
	/**
	 * Holds the whole text in one String.
	 */
	private String content;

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
