package grp.pt.database;

import grp.pt.bill.Paging;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.core.convert.ConversionException;
import org.springframework.core.convert.TypeDescriptor;
import org.springframework.core.convert.converter.GenericConverter;
import org.springframework.core.convert.support.DefaultConversionService;
import org.springframework.jdbc.core.ColumnMapRowMapper;
import org.springframework.jdbc.core.ConnectionCallback;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;
import org.springframework.jdbc.core.simple.SimpleJdbcInsertOperations;
import org.springframework.util.ClassUtils;

/**
 * Stand-in helper (not a platform class) shared by the data-layer stand-ins, on Spring: bean
 * properties by case-insensitive name (BeanWrapper), value conversion (DefaultConversionService
 * and a few rules of the data layer), result rows as maps (lower-case keys, numbers as BigDecimal
 * like Oracle NUMBER), rows onto beans, bean/map onto a table's columns (column list read from
 * JDBC metadata and cached), inserts (SimpleJdbcInsert) and updates by key.
 */
public final class RowSupport {
	/** Returned by value readers when the bean/map has no such property/key. */
	public static final Object MISSING = new Object();
	private static final Pattern NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_$]*(\\.[A-Za-z_][A-Za-z0-9_$]*)?");
	private static final Map<Class<?>, Map<String, PropertyDescriptor>> PROPS = new ConcurrentHashMap<Class<?>, Map<String, PropertyDescriptor>>();
	private static final Map<String, List<String>> COLUMNS = new ConcurrentHashMap<String, List<String>>();
	private static final Map<String, String> KEYS = new ConcurrentHashMap<String, String>();
	private static final DefaultConversionService CONVERSION = new DefaultConversionService();
	static {
		CONVERSION.addConverter(new DateConverter());
	}

	private RowSupport() {
	}

	/** A table or column name; anything else is refused (it is put into SQL text). */
	public static String checkName(String name) {
		if (name == null || !NAME.matcher(name.trim()).matches()) {
			throw new IllegalArgumentException("invalid SQL name: " + name);
		}
		return name.trim();
	}

	/** Spring's property descriptors of a class by lower-case name. */
	public static Map<String, PropertyDescriptor> properties(Class<?> c) {
		Map<String, PropertyDescriptor> props = PROPS.get(c);
		if (props == null) {
			props = new LinkedHashMap<String, PropertyDescriptor>();
			for (PropertyDescriptor pd : BeanUtils.getPropertyDescriptors(c)) {
				if (!"class".equals(pd.getName())) {
					props.put(pd.getName().toLowerCase(), pd);
				}
			}
			PROPS.put(c, props);
		}
		return props;
	}

	/** The bean's writable property of that name (any case), or null. */
	public static PropertyDescriptor writable(Object bean, String name) {
		PropertyDescriptor pd = properties(bean.getClass()).get(name.toLowerCase());
		return pd == null || pd.getWriteMethod() == null ? null : pd;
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
		PropertyDescriptor pd = properties(bean.getClass()).get(name.toLowerCase());
		if (pd == null || pd.getReadMethod() == null) {
			return MISSING;
		}
		return new BeanWrapperImpl(bean).getPropertyValue(pd.getName());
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
		PropertyDescriptor pd = bean == null ? null : writable(bean, name);
		if (pd == null) {
			throw new IllegalArgumentException("no writable property " + name + " in "
					+ (bean == null ? "null" : bean.getClass().getName()));
		}
		new BeanWrapperImpl(bean).setPropertyValue(pd.getName(), convert(value, pd.getPropertyType()));
	}

	/**
	 * The value in the given type, by Spring's DefaultConversionService with the data layer's rules:
	 * null is 0 (false) for primitives, text to a number is read as a BigDecimal (blank: null),
	 * anything becomes text by toString (a BigDecimal without exponent), dates as DateConverter says.
	 * A value that cannot be converted is an IllegalArgumentException.
	 */
	public static Object convert(Object v, Class<?> type) {
		Class<?> t = ClassUtils.resolvePrimitiveIfNecessary(type);
		if (v instanceof String && Number.class.isAssignableFrom(t)) {
			String s = ((String) v).trim();
			v = s.length() == 0 ? null : new BigDecimal(s);
		}
		if (v != null && t == String.class) {
			return v instanceof BigDecimal ? ((BigDecimal) v).toPlainString() : v.toString();
		}
		if (v != null && !t.isInstance(v)) {
			try {
				v = CONVERSION.convert(v, t);
			} catch (ConversionException e) {
				throw new IllegalArgumentException("cannot convert " + v.getClass().getName() + " to " + type.getName(), e);
			}
		}
		return v == null && type.isPrimitive() ? Array.get(Array.newInstance(type, 1), 0) : v;
	}

	/**
	 * java.util.Date and its java.sql kinds from any date, LocalDate(Time), milliseconds or text
	 * "yyyy-MM-dd[ HH:mm:ss[.f]]" (blank: null); Spring has no such converter.
	 */
	private static final class DateConverter implements GenericConverter {
		public Set<ConvertiblePair> getConvertibleTypes() {
			return Collections.singleton(new ConvertiblePair(Object.class, java.util.Date.class));
		}

		public Object convert(Object v, TypeDescriptor sourceType, TypeDescriptor targetType) {
			Class<?> t = targetType.getType();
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
	}

	/**
	 * Maps rows onto new instances of the class. A Map class gets the row itself (Spring's
	 * ColumnMapRowMapper): keys lower-case, numbers as BigDecimal, CLOBs as text; a RowMap unless
	 * the class is a Map that RowMap is not.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static <T> RowMapper<T> mapper(final Class<T> c) {
		final boolean map = Map.class.isAssignableFrom(c);
		final RowMapper<Map<String, Object>> rows = new ColumnMapRowMapper() {
			protected Map<String, Object> createColumnMap(int columnCount) {
				return map && !c.isAssignableFrom(RowMap.class) ? (Map) BeanUtils.instantiateClass(c) : new RowMap();
			}

			protected String getColumnKey(String columnName) {
				return columnName.toLowerCase();
			}

			protected Object getColumnValue(ResultSet rs, int index) throws SQLException {
				Object v = super.getColumnValue(rs, index);
				return v instanceof Number ? convert(v, BigDecimal.class) : v;
			}
		};
		if (map) {
			return (RowMapper) rows;
		}
		return new RowMapper<T>() {
			public T mapRow(ResultSet rs, int rowNum) throws SQLException {
				return toBean(rows.mapRow(rs, rowNum), c);
			}
		};
	}

	/**
	 * The one mapping of a row onto a bean: a new instance of the class with each column set (by
	 * BeanWrapper, value converted) on the writable property of the same name in any case; a null
	 * column sets null (0 on a primitive); a property not of a simple value type takes only a value
	 * that already is of its type.
	 */
	public static <T> T toBean(Map<String, Object> row, Class<T> c) {
		T bean = BeanUtils.instantiateClass(c);
		BeanWrapper bw = new BeanWrapperImpl(bean);
		for (Map.Entry<String, Object> e : row.entrySet()) {
			PropertyDescriptor pd = writable(bean, e.getKey());
			Class<?> t = pd == null ? null : pd.getPropertyType();
			if (t != null && (BeanUtils.isSimpleValueType(t) || t == Object.class || t.isInstance(e.getValue()))) {
				bw.setPropertyValue(pd.getName(), convert(e.getValue(), t));
			}
		}
		return bean;
	}

	/** Lower-case column names of a table or view (cached once found). */
	public static List<String> columns(JdbcTemplate jt, String table) {
		String name = checkName(table).toUpperCase();
		List<String> cols = COLUMNS.get(name);
		if (cols == null) {
			String[] names = jt.queryForRowSet("select * from " + name + " where 1=0").getMetaData().getColumnNames();
			cols = new ArrayList<String>();
			for (String n : names) {
				cols.add(n.toLowerCase());
			}
			cols = Collections.unmodifiableList(cols);
			COLUMNS.put(name, cols);
		}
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
				int dot = name.indexOf('.');
				String schema = dot > 0 ? name.substring(0, dot) : null;
				String tab = name.substring(dot + 1);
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

	/** The table's columns that the bean/map has a simple (bindable) value for, with the values (null included). */
	public static LinkedHashMap<String, Object> columnValues(Object item, List<String> columns) {
		LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();
		for (String c : columns) {
			Object v = readIfPresent(item, c);
			if (v == null || v instanceof byte[] || (v != MISSING && BeanUtils.isSimpleValueType(v.getClass()))) {
				values.put(c, v);
			}
		}
		return values;
	}

	/** Inserts beans or maps by SimpleJdbcInsert: each writes its non-null values of the table's columns. */
	@SuppressWarnings("unchecked")
	public static void insert(JdbcTemplate jt, String table, Collection<?> items) {
		String tab = checkName(table);
		List<String> cols = columns(jt, tab);
		Map<List<String>, List<Map<String, Object>>> batches = new LinkedHashMap<List<String>, List<Map<String, Object>>>();
		for (Object item : items) {
			if (item == null) {
				continue;
			}
			LinkedHashMap<String, Object> values = columnValues(item, cols);
			values.values().removeAll(Collections.singleton(null));
			if (values.isEmpty()) {
				throw new IllegalArgumentException("nothing of " + item.getClass().getName() + " fits table " + tab);
			}
			List<String> names = new ArrayList<String>(values.keySet());
			if (!batches.containsKey(names)) {
				batches.put(names, new ArrayList<Map<String, Object>>());
			}
			batches.get(names).add(values);
		}
		for (Map.Entry<List<String>, List<Map<String, Object>>> e : batches.entrySet()) {
			inserter(jt, tab, e.getKey()).executeBatch(e.getValue().toArray(new Map[0]));
		}
	}

	/** Inserts the row as it is (null values too). */
	public static void insertRow(JdbcTemplate jt, String table, Map<String, Object> row) {
		inserter(jt, checkName(table), row.keySet()).execute(row);
	}

	/** A SimpleJdbcInsert of these columns; it reads no column metadata (the caller names the columns). */
	private static SimpleJdbcInsertOperations inserter(JdbcTemplate jt, String table, Collection<String> columns) {
		return new SimpleJdbcInsert(jt).withTableName(table).usingColumns(columns.toArray(new String[0]))
				.withoutTableColumnMetaDataAccess();
	}

	/** " offset ? rows fetch next ? rows only" with its values added to args when the paging asks for one page of rows, else "". */
	public static String pageSql(Paging page, List<Object> args) {
		if (page == null || page.getNowPageNo() <= 0) {
			return "";
		}
		args.add(Integer.valueOf((Math.max(page.getNowPage(), 1) - 1) * page.getNowPageNo()));
		args.add(Integer.valueOf(page.getNowPageNo()));
		return " offset ? rows fetch next ? rows only";
	}

	/** Updates the row whose key column holds keyValue with the other values; returns the rows changed (none to set: 0). */
	public static int update(JdbcTemplate jt, String table, Map<String, Object> values, String key, Object keyValue) {
		StringBuilder sql = new StringBuilder("update ").append(checkName(table)).append(" set ");
		List<Object> args = new ArrayList<Object>();
		for (Map.Entry<String, Object> e : values.entrySet()) {
			if (!e.getKey().equalsIgnoreCase(key)) {
				sql.append(args.isEmpty() ? "" : ", ").append(checkName(e.getKey())).append(" = ?");
				args.add(e.getValue());
			}
		}
		if (args.isEmpty()) {
			return 0;
		}
		args.add(keyValue);
		return jt.update(sql.append(" where ").append(checkName(key)).append(" = ?").toString(), args.toArray());
	}
}
