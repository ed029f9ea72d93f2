package grp.budget.ps.ibs;

import grp.budget.framework.model.PsPageData;
import grp.budget.report.model.RpData;
import grp.pt.bill.ConditionObj;
import grp.pt.bill.Paging;
import grp.pt.util.model.Session;

import java.util.List;

/**
 * 用途： 重用cell的服务
 */
public interface IPsCommonCellsService {
    /**
     * 保存重用cell统一数据
     *
     * @param session
     * @param rpData
     * @param isUpdate
     */
    public void savePsCommonCells(Session session, RpData rpData, boolean isUpdate);


    /**
     * 加载重用cell的数据
     *
     * @param session
     * @param regex
     * @param billId
     * @param condition
     * @param paging
     * @return
     */
    <T> PsPageData<T> loadPsCommonCells(Session session, String regex, long billId, ConditionObj condition, Paging paging);

    /**
     * 加载任务cell数据
     *
     * @param session
     * @param billId
     * @param condition
     * @param paging
     * @return
     */
    <T> PsPageData<T> loadTaskCellDataCommon(Session session, long billId, ConditionObj condition, Paging paging);

    /**
     * 删除重用cell统一数据
     *
     * @param session
     * @param billId
     * @param condition
     */
    public void deletePsCommonCells(Session session, long billId, ConditionObj condition);

    /**
     * 加载重用cell统一数据
     *
     * @param session
     * @param viewType
     * @param billId
     * @param deleted
     * @return
     */
    <T> List<T> loadPsCommonCellsByBillId(Session session, String viewType, long billId, long deleted);

    /**
     * 删除重用cell的任务数据
     *
     * @param session
     * @param cellName
     * @param condition
     */
    void delTaskDataByCondition(Session session, long cellName, ConditionObj condition);
    
    /**
     * 工作流撤销导入的数据 增加任务id
     * 
     * @param session
     * @param billIds
     * @param workFlowTaskId
     * @param state
     * @param cellId
     */
    void afferWorkFlowUpdateCell(Session session, List<Long> billIds,
            int workFlowTaskId, int state, long cellId);
}
