/*
 * Keeps procurement stock rows (PsStock), stock task rows (PsStockTask) and adjustment stock rows
 * (PsStockModulate) in step with their bills and balances. Adjustment rows are built from a
 * modulate bill by getPfsStockDetail or getPfsStockTaskDetail, which expand the rows, then fill
 * ids, bill links, business types and audit fields through initModulateStock. They are then saved
 * together with their balances. operatePsModulateStock then audits, cancels or deletes the rows of
 * a set of bills, always by modulate_bill_id. Other methods post or remove status-based balances
 * and copy workflow state from bill tables onto stock rows through daoSupport and the injected
 * services.
 */
package grp.budget.ps.bs;

import grp.budget.adjust.model.PsModulateBill;
import grp.budget.framework.ibs.IBasicParameterService;
import grp.budget.framework.model.PsPageData;
import grp.budget.framework.model.config.PsUvGroup;
import grp.budget.framework.util.CommonUtil;
import grp.budget.ps.bs.proxy.PsStockProxy;
import grp.budget.ps.ibs.IPsMainService;
import grp.budget.ps.ibs.IPsNormalService;
import grp.budget.ps.ibs.IPsPfsBalanceService;
import grp.budget.ps.ibs.IPsPfsService;
import grp.budget.ps.ibs.IPsStockService;
import grp.budget.ps.model.PsList;
import grp.budget.ps.model.PsMain;
import grp.budget.ps.model.PsStock;
import grp.budget.ps.model.PsStockModulate;
import grp.budget.ps.model.PsStockTask;
import grp.budget.ps.model.Puritem;
import grp.budget.ps.util.PsBalanceUtil;
import grp.budget.ps.util.PsCommonUtil;
import grp.budget.ps.util.PsConstant;
import grp.budget.ps.util.PsParameterUtil;
import grp.budget.ps.util.SeqUtil;
import grp.budget.ps.util.TableNameUtil;
import grp.pt.bill.ConditionObj;
import grp.pt.bill.ConditionPartObj;
import grp.pt.database.sql.Eq;
import grp.pt.database.sql.In;
import grp.pt.database.sql.NotEq;
import grp.pt.database.sql.Set;
import grp.pt.database.sql.SqlGenerator;
import grp.pt.database.sql.Where;
import grp.pt.util.BeanFactoryUtil;
import grp.pt.util.DateTimeUtils;
import grp.pt.util.ElementUtil;
import grp.pt.util.model.Session;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.axis.utils.StringUtils;

public class PsStockService extends PsDefaultApiService implements IPsStockService {

	/**
	 * Injected through the setters below and used without null checks, so the setters must run
	 * before any method that deletes, loads or touches balances through them.
	 */
	private IPsPfsService pfsService = null;
	private IPsMainService mainService = null;
	private IBasicParameterService basicParameterService = null;

	/**
	 * Looked up by bean name on the first call and cached in the field for later calls.
	 */
	public IBasicParameterService getBasicParameterService() {
		if (null == basicParameterService) {
			basicParameterService = (IBasicParameterService) BeanFactoryUtil.getBean("budget.basicParameterService");
		}

		return basicParameterService;
	}

	public void setMainService(IPsMainService mainService) {
		this.mainService = mainService;
	}

	public void setPfsService(IPsPfsService pfsService) {
		this.pfsService = pfsService;
	}

	private IPsPfsBalanceService psPfsBalanceService = null;

	public void setPsPfsBalanceService(IPsPfsBalanceService psPfsBalanceService) {
		this.psPfsBalanceService = psPfsBalanceService;
	}

	private IPsNormalService normalService;

	/**
	 * Same lazy lookup as getBasicParameterService; every normal-service call in this class goes
	 * through this getter, never through the field.
	 */
	public IPsNormalService getNormalService() {
		if (normalService == null) {
			normalService = (IPsNormalService) BeanFactoryUtil.getBean("budget.ps.PsNormalService");
		}
		return normalService;
	}

	@Override
	public Puritem getPuritemByKey(Session se, long id) {
		// Loads the item through the metadata service under the element name PURITEM; the result
		// is cast, so the element must map to Puritem.
		return (Puritem) ElementUtil.getMdService().loadEleValueById(se, "PURITEM", id);
	}

	@Override
	public int selectDistinctPuritemType(Session se, long[] ids) {
		// Returns how many distinct VARL_TYPE values the given item ids carry, or 0 when no rows
		// match; for example, two goods items give 1, while one goods item and one works item give
		// 2.
		StringBuffer sql = new StringBuffer();
		In idIn = new In(null, "id", ids);
		String inSql = SqlGenerator.generateSql(idIn);
		sql.append("select distinct(VARL_TYPE) from ").append("GAP_ELE_PURITEM").append(" where ").append(inSql);
		List<java.util.HashMap> ls = daoSupport.query(sql.toString(), java.util.HashMap.class);
		if (CommonUtil.isEmptyList(ls)) {
			return 0;
		}
		return ls.size();
	}

