package grp.pt.database;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

/**
 * Stand-in for the platform's SQL support, on spring-jdbc. Statements with #name# placeholders
 * take the values from the same-named bean property or map key of each item; "?" statements take
 * an Object[]; rows come back as maps with lower-case keys or as beans of a given class.
 */
public class DaoSupport {
	private static final Pattern PLACEHOLDER = Pattern.compile("#([A-Za-z_][A-Za-z0-9_]*)#");
	protected JdbcTemplate jdbcTemplate;

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	/** Runs the #name# statement once per item (bean or map); returns the update counts. */
	public int[] excuteUpdateBatch(String sql, List list) {
		if (list == null || list.isEmpty()) {
			return new int[0];
		}
		List<String> names = new ArrayList<String>();
		String jdbcSql = parse(sql, names);
		List<Object[]> args = new ArrayList<Object[]>();
		for (Object item : list) {
			args.add(values(item, names));
		}
		return jdbcTemplate.batchUpdate(jdbcSql, args);
	}

	public void execute(String sql) {
		jdbcTemplate.execute(sql);
	}

	/** param: a Map for #name# placeholders, an Object[] for "?" placeholders, or null. */
	public void executeUpdate(String sql, Object param) {
		if (param instanceof Object[]) {
			jdbcTemplate.update(sql, (Object[]) param);
		} else if (param == null) {
			jdbcTemplate.update(sql);
		} else {
			List<String> names = new ArrayList<String>();
			String jdbcSql = parse(sql, names);
			jdbcTemplate.update(jdbcSql, values(param, names));
		}
	}

	/** Rows as instances of the class (HashMap: maps with lower-case keys). */
	public <T> List<T> query(String sql, Class<T> clazz) {
		return jdbcTemplate.query(sql, RowSupport.mapper(clazz));
	}

	/** Rows of a "?" statement as instances of the class given in clazz. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public List query(String sql, Object[] args, Object clazz) {
		Class c = clazz instanceof Class ? (Class) clazz : clazz == null ? Map.class : clazz.getClass();
		return jdbcTemplate.query(sql, RowSupport.mapper(c), args == null ? new Object[0] : args);
	}

	/** The single number the query returns; 0 for no row or null. */
	public long queryForLong(String sql) {
		List<Object> rows = jdbcTemplate.query(sql, new RowMapper<Object>() {
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
				return rs.getObject(1);
			}
		});
		if (rows.isEmpty()) {
			return 0L;
		}
		return ((Long) RowSupport.convert(rows.get(0), long.class)).longValue();
	}

	private static String parse(String sql, List<String> names) {
		Matcher m = PLACEHOLDER.matcher(sql);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			names.add(m.group(1));
			m.appendReplacement(sb, "?");
		}
		m.appendTail(sb);
		return sb.toString();
	}

	private static Object[] values(Object item, List<String> names) {
		Object[] args = new Object[names.size()];
		for (int i = 0; i < args.length; i++) {
			Object v = RowSupport.readIfPresent(item, names.get(i));
			if (v == RowSupport.MISSING && item instanceof Map) {
				v = null;
			} else if (v == RowSupport.MISSING) {
				throw new IllegalArgumentException("no value for #" + names.get(i) + "# in " + item.getClass().getName());
			}
			args[i] = v instanceof java.util.Date && !(v instanceof java.sql.Timestamp) ? new java.sql.Timestamp(((java.util.Date) v).getTime()) : v;
		}
		return args;
	}
}
