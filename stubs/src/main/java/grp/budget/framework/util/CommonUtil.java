package grp.budget.framework.util;

import grp.pt.bill.ConditionPartObj;
import grp.pt.database.RowSupport;
import grp.pt.database.sql.In;
import grp.pt.database.sql.NativeSQL;
import grp.pt.database.sql.SqlGenerator;
import grp.pt.idgen.IdGen;
import grp.pt.util.model.Session;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the platform's common helpers: bean/map conversion by property name, class-to-table
 * look-up (table-mapping.properties, then the framework's own configuration classes), SQL condition
 * parts, system parameters (table GAP_PARAMETER) and data rights (table GAP_USER_DATA_RIGHT: a
 * user who has rows for an element sees only rows whose column <ele_code>_id holds one of the
 * user's ele_value_id values; a user without rows, or a table without that column, is not
 * restricted).
 */
public class CommonUtil {
	private static final Map<Class<?>, Map<String, PropertyDescriptor>> PROPS = new ConcurrentHashMap<Class<?>, Map<String, PropertyDescriptor>>();
	private static final Map<String, String> PLATFORM_TABLES = new HashMap<String, String>();
	private static Properties mapping;

	static {
		PLATFORM_TABLES.put("grp.budget.framework.model.config.PsUvParameter", "GFM_PS_UV_PARAMETER");
		PLATFORM_TABLES.put("grp.budget.framework.model.config.PsUvView", "GFM_PS_UV_VIEW");
		PLATFORM_TABLES.put("grp.budget.framework.model.config.PsUvColumn", "GFM_PS_UV_COLUMN");
		PLATFORM_TABLES.put("grp.budget.framework.model.config.PsUvGroup", "GFM_PS_UV_GROUP");
		PLATFORM_TABLES.put("grp.budget.framework.model.config.PsUvGroupDetail", "GFM_PS_UV_GROUP_DETAIL");
		PLATFORM_TABLES.put("grp.budget.framework.model.config.RepBillMenu", "GFM_REP_BILL_MENU");
		PLATFORM_TABLES.put("grp.budget.framework.model.RpTransBill", "GFM_RP_TRANS_BILL");
	}

	// ---- collections and strings

	public static boolean isEmptyList(Collection list) {
		return list == null || list.isEmpty();
	}

	public static boolean isNullString(Object value) {
		return value == null || value.toString().trim().length() == 0;
	}

	public static void listValid(List list) {
		if (list == null || list.isEmpty()) {
			throw new RuntimeException("传入的集合为空。");
		}
	}

	public static List<Long> convertArrayToList(long[] values) {
		List<Long> list = new ArrayList<Long>();
		if (values != null) {
			for (long v : values) {
				list.add(Long.valueOf(v));
			}
		}
		return list;
	}

	public static long[] convertListLongToArray(List<Long> values) {
		if (values == null) {
			return new long[0];
		}
		long[] result = new long[values.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = ((Number) values.get(i)).longValue();
		}
		return result;
	}

	/** The same elements in a new list (an empty one for null). */
	public static List convertToObjList(List list) {
		return list == null ? new ArrayList() : new ArrayList(list);
	}

	/** Each element copied, property by property, into a new instance of the named class. */
	public static List<Object> convertToObjList(List list, String className) {
		List<Object> result = new ArrayList<Object>();
		if (list == null) {
			return result;
		}
		Class cls = getClassByName(className);
		for (Object o : list) {
			result.add(copy(o, newInstance(cls)));
		}
		return result;
	}

	/** The list stored in the map under the key; maps in it become instances of the named class. */
	public static List getListObjByMap(Map map, String className) {
		if (map == null) {
			return null;
		}
		List list = (List) map.get(className);
		if (list == null) {
			return null;
		}
		boolean hasMaps = false;
		for (Object o : list) {
			hasMaps |= o instanceof Map;
		}
		if (!hasMaps) {
			return list;
		}
		Class cls = getClassByName(className);
		List result = new ArrayList();
		for (Object o : list) {
			result.add(o instanceof Map ? ConvertMapToObj((Map) o, cls) : o);
		}
		return result;
	}

	/** Every value of the named keys as a BigDecimal; a missing value becomes zero. */
	public static void initMoneyBigDecimal(Map<String, Object> map, Set<String> keys) {
		for (String key : keys) {
			Object v = map.get(key);
			map.put(key, v == null ? BigDecimal.ZERO : convert(v, BigDecimal.class));
		}
	}

	// ---- beans and maps

	public static Class getClassByName(String className) {
		try {
			return Class.forName(className.trim(), true, Thread.currentThread().getContextClassLoader());
		} catch (ClassNotFoundException e) {
			throw new RuntimeException("类不存在：" + className, e);
		}
	}

	/** "field": the instance fields of the object's class and its superclasses; "method": its public methods. */
	public static Map getMethods(Object obj) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = obj.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (!Modifier.isStatic(f.getModifiers())) {
					fields.add(f);
				}
			}
		}
		List<Method> methods = new ArrayList<Method>();
		for (Method m : obj.getClass().getMethods()) {
			methods.add(m);
		}
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("field", fields);
		result.put("method", methods);
		return result;
	}

	public static boolean containsProperty(Object obj, String name) {
		if (obj instanceof Map) {
			return mapKey((Map) obj, name) != null;
		}
		return obj != null && props(obj.getClass()).containsKey(name.toLowerCase());
	}

	/** The property's value (case-insensitive name); null when the object has no such property. */
	public static Object getProperty(Object obj, String name) {
		if (obj == null) {
			return null;
		}
		if (obj instanceof Map) {
			Object key = mapKey((Map) obj, name);
			return key == null ? null : ((Map) obj).get(key);
		}
		PropertyDescriptor pd = props(obj.getClass()).get(name.toLowerCase());
		if (pd == null || pd.getReadMethod() == null) {
			return null;
		}
		try {
			return pd.getReadMethod().invoke(obj);
		} catch (Exception e) {
			throw new RuntimeException("读取属性" + name + "出错：" + e.getMessage(), e);
		}
	}

	/**
	 * Sets the property (case-insensitive name), converting the value to its type; a property
	 * without a setter is set on its field, unless the field is transient (a look-up cache, such as
	 * a model's resolved element). A name the object does not have is ignored.
	 */
	@SuppressWarnings("unchecked")
	public static void setProperty(Object obj, String name, Object value) {
		if (obj == null) {
			return;
		}
		if (obj instanceof Map) {
			Object key = mapKey((Map) obj, name);
			((Map) obj).put(key == null ? name : key, value);
			return;
		}
		PropertyDescriptor pd = props(obj.getClass()).get(name.toLowerCase());
		try {
			if (pd != null && pd.getWriteMethod() != null) {
				pd.getWriteMethod().invoke(obj, convert(value, pd.getPropertyType()));
				return;
			}
			for (Class<?> c = obj.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					if (!Modifier.isStatic(f.getModifiers()) && f.getName().equalsIgnoreCase(name)) {
						if (Modifier.isTransient(f.getModifiers())) {
							return;
						}
						f.setAccessible(true);
						f.set(obj, convert(value, f.getType()));
						return;
					}
				}
			}
		} catch (Exception e) {
			throw new RuntimeException("设置属性" + name + "出错：" + e.getMessage(), e);
		}
	}

	/** Copies every property of the source (a bean or a map) that the target has; returns the target. */
	public static Object copy(Object source, Object target) {
		if (source == null || target == null) {
			return target;
		}
		Map<String, Object> values = source instanceof Map ? (Map<String, Object>) source : ObjTurnToMap(source);
		for (Map.Entry<String, Object> e : values.entrySet()) {
			if (containsProperty(target, String.valueOf(e.getKey()))) {
				setProperty(target, String.valueOf(e.getKey()), e.getValue());
			}
		}
		return target;
	}

	/** The readable properties of a bean, by property name. */
	public static Map ObjTurnToMap(Object obj) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		if (obj == null) {
			return map;
		}
		for (PropertyDescriptor pd : props(obj.getClass()).values()) {
			if (pd.getReadMethod() != null) {
				try {
					map.put(pd.getName(), pd.getReadMethod().invoke(obj));
				} catch (Exception e) {
					throw new RuntimeException("读取属性" + pd.getName() + "出错：" + e.getMessage(), e);
				}
			}
		}
		return map;
	}

	public static List<Map> ListObjTurnToListMap(List list) {
		List<Map> result = new ArrayList<Map>();
		if (list != null) {
			for (Object o : list) {
				result.add(ObjTurnToMap(o));
			}
		}
		return result;
	}

	/** A map (a row) turned into an instance of the class, or written into the given object. */
	public static Object ConvertMapToObj(Map map, Object target) {
		Object obj = target instanceof Class ? newInstance((Class) target) : target;
		if (map == null) {
			return obj;
		}
		for (Object e : map.entrySet()) {
			Map.Entry entry = (Map.Entry) e;
			setProperty(obj, String.valueOf(entry.getKey()), entry.getValue());
		}
		return obj;
	}

	public static List ListMapTurnToObj(List maps, Object cls) {
		List result = new ArrayList();
		if (maps != null) {
			for (Object m : maps) {
				result.add(ConvertMapToObj((Map) m, cls instanceof Class ? cls : getClassByName(cls.toString())));
			}
		}
		return result;
	}

	// ---- tables

	/** The table of a model class: table-mapping.properties, the framework's classes, then the superclasses'. */
	public static String getTableNameByClass(Class cls) {
		String table = tableOf(cls);
		if (table == null) {
			throw new RuntimeException("类" + (cls == null ? null : cls.getName()) + "没有对应的表。");
		}
		return table;
	}

	/** The alias the data-right SQL uses for a class (or class name): its table name, or "" without one. */
	public static String getTableAlias(Object cls) {
		if (cls == null) {
			return "";
		}
		Class c = cls instanceof Class ? (Class) cls : getClassByName(cls.toString());
		String table = tableOf(c);
		return table == null ? "" : table;
	}

	public static Object getSeqId(Session se, String seqName) {
		return Long.valueOf(IdGen.genNumId(seqName));
	}

	/** The value of a system parameter (GAP_PARAMETER.default_value); "" when it is not set. */
	public static String getSysParamValByName(String name) {
		List<String> values = TableMeta.jdbc().queryForList(
				"select default_value from GAP_PARAMETER where para_key = ?", String.class, name);
		return values.isEmpty() || values.get(0) == null ? "" : values.get(0);
	}

	// ---- condition parts

	/** A part that adds the given SQL text as it stands (it starts with its own " and "). */
	public static ConditionPartObj getSpecialConditionPartObj(String sql) {
		ConditionPartObj part = new ConditionPartObj();
		part.setKey("");
		part.setDataType(-1);
		part.setValue(sql);
		part.setRelation("");
		return part;
	}

	/** " and field in (v1, v2, ...)"; an empty list matches nothing. */
	public static ConditionPartObj GetConditionIn(List values, String field) {
		if (values == null || values.isEmpty()) {
			return getSpecialConditionPartObj(" and 1=2 ");
		}
		StringBuilder sql = new StringBuilder(" and ").append(field).append(" in (");
		for (int i = 0; i < values.size(); i++) {
			sql.append(i == 0 ? "" : ",").append(literal(values.get(i)));
		}
		return getSpecialConditionPartObj(sql.append(")").toString());
	}

	public static ConditionPartObj convertConditionByIn(In in) {
		return getSpecialConditionPartObj(" and " + SqlGenerator.generateSql(in));
	}

	public static ConditionPartObj getDataRightCondition(Session se, String tableName, String alias) {
		return getSpecialConditionPartObj(dataRightSql(se, tableName, alias));
	}

	public static NativeSQL getDataRightNativeSql(Session se, String tableName, String alias) {
		return new NativeSQL(dataRightSql(se, tableName, alias));
	}

	/**
	 * " and alias.<ele>_id in (...)" for each element the session's user has rights on and the table
	 * has (the table is tableName, or the alias when tableName is empty); " and 1=1" without rights.
	 */
	private static String dataRightSql(Session se, String tableName, String alias) {
		String table = isNullString(tableName) ? alias : tableName;
		StringBuilder sql = new StringBuilder(" and 1=1");
		if (se == null || isNullString(table)) {
			return sql.toString();
		}
		List<String> columns = TableMeta.columns(TableMeta.jdbc(), table);
		Map<String, List<Object>> rights = new LinkedHashMap<String, List<Object>>();
		for (Map<String, Object> row : TableMeta.jdbc().queryForList(
				"select ele_code, ele_value_id from GAP_USER_DATA_RIGHT where user_id = ? order by ele_code, ele_value_id",
				se.getUserId())) {
			String field = String.valueOf(row.get("ele_code")).trim().toLowerCase() + "_id";
			if (!rights.containsKey(field)) {
				rights.put(field, new ArrayList<Object>());
			}
			rights.get(field).add(row.get("ele_value_id"));
		}
		String prefix = isNullString(alias) ? "" : alias + ".";
		for (Map.Entry<String, List<Object>> e : rights.entrySet()) {
			if (columns.contains(e.getKey())) {
				sql.append(" and ").append(prefix).append(e.getKey()).append(" in (");
				for (int i = 0; i < e.getValue().size(); i++) {
					sql.append(i == 0 ? "" : ",").append(literal(e.getValue().get(i)));
				}
				sql.append(")");
			}
		}
		return sql.toString();
	}

	// ---- helpers

	private static String literal(Object v) {
		if (v instanceof Number) {
			return v.toString();
		}
		return "'" + String.valueOf(v).replace("'", "''") + "'";
	}

	private static Object mapKey(Map map, String name) {
		if (map.containsKey(name)) {
			return name;
		}
		for (Object k : map.keySet()) {
			if (k != null && k.toString().equalsIgnoreCase(name)) {
				return k;
			}
		}
		return null;
	}

	private static Object newInstance(Class cls) {
		try {
			return cls.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new RuntimeException("无法创建" + cls.getName() + "的实例：" + e.getMessage(), e);
		}
	}

	private static Map<String, PropertyDescriptor> props(Class<?> cls) {
		Map<String, PropertyDescriptor> map = PROPS.get(cls);
		if (map == null) {
			map = new LinkedHashMap<String, PropertyDescriptor>();
			try {
				for (PropertyDescriptor pd : Introspector.getBeanInfo(cls, Object.class).getPropertyDescriptors()) {
					map.put(pd.getName().toLowerCase(), pd);
				}
			} catch (IntrospectionException e) {
				throw new RuntimeException(e.getMessage(), e);
			}
			PROPS.put(cls, map);
		}
		return map;
	}

	private static String tableOf(Class cls) {
		if (mapping == null) {
			Properties p = new Properties();
			InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream("table-mapping.properties");
			if (in != null) {
				try {
					p.load(in);
					in.close();
				} catch (IOException e) {
					throw new RuntimeException(e.getMessage(), e);
				}
			}
			mapping = p;
		}
		for (Class c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
			String table = mapping.getProperty(c.getName());
			if (table == null) {
				table = PLATFORM_TABLES.get(c.getName());
			}
			if (table != null && table.trim().length() > 0) {
				return table.trim();
			}
		}
		return null;
	}

	/** The value in the given type as the data layer converts it; a value it cannot convert stays as it is. */
	static Object convert(Object v, Class<?> type) {
		try {
			return RowSupport.convert(v, type);
		} catch (RuntimeException e) {
			return v;
		}
	}
}
