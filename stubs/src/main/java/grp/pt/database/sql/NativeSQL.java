package grp.pt.database.sql;

import java.util.List;

/** Stand-in: SQL text used as written (a condition, or with Where.addLogic a " and ..." tail). */
public class NativeSQL implements WhereExpression {
	private static final long serialVersionUID = 1L;
	private String sql;

	public NativeSQL(String sql) {
		this.sql = sql;
	}

	public String toSql(List<Object> params) {
		return sql == null ? "" : sql;
	}
}
