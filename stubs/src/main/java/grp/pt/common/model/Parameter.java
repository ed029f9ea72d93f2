package grp.pt.common.model;

import java.io.Serializable;

/** Stand-in for the platform's system parameter; the module reads only its default value. */
public class Parameter implements Serializable {
	private static final long serialVersionUID = 1L;

	private String default_value;

	public String getDefault_value() {
		return default_value;
	}

	public void setDefault_value(String default_value) {
		this.default_value = default_value;
	}
}
