package grp.budget.framework.bs;

import grp.budget.framework.ibs.IDefaultApiService;
import grp.budget.framework.model.PsPageData;
import grp.budget.framework.util.CommonUtil;
import grp.budget.framework.util.TableMeta;
import grp.pt.bill.ConditionObj;
import grp.pt.bill.OrderObj;
import grp.pt.bill.Paging;
import grp.pt.database.DaoSupport;
import grp.pt.database.RowSupport;
import grp.pt.database.TableAccessor;
import grp.pt.database.sql.In;
import grp.pt.database.sql.OrderBy;
import grp.pt.database.sql.Set;
import grp.pt.database.sql.SqlGenerator;
import grp.pt.database.sql.Where;
import grp.pt.database.sql.WhereExpression;
import grp.pt.idgen.IdGen;
import grp.pt.util.model.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Stand-in for the platform's generic CRUD service, on spring-jdbc. A model class is read and
 * written on the table CommonUtil.getTableNameByClass gives it; only bean properties that are
 * columns of the table are written; rows are keyed by the table's key column (TableMeta). A saved
 * object whose key is 0 gets an id from IdGen (sequence SEQ_GAP_OBJ_ID), written back into it.
 * Subclasses also get the platform's TableAccessor and DaoSupport (wired by setter).
 */
public class DefaultApiService implements IDefaultApiService {
	static final String ID_SEQUENCE = "SEQ_GAP_OBJ_ID";

	protected TableAccessor accessor;
	protected DaoSupport daoSupport;
	private JdbcTemplate jdbcTemplate;

	public void setAccessor(TableAccessor accessor) {
		this.accessor = accessor;
	}

	public void setDaoSupport(DaoSupport daoSupport) {
		this.daoSupport = daoSupport;
	}

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	// ---- write

	public <T> void save(Session se, T object) {
		insertRow(tableOf(object.getClass()), object);
	}

	public <T> void save(Session se, List<T> objectList) {
		if (objectList == null) {
			return;
		}
		for (T object : objectList) {
			save(se, object);
		}
	}

	public <T> void modify(Session se, List<String> fieldNames, List<T> objectList) {
		if (objectList == null) {
			return;
		}
		for (T object : objectList) {
			updateRow(tableOf(object.getClass()), object, fieldNames);
		}
	}

	public void update(Session se, Class<?> clz, Set set, Where where) {
		List<Object> params = new ArrayList<Object>();
		String sql = "update " + tableOf(clz) + " " + set.toSql(params);
		jdbc().update(sql + whereSql(where, params), params.toArray());
	}

	// ---- delete

	public <T> void delete(Session se, T object) {
		String table = tableOf(object.getClass());
		String key = TableMeta.keyColumn(jdbc(), table);
		jdbc().update("delete from " + table + " where " + key + " = ?", CommonUtil.getProperty(object, key));
	}

	public <T> void delete(Session se, List<T> objectList) {
		if (objectList == null) {
			return;
		}
		for (T object : objectList) {
			delete(se, object);
		}
	}

	public void delete(Session se, String className, ConditionObj obj) {
		deleteRows(tableOf(CommonUtil.getClassByName(className)), obj);
	}

	public <T> void delete(Session se, Class<T> clz, WhereExpression where) {
		List<Object> params = new ArrayList<Object>();
		jdbc().update("delete from " + tableOf(clz) + whereSql(where, params), params.toArray());
	}

	public void deleteByKey(Session se, String className, Object keyValue) {
		String table = tableOf(CommonUtil.getClassByName(className));
		jdbc().update("delete from " + table + " where " + TableMeta.keyColumn(jdbc(), table) + " = ?", keyValue);
	}

	public void deleteByKeys(Session se, String className, List<? extends Object> keyValues) {
		if (keyValues == null || keyValues.isEmpty()) {
			return;
		}
		for (Object keyValue : keyValues) {
			deleteByKey(se, className, keyValue);
		}
	}

