package grp.pt.database.sql;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Stand-in: a where clause. add/and join conditions with "and" (a nested Where is put in
 * brackets); addLogic appends native SQL that carries its own connector (" and x = 1").
 */
public class Where implements WhereExpression {
	private static final long serialVersionUID = 1L;
	private static final Pattern LEADING_CONNECTOR = Pattern.compile("^\\s*(and|or)\\b\\s*", Pattern.CASE_INSENSITIVE);

	private List<Item> items = new ArrayList<Item>();

	public void add(WhereExpression expression) {
		items.add(new Item(expression, false));
	}

	public void and(WhereExpression expression) {
		items.add(new Item(expression, false));
	}

	public void addLogic(NativeSQL sql) {
		items.add(new Item(sql, true));
	}

	public String toSql(List<Object> params) {
		StringBuilder sb = new StringBuilder();
		for (Item item : items) {
			if (item.expression == null) {
				continue;
			}
			String s = item.expression.toSql(params);
			if (s == null || s.trim().length() == 0) {
				continue;
			}
			s = s.trim();
			if (item.expression instanceof Where) {
				s = "(" + s + ")";
			}
			if (item.logic) {
				if (sb.length() == 0) {
					s = LEADING_CONNECTOR.matcher(s).replaceFirst("");
				}
			} else if (sb.length() > 0) {
				s = "and " + s;
			}
			if (sb.length() > 0) {
				sb.append(' ');
			}
			sb.append(s);
		}
		return sb.toString();
	}

	private static class Item implements Serializable {
		private static final long serialVersionUID = 1L;
		private WhereExpression expression;
		private boolean logic;

		Item(WhereExpression expression, boolean logic) {
			this.expression = expression;
			this.logic = logic;
		}
	}
}
