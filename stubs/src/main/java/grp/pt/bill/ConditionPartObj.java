package grp.pt.bill;

import grp.pt.database.sql.SqlGenerator;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * Stand-in: one part of a ConditionObj: " logic [(]key relation value[)]". The value is kept as
 * text; data type 1 renders it as a number, 0 as a quoted string, -1 means the value is native
 * SQL carrying its own connector (" and x in (1,2)"). Relations in/not in/exists/is take the
 * value as SQL text ("(1,2,3)"); a null value with = or <> becomes is null / is not null.
 */
public class ConditionPartObj implements Serializable {
	private static final long serialVersionUID = 1L;
	static final int TYPE_STRING = 0;
	static final int TYPE_NUMBER = 1;
	static final int TYPE_SQL = -1;

	private String logic = "and";
	private boolean leftBracket;
	private String key;
	private String relation;
	private String value;
	private boolean rightBracket;
	private int dataType = TYPE_STRING;
	private String alias;

	public ConditionPartObj() {
	}

	/** valueIsSql: the value is native SQL; alias: table alias put before the key. */
	public ConditionPartObj(String logic, boolean leftBracket, String key, String relation, String value,
			boolean rightBracket, boolean valueIsSql, String alias) {
		this.logic = logic;
		this.leftBracket = leftBracket;
		this.key = key;
		this.relation = relation;
		this.value = value;
		this.rightBracket = rightBracket;
		this.dataType = valueIsSql ? TYPE_SQL : TYPE_STRING;
		this.alias = alias;
	}

	ConditionPartObj(String key, String relation, Object value, String alias) {
		this.key = key;
		this.relation = relation;
		this.alias = alias;
		if (value instanceof Number) {
			this.dataType = TYPE_NUMBER;
			this.value = value instanceof BigDecimal ? ((BigDecimal) value).toPlainString()
					: (value instanceof Double || value instanceof Float)
							? BigDecimal.valueOf(((Number) value).doubleValue()).toPlainString() : value.toString();
		} else if (value instanceof java.util.Date) {
			this.value = new java.sql.Timestamp(((java.util.Date) value).getTime()).toString();
		} else {
			this.value = value == null ? null : value.toString();
		}
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	/** This part as SQL, starting with its connector; values as '?' into params or literals. */
	public String toSql(List<Object> params) {
		if (dataType == TYPE_SQL) {
			return value == null || value.trim().length() == 0 ? "" : " " + value.trim();
		}
		StringBuilder sb = new StringBuilder(" ");
		sb.append(logic == null || logic.trim().length() == 0 ? "and" : logic.trim()).append(' ');
		if (leftBracket) {
			sb.append('(');
		}
		String column = alias == null || alias.trim().length() == 0 ? key : alias.trim() + "." + key;
		String rel = relation == null || relation.trim().length() == 0 ? "=" : relation.trim();
		String r = rel.toLowerCase().replaceAll("\\s+", " ");
		sb.append(column).append(' ');
		if (value == null) {
			if (r.equals("=") || r.equals("is")) {
				sb.append("is null");
			} else if (r.equals("<>") || r.equals("!=") || r.equals("is not")) {
				sb.append("is not null");
			} else {
				sb.append(rel).append(" null");
			}
		} else if (r.equals("in") || r.equals("not in") || r.equals("exists") || r.equals("not exists")
				|| r.equals("is") || r.equals("is not")) {
			sb.append(rel).append(' ').append(value);
		} else {
			Object v = value;
			if (dataType == TYPE_NUMBER) {
				try {
					v = new BigDecimal(value.trim());
				} catch (NumberFormatException e) {
					v = value;
				}
			}
			sb.append(rel).append(' ').append(SqlGenerator.value(v, params));
		}
		if (rightBracket) {
			sb.append(')');
		}
		return sb.toString();
	}
}
