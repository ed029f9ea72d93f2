package grp.budget.ps.ibs;

import grp.budget.ps.model.PsTransBill;
import grp.gl.intf.model.TransactResult;
import grp.pt.util.model.Session;

import java.util.List;

/**
 * undoAddTransact identifies a posting by psMainId and a numeric transactId. Its items are strings
 * rather than PsTransBill objects.
 */
public interface IPsBudgetAccountService {

    /**
     * 预算管理的登账接口
     * 
     * @param session
     * @param psMainId
     *            项目id
     * @param token
     *            流水号
     * @param items
     *            登账数据
     * @return
     */
    public TransactResult addTransact(Session session, long psMainId,
            String token, List<? extends PsTransBill> items);

    /**
     * 取消登账
     * 
     * @param session
     * @param psMainId
     * @param transactId
     * @param items
     */
    public void undoAddTransact(Session session, long psMainId,
            long transactId, List<String> items);

}
