package grp.budget.report.dao;

import grp.budget.framework.model.PsPageData;
import grp.budget.framework.util.TableMeta;
import grp.budget.report.ibs.IRpDAO;
import grp.pt.bill.ConditionObj;
import grp.pt.bill.OrderObj;
import grp.pt.bill.Paging;

import java.beans.PropertyDescriptor;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.JdbcUtils;

/**
 * Stand-in for the report module's DAO (bean "report.rpDao"): runs the given SQL on the program's
 * database through JdbcTemplate. Rows are read as maps with lower-case keys or mapped onto beans
 * by column name; maps and beans are written column by column, taking only the keys/properties
 * that are columns of the table.
 */
public class RpDAO implements IRpDAO {
	private static final int IN_CHUNK = 1000;

	/** Row -> map keyed by the lower-case column label. */
	public static final RowMapper<Map> MAP_MAPPER = new RowMapper<Map>() {
		public Map mapRow(ResultSet rs, int rowNum) throws SQLException {
			ResultSetMetaData md = rs.getMetaData();
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			for (int i = 1; i <= md.getColumnCount(); i++) {
				row.put(JdbcUtils.lookupColumnName(md, i).toLowerCase(), JdbcUtils.getResultSetValue(rs, i));
			}
			return row;
		}
	};

	private JdbcTemplate jdbcTemplate;
	private final Map<Class<?>, Map<String, String>> propertyCache = new ConcurrentHashMap<Class<?>, Map<String, String>>();

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	public void batchExcuteSql(String[] sqls) {
		if (sqls == null) {
			return;
		}
		List<String> list = new ArrayList<String>();
		for (String sql : sqls) {
			if (sql != null && sql.trim().length() > 0) {
				list.add(sql);
			}
		}
		if (!list.isEmpty()) {
			jdbcTemplate.batchUpdate(list.toArray(new String[list.size()]));
		}
	}

	public void batchInsert(String tableName, List data) {
		if (data == null || data.isEmpty()) {
			return;
		}
		List<String> columns = requireColumns(tableName);
		Map<List<String>, List<Object[]>> groups = new LinkedHashMap<List<String>, List<Object[]>>();
		for (Object item : data) {
			if (item != null) {
				Map<String, Object> row = rowOf(item, columns);
				if (row.isEmpty()) {
					throw new IllegalArgumentException("nothing to insert into " + tableName + " from " + item.getClass().getName());
				}
				addToGroup(groups, row, false, null);
			}
		}
		for (Map.Entry<List<String>, List<Object[]>> group : groups.entrySet()) {
			List<String> cols = group.getKey();
			StringBuilder sql = new StringBuilder("insert into ").append(tableName.trim()).append(" (");
			StringBuilder marks = new StringBuilder();
			for (int i = 0; i < cols.size(); i++) {
				sql.append(i == 0 ? "" : ",").append(cols.get(i));
				marks.append(i == 0 ? "?" : ",?");
			}
			sql.append(") values (").append(marks).append(")");
			jdbcTemplate.batchUpdate(sql.toString(), group.getValue());
		}
	}

	public void batchInsertData(String tableName, List<Map> data) {
		batchInsert(tableName, data);
	}

