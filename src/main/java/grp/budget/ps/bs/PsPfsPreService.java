/*
 * Stores and deletes pre-issued government fund plan rows (PsPfsPre) on top of the generic
 * PsDefaultApiService operations. Loads are narrowed by the session's data-right condition. Saves
 * convert PsList rows into PsPfsPre, fill data-right ids through IDataRightService and then
 * persist them. The transfer method fills each new row's bill id and bill type from two project
 * lists read through PsPubDAO. Those lists are cached in instance fields that the transfer clears
 * at its start, so each call works from a fresh load.
 */
package grp.budget.ps.bs;

import grp.budget.framework.model.PsPageData;
import grp.budget.framework.util.CommonUtil;
import grp.budget.ps.dao.PsPubDAO;
import grp.budget.ps.ibs.IPsMainService;
import grp.budget.ps.ibs.IPsPfsPreService;
import grp.budget.ps.model.PsList;
import grp.budget.ps.model.PsPfsPre;
import grp.budget.ps.util.SeqUtil;
import grp.pt.bill.ConditionObj;
import grp.pt.bill.Paging;
import grp.pt.common.IDataRightService;
import grp.pt.database.sql.In;
import grp.pt.util.model.Session;

import java.util.ArrayList;
import java.util.List;

import net.sf.retrotranslator.runtime.java.math._BigDecimal;

/**
 * 政府性基金收入计划（预下达）
 */
public class PsPfsPreService extends PsDefaultApiService implements IPsPfsPreService {

	// 设置主表服务
	private IPsMainService psMainService = null;

	public IPsMainService getPsMainService() {
		return psMainService;
	}

	public void setPsMainService(IPsMainService psMainService) {
		this.psMainService = psMainService;
	}

	private IDataRightService dataRightService;

	public void setDataRightService(IDataRightService dataRightService) {
		this.dataRightService = dataRightService;
	}

	// 设置load方法
	public <T> PsPageData<T> load(Session se, String className, List<String> fields, ConditionObj obj, Paging page) {
		// A null condition is replaced by an empty one so the data-right part can always be added;
		// a condition the caller passes in is modified in place.
		if (obj == null) {
			obj = new ConditionObj();
		}
		obj.addConditionPartObj(CommonUtil.getDataRightCondition(se, "", CommonUtil
				.getTableAlias(className)));
		PsPageData<T> returnData = super.load(se, className, fields, obj, page);
		return returnData;
	}

	/**
	 * 根据项目编码删除该项目下所有的预下达记录
	 */
	public void deletePsPfsPreByCode(Session sc, String code) {
		// Deletes the PsPfsPre rows whose prj_code equals code.
		ConditionObj libCon = new ConditionObj();
		libCon.and("prj_code", "=", code, "");
		delete(sc, PsPfsPre.class.getName(), libCon);
	}

	public void deletePfsPreByBillId(Session se, long[] billids, int billType, String prjCode) {
		ConditionObj con = new ConditionObj();
		List<Long> billIdLs = new ArrayList<Long>();
		// Zero ids are dropped; if none remain a RuntimeException is thrown, so the delete never
		// runs without a trans_bill_id filter.
		for (long l : billids)
			if (l != 0)
				billIdLs.add(l);
		if (CommonUtil.isEmptyList(billIdLs))
			throw new RuntimeException("删除资金，传入单据ID为空！");

		In in = new In(null, "trans_bill_id", billIdLs);
		con.addConditionPartObj(CommonUtil.convertConditionByIn(in));
		// prj_code narrows the delete only when CommonUtil.isNullString reports prjCode as
		// non-empty.
		if (!CommonUtil.isNullString(prjCode))
			con.and("prj_code", "=", prjCode, "");
		delete(se, PsPfsPre.class.getName(), con);
	}

	/**
	 * 采用PsList保存
	 * 
	 * @param se
	 * @param pslists
	 */
	public void saveByPsList(Session se, List<PsList> pslists) {
		List<PsPfsPre> pfsPreList = getPfsPreListByPsList(pslists);
		if (CommonUtil.isEmptyList(pfsPreList))
			return;
		// Data-right ids are filled in for the whole batch, by the PsPfsPre table name, before
		// saving.
		dataRightService.getBatchRcidByTable(se, CommonUtil
				.getTableNameByClass(new PsPfsPre().getClass()), pfsPreList);
		save(se, pfsPreList);
	}

	/**
	 * 采用PsList修改
	 * 
	 * @param se
	 * @param filedList
	 * @param psLists
	 */
	public void modifyByPsList(Session se, List<String> filedList, List<PsList> psLists) {
		List<PsPfsPre> pfsPreList = getPfsPreListByPsList(psLists);
		if (CommonUtil.isEmptyList(pfsPreList))
			return;
		modify(se, filedList, pfsPreList);
	}

