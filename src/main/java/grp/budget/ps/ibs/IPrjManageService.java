package grp.budget.ps.ibs;

import grp.budget.framework.model.PsPageData;
import grp.budget.ps.model.PsAll;
import grp.budget.ps.model.PsList;
import grp.budget.ps.model.PsMain;
import grp.budget.ps.model.PsMainTask;
import grp.pt.bill.ConditionObj;
import grp.pt.bill.Paging;
import grp.pt.util.model.Session;

import java.util.List;
import java.util.Map;

/**
 * Extends IPrjCoreService, so implementers must also provide the save, delete, wipe and split-data
 * loading methods declared there.
 */
public interface IPrjManageService extends IPrjCoreService {

    /**
     * 加载变更/终结项目集
     *
     * @param session
     * @param typeList
     * @param perBillId
     * @param billTypeId
     * @param condition
     * @param paging
     * @param fields
     * @return
     */
    PsPageData<PsList> loadChangePsListsForObj(Session session, List<String> typeList, String perBillId, String billTypeId, ConditionObj condition, Paging paging, List<String> fields);
    
    /**
     * 校验变更终结数据
     * @param session
     * @param instanceId
     * @param checkYear
     * @return
     */
    Map<String, String> checkChangeOrEndData(Session session, String instanceId, long checkYear);


    /**
     * 审核时保存项目所有数据
     *
     * @param session
     * @param psAll
     * @param isChange
     * @param isConfirmSave
     * @param type
     * @return
     */
    PsMain savePrjAllWithAudit(Session session, PsAll psAll, boolean isChange, boolean isConfirmSave, int type) throws Exception;
    
    
    /**
     * Task-table variant of savePrjAllWithAudit. It takes the same arguments but returns
     * PsMainTask instead of PsMain.
     */
    PsMainTask savePrjAllTaskWithAudit(Session session, PsAll psAll, boolean isChange, boolean isConfirmSave, int type) throws Exception;
}