	@Override
	public void deletePsStockLibByCode(Session sc, String code) {
		// Removes every PsStock row whose prj_code equals the given code, whatever its bill.
		ConditionObj libCon = new ConditionObj();
		libCon.and("prj_code", "=", code, "");
		delete(sc, PsStock.class.getName(), libCon);
	}

	@Override
	public void deletePsStockTask(Session se, long bill_id, long job_id) {
		// Both conditions are ANDed, so only the task rows of this bill within this job are
		// removed.
		ConditionObj taskCon = new ConditionObj();
		taskCon.and("bill_id", "=", bill_id, "");
		taskCon.and("job_id", "=", job_id, "");
		delete(se, PsStockTask.class.getName(), taskCon);
	}

	/**
     *  更新子级项目的项目类别、性质、指标来源条件
     *
     * @param se
     * @param psStock
     * @param clz
     **/
	@Override
    public void modifyChildKTSByParent(Session se, PsStock psStock, Class<?> clz) {
        // Both the parent row and the target class are needed, because the update is keyed on the
        // parent's ps_stock_id and run against clz.
        if ((null == psStock) || (null == clz)) {
            throw new RuntimeException("更新子级项目的项目类别、性质、指标来源条件出错");
        }

        // String columns are quoted and have their single quotes doubled by getSqlString before
        // going into Eq, while id columns are passed as numbers; a null or empty string becomes an
        // empty string.
        Set set = new Set();
        set.add(new Eq("bgt_source_name", this.getSqlString(psStock.getBgt_source_name())));
        set.add(new Eq("bgt_source_code", this.getSqlString(psStock.getBgt_source_code())));
        set.add(new Eq("bgt_source_id", psStock.getBgt_source_id()));
        set.add(new Eq("prj_budget_type_id", psStock.getPrj_budget_type_id()));
        set.add(new Eq("prj_budget_type_code", this.getSqlString(psStock.getPrj_budget_type_code())));
        set.add(new Eq("prj_budget_type_name", this.getSqlString(psStock.getPrj_budget_type_name())));
        set.add(new Eq("prj_budget_kind_name", this.getSqlString(psStock.getPrj_budget_kind_name())));
        set.add(new Eq("prj_budget_kind_code", this.getSqlString(psStock.getPrj_budget_kind_code())));
        set.add(new Eq("prj_budget_kind_id", psStock.getPrj_budget_kind_id()));

        Where where = new Where();
        where.add(new Eq("ps_stock_parent_id", psStock.getPs_stock_id()));
        this.update(se, clz, set, where);
    }
    
    /**
     *  读取调整库信息
     * @param se
     * @param modulateBill
     * @return
     */
    public List<PsList> getPfsStockDetail(Session se, PsModulateBill modulateBill){
    	// Returns null when the bill has no rows or expansion yields none; otherwise returns only
    	// non-virtual rows whose modulate_flag is 0 or 1, in input order. Rows with any other flag
    	// are initialized but dropped.
    	List<PsList> modulateStockList = modulateBill.getModulateStockList();
    	List<PsList> addStockList = new ArrayList<PsList>();
    	List<PsList> subStockList = new ArrayList<PsList>();
    	List<PsList> allmodulateStockList = new ArrayList<PsList>();
    	if(CommonUtil.isEmptyList(modulateStockList)){
    		return null;
    	}
    	// Rows are first resolved through the normal service by PsList group, and only the
    	// resolved list is initialized and returned.
    	List<PsList> newmodulateStockList = getNormalService().getRealObjFromPsListByGroup(se, modulateStockList ,(PsList.class).getName());
    	if (CommonUtil.isEmptyList(newmodulateStockList)){
    		return null;
    	}
    	for (PsList pfs : newmodulateStockList) {
    		// Virtual rows are neither initialized nor returned.
    		if(1==pfs.getIs_virtual()){
    			continue;
    		}
    		initModulateStock(se, modulateBill, pfs, false);
    		// For bill type 10228 the incoming pfs_amount is kept; for all other bill types it is
    		// overwritten with total_prices.
    		if(modulateBill.getBill_type_id()!=10228L){
    			pfs.setPfs_amount(pfs.getTotal_prices());
    		}
    		if (0==pfs.getModulate_flag()) {
    			addStockList.add(pfs);
    			allmodulateStockList.add(pfs);
    		}
    		if (1==pfs.getModulate_flag()) {
    			subStockList.add(pfs);
    			allmodulateStockList.add(pfs);
    		}
    	}
    	if(!CommonUtil.isEmptyList(addStockList)){
    		// Each group is passed with its first row's biz_type_id. initModulateStock derives
    		// that id only from the bill and modulate_flag, so every row in a group carries the
    		// same value.
    		getNormalService().doValueSet(se, addStockList.get(0).getBiz_type_id(), addStockList, true);
        }
        if(!CommonUtil.isEmptyList(subStockList)){
        	getNormalService().doValueSet(se, subStockList.get(0).getBiz_type_id(),subStockList,true);
        }
        return allmodulateStockList;
    }

