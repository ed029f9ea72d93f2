package grp.pt.database.sql;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in: " [alias.]field in (v1, v2, ...)" (with a leading space, so that it can follow a keyword). Values: a collection, an array (also primitive) or
 * a single value. No values gives "field in (null)", which matches nothing.
 */
public class In implements WhereExpression {
	private static final long serialVersionUID = 1L;
	private String column;
	private ArrayList<Object> values = new ArrayList<Object>();

	public In(Field field, long[] values) {
		this(null, field.name, values);
	}

	public In(String alias, String field, Object values) {
		this.column = alias == null || alias.trim().length() == 0 ? field : alias.trim() + "." + field;
		if (values instanceof Collection) {
			this.values.addAll((Collection<?>) values);
		} else if (values != null && values.getClass().isArray()) {
			for (int i = 0; i < Array.getLength(values); i++) {
				this.values.add(Array.get(values, i));
			}
		} else if (values != null) {
			this.values.add(values);
		}
	}

	public String toSql(List<Object> params) {
		if (values.isEmpty()) {
			return " " + column + " in (null)";
		}
		StringBuilder sb = new StringBuilder(" ").append(column).append(" in (");
		for (int i = 0; i < values.size(); i++) {
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(SqlGenerator.value(values.get(i), params));
		}
		return sb.append(')').toString();
	}
}