	/**
	 * 从psList里面找出不为空的数据，并转为PfsPre对象列表(仅供ByPsList方法使用)
	 * 
	 * @param data
	 * @return
	 */
	private List<PsPfsPre> getPfsPreListByPsList(List<PsList> data) {
		// Returns null for a null or empty input and an empty list when every amount is zero; both
		// callers treat either case as nothing to do.
		if (CommonUtil.isEmptyList(data))
			return null;
		List<PsPfsPre> pfsPreList = new ArrayList<PsPfsPre>();
		for (PsList p : data) {
			// compareTo ignores scale, so an amount of 0.00 counts as zero and that row is
			// skipped.
			if (p.getPfs_amount().compareTo(_BigDecimal.ZERO) != 0) {
				PsPfsPre pfs = new PsPfsPre();
				CommonUtil.copy(p, pfs);
				pfsPreList.add(pfs);
			}

		}
		return pfsPreList;
	}
	
	private PsPubDAO psPubDAO;
	/**
	 * 从政府性基金支出预算和政府性基金支出计划(预下达)表中查询分配额余额的项目
	 */
	public List<PsList> loadGfmPsPfsBalanceByPsList(Session session){
		// Pass-through to the DAO, so psPubDAO must be set first.
		return psPubDAO.getPsPfsBalanceLists(session);
	}
	
	public void setPsPubDAO(PsPubDAO psPubDAO){
		this.psPubDAO=psPubDAO;
	}
	
	/**
	 * 本年政府性基金财政拨款预算分配表转本年政府性基金预算预下达付款计划
	 */
	public void saveGfmPsPrePfsByPsList(Session se, List<PsList> psLists) {
		if (psLists != null) {
			// Clearing both caches makes getMainId and getPfsBillTypeId reload from the DAO on the
			// first row of this call.
			listMain = null;
			listPfs = null;
			List<PsPfsPre> pfsPreList = new ArrayList<PsPfsPre>();
			for (PsList p : psLists) {
				// Each source row gets a new sequence id before copying, so the caller's PsList
				// objects are changed as well.
				p.setId(SeqUtil.getPfsSeqId());
				PsPfsPre pfs = new PsPfsPre();
				CommonUtil.copy(p, pfs);
				//设置bill_id
				long bill_id = getMainId(p.getPrj_code(),se );
				// -1 means no project matched, and the bill id copied from the PsList is kept; the
				// bill type below follows the same rule.
				if (bill_id != -1) {
					pfs.setBill_id(bill_id);
				}
				//设置预算年度
				pfs.setYear(se.getBusiYear());
				//设置单据类别
				long bill_type_id = getPfsBillTypeId(p.getPrj_code(), se);
				if (bill_type_id != -1) {
					pfs.setBill_type_id(bill_type_id);
				}
				
				// The new row is linked to no transfer bill (0), and its to_balance_id points at
				// the source row's balance_id.
				pfs.setTrans_bill_id(0);
				pfs.setTo_balance_id(p.getBalance_id());
				pfsPreList.add(pfs);
				
				}
			// The list is empty only when psLists is empty, since every row is added.
			if(CommonUtil.isEmptyList(pfsPreList))return;
			dataRightService.getBatchRcidByTable(se, CommonUtil
					.getTableNameByClass(new PsPfsPre().getClass()), pfsPreList);
			save(se, pfsPreList);
		}
	}
	
	/**
	 * Loaded on first use in each transfer and reused for the rest of that transfer.
	 */
	private List<PsList> listMain=null;
	
	
	/**
	 * 返回对应项目的单据id
	 * @param prj_code
	 * @param se
	 * @return
	 */
	private long getMainId(String prj_code,Session se){
		if(listMain==null){
			loadGfmPsMain(se);
		}
		for(PsList p:listMain){
			// Codes match when both are null or when they are equal by value, and the first
			// matching entry wins. For example, a null prj_code matches an entry whose code is
			// also null.
			if(p.getPrj_code()==prj_code || (prj_code!=null && prj_code.equals(p.getPrj_code()))){
				return p.getId();
			}
		}
		
		return -1;
	}

	
	/**
	 * 获取当前单位下、采集方式为已录入的政府性基金预算项目信息、项目ID和单据ID
	 * @param se
	 */
	private void loadGfmPsMain(Session se){
		listMain=psPubDAO.getGfmPsMain(se);
	}
	
	/**
	 * Cached the same way as listMain: loaded once per transfer, then reused.
	 */
	private List<PsList> listPfs=null;
	
	
	/**
	 * 返回对应项目的单据类别id
	 * @param prj_code
	 * @param se
	 * @return
	 */
	private long getPfsBillTypeId(String prj_code,Session se){
		if(listPfs==null){
			loadGfmPsPfs(se);
		}
		// Same matching as getMainId, but returns the entry's bill type id.
		for(PsList p:listPfs){
			if(p.getPrj_code()==prj_code || (prj_code!=null && prj_code.equals(p.getPrj_code()))){
				return p.getBill_type_id();
			}
		}
		
		return -1;
	}
	
	/**
	 * 获取当前单位下、采集方式为已录入、单据类别为“本年政府性基金财政拨款预算分配表”的政府性基金预算项目信息、项目ID和单据ID
	 * @param se
	 */
	private void loadGfmPsPfs(Session se){
		listPfs=psPubDAO.getGfmPsPfs(se);
	}

	
	//--------------------------------
	//　查询out_data被回退至本年政府性基金预算预下达付款计划的项目
	//--------------------------------
	
	public List<PsList> loadGfmPsPrePfsByPsList(Session session){
		// Pass-through to the DAO; psPubDAO must be set first.
		return psPubDAO.getPsPrePfsList(session);
	}
	
}