    /**
     * 调整项目采购需求信息
     * @param se
     * @param modulateBill
     * @return
     */
    public List<PsList> getPfsStockTaskDetail(Session se, PsModulateBill modulateBill){
    	// Unlike getPfsStockDetail, virtual rows are skipped only during initialization and still
    	// stay in the returned list.
    	List<PsList> modulateStockTaskList = modulateBill.getModulateStockTaskList();
    	if(CommonUtil.isEmptyList(modulateStockTaskList)){
    		return null;
    	}
    	List<PsList> newmodulateStockTaskList = getNormalService().getRealObjFromPsListByGroup(se, modulateStockTaskList ,(PsList.class).getName());
    	for (PsList pfs : newmodulateStockTaskList) {
    		if(1==pfs.getIs_virtual()){
    			continue;
    		}
    		initModulateStock(se, modulateBill, pfs, true);
    		// Task rows always take total_prices as pfs_amount, with no bill-type exception.
    		pfs.setPfs_amount(pfs.getTotal_prices());
    	}
    	// 调整模式不为1时，校验品目类型
    	Map<Object, Object> map = se.getCustomParam();
    	// The item-type check runs only when the session has a custom parameter map and
    	// STOCK_ADJUST_MODE is missing or not "1". Its ids include virtual rows.
    	if(null != map){
    		Object adjustMode = map.get("STOCK_ADJUST_MODE");
    		if(null == adjustMode || !"1".equals(adjustMode.toString())){
    			long[] ids = new long[newmodulateStockTaskList.size()];
    			int j = newmodulateStockTaskList.size();
    			for(int i = 0; i < j; i++){
    				ids[i] = newmodulateStockTaskList.get(i).getPuritem_id();
    			}
    			// A count above 1 means goods/service items and works items are mixed in one bill,
    			// which is rejected.
    			int count = selectDistinctPuritemType(se, ids);
    			// 货物和工程不能同时选，报错
    			if(count > 1){
    				throw new RuntimeException("政府采购品目只能选\"货物、服务类\"或\"工程类\"");
    			}
    		}
    	}
    	if(!CommonUtil.isEmptyList(newmodulateStockTaskList)){
    		getNormalService().doValueSet(se, newmodulateStockTaskList.get(0).getBiz_type_id(), newmodulateStockTaskList, true);
    	}
    	return newmodulateStockTaskList;
    }

    /**
     * 调转删除库余额
     * @param se
     * @param modulateIds
     */
    public void delPsStockAndBalance(Session se, List<Long> modulateIds){
    	// Loads the adjustment rows of the given bills and removes their balances first, while the
    	// rows can still be read. It then deletes the rows with the same condition.
    	ConditionObj con = new ConditionObj();
		con.addConditionPartObj(CommonUtil.GetConditionIn(modulateIds, "modulate_bill_id"));
		PsPageData<PsStockModulate> psModulateLists = load(se,(PsStockModulate.class).getName(), null, con, null);
		if(!CommonUtil.isEmptyList(psModulateLists.getPageData())) {
			psPfsBalanceService.deletePfsBalance(se, psModulateLists.getPageData());
		}
		pfsService.delete(se, (PsStockModulate.class).getName(), con);
    }

    public void delPsStockTask(Session se, List<String> prjCodes){
		// Deletes task rows by project code through pfsService rather than this service's own
		// delete.
		ConditionObj con = new ConditionObj();
		con.addConditionPartObj(CommonUtil.GetConditionIn(prjCodes, "prj_code"));
		pfsService.delete(se, (PsStockTask.class).getName(), con);
    }

    /**
     * 保存基础采购项目
     * @param se
     * @param psStockTaskList
     */
    public void savePsStockTask(Session se, List<PsList> psStockTaskList){
    	// Copies each PsList into a new PsStockTask and saves them as one batch; a null or empty
    	// list writes nothing.
    	if(!CommonUtil.isEmptyList(psStockTaskList)){
    		List<PsStockTask> newpsStockTaskList= new ArrayList<PsStockTask>();
    		for (PsList ps : psStockTaskList) {
    			PsStockTask psStockTask= new PsStockTask();
    			CommonUtil.copy(ps, psStockTask);
    			newpsStockTaskList.add(psStockTask);
			}
    		save(se, newpsStockTaskList);
    	}
    }

    /**
     * Each copy starts with is_end 0. auditStock later sets it to 1 and cancelAuditStock sets it
     * back to 0.
     */
    public void savePsStockAndBalance(Session se, List<PsList> psStockList){
    	if(!CommonUtil.isEmptyList(psStockList)){
    		List<PsStockModulate> stockModulateList= new ArrayList<PsStockModulate>();
    		for (PsList ps : psStockList) {
    			PsStockModulate stockModulate= new PsStockModulate();
    			CommonUtil.copy(ps, stockModulate);
    			stockModulate.setIs_end(0);
    			stockModulateList.add(stockModulate);
			}
    		// The balance service receives the copied objects before this.save, so the rows are
    		// saved after it has run on them.
    		psPfsBalanceService.savePfsInputBalance(se, stockModulateList);
    		this.save(se, stockModulateList);
    	}
    }

