package grp.budget.ps.ibs;

import grp.budget.ps.model.PsAll;
import grp.budget.ps.model.PsMain;
import grp.pt.bill.ConditionObj;
import grp.pt.util.model.Session;

import java.util.List;
import java.util.Map;

/**
 * <pre>
 * 用途：
 *	项目管理Dao层能力集
 *</pre>
 */
public interface IPsAllBaseDao extends IRegistProxy{
    /**
     * 保存项目数据（包括主表及分解数据）
     *
     * @param session
     * @param psAll
     * @param state
     */
    void insertPsAll(Session session, PsAll psAll, int state) throws Exception;

    /**
     * 更新项目数据
     *
     * @param session
     * @param psAll
     * @param state
     * @param btnState
     */
    void modifyPsAll(Session session, PsAll psAll, int state, int btnState) throws Exception;

    /**
     * 通过Id查询该项目所有的对象数据
     *
     * @param session
     * @param billId
     * @param billType
     * @return
     */
    PsAll getPsAllByBillId(Session session, long billId, int billType);

    /**
     * 删除项目数据（主表和分解数据的各实体）
     *
     * @param session
     * @param billIds
     * @param billType
     * @param state
     */
    void deletePsAll(Session session, long billIds[], int billType, int state);

    /**
     * 初始化项目数据
     * @param session
     * @param psAll
     * @param perLevelWise
     */
    void initData(Session session, PsAll psAll, int perLevelWise);

    /**
     * 根据单据id，物理删除所有的项目数据
     *
     * @param session
     * @param billIds
     */
    void wipePsAll(Session session, long[] billIds);

    /**
     * 校验项目数据
     *
     * @param session
     * @param psAll
     * @param isChange
     * @param checkYear
     * @return
     */
    Map<String, String> checkPsAll(Session session, PsAll psAll, boolean isChange, int checkYear);

    //region 主表
    /**
     * 备份数据到任务表
     *
     * @param session
     * @param psMains
     */
    void backupToTask(Session session, List<PsMain> psMains);

    /**
     * 根据数据类型删除任务表的数据
     *
     * @param session
     * @param psMains
     * @param dataType
     */
    void deleteTaskByDataType(Session session, List<PsMain> psMains, String dataType);

    /**
     * 删除任务表数据
     *
     * @param session
     * @param condition
     */
    void delTaskData(Session session, ConditionObj condition);

    /**
     * 生成项目合规码
     *
     * @param session
     * @param psAll
     */
    void setMerginPsAll(Session session, PsAll psAll);

    /**
     * Bill ids arrive as List<Long> here, while deletePsAll and wipePsAll take long arrays. state
     * is an int, like the state arguments of insertPsAll and deletePsAll.
     */
    void recoverData(Session session, List<Long> billIds, int state);
    
	/**
	 * 项目数据从任务表中移到主表中
	 * 
	 * @param session
	 * @param ids
	 * @return
	 */
	List<Long> movePsAllByTask(Session session, List<Long> ids);
	
	/**
	 * 将项目数据转为任务数据
	 * @param session
	 * @param psAll
	 */
	void convertPsAllToTask(Session session, PsAll psAll);
	
	/**
	 * 更新单据ID
	 * @param session
	 * @param list
	 * @param oldBillIds
	 * @param newBillIds
	 * @param taskId
	 * @param isTask
	 */
	void modifyBillId(Session session, List<Map> list, List<String> oldBillIds, List<String> newBillIds, int
			taskId, boolean isTask);



    //endregion

    /**
     * @param session
     * @param billIds
     * @param billState
     * @param state
     */
    void afferWorkFlowUpdateDatas(Session session, List<Long> billIds, int billState, int state);

}