	// ---- read

	public <T> PsPageData load(Session se, String className, List<String> fieldNames, ConditionObj obj, Paging page) {
		Class<?> cls = CommonUtil.getClassByName(className);
		List<Object> params = new ArrayList<Object>();
		return query(tableOf(cls), cls, fieldNames, conditionSql(obj, params), params, orderSql(obj), page);
	}

	public PsPageData loadByWhere(Session se, String className, List<String> fieldNames, Where where, OrderBy orderBy) {
		Class<?> cls = CommonUtil.getClassByName(className);
		List<Object> params = new ArrayList<Object>();
		return query(tableOf(cls), cls, fieldNames, whereSql(where, params), params, SqlGenerator.generateSql(orderBy), null);
	}

	/** The object with this key, or null. */
	public Object loadByKey(Session se, String className, Long keyValue) {
		Class<?> cls = CommonUtil.getClassByName(className);
		String table = tableOf(cls);
		List<Map<String, Object>> rows = jdbc().queryForList(
				"select * from " + table + " where " + TableMeta.keyColumn(jdbc(), table) + " = ?", keyValue);
		return rows.isEmpty() ? null : CommonUtil.ConvertMapToObj(rows.get(0), cls);
	}

	/** The objects with these keys, in table order; className is a class or a class name. */
	@SuppressWarnings("unchecked")
	public List loadByKeys(Session se, Object className, List keyValues) {
		Class<?> cls = className instanceof Class ? (Class<?>) className : CommonUtil.getClassByName(className.toString());
		if (keyValues == null || keyValues.isEmpty()) {
			return new ArrayList();
		}
		String table = tableOf(cls);
		StringBuilder marks = new StringBuilder();
		for (int i = 0; i < keyValues.size(); i++) {
			marks.append(i == 0 ? "?" : ",?");
		}
		List<Map<String, Object>> rows = jdbc().queryForList("select * from " + table + " where "
				+ TableMeta.keyColumn(jdbc(), table) + " in (" + marks + ")", keyValues.toArray());
		return toObjects(rows, cls);
	}

	@SuppressWarnings("unchecked")
	public List<Map> loadDataByWhere(Session se, String name, ConditionObj obj) {
		String table;
		try {
			table = tableOf(CommonUtil.getClassByName(name));
		} catch (RuntimeException notAClass) {
			table = name;
		}
		List<Object> params = new ArrayList<Object>();
		return query(table, HashMap.class, null, conditionSql(obj, params), params, orderSql(obj), null).getPageData();
	}

	/** A where on the bill_id column for the given bills. */
	public Where getWhereForBillId(Session se, List<Long> billIds) {
		Where where = new Where();
		where.add(new In(null, "bill_id", billIds));
		return where;
	}

	// ---- helpers

	/** Inserts the object's (bean's or map's) column values; a key of 0 or none gets a new id first. */
	void insertRow(String table, Object object) {
		List<String> columns = TableMeta.columns(jdbc(), table);
		String key = TableMeta.keyColumn(jdbc(), table);
		Object keyValue = CommonUtil.getProperty(object, key);
		if (columns.contains(key) && (object instanceof Map || CommonUtil.containsProperty(object, key))
				&& (keyValue == null || "".equals(keyValue)
						|| (keyValue instanceof Number && ((Number) keyValue).longValue() == 0))) {
			CommonUtil.setProperty(object, key, Long.valueOf(IdGen.genNumId(ID_SEQUENCE)));
		}
		RowSupport.insertRow(jdbc(), table, row(object, columns, null));
	}

	/** Updates the named column values (all but the key when none are named) of the row with the object's key. */
	void updateRow(String table, Object object, List<String> fieldNames) {
		String key = TableMeta.keyColumn(jdbc(), table);
		RowSupport.update(jdbc(), table, row(object, TableMeta.columns(jdbc(), table), fieldNames), key,
				CommonUtil.getProperty(object, key));
	}

