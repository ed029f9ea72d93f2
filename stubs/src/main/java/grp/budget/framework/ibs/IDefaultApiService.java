package grp.budget.framework.ibs;

import grp.budget.framework.model.PsPageData;
import grp.pt.bill.ConditionObj;
import grp.pt.bill.Paging;
import grp.pt.database.sql.OrderBy;
import grp.pt.database.sql.Set;
import grp.pt.database.sql.Where;
import grp.pt.database.sql.WhereExpression;
import grp.pt.util.model.Session;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the platform's generic CRUD service: a model class (by class or class name) is
 * read and written on the table that table-mapping.properties gives it.
 */
public interface IDefaultApiService {

	<T> void save(Session se, T object);

	<T> void save(Session se, List<T> objectList);

	/** Updates the named fields (all columns when empty) of each object, by the table's key. */
	<T> void modify(Session se, List<String> fieldNames, List<T> objectList);

	void update(Session se, Class<?> clz, Set set, Where where);

	<T> void delete(Session se, T object);

	<T> void delete(Session se, List<T> objectList);

	void delete(Session se, String className, ConditionObj obj);

	<T> void delete(Session se, Class<T> clz, WhereExpression where);

	void deleteByKey(Session se, String className, Object keyValue);

	void deleteByKeys(Session se, String className, List<? extends Object> keyValues);

	/** Rows of the class's table matching obj, as objects of the class; the page asked for, or all. */
	<T> PsPageData load(Session se, String className, List<String> fieldNames, ConditionObj obj, Paging page);

	PsPageData loadByWhere(Session se, String className, List<String> fieldNames, Where where, OrderBy orderBy);

	Object loadByKey(Session se, String className, Long keyValue);

	List loadByKeys(Session se, Object className, List keyValues);

	/** Rows as maps with lower-case keys; name is a model class name or a table name. */
	List<Map> loadDataByWhere(Session se, String name, ConditionObj obj);
}
