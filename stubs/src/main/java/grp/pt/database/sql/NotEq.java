package grp.pt.database.sql;

import java.util.List;

/** Stand-in: "field <> value". */
public class NotEq implements WhereExpression {
	private static final long serialVersionUID = 1L;
	private String field;
	private int value;

	public NotEq(String field, int value) {
		this.field = field;
		this.value = value;
	}

	public String toSql(List<Object> params) {
		return field + " <> " + SqlGenerator.value(Integer.valueOf(value), params);
	}
}