    /**
     * 更新库业务余额的使用标识
     * @param session
     * @param psList
     */
    public void updatePfsBalanceFlag(Session session,List<PsList> psList){
    	// Builds a batch UPDATE whose #name# placeholders are bound per row from psList. The WHERE
    	// columns come from the view's group configuration when it has rows with group_model 0.
    	List<PsUvGroup> uvGroupList=new ArrayList<PsUvGroup>();
    	if(!CommonUtil.isEmptyList(psList)){
    		// The first row with a non-zero view_id decides the group configuration for the whole
    		// list; with none, no configuration is loaded.
    		long viewId=0l;
    		for (PsList ps : psList) {
    			if(ps.getView_id()!=0){
    				viewId=ps.getView_id();
    				break;
    			}
			}
    		if(viewId!=0){
    			// A configuration load failure is rethrown as a runtime error that aborts the
    			// update.
    			try {
    				uvGroupList = getBasicParameterService().getPsUvGroup(session, viewId);
    			} catch (Exception e) {
    				e.printStackTrace();
    				throw new RuntimeException("加载分组配置失败,没有配置汇总！");
    			}
    		}
    	}
    	String sqlwhere="";
    	boolean customFlag=true;
    	boolean isprjcode=false;
    	// Example: groups agency_id and prj_code give "agency_id=#agency_id# and
    	// prj_code=#prj_code# and ". Because a group row was found, no balance_id condition is
    	// added.
    	if(!CommonUtil.isEmptyList(uvGroupList)){
    		for (PsUvGroup groupList : uvGroupList) {
    			if(groupList.getGroup_model()==0){
    				if("prj_code".equals(groupList.getColumn_name())){
    					isprjcode=true;
    				}
    				sqlwhere=new StringBuffer().append(sqlwhere ).append(""	).append(groupList.getColumn_name())
    				.append( "=#").append(groupList.getColumn_name()	).append("# and ").toString();
    				customFlag=false;
    			}
    		}
    	}
    	// prj_code is always matched, added here only when no group already supplied it. With no
    	// groups the clause is " prj_code=#prj_code# and balance_id=#to_balance_id# and ".
    	if(!isprjcode){
    		sqlwhere=new StringBuffer().append(sqlwhere			).append(" prj_code=#prj_code# and ").toString();
    	}
    	if(customFlag){
    		sqlwhere=new StringBuffer().append(sqlwhere			).append("balance_id=#to_balance_id# and ").toString();
    	}
    	// Cuts the trailing "and " (4 characters), so each branch above must end its clause with "
    	// and ".
    	sqlwhere = sqlwhere.substring(0, sqlwhere.length() - 4);
    	String sql= new StringBuffer().append("update gfm_ps_pfs_balance set stock_flag=#stock_flag# where ").append(sqlwhere).toString();
    	daoSupport.excuteUpdateBatch(sql, psList);
    }

	/**
	 * Fills an adjustment row: ids first, then bill_id from the first PsMain with the same
	 * prj_code. bill_id is left unchanged when none exists. Then come the control type, the bill
	 * link and the audit fields.
	 */
	private void initModulateStock(Session se, PsModulateBill bill, PsList pfs, boolean isStockTaskOrNot) {
		initStockId(se, bill, pfs, isStockTaskOrNot);
		ConditionObj con = new ConditionObj();
		con.and("prj_code", "=", pfs.getPrj_code(), "");
		List<Object> mains = mainService.load(se, (PsMain.class).getName(), null, con, null).getPageData();
		if (!CommonUtil.isEmptyList(mains)){
			pfs.setBill_id(((PsMain) mains.get(0)).getId());
		}
		pfs.setCtrl_type_id(102002L);
		pfs.setRcid(bill.getRcid());
		pfs.setTrans_bill_id(0L);
		pfs.setDeclare_bill_id(0L);

		// Bill type 10228 takes its business type from PsBalanceUtil by modulate type and flag.
		// Other bills use 10206 for flag 0 and 10207 for any other flag.
		if(bill.getBill_type_id() == 10228L) {
			pfs.setBiz_type_id(PsBalanceUtil.getBizTypeIdSzStock(bill.getModulate_type(),pfs.getModulate_flag()));
		}else{
			pfs.setBiz_type_id(0==pfs.getModulate_flag() ? 10206L : 10207L);
		}
		pfs.setModulate_bill_id(bill.getId());
		pfs.setModulate_type(bill.getModulate_type());
		pfs.setLast_ver(DateTimeUtils.getLastVer());
		pfs.setLast_op_date(DateTimeUtils.getCurrentDatetime());
		pfs.setLast_op_user(se.getUserId());
		pfs.setLast_op_user_name(se.getUserName());
		pfs.setTop_org_id(se.getTop_org());
		pfs.setSet_year(se.getBusiYear());
	}

