package grp.pt.common.model;

import java.io.Serializable;

/**
 * Stand-in for the platform's element definition (a row of GAP_ELEMENT): its codes, name, the
 * table that holds its values (ele_source) and the class of those values (dto_class).
 */
public class Element implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id;
	private String code;
	private String ele_code;
	private String ele_name;
	private String ele_source;
	private String dto_class;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getEle_code() {
		return ele_code;
	}

	public void setEle_code(String ele_code) {
		this.ele_code = ele_code;
	}

	public String getEle_name() {
		return ele_name;
	}

	public void setEle_name(String ele_name) {
		this.ele_name = ele_name;
	}

	public String getEle_source() {
		return ele_source;
	}

	public void setEle_source(String ele_source) {
		this.ele_source = ele_source;
	}

	public String getDto_class() {
		return dto_class;
	}

	public void setDto_class(String dto_class) {
		this.dto_class = dto_class;
	}
}
