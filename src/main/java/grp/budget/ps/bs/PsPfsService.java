/*
 * Handles the project fund ("pfs") records of the budget module: loading them under data-right
 * filters, saving and deleting them, and driving the posting and balance steps when bills pass
 * through the workflow. Bill records are loaded through super.load, and fund records through this
 * class's own load, which adds permission conditions. Fund lists are then handed to
 * psBudgetAccountService or psPfsBalanceService. Afterwards the fund rows are written back with
 * modify or update. Collaborators arrive by setter injection, except psPubExteriorService, which
 * is looked up on first use.
 */
package grp.budget.ps.bs;

import grp.budget.adjust.ibs.IPsPubExteriorService;
import grp.budget.framework.model.PsPageData;
import grp.budget.framework.util.CommonUtil;
import grp.budget.framework.util.ServiceBeanFactory;
import grp.budget.ps.bs.proxy.PsPfsProxy;
import grp.budget.ps.ibs.IPsBudgetAccountService;
import grp.budget.ps.ibs.IPsMainService;
import grp.budget.ps.ibs.IPsPfsBalanceService;
import grp.budget.ps.ibs.IPsPfsService;
import grp.budget.ps.model.BudgetPsReserve;
import grp.budget.ps.model.PsList;
import grp.budget.ps.model.PsMain;
import grp.budget.ps.model.PsPfs;
import grp.budget.ps.model.PsPfsTask;
import grp.budget.ps.model.PsTransBill;
import grp.budget.ps.util.PsCommonUtil;
import grp.budget.ps.util.PsConstant;
import grp.budget.ps.util.PsParameterUtil;
import grp.budget.ps.util.TableNameUtil;
import grp.pt.bill.ConditionObj;
import grp.pt.bill.ConditionPartObj;
import grp.pt.bill.Paging;
import grp.pt.common.IDataRightService;
import grp.pt.common.model.Parameter;
import grp.pt.common.model.SqlParaDTO;
import grp.pt.database.sql.Eq;
import grp.pt.database.sql.Field;
import grp.pt.database.sql.In;
import grp.pt.database.sql.NotEq;
import grp.pt.database.sql.Set;
import grp.pt.database.sql.SqlGenerator;
import grp.pt.database.sql.Where;
import grp.pt.util.BeanFactoryUtil;
import grp.pt.util.model.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.retrotranslator.runtime.java.math._BigDecimal;

/**
 * 项目概要bs
 */
public class PsPfsService extends PsDefaultApiService implements IPsPfsService {

	private IPsMainService psMainService = null;
	private IDataRightService dataRightService;

	public IPsMainService getPsMainService() {
		return psMainService;
	}

	public void setPsMainService(IPsMainService psMainService) {
		this.psMainService = psMainService;
	}
	
	public void setDataRightService(IDataRightService dataRightService) {
		this.dataRightService = dataRightService;
	}

	protected IPsBudgetAccountService psBudgetAccountService = null;

	public void setPsBudgetAccountService(IPsBudgetAccountService psBudgetAccountService) {
		this.psBudgetAccountService = psBudgetAccountService;
	}

	private IPsPfsBalanceService psPfsBalanceService = null;

	public void setPsPfsBalanceService(IPsPfsBalanceService psPfsBalanceService) {
		this.psPfsBalanceService = psPfsBalanceService;
	}

	private IPsPubExteriorService psPubExteriorService = null;

	/**
	 * Looks up the bean "budget.psPubExteriorService" on the first call only and caches it in the
	 * field, so later calls return the same instance.
	 */
	public IPsPubExteriorService getPsPubExteriorService() {

		if (psPubExteriorService == null) {
			psPubExteriorService = (IPsPubExteriorService) BeanFactoryUtil.getBean("budget.psPubExteriorService");
		}
		return psPubExteriorService;
	}