	/**
	 * Task rows keep an existing tk_id and get a new sequence id and create fields only when tk_id
	 * is 0. Stock rows always get a fresh ps_stock_id and overwritten create fields.
	 */
	private void initStockId(Session se, PsModulateBill bill, PsList pfs, boolean isStockTaskOrNot) {
		if(pfs == null) {
			return;
		}
		if(isStockTaskOrNot){
			if(pfs.getTk_id() == 0) {
				pfs.setTk_id(SeqUtil.getStockSeqId());
				pfs.setCreate_date(DateTimeUtils.getCurrentDatetime());
				pfs.setCreate_user(se.getUserId());
				pfs.setCreate_user_name(se.getUserName());
			}
		}else{
			pfs.setPs_stock_id(SeqUtil.getStockSeqId());
			pfs.setCreate_date(DateTimeUtils.getCurrentDatetime());
			pfs.setCreate_user(se.getUserId());
			pfs.setCreate_user_name(se.getUserName());
		}
	}

	@Override
	public void operatePsModulateStock(Session se, int flag, List<Long> billIds) {
		switch (flag) {
		case 0:
			auditStock(se, billIds);
			break;
		case 1:
			cancelAuditStock(se, billIds);
			break;
		case 2:
			delStock(se, billIds);
			break;
		default:
			throw new RuntimeException("传入标记位不正确，请检查！");
		}
	}

	/**
	 * Audit turns the bills' task rows into PsStock rows reusing tk_id as ps_stock_id. It makes
	 * the adjustment balances valid, marks all adjustment rows of the bills is_end 1 and writes
	 * item types onto the project mains.
	 */
	private void auditStock(Session se, List<Long> billIds) {
		List<PsStockModulate> psStockModulateList = getPsStockList(se, billIds, PsStockModulate.class);
		List<PsStockTask> psStockTaskList = getPsStockList(se, billIds, PsStockTask.class);
		List<PsStock> PsStockList = new ArrayList<PsStock>();
		List<String> prjcodes = new ArrayList<String>();
		try {
			if (!CommonUtil.isEmptyList(psStockTaskList)) {
				for (PsStockTask psStockTask : psStockTaskList) {
					psStockTask.setIs_end(1);
					prjcodes.add(psStockTask.getPrj_code());
					PsStock psstock = new PsStock();
					CommonUtil.copy(psStockTask, psstock);
					psstock.setPs_stock_id(psStockTask.getTk_id());
					PsStockList.add(psstock);
				}
				ConditionObj con = new ConditionObj();
				con.addConditionPartObj(CommonUtil.GetConditionIn(prjcodes, "prj_code"));
				// Existing PsStock rows for the same project codes are deleted before the save, so
				// a repeated audit replaces rows instead of adding copies. The delete is by
				// prj_code, so it also reaches rows of other bills for those projects.
				delete(se, (PsStock.class).getName(), con);
				save(se, PsStockList);
			}

			if (!CommonUtil.isEmptyList(psStockModulateList)) {
				psPfsBalanceService.makePfsToValidBalance(se, psStockModulateList);
			}
			Where where = new Where();
			where.add(new In(null, "modulate_bill_id", billIds));
			Set set = new Set();
			set.add("is_end", 1);
			update(se, PsStockModulate.class, set, where);
			setPuritemToMainByModulate(psStockModulateList);
		} catch (RuntimeException e) {
			e.printStackTrace();
			throw new RuntimeException("终审失败！\n" + e.getMessage());
		}
	}

	/**
	 * puritem_id is reused to carry the item's VARL_TYPE, so the #puritem_id# placeholder writes
	 * the type into gfm_ps_main.puritem_type_id. Each row must have a Puritem loaded, and the
	 * in-memory puritem_id values are replaced.
	 */
	private void setPuritemToMainByModulate(List<PsStockModulate> psStockModulateList) {
		if(CommonUtil.isEmptyList(psStockModulateList)) {
			return;
		}
		for(PsStockModulate psStockModulate : psStockModulateList) {
			psStockModulate.setPuritem_id(((Puritem) psStockModulate.getPuritem()).getVarl_type());
		}
		String sql = "update gfm_ps_main set puritem_type_id=#puritem_id# where prj_code=#prj_code#";
		daoSupport.excuteUpdateBatch(sql, psStockModulateList);
	}