	public void batchUpdate(String tableName, String updateSpec, List data) {
		if (data == null || data.isEmpty() || updateSpec == null) {
			return;
		}
		String[] parts = updateSpec.split("#", 2);
		List<String> setFields = splitFields(parts[0]);
		List<String> keyFields = splitFields(parts.length > 1 ? parts[1] : "");
		if (setFields.isEmpty()) {
			return;
		}
		if (keyFields.isEmpty()) {
			throw new IllegalArgumentException("update spec without key fields: " + updateSpec);
		}
		StringBuilder sql = new StringBuilder("update ").append(tableName.trim()).append(" set ");
		for (int i = 0; i < setFields.size(); i++) {
			sql.append(i == 0 ? "" : ", ").append(setFields.get(i)).append(" = ?");
		}
		sql.append(" where ");
		for (int i = 0; i < keyFields.size(); i++) {
			sql.append(i == 0 ? "" : " and ").append(keyFields.get(i)).append(" = ?");
		}
		List<String> all = new ArrayList<String>(setFields);
		all.addAll(keyFields);
		List<Object[]> args = new ArrayList<Object[]>();
		for (Object item : data) {
			if (item == null) {
				continue;
			}
			Object[] values = new Object[all.size()];
			for (int i = 0; i < all.size(); i++) {
				values[i] = valueOf(item, all.get(i));
			}
			args.add(values);
		}
		if (!args.isEmpty()) {
			jdbcTemplate.batchUpdate(sql.toString(), args);
		}
	}

	public void batchUpdateByKey(String tableName, List data, String keyField) {
		if (data == null || data.isEmpty()) {
			return;
		}
		String key = keyField.trim().toLowerCase();
		List<String> columns = requireColumns(tableName);
		Map<List<String>, List<Object[]>> groups = new LinkedHashMap<List<String>, List<Object[]>>();
		for (Object item : data) {
			if (item == null) {
				continue;
			}
			Map<String, Object> row = rowOf(item, columns);
			if (!row.containsKey(key)) {
				throw new IllegalArgumentException("row without key " + keyField + " for " + tableName);
			}
			Object keyValue = row.remove(key);
			if (!row.isEmpty()) {
				addToGroup(groups, row, true, keyValue);
			}
		}
		for (Map.Entry<List<String>, List<Object[]>> group : groups.entrySet()) {
			StringBuilder sql = new StringBuilder("update ").append(tableName.trim()).append(" set ");
			List<String> cols = group.getKey();
			for (int i = 0; i < cols.size(); i++) {
				sql.append(i == 0 ? "" : ", ").append(cols.get(i)).append(" = ?");
			}
			sql.append(" where ").append(key).append(" = ?");
			jdbcTemplate.batchUpdate(sql.toString(), group.getValue());
		}
	}

	public void deleteData(String tableName, String keyField, Object data) {
		Object value = isScalar(data) ? jdbcValue(data) : valueOf(data, keyField.trim().toLowerCase());
		jdbcTemplate.update("delete from " + tableName.trim() + " where " + keyField.trim() + " = ?", value);
	}

	public void deleteDataByKey(String tableName, List keyValues, String keyField) {
		if (keyValues == null || keyValues.isEmpty()) {
			return;
		}
		for (int from = 0; from < keyValues.size(); from += IN_CHUNK) {
			List part = keyValues.subList(from, Math.min(from + IN_CHUNK, keyValues.size()));
			StringBuilder sql = new StringBuilder("delete from ").append(tableName.trim()).append(" where ")
					.append(keyField.trim()).append(" in (");
			Object[] args = new Object[part.size()];
			for (int i = 0; i < part.size(); i++) {
				sql.append(i == 0 ? "?" : ",?");
				args[i] = jdbcValue(part.get(i));
			}
			jdbcTemplate.update(sql.append(")").toString(), args);
		}
	}

	/** A blank statement is not sent to the database and counts 0 rows. */
	public int execute(String sql) {
		if (sql == null || sql.trim().length() == 0) {
			return 0;
		}
		return jdbcTemplate.update(sql);
	}

	public void execute(String sql, Object[] args) {
		jdbcTemplate.update(sql, args);
	}

	public <T> List<T> genericQuery(String sql, Class<T> cls) {
		return jdbcTemplate.query(sql, rowMapper(cls));
	}

	public List<String> getColumnList(String tableName) {
		return new ArrayList<String>(columnsOf(tableName));
	}

	public void insertData(String tableName, Object data) {
		batchInsert(tableName, Collections.singletonList(data));
	}

