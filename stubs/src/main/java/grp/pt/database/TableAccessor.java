package grp.pt.database;

import grp.budget.framework.util.CommonUtil;
import grp.pt.database.sql.In;
import grp.pt.database.sql.OrderBy;
import grp.pt.database.sql.SqlGenerator;
import grp.pt.database.sql.Where;
import grp.pt.bill.Paging;
import grp.pt.util.model.Session;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Stand-in for the platform's table accessor: CRUD of model objects on the table their class is
 * mapped to in table-mapping.properties (class name = table; a class without an entry uses its
 * superclass's). Objects are written through their properties named like the table's columns;
 * the key is the table's primary key column, else "id".
 */
public class TableAccessor {
	private JdbcTemplate jdbcTemplate;

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	public void insert(Session se, Object obj) {
		RowSupport.insert(jdbcTemplate, tableOf(obj), Collections.singletonList(obj));
	}

	/** Updates every column of the object (or of each object of a collection) by its key. */
	public void update(Session se, Object obj) {
		if (obj instanceof Collection) {
			for (Object o : (Collection<?>) obj) {
				updateOne(o, null);
			}
		} else {
			updateOne(obj, null);
		}
	}

	/** Updates the named columns of each object by its key (all columns when none are named). */
	public void update(Session se, List<String> fieldNames, List objs) {
		if (objs == null) {
			return;
		}
		for (Object o : objs) {
			updateOne(o, fieldNames);
		}
	}

	public void update(Session se, Class cls, grp.pt.database.sql.Set set, Where where) {
		List<Object> params = new ArrayList<Object>();
		String setSql = set == null ? "" : set.toSql(params);
		if (setSql.length() == 0) {
			return;
		}
		String sql = "update " + tableOf(cls) + setSql + whereSql(where, params);
		jdbcTemplate.update(sql, params.toArray());
	}

	public void delete(Session se, Object obj) {
		String table = tableOf(obj);
		String key = RowSupport.keyColumn(jdbcTemplate, table);
		jdbcTemplate.update("delete from " + table + " where " + key + " = ?", keyValue(obj, key));
	}

	/** Deletes the rows of the class's table (cls: a Class or an instance) matching where. */
	public void delete(Session se, Object cls, Where where) {
		List<Object> params = new ArrayList<Object>();
		jdbcTemplate.update("delete from " + tableOf(cls) + whereSql(where, params), params.toArray());
	}

	public void deleteByKeys(Session se, Class cls, List<Long> keys) {
		if (keys == null || keys.isEmpty()) {
			return;
		}
		String table = tableOf(cls);
		List<Object> params = new ArrayList<Object>();
		String in = new In(null, RowSupport.keyColumn(jdbcTemplate, table), keys).toSql(params);
		jdbcTemplate.update("delete from " + table + " where " + in, params.toArray());
	}

	public List select(Session se, Class cls, Where where, OrderBy orderBy) {
		return select(se, cls, null, where, orderBy, null);
	}

	/**
	 * Rows of the class's table (cls: a Class, a class name or an instance) as objects of the
	 * class; fieldNames limits the columns read (null: all). With paging, only the page is read
	 * and, when asked, the number of all matching rows is put into the Paging.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public List select(Session se, Object cls, List<String> fieldNames, Where where, OrderBy orderBy, Paging page) {
		Class c = classOf(cls);
		String table = tableOf(c);
		List<Object> params = new ArrayList<Object>();
		String w = whereSql(where, params);
		StringBuilder cols = new StringBuilder();
		if (fieldNames != null) {
			for (String f : fieldNames) {
				if (f != null && f.trim().length() > 0) {
					cols.append(cols.length() == 0 ? "" : ", ").append(RowSupport.checkName(f));
				}
			}
		}
		StringBuilder sql = new StringBuilder("select ").append(cols.length() == 0 ? "*" : cols.toString())
				.append(" from ").append(table).append(w).append(SqlGenerator.generateSql(orderBy));
		List<Object> args = new ArrayList<Object>(params);
		if (page != null) {
			if (page.isLoadDataCount()) {
				Long n = jdbcTemplate.queryForObject("select count(*) from " + table + w, Long.class, params.toArray());
				page.setDataCount(n == null ? 0 : n.intValue());
			}
			sql.append(RowSupport.pageSql(page, args));
		}
		List result = jdbcTemplate.query(sql.toString(), RowSupport.mapper(c), args.toArray());
		if (page != null && !page.isLoadDataCount() && page.getNowPageNo() <= 0) {
			page.setDataCount(result.size());
		}
		return result;
	}

	/** The object of the class with this key, or null. */
	public <T> T selectByKey(Session se, Class<T> cls, Object key) {
		String table = tableOf(cls);
		String keyColumn = RowSupport.keyColumn(jdbcTemplate, table);
		List<T> rows = jdbcTemplate.query("select * from " + table + " where " + keyColumn + " = ?",
				RowSupport.mapper(cls), key);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** The objects of the class with these keys. */
	public <T> List<T> selectByKey(Session se, Class<T> cls, List<Long> keys) {
		if (keys == null || keys.isEmpty()) {
			return new ArrayList<T>();
		}
		String table = tableOf(cls);
		List<Object> params = new ArrayList<Object>();
		String in = new In(null, RowSupport.keyColumn(jdbcTemplate, table), keys).toSql(params);
		return jdbcTemplate.query("select * from " + table + " where " + in, RowSupport.mapper(cls), params.toArray());
	}

	private void updateOne(Object obj, List<String> fieldNames) {
		if (obj == null) {
			return;
		}
		String table = tableOf(obj);
		String key = RowSupport.keyColumn(jdbcTemplate, table);
		Object keyValue = keyValue(obj, key);
		LinkedHashMap<String, Object> values = RowSupport.columnValues(obj, RowSupport.columns(jdbcTemplate, table));
		if (fieldNames != null && !fieldNames.isEmpty()) {
			List<String> wanted = new ArrayList<String>();
			for (String f : fieldNames) {
				if (f != null) {
					wanted.add(f.trim().toLowerCase());
				}
			}
			values.keySet().retainAll(wanted);
		}
		RowSupport.update(jdbcTemplate, table, values, key, keyValue);
	}

	private static Object keyValue(Object obj, String key) {
		Object v = RowSupport.readIfPresent(obj, key);
		if (v == RowSupport.MISSING || v == null) {
			throw new IllegalArgumentException(obj.getClass().getName() + " has no key value " + key);
		}
		return v;
	}

	private static String whereSql(Where where, List<Object> params) {
		if (where == null) {
			return "";
		}
		String w = where.toSql(params);
		return w.length() == 0 ? "" : " where " + w;
	}

	private static Class<?> classOf(Object cls) {
		if (cls instanceof Class) {
			return (Class<?>) cls;
		}
		if (cls instanceof String) {
			try {
				return Class.forName((String) cls, true, Thread.currentThread().getContextClassLoader());
			} catch (ClassNotFoundException e) {
				throw new IllegalArgumentException("unknown class " + cls, e);
			}
		}
		if (cls == null) {
			throw new IllegalArgumentException("no class given");
		}
		return cls.getClass();
	}

	private static String tableOf(Object clsOrObj) {
		return RowSupport.checkName(CommonUtil.getTableNameByClass(classOf(clsOrObj)));
	}
}
