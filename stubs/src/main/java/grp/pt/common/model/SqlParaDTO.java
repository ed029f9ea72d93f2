package grp.pt.common.model;

import java.io.Serializable;

/** Stand-in for the platform's SQL fragment holder: a condition that callers append to a where clause. */
public class SqlParaDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String sql;

	public SqlParaDTO() {
	}

	public SqlParaDTO(String sql) {
		this.sql = sql;
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}
}
