package grp.pt.database.sql;

import grp.pt.bill.ConditionObj;
import grp.pt.bill.ConditionPartObj;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.List;

/**
 * Stand-in: renders the platform's SQL builders as text for callers that append it to their own
 * SQL: Where gives " where ..." (empty Where: ""), OrderBy " order by ...", Set " set ...",
 * ConditionObj / ConditionPartObj " and ..." per part, other conditions their bare text
 * (In: "col in (...)"). Values are rendered as literals (numbers as-is, strings quoted).
 */
public class SqlGenerator {

	public static String generateSql(Object obj) {
		if (obj == null) {
			return "";
		}
		if (obj instanceof Where) {
			String s = ((Where) obj).toSql(null);
			return s.length() == 0 ? "" : " where " + s;
		}
		if (obj instanceof WhereExpression) {
			return ((WhereExpression) obj).toSql(null);
		}
		if (obj instanceof OrderBy) {
			return ((OrderBy) obj).toSql();
		}
		if (obj instanceof Set) {
			return ((Set) obj).toSql(null);
		}
		if (obj instanceof ConditionObj) {
			return ((ConditionObj) obj).toSql(null);
		}
		if (obj instanceof ConditionPartObj) {
			return ((ConditionPartObj) obj).toSql(null);
		}
		throw new IllegalArgumentException("cannot generate SQL from " + obj.getClass().getName());
	}

	/** A value in SQL: "?" (value added to params) or, when params is null, a safe literal. */
	public static String value(Object v, List<Object> params) {
		if (v instanceof java.util.Date && !(v instanceof Timestamp)) {
			v = new Timestamp(((java.util.Date) v).getTime());
		} else if (v instanceof Character) {
			v = v.toString();
		}
		if (params != null) {
			params.add(v);
			return "?";
		}
		if (v == null) {
			return "null";
		}
		if (v instanceof BigDecimal) {
			return ((BigDecimal) v).toPlainString();
		}
		if (v instanceof Double || v instanceof Float) {
			return BigDecimal.valueOf(((Number) v).doubleValue()).toPlainString();
		}
		if (v instanceof Number) {
			return v.toString();
		}
		if (v instanceof Boolean) {
			return ((Boolean) v).booleanValue() ? "1" : "0";
		}
		if (v instanceof Timestamp) {
			return "TIMESTAMP '" + v + "'";
		}
		return "'" + v.toString().replace("'", "''") + "'";
	}
}
