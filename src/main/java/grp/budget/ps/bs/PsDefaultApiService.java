/*
 * Queries and deletes rows of a model class, named by its fully qualified class name, by bill
 * identifier columns, and updates rows while stamping last-operator fields. Single-id reads go
 * through the inherited paged load with a ConditionObj. Multi-id reads and the deletes build a
 * Where that starts with a 1=1 term and call the inherited table accessor directly.
 * PsExecuteService extends this class and overrides load, so loadByBillId on it also fills detail
 * rows.
 */
package grp.budget.ps.bs;

import grp.budget.framework.bs.DefaultApiService;
import grp.budget.framework.util.CommonUtil;
import grp.budget.ps.ibs.IPsDefaultApiService;
import grp.budget.ps.util.PsCommonUtil;
import grp.pt.bill.ConditionObj;
import grp.pt.database.SimpleObjectUtils;
import grp.pt.database.sql.Eq;
import grp.pt.database.sql.Field;
import grp.pt.database.sql.In;
import grp.pt.database.sql.Set;
import grp.pt.database.sql.Where;
import grp.pt.util.DateTimeUtils;
import grp.pt.util.model.Session;

import java.util.List;
import java.util.Map;

/**
 * ps模块默认实现方法类
 * 
 * 
 */
@SuppressWarnings("unchecked")
public class PsDefaultApiService extends DefaultApiService implements IPsDefaultApiService {

    /**
     * Passes no field list and no paging to load, so all matching rows come back in a single page.
     */
    public <T> List<T> loadByBillId(Session se, String className, long billId) {
        ConditionObj obj = new ConditionObj();
        obj.and("bill_id", "=", billId, "");
        return load(se, className, null, obj, null).getPageData();
    }

    public <T> List<T> loadByBillIds(Session se, String className, long[] billIds) {
        // An empty array is rejected here rather than being turned into an IN clause with no
        // values.
        if (billIds.length == 0) {
            throw new RuntimeException("传入ID集合为空。");
        }
        // The 1=1 term gives the Where a base so the IN condition can be joined with and.
        Where where = new Where();
        where.add(SimpleObjectUtils.ONE_EQUALS_ONE);
        In in = new In(new Field("bill_id"), billIds);
        where.and(in);
        // This bypasses load, so no subclass override of load runs and no paging is applied.
        return (List<T>) accessor.select(se, CommonUtil.getClassByName(className), null, where, null, null);
    }

    @Override
    public <T> List<T> loadByBillIds(Session se, long[] billIds, int billType) {
        return null;
    }

    @Override
    public void deleteByBillIds(Session se, String className, long[] billIds, int billType) {
        Where where = new Where();
        where.add(SimpleObjectUtils.ONE_EQUALS_ONE);
        // The column matched is not fixed: PsCommonUtil maps billType to a column name, so the
        // same ids delete different rows for different types.
        In in = new In(new Field(PsCommonUtil.getBillNameByBillType(billType)), billIds);
        where.and(in);

        accessor.delete(se, CommonUtil.getClassByName(className), where);
    }

    public void deleteByBillId(Session se, String className, long billId) {
        // An id of 0 is treated as no bill, and nothing is deleted.
        if (billId == 0)
            return;
        Where where = new Where();
        where.add(new Eq("1", 1));
        where.and(new Eq("bill_id", billId));
        accessor.delete(se, CommonUtil.getClassByName(className), where);
    }

    // 更新最后操作人等信息
    public <T> void updateLastOPAndSet(Session se, Class<T> clz, Where w, Map<String, Object> map) {

        // The three audit columns are set first from the session and the current time, and the
        // entries from map are added after them. A null map means only the audit columns change,
        // and every row matched by w gets the same values.
        Set set = new Set();
        set.add("last_op_user", se.getUserId());
        set.add("last_op_user_name", new StringBuffer().append("'").append(se.getUserName()).append("'").toString());
        set.add("last_op_date", DateTimeUtils.getCurrentDatetime());
        if (map != null) {

            for (String key : map.keySet()) {
                set.add(key, map.get(key));
            }
        }
        accessor.update(se, clz, set, w);

    }

}