	/**
	 * Reverses an audit: audited PsStock rows of the bills' projects are reduced by the matching
	 * adjustment amounts and rewritten. The balances are then cancelled and the adjustment rows
	 * reset to is_end 0.
	 */
	private void cancelAuditStock(Session se, List<Long> billIds) {
		try {
			List<String> prjcodes = new ArrayList<String>();
			ConditionObj conStock = new ConditionObj();
			conStock.and("is_end", "=", 1, "");
			List<PsStockModulate> psStockModulateList = getPsStockList(se, billIds, PsStockModulate.class);
			if (!CommonUtil.isEmptyList(psStockModulateList)) {
				for (PsStockModulate psmodulate : psStockModulateList) {
					// Project codes are collected without duplicates before building the IN
					// condition.
					if (!prjcodes.contains(psmodulate.getPrj_code())) {
						prjcodes.add(psmodulate.getPrj_code());
					}
				}
				conStock.addConditionPartObj(CommonUtil.GetConditionIn(prjcodes, "prj_code"));
			}
			PsPageData<PsStock> pgStock = load(se, (PsStock.class).getName(), null, conStock, null);
			List<PsStock> psStockList = pgStock.getPageData();
			List<PsStock> newStockList = new ArrayList<PsStock>();
			// The copy lets rows be removed while the original list is still being iterated.
			newStockList.addAll(psStockList);
			for (PsStock ps : psStockList) {
				for (PsStockModulate psm : psStockModulateList) {
					// The first adjustment row with the same to_balance_id, prj_code and
					// puritem_id is subtracted from both pfs_amount and total_prices. For example,
					// 100 minus 30 keeps the row at 70, while 100 minus 100 drops it.
					if (ps.getTo_balance_id() == psm.getTo_balance_id()
							&& ps.getPrj_code().equals(psm.getPrj_code())
							&& ps.getPuritem_id() == psm.getPuritem_id()) {
						ps.setPfs_amount(ps.getPfs_amount().subtract(psm.getPfs_amount()));
						ps.setTotal_prices(ps.getTotal_prices().subtract(psm.getPfs_amount()));
						if(ps.getPfs_amount().compareTo(BigDecimal.ZERO) <= 0) {
							newStockList.remove(ps);
						}
						break;
					}
				}
			}
			// All loaded rows are deleted with the same condition, and only the reduced survivors
			// are saved back.
			delete(se, (PsStock.class).getName(), conStock);
			save(se, newStockList);

			if (!CommonUtil.isEmptyList(psStockModulateList)) {
				psPfsBalanceService.cancelPfsValidBalance(se, psStockModulateList);
			}
			Where where = new Where();
			where.add(new In(null, "modulate_bill_id", billIds));
			Set set = new Set();
			set.add("is_end", 0);
			update(se, PsStockModulate.class, set, where);
		} catch (RuntimeException e) {
			e.printStackTrace();
			throw new RuntimeException("撤销失败！\n" + e.getMessage());
		}
	}

	/**
	 * An empty or null bill list returns before anything is deleted; otherwise this is
	 * delPsStockAndBalance with the delete failure prefix.
	 */
	private void delStock(Session se, List<Long> billIds) {
		try {
			if(CommonUtil.isEmptyList(billIds)) {
				return;
			}
			delPsStockAndBalance(se, billIds);
		} catch (RuntimeException e) {
			e.printStackTrace();
			throw new RuntimeException("删除失败！\n" + e.getMessage());
		}
	}

	/**
	 * Loads the rows of clazz for the given bills by modulate_bill_id and converts the page data
	 * to the requested type.
	 */
	private <T extends PsStock> List<T> getPsStockList(Session se, List<Long> billIds, Class<T> clazz) {
		ConditionObj con = new ConditionObj();
		con.addConditionPartObj(CommonUtil.GetConditionIn(billIds, "modulate_bill_id"));
		List<T> returnList = CommonUtil.convertToObjList(load(se, clazz.getName(), null, con, null).getPageData());
		return returnList;
	}

	@Override
	public Where getWhereForBillId(Session se, List<Long> billIds) {
		Where where = new Where();
		where.add(new In(null, "modulate_bill_id", billIds));
		return where;
	}

    /**
     * 获取sql字符串格式的字符串, 如测试成 ‘测试’
     *
     * @param str
     */
    private String getSqlString(String str) {
        // For example, a'b becomes 'a''b'; null and empty input both return an empty string rather
        // than quotes.
        if(StringUtils.isEmpty(str)){
            return "";
        }
        StringBuffer sql = new StringBuffer();
        sql.append("'");
        // 单引号转义，防止拼接进SQL时出错
        sql.append(str.replace("'", "''"));
        sql.append("'");

        return sql.toString();
    }