	/**
	 * Overrides the base load so every fund query is narrowed by the session's data rights before
	 * paging; a null condition object is replaced with an empty one so the rights can still be
	 * attached.
	 */
	@Override
	public <T> PsPageData<T> load(Session se, String className, List<String> fields, ConditionObj obj, Paging page) {

		String tableAlias = CommonUtil.getTableAlias(className);

		if (obj == null) {
			obj = new ConditionObj();
		}

		// 加权限
		obj.addConditionPartObj(CommonUtil.getDataRightCondition(se, "", tableAlias));

		// Only when PM_DOMAIN_VERSION is "1" is the query further limited to the user's
		// organisation right SQL, wrapped as a raw condition part.
		if (CommonUtil.getSysParamValByName("PM_DOMAIN_VERSION").equals("1")) {
			SqlParaDTO sqlDto = dataRightService.getUserOrgRight(se, tableAlias);
			obj.addConditionPartObj(CommonUtil.getSpecialConditionPartObj(sqlDto.getSql()));
		}

		// Both permission parts have already been added to obj, so the base query sees them
		// together with the caller's conditions.
		PsPageData<T> returnData = super.load(se, className, fields, obj, page);

		return returnData;
	}

	/**
	 * Copies the parent's budget source, budget type and budget kind (id, code and name each) onto
	 * every row whose parent_ps_pfs_id is the parent's id; clz picks the table, for example PsPfs
	 * or its task variant.
	 */
	public void modifyChildKTSByParent(Session se, PsPfs pfs, Class<?> clz) {

		if (pfs == null || clz == null) {
			throw new RuntimeException("更新子级项目的项目类别、性质、指标来源条件出错");
		}

		// String values go through getSqlString, which wraps them in quotes, while the numeric ids
		// are passed unchanged.
		Set set = new Set();
		set.add(new Eq("bgt_source_name", getSqlString(pfs.getBgt_source_name())));
		set.add(new Eq("bgt_source_code", getSqlString(pfs.getBgt_source_code())));
		set.add(new Eq("bgt_source_id", pfs.getBgt_source_id()));

		set.add(new Eq("prj_budget_type_id", pfs.getPrj_budget_type_id()));
		set.add(new Eq("prj_budget_type_code", getSqlString(pfs.getPrj_budget_type_code())));
		set.add(new Eq("prj_budget_type_name", getSqlString(pfs.getPrj_budget_type_name())));

		set.add(new Eq("prj_budget_kind_name", getSqlString(pfs.getPrj_budget_kind_name())));
		set.add(new Eq("prj_budget_kind_code", getSqlString(pfs.getPrj_budget_kind_code())));
		set.add(new Eq("prj_budget_kind_id", pfs.getPrj_budget_kind_id()));

		// Only direct children are matched; grandchildren are not touched by this single update.
		Where where = new Where();
		where.add(new Eq("parent_ps_pfs_id", pfs.getPs_pfs_id()));

		update(se, clz, set, where);
	}

	/**
	 * Turns a value into a quoted SQL literal and doubles any embedded single quote, so a'b
	 * becomes 'a''b'. A null or empty value yields an empty string.
	 */
	private String getSqlString(String value) {

		if (CommonUtil.isNullString(value)) {

			return "";
		}

		return new StringBuffer().append("'").append(value.replace("'", "''")).append("'").toString();
	}

	/**
	 * Finds the reserve rows whose nontax_id equals the md1_id of the ratype detail mapped to
	 * exp_func_id, under the ratype whose md1_name is PS_NONTAX and md4_name is EXP_FUNC.
	 */
	public List<BudgetPsReserve> getPsReserve(long exp_func_id) {

		StringBuffer sql = new StringBuffer();

		sql.append("select * from vw_gfm_budget_ps_reserve r")
		   .append(" where r.nontax_id=(")
		   .append("select d.md1_id")
		   .append(" from gfm_budget_sys_ratype_detail d")
		   .append(" where d.ratype_id =")
		   .append(" (select R.ID")
		   .append(" from gfm_budget_sys_ratype r")
		   .append(" where r.md1_name = 'PS_NONTAX'")
		   .append(" and r.md4_name = 'EXP_FUNC')")
		   .append(" and d.md4_id = ?)");
		
		// exp_func_id is bound as the single ? parameter rather than concatenated into the text.
		return daoSupport.query(sql.toString(), new Object[]{exp_func_id}, BudgetPsReserve.class);
	}

	/**
	 * Removes every fund row with the given prj_code, whatever bill it belongs to.
	 */
	public void deletePsPfsByCode(Session sc, String code) {

		ConditionObj libCon = new ConditionObj();
		libCon.and("prj_code", "=", code, "");
		delete(sc, PsPfs.class.getName(), libCon);

	}

