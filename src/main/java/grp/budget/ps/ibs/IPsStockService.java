package grp.budget.ps.ibs;

import grp.budget.adjust.model.PsModulateBill;
import grp.budget.ps.model.PsList;
import grp.budget.ps.model.PsStock;
import grp.budget.ps.model.Puritem;
import grp.pt.util.model.Session;

import java.util.List;

/**
 * Id types differ between similar methods. delPsStockTask takes String ids, while
 * delStockPfsBalance and delPsStockAndBalance take Long ids, so callers must convert to match.
 * saveStockInputBalance, deleteStockBalance and afferWorkFlowUpdateStock take the same ids with an
 * int billType. operatePsModulateStock uses operateType 1 to save balances and 0 to remove them on
 * write-back. modifyChildKTSByParent mirrors the IPsPfsService method of that name but takes a
 * PsStock parent.
 */
public interface IPsStockService extends IPsDefaultApiService 
{
	
     /**
      * 通过多条件查询充当别条件的物品的实体NAME
      */  
     public Puritem getPuritemByKey(Session session,long puriid);

     /**
      * 查询货源类别标识个数
      */  
     public int selectDistinctPuritemType(Session session,long[] ids);
	
     /**
 	 * 撤回审批时移库入库暂存（根据移库单查询相关的PS库存数据item）
 	 * @param wfTaskId
 	 */
     public void deletePsStockLibByCode(Session se,String wfTaskId);
	 /**
	  * 在无流程情况下，修改库存框采单明细时，删除关联的流程单据时用到
	  */
	 public void deletePsStockTask(Session se,long modulateId,long taskId);
	 /**
	  * 根据父级库存修改下级
	  */
	 public void modifyChildKTSByParent(Session session,PsStock currStock,Class<?> load);
	 /**
	  * 获取调剂单对应的库存明细
	  */
	 public List<PsList> getPfsStockDetail(Session session,PsModulateBill bill);
	 /**
	  * 获取调剂单对应的库存预占明细
	  */
	 public List<PsList> getPfsStockTaskDetail(Session session,PsModulateBill bill);
	 /**
	  * 删除库存主表和库存明细表,删除后，同时删除库存余额
	  * @param psStockId
	  * 供撤回时调用，删除单据视为同时重新申报
	  */
	 public void delPsStockAndBalance(Session se,List<Long> psStockId);
	  /**
	   * 
	   * @param se
	   * @param listPfs  在用户补录情况下调用，补录信息在此字段保存
	   */
	  public void savePsStockAndBalance(Session se, List<PsList> listPfs);
	  /**
	   * 库存框采单删除预占部分
	   * @param se
	   * @param pfsId
	   */
	  public void delPsStockTask(Session se,List<String> pfsId);
	  /**
	   * 库存框采单保存供货明细,预占使用,修改历史采购单，更新余额来源是新的Pfs id
	   * @param se
	   * @param listPfs
	   */
	  public void savePsStockTask(Session se,List<PsList> listPfs);
	  
	  /**
	   * 更新 库存明细 的余额来源
	   * @param psList List<PsList>
	   */
	  public void updatePfsBalanceFlag(Session session,List<PsList> psList);
	  
	  
	  /**
	   * 库存调剂串审(移库)
	   * operateType 类型
	   *  保存ps_balance
	   * 1;操作库存时
	   * 0;回写时（删除ps_balance）
	   */
	  public void operatePsModulateStock(Session session,int operateType,List<Long> ids);
	  
	  
	  /**
	   * 框采单预占时，修改历史采购单，更新余额来源是新的Pfs id(移库预占的专用方法，更新modi_amount,is_stock_task,Stock Task id)
	   */
	  public void initPsStockTaskToBalanceId(Session session,List<PsList> psList);
	  
	  /**
	   * 保存MAPPING过的库存表头的数据
	   * @param listPfs List<PsStock>
	   */
	  public List<PsStock> savePsStockList(Session se,List<PsStock> listPfs);
	  
	  
	  /**
	   * 库存框采单删除预占部分
	   * @param session
	   * @param pfsId
	   */
	 
	  public void delStockPfsBalance(Session session,List<Long> pfsId);
	  
	  /**
	   * 库存框采单保存供货明细,预占使用
	   * @param session
	   * @param listPfs
	   */
	  public void saveStockPfsBalance(Session session,List<PsList> listPfs);
	  
	  
	  /**
	   * 库存管理，保存单据、审批预占和撤回预占时保存 Stock Balance
	   */
	  public void saveStockInputBalance(Session session,List<Long> ids,int billType);
	  
	  
	  /**
	   * 库存管理，撤回时，删除 Stock Balance
	   */
	  public void deleteStockBalance(Session session,List<Long> ids,int billType);
	  
	  
	  /**
	   * 库存管理，回写时，清空工作流相关的字段（包括：状态、流程ID、流程任务、轨迹、任务号）
	   */
	  public void afferWorkFlowUpdateStock(Session session,List<Long> ids,int billType,int relChild);
}
