package grp.budget.report.model;

import grp.budget.report.dao.RpDAO;
import grp.pt.util.BeanFactoryUtil;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.AbstractSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * Stand-in for a report check rule (a row of RP_RULE). getValue runs the rule's SQL with the
 * row's values as named parameters (":prj_code", any case) and returns the result rows with
 * lower-case keys; the column named by the rule key is turned into a Boolean (numbers: non-zero,
 * strings: "1"/"true"), so an Oracle-style "case when ... then 1 else 0 end" works.
 */
public class RpRule implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id;
	private String rule_key;
	private String rule_sql;
	private String rule_message;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getRule_key() {
		return rule_key;
	}

	public void setRule_key(String rule_key) {
		this.rule_key = rule_key;
	}

	public String getRule_sql() {
		return rule_sql;
	}

	public void setRule_sql(String rule_sql) {
		this.rule_sql = rule_sql;
	}

	public String getRule_message() {
		return rule_message;
	}

	public void setRule_message(String rule_message) {
		this.rule_message = rule_message;
	}

	/** The result column that holds the verdict (lower case, as the result keys). */
	public String getKey() {
		return rule_key == null ? null : rule_key.trim().toLowerCase();
	}

	public List<Map> getValue(final Map data) {
		JdbcTemplate jdbcTemplate = (JdbcTemplate) BeanFactoryUtil.getBean("jdbcTemplate");
		final Map<String, Object> params = new java.util.HashMap<String, Object>();
		if (data != null) {
			for (Object k : data.keySet()) {
				if (k != null) {
					params.put(k.toString().toLowerCase(), data.get(k));
				}
			}
		}
		AbstractSqlParameterSource source = new AbstractSqlParameterSource() {
			public boolean hasValue(String paramName) {
				return true;
			}

			public Object getValue(String paramName) {
				return params.get(paramName.toLowerCase());
			}
		};
		List<Map> rows = new NamedParameterJdbcTemplate(jdbcTemplate).query(rule_sql, source, RpDAO.MAP_MAPPER);
		String key = getKey();
		for (Map row : rows) {
			if (key != null && row.containsKey(key)) {
				row.put(key, toBoolean(row.get(key)));
			}
		}
		return rows;
	}

	private static Boolean toBoolean(Object value) {
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		if (value instanceof Number) {
			return Boolean.valueOf(((Number) value).doubleValue() != 0);
		}
		String s = value == null ? "" : value.toString().trim();
		return Boolean.valueOf("1".equals(s) || "true".equalsIgnoreCase(s));
	}
}
