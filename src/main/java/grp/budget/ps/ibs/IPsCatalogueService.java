package grp.budget.ps.ibs;

import grp.budget.ps.model.PrjStdEleDTO;
import grp.budget.ps.model.PsMain;
import grp.pt.common.model.ElementDTO;
import grp.pt.util.WhereObject;
import grp.pt.util.model.Session;

import java.util.List;

/**
 * <pre>
 * 用途：
 *	项目类别标准接口
 *</pre>
 */
public interface IPsCatalogueService {
    /**
     * 保存项目类别
     *
     * @param session
     * @param prj
     * @return
     */
    PrjStdEleDTO saveCatalogue(Session session, PrjStdEleDTO prj);

    /**
     * 更新项目归类
     *
     * @param session
     * @param prj
     */
    void updateCatalogue(Session session, PrjStdEleDTO prj) throws Exception;

    /**
     * 删除项目归类
     *
     * @param session
     * @param prj
     */
    void deleteCatalogue(Session session, ElementDTO prj);

    /**
     * 查询项目归类数据
     *
     * @param session
     * @return
     */
    List<ElementDTO> loadAllCatalogues(Session session);

    /**
     * 查询项目归类数据
     *
     * @param session
     * @param wo
     * @return
     */
    List<ElementDTO> loadCataloguesByWhereObject(Session session, WhereObject wo);

    /**
     * 查询项目归类数据
     *
     * @param session
     * @param prjAssort
     * @return
     */
    ElementDTO getCatalogueByCode(Session session, String prjAssort);

    /**
     * 生成项目归类编码
     *
     * @param session
     * @param prefix
     * @param length
     * @return
     */
    String genSeqCode(Session session, String prefix, int length);

    /**
     * 根据项目获取项目类别标准
     *
     * @param session
     * @param psMain
     * @return
     */
    PrjStdEleDTO getPrjStd(Session session, PsMain psMain);

    /**
     * 拆分/解散项目
     *
     * @param session
     * @param prj
     * @param flag
     */
    void breakOrActivedPrjStd(Session session, PrjStdEleDTO prj, int flag);
}
