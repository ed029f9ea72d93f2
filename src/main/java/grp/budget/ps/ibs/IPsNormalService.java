/*
 * Declares a service contract over PsList detail rows and their related bills. Every operation
 * declared here takes the caller's Session, except loadF3ReceivedPfs. The load methods combine an
 * include list, a ConditionObj filter and Paging, and return a PsPageData page of PsList rows. The
 * save, delete and include/cancel methods act on lists of rows or arrays of ids, and most of them
 * return nothing. The interface extends IPrjCoreService, so implementations must also provide that
 * contract's operations.
 */
package grp.budget.ps.ibs;

import grp.budget.framework.model.PsPageData;
import grp.budget.framework.model.ReportBillLoginCount;
import grp.budget.ps.model.PsDepartSign;
import grp.budget.ps.model.PsList;
import grp.budget.ps.model.PsMain;
import grp.pt.bill.ConditionObj;
import grp.pt.bill.Paging;
import grp.pt.util.model.Session;

import java.util.List;
import java.util.Map;

public interface IPsNormalService extends IPrjCoreService
{
	/**
	 * The signature is like loadPsListForPsMain plus a second List<String> named des. Since
	 * include and des share a type, swapping them still compiles, so callers must keep their
	 * order.
	 */
	public PsPageData<PsList> loadPsListsForBalance(Session se,List<String> include,ConditionObj con,Paging paging,List<String> des);
	/**
	 * Returns only the slice of rows matching con that the Paging argument selects.
	 */
	public PsPageData<PsList> loadPsListForPsMain(Session se,List<String> include,ConditionObj con,Paging page);
	/**
	 * gtcbills is a primitive long array passed beside the rows. flag is a bare int, so the
	 * compiler cannot check its value. The result is a String-to-String map, not a boolean.
	 */
	public Map<String, String> savePsLists(Session se,List<PsList> list,long[] gtcbills,int flag);
	/**
	 * checkConditon is a boolean switch chosen by the caller. businessTypeId is a single long that
	 * applies to the whole list.
	 */
	public Map<String, String> saveBudgetPsLists(Session se,List<PsList> list,List<String> paramIds,boolean checkConditon,long businessTypeId);
	public void savePsStockLists(Session se,List<PsList> list,long[] gtcbills,int flag);
	public void savePsListForQuote(Session se,List<PsList> list,int flag);
	/**
	 * The map goes from one Long key to a list of Long ids. cancleBudgetByAgency below takes the
	 * same shape.
	 */
	public void includeBudgetByAgency(Session se,Map<Long, List<Long>> map);
	public void cancleBudgetByAgency(Session se,Map<Long, List<Long>> map);
	/**
	 * Works on a flat list of project ids. cancleBudgetByPrj takes the same list type.
	 */
	public void includeBudgetByPrj(Session se,List<Long> prjIDs);
	public void cancleBudgetByPrj(Session se,List<Long> prjIDs);
	/**
	 * fullName is typed Object, so any value compiles here.
	 */
	public String getBillCode(Session se, long billId,Object fullName);
	/**
	 * 框采单-->供货单的导入\更新需要设置默认的一些值（是否确定供货商）
	 */
	public void doValueSet(Session se,long psMainId,List<?> list,boolean flag);
	/**
	 * @param type 0表示搜索历史采购单  1表示搜索框采单
	 */
	public void savePfsbByCell(Session se, List<PsList> detailList, List<Long> catalogIds,int type);
	/**
	 * 删除历史采购单
	 * @param catalogIds List<Long> 历史采购单的编码
	 */
	public void delPfsbByCell(Session se,List<Long> catalogIds);
	/**
	 * 校验同一个单据同一个物品唯一性
	 * 
	 * 
	 * @param listMap
	 *            需要校验的数据
	 * @param type
	 *            校验的单据类型
	 */
	public String checkRules(Session session, List<Map> listMap, int type);
	/**
	 * listId is a primitive long array. billType tells the implementation which kind of bill the
	 * ids refer to.
	 */
	public void deletePsTransBill(Session se, long[] listId,int billType); 
	/**
	 * The result is a boxed Boolean, so unboxing a null return would throw NullPointerException.
	 */
	public Boolean checkCanAddPrj(Session se, long prjId,
			ReportBillLoginCount count);
	/**
	 * Takes whole PsMain objects rather than ids, and handles the list in one call.
	 */
	public void batchCreatePsDeclareBill(Session se, List<PsMain> mainList);
	/**
	 * @description:主要用于框采单的删除供货单和撤推时候需要
	 */
    public void deletePfsStatus20AndWf(Session se, String script, List<Long> ids,int flag);
    
    /**
	 * 过期线索
	 * @param session
	 */
	public void cancelDesert(Session session,String clueType,List<Long> clueIds,String reason);
    /**
	 * 查询需求代表单位（-3）的VIEW表（V_PS_STOCK_LIST_FORSTOCK),（计划与采购）
	 * 项目需求（按照项目明细表去查询,库房指查询待进库的）
	 */
	public PsPageData<PsList > loadPsListsForStockMain(Session se,List<String> include,ConditionObj con,Paging paging,List<String> des);
	/**
	 * 查询待进库库存PS详细列表
	 */
    public PsPageData<PsList > loadStockForBalance(Session se,List<String> include,ConditionObj con,Paging paging,List<String> des);
    /**
     * 根据IDs加载F3选择的Records
     * @param ids
     */
    public List<PsList> loadF3ReceivedPfs(List<Long> ids);
    /**
     * 查询当前子单据的待减少占用的明细列表
     */
    public PsPageData<PsList > loadPsListsForCurretBalance(Session se, String tableName, List<String> include, ConditionObj con, Paging paging, List<String> des);
    /**
     * 一额完财务撤回,需删除所有关联的未删除单据
     */
    public void deletePsAllNotDelBill(Session se,long[] datas,int flag);
    /**
     * 查询上级服务需求单明细，包括下级占用
     */
    public PsPageData<PsList > loadPsListsForUp(Session se,List<String> include,ConditionObj con,Paging paging,List<String> des);
    /**
     * 查询上级服务需求单明细，仅包括当前占用
     */
    public PsPageData<PsList > loadPsListsBalanceForUp(Session se,List<String> include,ConditionObj con,Paging paging,List<String> des,String tablename);
    /**
     * 根据对象编码获得签收人、管理人员id和所有需求类型
     * @param obj: 对象编码(select sign_table_name from t_gp_informat_obj_type where informat_obj)
     * @param Map: tableName该表单的签收表名 例如：构造详情的签收表名gp_prj_dfrt_sign
     * 					billCode 单据编码 psPfbdFzx psPfshFzx
     *					depart_id下属单位id
     */
    public PsPageData<PsList > getSignPsListForObj(Session se, Map<String,String> Map,String obj) throws Exception;
    /**
     * 保存签收信息
     */
    public void SaveDepartSign(Session se,List<PsDepartSign> ids);
    /**
     * 实体抽取-流程回写单据分类为0的
     * @param session
     * @param type //0表示是申报单位,1表示是需求代表单位
     */
    public void modifyPrjManagerAndChangeBillId(Session session,List<Map> listMap,int type,boolean checkProject);
}
