package grp.budget.ps.ibs;

import grp.budget.ps.model.PsFuncAssort;
import grp.pt.util.model.Session;

import java.util.List;

/**
 * <pre>
 * 用途：
 *	功能分类接口
 *</pre>
 */
public interface IPsFuncAssortService {

    /**
     * 保存项目功能分类
     *
     * @param session
     * @param prj
     * @return
     */
    PsFuncAssort saveFuncAssort(Session session, PsFuncAssort prj);

    /**
     * 更新项目功能分类
     *
     * @param session
     * @param prj
     */
    void updateFuncAssort(Session session, PsFuncAssort prj);

    /**
     * 删除项目功能分类
     *
     * @param session
     * @param ids
     */
    void deleteFuncAssortByIds(Session session, List<Long> ids);

    /**
     * 查询同一流程下的项目功能分类
     *
     * @param session
     * @param billTypeId
     * @return
     */
    List loadPsFuncAssortList(Session session, long billTypeId);

}
