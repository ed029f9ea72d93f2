package grp.budget.ps.ibs;

import grp.budget.framework.ibs.IDefaultApiService;
import grp.pt.database.sql.Where;
import grp.pt.util.model.Session;

import java.util.List;
import java.util.Map;

/**
 * <pre>
 * 用途：
 *	子表实体通用接口
 * 功能：
 *	①、根据billId【billType】数组删除对应数据 --》deleteByBillIds
 *	②、根据billId【billType】数组查询
 * 	③、修改对应字段属性
 *</pre>
 */
public interface IPsDefaultApiService extends IDefaultApiService {
    /**
     * 根据单据号查询数据
     *
     * @param session
     * @param tableName
     * @param billId
     * @return
     */
    public <T> List<T> loadByBillId(Session session, String tableName, long billId);

    /**
     * 根据billID批量加载子表数据
     *
     * @param <T>
     * @param session
     * @param entityFullName
     * @param billIds
     * @return
     */
    public <T> List<T> loadByBillIds(Session session, String entityFullName, long billIds[]);

    /**
     * 根据billID/billType批量加载子表数据
     *
     * @param <T>
     * @param session
     * @param billIds
     * @param billType
     * @return
     */
    <T> List<T> loadByBillIds(Session session, long billIds[], int billType);

    /**
     * 根据单据号和单据类型删除数据
     *
     * @param session
     * @param tableName
     * @param billIds
     * @param billType
     */
    public void deleteByBillIds(Session session, String tableName, long billIds[], int billType);

    /**
     * 根据单据号删除数据
     *
     * @param session
     * @param tableName
     * @param billId
     */
    public void deleteByBillId(Session session, String tableName, long billId);

    /**
     * 按条件更新字段
     *
     * @param session
     * @param pfs
     * @param where
     * @param map
     */
    <T> void updateLastOPAndSet(Session session, Class<T> pfs, Where where, Map<String, Object> map);
}
