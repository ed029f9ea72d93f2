/*
 * Provides shared logic for project (PsAll) services: saving and deleting projects with their
 * transfer bills, and turning flat project rows into grouped summary rows and back. savePrjAll
 * validates through psAllDao, then inserts or modifies, setting a transfer bill when workflow
 * applies and otherwise a data-right rcid, and finally runs the afterSavePsAll hook.
 * loadPsListsForObj loads rows, copies them into PsList and groups them with getPsListByGroup,
 * which links rows into a tree through in_code and parent_in_code keys; setQuotaAmount then fills
 * quota balances. getRealObjFromPsListByGroup splits edited grouped rows into PsByp-derived
 * objects, one per cross-column element value. The static psListAmountField cache of BigDecimal
 * field names is shared by every instance.
 */
package grp.budget.ps.bs;

import grp.budget.adjust.ibs.IPsPubExteriorService;
import grp.budget.common.model.FundSourceMe;
import grp.budget.framework.ibs.IBasicParameterService;
import grp.budget.framework.model.PsPageData;
import grp.budget.framework.model.config.PsUvGroup;
import grp.budget.framework.model.config.PsUvGroupDetail;
import grp.budget.framework.util.CommonUtil;
import grp.budget.framework.util.ServiceBeanFactory;
import grp.budget.ps.ibs.IDataTypeProxy;
import grp.budget.ps.ibs.IPrjCoreService;
import grp.budget.ps.ibs.IPrjManageBillService;
import grp.budget.ps.ibs.IPsAllBaseDao;
import grp.budget.ps.ibs.IPsCommonBillService;
import grp.budget.ps.ibs.IPsDefaultApiService;
import grp.budget.ps.ibs.IPsMainService;
import grp.budget.ps.ibs.IPsTransBillService;
import grp.budget.ps.model.PsAll;
import grp.budget.ps.model.PsByp;
import grp.budget.ps.model.PsDeclareBill;
import grp.budget.ps.model.PsList;
import grp.budget.ps.model.PsMain;
import grp.budget.ps.model.PsMainTask;
import grp.budget.ps.model.PsPfs;
import grp.budget.ps.model.PsPfsBalance;
import grp.budget.ps.model.PsTransBill;
import grp.budget.ps.util.PsCommonUtil;
import grp.budget.report.bs.proxy.RpProxyFactory;
import grp.budget.report.model.RpCell;
import grp.pt.bill.ConditionObj;
import grp.pt.bill.Paging;
import grp.pt.common.IDataRightService;
import grp.pt.common.model.ElementDTO;
import grp.pt.common.model.Parameter;
import grp.pt.database.SimpleObjectUtils;
import grp.pt.database.sql.In;
import grp.pt.database.sql.Where;
import grp.pt.util.BeanFactoryUtil;
import grp.pt.util.ElementUtil;
import grp.pt.util.PropertyUtil;
import grp.pt.util.SessionUtil;
import grp.pt.util.StringUtil;
import grp.pt.util.model.Session;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Collaborators come in through the setters below, except basicParameterService and
 * psPubExteriorService, which are looked up in the bean factory on first use.
 */
public  abstract class PrjCoreService implements IPrjCoreService{
	protected IPsAllBaseDao psAllDao=null;
	public void setPsAllDao(IPsAllBaseDao psAllDao) {
		this.psAllDao = psAllDao;
	}
	/**项目项目主表业务接口**/
	protected IPsMainService psMainService;
	public void setPsMainService(IPsMainService psMainService) {
		this.psMainService = psMainService;
	}
	/**
	 * Static, so it is filled once by getPsListBigDecimalField and then shared by every instance
	 * and thread. It holds the PsList BigDecimal field names except canuse_amount and is never
	 * reset.
	 */
	protected static String[] psListAmountField=null;
	/**默认查询接口**/
	protected IPsDefaultApiService psDefaultApiService = null;
	public void setPsDefaultApiService(IPsDefaultApiService psDefaultApiService) {
		this.psDefaultApiService = psDefaultApiService;
	}	

	protected IPsTransBillService transBillService=null;

	protected IPsCommonBillService commonBillService;
	protected IPrjManageBillService manageBillService;
	public void setTransBillService(IPsTransBillService transBillService) {
		this.transBillService = transBillService;
	}

	public void setCommonBillService(IPsCommonBillService commonBillService) {
		this.commonBillService = commonBillService;
	}
	public void setManageBillService(IPrjManageBillService manageBillService) {
		this.manageBillService = manageBillService;
	}

	protected IDataRightService dataRightService;
	public IDataRightService getDataRightService() {
		return dataRightService;
	}
	public void setDataRightService(IDataRightService dataRightService) {
		this.dataRightService = dataRightService;
	}


	private IBasicParameterService basicParameterService=null;

	/**
	 * Fetches the bean "budget.basicParameterService" on the first call and keeps it in the field
	 * for later calls.
	 */
	public IBasicParameterService getBasicParameterService() {
		if(basicParameterService==null) {
			basicParameterService=(IBasicParameterService)BeanFactoryUtil.getBean("budget.basicParameterService");
		}
		return basicParameterService;
	}

	private IPsPubExteriorService psPubExteriorService=null;
	/**
	 * The system parameter BTA_QUOTA_MODEL picks the implementation: "1" selects the web-service
	 * bean, and any other value, null included, selects the local bean. The choice is kept for the
	 * life of this instance.
	 */
	public IPsPubExteriorService getPsPubExteriorService() {
		if(psPubExteriorService==null) {
			String btaQuotaModel = CommonUtil.getSysParamValByName("BTA_QUOTA_MODEL");
			if (btaQuotaModel != null && btaQuotaModel.equals("1")) {
				psPubExteriorService = (IPsPubExteriorService) BeanFactoryUtil.getBean("budget.PsPubExteriorWebService");
			} else {
				psPubExteriorService = (IPsPubExteriorService) BeanFactoryUtil.getBean("budget.psPubExteriorService");
			}
		}
		return psPubExteriorService;
	}

	/**
	 * isTask 1 saves a task record, whose PsMainTask is stored in the property map; isTask 0 saves
	 * the plain project main. Validation runs first, so nothing is written when checkPsAll reports
	 * a problem. For a plain project, relations from the session entry "OPPROJECT" are saved after
	 * the main record.
	 */
	protected PsMain savePrjAll(Session userSession,PsAll psAll,boolean isNew,boolean isWorkFlow,int billType,int isTask) throws Exception{
		Map<String,String> auditEM = psAllDao.checkPsAll(userSession, psAll, isNew, isTask);
		StringBuffer exceptionMsg = new StringBuffer();
		// Every validation message is joined without a separator, in the map's iteration order,
		// into one RuntimeException.
		if(auditEM!=null && auditEM.size()>0){
			for (Map.Entry<String,String> map : auditEM.entrySet()) {
				exceptionMsg.append(map.getValue());
			}
			throw new RuntimeException(exceptionMsg.toString());
		}
		if(isTask==1) {//生成关联数据
			// This runs before insert or modify so that the data it generates is written together
			// with the rest of the PsAll.
			psAllDao.setMerginPsAll(userSession, psAll);
		}
		if (isNew){
			insertPsAll(userSession, psAll, isWorkFlow, billType,isTask);
		}else{
			modifyPsAll(userSession, psAll, isWorkFlow,billType,isTask);
		}
		// Runs after persistence and before the project relations are saved, so an override sees
		// the stored record.
		afterSavePsAll(userSession, psAll, isTask);
		PsMain main;
		if(isTask==1){
			main=(PsMainTask) psAll.getPropertyMap().get(PsMainTask.class.getName());
		}else{
			main=psAll.getPsMain();
			Map<String,List<String>> relationMap = (Map<String,List<String>>)PsCommonUtil.getValueFromSessionMap(userSession, "OPPROJECT");		
			psMainService.savePrjRelation(userSession, main, relationMap);
		}
		return main;
	}

