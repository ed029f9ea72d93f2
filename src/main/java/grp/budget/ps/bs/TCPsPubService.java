/*
 * Extracts land-reserve projects into the budget. The inherited DAO finds the main project rows
 * for the given organisation field and ids. Each row is completed with its PsPfs, basis and stock
 * lists and saved through the inherited normal service, one at a time in DAO order.
 */
package grp.budget.ps.bs;

import grp.budget.framework.util.CommonUtil;
import grp.budget.ps.model.PsAll;
import grp.budget.ps.model.PsBasis;
import grp.budget.ps.model.PsMain;
import grp.budget.ps.model.PsPfs;
import grp.budget.ps.model.PsStock;
import grp.pt.util.model.Session;

import java.util.List;

/**
 * 土储项目提取
 */
public class TCPsPubService extends PsPubService{
	
	/**
	 * Always returns 0; failure is reported only through the RuntimeException thrown by
	 * saveBasicPayout.
	 */
	public int BasicPayoutToPs(Session userSession, String org_field, long[] org_ids){
		saveBasicPayout(userSession, org_field, org_ids);
		return 0;
	}
	
	protected void saveBasicPayout(Session userSession, String org_field, long[] org_ids){
		List<PsMain> psMainList = psPubDAO.getPsMainListByToprjForTC(org_field, org_ids);
		if(CommonUtil.isEmptyList(psMainList)){
			throw new RuntimeException("未查询到需要提取的数据，提取失败！");
		}
		
		for(PsMain psMain : psMainList){
			// A nonzero trans_bill_id marks a project as already extracted, and the whole run
			// stops with an exception.
			if(psMain.getTrans_bill_id() != 0){
				throw new RuntimeException("不能重复提取项目，提取失败！");
			}
			psMain.setBudgettype_id(15l);
			List<PsPfs> psPfsList = psPubDAO.getPsPfsListForTC(psMain);
			List<PsBasis> psBasisList = psPubDAO.getPsBasisListForTC(psMain);
			List<PsStock> psStockList = psPubDAO.getPsStockListForTC(psMain);
			
			PsAll psAll = new PsAll();
			psAll.setPsMain(psMain);
			psAll.setPsPfsList(psPfsList);
			psAll.setPsBasisList(psBasisList);
			psAll.setPsStockList(psStockList);
			
			// The same lists are set both through the typed setters and in the property map, keyed
			// by model class name.
			psAll.getPropertyMap().put(PsMain.class.getName(),psMain);
			psAll.getPropertyMap().put(PsPfs.class.getName(), psPfsList);
			psAll.getPropertyMap().put(PsStock.class.getName(), psStockList);
			psAll.getPropertyMap().put(PsBasis.class.getName(), psBasisList);
			
			//保存
			try{
				// An id of 0 means the project has no stored row yet, so it is saved as new. Any
				// save exception is printed and rethrown as a generic RuntimeException.
				boolean isNew = psMain.getId() == 0;
				psNormalService.savePsAll(userSession, psAll, isNew, true, 0);
			}catch(Exception e){
				e.printStackTrace();
				throw new RuntimeException("保存失败！");
			}
		}
	}
}
