package grp.budget.framework.model.config;

import java.io.Serializable;

/**
 * Stand-in: the platform's menu parameter, a row of GFM_PS_UV_PARAMETER (name and value set for
 * one menu).
 */
public class PsUvParameter implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id;
	private long menu_id;
	private String parameter;
	private String parameter_value;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getMenu_id() {
		return menu_id;
	}

	public void setMenu_id(long menu_id) {
		this.menu_id = menu_id;
	}

	public String getParameter() {
		return parameter;
	}

	public void setParameter(String parameter) {
		this.parameter = parameter;
	}

	public String getParameter_value() {
		return parameter_value;
	}

	public void setParameter_value(String parameter_value) {
		this.parameter_value = parameter_value;
	}
}