	/** Deletes the rows of the table that match the condition (its values bound). */
	void deleteRows(String table, ConditionObj obj) {
		List<Object> params = new ArrayList<Object>();
		jdbc().update("delete from " + table + conditionSql(obj, params), params.toArray());
	}

	/**
	 * select (fields or *) from table + whereSql (its values in params) + orderSql, as objects of cls
	 * (maps with lower-case keys for a Map class). With a paging of nowPageNo rows per page only page
	 * nowPage is read; with loadDataCount the matching rows are counted into the paging.
	 */
	PsPageData query(String table, Class<?> cls, List<String> fieldNames, String whereSql, List<Object> params,
			String orderSql, Paging page) {
		StringBuilder sql = new StringBuilder("select ");
		if (fieldNames == null || fieldNames.isEmpty()) {
			sql.append("*");
		} else {
			for (int i = 0; i < fieldNames.size(); i++) {
				sql.append(i == 0 ? "" : ",").append(fieldNames.get(i));
			}
		}
		sql.append(" from ").append(table).append(whereSql).append(orderSql);
		List<Object> args = new ArrayList<Object>(params);
		if (page != null && page.isLoadDataCount()) {
			page.setDataCount(jdbc().queryForObject("select count(*) from " + table + whereSql, Integer.class,
					params.toArray()).intValue());
		}
		sql.append(RowSupport.pageSql(page, args));
		return new PsPageData(toObjects(jdbc().queryForList(sql.toString(), args.toArray()), cls), page);
	}

	JdbcTemplate jdbc() {
		if (jdbcTemplate == null) {
			jdbcTemplate = TableMeta.jdbc();
		}
		return jdbcTemplate;
	}

	@SuppressWarnings("unchecked")
	private static List toObjects(List<Map<String, Object>> rows, Class<?> cls) {
		List result = new ArrayList();
		boolean asMap = Map.class.isAssignableFrom(cls);
		for (Map<String, Object> row : rows) {
			if (asMap) {
				Map<String, Object> map = new HashMap<String, Object>();
				for (Map.Entry<String, Object> e : row.entrySet()) {
					map.put(e.getKey().toLowerCase(), e.getValue());
				}
				result.add(map);
			} else {
				result.add(CommonUtil.ConvertMapToObj(row, cls));
			}
		}
		return result;
	}

	/** The object's values of the table's columns (only the named ones when fields are given; nothing else is read). */
	private static Map<String, Object> row(Object object, List<String> columns, List<String> fieldNames) {
		List<String> read = new ArrayList<String>(columns);
		if (fieldNames != null && !fieldNames.isEmpty()) {
			List<String> wanted = new ArrayList<String>();
			for (String f : fieldNames) {
				wanted.add(f.trim().toLowerCase());
			}
			read.retainAll(wanted);
		}
		return RowSupport.columnValues(object, read);
	}

	private static String tableOf(Class<?> cls) {
		return CommonUtil.getTableNameByClass(cls);
	}

	/** " where ..." of the expression, its values added to params; "" for none. */
	private static String whereSql(WhereExpression where, List<Object> params) {
		String sql = where == null ? "" : where.toSql(params).trim();
		return sql.length() == 0 ? " " : " where " + sql;
	}

	/** " where 1=1" and the condition's parts, their values added to params. */
	static String conditionSql(ConditionObj obj, List<Object> params) {
		return " where 1=1 " + (obj == null ? "" : obj.toSql(params));
	}

	static String orderSql(ConditionObj obj) {
		if (obj == null || obj.getOrders() == null || obj.getOrders().isEmpty()) {
			return "";
		}
		StringBuilder sql = new StringBuilder(" order by ");
		for (int i = 0; i < obj.getOrders().size(); i++) {
			OrderObj order = obj.getOrders().get(i);
			sql.append(i == 0 ? "" : ",").append(order.getFieldName()).append(order.isSortMode() ? " asc" : " desc");
		}
		return sql.toString();
	}
}