	/**
	 * Deletes task rows only where both bill_id and job_id match.
	 */
	public void deletePsPfsTask(Session se, long bill_id, long job_id) {

		ConditionObj taskCon = new ConditionObj();
		taskCon.and("bill_id", "=", bill_id, "");
		taskCon.and("job_id", "=", job_id, "");
		delete(se, PsPfsTask.class.getName(), taskCon);

	}

	/**
	 * The bill column to filter on comes from billType, so the same ids select declare, transfer
	 * or modulate funds depending on the caller.
	 */
	public void deletePfsByBillId(Session se, long[] billids, int billType, String prjCode) {
		
		ConditionObj con = new ConditionObj();
		String columnName = PsCommonUtil.getBillNameByBillType(billType);
		
		// Zero ids are dropped before the IN list is built: {0, 5, 7} becomes IN (5, 7), and {0}
		// alone leads to the exception below.
		List<Long> billIdLs = new ArrayList<Long>();
		for(long id:billids){
			if(id != 0){
				billIdLs.add(id);
			}
		}
		
		if (CommonUtil.isEmptyList( billIdLs)){
			throw new RuntimeException("删除资金，传入单据ID为空！");
		}
		
		In in = new In(null, columnName, billIdLs);
		
		con.addConditionPartObj(CommonUtil.convertConditionByIn(in));

		// An empty prjCode leaves the delete scoped to the bills only.
		if (!CommonUtil.isNullString(prjCode)) {
			
			con.and("prj_code", "=", prjCode, "");
		}
		
		// When the parameter is missing, or its default is not "0", no status or bill type
		// exclusion is added.
		Parameter paramer = ServiceBeanFactory.getInstance().getParaManager().getParameterByKey("PM_DOMAIN_VERSION");
		if(paramer != null && "0".equals(paramer.getDefault_value())){
			// 非分布式版本只能删除不属于集团级单据的项目概要
			con.and("prj_status", "<>", 11, "");
			con.and("bill_type_id", "<>", 10212L, "");
		}

		delete(se, PsPfs.class.getName(), con);
	}

	/**
	 * 保存项目概要
	 */
	public void saveByPsList(Session se,List<PsList> pslists) {
		// Zero-amount rows are already filtered out by getPfsListByPsList. The rcids are filled in
		// on the records before save, so they are stored with the rows.
		List<PsPfs> pfsList = getPfsListByPsList(pslists);
		
		if(CommonUtil.isEmptyList(pfsList)){
			return;
		}
		
		dataRightService.getBatchRcidByTable(se,CommonUtil.getTableNameByClass(new PsPfs().getClass()), pfsList);
		save(se, pfsList);
	}
	
	/**
	 * 修改项目概要
	 */
	public void modifyByPsList(Session se,List<String> filedList,List<PsList> psLists) {

		// Only the columns named in filedList are written. Rows whose amount is zero are skipped
		// here exactly as on save.
		List<PsPfs> pfsList = getPfsListByPsList(psLists);
		if(CommonUtil.isEmptyList(pfsList)){
			return;
		}
		
		modify(se, filedList, pfsList);
	}
	
	/**
	 * Returns null for a null or empty input, and otherwise a new PsPfs copy of each row whose
	 * pfs_amount is not zero. For example, amounts 100, 0 and 50 give two records.
	 */
	private List<PsPfs> getPfsListByPsList(List<PsList> data){
		
		if(CommonUtil.isEmptyList(data)){
			return null;
		}
		
		List<PsPfs> pfsList = new ArrayList<PsPfs>();
		for (PsList p : data) {
			
			if(p.getPfs_amount().compareTo((_BigDecimal.ZERO)) != 0 ){
				
				PsPfs pfs = new PsPfs();
				CommonUtil.copy(p, pfs);
				pfsList.add(pfs);
			}
		}
		
		return pfsList;
	}
	
	/**
	 * 采购生成资金
	 * @param session
	 * @param pfsList
	 */
	public List<PsPfs> savePsPfsList(Session session, List<PsPfs> pfsList) {

		// The proxy is fetched by the PsPfs class name and runs initDataCore with no PsMain and a
		// false flag before save. Whatever it sets on the records is therefore persisted, and the
		// same list instance is returned.
		@SuppressWarnings("rawtypes")
		PsPfsProxy proxy = (PsPfsProxy) PsDataTypeProxyFactory.getDataTypeProxyByName(PsPfs.class.getName());

		PsMain ps = null;

		proxy.initDataCore(session, pfsList, ps, false);

		save(session, pfsList);

		return pfsList;
	}

