package grp.pt.common.impl;

import grp.budget.framework.util.CommonUtil;
import grp.budget.framework.util.TableMeta;
import grp.pt.database.RowSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Stand-in helper of the platform engines (master data, workflow, balance ledger): moves rows
 * between tables and beans whose snake_case properties equal the column names, reads a table's
 * columns and a class's table as the framework stand-ins read them. Mapping, property access and
 * conversion are the data layer's (RowSupport); the engines' own rules are that a null column
 * leaves a bean's initial value and that a row is written as it is, nulls included.
 */
public class EngineRows {
	private final JdbcTemplate jdbcTemplate;

	public EngineRows(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	public JdbcTemplate getJdbcTemplate() {
		return jdbcTemplate;
	}

	/** Lower-case column names of a table or view; empty when it does not exist. */
	public Set<String> columns(String table) {
		return new LinkedHashSet<String>(TableMeta.columns(jdbcTemplate, table));
	}

	public boolean exists(String table) {
		return table != null && !columns(table).isEmpty();
	}

	/** A bean of the class filled from the row by the data layer's mapping; a null column leaves the property's initial value. */
	public <T> T toBean(Map<String, Object> row, Class<T> cls) {
		Map<String, Object> set = new LinkedHashMap<String, Object>(row);
		set.values().removeAll(Collections.singleton(null));
		return RowSupport.toBean(set, cls);
	}

	public <T> List<T> toBeans(List<Map<String, Object>> rows, Class<T> cls) {
		List<T> list = new ArrayList<T>();
		for (Map<String, Object> row : rows) {
			list.add(toBean(row, cls));
		}
		return list;
	}

	/** Readable properties of the bean that are columns of the table, by column name. */
	public Map<String, Object> toRow(Object bean, String table) {
		return RowSupport.columnValues(bean, TableMeta.columns(jdbcTemplate, table));
	}

	/** Inserts the row as it is (null values too). */
	public void insert(String table, Map<String, Object> row) {
		RowSupport.insertRow(jdbcTemplate, table, row);
	}

	/** Updates the row whose key column equals the row's key value; returns the rows changed. */
	public int update(String table, Map<String, Object> row, String keyColumn) {
		return RowSupport.update(jdbcTemplate, table, row, keyColumn, row.get(keyColumn));
	}

	public long nextval(String sequence) {
		return jdbcTemplate.queryForObject("select " + sequence + ".nextval from dual", Long.class).longValue();
	}

	/** The table of a class from table-mapping.properties, looking at superclasses too; null if none. */
	public static String tableOfClass(Class<?> cls) {
		String table = CommonUtil.getTableAlias(cls);
		return table.length() == 0 ? null : table;
	}

	/** A value of a bean property or map entry (any case); null when absent. */
	public static Object valueOf(Object obj, String name) {
		Object v = RowSupport.readIfPresent(obj, name);
		return v == RowSupport.MISSING ? null : v;
	}

	/** Sets a bean property (if writable) or a map entry. */
	public static void setValue(Object obj, String name, Object value) {
		if (obj instanceof Map || RowSupport.writable(obj, name) != null) {
			RowSupport.write(obj, name, value);
		}
	}

	public static long longOf(Object v) {
		return ((Long) RowSupport.convert(v, long.class)).longValue();
	}
}