	/**
	 * Empty hook that savePrjAll calls after the insert or modify; a subclass can override it to
	 * act on the saved PsAll.
	 */
	public void afterSavePsAll(Session se,PsAll psAll,int isTask){


	}

	/**
	 * The main record comes from getPsMain when isTask is 0 and from the property map when isTask
	 * is 1. Any other isTask value leaves main null and raises "未传入项目主信息". initData always runs
	 * before insertPsAll.
	 */
	private void insertPsAll(Session userSession,PsAll psAll ,boolean isWorkFlow,int billType,int isTask) throws Exception{
		PsMain main=null;
		if(isTask==0) {
			main = psAll.getPsMain();
		}else if(isTask==1){
			// The one-element list only wraps the PsMainTask; main is that single element.
			List<PsMainTask> psMainLs = new ArrayList<PsMainTask>();
			psMainLs.add((PsMainTask)PsCommonUtil.getPsMainOrTask(psAll.getPropertyMap(),PsMainTask.class.getName()));
			main=psMainLs.get(0);
		}
		if(main==null) {
			throw new RuntimeException("未传入项目主信息");
		}
		PsTransBill transBill=null;
		// With workflow the new transfer bill supplies the rcid and the record stays open (is_end
		// 0). Without workflow the rcid comes from the data-right service for the GFM_PS_MAIN
		// table, and check_flag on an existing bill is reset.
		if (isWorkFlow){
			transBill=transBillService.createPsTransBill(userSession, main, billType, true);
			main.setIs_end(0);
			main.setRcid(transBill.getRcid());
		}else{
			// The default applies only when no status is set. For example, status 0 becomes 5 with
			// is_end 1, while an incoming nonzero status and its is_end are left unchanged.
			if(main.getPrj_sta_id()==0) {
				main.setPrj_sta_id(5);
				main.setIs_end(1);
			}
			dataRightService.getRcidByTablename(userSession, "GFM_PS_MAIN", main);
			updateTransBillCheckFlag(userSession, main, billType);
		}
		psAllDao.initData(userSession,psAll,isTask);
		psAllDao.insertPsAll(userSession, psAll, isTask);

	}
	/**
	 * Mirrors insertPsAll, except that the non-workflow branch leaves prj_sta_id and is_end as
	 * they are, and the DAO call is modifyPsAll with billType.
	 */
	private void modifyPsAll(Session userSession,PsAll psAll,boolean isWorkFlow,int billType,int isTask) throws Exception{
		PsTransBill transBill=null;
		PsMain main=null;
		if(isTask==0) {
			main = psAll.getPsMain();
		}else if(isTask==1){
			List<PsMainTask> psMainLs = new ArrayList<PsMainTask>();
			psMainLs.add((PsMainTask)PsCommonUtil.getPsMainOrTask(psAll.getPropertyMap(),PsMainTask.class.getName()));
			main=psMainLs.get(0);
		}
		if (isWorkFlow){
			main.setIs_end(0);
			// A bill id of 0 for this bill type means no bill exists yet, so one is created;
			// otherwise the existing bill is modified. Either way, main takes the bill's rcid.
			if(main.getTransBillId(billType)==0){
				transBill=transBillService.createPsTransBill(userSession, main, billType, true);
			}else{
				transBill=transBillService.modifyPsTransBill(userSession, main, billType);
			}

			main.setRcid(transBill.getRcid());
		}else{
			dataRightService.getRcidByTablename(userSession, "GFM_PS_MAIN", main);
			updateTransBillCheckFlag(userSession, main, billType);
		}
		psAllDao.initData(userSession,psAll,isTask);
		psAllDao.modifyPsAll(userSession, psAll, isTask, billType);
	}

	/**
	 * billType 0 targets the transfer bill id and billType 1 the declare bill id. Any other type,
	 * a zero id or a null main returns without writing. A bare bill holding only the id and
	 * check_flag 0 is sent to modify.
	 */
	private void updateTransBillCheckFlag(Session se,PsMain main,int billTye){
		if(main==null){
			return;
		}
		PsTransBill transBill=null;
		switch(billTye){
		case 0:
			if(main.getTrans_bill_id()==0){
				return;
			}
			transBill=new PsTransBill();
			transBill.setId(main.getTrans_bill_id());
			break;
		case 1:
			if(main.getDeclare_bill_id()==0){
				return;
			}
			transBill=new PsDeclareBill();
			transBill.setId(main.getDeclare_bill_id());
			break;
		}
		if(transBill==null){
			return;
		}
		transBill.setCheck_flag(0);
		List<String> fields=new ArrayList<String> ();
		// check_flag is the only field named for the update on this otherwise empty bill object.
		fields.add("check_flag");
		List<PsTransBill> transBills=new ArrayList<PsTransBill>();
		transBills.add(transBill);
		psDefaultApiService.modify(se, fields, transBills);
	}


