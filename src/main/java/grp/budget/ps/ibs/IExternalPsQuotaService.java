/*
 * Other modules call this contract to write execution amounts back into project data. They also
 * use it to query, adjust or roll back available balances for special quotas and asset projects.
 * Inputs and results are untyped Maps whose expected keys are listed in each method's doc.
 * updateBalance reports per-id success flags and remarks rather than throwing on a shortfall.
 */
package grp.budget.ps.ibs;

import grp.pt.util.model.Session;

import java.util.List;
import java.util.Map;

/**
 * <pre>
 * 用途：
 *	各模块回写PS需要加的调用接口
 *</pre>
 */
public interface IExternalPsQuotaService {
    /**
     * Adjust-use flag values are kept as strings, "1" and "-1"; as interface fields they are
     * implicitly public static final.
     */
    static final String ADJUSTFLAG_USE = "1";
    static final String ADJUSTFLAG_UNUSE = "-1";

    /**
     * 功能描述：根据专项指标ID，进行指标执行金额的回写
     *
     * @param quotaList 批量入参格式：{"ID":"xx","amount":"xx"}
     */
    void updateQuotaAmountByQuota(Session session, List<Map> quotaList) throws Exception;

    /**
     * 功能描述：根据资产的主键，进行资产执行金额的回写
     *
     * @param assetCardsList 批量入参格式：{"id":"xx","amount":"xx"}
     */
    @Deprecated
    void updateQuotaAmountByStock(Session session, List<Map> assetCardsList) throws Exception;

    /**
     * 功能描述：根据项目的id，可用余额是否够，
     * 回写项目的执行余额及执行金额
     *
     * @param balanceList 传入格式：{"id":"xx","useamount":"xx","billtypeid":"xx"}
     * @return 返回格式：("id":"xx","flag":"true/false","remarks":"余额不足")
     */
    List<Map> updateBalance(Session session, List<Map> balanceList) throws Exception;

    /**
     * 供外部查询专项指标的可用余额接口
     */
    Map[] getPsPfsListBalance(String[] psPfsIds, String accountYear) throws Exception;

    /**
     * 供外部查询资产项目的可用余额接口
     */
    Map[] getPsStockListBalance(String[] assetCardIds, String accountYear) throws Exception;

    /**
     * 提供外部用的调整的动用回退功能
     *
     * @param psPfsBalances [{"id":"xx","busibillid":"xx","busibilltype":"xx","usestatus":"xx","usefee":"xx"}]
     */
    void updatePsPfsBalance(Map[] psPfsBalances) throws Exception;

    /**
     * 提供外部用的调整的动用回退功能
     *
     * @param psStockBalances [{"id":"xx","busibillid":"xx","busibilltype":"xx","usestatus":"xx","usefee":"xx"}]
     */
    void updatePsStockBalance(Map[] psStockBalances) throws Exception;

    /**
     * 调整变更前数据查询
     *
     * @return [{"id":"xx","busibillid":"xx","busibilltype":"xx","usestatus":"xx","usefee":"xx"}]
     */
    Map[] getAdjustPfsListBalance(String quotaId) throws Exception;
}