	public boolean isTableExist(String tableName) {
		Integer count = jdbcTemplate.queryForObject("select count(*) from information_schema.tables"
				+ " where table_schema = current_schema and table_type <> 'VIEW' and table_name = ?",
				Integer.class, tableName.trim().toUpperCase());
		return count != null && count.intValue() > 0;
	}

	public List queryForList(String sql) {
		return jdbcTemplate.query(sql, MAP_MAPPER);
	}

	public List<Map> queryForList(String sql, Object[] args) {
		return jdbcTemplate.query(sql, MAP_MAPPER, args == null ? new Object[0] : args);
	}

	public Map queryForOne(String sql) {
		List<Map> rows = jdbcTemplate.query(sql, MAP_MAPPER);
		return rows.isEmpty() ? null : rows.get(0);
	}

	public Object queryForOne(String sql, Object[] args) {
		List<Map> rows = queryForList(sql, args);
		return rows.isEmpty() ? null : rows.get(0);
	}

	public <T> PsPageData<T> queryForPage(String tableName, List<String> fields, ConditionObj con, Paging page,
			Class<T> cls) {
		StringBuilder sql = new StringBuilder("select ");
		if (fields == null || fields.isEmpty()) {
			sql.append("*");
		} else {
			for (int i = 0; i < fields.size(); i++) {
				sql.append(i == 0 ? "" : ",").append(fields.get(i));
			}
		}
		sql.append(" from ").append(tableName.trim()).append(" where 1=1 ");
		List<Object> params = new ArrayList<Object>();
		if (con != null) {
			sql.append(con.toSql(params));
			List<OrderObj> orders = con.getOrders();
			if (orders != null && !orders.isEmpty()) {
				sql.append(" order by ");
				for (int i = 0; i < orders.size(); i++) {
					OrderObj order = orders.get(i);
					sql.append(i == 0 ? "" : ",").append(order.getFieldName()).append(order.isSortMode() ? " asc" : " desc");
				}
			}
		}
		return queryForPage(sql.toString(), params.toArray(), page, cls);
	}

	/**
	 * With a paging of nowPageNo rows per page, only page nowPage (from 1) is mapped; the paging's
	 * dataCount gets the number of all rows.
	 */
	public <T> PsPageData<T> queryForPageSql(String sql, final Paging page, Class<T> cls) {
		return queryForPage(sql, new Object[0], page, cls);
	}

	private <T> PsPageData<T> queryForPage(String sql, Object[] args, final Paging page, Class<T> cls) {
		final RowMapper<T> mapper = rowMapper(cls);
		if (page == null || page.getNowPageNo() <= 0) {
			List<T> rows = jdbcTemplate.query(sql, mapper, args);
			if (page != null) {
				page.setDataCount(rows.size());
			}
			return new PsPageData<T>(rows, page);
		}
		final int size = page.getNowPageNo();
		final int first = (Math.max(page.getNowPage(), 1) - 1) * size;
		List<T> rows = jdbcTemplate.query(sql, new ResultSetExtractor<List<T>>() {
			public List<T> extractData(ResultSet rs) throws SQLException {
				List<T> pageRows = new ArrayList<T>();
				int n = 0;
				while (rs.next()) {
					if (n >= first && n < first + size) {
						pageRows.add(mapper.mapRow(rs, n));
					}
					n++;
				}
				page.setDataCount(n);
				return pageRows;
			}
		}, args);
		return new PsPageData<T>(rows, page);
	}

	// ---- helpers

	@SuppressWarnings("unchecked")
	private <T> RowMapper<T> rowMapper(Class<T> cls) {
		if (Map.class.isAssignableFrom(cls)) {
			return (RowMapper<T>) (RowMapper<?>) MAP_MAPPER;
		}
		BeanPropertyRowMapper<T> mapper = BeanPropertyRowMapper.newInstance(cls);
		mapper.setPrimitivesDefaultedForNullValue(true);
		return mapper;
	}