	/**
	 * Moves every listed bill's main, and its PsPfs and PsByp rows, to one in_mof_dep_id and
	 * refreshes their rcid from the modified transfer bill. An empty id list or no matching mains
	 * raises an exception. All writes happen after the loop, and any failure there is rethrown as
	 * "修改失败！" without the cause.
	 */
	public void updatePsMainFilesAndRcid(Session se,List<Long> ids,Map<String,Object> eleMap) throws Exception{
		if(ids.size()==0){
			throw new RuntimeException("传入单据ID 为空。");
		}
		long inMofDepId = 0;
		long[] billIds=CommonUtil.convertListLongToArray(ids);
		List<PsMain> psMainList=psMainService.loadByBillIds(se, billIds, 0);
		if(psMainList==null||psMainList.size()==0){
			throw new RuntimeException("没有查到对应的项目信息！");
		}	
		IDataTypeProxy<PsPfs> psPfsProxy=null;
		IDataTypeProxy<PsByp> psBypProxy = null;
		List<PsPfs> psPfsList=null;
		List<PsByp> psBypList=null;
		List<PsPfs> updatePsPfsList=new ArrayList<PsPfs>();
		List<PsByp> updatePsBypList=new ArrayList<PsByp>();
		boolean isUpdateBill = false;
		// An IN_MOF_DEP_ID entry overrides the department for every main. The value must be a
		// Long, because of the cast.
		if(eleMap!=null && eleMap.containsKey("IN_MOF_DEP_ID")){
			inMofDepId=(Long) eleMap.get("IN_MOF_DEP_ID");
			isUpdateBill=true;
		}
		for(PsMain psMain : psMainList){
			// Without an override each main keeps its own department. For example, in_mof_dep_id 7
			// stays 7, while in_mof_dep_id 0 with mof_dep_id 12 becomes 12.
			if(!isUpdateBill && psMain.getIn_mof_dep_id()==0){
				inMofDepId = psMain.getMof_dep_id();
			}else if(!isUpdateBill && psMain.getIn_mof_dep_id()!=0){
				inMofDepId = psMain.getIn_mof_dep_id();
			}
			psMain.setIn_mof_dep_id(inMofDepId);
			// The transfer bill is modified first, so the rcid it returns can be copied to the
			// main and then to its child rows.
			PsTransBill transBill=transBillService.modifyPsTransBill(se, psMain,0);
			psMain.setRcid(transBill.getRcid());

			// The proxy lookup only checks that the PsPfs type is registered; the rows are loaded
			// through psDefaultApiService. The PsByp block below follows the same pattern.
			psPfsProxy = PsDataTypeProxyFactory.getDataTypeProxyByName(PsPfs.class.getName());
			if(psPfsProxy!=null){
				psPfsList=psDefaultApiService.loadByBillId(se,PsPfs.class.getName(), psMain.getId());
				if(psPfsList!=null){
					for(PsPfs psPfs : psPfsList){
						psPfs.setIn_mof_dep_id(inMofDepId);
						psPfs.setRcid(psMain.getRcid());
						updatePsPfsList.add(psPfs);
					}
				}
			}
			psBypProxy = PsDataTypeProxyFactory.getDataTypeProxyByName(PsByp.class.getName());
			if(psBypProxy!=null){
				psBypList=psDefaultApiService.loadByBillId(se, PsByp.class.getName(), psMain.getId());
				if(psBypList!=null){
					for(PsByp psByp : psBypList){
						psByp.setIn_mof_dep_id(inMofDepId);
						psByp.setRcid(psMain.getRcid());
						updatePsBypList.add(psByp);
					}
				}
			}
		}
		try{
			// Mains are written before the PsPfs and PsByp rows collected across all bills.
			psMainService.modify(se, null, psMainList);
			psDefaultApiService.modify(se, null, updatePsPfsList);
			psDefaultApiService.modify(se, null, updatePsBypList);

		}catch(Exception e){
			throw new RuntimeException("修改失败！");
		}
	}
	/**
	 * billType 3 skips deleting transfer bills and removes only the project data. The session is
	 * first flagged with isDelPfs.
	 */
	protected void deletePrjAll(Session session,long[] billIds,int billType,int isTask){
		Session newSession=initSession(session);
		if(billType!=3) {
			transBillService.deleteByKeys(newSession, billIds, billType);
		}
		psAllDao.deletePsAll(newSession, billIds, billType,isTask);
	}
	/**
	 * Changes the caller's session in place: "isDelPfs" = "1" is put into the existing
	 * custom-param map, or into a new map. The flag stays on that session after the delete.
	 */
	private Session initSession(Session session){
		HashMap<Object, Object>  hashMap = null;
		if(session.getCustomParam()!=null){
			hashMap = session.getCustomParam();
		}else{
			hashMap = new HashMap<Object, Object>() ;
		}
		hashMap.put("isDelPfs", "1");
		session.setCustomParam(hashMap);
		return session;
	}

	/**
	 * A null or empty array is a no-op. Otherwise billType 3 and isTask 0 go straight to the DAO,
	 * so transfer bills are not deleted and the isDelPfs flag is not set.
	 */
	public void deletePsAllByMainId(Session session, long[] mainIds) {
		if(mainIds==null||mainIds.length==0){
			return ;
		}
		psAllDao.deletePsAll(session, mainIds, 3, 0);

	}

	public void wipePsAll(Session session,long[] mainIds) {
		psAllDao.wipePsAll(session, mainIds);
	}

	/**
	 * Grouping settings come from a non-empty customGroupField, where each name becomes a
	 * lower-cased fixed group (model 0). Failing that they come from the session's view_id through
	 * getPsUvGroup, and otherwise from report cells through getCellList. With no custom params the
	 * list stays empty and no grouping settings apply. ISSHOW_VIRTUALPARENT "0" turns virtual
	 * parent rows off.
	 */
	@SuppressWarnings({ "unchecked" })
	public List<PsList> getPsListByGroup(Session session, List<PsList> psList, List<String> customGroupField) {
		clearFamount(psList);
		List<PsUvGroup> uvGroupList=new ArrayList<PsUvGroup>();
		long viewId=0;
		if(CommonUtil.isEmptyList(customGroupField)){
			Map<Object, Object>  map = session.getCustomParam();
			if(map!=null){
				if(map.get("view_id")!=null){
					viewId= Long.parseLong(map.get("view_id").toString());
					try {
						if (CommonUtil.isEmptyList(uvGroupList)) {
							uvGroupList = getBasicParameterService().getPsUvGroup(session, viewId);
						}
					} catch (Exception e) {
						e.printStackTrace();
						throw new RuntimeException("加载分组配置失败！");
					}
				}else{
					uvGroupList=getCellList(session);
				}
			}
		}else{
			PsUvGroup uvGroup=null;
			for(String groupField : customGroupField){
				uvGroup=new PsUvGroup();
				uvGroup.setColumn_name(groupField.toLowerCase());
				uvGroup.setGroup_model(0L);
				uvGroupList.add(uvGroup);
			}
		}
		
		boolean is_virtualParent = true;
		if(session.getCustomParam()!=null && session.getCustomParam().get("ISSHOW_VIRTUALPARENT")!=null &&
				session.getCustomParam().get("ISSHOW_VIRTUALPARENT").toString().equals("0")){
			is_virtualParent = false;
		}
		List<PsList> groupPsList=getGroupPsList(psList,uvGroupList,is_virtualParent);
		// Each returned row is stamped with the view id, so getRealObjFromPsListByGroup can reload
		// the same settings from the rows alone.
		if(viewId!=0 && !CommonUtil.isEmptyList(groupPsList)){
			for(PsList pslist:groupPsList){
				pslist.setView_id(viewId);
			}
		}
		return groupPsList;
	}


	/**
	 * Sets properties f1 through f150 to zero on every input row, so group rows cloned from or
	 * summed over these rows start those columns at zero.
	 */
	private void clearFamount(List<PsList> psList) {
		if(!CommonUtil.isEmptyList(psList)){
			for(PsList ps:psList){
				for(int i=1;i<=150;i++){
					PropertyUtil.setProperty(ps, "f"+i, BigDecimal.ZERO);
				}
			}
		}
	}

