package grp.pt.common.impl;

import grp.budget.framework.util.CommonUtil;
import grp.budget.framework.util.TableMeta;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Stand-in helper of the platform engines (master data, workflow, balance ledger): moves rows
 * between tables and beans whose snake_case properties equal the column names, reads a table's
 * columns and a class's table as the framework stand-ins read them.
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

	/** A bean of the class filled from the row: each column sets the property of the same name. */
	public <T> T toBean(Map<String, Object> row, Class<T> cls) {
		T bean;
		try {
			bean = cls.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException("cannot create " + cls.getName(), e);
		}
		fill(bean, row);
		return bean;
	}

	public void fill(Object bean, Map<String, Object> row) {
		BeanWrapper bw = new BeanWrapperImpl(bean);
		for (Map.Entry<String, Object> e : row.entrySet()) {
			String prop = e.getKey().toLowerCase(Locale.ROOT);
			if (e.getValue() == null || !bw.isWritableProperty(prop)) {
				continue;
			}
			bw.setPropertyValue(prop, e.getValue());
		}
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
		BeanWrapper bw = new BeanWrapperImpl(bean);
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (String col : columns(table)) {
			if (bw.isReadableProperty(col)) {
				row.put(col, bw.getPropertyValue(col));
			}
		}
		return row;
	}

	public void insert(String table, Map<String, Object> row) {
		StringBuilder cols = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		List<Object> args = new ArrayList<Object>();
		for (Map.Entry<String, Object> e : row.entrySet()) {
			cols.append(cols.length() == 0 ? "" : ",").append(e.getKey());
			marks.append(marks.length() == 0 ? "?" : ",?");
			args.add(e.getValue());
		}
		jdbcTemplate.update("insert into " + table + " (" + cols + ") values (" + marks + ")", args.toArray());
	}

	/** Updates the row whose key column equals the row's key value; returns the rows changed. */
	public int update(String table, Map<String, Object> row, String keyColumn) {
		StringBuilder sets = new StringBuilder();
		List<Object> args = new ArrayList<Object>();
		for (Map.Entry<String, Object> e : row.entrySet()) {
			if (e.getKey().equals(keyColumn)) {
				continue;
			}
			sets.append(sets.length() == 0 ? "" : ",").append(e.getKey()).append("=?");
			args.add(e.getValue());
		}
		args.add(row.get(keyColumn));
		return jdbcTemplate.update("update " + table + " set " + sets + " where " + keyColumn + "=?", args.toArray());
	}

	public long nextval(String sequence) {
		return jdbcTemplate.queryForObject("select " + sequence + ".nextval from dual", Long.class).longValue();
	}

	/** The table of a class from table-mapping.properties, looking at superclasses too; null if none. */
	public static String tableOfClass(Class<?> cls) {
		String table = CommonUtil.getTableAlias(cls);
		return table.length() == 0 ? null : table;
	}

	/** A value of a bean property or map entry (any key case); null when absent. */
	public static Object valueOf(Object obj, String name) {
		if (obj instanceof Map) {
			Map<?, ?> m = (Map<?, ?>) obj;
			Object v = m.get(name);
			if (v == null) v = m.get(name.toLowerCase(Locale.ROOT));
			if (v == null) v = m.get(name.toUpperCase(Locale.ROOT));
			return v;
		}
		BeanWrapper bw = new BeanWrapperImpl(obj);
		return bw.isReadableProperty(name) ? bw.getPropertyValue(name) : null;
	}

	/** Sets a bean property (if writable) or a map entry. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void setValue(Object obj, String name, Object value) {
		if (obj instanceof Map) {
			((Map) obj).put(name, value);
			return;
		}
		BeanWrapper bw = new BeanWrapperImpl(obj);
		if (bw.isWritableProperty(name)) {
			bw.setPropertyValue(name, value);
		}
	}

	public static long longOf(Object v) {
		if (v == null) return 0L;
		if (v instanceof Number) return ((Number) v).longValue();
		String s = v.toString().trim();
		return s.length() == 0 ? 0L : Long.parseLong(s);
	}
}
