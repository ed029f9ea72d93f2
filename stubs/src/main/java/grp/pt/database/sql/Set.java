package grp.pt.database.sql;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in: the assignments of an update; renders " set a = 1, b = 'x'" (nothing when empty).
 * Values as in Eq: a String is SQL text as written (callers quote literals), others rendered safely.
 */
public class Set implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<Eq> items = new ArrayList<Eq>();

	public void add(Eq eq) {
		items.add(eq);
	}

	public void add(String field, Object value) {
		items.add(new Eq(field, value));
	}

	public String toSql(List<Object> params) {
		StringBuilder sb = new StringBuilder();
		for (Eq eq : items) {
			sb.append(sb.length() == 0 ? " set " : ", ").append(eq.field).append(" = ")
					.append(eq.value == null ? "null" : eq.valueSql(params));
		}
		return sb.toString();
	}
}