	/**
	 * Sorts the settings by group_model: 0 is a fixed grouping field, 1 adds cross details, and 2
	 * is an element level-by-level field that also acts as a fixed field. Model 1 always turns on
	 * aggregated output, and model 0 turns it on only when virtual parents are shown. With
	 * aggregation only the group rows are returned; otherwise the original rows come first,
	 * followed by any element parents. Group rows come back in HashMap order.
	 */
	private List<PsList> getGroupPsList(List<PsList> psList, List<PsUvGroup> uvGroupList,boolean is_virtualParent) {
		List<PsList> returnList=new ArrayList<PsList>();
	
		//存储分组后的数据，key为分组key
		Map<String,PsList> groupMap=new HashMap<String,PsList>();
		//固定数据分组字段配置
		List<PsUvGroup> groupFields=new ArrayList<PsUvGroup>();
		//要素逐层汇总字段配置
		List<PsUvGroup> groupEleFields=new ArrayList<PsUvGroup>();
		//交叉列明细配置
		List<PsUvGroupDetail> uvGroupDetails=new ArrayList<PsUvGroupDetail>();
		
		//是否分组汇总
		boolean isDefaultGroup=false;
		if(!CommonUtil.isEmptyList(uvGroupList)){
			for(PsUvGroup uvGroup : uvGroupList){
				if(uvGroup.getGroup_model()==0L){
					groupFields.add(uvGroup);
					if(is_virtualParent){
						isDefaultGroup=true;
					}
				}else if(uvGroup.getGroup_model()==1L){
					uvGroupDetails.addAll(uvGroup.getPsUvGroupDetailList());
					isDefaultGroup=true;
				}else if(uvGroup.getGroup_model()==2L){
					groupEleFields.add(uvGroup);
					groupFields.add(uvGroup);
				}
			}
		}

		// Rows are indexed by ps_pfs_id only to test membership. A row whose parent_ps_pfs_id is
		// missing from this index counts as top level (isGroup20 true).
		Map<Long,PsList> psListMap=new HashMap<Long,PsList>();
		//以ps_pfs_id索引，用于判断父级是否在列表中
		for(PsList ps:psList){
			psListMap.put(ps.getPs_pfs_id(), ps);
		}
		Map<String,PsList> tempGroupMap=new HashMap<String,PsList>();
		//父级不在列表中时isGroup20为true
		
		if(uvGroupDetails.size()>0&&groupEleFields.size()>0){
			//既有交叉列，又有要素分组
			for(PsList ps:psList){
				boolean isGroup20=true;
				if(psListMap.containsKey(ps.getParent_ps_pfs_id())){
					isGroup20=false;
				}
				// Cross aggregation goes into tempGroupMap first, so the element parents built
				// afterwards can be attached to finished cross rows.
				upAndCross(groupFields,uvGroupDetails,isDefaultGroup,tempGroupMap,ps,isGroup20);
			}
			//为交叉分组数据生成要素逐层父级
			groupMap.putAll(tempGroupMap);

			Iterator<String> it = tempGroupMap.keySet().iterator();
			while(it.hasNext()) {
			    PsList ps = tempGroupMap.get(it.next());
				if(is_virtualParent && groupEleFields.size()>0){
					// With isCross true the call returns the key of the deepest node for the first
					// element field that has a nonzero value. That key becomes the cross row's
					// parent_in_code.
					String parentKey=makeUpEleGroup(ps,groupEleFields,groupMap,true,true);
					ps.setParent_in_code(parentKey);
				}
			}
		}else{
			for(PsList ps:psList){
				boolean isGroup20=true;
				if(psListMap.containsKey(ps.getParent_ps_pfs_id())){
					isGroup20=false;
				}
				// Element parents are built before upAndCross. When aggregation is off, upAndCross
				// then replaces the in_code that makeUpEleGroup set. The parent_in_code keeps the
				// element key unless the row's parent pfs row is in the list.
				if(is_virtualParent && groupEleFields.size()>0){
					makeUpEleGroup(ps,groupEleFields,groupMap,isGroup20,false);
				}
				upAndCross(groupFields,uvGroupDetails,isDefaultGroup,groupMap,ps,isGroup20);
			}
		}	
		if(!isDefaultGroup){
			returnList.addAll(psList);
		}
		returnList.addAll(groupMap.values());
		//返回分组后的数据列表
		return returnList;
	}
	/**项目分组及交叉明细*/
	private void upAndCross(List<PsUvGroup> groupFields, List<PsUvGroupDetail> uvGroupDetails, boolean isDefaultGroup,
			Map<String, PsList> groupMap, PsList ps, boolean isGroup20) {
		// With aggregation on, the row is merged into its group row and its cross amounts are
		// added. Otherwise the row gets a six-part key. For example, prj_code P1, stock 3, pfs 10,
		// balance 0, id 5, tk 0 gives "P1:3:10:0:5:0". A child with parent_ps_pfs_id 10 and the
		// same other parts points to that key.
		String groupKey = "";
		if (isDefaultGroup) {
			groupKey = makeUpGroup(ps, groupFields, groupMap);
			makeGroupCross(ps, groupKey, groupMap, uvGroupDetails);
		} else {
			ps.setIn_code(
					ps.getPrj_code() + ":" + ps.getPs_stock_id() + ":" + ps.getPs_pfs_id() + ":" + ps.getBalance_id()
							+ ":" + ps.getId() + ":" + ps.getTk_id());
			if (ps.getParent_ps_pfs_id() != 0 && !isGroup20) {
				ps.setParent_in_code(ps.getPrj_code() + ":" + ps.getPs_stock_id() + ":" + ps.getParent_ps_pfs_id() + ":"
						+ ps.getBalance_id() + ":" + ps.getId() + ":" + ps.getTk_id());
			}
		}
	}
	/*根据交叉明细配置对分组key生成交叉数据*/
	private void makeGroupCross(PsList ps,String groupKey,Map<String,PsList> groupMap,List<PsUvGroupDetail> uvGroupDetails){
		// For each detail whose element_value_id matches the row's value in the detail's column,
		// the row's amount_field is added into the group row's property_field. For example, if
		// fundsource_id is 101 and matches, a pfs_amount of 50 adds 50 to the target column.
		if(!CommonUtil.isEmptyList(uvGroupDetails)){
			PsList psData=null;
			psData=groupMap.get(groupKey);
			if(psData==null){
				try {
					psData=(PsList) ps.clone();
					// is_virtual 2 marks a cross group row. getRealObjFromPsListByGroup skips only
					// rows marked 1, so these rows are still split.
					psData.setIs_virtual(2);
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
				psData.setIn_code(groupKey+":"+psData.getPs_pfs_id()+":"+ps.getBalance_id()
						+":"+ps.getId()+":"+ps.getTk_id());
				groupMap.put(groupKey, psData);
			}
			for(PsUvGroupDetail groupDetail:uvGroupDetails){
				Long value=(Long) PropertyUtil.getProperty(ps, groupDetail.getColumn_name());
				if(groupDetail.getElement_value_id()==value){
					BigDecimal oriAmount=(BigDecimal)PropertyUtil.getProperty(psData, groupDetail.getProperty_field().toLowerCase());	
					if(oriAmount==null){
						oriAmount=BigDecimal.ZERO;
					}
					BigDecimal curAmount=(BigDecimal)PropertyUtil.getProperty(ps, groupDetail.getAmount_field().toLowerCase());
					if(curAmount==null){
						curAmount=BigDecimal.ZERO;
					}
					PropertyUtil.setProperty(psData, groupDetail.getProperty_field().toLowerCase(), curAmount.add(oriAmount));			
				}
			}
			psData.getCanuse_amount();
		}
	}
	
	/**在分组数据中使用Map存储跟根据分组字段的分组数据，以方便后续不存在的生成新数据，存在的累计可用金额	
	 * @param ps
	 * @param groupFields
	 * @param groupMap
	 * @return
	 */
	private String makeUpGroup(PsList ps, List<PsUvGroup> groupFields,Map<String,PsList> groupMap){
		// The first row for a key is cloned to become the group row, with in_code
		// key:pfs:to_balance:id:tk. Each later row with the same key adds every BigDecimal field
		// into it and sets main_id to its own. For example, rows with execute_amount 100 and 40
		// give 140.
		PsList groupData=null;
		String groupKey=getGroupKey(ps,groupFields);
		groupData=groupMap.get(groupKey);
		if(groupData==null){
			try {
				groupData=(PsList) ps.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			groupData.setIn_code(groupKey+":"+groupData.getPs_pfs_id()+":"+groupData.getTo_balance_id()
					+":"+groupData.getId()+":"+ps.getTk_id());
			groupMap.put(groupKey, groupData);
		}else{
			groupData.setMain_id(ps.getMain_id());
			String[] amountFields=getPsListBigDecimalField();
			for(String sumAmountField:amountFields){
				// These five amounts are not summed, so the group keeps the value of the first row
				// cloned for the key.
				if("stock_price".equals(sumAmountField)||"declare_amount".equals(sumAmountField)
						||"businessyear_pfs_amount".equals(sumAmountField)||"pfs_sum_amount".equals(sumAmountField)
						||"total_money".equals(sumAmountField)){
					continue;
				}
				BigDecimal oriAmount=(BigDecimal)PropertyUtil.getProperty(groupData, sumAmountField);
				BigDecimal actualAcmount=(BigDecimal)PropertyUtil.getProperty(ps, sumAmountField);
				if(actualAcmount==null){
					actualAcmount=BigDecimal.ZERO;
				}
				if(oriAmount==null){
					oriAmount=BigDecimal.ZERO;
				}
				PropertyUtil.setProperty(groupData, sumAmountField, actualAcmount.add(oriAmount));			
			}
			groupData.getCanuse_amount();
		}
		return groupKey;
	}

	@SuppressWarnings("unchecked")
	private String[] getPsListBigDecimalField() {
		if(psListAmountField==null){
		List<Field> fieldList=(List<Field>) CommonUtil.getMethods(new PsList()).get("field");
		List<String> bigDecimalList=new ArrayList<String>();
		for(Field f:fieldList){
			if(f.getType().equals(BigDecimal.class)&&!f.getName().equals("canuse_amount")){
				bigDecimalList.add(f.getName());
			}
		}
		psListAmountField=bigDecimalList.toArray(new String[bigDecimalList.size()]);
		}
		return psListAmountField;
	}

	 /*构造分组key，分组字段值以:拼接
	 * @param data
	 * @param groupFields
	 * @return
	 */
	private String getGroupKey(PsList data,List<PsUvGroup> groupFields){
		// Joins the values of the grouping fields with ":", using "" for null, and drops the
		// trailing colon. For example, 12 and null give "12:". With no fields every row gets the
		// literal key "prj_code", which puts all rows in one group.
		if(data==null)
			throw new RuntimeException("传入对象为空。");
		StringBuffer key=new StringBuffer();
		Object value=null;
		if(CommonUtil.isEmptyList(groupFields)){
			key.append("prj_code");
		}else{
			for(PsUvGroup field:groupFields){
				value=PropertyUtil.getProperty(data, field.getColumn_name());
				if(value==null){
					value="";
				}
                key.append(value.toString()).append(":");
			}
			key.deleteCharAt(key.length()-1);
		}
		return key.toString();
	}


	/**要素逐层分组方法
	 * isGroup20为false且项目状态为20时不生成虚拟父级数据，isCross为true时返回生成的父级key
	 * @param ps
	 * @param groupEleFields
	 * @param groupMap
	 * @param isGroup20
	 * @param isCross
	 */
	private String makeUpEleGroup(PsList ps,List<PsUvGroup> groupEleFields,Map<String,PsList> groupMap,boolean isGroup20,boolean isCross){
		// Follows each element field's value up its hierarchy and builds one virtual row
		// (is_virtual 1) per level, from group_level down to the value's own level, summing the
		// row's amounts into it. Keys chain from "0". For example, ids 1, 12 and 123 give "0:1",
		// "0:1:12" and "0:1:12:123". The next field continues under the last key built.
		PsList groupData=null;
		PsUvGroup uvGroup=null;
		String groupKey="";
		String parentEleInCode="0";
		for(int i=0;i<groupEleFields.size();i++){
		   uvGroup=groupEleFields.get(i);
			Object valueObj=PropertyUtil.getProperty(ps, uvGroup.getColumn_name().toLowerCase());
			long value=0;
			if(valueObj!=null){
				// A missing value counts as 0 and contributes no levels for this field.
				value= Long.valueOf(valueObj.toString());
			}
			String parentInCode=parentEleInCode;
			if(CommonUtil.isNullString(uvGroup.getElement_code())){
				throw new RuntimeException("汇总模式为要素逐层汇总字段["+uvGroup.getColumn_name()+"]，必须配置要素简称。");
			}
			if(value!=0){
				ElementDTO elementValue = ElementUtil.getEleValueById(SessionUtil.getSession(), uvGroup.getElement_code(), value);
				// Levels below group_level are skipped, so a group_level of 0 or 1 builds a node
				// for every level.
				for(int j = 1; j<=elementValue.getLevel_num(); j++){
					if(j<uvGroup.getGroup_level()){
						continue;
					}
					//项目层级要素的末级且未下达时不再逐层生成
					if(uvGroup.getElement_code().toUpperCase().equals("PS_MAIN_LEVEL") && 
							j==elementValue.getLevel_num()&&ps.getIs_assign()==0){
						break;
					}
					long eleValue = Long.valueOf(PropertyUtil.getProperty(elementValue, "id"+j).toString());
					Object s=PropertyUtil.getProperty(ps, uvGroup.getColumn_name().toLowerCase());
					// For spend_kind_id the level whose id equals the row's own value is skipped.
					// Because parentInCode is not advanced there, the row attaches to the node one
					// level up.
					if(s!=null&&s.toString().equals(eleValue+"")&&uvGroup.getColumn_name().equals("spend_kind_id")){
						continue;
					}
					groupKey=parentEleInCode+":"+String.valueOf(eleValue);
					// A status-20 row whose parent pfs row is in the list still advances the key
					// chain, but no node is created and its amounts are not added.
					if(ps.getPrj_status()!=20||isGroup20){
						groupData=groupMap.get(groupKey);
						if(groupData==null){
							groupData=new PsList();
							groupData.setIs_virtual(1);
							PropertyUtil.setProperty(groupData, uvGroup.getColumn_name().toLowerCase(), Long.valueOf(eleValue));
							groupData.setIn_code(groupKey);
							groupData.setParent_in_code(parentInCode);
							// The four project flags are copied only onto the node for the value's
							// own level, not onto its ancestors.
							if(j==elementValue.getLevel_num()){
								groupData.setStock_flag(ps.getStock_flag());
								groupData.setJxpj_flag(ps.getJxpj_flag());
								groupData.setJjxm_flag(ps.getJjxm_flag());
								groupData.setKnxm_flag(ps.getKnxm_flag());

							}
							groupMap.put(groupKey, groupData);
						}
						String[] amountFields=getPsListBigDecimalField();
						for(String sumAmountField:amountFields){
							BigDecimal oriAmount=(BigDecimal)PropertyUtil.getProperty(groupData, sumAmountField);
							if(oriAmount==null){
								oriAmount=BigDecimal.ZERO;
							}
							BigDecimal actualAcmount=PropertyUtil.getProperty(ps, sumAmountField)==null?BigDecimal.ZERO:(BigDecimal)PropertyUtil.getProperty(ps, sumAmountField);
							if(actualAcmount==null){
								actualAcmount=BigDecimal.ZERO;
							}
							PropertyUtil.setProperty(groupData, sumAmountField, actualAcmount.add(oriAmount));			
						}
						groupData.getCanuse_amount();
					}
					parentInCode=groupKey;
				}
				parentEleInCode=parentInCode;
				// In cross mode the method stops after the first field with a nonzero value.
				if(isCross){
					return groupKey;
				}
				// Only after the last field does the row get its own in_code, parent
				// key:pfs:balance:tk. If that last field's value is 0 the row's codes are left as
				// they were.
				if(i+1==groupEleFields.size()){
					ps.setIn_code(parentInCode+":"+ps.getPs_pfs_id()+":"+ps.getBalance_id()
							+":"+ps.getTk_id());
					// A status-20 row whose parent is in the list points to the in_code its parent
					// pfs row would get, rather than to the element node.
					if(ps.getPrj_status()==20&&!isGroup20){
						ps.setParent_in_code(parentInCode+":"+ps.getParent_ps_pfs_id()+":"+ps.getBalance_id()
						+":"+ps.getTk_id());
					}else{
						ps.setParent_in_code(parentInCode);
					}
				}
			}
		}
		// Returns the last key built, or "" when every field value was 0.
		return groupKey;
	}
	/**
	 * Reloads the grouping settings from the first nonzero view_id, or from report cells. It then
	 * turns each non-virtual row into new T objects, with id, ps_stock_id and ps_pfs_id cleared.
	 * Rows with cross details yield one object per element value that has a nonzero amount. Other
	 * rows yield one object that takes its amount from the row's assignment and payment state.
	 */
	public <T extends PsByp>List<T> getRealObjFromPsListByGroup(Session session,List<PsList> psList, String className) {
		Class<T> cl=CommonUtil.getClassByName(className);
		List<PsUvGroup> uvGroupList=new ArrayList<PsUvGroup>();
		List<T> returnList=new ArrayList<T>();
		if(CommonUtil.isEmptyList(psList)){
			return returnList;
		}
		long viewId=0;
		for(PsList ps:psList){
			if(ps.getView_id()==0){
				continue;
			}else{
				viewId=ps.getView_id();
				break;
			}
		}
		if(viewId!=0){
			try {
				if(CommonUtil.isEmptyList(uvGroupList)){
					uvGroupList=getBasicParameterService().getPsUvGroup(session,viewId);
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException("加载分组配置失败！");
			}
		}else{
			uvGroupList=getCellList(session);
		}
		/**加载交叉配置*/
		List<PsUvGroupDetail> uvGroupDetail=new ArrayList<PsUvGroupDetail>();
		/*交叉明细配置的金额字段*/
		List<String> amountFieds=new ArrayList<String>();
		/*项目的交叉列个数，只需要存在一个，否则不合理*/
		int crossCount=0;
		if(!CommonUtil.isEmptyList(uvGroupList)){
			for(PsUvGroup uvGroup:uvGroupList){
				if(uvGroup.getGroup_model()==1L){
					if(CommonUtil.isEmptyList(uvGroup.getPsUvGroupDetailList())){
						throw new RuntimeException("交叉要素列["+uvGroup.getElement_code()+"]缺少明细列配置，请检查。");
					}
					for(PsUvGroupDetail detail:(List<PsUvGroupDetail>) uvGroup.getPsUvGroupDetailList()){
						// A detail is kept when group_level is 0 and the detail is a leaf, when
						// its level equals group_level, or when it is a leaf above that level.
						// getCellList marks every detail as a leaf, so its details up to the fund
						// group's level are kept.
						if(uvGroup.getGroup_level()==0 && detail.getIs_leaf()==1){
							uvGroupDetail.add(detail);
							if(!StringUtil.isEmpty(detail.getAmount_field()) && !amountFieds.contains(detail.getAmount_field())){
								amountFieds.add(detail.getAmount_field());
							}
						}else if(detail.getElement_level()==uvGroup.getGroup_level()){
							uvGroupDetail.add(detail);
							if(!StringUtil.isEmpty(detail.getAmount_field()) && !amountFieds.contains(detail.getAmount_field())){
								amountFieds.add(detail.getAmount_field());
							}
						}else if(detail.getElement_level()<uvGroup.getGroup_level() && detail.getIs_leaf()==1){
							uvGroupDetail.add(detail);
							if(!StringUtil.isEmpty(detail.getAmount_field()) && !amountFieds.contains(detail.getAmount_field())){
								amountFieds.add(detail.getAmount_field());
							}
						}
					}
					// Only one cross group is allowed, because each row's amounts are split along
					// a single element.
					crossCount+=1;
					if(crossCount>1){
						throw new RuntimeException("资金列编辑保存，支持列表配置仅存在一个交叉列的情况，请检查配置。");
					}
				}
			}
		}
		Parameter paramer = ServiceBeanFactory.getInstance().getParaManager().getParameterByKey("PM_DOMAIN_VERSION");
		for(PsList pl: psList){
			//跳过虚拟数据，版本参数为0时跳过状态为11的数据
			if(pl.getIs_virtual() == 1 || (paramer!=null && "0".equals(paramer.getDefault_value()) &&pl.getPrj_status()==11)){
				continue;
			}else{
					pl.setId(0);
					pl.setPs_stock_id(0);
					pl.setPs_pfs_id(0);
				if(!CommonUtil.isEmptyList(uvGroupDetail)){
					//清零金额，以免生成明细列外的数据
					setGroupAmountZero(amountFieds,pl);
					boolean flag = false;//是否存在金额不为空交叉明细列
					// Objects are keyed by element value, so two details with the same value fill
					// a single object.
					Map<Long,T> tempMap = new HashMap<Long,T>();
					for(PsUvGroupDetail groupDetail : uvGroupDetail){
						BigDecimal inputAmount=(BigDecimal) PropertyUtil.getProperty(pl, groupDetail.getProperty_field().toLowerCase());
						if(inputAmount == null || inputAmount.compareTo(BigDecimal.ZERO) ==0) continue;
						flag = true;
						T pfsTemp = tempMap.get(groupDetail.getElement_value_id());
						if(pfsTemp==null){
							 pfsTemp = getConstructObject(cl);
							try {
								PropertyUtil.copyProperties(pfsTemp, pl);
							} catch (Exception e) {
								e.printStackTrace();
								throw new RuntimeException("赋值对象属性发生异常！");
							}
							PropertyUtil.setProperty(pfsTemp, groupDetail.getColumn_name().toLowerCase(), groupDetail.getElement_value_id());
							tempMap.put(groupDetail.getElement_value_id(), pfsTemp);
						}
						PropertyUtil.setProperty(pfsTemp, groupDetail.getAmount_field().toLowerCase(), inputAmount);
					}
					// 交叉列金额均为0且允许保存0金额时，仍然生成数据
					Object IsSaveZero = PsCommonUtil.getValueFromSessionMap(session, "IS_SAVE_ZERO_AMOUT");
					// When IS_SAVE_ZERO_AMOUT is "1" and every cross amount is zero, one object
					// with pfs_amount zero is still produced, stored under key 0.
					if(!flag && (IsSaveZero != null) && ("1".equals(IsSaveZero.toString()))){
						pl.setPfs_amount(BigDecimal.ZERO);
						T pfsTemp = getConstructObject(cl);
						try {
							PropertyUtil.copyProperties(pfsTemp, pl);
						} catch (Exception e) {
							e.printStackTrace();
							throw new RuntimeException("赋值对象属性发生异常！");
						}
						tempMap.put(0l, pfsTemp);
					}
					returnList.addAll(tempMap.values());
				}else{
					String amountField="";
					// Unassigned and unpaid rows read execute_amount, assigned and unpaid rows
					// read assign_amount, and rows with pay_flag 1 read trans_pay_amount.
					if(pl.getIs_assign() == 0 && pl.getPay_flag() == 0){
						amountField="execute_amount";
					}else if(pl.getIs_assign() == 1 && pl.getPay_flag() == 0){
						amountField="assign_amount";
					}else if(pl.getPay_flag() == 1){
						amountField="trans_pay_amount";
					}
					BigDecimal inputAmount=(BigDecimal) PropertyUtil.getProperty(pl, amountField);
					T pfsTemp = getConstructObject(cl);
					try {
						PropertyUtil.copyProperties(pfsTemp, pl);
					} catch (Exception e) {
						e.printStackTrace();
						throw new RuntimeException("赋值对象属性发生异常！");
					}
					pfsTemp.setBill_id(pl.getMain_id());
					// A zero amount leaves the pfs_amount that was copied from the row.
					if(inputAmount.compareTo(BigDecimal.ZERO) != 0){
						pfsTemp.setPfs_amount(inputAmount);
					}
					returnList.add(pfsTemp);
				}
			}		
	    }
		return returnList;
	}

	/**由于clone生成，可能存在原明细列金额
	 * @param amountFields
	 * @param psList
	 */
	private void setGroupAmountZero(List<String> amountFields, PsList psList) {
		if(!CommonUtil.isEmptyList(amountFields)){
			for(String amountField:amountFields){
				if(!StringUtil.isEmpty(amountField)){
					PropertyUtil.setProperty(psList, amountField.toLowerCase().trim(), BigDecimal.ZERO);
				}
			}
		}
	}

	/**
	 * Requires an accessible no-argument constructor. Any failure becomes a RuntimeException that
	 * names the class.
	 */
	private  <T extends PsByp> T getConstructObject(Class<T> clazz){
		T pfsTemp = null;
		try {
			pfsTemp = clazz.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("创建类："+clazz.getName()+"失败。");
		}
		return pfsTemp;
	}

	/**
	 * Loads the matching records without passing page to the load call, copies each record into a
	 * new PsList, groups the non-empty result, and fills quota amounts. page is only attached to
	 * the returned PsPageData.
	 */
	public PsPageData<PsList> loadPsListsForObj(Session session,
			String className, List<String> fields, ConditionObj con,
			Paging page,List<String> customGroupField) {
		List<Object> psObjList=psDefaultApiService.load(session,className,fields,con,null).getPageData();
		
		List<PsList> psList=new ArrayList<PsList>();
		for(Object obj:psObjList){
			PsList ps=new PsList();
			try {
				PropertyUtil.copyProperties(ps, obj);
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException("赋值对象属性发生异常！");
			}
			psList.add(ps);
		}
		if(!CommonUtil.isEmptyList(psList)) {
			psList=getPsListByGroup(session,psList,customGroupField);
		}
		// Quota amounts are loaded when there are no custom params, when IS_LOADQUOTA is null or
		// empty, or when it is "1". Any other value skips them.
		if(session.getCustomParam()==null ||  CommonUtil.isNullString(session.getCustomParam().get("IS_LOADQUOTA")) || "1".equals(session.getCustomParam().get("IS_LOADQUOTA"))) {
			setQuotaAmount(session, psList);
		}
		return new PsPageData<PsList>(psList,page);
	}
	

	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected void setQuotaAmount(Session se,List<PsList> pfsList){
		try{
			if(CommonUtil.isEmptyList(pfsList)){
				return;
			}
			List<Long> quotaIds= new ArrayList<Long>();
			List<Long> lsBalance= new ArrayList<Long>();
			for(PsList ps : pfsList){
				if (!quotaIds.contains(ps.getQuota_id())&&ps.getQuota_id() != 0){
					quotaIds.add(ps.getQuota_id());
				}
				if(ps.getTo_balance_id()!=0 && !lsBalance.contains(ps.getTo_balance_id())){
					lsBalance.add(ps.getTo_balance_id());
				}
			}
			if(quotaIds.size() == 0){
				return;
			}
			Map<String,Object> queryMap=new HashMap<String,Object>();
			queryMap.put("quota_id", quotaIds);
			List<Map<String,Object>> mapList=getPsPubExteriorService().loadQuotaBalanceByMap(se, queryMap);
			Map<Long,BigDecimal> balMap= new HashMap<Long,BigDecimal>();
			if(lsBalance.size() != 0){
				In balanceIn = new In(new grp.pt.database.sql.Field("BALANCE_ID"),CommonUtil.convertListLongToArray(lsBalance));
				Where where = new Where();
				where.add(SimpleObjectUtils.ONE_EQUALS_ONE);
				where.and(balanceIn);
				PsPageData<PsPfsBalance> balancePage = psDefaultApiService.loadByWhere(se, PsPfsBalance.class.getName(), null, where, null);
				if(!CommonUtil.isEmptyList(balancePage.getPageData())){
					for(PsPfsBalance pfsBalance : (List<PsPfsBalance>) (List) balancePage.getPageData()){
						// Several balance records with the same balance_id add up. For example, 30
						// and 20 give a pay_amount of 50.
						if(balMap.containsKey(pfsBalance.getBalance_id())){
							balMap.put(pfsBalance.getBalance_id(), balMap.get(pfsBalance.getBalance_id()).add(pfsBalance.getPay_amount()));
						}else{
							balMap.put(pfsBalance.getBalance_id(), pfsBalance.getPay_amount());
						}
					}
				}
			}
			if(!CommonUtil.isEmptyList(mapList)){
				for(Map<String,Object> map:mapList){
					Set<String> set=new HashSet<String>();
					set.add("available_amount");
					CommonUtil.initMoneyBigDecimal(map, set);
					long quotaId=map.get("quota_id")==null?0:Long.valueOf(map.get("quota_id").toString());
					BigDecimal balance=map.get("available_amount")==null?BigDecimal.ZERO:(BigDecimal) map.get("available_amount");
					for(PsList p:pfsList){
						if(balMap.containsKey(p.getTo_balance_id())){
							p.setPay_amount(balMap.get(p.getTo_balance_id()));
						} 
						if(p.getQuota_id()==quotaId){
							p.setQuota_canuse_amount(balance);
							// The balance is the smaller of the quota's available amount and
							// canuse minus pay. For example, available 500, canuse 300 and pay 120
							// give 180, while available 100 gives 100.
							p.setBalance(balance.compareTo(p.getCanuse_amount().subtract(p.getPay_amount())) == 1 ? p.getCanuse_amount().subtract(p.getPay_amount()) : balance);
						}
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			throw new RuntimeException(new StringBuffer().append("查询指标余额异常!").append(e.getMessage()).toString());
		}
	}
	/* 从关联报表的单元格配置获取分组配置信息 */
	@SuppressWarnings("unchecked")
	private List<PsUvGroup> getCellList(Session se){	
		long reportId = 0;
		String amountField=null;
		if(se.getCustomParam()!=null){
			if(se.getCustomParam().get("GROUPREPORTID")!=null){
				reportId = Long.parseLong(se.getCustomParam().get("GROUPREPORTID").toString());
			}
			if(se.getCustomParam().get("AMOUNTFIELD")!=null){
				amountField=se.getCustomParam().get("AMOUNTFIELD").toString();
			}
		}
	
		if(reportId==0){
			return null;
		}
		List<RpCell> cellList=null;
		List<PsUvGroup> groupList=new ArrayList<PsUvGroup>();
		List<PsUvGroupDetail> groupDetailList=new ArrayList<PsUvGroupDetail>();
		List<ElementDTO> fundList=null;
		try {

			cellList=RpProxyFactory.getRpCellProxy().getDataByReportId(se,reportId);

			PsUvGroup fund=new PsUvGroup();
			if(!StringUtil.isEmpty(amountField)){
			fund.setId(1L);
			fund.setColumn_name("fundsource_id");
			fund.setGroup_model(1L);
			fund.setElement_code("FUNDSOURCE");
			fund.setGroup_level(0L);
			fund.setAmount_field(StringUtil.lowerCase(amountField));
			groupList.add(fund);
			fundList=ElementUtil.getMdService().loadAllEleValues(se, "FUNDSOURCE");
			}
			if(CommonUtil.isEmptyList(fundList)){
				return null;
			}
			if (!CommonUtil.isEmptyList(cellList)) {
				for (RpCell rpCell : cellList) {
					String fileName = StringUtil.lowerCase(rpCell.getField_name());
					// Cell types 0, 1 and 5 become fixed grouping fields (model 0) with
					// group_level 9. Type 8 cells are matched by field name to a fund source's
					// pfs_ename.
					if (rpCell.getField_type() == 0 || rpCell.getField_type() == 1 || rpCell.getField_type() == 5) {
						PsUvGroup group = new PsUvGroup();
						group.setColumn_name(fileName);
						group.setGroup_model(0L);
						group.setElement_code(rpCell.getData_source());
						group.setGroup_level(9L);
						groupList.add(group);
					} else if (rpCell.getField_type() == 8) {
						for(ElementDTO ele:fundList){
							// The cast through Object needs every loaded FUNDSOURCE element value
							// to be a FundSourceMe.
							FundSourceMe fundsource=(FundSourceMe) (Object) ele;
							if(fileName.equalsIgnoreCase(fundsource.getPfs_ename())){
								PsUvGroupDetail gd=new PsUvGroupDetail();
								gd.setGroup_id(1L);
								// The fund group's level rises to the deepest matched fund source,
								// so getRealObjFromPsListByGroup keeps every detail up to that
								// level.
								if(fund.getGroup_level()<fundsource.getLevel_num()){
									fund.setGroup_level(fundsource.getLevel_num());
								}
								gd.setColumn_name(fund.getColumn_name());
								gd.setElement_code(fund.getElement_code());
								gd.setElement_value_id(fundsource.getId());
								gd.setParent_value_id(fundsource.getParent_id());
								gd.setElement_level(fundsource.getLevel_num());
								gd.setIs_leaf(1);
								gd.setProperty_field(fundsource.getPfs_ename());
								gd.setAmount_field(amountField);
								gd.setElement_value_name(fundsource.getName());
								groupDetailList.add(gd);
							    break;
							}
						}
					} 

				}
			}
			// Drops any detail that is the parent of another matched detail. For example, matches
			// for 1 and its child 11 keep only 11, so an amount is never split onto both a parent
			// and its child.
			if(!CommonUtil.isEmptyList(groupDetailList)){
				/* 只保留没有子级的明细 */
				List<PsUvGroupDetail> leafGroupDetailList=new ArrayList<PsUvGroupDetail>();
				for(PsUvGroupDetail p1:groupDetailList){
					boolean hasChild=false;
				for(PsUvGroupDetail p2:groupDetailList){
					if(p2.getParent_value_id()==p1.getElement_value_id()){
						hasChild=true;
						break;
					}
				}
				if(!hasChild){
					leafGroupDetailList.add(p1);
				}
				
				}
				fund.setPsUvGroupDetailList(leafGroupDetailList);
		}
			
		} catch (Exception e) {
			// Any failure while building the settings, including a failed report or element load,
			// becomes "加载分组配置失败！".
			e.printStackTrace();
			throw new RuntimeException("加载分组配置失败！");
		}
		
		return groupList;
	}
}
