package grp.pt.database.sql;

import java.util.List;

/**
 * Stand-in: "field = value" (null: "field is null"); also an assignment inside a Set. As the
 * module's callers expect, a String value is SQL text put in as written (callers quote string
 * literals themselves, e.g. "'P001'"; empty text is null); other values are numbers/dates rendered safely.
 */
public class Eq implements WhereExpression {
	private static final long serialVersionUID = 1L;
	String field;
	Object value;

	public Eq(String field, Object value) {
		this.field = field;
		this.value = value;
	}

	public String toSql(List<Object> params) {
		if (value == null) {
			return field + " is null";
		}
		return field + " = " + valueSql(params);
	}

	String valueSql(List<Object> params) {
		if (value instanceof CharSequence) {
			// empty SQL text is Oracle's empty string, which is null
			return value.toString().length() == 0 ? "null" : value.toString();
		}
		return SqlGenerator.value(value, params);
	}
}
