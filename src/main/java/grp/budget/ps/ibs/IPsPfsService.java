package grp.budget.ps.ibs;

import grp.budget.ps.model.BudgetPsReserve;
import grp.budget.ps.model.PsList;
import grp.budget.ps.model.PsPfs;
import grp.pt.util.model.Session;

import java.util.List;
import java.util.Map;

/**
 * saveBudgetAccount and cancelBudgetAccount, and savePfsInputBalance and cancelPfsBalance, all
 * take a list of pfs ids with an int billType. A caller reversing one call passes the same ids and
 * billType to its counterpart. Only saveBudgetAccount adds needAlloc. Ids are long in those
 * methods and in deletePfsByBillId, but String in modifyByPsList's tempPfssIds.
 */
public interface IPsPfsService extends IPsDefaultApiService
{
	/**
	 * 一人一户比例发生变化，修改个人户资金用途下级
	 * @param currPfs
	 */
	public void modifyChildKTSByParent(Session session,PsPfs currPfs,Class<?> load);
	/**
	 *获取供货储备
	 */
	public List<BudgetPsReserve> getPsReserve(long id);
	/**
	 * 删除历史采购单
	 */
	public void deletePsPfsByCode(Session se,String wfTaskid);
	/**
	 * 删除供货单，删除关联的流程单据时调用
	 */
	public void deletePsPfsTask(Session se,long psPfsTaskId,long taskId);
	/**
	 * 删除供货单主表和明细表
	 * @param se
	 * @param psPfsId
	 * @param delIdBill 是否删除关联的流程单据
	 */
	public void deletePfsByBillId(Session se,long[] psPfsId,int delIdBill,String remoteId);
	/**
	 * 保存供货单 主表和明细表
	 * @param se
	 * @param listPfs
	 * 
	 * 保存供货单主表的同时，保存供货单明细表，可不含title 
	 */
	public void saveByPsList(Session se,List<PsList> listPfs);
	
	/**
	 * 修改供货单主表和明细表
	 * @param se
	 * @param newPfss
	 */
	public void modifyByPsList(Session se,List<String> tempPfssIds ,List<PsList> newPfss);
	
	/**
	 * 各种规划/计划新建/修改，生成供货单并保存
	 * @param pfsList
	 */
	public List<PsPfs> savePsPfsList(Session se, List<PsPfs> pfsList);
	
	/**
	 * 审核供货单，生成预算科目占用（支持分阶段预算分摊）
	 * @param pfsId
	 * @param billType
	 */
	public void saveBudgetAccount(Session se,List<Long> pfsId,int billType,int needAlloc);
	
	/**
	 * 回写供货单，清除预算科目占用
	 * @param pfsId
	 * @param billType
	 */
	public void cancelBudgetAccount(Session se,List<Long> pfsId,int billType);
	
	/**
	 * 审核供货单，生成Input余额
	 * @param pfsId
	 * @param billType
	 */
	public void savePfsInputBalance(Session se,List<Long> pfsId,int billType);
	
	/**
	 * 回写供货单，清除Input余额 
	 * @param pfsId
	 * @param billType
	 */
	public void cancelPfsBalance(Session se,List<Long> pfsId,int billType);
	
	/**
	 * 更新供货明细的余额来源
	 * @param pfsId
	 * @param billType
	 */
	public void updatePfsBalanceId(Session se,List<Long> pfsId,int billType);
	
	/**
	 * 回写供货单，清除工作流、状态待审批、移除轨迹、清除审核人
	 * @param pfsId
	 * @param billType
	 */
	public void afferWorkFlowUpdatePfs(Session se,List<Long> pfsId,int billType,int relChild);
	
	/**
	 * 更新供货明细 库存标志、货源类别
	 * @param mapPfs Map<Long, Integer>
	 */
	
	public int updatePfsBudgetStockFlag(Session session,Map<Long, Integer> mapPfs);
}
