package grp.budget.report.ibs;

import grp.budget.framework.model.PsPageData;
import grp.pt.bill.ConditionObj;
import grp.pt.bill.Paging;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the report module's data-access interface: plain SQL and row writes on any table.
 * Rows come back as maps with lower-case keys; objects are written column by column.
 */
public interface IRpDAO {

	void batchExcuteSql(String[] sqls);

	/** Inserts maps or beans: every key/property that is a column of the table. */
	void batchInsert(String tableName, List data);

	void batchInsertData(String tableName, List<Map> data);

	/** updateSpec "f1+f2#k1+k2": set f1, f2 where k1 and k2 match, from each item. */
	void batchUpdate(String tableName, String updateSpec, List data);

	/** Sets every column the item holds, except the key, where the key column matches. */
	void batchUpdateByKey(String tableName, List data, String keyField);

	void deleteData(String tableName, String keyField, Object data);

	void deleteDataByKey(String tableName, List keyValues, String keyField);

	int execute(String sql);

	void execute(String sql, Object[] args);

	<T> List<T> genericQuery(String sql, Class<T> cls);

	/** Lower-case column names of the table, in table order. */
	List<String> getColumnList(String tableName);

	void insertData(String tableName, Object data);

	boolean isTableExist(String tableName);

	List queryForList(String sql);

	List<Map> queryForList(String sql, Object[] args);

	Map queryForOne(String sql);

	Object queryForOne(String sql, Object[] args);

	<T> PsPageData<T> queryForPage(String tableName, List<String> fields, ConditionObj con, Paging page, Class<T> cls);

	<T> PsPageData<T> queryForPageSql(String sql, Paging page, Class<T> cls);
}