	/**
	 * 评审通过、不通过调用
	 * (当执行拨款、拨款撤回工作流时调用)
	 * */
	public void saveBudgetAccount(Session se, List<Long> billIds, int billType, int prj_status) {
			
		// Bills are loaded without data-right filtering through super.load. Funds are loaded
		// through this class's load, so only funds visible to the session and in the given
		// prj_status take part.
		if(CommonUtil.isEmptyList(billIds)){
			return;
		}
		
		ConditionObj con = new ConditionObj();
		
		//查询单据
		In in = new In(null,"id",billIds);
		ConditionPartObj part = CommonUtil.convertConditionByIn(in);
		con.addConditionPartObj(part);
		PsPageData<PsTransBill> psBillData = super.load(se, PsCommonUtil.getClassName(billType), null, con, null);
		List<PsTransBill> psBillList = psBillData.getPageData();
		
		//查询资金
		con = new ConditionObj();
		in = PsCommonUtil.getInForBillId(billIds,billType);
		part = CommonUtil.convertConditionByIn(in);
		con.addConditionPartObj(part);
		con.and("prj_status", "=", prj_status, "");
		PsPageData<PsPfs> psPfsData = load(se, PsPfs.class.getName(), null, con, null);
		List<PsPfs> psPfsList = psPfsData.getPageData();
		
		// If either the bills or the matching funds are absent, nothing is posted.
		if(CommonUtil.isEmptyList(psBillList) || CommonUtil.isEmptyList(psPfsList)){
			return; //可能不是拨款单、拨款撤销单、指标追加单
		}
		
		//单据业务类型分类
		buildPsTransBillList(se, psBillList, psPfsList, billType);
	}
	
	/**
	 * @param se
	 * @param transBillList 单据
	 * @param psPfsList 资金
	 * @param billType 单据类型
	 */
	private void buildPsTransBillList(Session se,List<PsTransBill> transBillList, 
			List<PsPfs> psPfsList, int billType){
		
		// Attaches to each bill the funds that point at it and sorts the bills into four groups,
		// each posted under its own transaction code. The match runs over every bill-and-fund
		// pair.
		if(CommonUtil.isEmptyList(transBillList)|| CommonUtil.isEmptyList(psPfsList)){
			return;
		}
		
		List<PsTransBill> ncList = new ArrayList<PsTransBill>();
		List<PsTransBill> zjList = new ArrayList<PsTransBill>();
		List<PsTransBill> shList = new ArrayList<PsTransBill>();
		List<PsTransBill> tjList = new ArrayList<PsTransBill>();//追加受控类型
		
		
		for (PsTransBill psBill :transBillList) {
			
			List<PsPfs> tempPsPfsList = new ArrayList<PsPfs>();
			for (PsPfs psPfs : psPfsList) {
				
				// billType decides which fund column links back to the bill: 1 uses
				// declare_bill_id, 0 uses trans_bill_id and 2 uses modulate_bill_id. Any other
				// value attaches no funds.
				switch (billType) {
				
					case 1:
						if(psBill.getId() == psPfs.getDeclare_bill_id()){
							tempPsPfsList.add(psPfs);
						}
						break;
					case 0:
						if(psBill.getId() == psPfs.getTrans_bill_id()){
							tempPsPfsList.add(psPfs);
						}
						break;
					case 2:
						if(psBill.getId() == psPfs.getModulate_bill_id()){
							tempPsPfsList.add(psPfs);
						}
				}
			}
			psBill.setPfsList(tempPsPfsList);
			
			// Declare and transfer bills always go to ZCYS001. Bills of type 10201 or 10207 go to
			// ZCYS002. Type 10202 goes to ZCYS004 if any attached fund has modulate_flag 0,
			// otherwise to ZCYS003; for example, flags 1 and 1 give ZCYS003. Every other type goes
			// to ZCYS004.
			if(billType == 1 || billType == 0){
				
				ncList.add(psBill);
				
			}else if(psBill.getBill_type_id() == 10201L || psBill.getBill_type_id() == 10207L) {
				zjList.add(psBill);
				
			}else if(psBill.getBill_type_id() == 10202L){
				
				//存在增加的资金则为追加,否则归入另一类
				boolean isHasAdd = false;
				for (PsPfs psPfs : tempPsPfsList) {
					if(psPfs.getModulate_flag() == 0){//追加
						isHasAdd = true;
						break;
					}
				}
				if(isHasAdd){
					tjList.add(psBill);
				}else{
					shList.add(psBill);
				}
			}else{
				
				tjList.add(psBill);//追加受控类型
			}
		}
		
		// Empty groups are skipped. A failure in any of the four postings is rethrown as a single
		// RuntimeException, so the message does not say which group failed.
		try{ 
			
			if(!CommonUtil.isEmptyList(ncList)){
				
				psBudgetAccountService.addTransact(se, PsConstant.ACCOUNTID, "ZCYS001", ncList);
			}
			
			if(!CommonUtil.isEmptyList(zjList)){
				
				psBudgetAccountService.addTransact(se, PsConstant.ACCOUNTID, "ZCYS002", zjList);
			}
			
			if(!CommonUtil.isEmptyList(shList)){
				
				psBudgetAccountService.addTransact(se, PsConstant.ACCOUNTID, "ZCYS003", shList);
			}
			
			if(!CommonUtil.isEmptyList(tjList)){
				
				psBudgetAccountService.addTransact(se, PsConstant.ACCOUNTID, "ZCYS004", tjList);
			}
			 
		}catch(Exception e){
			
			e.printStackTrace();
			throw new RuntimeException("指标记账失败！");
		}	
	}
	
