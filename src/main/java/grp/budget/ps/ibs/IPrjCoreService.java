package grp.budget.ps.ibs;

import grp.budget.framework.model.PsPageData;
import grp.budget.ps.model.PsAll;
import grp.budget.ps.model.PsByp;
import grp.budget.ps.model.PsList;
import grp.budget.ps.model.PsMain;
import grp.pt.bill.ConditionObj;
import grp.pt.bill.Paging;
import grp.pt.util.model.Session;

import java.util.List;
import java.util.Map;

/**
 * Base of IPrjManageService. savePsAll returns the saved PsMain and may throw a checked Exception,
 * while the delete methods throw none.
 */
public interface IPrjCoreService{

    /**
     * 保存项目所有数据
     *
     * @param session
     * @param psAll
     * @param isChange
     * @param isConfirmSave
     * @param billState
     * @return
     */
    PsMain savePsAll(Session session, PsAll psAll, boolean isChange, boolean isConfirmSave, int billState) throws Exception;

    /**
     * 更新项目附件相关信息
     *
     * @param session
     * @param billId
     * @param update
     */
    void updatePsMainFilesAndRcid(Session session, List<Long> billId, Map<String, Object> update) throws Exception;

    /**
     * 删除项目所有数据
     *
     * @param session
     * @param billIds
     * @param billState
     */
    void deletePsAll(Session session, long[] billIds, int billState);

    /**
     * Deletes by main-table ids rather than bill ids, and takes no bill state, unlike deletePsAll.
     * wipePsAll is the physical delete.
     */
    void deletePsAllByMainId(Session session, long[] mainIds);

    /**
     * 彻底删除项目数据
     *
     * @param session
     * @param billIds
     */
    void wipePsAll(Session session, long[] billIds);

    /**
     * 查询该类型下所有的细分数据
     *
     * @param session
     * @param billIds
     * @param types
     * @return
     */
    List<PsList> getPsListByGroup(Session session, List<PsList> billIds, List<String> types);

    /**
     * 从细分中获取对应对象
     *
     * @param <T>
     * @param session
     * @param perBillId
     * @param type
     * @return
     */
    <T extends PsByp> List<T> getRealObjFromPsListByGroup(Session session, List<PsList> perBillId, String type);

    /**
     * 通过obj->psList->objList
     * 
     * @param session
     * @param perId
     * @param dataType
     * @param condition
     * @param paging
     * @param fields
     */
    PsPageData<PsList> loadPsListsForObj(Session session, String perId, List<String> dataType, ConditionObj condition,
                                         Paging paging, List<String> fields);

}
