package grp.budget.ps.ibs;

import grp.budget.ps.model.PsAll;
import grp.pt.util.model.Session;

import java.util.List;

/**
 * <pre>
 * 用途：
 *	余额项目服务接口
 *</pre>
 */
public interface IPsBypService extends IPsDefaultApiService{
    /**
     * 余额项目撤销至可用余额中
     *
     * @param session
     * @param list
     */
    void cancelBypToValidBalance(Session session, List<Long> list);

    /**
     * 余额项目从撤销恢复
     *
     * @param session
     * @param list
     */
    void makeBypToValidBalance(Session session, List<Long> list);

    /**
     * 余额项目交回置零
     *
     * @param session
     * @param list
     */
    void saveBypInputBalance(Session session, List<Long> list);

    /**
     * 余额项目恢复至交回前状态
     *
     * @param session
     * @param list
     */
    void deleteBypBalance(Session session, List<Long> list);

    /**
     * 删除调整信息和调整余额
     *
     * @param session
     * @param list
     * @param isPs
     */
    void delPsBypModulateAndBalance(Session session, List<Long> list, String isPs);

    /**
     * 保存余额项目调整信息
     *
     * @param session
     * @param psAll
     */
    void savePsBypModulate(Session session, PsAll psAll);

    /**
     * 更新余额项目工作流的状态
     *
     * @param session
     * @param billIds
     * @param workFlowTaskId
     * @param state
     */
    void afferWorkFlowUpdateByp(Session session, List<Long> billIds, int workFlowTaskId, int state);
}