	/**
	 * 撤销作废调用
	 * */
	public void cancelBudgetAccount(Session se, List<Long> billIds, int billType) {

		if(CommonUtil.isEmptyList(billIds)){
			return; 
		}
		
		// Only bills marked is_append = "1" are reversed; other bills return early without any
		// undo call.
		ConditionObj con = new ConditionObj();
		In in = new In(null,"id",billIds);
		con.addConditionPartObj(CommonUtil.convertConditionByIn(in));
		con.and("is_append","=","1","");

		PsPageData<PsTransBill> psPfsData = super.load(se, PsCommonUtil.getClassName(billType), null, con, null);
		List<PsTransBill> psPfsList = psPfsData.getPageData();
		
		if(CommonUtil.isEmptyList(psPfsList)){
			return; // 没有追加单据则直接返回
		}
		
		// 按单据类型分组单据ID
		Map<Long,List<String>>map=new HashMap<Long,List<String>>();
		// Groups bill ids as strings under their bill_type_id. For example, bills 5 and 6 of type
		// 10201 and bill 9 of type 10202 give {10201: ["5", "6"], 10202: ["9"]}.
		for (PsTransBill bill : psPfsList) {
			if(map.keySet().contains(bill.getBill_type_id())){
				
				map.get(bill.getBill_type_id()).add(bill.getId()+"");
			}else{
				
				List<String>ids=new ArrayList<String>();
				ids.add(bill.getId()+"");
				map.put(bill.getBill_type_id(), ids);
			}
		}
		try {
			
			if(map!=null){
				
				// One undo call is made per bill type. HashMap iteration order is unspecified, so
				// the order of the calls across types is not fixed.
				for(Map.Entry<Long, List<String>>entry:map.entrySet()){
					
					psBudgetAccountService.undoAddTransact(se, PsConstant.ACCOUNTID, entry.getKey(), entry.getValue());
				}
			}
		} catch (Exception e) {
			
			e.printStackTrace();
			throw new RuntimeException("撤销指标记账失败。");
		}
	}
	
