package grp.budget.framework.util;

import grp.pt.util.BeanFactoryUtil;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ConnectionCallback;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Stand-in helper of the framework stand-ins: the columns and the key column of a table or view,
 * read once per database (data source) from the JDBC metadata and kept.
 */
public class TableMeta {
	private static final Map<String, List<String>> COLUMNS = new ConcurrentHashMap<String, List<String>>();
	private static final Map<String, String> KEYS = new ConcurrentHashMap<String, String>();

	public static JdbcTemplate jdbc() {
		return (JdbcTemplate) BeanFactoryUtil.getBean("jdbcTemplate");
	}

	/** Lower-case column names in table order; empty when there is no such table or view. */
	public static List<String> columns(JdbcTemplate jdbc, String table) {
		final String name = table.trim().toUpperCase();
		String cacheKey = cacheKey(jdbc, name);
		List<String> cols = COLUMNS.get(cacheKey);
		if (cols == null) {
			cols = jdbc.execute(new ConnectionCallback<List<String>>() {
				public List<String> doInConnection(Connection con) throws SQLException, DataAccessException {
					List<String> found = new ArrayList<String>();
					ResultSet rs = con.getMetaData().getColumns(null, con.getSchema(), name, null);
					try {
						while (rs.next()) {
							found.add(rs.getString("COLUMN_NAME").toLowerCase());
						}
					} finally {
						rs.close();
					}
					return found;
				}
			});
			if (cols.isEmpty()) {
				return Collections.emptyList();
			}
			cols = Collections.unmodifiableList(cols);
			COLUMNS.put(cacheKey, cols);
		}
		return cols;
	}

	/**
	 * The table's declared primary-key column; without one, tk_id on snapshot tables (named *_TASK)
	 * that have it, else id.
	 */
	public static String keyColumn(JdbcTemplate jdbc, String table) {
		final String name = table.trim().toUpperCase();
		String cacheKey = cacheKey(jdbc, name);
		String key = KEYS.get(cacheKey);
		if (key == null) {
			key = jdbc.execute(new ConnectionCallback<String>() {
				public String doInConnection(Connection con) throws SQLException, DataAccessException {
					DatabaseMetaData md = con.getMetaData();
					ResultSet rs = md.getPrimaryKeys(null, con.getSchema(), name);
					try {
						return rs.next() ? rs.getString("COLUMN_NAME").toLowerCase() : null;
					} finally {
						rs.close();
					}
				}
			});
			if (key == null) {
				key = name.endsWith("_TASK") && columns(jdbc, table).contains("tk_id") ? "tk_id" : "id";
			}
			KEYS.put(cacheKey, key);
		}
		return key;
	}

	private static String cacheKey(JdbcTemplate jdbc, String table) {
		return System.identityHashCode(jdbc.getDataSource()) + ":" + table;
	}
}