    /**
     * 项目采购需求入库时更新余额
     * @param se
     * @param stockTaskList
     */
	@Override
	public void initPsStockTaskToBalanceId(Session se, List<PsList> stockTaskList) {
		// Fills to_balance_id on each task row by a key of prj_code, exp_func_id, exp_eco_id,
		// bgt_source_id and stock_fund_source_id joined with commas, such as "P1,3,5,7,9".
		// Adjustment rows win over stock rows, and a task with no match throws.
		Map<String,Long> stockModulateMap = new HashMap<String,Long>();
		Map<String,Long> stockMap = new HashMap<String,Long>();
		List<String> prjcodes = new ArrayList<String>();
		if(!CommonUtil.isEmptyList(stockTaskList)){
			for (PsList psList : stockTaskList) {
				prjcodes.add(psList.getPrj_code());
			}
		}
		if(!CommonUtil.isEmptyList(prjcodes)){
			ConditionObj con = new ConditionObj();
			con.addConditionPartObj(CommonUtil.GetConditionIn(prjcodes,"prj_code"));
			List<PsStockModulate> PsStockModulateList = CommonUtil.convertToObjList(load(se, (PsStockModulate.class).getName(), null, con, null).getPageData());
			if(!CommonUtil.isEmptyList(PsStockModulateList)){
				for (PsStockModulate psList : PsStockModulateList) {
					String modulatekey = new StringBuffer().append(psList.getPrj_code()).append(",").append(psList.getExp_func_id())
						.append(",").append(psList.getExp_eco_id()).append(",").append(psList.getBgt_source_id())
						.append(",").append(psList.getStock_fund_source_id()).toString();
					// When several adjustment rows share a key, the last loaded one sets the
					// value.
					stockModulateMap.put(modulatekey, psList.getTo_balance_id());
				}
			}

			List<PsStock> PsStockList = CommonUtil.convertToObjList(load(se, (PsStock.class).getName(), null, con, null).getPageData());
			if(!CommonUtil.isEmptyList(PsStockList)){
				for (PsStock psList : PsStockList) {
					String stockkey = new StringBuffer().append(psList.getPrj_code()).append(",").append(psList.getExp_func_id())
					    .append(",").append(psList.getExp_eco_id()).append(",").append(psList.getBgt_source_id())
					    .append(",").append(psList.getStock_fund_source_id()).toString();
					stockMap.put(stockkey, psList.getTo_balance_id());
				}
			}
			if(!CommonUtil.isEmptyList(stockTaskList)){
				for (PsList psList : stockTaskList) {
					String modulatekey = new StringBuffer().append(psList.getPrj_code()).append(",").append(psList.getExp_func_id())
		                .append(",").append(psList.getExp_eco_id()).append(",").append(psList.getBgt_source_id())
		                .append(",").append(psList.getStock_fund_source_id()).toString();
					if(stockModulateMap.containsKey(modulatekey)){
						psList.setTo_balance_id(stockModulateMap.get(modulatekey));
					}else if(stockMap.containsKey(modulatekey)){
						psList.setTo_balance_id(stockMap.get(modulatekey));
					}else{
						throw new RuntimeException("根据匹配要素串没有找到额度主键");
					}
				}
			}
		}
	}

	public List<PsStock> savePsStockList(Session se, List<PsStock> stockList) {
		// The PsStock data-type proxy initializes the rows with no PsMain and a false flag before
		// they are saved. The same list is returned.
		PsStockProxy psy = (PsStockProxy) PsDataTypeProxyFactory.getDataTypeProxyByName((PsStock.class).getName());
		PsMain ps=null;
		psy.initDataCore(se, stockList, ps, false);
		save(se,stockList);
		return stockList;
	}
	/**
	 * 删除PfsBalance和删除明细
	 * @param se
	 * @param modulateIds
	 */
	public void delStockPfsBalance(Session se, List<Long> modulateIds){
		// Same order as delPsStockAndBalance, but for PsStock rows: balances are removed first,
		// then the rows.
		ConditionObj con = new ConditionObj();
		con.addConditionPartObj(CommonUtil.GetConditionIn(modulateIds,"modulate_bill_id"));
		PsPageData<PsStock> psStockLists = load(se,(PsStock.class).getName(), null, con, null);
		if(!CommonUtil.isEmptyList(psStockLists.getPageData())) {
			psPfsBalanceService.deletePfsBalance(se, psStockLists.getPageData());
		}
		pfsService.delete(se, (PsStock.class).getName(), con);
	}
	/**
	 * 保存库业务数据
	 * @param se
	 * @param psStockList
	 */
	public void saveStockPfsBalance(Session se,List<PsList> psStockList){
		// Mirrors savePsStockAndBalance for PsStock rows: each copy gets is_end 0, and the balance
		// service runs before the save.
		if(!CommonUtil.isEmptyList(psStockList)){
			List<PsStock> stockList= new ArrayList<PsStock>();
			for (PsList ps : psStockList) {
    			PsStock stock= new PsStock();
    			CommonUtil.copy(ps, stock);
    			stock.setIs_end(0);
    			stockList.add(stock);
			}
			psPfsBalanceService.savePfsInputBalance(se, stockList);
			this.save(se, stockList);
		}
	}

	/**
	 * 库存清单入账形成余额
	 *
	 */
	@Override
	public void saveStockInputBalance(Session se,List<Long> billIds,int billType) {
		// Posts balances for the bills' stock rows in status 21. Each row is set to is_end 1,
		// control type 102002 and business type 10201 before the balance service sees it.
		In in = PsCommonUtil.getInForBillId(billIds, billType);
		ConditionPartObj part = CommonUtil.convertConditionByIn(in);
		ConditionObj obj = new ConditionObj();
		obj.addConditionPartObj(part);
		obj.and("prj_status", "=", 21, "");
		PsPageData<PsStock> psStockData = load(se,(PsStock.class).getName(), null, obj, null);
		List<PsStock> stockList = psStockData.getPageData();
		if(CommonUtil.isEmptyList(stockList)) {
			return;
		}
		for(PsStock stock : stockList) {
			stock.setIs_end(1);
			stock.setCtrl_type_id(102002L);
			stock.setBiz_type_id(10201L);
		}

		psPfsBalanceService.savePfsInputBalance(se, stockList);

		// Only these five columns are written back, so other fields of the loaded rows are left as
		// stored.
		List<String> fieldNames = new ArrayList<String>();
		fieldNames.add("to_balance_id");
		fieldNames.add("biz_type_id");
		fieldNames.add("bill_type_id");
		fieldNames.add("is_end");
		fieldNames.add("ctrl_type_id");
		modify(se, fieldNames, stockList);
	}