	/**
	 * 更新资金余额
	 * */
	public void savePfsInputBalance(Session se, List<Long> billIds, int billType){
		
		//查询资金
		In in = PsCommonUtil.getInForBillId(billIds, billType);
		ConditionPartObj part = CommonUtil.convertConditionByIn(in);
		ConditionObj obj = new ConditionObj();
		obj.addConditionPartObj(part);
		obj.and("prj_status", "=", 21, "");
		// Only funds in prj_status 21 are paid out; funds in any other status under the same bills
		// are left alone.
		PsPageData<PsPfs> psPfsData = load(se, PsPfs.class.getName(), null, obj, null);
		List<PsPfs> pfsList = psPfsData.getPageData();
		
		if(CommonUtil.isEmptyList(pfsList)){
			return; //返回空不做拨款
		}
		
		//设置完成标识、控制类型及业务类型
		for(PsPfs pfs:pfsList){
			
			// These values are the reverse of updatePfsBalanceId: paying sets is_end 1 and
			// ctrl_type_id 102010, and cancelling sets 0 and 102009.
			pfs.setIs_end(1);
			pfs.setCtrl_type_id(102010L);
			pfs.setBiz_type_id(10201L);
		}
		
		//拨款
		psPfsBalanceService.savePfsInputBalance(se, pfsList);
		
		// The two balance ids and bill_type_id are not set in this method. The values written are
		// whatever the objects hold after psPfsBalanceService.savePfsInputBalance returns, so that
		// call must come first.
		List<String> fieldNames = new ArrayList<String>();
		fieldNames.add("to_balance_id");
		fieldNames.add("inv_balance_id");
		fieldNames.add("biz_type_id");
		fieldNames.add("bill_type_id");
		fieldNames.add("is_end");
		fieldNames.add("ctrl_type_id");
		modify(se, fieldNames, pfsList);
	}
	
	/**
	 * 删除资金余额
	 * */
	public void cancelPfsBalance(Session se, List<Long> billIds, int billType){
		
		//查询资金
		In in = PsCommonUtil.getInForBillId(billIds, billType);
		ConditionPartObj part = CommonUtil.convertConditionByIn(in);
		ConditionObj obj = new ConditionObj();
		obj.addConditionPartObj(part);
		// Cancellation works on status 20 funds, matching the status filter that
		// updatePfsBalanceId applies.
		obj.and("prj_status", "=", 20, "");
		PsPageData<PsPfs> psPfsData = load(se, PsPfs.class.getName(), null, obj, null);
		List<PsPfs> pfsList = psPfsData.getPageData();
		
		// The balances are deleted from the loaded objects, which still carry their balance ids,
		// before updatePfsBalanceId clears those ids in the table.
		if(CommonUtil.isEmptyList(pfsList)){
			return; //返回空不做撤销
		}
		
		//删除拨款生成的余额
		psPfsBalanceService.deletePfsBalance(se, pfsList);
		
		//将余额ID更新为0并重置完成标识
		updatePfsBalanceId(se, billIds, billType);
	}
	
	/**
	 * Resets the balance links of the bills' status 20 funds, the ones whose balances a
	 * cancellation removes; funds still paid out keep theirs.
	 */
	public void updatePfsBalanceId(Session se, List<Long> billIds, int billType){
		
		// Balance ids are reset to 0 rather than null.
		Set set = new Set();
		set.add("to_balance_id",0);
		set.add("inv_balance_id",0);
		set.add("is_end", 0);
		set.add("ctrl_type_id", 102009L);
		In in = PsCommonUtil.getInForBillId(billIds, billType);
		Where w = new Where();
		w.add(in);
		w.and(new Eq("prj_status", 20));
		super.update(se, PsPfs.class, set, w);
	}
	