	private List<String> requireColumns(String tableName) {
		List<String> columns = columnsOf(tableName);
		if (columns.isEmpty()) {
			throw new IllegalArgumentException("table not found: " + tableName);
		}
		return columns;
	}

	private List<String> columnsOf(String tableName) {
		return TableMeta.columns(jdbcTemplate, tableName);
	}

	private static void addToGroup(Map<List<String>, List<Object[]>> groups, Map<String, Object> row, boolean withKey,
			Object keyValue) {
		List<String> cols = new ArrayList<String>(row.keySet());
		List<Object[]> rows = groups.get(cols);
		if (rows == null) {
			rows = new ArrayList<Object[]>();
			groups.put(cols, rows);
		}
		List<Object> values = new ArrayList<Object>(row.values());
		if (withKey) {
			values.add(keyValue);
		}
		rows.add(values.toArray());
	}

	private static List<String> splitFields(String spec) {
		List<String> fields = new ArrayList<String>();
		for (String f : spec.split("\\+")) {
			if (f.trim().length() > 0) {
				fields.add(f.trim().toLowerCase());
			}
		}
		return fields;
	}

	/** The item's values for those of the columns it holds (map key or bean property, any case). */
	private Map<String, Object> rowOf(Object item, List<String> columns) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		if (item instanceof Map) {
			Map<String, Object> lower = lowerKeys((Map<?, ?>) item);
			for (String col : columns) {
				if (lower.containsKey(col)) {
					row.put(col, jdbcValue(lower.get(col)));
				}
			}
		} else {
			BeanWrapper bw = new BeanWrapperImpl(item);
			Map<String, String> props = readableProperties(item.getClass());
			for (String col : columns) {
				String prop = props.get(col);
				if (prop != null) {
					row.put(col, jdbcValue(bw.getPropertyValue(prop)));
				}
			}
		}
		return row;
	}

	/** One field of a map or bean, null when it has none. */
	private Object valueOf(Object item, String field) {
		if (item == null) {
			return null;
		}
		if (item instanceof Map) {
			return jdbcValue(lowerKeys((Map<?, ?>) item).get(field));
		}
		String prop = readableProperties(item.getClass()).get(field);
		return prop == null ? null : jdbcValue(new BeanWrapperImpl(item).getPropertyValue(prop));
	}

	private static Map<String, Object> lowerKeys(Map<?, ?> map) {
		Map<String, Object> lower = new HashMap<String, Object>();
		for (Map.Entry<?, ?> e : map.entrySet()) {
			if (e.getKey() != null) {
				lower.put(e.getKey().toString().toLowerCase(), e.getValue());
			}
		}
		return lower;
	}

	private Map<String, String> readableProperties(Class<?> cls) {
		Map<String, String> props = propertyCache.get(cls);
		if (props == null) {
			props = new HashMap<String, String>();
			for (PropertyDescriptor pd : BeanUtils.getPropertyDescriptors(cls)) {
				if (pd.getReadMethod() != null && !"class".equals(pd.getName())) {
					props.put(pd.getName().toLowerCase(), pd.getName());
				}
			}
			propertyCache.put(cls, props);
		}
		return props;
	}

	private static boolean isScalar(Object value) {
		return value == null || value instanceof CharSequence || value instanceof Number || value instanceof Boolean
				|| value instanceof java.util.Date || value instanceof Character;
	}

	/** Values JDBC can bind: dates become timestamps, characters strings; other objects null. */
	private static Object jdbcValue(Object value) {
		if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean
				|| value instanceof java.sql.Timestamp || value instanceof java.sql.Date || value instanceof java.sql.Time
				|| value instanceof byte[]) {
			return value;
		}
		if (value instanceof java.util.Date) {
			return new Timestamp(((java.util.Date) value).getTime());
		}
		if (value instanceof CharSequence || value instanceof Character) {
			return value.toString();
		}
		if (value instanceof Enum) {
			return ((Enum<?>) value).name();
		}
		return null;
	}
}
