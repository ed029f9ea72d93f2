package grp.pt.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Clob;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.springframework.jdbc.core.ConnectionCallback;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

/**
 * Stand-in helper (not a platform class) shared by the data-layer stand-ins: bean properties by
 * case-insensitive name, value conversion, result rows as maps (lower-case keys, numbers as
 * BigDecimal like Oracle NUMBER), rows onto beans, bean/map onto a table's columns (column list
 * read from JDBC metadata and cached), and inserts.
 */
public final class RowSupport {
	/** Returned by value readers when the bean/map has no such property/key. */
	public static final Object MISSING = new Object();
	private static final Object NOT_SIMPLE = new Object();
	private static final Pattern NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_$]*(\\.[A-Za-z_][A-Za-z0-9_$]*)?");
	private static final Map<Class<?>, Map<String, Prop>> PROPS = new ConcurrentHashMap<Class<?>, Map<String, Prop>>();
	private static final Map<String, List<String>> COLUMNS = new ConcurrentHashMap<String, List<String>>();
	private static final Map<String, String> KEYS = new ConcurrentHashMap<String, String>();

	private RowSupport() {
	}

	/** A bean property: getter and/or setter. */
	public static final class Prop {
		public Method getter;
		public Method setter;
	}

	/** A table or column name; anything else is refused (it is put into SQL text). */
	public static String checkName(String name) {
		if (name == null || !NAME.matcher(name.trim()).matches()) {
			throw new IllegalArgumentException("invalid SQL name: " + name);
		}
		return name.trim();
	}

	/** Properties of a class by lower-case name. */
	public static Map<String, Prop> properties(Class<?> c) {
		Map<String, Prop> props = PROPS.get(c);
		if (props != null) {
			return props;
		}
		props = new HashMap<String, Prop>();
		List<Method> setters = new ArrayList<Method>();
		for (Method m : c.getMethods()) {
			if (Modifier.isStatic(m.getModifiers())) {
				continue;
			}
			String n = m.getName();
			int argc = m.getParameterTypes().length;
			if (argc == 0 && n.length() > 3 && n.startsWith("get") && m.getReturnType() != void.class
					&& !n.equals("getClass")) {
				prop(props, n.substring(3)).getter = m;
			} else if (argc == 0 && n.length() > 2 && n.startsWith("is")
					&& (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) {
				Prop p = prop(props, n.substring(2));
				if (p.getter == null) {
					p.getter = m;
				}
			} else if (argc == 1 && n.length() > 3 && n.startsWith("set")) {
				setters.add(m);
			}
		}
		for (Method m : setters) {
			Prop p = prop(props, m.getName().substring(3));
			Class<?> t = m.getParameterTypes()[0];
			// overloaded setters: the one taking the getter's type wins
			if (p.setter == null || (p.getter != null && p.getter.getReturnType() == t
					&& p.setter.getParameterTypes()[0] != t)) {
				p.setter = m;
			}
		}
		PROPS.put(c, props);
		return props;
	}

	private static Prop prop(Map<String, Prop> props, String name) {
		String key = name.toLowerCase();
		Prop p = props.get(key);
		if (p == null) {
			p = new Prop();
			props.put(key, p);
		}
		return p;
	}

	/** Value of a bean property or map key (case-insensitive), or MISSING. */
	public static Object readIfPresent(Object bean, String name) {
		if (bean instanceof Map) {
			Map<?, ?> map = (Map<?, ?>) bean;
			if (map.containsKey(name)) {
				return map.get(name);
			}
			for (Map.Entry<?, ?> e : map.entrySet()) {
				if (e.getKey() instanceof String && ((String) e.getKey()).equalsIgnoreCase(name)) {
					return e.getValue();
				}
			}
			return MISSING;
		}
		Prop p = properties(bean.getClass()).get(name.toLowerCase());
		if (p == null || p.getter == null) {
			return MISSING;
		}
		return invoke(p.getter, bean);
	}

	/** Value of a bean property or map key; an unknown property is an error. */
	public static Object read(Object bean, String name) {
		if (bean == null) {
			throw new IllegalArgumentException("no bean to read " + name + " from");
		}
		Object v = readIfPresent(bean, name);
		if (v == MISSING) {
			if (bean instanceof Map) {
				return null;
			}
			throw new IllegalArgumentException("no readable property " + name + " in " + bean.getClass().getName());
		}
		return v;
	}

	/** Sets a bean property (value converted to its type) or map key; unknown property: error. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void write(Object bean, String name, Object value) {
		if (bean instanceof Map) {
			((Map) bean).put(name, value);
			return;
		}
		Prop p = bean == null ? null : properties(bean.getClass()).get(name.toLowerCase());
		if (p == null || p.setter == null) {
			throw new IllegalArgumentException("no writable property " + name + " in "
					+ (bean == null ? "null" : bean.getClass().getName()));
		}
		invoke(p.setter, bean, convert(value, p.setter.getParameterTypes()[0]));
	}

	static Object invoke(Method m, Object target, Object... args) {
		try {
			return m.invoke(target, args);
		} catch (InvocationTargetException e) {
			Throwable t = e.getCause();
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			}
			if (t instanceof Error) {
				throw (Error) t;
			}
			throw new IllegalStateException(m.getName() + " failed: " + t, t);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Types a column value can be put into. */
	public static boolean isSimple(Class<?> t) {
		return t.isPrimitive() || Number.class.isAssignableFrom(t) || t == String.class || t == Boolean.class
				|| t == Character.class || java.util.Date.class.isAssignableFrom(t) || t == Object.class;
	}

	/** Converts a value to the given type (numbers, strings, booleans, dates); null to 0 for primitives. */
	public static Object convert(Object v, Class<?> type) {
		Class<?> t = type.isPrimitive() ? wrap(type) : type;
		if (v instanceof Clob) {
			v = clobText((Clob) v);
		}
		if (v == null) {
			return type.isPrimitive() ? convert(BigDecimal.ZERO, type) : null;
		}
		if (t.isInstance(v)) {
			return v;
		}
		if (t == String.class) {
			return v instanceof BigDecimal ? ((BigDecimal) v).toPlainString() : v.toString();
		}
		if (Number.class.isAssignableFrom(t)) {
			BigDecimal n;
			if (v instanceof Number) {
				n = toBigDecimal((Number) v);
			} else if (v instanceof Boolean) {
				n = ((Boolean) v).booleanValue() ? BigDecimal.ONE : BigDecimal.ZERO;
			} else {
				String s = v.toString().trim();
				if (s.length() == 0) {
					return convert(null, type);
				}
				n = new BigDecimal(s);
			}
			if (t == Long.class) {
				return Long.valueOf(n.longValue());
			} else if (t == Integer.class) {
				return Integer.valueOf(n.intValue());
			} else if (t == Short.class) {
				return Short.valueOf(n.shortValue());
			} else if (t == Byte.class) {
				return Byte.valueOf(n.byteValue());
			} else if (t == Double.class) {
				return Double.valueOf(n.doubleValue());
			} else if (t == Float.class) {
				return Float.valueOf(n.floatValue());
			} else if (t == BigInteger.class) {
				return n.toBigInteger();
			} else if (t == BigDecimal.class || t == Number.class) {
				return n;
			}
		}
		if (t == Boolean.class) {
			if (v instanceof Number) {
				return Boolean.valueOf(((Number) v).intValue() != 0);
			}
			String s = v.toString().trim();
			return Boolean.valueOf("true".equalsIgnoreCase(s) || "1".equals(s));
		}
		if (t == Character.class) {
			String s = v.toString();
			return s.length() == 0 ? convert(null, type) : Character.valueOf(s.charAt(0));
		}
		if (java.util.Date.class.isAssignableFrom(t)) {
			long ms;
			if (v instanceof java.util.Date) {
				ms = ((java.util.Date) v).getTime();
			} else if (v instanceof java.time.LocalDateTime) {
				ms = Timestamp.valueOf((java.time.LocalDateTime) v).getTime();
			} else if (v instanceof java.time.LocalDate) {
				ms = java.sql.Date.valueOf((java.time.LocalDate) v).getTime();
			} else if (v instanceof Number) {
				ms = ((Number) v).longValue();
			} else {
				String s = v.toString().trim();
				if (s.length() == 0) {
					return null;
				}
				ms = Timestamp.valueOf(s.length() == 10 ? s + " 00:00:00" : s).getTime();
			}
			if (t == Timestamp.class) {
				return new Timestamp(ms);
			} else if (t == java.sql.Date.class) {
				return new java.sql.Date(ms);
			} else if (t == java.sql.Time.class) {
				return new java.sql.Time(ms);
			}
			return new java.util.Date(ms);
		}
		throw new IllegalArgumentException("cannot convert " + v.getClass().getName() + " to " + type.getName());
	}

	private static Class<?> wrap(Class<?> p) {
		if (p == long.class) {
			return Long.class;
		} else if (p == int.class) {
			return Integer.class;
		} else if (p == double.class) {
			return Double.class;
		} else if (p == boolean.class) {
			return Boolean.class;
		} else if (p == short.class) {
			return Short.class;
		} else if (p == byte.class) {
			return Byte.class;
		} else if (p == float.class) {
			return Float.class;
		} else if (p == char.class) {
			return Character.class;
		}
		return p;
	}

	private static BigDecimal toBigDecimal(Number n) {
		if (n instanceof BigDecimal) {
			return (BigDecimal) n;
		} else if (n instanceof BigInteger) {
			return new BigDecimal((BigInteger) n);
		} else if (n instanceof Double || n instanceof Float) {
			return BigDecimal.valueOf(n.doubleValue());
		}
		return BigDecimal.valueOf(n.longValue());
	}

	private static String clobText(Clob c) {
		try {
			return c.getSubString(1, (int) c.length());
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A value as a JDBC parameter (java.util.Date as Timestamp); NOT_SIMPLE for other objects. */
	private static Object jdbcValue(Object v) {
		if (v == null || v instanceof Number || v instanceof String || v instanceof Boolean || v instanceof byte[]
				|| v instanceof Timestamp || v instanceof java.sql.Date || v instanceof java.sql.Time) {
			return v;
		}
		if (v instanceof java.util.Date) {
			return new Timestamp(((java.util.Date) v).getTime());
		}
		if (v instanceof Character) {
			return v.toString();
		}
		return NOT_SIMPLE;
	}

	/** The current row as a map: lower-case keys, numbers as BigDecimal, CLOBs as text. */
	public static RowMap readRow(ResultSet rs) throws SQLException {
		ResultSetMetaData md = rs.getMetaData();
		RowMap row = new RowMap();
		for (int i = 1; i <= md.getColumnCount(); i++) {
			Object v = rs.getObject(i);
			if (v instanceof Number) {
				v = toBigDecimal((Number) v);
			} else if (v instanceof Clob) {
				v = clobText((Clob) v);
			}
			row.put(md.getColumnLabel(i), v);
		}
		return row;
	}

	/** Maps rows onto new instances of the class (a Map class gets the row map itself). */
	public static <T> RowMapper<T> mapper(final Class<T> c) {
		return new RowMapper<T>() {
			public T mapRow(ResultSet rs, int rowNum) throws SQLException {
				return toBean(readRow(rs), c);
			}
		};
	}

	/** A new instance of the class with each column set on the property of the same name. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static <T> T toBean(Map<String, Object> row, Class<T> c) {
		if (Map.class.isAssignableFrom(c)) {
			if (c.isInstance(row)) {
				return c.cast(row);
			}
			Map m = (Map) newInstance(c);
			m.putAll(row);
			return (T) m;
		}
		T bean = newInstance(c);
		Map<String, Prop> props = properties(c);
		for (Map.Entry<String, Object> e : row.entrySet()) {
			Prop p = props.get(e.getKey().toLowerCase());
			if (p == null || p.setter == null) {
				continue;
			}
			Class<?> t = p.setter.getParameterTypes()[0];
			Object v = e.getValue();
			if (!isSimple(t) && !(v != null && t.isInstance(v))) {
				continue;
			}
			try {
				invoke(p.setter, bean, convert(v, t));
			} catch (IllegalArgumentException ex) {
				throw new IllegalArgumentException("column " + e.getKey() + " -> " + c.getName() + ": " + ex.getMessage(), ex);
			}
		}
		return bean;
	}

	public static <T> T newInstance(Class<T> c) {
		try {
			Constructor<T> ctor = c.getDeclaredConstructor();
			ctor.setAccessible(true);
			return ctor.newInstance();
		} catch (InvocationTargetException e) {
			throw new IllegalStateException("cannot create " + c.getName() + ": " + e.getCause(), e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot create " + c.getName() + ": " + e, e);
		}
	}

	/** Lower-case column names of a table or view (cached once found). */
	public static List<String> columns(JdbcTemplate jt, String table) {
		final String name = checkName(table).toUpperCase();
		List<String> cols = COLUMNS.get(name);
		if (cols != null) {
			return cols;
		}
		cols = jt.query("select * from " + name + " where 1=0", new ResultSetExtractor<List<String>>() {
			public List<String> extractData(ResultSet rs) throws SQLException {
				ResultSetMetaData md = rs.getMetaData();
				List<String> l = new ArrayList<String>();
				for (int i = 1; i <= md.getColumnCount(); i++) {
					l.add(md.getColumnName(i).toLowerCase());
				}
				return l;
			}
		});
		cols = Collections.unmodifiableList(cols);
		COLUMNS.put(name, cols);
		return cols;
	}

	/** The key column: the table's single-column primary key, else "id". */
	public static String keyColumn(JdbcTemplate jt, String table) {
		final String name = checkName(table).toUpperCase();
		String key = KEYS.get(name);
		if (key != null) {
			return key;
		}
		key = jt.execute(new ConnectionCallback<String>() {
			public String doInConnection(java.sql.Connection con) throws SQLException {
				String schema = null;
				String tab = name;
				int dot = name.indexOf('.');
				if (dot > 0) {
					schema = name.substring(0, dot);
					tab = name.substring(dot + 1);
				}
				DatabaseMetaData md = con.getMetaData();
				List<String> pk = new ArrayList<String>();
				ResultSet rs = md.getPrimaryKeys(null, schema, tab);
				try {
					while (rs.next()) {
						if (tab.equalsIgnoreCase(rs.getString("TABLE_NAME"))) {
							pk.add(rs.getString("COLUMN_NAME").toLowerCase());
						}
					}
				} finally {
					rs.close();
				}
				return pk.size() == 1 ? pk.get(0) : "id";
			}
		});
		KEYS.put(name, key);
		return key;
	}

	/** The table's columns that the bean/map has, with their values (null included). */
	public static LinkedHashMap<String, Object> columnValues(Object item, List<String> columns) {
		LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();
		for (String c : columns) {
			Object v = readIfPresent(item, c);
			if (v == MISSING) {
				continue;
			}
			v = jdbcValue(v);
			if (v != NOT_SIMPLE) {
				values.put(c, v);
			}
		}
		return values;
	}

	/** Inserts beans or maps: each writes its non-null values of the table's columns. */
	public static void insert(JdbcTemplate jt, String table, Collection<?> items) {
		String tab = checkName(table);
		List<String> cols = columns(jt, tab);
		Map<String, List<Object[]>> batches = new LinkedHashMap<String, List<Object[]>>();
		for (Object item : items) {
			if (item == null) {
				continue;
			}
			LinkedHashMap<String, Object> values = columnValues(item, cols);
			StringBuilder names = new StringBuilder();
			StringBuilder marks = new StringBuilder();
			List<Object> args = new ArrayList<Object>();
			for (Map.Entry<String, Object> e : values.entrySet()) {
				if (e.getValue() == null) {
					continue;
				}
				names.append(names.length() == 0 ? "" : ", ").append(e.getKey());
				marks.append(marks.length() == 0 ? "?" : ", ?");
				args.add(e.getValue());
			}
			if (args.isEmpty()) {
				throw new IllegalArgumentException("nothing of " + item.getClass().getName() + " fits table " + tab);
			}
			String sql = "insert into " + tab + " (" + names + ") values (" + marks + ")";
			List<Object[]> batch = batches.get(sql);
			if (batch == null) {
				batch = new ArrayList<Object[]>();
				batches.put(sql, batch);
			}
			batch.add(args.toArray());
		}
		for (Map.Entry<String, List<Object[]>> e : batches.entrySet()) {
			jt.batchUpdate(e.getKey(), e.getValue());
		}
	}
}