	/**
	 * <p><b>标题: </b> 更新预算审计项目的流程审批状态</p>
	 * <p><b>描述: </b> 通过工作流引擎调用，实更新预算审计项目的流程审批状态</p>
	 * <p><b>示例: </b> afferWorkFlowUpdatePfs </p>
	 * 
	 * @param se     session
	 * @param billIds          更新对象 id集合
	 * @param wfo    更新数据
	 */
	public void afferWorkFlowUpdatePfs(Session se, List<Long> billIds, int wfo, int billType) {

		// Only keys put into this map are updated. When the session has no job id or no end flag,
		// those columns are left as they are.
		Map<String, Object> pfsMap = new HashMap<String, Object>();// 更新数据的存放容器
		
		/**
		 * 获取流程id，当前状态
		 */
		Object jobObj = PsCommonUtil.getValueFromSessionMap(se, PsParameterUtil.JOB_ID);
		if (jobObj != null) {
			
			long jobid = Long.parseLong(jobObj.toString());
			pfsMap.put("job_id",jobid);
		}
		
		
		Object isEndObj = PsCommonUtil.getValueFromSessionMap(se, PsParameterUtil.IS_END);
		if (isEndObj != null) {
			
			// is_end is written as 1 only when the session says the flow ended and wfo is 1. For
			// example, an ended flow with wfo 0 stores 0.
			int is_end = Integer.parseInt(isEndObj.toString());
			int endValue=0;
			if (is_end == 1 && wfo == 1) {// 流程结束 & 审批通过
				endValue=1;
			}
			pfsMap.put("is_end",endValue);
		}
		String tableName="GFM_PS_PFS";
		Class targetClass=PsPfs.class;
		
		/**
		 * 专项任务单据改用任务表
		 */
		Object billTypeIdObj = PsCommonUtil.getValueFromSessionMap(se, PsParameterUtil.BILL_TYPE_ID);
		// When the session's bill type id equals PRJ_BG, both the field update and the raw SQL
		// below target the task table and PsPfsTask instead of GFM_PS_PFS.
		if (billTypeIdObj != null) {
			
			if(Long.parseLong(billTypeIdObj.toString()) == PsConstant.Bill_type_id.PRJ_BG){
				tableName=TableNameUtil.getTaskTableName("GFM_PS_PFS");
				targetClass=PsPfsTask.class;
			}
		}
		
		/**更新对象下潜sql条件集合
		 */
		pfsMap.put("check_state", 0);
		// check_state is reset to 0 on every call, whatever the outcome.
		Where where = new Where();
		In in = PsCommonUtil.getInForBillId(billIds, billType);
		where.add(in);
		
		/**
		 *  非分布式版本中排除集团项目概要，参照标识为【 prj_status!=11 】
		 */
		if("0".equals(CommonUtil.getSysParamValByName(PsParameterUtil.PM_DOMAIN_VERSION))){
			where.and(new NotEq("prj_status", 11));
		}
		
		// Applies the map together with the last-operator columns to the rows matched by the bill
		// id IN condition.
		updateLastOPAndSet(se, targetClass, where, pfsMap);
		
		// This second IN is rendered to SQL text on the bill column for billType, and it is shared
		// by both raw statements.
		In inin = new In(null,PsCommonUtil.getBillNameByBillType(billType),billIds);
		String whereSql=SqlGenerator.generateSql(inin);
		
		// Builds statements that set data_type and prj_status on the target table from the bill
		// table for billType, joining the bill column to the bill's id under the parameter keys
		// DATA_TYPE and PRJ_STATUS.
		String pfsSql = PsCommonUtil.getUpdateSqlByParaKey(tableName, "data_type",
				PsCommonUtil.getBillNameByBillType(billType),PsCommonUtil.getTableNameByBillType(billType),"id" , PsParameterUtil.DATA_TYPE,whereSql);

		String pfsSqlStatus = PsCommonUtil.getUpdateSqlByParaKey(tableName, "prj_status",
				PsCommonUtil.getBillNameByBillType(billType),PsCommonUtil.getTableNameByBillType(billType),"id" , PsParameterUtil.PRJ_STATUS,whereSql);

		// These run after the field update, so they act on rows that already carry the new job,
		// end and check values.
		daoSupport.execute(pfsSql);
		daoSupport.execute(pfsSqlStatus);
	}
	/**
	 * 更新资金采购标识
	 */
	public int updatePfsBudgetStockFlag(Session se, Map<Long, Integer> map){
		// A null or empty map returns 0 without touching the database.
		int returnInt = 0;
		if(map != null && map.size()>0){
			// Each entry becomes one parameter map whose keys match the #id# and #stock_flag#
			// placeholders. For example, {7: 1, 8: 0} gives two maps.
			String pfsSql = "update GFM_PS_PFS_BUDGET set stock_flag=#stock_flag# where id=#id#";
	
			List<Map> pfsList = new ArrayList<Map>();
	
			for (Map.Entry<Long, Integer> entry : map.entrySet()) {
				long id = entry.getKey();
				int stockFlag = entry.getValue();
				Map pfs = new HashMap();
				pfs.put("id", id);
				pfs.put("stock_flag", stockFlag);
				pfsList.add(pfs);
			}
	
			int[] updateCounts;
			try {
				updateCounts = daoSupport.excuteUpdateBatch(pfsSql, pfsList);
				// The result is the number of statements in the batch, one per map entry, not the
				// count of rows changed.
				returnInt = updateCounts.length;
			} catch (Exception e) {
				e.printStackTrace();
				returnInt = 0;
				throw new RuntimeException("更新采购标识出错，请联系管理员！");
			}
		}
		return returnInt;
	}
}
