/*
 * Link row binding a tag to a project: tag_id holds an AssortTags id and prj_code a project code.
 */
package grp.budget.ps.model;

import java.io.Serializable;

/**
 * Link of a tag (AssortTags) to a project.
 */
public class AssortTagsPrj implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	/**
	 * Primitive long, so an unset tag reads as 0, never null.
	 */
	private long tag_id;
	private String prj_code;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getTag_id() {
		return tag_id;
	}

	public void setTag_id(long tag_id) {
		this.tag_id = tag_id;
	}

	public String getPrj_code() {
		return prj_code;
	}

	public void setPrj_code(String prj_code) {
		this.prj_code = prj_code;
	}
}
