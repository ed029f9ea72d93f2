/*
 * Generates, revokes and queries budget projects (PsMain) together with their PsPfs and PsStock
 * rows, and exposes map-based wrappers for balances, adjustment bills and quota-interface rows.
 * Generation runs in a fixed order: projects first, then their PsPfs or PsStock rows, then
 * balances, then budget accounting, because each later step reads ids or flags set by an earlier
 * save. Revocation runs in reverse: it removes balances and accounting entries before deleting the
 * rows they were derived from. Flags in the session's custom-parameter map decide whether balances
 * are written or removed and whether accounting entries are made or undone. Most persistence is
 * delegated to the injected services and PsPubDAO.
 */
package grp.budget.ps.bs;

import grp.budget.adjust.ibs.IPsModulateBillService;
import grp.budget.adjust.model.PsModulateBill;
import grp.budget.framework.ibs.IBasicParameterService;
import grp.budget.framework.model.CommonWorkFlowConditionPartObj;
import grp.budget.framework.model.PsPageData;
import grp.budget.framework.model.config.PsUvParameter;
import grp.budget.framework.util.CommonUtil;
import grp.budget.ps.bs.proxy.PsMainProxy;
import grp.budget.ps.dao.PsPubDAO;
import grp.budget.ps.ibs.IPsBudgetAccountService;
import grp.budget.ps.ibs.IPsCommonBillService;
import grp.budget.ps.ibs.IPsDeclareBillService;
import grp.budget.ps.ibs.IExternalPsQuotaService;
import grp.budget.ps.ibs.IPsDefaultApiService;
import grp.budget.ps.ibs.IPsMainService;
import grp.budget.ps.ibs.IPsNormalService;
import grp.budget.ps.ibs.IPsPfsBalanceService;
import grp.budget.ps.ibs.IPsPfsService;
import grp.budget.ps.ibs.IPsStockService;
import grp.budget.ps.ibs.IPsTransBillService;
import grp.budget.ps.model.PsAll;
import grp.budget.ps.model.PsDeclareBill;
import grp.budget.ps.model.PsList;
import grp.budget.ps.model.PsMain;
import grp.budget.ps.model.PsPfs;
import grp.budget.ps.model.PsPfsInterFace;
import grp.budget.ps.model.PsStock;
import grp.budget.ps.model.PsTransBill;
import grp.budget.ps.model.VwPrjStockInfo;
import grp.budget.ps.model.VwPsMain;
import grp.budget.ps.model.VwPsPfs;
import grp.budget.ps.model.VwPsPfsBalanceMap;
import grp.budget.ps.model.VwPsPfsToQuota;
import grp.budget.ps.model.VwPsStock;
import grp.budget.ps.util.PsCommonUtil;
import grp.budget.ps.util.PsParameterUtil;
import grp.budget.ps.util.SeqUtil;
import grp.gfmis.pubif.ps.IPsPubService;
import grp.pt.bill.ConditionObj;
import grp.pt.bill.ConditionPartObj;
import grp.pt.bill.Paging;
import grp.pt.common.IDataRightService;
import grp.pt.common.ITimeService;
import grp.pt.common.model.ElementDTO;
import grp.pt.database.sql.Eq;
import grp.pt.database.sql.Field;
import grp.pt.database.sql.In;
import grp.pt.database.sql.NativeSQL;
import grp.pt.database.sql.Set;
import grp.pt.database.sql.Where;
import grp.pt.util.BeanFactoryUtil;
import grp.pt.util.DateTimeUtils;
import grp.pt.util.ElementUtil;
import grp.pt.util.model.Session;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PsPubService implements IPsPubService {

	/**
	 * DAO used for the regeneration queries, the balance-usage updates and the quota-detail
	 * updates; it is package-private and set by injection.
	 */
	PsPubDAO psPubDAO;
	private ITimeService timeService;
	private IDataRightService dataRightService;
	/**
	 * Generic service that loads, updates, modifies and saves model rows by class name; most reads
	 * and soft deletes here go through it.
	 */
	private IPsDefaultApiService psDefaultApiService;
	protected IPsNormalService psNormalService;
	
	public void setPsDefaultApiService(IPsDefaultApiService psDefaultApiService) {
		this.psDefaultApiService = psDefaultApiService;
	}
	
	public IPsNormalService getPsNormalService() {
		return psNormalService;
	}

	public void setPsNormalService(IPsNormalService psNormalService) {
		this.psNormalService = psNormalService;
	}

	public PsPubDAO getPsPubDAO() {
		return psPubDAO;
	}

	public void setPsPubDAO(PsPubDAO psPubDAO) {
		this.psPubDAO = psPubDAO;
	}

	public ITimeService getTimeService() {
		return timeService;
	}

	public void setTimeService(ITimeService timeService) {
		this.timeService = timeService;
	}

	public IDataRightService getDataRightService() {
		return dataRightService;
	}

	public void setDataRightService(IDataRightService dataRightService) {
		this.dataRightService = dataRightService;
	}

	/**
	 * Used to add and undo budget accounting transactions keyed by trans bill ids.
	 */
	protected IPsBudgetAccountService psBudgetAccountService = null;
	/**
	 * Injected balance service. deletePfsBalance(Session,long[]) and savePfsInputBalance instead
	 * fetch a balance service bean by name on each call.
	 */
	private IPsPfsBalanceService balanceService;
	private IPsPfsService pfsService;
	public void setPsBudgetAccountService(IPsBudgetAccountService psBudgetAccountService) {
		this.psBudgetAccountService = psBudgetAccountService;
	}
	public void setBalanceService(IPsPfsBalanceService balanceService) {
		this.balanceService = balanceService;
	}

	public void setPfsService(IPsPfsService pfsService) {
		this.pfsService = pfsService;
	}
	private IPsMainService mainService = null;
	private IPsStockService stockService;
	public void setMainService(IPsMainService mainService) {
		this.mainService = mainService;
	}

	public void setStockService(IPsStockService stockService) {
		this.stockService = stockService;
	}
	/**
	 * Filled lazily by getBasicParameterService; no setter is shown.
	 */
	private IBasicParameterService basicParameterService = null;

	protected IPsCommonBillService psCommonBillService;
	private IPsDeclareBillService psDeclareBillService;
	private IPsModulateBillService psModulateBillService;
	
	/**
	 * Lazily filled Class caches. Each use site checks for null and otherwise stores the component
	 * type of an empty array of the model type, which is that model class. The fields are static,
	 * so every instance shares them.
	 */
	static Class vwPsPfsToQuotaClass;

	static Class psTransBillClass;

	static Class psMainClass;

	static Class psModulateBillClass;

	static Class vwPsPfsBalanceMapClass;

	static Class vwPsStockClass;

	static Class psPfsInterFaceClass;

	static Class vwPrjStockInfoClass;

	static Class vwPsMainClass;

	static Class vwPsPfsClass;

	static Class psUvParameterClass;

	static Class psDeclareBillClass;

	static Class psPfsClass;

	static Class psStockClass;

	static Class psListClass;

	/**
	 * Looks the bean up on the first call only; later calls reuse the cached reference.
	 */
	public IBasicParameterService getBasicParameterService() {
		if (basicParameterService == null)
			basicParameterService = (IBasicParameterService) BeanFactoryUtil
					.getBean("budget.basicParameterService");
		return basicParameterService;
	}

	public void setPsCommonBillService(IPsCommonBillService psCommonBillService) {
		this.psCommonBillService = psCommonBillService;
	}

	public void setPsDeclareBillService(IPsDeclareBillService psDeclareBillService) {
		this.psDeclareBillService = psDeclareBillService;
	}

	public IPsDefaultApiService getPsDefaultApiService() {
		return psDefaultApiService;
	}

	
	
	/**
	 * Returns null when either argument is null. Otherwise it loads projects with
	 * prj_manager_type_id 15 and prj_sta_id in 1, 2, 3 or 5. An org_field other than AGENCY or
	 * MOF_DEP adds no organisation filter, so every project passing the fixed filters is returned.
	 */
	private List<PsMain> getPsMainList(Session se, String org_field, long[] org_ids) {
		if(org_field == null || org_ids == null ){
			return null;
		}
		ConditionObj con = new ConditionObj(); 
		con.and("prj_manager_type_id", "=", 15, null);//基本支出项目
		ConditionPartObj partObj = CommonUtil.getSpecialConditionPartObj(" and prj_sta_id in (1,2,3,5)");
		con.addConditionPartObj(partObj);
		
		if(org_field.equals("AGENCY")){//按单位选择项目
			In in = new In(new Field("in_ps_agency_id"), org_ids);
			con.addConditionPartObj(CommonUtil.convertConditionByIn(in));
		}else if(org_field.equals("MOF_DEP")){//按主管部门选择项目
			In in = new In(new Field("in_mof_dep_id"), org_ids);
			con.addConditionPartObj(CommonUtil.convertConditionByIn(in));
		}
		// Any load failure is replaced by a RuntimeException with a fixed message and without the
		// original cause.
		try {
			// Passes no field list and no paging, so every matching project is read in one call.
			List<PsMain> psMainList = CommonUtil.convertToObjList(psDefaultApiService.load(se, psMainClass==null?(psMainClass=new PsMain[0].getClass().getComponentType()).getName():psMainClass.getName() , null, con,null).getPageData());
			return psMainList;
		} catch (Exception e) {
			throw new RuntimeException("加载项目失败！");
		}
	}

	/**
	 * Rebuilds basic-expenditure projects for the given organisations. It collects three id sets
	 * from the current projects, undoes balances and accounting according to session flags,
	 * deletes all project data, then regenerates it through saveBasicPayout. Example: projects A
	 * (is_end 1), B (is_append 1, trans bill 500) and C give mainIds [A], bills [500] and
	 * mainIdsAll [A, B, C]. The method returns 1 on success and 0 when any exception occurred,
	 * after printing its stack trace.
	 */
	public int BasicPayoutToPs(Session userSession,
			String org_field, long[] org_ids) {
		try {
			// A null id array counts as success and changes nothing.
			if(org_ids == null) return 1;
			List<PsMain> psMainList = getPsMainList(userSession,org_field,org_ids);
			List<Long> mainIds = new ArrayList<Long>();
			List<Long> mainIdsAll = new ArrayList<Long>();
			List<Long> bills = new ArrayList<Long>();
			// psMainList is null when org_field is null, which leaves all three id lists empty.
			if(!CommonUtil.isEmptyList(psMainList)){
				for(int i =0 ; i <psMainList.size() ; i++){
					if(psMainList.get(i).getIs_end()>0){
						mainIds.add(Long.valueOf(psMainList.get(i).getId()));
					}
					// A trans_bill_id of 0 means no accounting bill was recorded, so only appended
					// projects with a real bill are queued for undo.
					if(psMainList.get(i).getIs_append()>0&&psMainList.get(i).getTrans_bill_id()!=0){
						bills.add(Long.valueOf(psMainList.get(i).getTrans_bill_id()));
					}
					mainIdsAll.add(Long.valueOf(psMainList.get(i).getId()));
				}
			}
			// These lowercase keys must hold a value whose string form is exactly "1"; any other
			// value skips the undo step.
			HashMap<Object, Object> hashMap = userSession.getCustomParam();
			if (hashMap != null) {
				Object obj1 = hashMap.get("is_end");
				Object obj2 = hashMap.get("budget_append_flag");
				if (obj1 != null && "1".equals(obj1.toString())) {
					deletePfsBalance(userSession, CommonUtil.convertListLongToArray(mainIds));
				}
				if (obj2 != null && "1".equals(obj2.toString())&&bills.size()>0) {
					cancelBudgetAccount(userSession,CommonUtil.convertListLongToArray(bills));
				}
			}
			// The undo steps above must run first, because they find PsPfs rows by bill_id and
			// accounting by trans bill id, and these rows are gone after this delete.
			psNormalService.deletePsAllByMainId(userSession, CommonUtil.convertListLongToArray(mainIdsAll));
			
			//重新生成
			saveBasicPayout(userSession, org_field, org_ids);
			
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Removes the balances built from the PsPfs rows of the given projects, then clears the rows'
	 * balance links. Null or empty input, or no matching rows, returns without calling the balance
	 * service.
	 */
	public void deletePfsBalance(Session se,long[] mainIds) {
		if(mainIds ==null || mainIds.length<=0){
			return ;
		}
		ConditionObj con = new ConditionObj();
		In in = new In(null, "bill_id", mainIds);
		ConditionPartObj part = CommonUtil.convertConditionByIn(in);
		con.addConditionPartObj(part);
		List<PsPfs> pfsList = CommonUtil.convertToObjList(psDefaultApiService.load(se, psPfsClass==null?(psPfsClass=new PsPfs[0].getClass().getComponentType()).getName():psPfsClass.getName(), null, con,null).getPageData());
		if(CommonUtil.isEmptyList(pfsList)){
			return ;
		}
		// The rows are stamped with ctrl type 102001 and biz type 10201 before they reach the
		// balance service, so the deletion targets balances of those types whatever the stored
		// values were.
		for (PsPfs psPfs : pfsList) {
			psPfs.setCtrl_type_id(102001L);
			psPfs.setBiz_type_id(10201L);
		}
		IPsPfsBalanceService balanceService = (IPsPfsBalanceService)BeanFactoryUtil.getBean("budget.ps.psPfsBalanceService");
		balanceService.deletePfsBalance(se, pfsList);
		
		// After the balances are gone, to_balance_id and inv_balance_id are set to 0 on every row
		// whose bill_id matches, so no row points at a removed balance.
		Set set =new Set();
		set.add("to_balance_id", 0);
		set.add("inv_balance_id", 0);
		Where w = new Where();
		w.add(new In(null,"bill_id",mainIds));
		psDefaultApiService.update(se,psPfsClass==null?(psPfsClass=new PsPfs[0].getClass().getComponentType()):psPfsClass,set, w);
		
	}
	
	/**
	 * Undoes accounting for bill type 10220 in the session's book set. The ids are passed as
	 * decimal strings, e.g. 500L becomes "500". Failures print the trace and rethrow with a fixed
	 * message.
	 */
	protected void cancelBudgetAccount(Session se, long[] transBillIds) {
		if(transBillIds ==null || transBillIds.length<=0){
			return;
		}
		List<String> billIdList = new ArrayList<String>();
		for(long l : transBillIds){
			Long billId = Long.valueOf(l);
			billIdList.add(billId.toString());
		}
		
		try {
			psBudgetAccountService.undoAddTransact(se,se.getBookSetId(),
					10220L, billIdList);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("撤销指标记账失败。");
		}
	}
	/**
	 * Creates balances for the given rows after forcing ctrl type 102010, biz type 10201 and
	 * is_end 1. It then writes back only to_balance_id, inv_balance_id and is_end, so balance ids
	 * set on the objects by the balance call reach the stored rows. An empty or null list does
	 * nothing.
	 */
	protected void savePfsInputBalance(Session se, List<PsPfs> pfsList) {
		if(CommonUtil.isEmptyList(pfsList)){
			return ;
		}
		for (PsPfs pfs : pfsList) {
			pfs.setCtrl_type_id(102010L);
			pfs.setBiz_type_id(10201L);
			pfs.setIs_end(1);
		}
		IPsPfsBalanceService balanceService = (IPsPfsBalanceService)BeanFactoryUtil.getBean("budget.ps.psPfsBalanceService");
		balanceService.savePfsInputBalance(se, pfsList);
		
		List<String> fieldNames = new ArrayList<String>();
		fieldNames.add("to_balance_id");
		fieldNames.add("inv_balance_id");
		fieldNames.add("is_end");
		psDefaultApiService.modify(se, fieldNames, pfsList);
	}
	/**
	 * Regenerates projects for the organisations from the DAO source, saving each project with its
	 * PsPfs and PsStock rows as one PsAll. Balances (is_end "1") and accounting
	 * (budget_append_flag "1") follow only after every project is saved, so a save failure stops
	 * the method before either step runs.
	 */
	private void saveBasicPayout(Session userSession, String org_field,
			long[] org_ids) {

		List<PsMain> psMainList = psPubDAO.getPsMainListByToprj(org_field, org_ids);
		if (CommonUtil.isEmptyList(psMainList))
			return;

		HashMap<Object, Object> hashMap = userSession.getCustomParam();
		// Both flags stay null when the session has no custom map, so every "1" comparison below
		// is false.
		String isEnd = null, budgetAppendFlag = null;
		if(hashMap != null){
			Object obj1 = hashMap.get("is_end");
			Object obj2 = hashMap.get("budget_append_flag");
			
			if (obj1 != null) {
				isEnd = obj1.toString();
			}

			if (obj2 != null) {
				budgetAppendFlag = obj2.toString();
			}
		}
		
		List<PsTransBill> psTransBillList = new ArrayList<PsTransBill>();
		List<PsPfs> psPfsAll = new ArrayList<PsPfs>();
		for (PsMain psMain : psMainList) {
			// Each project gets a fresh sequence id that also becomes the id of its PsTransBill.
			// This links the accounting entry to the project for the later undo in
			// BasicPayoutToPs.
			psMain.setTrans_bill_id(SeqUtil.getCommonSeqId());
			psMain.setBudgettype_id(15L);
			if("1".equals(isEnd)){
				psMain.setIs_end(1);
			}
			if("1".equals(budgetAppendFlag)){
				psMain.setIs_append(1);
			}
			
			PsTransBill transBill = new PsTransBill();
			transBill.setId(psMain.getTrans_bill_id());
			transBill.setBill_type_id(10220L);
			transBill.setCreate_date(DateTimeUtils.getCurrentDatetime());
			
			// The PsPfs rows are marked bgt_source 1 and is_end 1, and the same objects are shared
			// by the trans bill, the PsAll and psPfsAll, so these edits reach every consumer.
			List<PsPfs> psPfsList = psPubDAO.getPsPfsList(psMain);
			if (!CommonUtil.isEmptyList(psPfsList)) {
				for (PsPfs psPfs : psPfsList) {
					psPfs.setBgt_source_id(1L);
					psPfs.setIs_end(1);
				}
			}
			transBill.setPfsList(psPfsList);
			psTransBillList.add(transBill);
			psPfsAll.addAll(psPfsList);
			
			PsAll psAll = new PsAll();
			psAll.setPsMain(psMain);
			psAll.setPsPfsList(psPfsList);
			List<PsStock> psStockList = psPubDAO.getPsStockList(psMain);
			psAll.setPsStockList(psStockList);

			// The property map is keyed by fully qualified class name and repeats the values set
			// through the typed setters above.
			psAll.getPropertyMap().put(psMainClass==null?(psMainClass=new PsMain[0].getClass().getComponentType()).getName():psMainClass.getName(), psMain);
			psAll.getPropertyMap().put(psPfsClass==null?(psPfsClass=new PsPfs[0].getClass().getComponentType()).getName():psPfsClass.getName(), psPfsList);
			psAll.getPropertyMap().put(psStockClass==null?(psStockClass=new PsStock[0].getClass().getComponentType()).getName():psStockClass.getName(), psStockList);
			
			try {
				// An id of 0 marks a project that is not yet stored, so savePsAll is told to
				// insert it rather than update it.
				boolean isNew = psMain.getId()==0;
				psNormalService.savePsAll(userSession, psAll, isNew, false, 0);
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException("保存失败！");
			}
		}

		try {
				// The balance step sees every PsPfs row of every project in a single call.
				if("1".equals(isEnd)){
					savePfsInputBalance(userSession, psPfsAll);
				}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("生成额度失败！");
		}

		try {
			
			// Accounting uses the fixed code ZCYS001 and one bill per project, each carrying that
			// project's PsPfs rows.
			if("1".equals(budgetAppendFlag)){
				psBudgetAccountService.addTransact(userSession, userSession.getBookSetId(), "ZCYS001", psTransBillList);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("指标记账失败！");
		}
	}
	
	/**
	 * 基本支出赋项
	 * @param se
	 * @param dataList
	 * @param stock_flag 库存项目
	 * @return
	 */
	public List<Map> BasePayoutToPrj(final Session se, final List<Map> dataList,final boolean stock_flag) {
		// Every row must carry prj_std_id, in_ps_agency_id, prj_level and id, because the helpers
		// call toString on them and would throw NullPointerException otherwise. A null or empty
		// list is rejected before any work.
		if (CommonUtil.isEmptyList(dataList)) {
			throw new RuntimeException("传入需要生成数据为空！");
		}
		
		// Projects are resolved or created first so that each input row can take its project's id
		// as bill_id in the next step.
		Map<String, PsMain> cachePsMain = assemblePsMainData(se, dataList,stock_flag);

		List<PsPfs> psPfsList = assemblePsPfsOrStockData(dataList,cachePsMain,stock_flag);
		
		List<PsTransBill> psTransBillList = new ArrayList<PsTransBill>();
		
		// Trans bills are built only for PsPfs rows. Stock mode leaves the list empty, and
		// saveBalanceOrAccount skips accounting in that mode anyway.
		if(!stock_flag){
			if (!CommonUtil.isEmptyList(psPfsList)) {
				List<PsPfs> tempList = new ArrayList<PsPfs>();
				for (PsPfs pfs : psPfsList) {
					// Unlike saveBasicPayout, each row gets its own trans bill, so three input
					// rows produce three bills with one PsPfs row each.
					long transBillId = SeqUtil.getCommonSeqId();
					pfs.setTrans_bill_id(transBillId);
					pfs.setBgt_source_id(1L);
					pfs.setIs_end(1);
					PsTransBill transBill = new PsTransBill();
					transBill.setId(transBillId);
					long billTypeId = 10220L;
					// A BILL_TYPE_ID session value overrides the default 10220 and must parse as a
					// long. It is read before savePsPfsOrStockData may store the default, so a
					// first call without the value also uses 10220.
					Object billTypeObj = PsCommonUtil.getValueFromSessionMap(se, PsParameterUtil.BILL_TYPE_ID);
					if (billTypeObj != null) {
						billTypeId = Long.parseLong(billTypeObj.toString());
					}
					transBill.setBill_type_id(billTypeId);
					transBill.setCreate_date(DateTimeUtils.getCurrentDatetime());
					tempList = new ArrayList<PsPfs>();
					tempList.add(pfs);
					transBill.setPfsList(tempList);
					psTransBillList.add(transBill);
				}
			}
		}
		
		// The rows must be saved before the balance step, because the balance rows and write-back
		// operate on the stored rows.
		List<Map> returnPsList = savePsPfsOrStockData(se, psPfsList,stock_flag);
		
		saveBalanceOrAccount(se, psPfsList, stock_flag,psTransBillList);

		return returnPsList;
	}
	
	/**
	 * Loads every PsMain the session can see, with no condition and no paging. Returns null when
	 * the load gives no page data; any failure becomes a RuntimeException with a fixed message.
	 */
	private List<PsMain> getExistsPsMainList(Session se
			){
		List<PsMain> psMainList = null;
		PsPageData<PsMain> psMainDataList = null;
		try {
			psMainDataList = psDefaultApiService.load(se, psMainClass==null?(psMainClass=new PsMain[0].getClass().getComponentType()).getName():psMainClass.getName(), null, null, null);
			if(psMainDataList != null && psMainDataList.getPageData() != null){
				psMainList = psMainDataList.getPageData();
			}
			return psMainList;
		} catch (Exception e) {
			throw new RuntimeException("加载项目失败！");
		}
	}
	/**
	 * Maps each distinct agency_prjstd_level key of the input rows to a project, reusing an
	 * existing project when one has that key and otherwise building and batch-saving a new one.
	 * The returned map holds only keys present in the input. Example: two rows with key "101_7_2"
	 * and an existing project with that key yield one map entry pointing at the existing project.
	 */
	private Map<String, PsMain> assemblePsMainData(final Session se,final List<Map> dataList,final boolean stock_flag) {
		
		List<PsMain> psMainList = getExistsPsMainList(se);
		int isEnd = 0, budgetAppendFlag = 0;
		// Both flags are parsed as ints, so a non-numeric session value throws
		// NumberFormatException before anything is saved.
		Object isEndObj = PsCommonUtil.getValueFromSessionMap(se, PsParameterUtil.IS_END);
		Object ibudgetAppendFlagObj = PsCommonUtil.getValueFromSessionMap(se, PsParameterUtil.BUDGET_APPEND_FLAG);
		if (isEndObj != null) {
			isEnd = Integer.parseInt(isEndObj.toString());
		}
		if (ibudgetAppendFlagObj != null) {
			budgetAppendFlag = Integer.parseInt(ibudgetAppendFlagObj.toString());
		}
		int stockFlag = 0;
		if(stock_flag){
			stockFlag = 1;
		}
		Map<String,PsMain> cachePsMain = new HashMap<String,PsMain>();
		if(!CommonUtil.isEmptyList(psMainList)){
			for(PsMain pm : psMainList){
				// The key built from project getters must match the key built from the input
				// values' toString, e.g. agency 101, standard 7 and level 2 give "101_7_2" on both
				// sides. When several existing projects share a key, the first one loaded wins.
				String newkey = new StringBuffer().append(pm.getIn_ps_agency_id()).append("_").append(pm.getPrj_std_id()).append("_").append(pm.getPrj_level()).toString();
				if(!cachePsMain.containsKey(newkey)){
					cachePsMain.put(newkey, pm);
				}
			}
		}
		Map<String,PsMain> returnPsMainMap = new HashMap<String,PsMain>();
		List<PsMain> modifyStockMainList = new ArrayList<PsMain>();
		List<PsMain> saveMainList = new ArrayList<PsMain>();
		for(Map data : dataList){
			String prjStdId = data.get("prj_std_id").toString();
			String inPsAgencyId = data.get("in_ps_agency_id").toString();
			String prjLevel = data.get("prj_level").toString();
			String key = new StringBuffer().append(inPsAgencyId).append("_").append(prjStdId).append("_").append(prjLevel).toString();
			
			PsMain main = null; 
			// Only the first row for a key does any work; later rows with the same key find it in
			// returnPsMainMap and change nothing.
			if(cachePsMain.containsKey(key)){
				if(!returnPsMainMap.containsKey(key)){
					main = cachePsMain.get(key);
					main.setStock_flag(stockFlag);
					returnPsMainMap.put(key, main);
					if(!modifyStockMainList.contains(main)){
						modifyStockMainList.add(main);
					}
				}
			}else{
				if(!returnPsMainMap.containsKey(key)){
					// New projects copy the row's fields and then get budget type 15, the session
					// flags and id 0, which marks them for insertion.
					main = new PsMain();
					Object tempData = CommonUtil.ConvertMapToObj(data, psMainClass==null?(psMainClass=new PsMain[0].getClass().getComponentType()):psMainClass);
					CommonUtil.copy(tempData, main);
					main.setBudgettype_id(15L);
					main.setIs_end(isEnd);
					main.setIs_append(budgetAppendFlag);
					main.setId(0);
					main.setStock_flag(stockFlag);
					saveMainList.add(main);
					returnPsMainMap.put(key, main);
				}
			}
		}
		// stock_flag is persisted for existing projects only in stock mode. In PsPfs mode their
		// in-memory flag is set to 0 but not written.
		if(stock_flag && !CommonUtil.isEmptyList(modifyStockMainList) ){
			List<String> fieldNames = new ArrayList<String>();
			fieldNames.add("stock_flag");
			psDefaultApiService.modify(se, fieldNames, modifyStockMainList);
		}
		if(!CommonUtil.isEmptyList(saveMainList)){
			// New projects are saved together. Their ids are read from these same objects when
			// assemblePsPfsOrStockData sets bill_id.
			mainService.batchSavePsMain(se, saveMainList);
		}
		return returnPsMainMap;
	}

	/**
	 * Converts each input row into a PsPfs or, in stock mode, a PsStock that is added to the same
	 * list. Each row is linked to its project through the same key and takes the project's id,
	 * is_end and prj_code. A row whose key has no project aborts the whole call.
	 */
	private List<PsPfs> assemblePsPfsOrStockData(final List<Map> dataList,Map<String,PsMain> cachePsMain,boolean stock_flag) {
		
		List<PsPfs> psPfsList = new ArrayList<PsPfs>();
		for(Map data : dataList){
			String prjStdId = data.get("prj_std_id").toString();
			String inPsAgencyId = data.get("in_ps_agency_id").toString();
			String prjLevel = data.get("prj_level").toString();
			String key = new StringBuffer().append(inPsAgencyId).append("_").append(prjStdId).append("_").append(prjLevel).toString();
			
			PsMain main = cachePsMain.get(key);
			
			if(main == null){
				throw new RuntimeException("未找到对应的项目信息！");
			}
			
			if(stock_flag){
				Object tempData = CommonUtil.ConvertMapToObj(data, psStockClass==null?(psStockClass=new PsStock[0].getClass().getComponentType()):psStockClass);
				PsStock stock = (PsStock)tempData;
				// view_id keeps the caller's row id so the result maps from savePsPfsOrStockData
				// can be matched back to the input rows.
				stock.setView_id(Long.parseLong(data.get("id").toString()));
				stock.setBill_id(main.getId());
				stock.setIs_end(main.getIs_end());
				stock.setPrj_code(main.getPrj_code());
				psPfsList.add(stock);
				continue;
			}
			
			Object tempData = CommonUtil.ConvertMapToObj(data, psPfsClass==null?(psPfsClass=new PsPfs[0].getClass().getComponentType()):psPfsClass);
			PsPfs pfs = (PsPfs)tempData;
			pfs.setView_id(Long.parseLong(data.get("id").toString()));
			pfs.setBgt_source_id(1L);
			pfs.setIs_end(main.getIs_end());
			pfs.setBill_id(main.getId());
			pfs.setPrj_code(main.getPrj_code());
			psPfsList.add(pfs);
			
		}
		return psPfsList;
	}
	
	/**
	 * Runs the optional follow-up steps after the rows are saved. Balances are written when IS_END
	 * is "1" in either mode. Accounting runs only in PsPfs mode with BUDGET_APPEND_FLAG "1". Each
	 * failure is rethrown with its own fixed message.
	 */
	private void saveBalanceOrAccount(Session se, List<PsPfs> psPfsList,boolean stockFlag,List<PsTransBill> psTransBillList){

		Object isEndObj = PsCommonUtil.getValueFromSessionMap(se, PsParameterUtil.IS_END);
		if (isEndObj != null && "1".equals(isEndObj.toString())) {
			try {
				savePsPfsOrStockBalance(se,psPfsList,stockFlag);
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException("生成额度失败！");
			}
		}

		Object ibudgetAppendFlagObj = PsCommonUtil.getValueFromSessionMap(se, PsParameterUtil.BUDGET_APPEND_FLAG);
		if(ibudgetAppendFlagObj!=null && !stockFlag && "1".equals(ibudgetAppendFlagObj.toString()) ){
			try {
				psBudgetAccountService.addTransact(se, se.getBookSetId(), "ZCYS001", psTransBillList);
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException("指标记账失败！");
			}
		}
	
	}
	
	/**
	 * Writes balances for the saved rows and then persists the balance link columns. Stock rows do
	 * not get inv_balance_id written back, only to_balance_id and is_end.
	 */
	private void savePsPfsOrStockBalance(Session se,List<PsPfs> psPfsList,boolean stockFlag){
		if(CommonUtil.isEmptyList(psPfsList)){
			return ;
		}
		
		balanceService.savePfsInputBalance(se, psPfsList);
		
		List<String> fieldNames = new ArrayList<String>();
		fieldNames.add("to_balance_id");
		if(!stockFlag){
			fieldNames.add("inv_balance_id");
		}
		fieldNames.add("is_end");
		psDefaultApiService.modify(se, fieldNames, psPfsList);
	}
	
	/**
	 * Saves the PsPfs or PsStock rows and returns one map per row with view_id, prj_code, bill_id
	 * and the generated id under ps_pfs_id or ps_stock_id. When BILL_TYPE_ID is absent, 10220 is
	 * stored in the caller's session and stays there for later calls on that session.
	 */
	private List<Map> savePsPfsOrStockData(Session se, List<PsPfs> psPfsList,boolean stockFlag) {
		if (PsCommonUtil.getValueFromSessionMap(se, "BILL_TYPE_ID") == null) {
			se.getCustomParam().put("BILL_TYPE_ID", Long.valueOf(10220L));
		}
		List<Map> returnPsList = new ArrayList<Map>();
		if (!CommonUtil.isEmptyList(psPfsList)) {
			// Ctrl type 102010 applies to PsPfs rows and 102002 to stock rows, set on every row
			// before saving.
			long ctrlTypeId = 102010L;
			if(stockFlag){
				ctrlTypeId = 102002L;
			}
			List<PsStock> stockList =  new ArrayList<PsStock>();
			for (PsPfs pfs : psPfsList) {
				pfs.setCtrl_type_id(ctrlTypeId);
				if(stockFlag){
					// The cast holds because assemblePsPfsOrStockData built PsStock objects for
					// every row in stock mode.
					stockList.add((PsStock)pfs);
				}
			}
			
			if(stockFlag){
				
				// The returned ids are read after the save, so they reflect whatever the stock
				// service assigned.
				stockService.savePsStockList(se, stockList);
				for (PsStock pfs : stockList) {
					Map temp = new HashMap();
					temp.put("view_id", Long.valueOf(pfs.getView_id()));
					temp.put("prj_code", pfs.getPrj_code());
					temp.put("ps_stock_id", Long.valueOf(pfs.getPs_stock_id()));
					temp.put("bill_id", Long.valueOf(pfs.getBill_id()));
					returnPsList.add(temp);
				}
				
			}else{
				
				pfsService.savePsPfsList(se, psPfsList);
				if (!CommonUtil.isEmptyList(psPfsList)) {
					for (PsPfs pfs : psPfsList) {
						Map temp = new HashMap();
						temp.put("view_id", Long.valueOf(pfs.getView_id()));
						temp.put("prj_code", pfs.getPrj_code());
						temp.put("ps_pfs_id", Long.valueOf(pfs.getPs_pfs_id()));
						temp.put("bill_id", Long.valueOf(pfs.getBill_id()));
						returnPsList.add(temp);
					}
				}
			}
		}
		return returnPsList;
	}
	
	/**
	 * Revokes individual PsPfs or PsStock rows by primary key. PsPfs rows are first checked for
	 * conversion to quota and refused if any were converted. Then balances and accounting are
	 * removed, the rows are deleted, and in stock mode projects with the affected prj_code get
	 * stock_flag reset to 0.
	 */
	public void revokeBasePayoutPfs(Session se, final List<Long> idList,
			final boolean stock_flag) {
		
		List<PsPfs> psPfsList = null;
		
		List<PsStock> psStockList = null;
		
		if(!stock_flag){
			
			psPfsList = pfsService.loadByKeys(se, psPfsClass==null?(psPfsClass=new PsPfs[0].getClass().getComponentType()).getName():psPfsClass.getName(), idList);
			
			checkIsTransQuota(se, psPfsList);
			
		}else{
			
			// Stock rows are loaded through the PsPfs service, using the stock class name.
			psStockList = pfsService.loadByKeys(se, psStockClass==null?(psStockClass=new PsStock[0].getClass().getComponentType()).getName():psStockClass.getName(), idList);
			
		}
		
		// The distinct project codes are collected before the delete, since the rows are needed to
		// find them. Example: three stock rows for codes P1, P1 and P2 give [P1, P2].
		List<String> codeList = new ArrayList<String>();
		if(!CommonUtil.isEmptyList(psStockList)){
			for(PsStock stock : psStockList){
				if(!codeList.contains(stock.getPrj_code())){
					codeList.add(stock.getPrj_code());
				}
			}
		}
		
		// Balances and accounting are removed before the rows are deleted, because both are
		// derived from the loaded rows.
		deletePrjBalance(se, psPfsList, psStockList);
		
		if(!stock_flag){
			
			pfsService.deleteByKeys(se, psPfsClass==null?(psPfsClass=new PsPfs[0].getClass().getComponentType()).getName():psPfsClass.getName(), idList);
			
		}else{
			
			stockService.deleteByKeys(se, psStockClass==null?(psStockClass=new PsStock[0].getClass().getComponentType()).getName():psStockClass.getName(), idList);
			
			if(!CommonUtil.isEmptyList(codeList)){
				List<String> fieldList = new ArrayList<String>();
				fieldList.add("stock_flag");
				// Each map carries stock_flag 0 and the prj_code that identifies the project to
				// update.
				List<Map<String,Object>> objList = new ArrayList<Map<String,Object>>();
				for(String prjCode : codeList){
					Map<String,Object> map = new HashMap<String,Object>();
					map.put("stock_flag", 0);
					map.put("prj_code", prjCode);
					objList.add(map);
				}
				mainService.modify(se, fieldList, objList);
			}
		}
	}

	/**
	 * Refuses revocation when any of the PsPfs rows has a non-deleted gfm_ps_pfs_interface record
	 * with quota_interface_id above 0. The message names only the first matching row's id. A null
	 * or empty list skips the check.
	 */
	private void checkIsTransQuota(Session se, List<PsPfs> psPfsList) {
		
		if(!CommonUtil.isEmptyList(psPfsList)){
			List<Long> idList = new ArrayList<Long>();
			for(PsPfs pfs : psPfsList){
				idList.add(Long.valueOf(pfs.getPs_pfs_id()));
			}
			ConditionObj con = new ConditionObj();
			con.and("is_delete", "=", 0, null);
			con.and("quota_interface_id", ">", 0, null);
			In in = new In(null,"ps_pfs_id",idList);
			con.addConditionPartObj(CommonUtil.convertConditionByIn(in));
			List<Map> dataList = psDefaultApiService.loadDataByWhere(se, "gfm_ps_pfs_interface", con);
			if(!CommonUtil.isEmptyList(dataList)){
				throw new RuntimeException(new StringBuffer().append("资金ID为").append(dataList.get(0).get("ps_pfs_id")).append("的资金已经转换为指标，无法进行撤销！").toString());
			}
		}
	}

	/**
	 * Revokes whole projects by id: conversion check, balance and accounting removal, then
	 * deletion of the projects and of their PsPfs and stock rows. An empty id list is rejected.
	 * The order matters because the balance removal needs the rows that the final deletes remove.
	 */
	public void revokeBasePayoutPrj(Session se, List<Long> idList) {
		if (CommonUtil.isEmptyList(idList)) {
			throw new RuntimeException("传入条件为空！");
		}
		long mainIds[] = CommonUtil.convertListLongToArray(idList);

		List<PsPfs> psPfsList = pfsService.loadByBillIds(se, psPfsClass==null?(psPfsClass=new PsPfs[0].getClass().getComponentType()).getName():psPfsClass.getName(), mainIds);
		
		checkIsTransQuota(se, psPfsList);
		
		List<PsStock> psStockList = stockService.loadByBillIds(se, psStockClass==null?(psStockClass=new PsStock[0].getClass().getComponentType()).getName():psStockClass.getName(), mainIds );

		deletePrjBalance(se, psPfsList, psStockList);

		In in = new In(new Field("id"), mainIds);
		ConditionObj con = new ConditionObj();
		con.addConditionPartObj(CommonUtil.convertConditionByIn(in));

		mainService.deletePsMain(se, psMainClass==null?(psMainClass=new PsMain[0].getClass().getComponentType()).getName():psMainClass.getName(), con);

		// The PsPfs and stock rows are deleted by bill id with the extra argument 3 after their
		// projects are gone.
		pfsService.deleteByBillIds(se, psPfsClass==null?(psPfsClass=new PsPfs[0].getClass().getComponentType()).getName():psPfsClass.getName(), mainIds, 3);
		stockService.deleteByBillIds(se, psStockClass==null?(psStockClass=new PsStock[0].getClass().getComponentType()).getName():psStockClass.getName(), mainIds, 3);
	
	}

	/**
	 * Removes balances when IS_END is "1" and undoes accounting when BUDGET_APPEND_FLAG is "1".
	 * Both flags are read directly from the raw custom map under uppercase keys. Only PsPfs rows
	 * contribute trans bill ids, so stock-only input never undoes accounting. A session without a
	 * custom map skips both steps.
	 */
	private void deletePrjBalance(Session se,List<PsPfs> psPfsList,List<PsStock> psStockList){
		HashMap<Object, Object> hashMap = se.getCustomParam();
		if (hashMap != null) {
			List<Long> bills = new ArrayList<Long>();
			if(!CommonUtil.isEmptyList(psPfsList)){
				for(PsPfs pfs : psPfsList){
					bills.add(Long.valueOf(pfs.getTrans_bill_id()));
				}
			}
			Object obj1 = hashMap.get("IS_END");
			Object obj2 = hashMap.get("BUDGET_APPEND_FLAG");
			if (obj1 != null && "1".equals(obj1.toString())) {
				if(!CommonUtil.isEmptyList(psPfsList)){
					balanceService.deletePfsBalance(se, psPfsList);
				}
				if(!CommonUtil.isEmptyList(psStockList)){
					balanceService.deletePfsBalance(se, psStockList);
				}
			}
			if (obj2 != null && "1".equals(obj2.toString())&&bills.size()>0) {
				//撤销指标记账
				cancelBudgetAccount(se,CommonUtil.convertListLongToArray(bills));
				
			}
		}
	}

	/**
	 * A null field list is passed as null. The where text is wrapped as native SQL, and an empty
	 * result comes back as null rather than an empty array.
	 */
	public Map[] getPsPfsListBalance(String[] fieldNames, String pfsWhereStr)
			throws Exception {
		return toArray(psPubDAO.getPsPfsBalance(null, fieldNames == null ? null : Arrays.asList(fieldNames), null, nativeWhere(pfsWhereStr), null, null, null));
	}

	public Map[] getPsStockListBalance(String[] fieldNames, String pfsWhereStr)
			throws Exception {
		return toArray(psPubDAO.getPsStockBalance(null, fieldNames == null ? null : Arrays.asList(fieldNames), null, nativeWhere(pfsWhereStr), null, null, null));
	}

	/**
	 * PsPfs and stock updates share one routine; each row's own data decides what the DAO changes.
	 */
	public void updatePsPfsBalance(Map[] stockMap) throws Exception {
		updateBalance(stockMap);
	}

	public void updatePsStockBalance(Map[] stockMap) throws Exception {
		updateBalance(stockMap);
	}

	/**
	 * Same native-where and null-on-empty handling as the balance getters above.
	 */
	public Map[] getAdjustPfsListBalance(String pfsWhereStr) throws Exception {
		return toArray(psPubDAO.getAdjustPfsListBalance(nativeWhere(pfsWhereStr)));
	}

	/** 动用（usestatus为"1"）逐笔记下，回退（"-1"）逐笔收回；各行以gb_code区分资金与政府采购 */
	private void updateBalance(Map[] rows) throws Exception {
		// Use rows are applied one DAO call at a time during the loop, while unuse rows are
		// gathered and sent in a single call afterwards. Rows with any other status, including a
		// missing one that String.valueOf turns into "null", are ignored. Example: statuses [use,
		// unuse, use, other] give two useBalance calls and one backupBalance call with one row.
		List<Map> backRows = new ArrayList<Map>();
		for (Map row : rows) {
			if (IExternalPsQuotaService.ADJUSTFLAG_USE.equals(String.valueOf(row.get("usestatus")))) {
				psPubDAO.useBalance(row);
			} else if (IExternalPsQuotaService.ADJUSTFLAG_UNUSE.equals(String.valueOf(row.get("usestatus")))) {
				backRows.add(row);
			}
		}
		if (!backRows.isEmpty()) {
			psPubDAO.backupBalance(backRows.toArray(new Map[backRows.size()]));
		}
	}

	/**
	 * Blank input yields null so the DAO gets no where object; otherwise the text is passed
	 * unchanged into the query as native SQL.
	 */
	private static Where nativeWhere(String sql) {
		if (CommonUtil.isNullString(sql)) {
			return null;
		}
		Where where = new Where();
		where.addLogic(new NativeSQL(sql));
		return where;
	}

	/**
	 * Empty or null lists become null, which callers of the public getters must handle.
	 */
	private static Map[] toArray(List<Map> rows) {
		return CommonUtil.isEmptyList(rows) ? null : rows.toArray(new Map[rows.size()]);
	}

	/**
	 * Builds a workflow-status condition plus an IN on agency ids. The column is agency_id when
	 * AGENCY_TREE_ELEMENT is AGENCY and in_ps_agency_id otherwise. It sets the session's user type
	 * to 0 before the workflow part is built, changing the session it is given.
	 */
	private ConditionObj getConditionObj(Session session, Object statusValue,
			long[] agency_ids) {

		ConditionObj obj = new ConditionObj();
		session.setUserType(0);
		CommonWorkFlowConditionPartObj wfobj = new CommonWorkFlowConditionPartObj(session, statusValue, null);
		obj.addConditionPartObj(wfobj);
		In in = null;

		if (!(session.getCustomParam().get("AGENCY_TREE_ELEMENT") == null)
				&& session.getCustomParam().get("AGENCY_TREE_ELEMENT")
						.toString().equals("AGENCY")) {
			in = new In(null, "agency_id", agency_ids);
		} else {
			in = new In(null, "in_ps_agency_id", agency_ids);
		}
		obj.addConditionPartObj(CommonUtil.convertConditionByIn(in));

		return obj;
	}

	/**
	 * Runs one workflow action per menu id over the bills of the given agencies. bill_type 1
	 * selects declare bills and any other value common bills. Operation 2 audits, 3 back-audits, 4
	 * cancels, and 21 and 22 set audit_status directly; other values do nothing. An audit error
	 * map aborts the remaining menus, and actions already done for earlier menus stay applied.
	 */
	@SuppressWarnings({ "unused", "rawtypes", "unchecked" })
	public void batchCommitPm(Session userSession, long[] menu_ids,
			int bill_type, long[] agency_ids, int operationType) throws Exception {

		if (menu_ids.length <= 0 || bill_type < 0) {
			throw new RuntimeException("缺少同步提交配置参数");
		}
		if (agency_ids.length <= 0) {
			throw new RuntimeException("缺少需要同步的单位信息");
		}

		// The same service and class name are used for every menu in the loop.
		IPsTransBillService transBillService = bill_type == 1 ? psDeclareBillService
				: psCommonBillService;

		String className = (bill_type == 1 ? (psDeclareBillClass==null?(psDeclareBillClass=new PsDeclareBill[0].getClass().getComponentType()):psDeclareBillClass).getName() : (psTransBillClass==null?(psTransBillClass=new PsTransBill[0].getClass().getComponentType()):psTransBillClass).getName());
		Class billClass = bill_type == 1 ? (psDeclareBillClass==null?(psDeclareBillClass=new PsDeclareBill[0].getClass().getComponentType()):psDeclareBillClass) : (psTransBillClass==null?(psTransBillClass=new PsTransBill[0].getClass().getComponentType()):psTransBillClass);
		for (int i = 0; i < menu_ids.length; i++) {

			// Each menu works on its own Session object, so setting the menu id and replacing the
			// custom params does not touch userSession.
			Session session = (Session) CommonUtil.copy(userSession,
					new Session());
			session.setCurrMenuId(menu_ids[i]);

			ConditionObj conditionobj = new ConditionObj();
			conditionobj.and("menu_id", "=", menu_ids[i], null);
			IBasicParameterService basicParameterService = getBasicParameterService();
			List<PsUvParameter> uvParaList = basicParameterService.load(
					session, psUvParameterClass==null?(psUvParameterClass=new PsUvParameter[0].getClass().getComponentType()).getName():psUvParameterClass.getName(), null, conditionobj, null);

			if (uvParaList != null) {
				Map<String, Object> paramMap = new HashMap<String, Object>();
				for (PsUvParameter psUvParameter : uvParaList) {
					if (psUvParameter != null
							&& !paramMap.containsKey(psUvParameter
									.getParameter())) {
						paramMap.put(psUvParameter.getParameter(),
								psUvParameter.getParameter_value());
					}
				}
				// Custom params are rebuilt only when the parameter load returns a list, even an
				// empty one.
				initSession(session, paramMap);
			}

			long[] agencyids = new long[agency_ids.length];

			if (!(session.getCustomParam().get("AGENCY_TREE_ELEMENT") == null)
					&& session.getCustomParam().get("AGENCY_TREE_ELEMENT")
							.toString().equals("AGENCY")) {
				// In agency-tree mode each incoming id is looked up as an AGENCY element and
				// replaced by its id1, keeping positions aligned with agency_ids.
				for (int j = 0; j < agency_ids.length; j++) {
					ElementDTO eleAgency = ElementUtil.getEleValueById(session,
							"AGENCY", agency_ids[j]);
					agencyids[j] = eleAgency.getId1();
				}
			} else {
				agencyids = agency_ids;
			}

			// Bills in status 001|004 are the default target set for operations 2, 3, 21 and 22.
			ConditionObj conditon = getConditionObj(session,
					"001|004", agencyids);
			List<Long> billIds = getBillIds(session, className, transBillService,
					conditon);
			Map<String, String> errorMap = null;

			switch (operationType) {

			case 2: 	//提交
				if (!CommonUtil.isEmptyList(billIds)) {
					errorMap = transBillService.audit(session, className, billIds, null);
				}
				break;
			case 3:
				if (!CommonUtil.isEmptyList(billIds)) {
					transBillService.backAudit(session, className, billIds, null);
				}
				break;
			case 4: 	//撤回
				// Operation 4 ignores the default set and reloads bills in status 002 and status
				// 003 instead.
				conditon = getConditionObj(session,
						"002", agencyids);
				List<Long> billIdsYB = getBillIds(session, className,
						transBillService, conditon);
				conditon = getConditionObj(session,
						"003", agencyids);
				List<Long> billIdsYTH = getBillIds(session, className,
						transBillService, conditon);
				// Clearing first means only bills from the two reloaded status sets are cancelled.
				billIds.clear();
				billIds.addAll(billIdsYB);
				billIds.addAll(billIdsYTH);
				if (!CommonUtil.isEmptyList(billIds)) {
					transBillService.cancelAudit(session, className, billIds,
							null);
				}
				break;
			// Operations 21 and 22 bypass the bill service and set audit_status to the value
			// getAuditStatus returns for 1 or 2, updating the last-operation fields as well.
			case 21:
				if (!CommonUtil.isEmptyList(billIds)) {
					Where where21 = new Where();
					where21.add(new In(null, "id", billIds));
					Map<String, Object> tranMap21 = new HashMap<String, Object>();
					int auditStatus21 = PsCommonUtil.getAuditStatus(
							session, 1);
					tranMap21.put("audit_status", auditStatus21);
					psDefaultApiService.updateLastOPAndSet(session, billClass, where21,
							tranMap21);
				}
				break;
			case 22:
				if (!CommonUtil.isEmptyList(billIds)) {
					Where where22 = new Where();
					where22.add(new In(null, "id", billIds));
					Map<String, Object> tranMap22 = new HashMap<String, Object>();
					int auditStatus22 = PsCommonUtil.getAuditStatus(
							session, 2);
					tranMap22.put("audit_status", auditStatus22);
					psDefaultApiService.updateLastOPAndSet(session, billClass, where22,
							tranMap22);
				}
				break;
			}
			// Only operation 2 fills errorMap, so other operations never abort the loop here.
			if (errorMap != null && errorMap.size() > 0) {
				throw new RuntimeException(errorMap.toString());
			}
		}
	}

	/**
	 * Replaces the session's custom params with a new map. The map keeps only the three
	 * audit-status entries from the old map and then adds the menu parameters, which override
	 * those entries on a name clash. All other old custom params are dropped. A null session is
	 * left untouched.
	 */
	private void initSession(Session se, Map<String, Object> parameterMap) {
		if(se != null){
			HashMap<Object, Object> customParamMap = new HashMap<Object, Object>();
			if(se.getCustomParam().containsKey(PsParameterUtil.AUDIT_STATUS_PRE)){
				customParamMap.put(PsParameterUtil.AUDIT_STATUS_PRE, se.getCustomParam().get(PsParameterUtil.AUDIT_STATUS_PRE));
			}
			if(se.getCustomParam().containsKey(PsParameterUtil.AUDIT_STATUS_THIS)){
				customParamMap.put(PsParameterUtil.AUDIT_STATUS_THIS, se.getCustomParam().get(PsParameterUtil.AUDIT_STATUS_THIS));
			}
			if(se.getCustomParam().containsKey(PsParameterUtil.AUDIT_STATUS_NEXT)){
				customParamMap.put(PsParameterUtil.AUDIT_STATUS_NEXT, se.getCustomParam().get(PsParameterUtil.AUDIT_STATUS_NEXT));
			}
			customParamMap.putAll(parameterMap);
			se.setCustomParam(customParamMap);
		}
	}

	/**
	 * Loads the bills matching the condition and returns their ids without duplicates, in load
	 * order. A null condition returns an empty list.
	 */
	private List<Long> getBillIds(Session session, String className,IPsTransBillService transBillService,ConditionObj obj) {

		List<Long> billIds = new ArrayList<Long>();
		if (obj != null) {
			PsPageData<PsTransBill> psTransBills1 = transBillService.load(session,
					className, null, obj, null);
			List<PsTransBill> psTransBills = psTransBills1.getPageData();
			if (!CommonUtil.isEmptyList(psTransBills)) {
				for (PsTransBill psTransBill : psTransBills) {
					if (!billIds.contains(Long.valueOf(psTransBill.getId()))) {
						billIds.add(Long.valueOf(psTransBill.getId()));
					}
				}
			}
		}
		return billIds;
	}
	
	/**
	 * Like the other map-based loaders, it returns a map with "data" holding the page rows. When
	 * pageMap is given, the same pageMap is updated with page_count and returned under "page";
	 * without it, no paging is applied and no "page" entry exists.
	 */
	public Map<String,Object> getPsMain(Session se,List<String> fieldName,Map<String,Object> where,Map<String,Object> pageMap){
		Map ObjMap = new HashMap();
		ConditionObj con = MapTurnToConditon(where);
		Paging paging = MapTurnToPaging(pageMap);
		PsPageData<VwPsMain> mainData = psDefaultApiService.load(se, vwPsMainClass==null?(vwPsMainClass=new VwPsMain[0].getClass().getComponentType()).getName():vwPsMainClass.getName(), fieldName, con, paging);
		List<VwPsMain> psMainMap = mainData.getPageData();
		if(pageMap != null ){
			pageMap.put("page_count", Integer.valueOf(mainData.getPageCount()));
			ObjMap.put("page", pageMap);
		}
		ObjMap.put("data", psMainMap);
	
		return ObjMap;
	}
	
	
	/**
	 * The map is converted to a PsMain, which the PsMain proxy initialises before the main service
	 * saves it.
	 */
	public void savePsMain(Session se,Map<String,Object> mainData){
	
		PsMain psmain = (PsMain)CommonUtil.ConvertMapToObj(mainData, psMainClass==null?(psMainClass=new PsMain[0].getClass().getComponentType()):psMainClass);
		PsMainProxy mainProxy = (PsMainProxy) PsDataTypeProxyFactory.getDataTypeProxyByName((psMainClass==null?(psMainClass=new PsMain[0].getClass().getComponentType()):psMainClass).getName());
		mainProxy.initData(se, psmain);
		mainService.save(se, psmain);
	}
	/**
	 * Every non-null entry of the map becomes an equality condition, and sql_script is added as
	 * raw SQL, as in MapTurnToConditon.
	 */
	public void deletePsMain(Session se,Map<String,Object> where){
		ConditionObj con = MapTurnToConditon(where);
		mainService.delete(se, psMainClass==null?(psMainClass=new PsMain[0].getClass().getComponentType()).getName():psMainClass.getName(), con);
	}
	/**
	 * Builds one adjustment bill with modulate type 5 from an optional add list or an optional
	 * subtract list, plus a stock detail list. Returns the first id from the save, or null when
	 * the save returns no list. Any save failure is rethrown with the original message appended.
	 */
	public Long saveModulateBill(Session se,Map<String,Object> billMap){
		PsModulateBill psmodulatebill = new PsModulateBill();
		List<Map<String,String>> AddDetailList = (List<Map<String,String>>)billMap.get("adddetail");
		List<Map<String,String>> SubDetailList = (List<Map<String,String>>)billMap.get("subdetail");
		List<Map<String,String>> StockDetailList = (List<Map<String,String>>)billMap.get("stockdetail");
		List<PsList> PsLists = new ArrayList<PsList>();
		if(billMap.get("Bill_no")!=null){
			psmodulatebill.setCode(billMap.get("Bill_no").toString());
		}
		if(billMap.get("doc_no_name") != null){
			psmodulatebill.setDoc_no_name(billMap.get("doc_no_name").toString());
		}
		psmodulatebill.setModulate_type(5L);
		// Supplying both lists is rejected; supplying neither leaves the adjustment list empty.
		if(!CommonUtil.isEmptyList(AddDetailList) && !CommonUtil.isEmptyList(SubDetailList)){
			throw new RuntimeException("只能包含一个调增或调减项！");
		}else if(!CommonUtil.isEmptyList(AddDetailList)){
			PsLists = CommonUtil.ListMapTurnToObj(AddDetailList, psListClass==null?(psListClass=new PsList[0].getClass().getComponentType()):psListClass); 
			for(PsList pslist : PsLists){
				pslist.setBiz_type_id(10204L);
				pslist.setBill_type_id(10201L);
				pslist.setModulate_type(5L);
			}
		}
		// Subtract rows get biz type 10205, bill type 10202 and modulate type 2, while add rows
		// get 10204, 10201 and 5.
		if(!CommonUtil.isEmptyList(SubDetailList)){
			PsLists = CommonUtil.ListMapTurnToObj(SubDetailList, psListClass==null?(psListClass=new PsList[0].getClass().getComponentType()):psListClass); 
			for(PsList pslist : PsLists){
				pslist.setBiz_type_id(10205L);
				pslist.setBill_type_id(10202L);
				pslist.setModulate_type(2L);
			}
		}
		psmodulatebill.setModulateList(PsLists);
		// Stock details are converted on every call and get biz type 10212 and bill type 10210,
		// with no modulate type set.
		PsLists = CommonUtil.ListMapTurnToObj(StockDetailList, psListClass==null?(psListClass=new PsList[0].getClass().getComponentType()):psListClass); 
		for(PsList pslist : PsLists){
			pslist.setBiz_type_id(10212L);
			pslist.setBill_type_id(10210L);
		}
		psmodulatebill.setModulateStockList(PsLists);
		try {
			List psmodulatebilllist = new ArrayList();
			psmodulatebilllist.add(psmodulatebill);
			List<Long> modulateBillIds = psModulateBillService.save(se,psmodulatebilllist);
			if(modulateBillIds==null)
				return null;
			else
				return modulateBillIds.get(0);
		} catch (Exception e) {
			throw new RuntimeException(new StringBuffer().append("录入调整单失败：").append(e.getMessage()).toString());
		}
	}

	public void auditModulateBill(Session se,List<Long> billIds){

		// The audit is called with an empty string as its last argument.
		psModulateBillService.audit(se, psModulateBillClass==null?(psModulateBillClass=new PsModulateBill[0].getClass().getComponentType()).getName():psModulateBillClass.getName(), billIds, "");
	}
	
	public void cancelAuditModulateBill(Session se,List<Long> billIds){

		psModulateBillService.cancelAudit(se, psModulateBillClass==null?(psModulateBillClass=new PsModulateBill[0].getClass().getComponentType()).getName():psModulateBillClass.getName(), billIds, "");
	}
	
	public void deleteModulateBill(Session se,List<Long> billIds){

		// Deletion goes through desert, with null as the last argument.
		psModulateBillService.desert(se, psModulateBillClass==null?(psModulateBillClass=new PsModulateBill[0].getClass().getComponentType()).getName():psModulateBillClass.getName(), billIds, null);
	}

	public Map<String,Object> loadPfsBalance(Session se,List<String> fieldName,Map<String,Object> where,Map<String,Object> pageMap){
		Map<String,Object> ObjMap = new HashMap<String,Object>();
		ConditionObj con = MapTurnToConditon(where);
		Paging paging = MapTurnToPaging(pageMap);
		// The caller's conditions are narrowed to balance type 102001; loadPfsStockBalance reads
		// the same view with 102002.
		con.and("balance_type_id", "=", Long.valueOf(102001L), null);
		PsPageData<VwPsPfsBalanceMap> balanceData = pfsService.load(se, vwPsPfsBalanceMapClass==null?(vwPsPfsBalanceMapClass=new VwPsPfsBalanceMap[0].getClass().getComponentType()).getName():vwPsPfsBalanceMapClass.getName(), fieldName, con, paging);
		List<VwPsPfsBalanceMap> BalanceBOMap = balanceData.getPageData();
		if(pageMap != null ){
			pageMap.put("page_count", Integer.valueOf(balanceData.getPageCount()));
			ObjMap.put("page", pageMap);
		}
		ObjMap.put("data", BalanceBOMap);
	
		return ObjMap;
	}
	
	public Map<String,Object> loadPfsDetail(Session se,List<String> fieldName,Map<String,Object> where,Map<String,Object> pageMap){
		Map ObjMap = new HashMap();
		ConditionObj con = MapTurnToConditon(where);
		Paging paging = MapTurnToPaging(pageMap);
		
		PsPageData<VwPsPfs> psPfsData = pfsService.load(se, vwPsPfsClass==null?(vwPsPfsClass=new VwPsPfs[0].getClass().getComponentType()).getName():vwPsPfsClass.getName(), fieldName, con, paging);
		List<VwPsPfs> PspfsMap = psPfsData.getPageData();
		if(pageMap != null ){
			pageMap.put("page_count", Integer.valueOf(psPfsData.getPageCount()));
			ObjMap.put("page", pageMap);
		}
		ObjMap.put("data", PspfsMap);
	
		return ObjMap;
	}
	
	public Map<String,Object> loadPfsStockBalance(Session se,List<String> fieldName,Map<String,Object> where,Map<String,Object> pageMap){
		Map<String,Object> ObjMap = new HashMap<String,Object>();
		
		ConditionObj con = MapTurnToConditon(where);
		Paging paging = MapTurnToPaging(pageMap);
		con.and("balance_type_id", "=", Long.valueOf(102002L), null);
		PsPageData<VwPsPfsBalanceMap> balanceData = pfsService.load(se, vwPsPfsBalanceMapClass==null?(vwPsPfsBalanceMapClass=new VwPsPfsBalanceMap[0].getClass().getComponentType()).getName():vwPsPfsBalanceMapClass.getName(), fieldName, con, paging);
		List<VwPsPfsBalanceMap> BalanceBOMap = balanceData.getPageData();
		if(pageMap != null ){
			pageMap.put("page_count", Integer.valueOf(balanceData.getPageCount()));
			ObjMap.put("page", pageMap);
		}
		ObjMap.put("data", BalanceBOMap);
	
		return ObjMap;
	}
	
	public Map<String,Object> loadPfsStockDetail(Session se,List<String> fieldName,Map<String,Object> where,Map<String,Object> pageMap){
		Map ObjMap = new HashMap();
		ConditionObj con = MapTurnToConditon(where);
		
		// Only rows with is_end "1" are returned, whatever the caller's conditions say.
		con.and("is_end", "=", "1", "");
		Paging paging = MapTurnToPaging(pageMap);
		PsPageData<VwPsStock> PsStockData = stockService.load(se, vwPsStockClass==null?(vwPsStockClass=new VwPsStock[0].getClass().getComponentType()).getName():vwPsStockClass.getName(), fieldName, con, paging);
		List<VwPsStock> PsStockMap = PsStockData.getPageData();
		if(pageMap != null ){
			pageMap.put("page_count", Integer.valueOf(PsStockData.getPageCount()));
			ObjMap.put("page", pageMap);
		}
		ObjMap.put("data", PsStockMap);
	
		return ObjMap;
	}
	
	/**
	 * Converts the maps to interface rows, stamps each with a new id, fixed bill, biz and ctrl
	 * types and the session's org, year and operator, then applies them to the balances. The rows
	 * are saved only after the balance call returns, so a failure there stores nothing.
	 */
	public void savePsStockBalance(Session se,List<Map> stockListMap){
		
		List<PsPfsInterFace> InterFaceList = CommonUtil.ListMapTurnToObj(stockListMap, psPfsInterFaceClass==null?(psPfsInterFaceClass=new PsPfsInterFace[0].getClass().getComponentType()):psPfsInterFaceClass);
		for(PsPfsInterFace pspfsinterface : InterFaceList){
			pspfsinterface.setId(SeqUtil.getPfsSeqId());
			pspfsinterface.setBill_type_id(10210L);
			pspfsinterface.setBiz_type_id(10212L);
			pspfsinterface.setCtrl_type_id(102004L);
			pspfsinterface.setTop_org_id(se.getTop_org());
			pspfsinterface.setSet_year(se.getBusiYear());
			pspfsinterface.setLast_op_date(DateTimeUtils.getCurrentDatetime());
			pspfsinterface.setLast_op_user(se.getUserId());
			pspfsinterface.setLast_op_user_name(se.getUserName());
		}
		
		balanceService.stockPlanBackToStockBalance(se,InterFaceList );

		psDefaultApiService.save(se, InterFaceList);
		
	}
	/**
	 * Removes the balances of the non-deleted interface rows for the given plan_stock_id values,
	 * then soft-deletes by setting is_delete to 1 on every row with those ids.
	 */
	public void deletePsStockBalance(Session se,List<Long> plan_stock_id){
		ConditionObj con = new ConditionObj();
		In in = new In(null, "plan_stock_id", plan_stock_id);
		ConditionPartObj part = CommonUtil.convertConditionByIn(in);
		con.addConditionPartObj(part);
		con.and("is_delete", "=", "0", "");
		PsPageData InterFaceData = psDefaultApiService.load(se, psPfsInterFaceClass==null?(psPfsInterFaceClass=new PsPfsInterFace[0].getClass().getComponentType()).getName():psPfsInterFaceClass.getName(), null, con, null);
		List<PsPfsInterFace> InterFaceList = CommonUtil.convertToObjList(InterFaceData.getPageData());
		balanceService.deletePfsBalance(se, InterFaceList);
		Set set = new Set();
		set.add(new Eq("is_delete", 1));
		Where where = new Where();
		where.add(new In(null,"plan_stock_id",plan_stock_id));
		psDefaultApiService.update(se, psPfsInterFaceClass==null?(psPfsInterFaceClass=new PsPfsInterFace[0].getClass().getComponentType()):psPfsInterFaceClass, set, where);
	}
	
	/**
	 * Same flow as savePsStockBalance, with bill type 10201, biz type 10220, ctrl type 102011 and
	 * the pay-plan balance call.
	 */
	public void savePsPayBalance(Session se,List<Map> payListMap){
		
		List<PsPfsInterFace> InterFaceList = CommonUtil.ListMapTurnToObj(payListMap, psPfsInterFaceClass==null?(psPfsInterFaceClass=new PsPfsInterFace[0].getClass().getComponentType()):psPfsInterFaceClass);
		for(PsPfsInterFace pspfsinterface : InterFaceList){
			pspfsinterface.setId(SeqUtil.getPfsSeqId());
			pspfsinterface.setBill_type_id(10201L);
			pspfsinterface.setBiz_type_id(10220L);
			pspfsinterface.setCtrl_type_id(102011L);
			pspfsinterface.setTop_org_id(se.getTop_org());
			pspfsinterface.setSet_year(se.getBusiYear());
			pspfsinterface.setLast_op_date(DateTimeUtils.getCurrentDatetime());
			pspfsinterface.setLast_op_user(se.getUserId());
			pspfsinterface.setLast_op_user_name(se.getUserName());
		}
		
		balanceService.PayPlanBackToPayBalance(se,InterFaceList );

		psDefaultApiService.save(se, InterFaceList);
		
	}
	/**
	 * Same flow as deletePsStockBalance, keyed by pay_request_id.
	 */
	public void deletePsPayBalance(Session se,List<Long> pay_request_id){
		ConditionObj con = new ConditionObj();
		In in = new In(null, "pay_request_id", pay_request_id);
		ConditionPartObj part = CommonUtil.convertConditionByIn(in);
		con.addConditionPartObj(part);
		con.and("is_delete", "=", "0", "");
		PsPageData InterFaceData = psDefaultApiService.load(se, psPfsInterFaceClass==null?(psPfsInterFaceClass=new PsPfsInterFace[0].getClass().getComponentType()).getName():psPfsInterFaceClass.getName(), null, con, null);
		List<PsPfsInterFace> InterFaceList = CommonUtil.convertToObjList(InterFaceData.getPageData());
		balanceService.deletePfsBalance(se, InterFaceList);
		Set set = new Set();
		set.add(new Eq("is_delete", 1));
		Where where = new Where();
		where.add(new In(null,"pay_request_id",pay_request_id));
		psDefaultApiService.update(se, psPfsInterFaceClass==null?(psPfsInterFaceClass=new PsPfsInterFace[0].getClass().getComponentType()):psPfsInterFaceClass, set, where);
	}
	
	public Map<String,Object> loadPfsDetailToQuota(Session se,List<String> fieldName,Map<String,Object> where,Map<String,Object> pageMap){
		Map<String,Object> ObjMap = new HashMap<String,Object>();
		ConditionObj con = MapTurnToConditon(where);
		Paging paging = MapTurnToPaging(pageMap);
		PsPageData<VwPsPfsToQuota> psPfsData = pfsService.load(se, vwPsPfsToQuotaClass==null?(vwPsPfsToQuotaClass=new VwPsPfsToQuota[0].getClass().getComponentType()).getName():vwPsPfsToQuotaClass.getName(), fieldName, con, paging);
		List<VwPsPfsToQuota> psPfsList = psPfsData.getPageData();
		if(pageMap != null ){
			pageMap.put("page_count", Integer.valueOf(psPfsData.getPageCount()));
			ObjMap.put("page", pageMap);
		}
		ObjMap.put("data", psPfsList);
		return ObjMap;
	}
	/**
	 * Each row gets a new id and the session's org, year and operator fields. All converted rows
	 * are then saved in one call, with no balance change.
	 */
	public void savePsQuotaDetail(Session se,List<Map> pfsListMap){
		List<PsPfsInterFace> InterFaceList = CommonUtil.ListMapTurnToObj(pfsListMap, psPfsInterFaceClass==null?(psPfsInterFaceClass=new PsPfsInterFace[0].getClass().getComponentType()):psPfsInterFaceClass);
		List<PsPfsInterFace> saveInterFaceList = new ArrayList<PsPfsInterFace>();
		for(PsPfsInterFace pspfsinterface : InterFaceList){
			pspfsinterface.setId(SeqUtil.getPfsSeqId());
			if(!(CommonUtil.isNullString(pspfsinterface.getFinal_date()))){
				saveInterFaceList.add(pspfsinterface);
			}
			pspfsinterface.setTop_org_id(se.getTop_org());
			pspfsinterface.setSet_year(se.getBusiYear());
			pspfsinterface.setLast_op_date(DateTimeUtils.getCurrentDatetime());
			pspfsinterface.setLast_op_user(se.getUserId());
			pspfsinterface.setLast_op_user_name(se.getUserName());
		}
		psDefaultApiService.save(se, InterFaceList);
	}
	/**
	 * Every row is checked for quota_interface_id before any DAO call, so one missing id leaves
	 * nothing updated. The detail update runs before the balance update that uses the collected
	 * ids.
	 */
	public void updatePsQuotaDetail(Session se,List<Map<String,String>> mainData){
		if(!CommonUtil.isEmptyList(mainData)){
			List<Long> qutoaInserfaceIds = new ArrayList<Long>();
			for(Map<String,String> dataMap : mainData){
				Object quotaInterfaceId = dataMap.get("quota_interface_id");
				if (quotaInterfaceId == null) {
					throw new RuntimeException("传入的指标接口ID为空，请检查。");
				}
				qutoaInserfaceIds.add(Long.valueOf(Long.parseLong(quotaInterfaceId.toString())));
			}
			psPubDAO.updatePsQuotaDetail(mainData);
			psPubDAO.updatePsPfsBalance(qutoaInserfaceIds);
		}
	}
	
	/**
	 * Loads the interface rows for the given ids with an extra condition on final_date and removes
	 * their balances when any rows are found.
	 */
	private void deleteQuotaBalance(Session se, List<Long> quotaInterfaceIds) {
		ConditionObj con = new ConditionObj();
		con.addConditionPartObj(CommonUtil.GetConditionIn(quotaInterfaceIds, "quota_interface_id"));
		con.and("final_date", "<>", null, "");
		PsPageData<PsPfsInterFace> pfsInterFaceList = psDefaultApiService.load(se, psPfsInterFaceClass==null?(psPfsInterFaceClass=new PsPfsInterFace[0].getClass().getComponentType()).getName():psPfsInterFaceClass.getName(), null, con, null);
		if(!CommonUtil.isEmptyList(pfsInterFaceList.getPageData())){
			balanceService.deletePfsBalance(se, pfsInterFaceList.getPageData());
		}
	}
	/**
	 * Loads the interface rows for the given quota_interface_id values and passes the loaded page
	 * data to the balance service's pfs-to-quota call.
	 */
	private void saveQuotaBalance(Session se, List<Long> quotaInterfaceIds) {
		ConditionObj con = new ConditionObj();
		con.addConditionPartObj(CommonUtil.GetConditionIn(quotaInterfaceIds, "quota_interface_id"));
		PsPageData<PsPfsInterFace> pfsInterFaceList = psDefaultApiService.load(se, psPfsInterFaceClass==null?(psPfsInterFaceClass=new PsPfsInterFace[0].getClass().getComponentType()).getName():psPfsInterFaceClass.getName(), null, con, null);
		List<PsPfsInterFace> interFaceList = pfsInterFaceList.getPageData();
		if(CommonUtil.isEmptyList(interFaceList)){
			for(PsPfsInterFace pspfsinterface : interFaceList){
				if(pspfsinterface.getModulate_flag() == 1){
					pspfsinterface.setBill_type_id(10209L);
					pspfsinterface.setBiz_type_id(10211L);
				}else{
					pspfsinterface.setBill_type_id(10208L);
					pspfsinterface.setBiz_type_id(10210L);
				}
			}
		}
		balanceService.pfsToQuotaAmount(se,pfsInterFaceList.getPageData());
	}
	public void updatePsQuotaDate(Session se,String finalData,List<Long> detailIds){
		Set set = new Set();
		// The date text is wrapped in single quotes, so it reaches the update as a quoted literal,
		// e.g. 2020-01-01 becomes '2020-01-01'.
		set.add(new Eq("final_date", new StringBuffer().append("'").append(finalData).append("'").toString()));
		Where where = new Where();
		where.add(new In(null,"quota_detail_id",detailIds));
		psDefaultApiService.update(se, psPfsInterFaceClass==null?(psPfsInterFaceClass=new PsPfsInterFace[0].getClass().getComponentType()):psPfsInterFaceClass, set, where);
	}
	public void deletePsQuotaDetail(Session se,List<Long> detailIds){
		Set set = new Set();
		// A soft delete matched on quota_interface_id, even though the parameter is named
		// detailIds.
		set.add(new Eq("is_delete", 1));
		Where where = new Where();
		where.add(new In(null,"quota_interface_id",detailIds));
		psDefaultApiService.update(se, psPfsInterFaceClass==null?(psPfsInterFaceClass=new PsPfsInterFace[0].getClass().getComponentType()):psPfsInterFaceClass, set, where);
	}
	public void deletePsQuotaDetailByBillId(Session se,List<Long> modulateBillIds){
		Set set = new Set();
		set.add(new Eq("is_delete", 1));
		Where where = new Where();
		where.add(new In(null, "modulate_bill_id", modulateBillIds));
		psDefaultApiService.update(se, psPfsInterFaceClass==null?(psPfsInterFaceClass=new PsPfsInterFace[0].getClass().getComponentType()):psPfsInterFaceClass, set, where);
	}

	
	/**
	 * Turns a filter map into a condition. sql_script is appended as " and (1=1 <text>)", so its
	 * text must start with its own connector: "and a = 1" gives " and (1=1 and a = 1)". Every
	 * other non-null entry becomes key = value as a string, and null values are skipped. A null
	 * map yields an empty condition.
	 */
	public ConditionObj MapTurnToConditon(Map<String,Object> map){
		ConditionObj con = new ConditionObj();
		if(map!=null){
			for(Map.Entry<String, Object>entry:map.entrySet()){
				if("sql_script".equals(entry.getKey())){
					if(entry.getValue()!=null){
						String sql = new StringBuffer().append(" and (1=1 ").append(entry.getValue()).append(")").toString();
						ConditionPartObj partObj = CommonUtil.getSpecialConditionPartObj(sql);
						con.addConditionPartObj(partObj);
					}
				}else{
					if(entry.getValue()!=null){
						con.and(entry.getKey(),"=",entry.getValue().toString(),"");
					}
				}
			}
		}
		return con;
	}
	
	/**
	 * A null map means no paging object, so loads return all rows. Otherwise now_page and
	 * now_page_no are taken from the map when present, and a row count is always requested so
	 * page_count can be reported.
	 */
	public Paging MapTurnToPaging(Map<String,Object> map){
		Paging paging = null;
		if(map!=null){
			paging = new Paging();
			if(map.get("now_page")!=null){
				paging.setNowPage(Integer.parseInt(map.get("now_page").toString()));
			}
			if(map.get("now_page_no")!=null){
				paging.setNowPageNo(Integer.parseInt(map.get("now_page_no").toString()));
			}
			paging.setLoadDataCount(true);
		}
		return paging;
	}

	public void setPsModulateBillService(IPsModulateBillService psModulateBillService) {
		this.psModulateBillService = psModulateBillService;
	}
	/**
	 * Returns the count from the PsPfs service unchanged.
	 */
	public int updatePfsBudgetStockFlag(Session se,Map<Long,Integer> map){
		int i = pfsService.updatePfsBudgetStockFlag(se, map);
		return i;
	}
	/**
	 * Same data/page map pattern as getPsMain, over the project stock-info view.
	 */
	public Map<String,Object> loadPrjStockInfo(Session se,List<String> fieldName,Map<String,Object> where,Map<String,Object> pageMap){
		Map<String,Object> ObjMap = new HashMap<String,Object>();
		ConditionObj con = MapTurnToConditon(where);
		Paging paging = MapTurnToPaging(pageMap);
		PsPageData<VwPrjStockInfo> balanceData = psDefaultApiService.load(se, vwPrjStockInfoClass==null?(vwPrjStockInfoClass=new VwPrjStockInfo[0].getClass().getComponentType()).getName():vwPrjStockInfoClass.getName(), fieldName, con, paging);
		List<VwPrjStockInfo> BalanceBOMap = balanceData.getPageData();
		if(pageMap != null ){
			pageMap.put("page_count", Integer.valueOf(balanceData.getPageCount()));
			ObjMap.put("page", pageMap);
		}
		ObjMap.put("data", BalanceBOMap);
	
		return ObjMap;
	}
}