	/**
	 * 删除库存清单余额
	 */
	@Override
	public void deleteStockBalance(Session se,List<Long> billIds,int billType) {
		// Removes balances of the bills' stock rows in status 20. The control and business types
		// are set in memory to the same values saveStockInputBalance uses, before the balance
		// service deletes.
		In in = PsCommonUtil.getInForBillId(billIds, billType);
		ConditionPartObj part = CommonUtil.convertConditionByIn(in);
		ConditionObj obj = new ConditionObj();
		obj.addConditionPartObj(part);
		obj.and("prj_status", "=", 20, "");
		PsPageData<PsStock> psStockData = load(se,(PsStock.class).getName(), null, obj, null);
		List<PsStock> stockList = psStockData.getPageData();
		if(CommonUtil.isEmptyList(stockList)) {
			return;
		}
		for(PsStock pfs : stockList) {
			pfs.setCtrl_type_id(102002L);
			pfs.setBiz_type_id(10201L);
		}
		psPfsBalanceService.deletePfsBalance(se, stockList);

		// The reset applies to the same status 20 rows of these bills whose balances were removed.
		Set set = new Set();
		set.add("to_balance_id", 0);
		set.add("is_end", 0);
		Where w = new Where();
		w.add(in);
		w.and(new Eq("prj_status", 20));
		update(se, PsStock.class, set, w);
	}

	@Override
	public void afferWorkFlowUpdateStock(Session se, List<Long> billIds, int wfo, int billType) {
		Map<String, Object> stockMap = new HashMap<String, Object>();
		Object jobObj = PsCommonUtil.getValueFromSessionMap(se, PsParameterUtil.JOB_ID);
		if(null != jobObj){
			long jobid = Long.parseLong(jobObj.toString());
			stockMap.put("job_id", jobid);
		}

		// When IS_END is in the session, is_end is 1 only if it is 1 and wfo is 1; for example,
		// IS_END 1 with wfo 0 writes 0. When IS_END is absent the column is left alone.
		Object isEndObj = PsCommonUtil.getValueFromSessionMap(se, PsParameterUtil.IS_END);
		if(isEndObj != null) {
			int is_end = Integer.parseInt(isEndObj.toString());
			int value = 0;
			if(is_end == 1 && wfo == 1) {
				value = 1;
			}
			stockMap.put("is_end", value);
		}
		Where where = new Where();
		In in = PsCommonUtil.getInForBillId(billIds, billType);
		where.add(in);
		// With PM_DOMAIN_VERSION "0", rows in prj_status 11 are excluded from the field update.
		// The later SQL updates use their own IN and ignore this filter.
		String params = CommonUtil.getSysParamValByName(PsParameterUtil.PM_DOMAIN_VERSION);
		if("0".equals(params)){
			where.and(new NotEq("prj_status", 11));
		}

		// 采购需求单据更新任务表
		String tableName = "GFM_PS_STOCK";
		Class cla = PsStock.class;
		Object billTypeIdObj = PsCommonUtil.getValueFromSessionMap(se, PsParameterUtil.BILL_TYPE_ID);
		// Bills of type PRJ_BG update the task table and the PsStockTask class instead of
		// GFM_PS_STOCK. A non-numeric bill type id in the session throws NumberFormatException.
		if(null != billTypeIdObj && PsConstant.Bill_type_id.PRJ_BG == Long.parseLong(billTypeIdObj.toString())){
			tableName = TableNameUtil.getTaskTableName("GFM_PS_STOCK");
		    cla = PsStockTask.class;
		   }
        updateLastOPAndSet(se, cla, where, stockMap);

        // The SQL IN uses the bill-name column for the bill type, while the Where above comes from
        // PsCommonUtil.getInForBillId.
        In inin = new In(null,PsCommonUtil.getBillNameByBillType(billType),billIds);
		String whereSql = SqlGenerator.generateSql(inin);
		String stockSql = PsCommonUtil.getUpdateSqlByParaKey(tableName, "data_type", PsCommonUtil.getBillNameByBillType(billType),
				PsCommonUtil.getTableNameByBillType(billType), "id", PsParameterUtil.DATA_TYPE,whereSql);
		String stockSqlStatus = PsCommonUtil.getUpdateSqlByParaKey(tableName, "prj_status", PsCommonUtil.getBillNameByBillType(billType),
				PsCommonUtil.getTableNameByBillType(billType), "id", PsParameterUtil.PRJ_STATUS,whereSql);

		daoSupport.execute(stockSql);
		daoSupport.execute(stockSqlStatus);
	}
}
