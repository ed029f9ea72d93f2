package grp.budget.ps.ibs;

import grp.budget.ps.model.PsMain;
import grp.budget.ps.model.PsMainTask;
import grp.pt.bill.ConditionObj;
import grp.pt.util.model.Session;

import java.util.List;
import java.util.Map;

/**
 * <pre>
 * 用途：
 *	项目主表接口
 *</pre>
 */
public interface IPsMainService extends IPsDefaultApiService{
    /**
     * 审核后更新项目主表
     *
     * @param session
     * @param bill_id
     */
    public void updateMainByBillAudit(Session session, List<Long> bill_id);

    /**
     * 退回后更新项目主表
     *
     * @param session
     * @param bill_id
     */
    public void updateMainByBillBack(Session session, List<Long> bill_id);

    /**
     * 更新任务表的校验状态
     *
     * @param session
     * @param mainPs
     */
    public void updateMainTaskCheckState(Session session, List<PsMainTask> mainPs);

    /**
     * 修改项目的纳入纳出标记
     *
     * @param session
     * @param billIds
     * @param flag
     */
    public void includeOrOutPrj(Session session, List<String> billIds, int flag);

    /**
     * 修改项目的纳入纳出标记
     * 
     * @param session
     * @param billIds
     * @param flag
     */
    public void includeOrOutPrjJs(Session session, List<String> billIds, int flag);

    /**
     * 保存项目主表
     *
     * @param session
     * @param psMain
     * @return
     */
    PsMain savePsMain(Session session, PsMain psMain);

    /**
     * 批量保存项目主表
     *
     * @param session
     * @param psMains
     */
    void batchSavePsMain(Session session, List<PsMain> psMains);

    /**
     * 按条件删除项目主表数据
     *
     * @param session
     * @param tableName
     * @param condition
     */
    public void deletePsMain(Session session, String tableName, ConditionObj condition);

    /**
     * 保存年度项目
     *
     * @param session
     * @param reservePsMain
     */
    void savePsMainYear(Session session, List<PsMain> reservePsMain);

    /**
     * 保存主项目与子项目之间的关联关系
     *
     * @param session
     * @param psMain
     * @param map
     */
    public void savePrjRelation(Session session, PsMain psMain, Map<String, List<String>> map);

    /**
     * 查询主项目关联关系是否已存在
     *
     * @param session
     * @param condition
     * @param dataType
     * @return
     */
    public List<String> existsMainRelationByOpType(Session session, ConditionObj condition, final int dataType);

    /**
     * 删除已建立的主项目与子项目关系
     *
     * @param session
     * @param parentMap
     */
    public void delPrjRelation(Session session, Map parentMap);

    /**
     * 保存子项目与年度计划之间的关联关系
     *
     * @param session
     * @param psMain
     * @param map
     */
    public void savePrjRelationSet(Session session, PsMain psMain, Map<Integer, List<String>> map);

    /**
     * 校验子项目是否已经和主项目之间发生过关联关系
     *
     * @param session
     * @param condition
     * @param dataType
     * @return
     */
    public List<String> existsMainRelationSetByBusinYear(Session session, ConditionObj condition, int dataType);

    /**
     * 工作流撤销导入的数据 增加任务id
     * 
     * @param session
     * @param billIds
     * @param workFlowTaskId
     * @param state
     */
    void afferWorkFlowUpdatePsMain(Session session, List<Long> billIds,
            int workFlowTaskId, int state);

    /**
     * 获取最大排序号
     * 
     * @param session
     * @param billId
     * @return
     */
    int getMaxProOrderNumByInPsAgency(Session session, long billId);
    
    /**
     * 修改项目排序号
     * 
     * @param session
     * @param psAll
     */
    void updateMainOrderNum(Session session, List psAll);
}
