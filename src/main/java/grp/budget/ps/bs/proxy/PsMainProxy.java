/*
 * Prepares, checks, saves, edits and deletes project main records (PsMain) and their task copies
 * (PsMainTask) for the shared data-type proxy base class. On insert, insertData first links each
 * record to a parent project, loading the parent or creating it with initData followed by a
 * recursive insertData; it then writes level rows and main rows through the injected services.
 * initData fills codes, ids, order numbers, job and status values and audit stamps from the
 * Session before saving. The check methods gather messages into a map instead of throwing, and the
 * later methods write bill ids and workflow results back with SQL run through the base class DAO.
 */
package grp.budget.ps.bs.proxy;

import grp.budget.framework.model.PsPageData;
import grp.budget.framework.model.config.PsUvColumn;
import grp.budget.framework.model.config.PsUvView;
import grp.budget.framework.util.CommonUtil;
import grp.budget.ps.exception.AuditErrorMessageException;
import grp.budget.ps.ibs.IPrjManageService;
import grp.budget.ps.ibs.IPsCatalogueService;
import grp.budget.ps.ibs.IPsDefaultApiService;
import grp.budget.ps.ibs.IPsMainLevelService;
import grp.budget.ps.ibs.IPsMainService;
import grp.budget.ps.ibs.IPsNormalService;
import grp.budget.ps.model.PrjStdEleDTO;
import grp.budget.ps.model.PsAll;
import grp.budget.ps.model.PsMain;
import grp.budget.ps.model.PsMainLevel;
import grp.budget.ps.model.PsMainTask;
import grp.budget.ps.model.PsPfs;
import grp.budget.ps.util.PsCommonUtil;
import grp.budget.ps.util.PsConstant;
import grp.budget.ps.util.PsParameterUtil;
import grp.budget.ps.util.SeqUtil;
import grp.budget.ps.util.TableNameUtil;
import grp.pt.bill.ConditionObj;
import grp.pt.bill.ConditionPartObj;
import grp.pt.common.IDataRightService;
import grp.pt.database.sql.Eq;
import grp.pt.database.sql.In;
import grp.pt.database.sql.Set;
import grp.pt.database.sql.SqlGenerator;
import grp.pt.database.sql.Where;
import grp.pt.util.BeanFactoryUtil;
import grp.pt.util.DateTimeUtils;
import grp.pt.util.ElementUtil;
import grp.pt.util.StringUtil;
import grp.pt.util.model.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 项目库管理单据 数据录入条件 代理类
 */
public class PsMainProxy extends AbstractDefaultDataTypeProxy<PsMain>{
	/**
	 * Services are set once by the constructor and used directly by the methods below; they stay
	 * null if the caller passes null.
	 */
	IPsMainService mainService = null;
	IPsNormalService psNormalService = null;
	private IDataRightService dataRightService;

	/**
	 * Looks the data-right service up by bean name on first use and keeps it in the field, so only
	 * the first call goes to the bean factory.
	 */
	public IDataRightService getDataRightService() {
		if(dataRightService == null){
			dataRightService = (IDataRightService) BeanFactoryUtil.getBean("gap.dataRightService");
		}
		return dataRightService;
	}
	IPsMainLevelService mainLevelService = null;
	IPsCatalogueService psCatalogueService = null;
	/**
	 * Used only by checkTaskData.
	 */
	IPrjManageService prjManageService;
	
	
	/**
	 * psDefaultApiService is passed to the base class; the other services are kept in this class's
	 * fields.
	 */
	public PsMainProxy(IPsMainService service
			,IPsMainLevelService mainLevelService
			,IPsDefaultApiService psDefaultApiService
			,IPsNormalService psNormalService
			,IPsCatalogueService psCatalogueService
			,IPrjManageService prjManageService){
		super(psDefaultApiService);
		this.mainService = service;
		this.mainLevelService = mainLevelService;
		this.psNormalService = psNormalService;
		this.psCatalogueService = psCatalogueService;
		this.prjManageService = prjManageService;
	}
	@Override
	public void insertData(Session se, List<PsMain> data) {
		// A null or empty list returns before any service call.
		if(CommonUtil.isEmptyList(data)){
			return;
		}
		//自动维护上级项目
		autoMaintainFatherPrj(se, data);
		
		mainLevelService.addPsMainLevel(se, data);
		mainService.save(se, data);
		
	}
	/**
	 * 自动维护上级项目
	 * @param se
	 * @param data
	 */
	public void autoMaintainFatherPrj(Session se,List<PsMain> data){
		// Only records that have a parent project element, no parent code yet and a parent level
		// id of 0 are processed; all others pass through unchanged.
		for(PsMain main:data){
			if(main.getParent_prj_std()!=null
					&&CommonUtil.isNullString(main.getParent_prj_code())//上级项目没有维护过
					&& main.getParent_ps_main_level_id() == 0 
					){
				//自动维护上级项目
				ConditionObj con = new ConditionObj();
				// The search for an existing parent is limited to main rows created from the
				// parent's project element id.
				con.and("prj_std_id", "=", main.getParent_prj_std_id(), null);
				StringBuffer sql = new StringBuffer();
				// A parent element that is not generic (is_currency 0) and has an owner searches
				// that owner's rows; for owner 42 the fragment is " and (in_ps_agency_id = 42 or
				// agency_id = 42)". Otherwise the child's own in_ps_agency_id and agency_id are
				// used.
				if(main.getParent_prj_std().getIs_currency()==0
						&&main.getParent_prj_std().getOwner_id()!=0){//非通用 并且 拥有单位ID 不等于 0
					//处理in_ps_agnecy_id
					sql.append(" and (");
						sql.append("in_ps_agency_id = ");
						sql.append(main.getParent_prj_std().getOwner_id());
					sql.append(" or ");
						sql.append("agency_id = ");
						sql.append(main.getParent_prj_std().getOwner_id());
					sql.append(")");
				}else{
					//处理in_ps_agnecy_id
					sql.append(" and (");
						sql.append("in_ps_agency_id = ");
						sql.append(main.getIn_ps_agency_id());
					sql.append(" or ");
						sql.append("agency_id = ");
						sql.append(main.getAgency_id());
					sql.append(")");
				}
				// The hand-built text is added as a raw condition part next to the prj_std_id
				// condition.
				ConditionPartObj partObj = CommonUtil.getSpecialConditionPartObj(sql.toString());
				con.addConditionPartObj(partObj);
				PsPageData<PsMain> fatherMainPage = iPsDefaultApiService
						.load(se,PsMain.class.getName(),null,con,null);
				List<PsMain> result = null;
				PsMain father = null;
				// If several rows match, the first row returned becomes the parent, and the child
				// is placed one level below it: a parent at level 2 makes the child level 3.
				if(!CommonUtil.isEmptyList(fatherMainPage.getPageData())){
					father = (PsMain) fatherMainPage.getPageData().get(0);
					//此种情况无需新建，自动更改上级项目父项目编码、项目库ID
					main.setPrj_level(father.getPrj_level()+1);
				}else{
					// No parent exists yet, so one is built from the parent element. Id 0 and a
					// null code make initData treat it as new, so initData assigns a fresh id and
					// code.
					father = new PsMain();
					//保证较验项目级次（设置上级项目级次在其基础上即可）
					CommonUtil.copy(main.getParent_prj_std(), father);
					//只保留项目库基本属性  逻辑项目库ID  项目库状态ID 项目库类型ID  专项标签 项目级次
					father.setId(0);
					father.setPrj_std_id(main.getParent_prj_std_id());
					father.setPrj_code(null);
					father.setTrans_bill_id(0);
					father.setDeclare_bill_id(0);
					father.setPrj_sta_id(main.getPrj_sta_id());
					father.setPrj_name(main.getParent_prj_std().getName());
					//处理in_ps_agnecy_id
					if(main.getParent_prj_std().getIs_currency()==0
							&&main.getParent_prj_std().getOwner_id()!=0){//非通用 并且 拥有单位ID 不等于 0
						// The owning unit of a non-generic element becomes the parent's unit;
						// otherwise the parent inherits the child's units, which mirrors the
						// search condition above.
						father.setIn_ps_agency_id(main.getParent_prj_std().getOwner_id());
						father.setAgency_id(main.getParent_prj_std().getOwner_id());
					}else{
						father.setIn_ps_agency_id(main.getIn_ps_agency_id());
						father.setAgency_id(main.getAgency_id());
					}
					// The new parent's level is taken from the element's level_num, not computed
					// from the child.
					father.setPrj_level(main.getParent_prj_std().getLevel_num());//设置父项目和项目级次一致
					initData(se, father);
					result = new ArrayList<PsMain>();
					result.add(father);
					// Recursive call: the parent goes through autoMaintainFatherPrj itself, then
					// gets a level row and a main row before the child is written.
					insertData(se, result);
				}
				//回填上级项目信息
				main.setParent_ps_main_level_id(father.getPs_main_level_id());
				main.setParent_prj_code(father.getPrj_code());
				main.setParent_prj_name(father.getPrj_name());
			}
		}
	}
	//初始化储备项目库
	@Override
	public void initData(Session se, List<PsMain> data, PsMain psMain) {
		if(CommonUtil.isEmptyList(data)){
			return;
		}
		for(PsMain m:data){
			if(m.getBudgettype_id() == 0){
				m.setBudgettype_id(3);
			}
			initData(se, m);
		}
		
	}
	/**
	 * Fills defaults on one record in place. Steps marked "new" run only when id is 0, while the
	 * job, type, status, flag and last-operation steps run on every call, so calling it again
	 * refreshes those values.
	 */
	public void initData(Session se,PsMain m){
		//设置项目名称
		if(CommonUtil.isNullString(m.getPrj_name())){
			//设置项目名称 项目名称 默认 取项目库名称
			m.setPrj_name(m.getPrj_std_name());
		}
		//维护项目级次 如果项目级次小于三级更新项目级次
		if(m.getPrj_level() < 3){
			//获取项目库信息
			psCatalogueService.getPrjStd(se, m);
		}
		//项目名称和项目信息名称不一致
  	if(m.getPs_main_level_id() != 0
  			&&!m.getPrj_name().equals(m.getPrj_std_name())){
  		// The level row is found by the record's current prj_code and renamed to match prj_name;
  		// if no row has that code, nothing is changed.
  		PsMainLevel mainLevel = mainLevelService.loadByCode(se, m.getPrj_code());
  		//更新项目信息
  		if(mainLevel != null){
  			mainLevel.setName(m.getPrj_name());
  			mainLevelService.modify(se, mainLevel);
  		}
  	}
  	//生成业务单据信息 编码
		if(m.getId() == 0){
			String prj_code = m.getPrj_code();
			// When the session parameter PRJ_CODE_AUTO is "1", the bill-code service supplies the
			// code; the record's id is still 0 at this point.
			Object audtitPrjCodeobj = PsCommonUtil.getValueFromSessionMap(se, PsParameterUtil.PRJ_CODE_AUTO);
    	String prjCodeAuto = audtitPrjCodeobj == null ? null : audtitPrjCodeobj.toString();
    	if ("1".equals(prjCodeAuto)) {
    		prj_code = psNormalService.getBillCode(se, 10201, m);
			}
			///生成项目 业务编码增加 预算年度 添加经费科目/子项目  在生成一次
			if(CommonUtil.isNullString(prj_code)){
				prj_code = new StringBuffer().append("")
						.append(se.getBusiYear())
						.append(m.getIn_ps_agency_id())
						.append(m.getPrj_level())
						.append(m.getPrj_std_code())
						.toString();
			}
			if(m.getMof_dep_id()==0){
				// Missing finance department ids are taken from the record's in_ps_agency element.
				m.setMof_dep_id(m.getIn_ps_agency().getMof_dep_id());
			}
			
			m.setCreate_date(DateTimeUtils.getCurrentDatetime());
			m.setCreate_user(se.getUserId());
			m.setCreate_user_name(se.getUserName());
			
			m.setPrj_code(prj_code);
			// The sequence id is assigned only after the code is built, so the id-0 test above
			// marks a record that has not been initialised.
			m.setId(SeqUtil.getCommonSeqId());
			//设置预算年度
			m.setSet_year(se.getBusiYear());
			m.setDeclare_date(DateTimeUtils.getCurrentDatetime());
		}
		//排序号顺序递增
		if(0 == m.getPrj_order_num()){
			synchronized (PsConstant.class) {
			Map<Long, Integer> prjOrderNumMap = PsConstant.prjOrderNumMap;
			int prjOrderNum = 0;
			Long in_ps_agency_id = m.getIn_ps_agency_id();
			if(prjOrderNumMap != null
					&&prjOrderNumMap.containsKey(in_ps_agency_id)){
				// A cached agency uses its stored counter. On the first call for an agency the
				// database query seeds the counter and its result is used as is: a query result of
				// 7 gives this record 7 and leaves 8 in the map for the next one.
				prjOrderNum = prjOrderNumMap.get(in_ps_agency_id);
			}else{
				//查询已经生成的最大序号，保持原有顺序增加
				prjOrderNum = mainService.getMaxProOrderNumByInPsAgency(se, in_ps_agency_id);
			}
			//更新map，否则到达递增序号
			prjOrderNumMap.remove(in_ps_agency_id);
			prjOrderNumMap.put(in_ps_agency_id, prjOrderNum + 1);
			
			m.setPrj_order_num(prjOrderNum);
			}
		}
		// A JOB_ID in the session always overrides the record's job id. Without one, only records
		// whose job id is 0 are changed, and they get the fixed value 113.
		Object jobIdObj = se.getCustomParam().get(PsParameterUtil.JOB_ID);
		if(jobIdObj != null
				||m.getJob_id() == 0){
			long jobId = 0;
			if (jobIdObj != null) {
				// The session value is parsed with Long.parseLong, so non-numeric text throws
				// NumberFormatException here.
				jobId = Long.parseLong(jobIdObj.toString());
			}else {
				jobId = 113L;
			}
			m.setJob_id(jobId);
			
		}
		Object dataTypeObj = se.getCustomParam().get(PsParameterUtil.DATA_TYPE);
		// DATA_TYPE and PRJ_STA_ID session values override the record when present and are parsed
		// as int, so non-numeric text throws.
		if(dataTypeObj != null ) {
			int dataType = Integer.parseInt(dataTypeObj.toString());
			m.setData_type(dataType);
		}
		
		Object prjStaObj = se.getCustomParam().get(PsParameterUtil.PRJ_STA_ID);
		//项目状态ID
		if(prjStaObj != null ) {
			int prjStaId = Integer.parseInt(prjStaObj.toString());
			m.setPrj_sta_id(prjStaId);
		}
		
		//通过入库标志只能是 1或者0
		if(1 != m.getStock_flag()){
			// Any value other than 1, such as 2 or -1, becomes 0.
			m.setStock_flag(0);
		}
		
		m.setBusiness_year(se.getBusiYear());
		List<PsMain> tempList = new ArrayList<PsMain>();
		tempList.add(m);
		// doValueSet takes a list, so the single record is wrapped in a one-element list and
		// handled only when a business type id is set.
		if(m.getBiz_type_id() != 0){
			psNormalService.doValueSet(se, m.getBiz_type_id(), tempList, true);
		}
		// Last-operation stamps are refreshed on every call, unlike the creation stamps, which are
		// set only for new records.
		m.setLast_ver(DateTimeUtils.getLastVer());
		m.setLast_op_date(DateTimeUtils.getCurrentDatetime());
		m.setLast_op_user(se.getUserId());
		m.setLast_op_user_name(se.getUserName());
		//把顶级单位ID放进数据库中
		m.setTop_org_id(se.getTop_org());
		//把RCID字段放进数据库中
		this.getDataRightService().getRcidByTablename(se, 
				"GFM_PS_MAIN", m);
	}
	/*
	 * @Title: checkData
	 * @Description: 检查数据
	 * @param se
	 * @param data
	 * @param 是否保存
	 * @return Map<String,String>
	 * @see grp.budget.ps.bs.proxy.AbstractDefaultDataTypeProxy#checkData(grp.pt.util.model.Session, grp.budget.ps.model.PsAll, boolean)
	 * 1.校验是否有重复项目名称
	 * 2.校验项目是否已完成、已中止、已淘汰
	 */
	@Override
	public Map<String,String> checkData(Session se,PsAll data,boolean isNew)throws Exception{
		// All checks add to one map instead of stopping at the first failure. A missing main
		// record is reported here and also by specialCheckData, which handles null itself.
		Map<String,String> auditEM = new HashMap<String,String>();
		Map all  = data.getPropertyMap();
		PsMain psMain =(PsMain) PsCommonUtil.getPsMainOrTask(all, PsMain.class.getName());
		if(psMain == null) {
			PsCommonUtil.addAuditEM(auditEM, "系统错误信息", "传入项目主信息为空!");
		}
		Map<String,String> specialMaps = specialCheckData(psMain);
		if(null != specialMaps && specialMaps.size() > 0){
			for(Map.Entry<String, String> m:specialMaps.entrySet()){
				PsCommonUtil.addAuditEM(auditEM, m.getKey(), m.getValue());
			}
		}
		//执行父类校验
		Map<String,String> maps = super.checkData(se, data , isNew);
		if(null != maps && maps.size() > 0){
			for(Map.Entry<String, String> m:maps.entrySet()){
				PsCommonUtil.addAuditEM(auditEM, m.getKey(), m.getValue());
			}
		}
		//验证是否是拟设项目 且项目名称唯一
		Map<Object,Object> paramMap = se.getCustomParam();
		// The uniqueness checks run when there are no custom params, or when the params are
		// non-empty and lack "auditOrCommit". An empty map or one with auditOrCommit skips them.
		if(paramMap == null
				|| (paramMap!=null
						&&!paramMap.isEmpty()
						&&paramMap.get("auditOrCommit")==null)
				){
			// New records use the declare-time rule; existing records use the edit rule, which
			// excludes the record's own id.
			if(isNew){
				maps = checkIsExistPsAlling(se, psMain);	
			}else {
				maps = checkIsExistPrjName(se, psMain);
			}
		}
		if(null != maps && maps.size() > 0){
		    for(Map.Entry<String, String> m:maps.entrySet()){
		        PsCommonUtil.addAuditEM(auditEM, m.getKey(), m.getValue());
		    }
		}
		return auditEM;
	}
	/*
	 * @Title: checkTaskData 
	 * @Description: 检查数据
	 * @param se
	 * @param data
	 * @param 是否保存
	 * @return Map<String,String>
	 * @see grp.budget.ps.bs.proxy.AbstractDefaultDataTypeProxy#checkTaskData(grp.pt.util.model.Session, grp.budget.ps.model.PsAll, boolean)
	 */
	@Override
	public Map<String,String> checkTaskData(Session se,PsAll data,boolean isNew)throws Exception{
		// The task record is checked for change or end conditions by project code and transfer
		// bill id before the base class task checks run.
		Map all  = data.getPropertyMap();
		PsMainTask psMain =(PsMainTask) PsCommonUtil.getPsMainOrTask(all, PsMainTask.class.getName());
		prjManageService.checkChangeOrEndData(se, psMain.getPrj_code(), psMain.getTrans_bill_id());
		return super.checkTaskData(se, data, isNew);
	}
	
	/**
	 * 校验项目情况
	 * 1.项目必须有信息
	 * 2.项目状态等于已完成、已中止、已淘汰的项目不能再申报变更或者结束
	 * @param psMain
	 * @throws Exception
	 */
	private Map<String,String> specialCheckData(PsMain psMain) throws Exception{
		// Statuses 6, 7 and 4 each produce one message keyed by prj_code saying the project is
		// closed in that way; any other status gives an empty map. The exception is thrown and
		// caught inside the method only to carry the message.
		Map<String,String> auditMap = new HashMap<String,String>();
		if(psMain == null){
    	PsCommonUtil.addAuditEM(auditMap
    							, "系统错误信息"
    							, "不存在项目信息");
			return auditMap;
		}
		try{
			switch(psMain.getPrj_sta_id()){
			case 6:
				throw new AuditErrorMessageException("项目已中止");
			case 7:
				throw new AuditErrorMessageException("项目已完成");
			case 4:
				throw new AuditErrorMessageException("项目已淘汰");
			}
		}catch(AuditErrorMessageException e){
			PsCommonUtil.addAuditEM(auditMap, psMain.getPrj_code(), e.getMessage());
		}
		return auditMap;
	}
	
	/**
	 * 拟设项目新增 项目名称唯一
	 * (项目库ID和项目名称 所对应的项目单位、级次唯一)
	 * @param se
	 * @param psMain
	 * @return
	 */
	private Map<String, String> checkIsExistPsAlling(Session se, PsMain psMain) {
		// Returns an empty map when no duplicate is found; a duplicate produces one message keyed
		// by the project name.
		Map<String,String> auditEM = new HashMap<String,String>();
		if(psMain == null){
			PsCommonUtil.addAuditEM(auditEM, "系统错误信息","未传入数据");
			return auditEM;
		}
		try{
			//根据系统参数值，选择检查规则（项目名称和项目内容两者 同时唯一 或者只项目名称唯一）
        	String samePrjFlagStr = CommonUtil.getSysParamValByName("CHECK_SAMEPRJ_FLAG");
        	ConditionObj con = new ConditionObj();
        	// The content condition is added only when CHECK_SAMEPRJ_FLAG is "1" and the content
        	// is not null, so both name and content must match.
        	if(!CommonUtil.isNullString(samePrjFlagStr)
        			&& "1".equals(samePrjFlagStr)
        			&& psMain.getPrj_content() != null){ //满足项目内容和项目名称唯一
        		con.and("prj_content", "=", psMain.getPrj_content().trim(),"");
        	}
			//项目信息名称和单位名称 联合唯一
			if(0 == psMain.getPrj_std_id()){
				con.and("prj_name", "=", psMain.getPrj_name().trim(),"");
				con.and("in_ps_agency_id", "=", psMain.getIn_ps_agency_id(),"");
				if(0 != psMain.getPrj_level()){
					con.and("prj_level", "=", psMain.getPrj_level(),"");
				}
				List<Object> ls = mainService.load(se,PsMain.class.getName(),null, con,null).getPageData();
				if(!CommonUtil.isEmptyList(ls)){
	            throw new AuditErrorMessageException(new StringBuffer().append("该单位下，项目名称：【")
	                    								   .append(psMain.getPrj_name())
	                                                       .append("】已经申报过了，不能重复申报。")
	                                                       .toString());
				}
			}else {///根据项目库
				// A record with an element is matched on element, unit and level, counting only
				// rows whose transfer or declare bill id is non-zero, so rows never attached to a
				// bill are ignored.
				con.and("prj_std_id", "=", psMain.getPrj_std_id(),"");
				con.and("in_ps_agency_id", "=", psMain.getIn_ps_agency_id(),"");
				con.and("prj_level", "=", psMain.getPrj_level(),"");
				con.addConditionPartObj(new ConditionPartObj("and"
																	, true
																	, "trans_bill_id"
																	, "<>"
																	, "0"
																	, false
																	, false
																	, ""));
				con.addConditionPartObj(new ConditionPartObj("or"
																	, false
																	, "declare_bill_id"
																	, "<>"
																	, "0"
																	, true
																	, false
																	, ""));
				List<Object> ls = mainService.load(se,PsMain.class.getName(),null, con,null).getPageData();
				if(!CommonUtil.isEmptyList(ls)){
					throw new AuditErrorMessageException(new StringBuffer().append("该单位下，项目名称：【")
		                     								   					.append(psMain.getPrj_name())
		                     								   					.append("】已经申报过了，不能重复申报。")
		                     								   					.toString());
			 	}
			}	
		}catch(AuditErrorMessageException e){
			PsCommonUtil.addAuditEM(auditEM
							, psMain.getPrj_name()
							, e.getMessage());
		} 
		return auditEM;
	}
	/*
	 * @Title: checkIsExistPrjName
	 * @Description: 项目名称唯一性校验
	 * 1.申报单位和项目库相同，检查项目名称(审核未通过单据除外)
	 * 2.申报单位不相同
	 * 		1).项目库组织属性为通用，校验项目库ID
	 * 		2).非通用，检查项目名称(审核未通过单据除外)
	 * @param se
	 * @param psMain
	 * @return Map<String,String>
	 */
	private Map<String, String> checkIsExistPrjName(Session se, PsMain psMain) {
		// Edit-time rule: the record's own id is always excluded, and which fields must be unique
		// depends on who owns the project element.
		Map<String,String> auditEM = new HashMap<String,String>();
		if(psMain == null){
			PsCommonUtil.addAuditEM(auditEM, "系统错误信息","未传入数据");
			return auditEM;
		}
		try{
			//根据系统参数值，选择检查规则（项目名称和项目内容两者 同时唯一 或者只项目名称唯一）
        	String samePrjFlagStr = CommonUtil.getSysParamValByName("CHECK_SAMEPRJ_FLAG");
        	ConditionObj con = new ConditionObj();
        	if(!CommonUtil.isNullString(samePrjFlagStr)
        			&& "1".equals(samePrjFlagStr)){ //满足项目内容和项目名称唯一
        		// Unlike the declare-time check, prj_content is not tested for null before trim.
        		con.and("prj_content", "=", psMain.getPrj_content().trim(),"");
        	}
        	//若申报单位和项目库相同，检查项目名称
        	PrjStdEleDTO dto = (PrjStdEleDTO)ElementUtil.getEleValueById(se, "PRJ_STD", psMain.getPrj_std_id());
        	// When the element owner is the declaring unit, the name must be unique within that
        	// unit, plus level when non-zero.
        	if(dto !=null&& dto.getOwner_id() == psMain.getIn_ps_agency_id()){
        		con.and("id", "<>", psMain.getId(),"");
        		con.and("prj_name", "=", psMain.getPrj_name(),"");
        		con.and("in_ps_agency_id", "=", psMain.getIn_ps_agency_id(),"");
        		if(0 != psMain.getPrj_level()){
					con.and("prj_level", "=", psMain.getPrj_level(),"");
				}
        		//过滤未审核通过单据
        		con.addConditionPartObj(new ConditionPartObj("and"
        										, true
        										, "trans_bill_id"
        										, "<>"
        										, "0"
        										, false
        										, false
        										, ""));
        		con.addConditionPartObj(new ConditionPartObj("or"
										, false
										, "declare_bill_id"
										, "<>"
										, "0"
										, true
										, false
										, ""));
        		List<Object> ls = mainService.load(se,PsMain.class.getName(),null,con,null).getPageData();
        		if(!CommonUtil.isEmptyList(ls)){
            		throw new AuditErrorMessageException(new StringBuffer().append("该单位下，项目名称：【")
                    								   					.append(psMain.getPrj_name())
                                                                    	.append("】已经申报过了，不能重复申报。")
                                                                    	.toString());
        		}
			//若项目库组织属性为通用，检查项目库
        	}else if(dto !=null&& (dto.getOwner_id() == psMain.getAgency_id()||dto.getOwner_id() == 0)){
        		con.and("id", "<>", psMain.getId(),"");
        		con.and("prj_std_id", "=", psMain.getPrj_std_id(),"");
        		con.and("in_ps_agency_id", "=", psMain.getIn_ps_agency_id(),"");
        		con.and("prj_level", "=", psMain.getPrj_level(),"");
        		//过滤未审核通过单据
        		con.addConditionPartObj(new ConditionPartObj("and"
        										, true
        										, "trans_bill_id"
        										, "<>"
        										, "0"
        										, false
        										, false
        										, ""));
        		con.addConditionPartObj(new ConditionPartObj("or"
										, false
										, "declare_bill_id"
										, "<>"
										, "0"
										, true
										, false
										, ""));
        		List<Object> ls = mainService.load(se, PsMain.class.getName(),null,con,null).getPageData();
        		if(!CommonUtil.isEmptyList(ls)){
            		throw new AuditErrorMessageException(new StringBuffer().append("该单位下，项目名称：【")
                    								   					.append(psMain.getPrj_name())
                                                                    	.append("】已经申报过了，不能重复申报。")
                                                                    	.toString());
        		}
        	}
		}catch(AuditErrorMessageException e){
			PsCommonUtil.addAuditEM(auditEM
							, psMain.getPrj_name()
							, e.getMessage());
		} 
		return auditEM;
	}
	@Override
	public void editData(Session se, List<PsMain> data) {
		if(CommonUtil.isEmptyList(data)){
			return;
		}
		mainLevelService.modifyPsMainLevelByMain(se, data);
		
		if(data!=null&&data.get(0)!=null){
			// The first element decides the path for the whole list. Task rows are replaced: every
			// task row with the first record's transfer bill id is deleted, then the list is saved
			// again.
			if(data.get(0) instanceof PsMainTask){
				Where where = new Where();
				where.add(new Eq("trans_bill_id",data.get(0).getTrans_bill_id()));
				mainService.delete(se, PsMainTask.class ,where);
				
				for(PsMain psMain:data){
					//超长的调整原因截断
					if(psMain.getAdjust_reason()!=null&&psMain.getAdjust_reason().length()>2000){
						String newreason = new StringBuffer().append(psMain.getAdjust_reason().substring(0, 1996)).append("...").toString();
						psMain.setAdjust_reason(newreason);
					}
				}
				mainService.save(se, data);
			}else{
				// Every record is updated with the field list of the first record.
				List<String> updateFields = data.get(0).getUpdateFields();
				mainService.modify(se,updateFields, data);
			}
			
			//政府提请标志同步调整到pfs表中
			for(PsMain main : data){
				Set set = new Set();
				set.add("zftz_flag", main.getZftz_flag());
				Where where = new Where();
                where.add(new Eq("prj_code", toSqlStringLiteral(main.getPrj_code())));
                iPsDefaultApiService.update(se, PsPfs.class, set, where);
			}
		}
	}
	/**
	 * Wraps the value in single quotes and doubles inner quotes, so a'b becomes 'a''b'; null
	 * becomes the text 'null'.
	 */
	private static String toSqlStringLiteral(String value){
		return new StringBuffer().append("'")
				.append(String.valueOf(value).replace("'", "''"))
				.append("'").toString();
	}
	/**
	 * Returns null for a null bundle, otherwise a one-element list that may hold null when the
	 * bundle has no main record.
	 */
	public List<PsMain> getData(Session se,PsAll psAll){
		if(psAll==null){
			return null;
		}
		List<PsMain> psMainLs = new ArrayList<PsMain>();
		Map all  = psAll.getPropertyMap();
		psMainLs.add((PsMain) PsCommonUtil.getPsMainOrTask(all, PsMain.class.getName()));
		return psMainLs;
	}
	
	/**
	 * Same as getData but reads the task copy, so callers get PsMainTask objects typed as PsMain.
	 */
	public List<PsMain> getTaskData(Session se,PsAll psAll){
		if(psAll==null){
			return null;
		}
		List<PsMain> psMainLs = new ArrayList<PsMain>();
		Map all  = psAll.getPropertyMap();
		psMainLs.add((PsMainTask) PsCommonUtil.getPsMainOrTask(all, PsMainTask.class.getName()));
		return psMainLs;
	}
	
	@Override
	public void deleteByBillId(Session se,long[] billIds,int billType){
		List<PsMain> mainLs = mainService.loadByBillIds(se, billIds, billType);
		deleteByPsMainList(se, mainLs, billType);
	}
	
	/**
	 * Runs the same load and deleteByPsMainList steps as deleteByBillId.
	 */
	public void updateByBillId(Session se,long[] billIds,int billType){
		List<PsMain> mainLs = mainService.loadByBillIds(se, billIds, billType);
		deleteByPsMainList(se, mainLs, billType);
	}
	
	public void deleteByPsMainList(Session se,List<PsMain> mainLs, int billType){
		if(CommonUtil.isEmptyList(mainLs)){
			return;
		}
		List<PsMain> mainLsDel = new ArrayList<PsMain>();
		List<PsMain> mainLsRef = new ArrayList<PsMain>();
		// Records created in the session's business year are deleted. Records from other years are
		// kept and only detached: with business year Y, a record with set_year Y-1 is detached.
		for(PsMain main : mainLs){
			int businessYear = se.getBusiYear();
			int setYear = main.getSet_year();
			if(businessYear == setYear){
				mainLsDel.add(main);
			}else{
				mainLsRef.add(main);
			}
		}
		if(!CommonUtil.isEmptyList(mainLsDel)){
			// Level rows are removed by the deleted records' codes.
			mainService.delete(se, mainLsDel);
			List<String> codeList = new ArrayList<String>();
			for(PsMain main :mainLsDel){
				codeList.add(main.getPrj_code());
			}
			mainLevelService.deleteByCode(se, codeList);
		}
		if(!CommonUtil.isEmptyList(mainLsRef)){
			List<String> delPrjCodes = new ArrayList<String>();
			for(int i=0;i<mainLsRef.size();i++){
				// Detaching clears both bill ids and the order number, so initData assigns a new
				// order number if the record is declared again.
				mainLsRef.get(i).setTrans_bill_id(0);
				mainLsRef.get(i).setDeclare_bill_id(0);
				mainLsRef.get(i).setPrj_order_num(0);
				delPrjCodes.add(mainLsRef.get(i).getPrj_code());
			}
			mainService.modify(se, null, mainLsRef);
			// Relation rows pointing to the detached projects through to_prj_code are removed.
			this.getRpDAO().deleteDataByKey("GFM_PS_MAIN_RELATION",delPrjCodes,"to_prj_code");
		}
	}	
	
	@Override
	public void initDataForBackupSpecial(Session se, List list){
		if(CommonUtil.isEmptyList(list)){
			return;
		}
		// Each record's tk_id is stored in the session custom params under "MAIN_TK_ID" plus its
		// code, for example "MAIN_TK_IDP01". A missing map is created and set back on the session.
		HashMap map = se.getCustomParam();
		if (map == null) {
			map = new HashMap();
		}
		for (Object obj : list) {
				PsMain psMain = (PsMain) obj;
				String key = new StringBuffer().append("MAIN_TK_ID")
											   .append(psMain.getPrj_code())
										       .toString();
				map.remove(key);
				map.put(key, psMain.getTk_id());
		}
		se.setCustomParam(map);
	}
	
	@Override
	public String getClassName() {
		return PsMain.class.getName();
	}
    
	@Override
	public String getTaskClassName() {
		return PsMainTask.class.getName();
	}

    @Override
    public boolean isSnapshot() {
        return true;
    }

    @Override
    public java.util.Set<String> getViewControlNames() {
    	java.util.Set<String> controlNameSet = new HashSet<String>();
    	controlNameSet.add("uc.NewPsPanelControl");
    	controlNameSet.add("uc.NewTextPanelControl");
    	controlNameSet.add("uc.NewPsMainYearControl");
    	controlNameSet.add("uc.prjChange.PrjChangePanelControl");
    	controlNameSet.add("uc.prjChange.PrjChangeTextControl");
        return controlNameSet;
    }
    
	@Override
	public List<PsMain> getMainListByList(Session se,List<? extends PsMain> list) {
		if(CommonUtil.isEmptyList(list)){
			return null;
		}
		List<PsMain> mainList = new ArrayList<PsMain>();
		PsMain obj = null;
		for(PsMain main : list){
			obj = (PsMain)CommonUtil.copy(main, new PsMain());
			mainList.add(obj);
		}
		return mainList;
	}
	@Override
	public void moveToMainFromTask(Session se, ConditionObj con,PsAll psAll,PsMain oldMain){
		List<PsMain> taskData = getTaskData(se,psAll);
		if(CommonUtil.isEmptyList(taskData)){
			return;
		}
		List<PsUvView> psUvViews = getBasicParameterService().getUvView(se, se.getCurrMenuId());
		java.util.Set<String> controlNameSet = null;
		if(getViewControlNames() != null){
			controlNameSet = new HashSet<String>();
			for(String n : getViewControlNames()){
				controlNameSet.add(n);
			}
		}
		//项目拟设所有可变更属性
		List<String> changeField = new ArrayList<String>();
		// With no views for the current menu, or no changeable field, nothing is written.
		if (!CommonUtil.isEmptyList(psUvViews)){
			//获取可变更字段
			for (PsUvView view : psUvViews){
				if (controlNameSet != null && controlNameSet.contains(view.getControl_name()) && !CommonUtil.isEmptyList(view.getPsUvColumnList())){
					for (PsUvColumn column : (List<PsUvColumn>) (List) view.getPsUvColumnList()) {
						if (column.getIs_get_change() == 1 
								&& !StringUtil.isEmpty(column.getProperty_name()) 
								&& !changeField.contains(column.getProperty_name())){
							if(!changeField.contains(column.getProperty_name())
								&& !"adjust_reason".equals(column.getProperty_name())){
								changeField.add(column.getProperty_name());
							}
						}
					}
				}
			}
			if (CommonUtil.isEmptyList(changeField)){
				return;
			}
			
			List<String> mainColumn = getRpDAO().getColumnList("GFM_PS_MAIN");
			List<String> mainyearColumn = getRpDAO().getColumnList("GFM_PS_MAIN_YEAR");
			List<String> prjStdColumn = getRpDAO().getColumnList("GFM_ELE_PRJ_STD");
			List<String> mainLevelColumn = getRpDAO().getColumnList("GFM_PS_MAIN_LEVEL");
			
			// Field lists use the DAO's text form "field+field#key". The main list always includes
			// adjust_reason and total_money, and the main-year list always includes
			// pfs_sum_amount, so both are never empty.
			String sqlMain = "adjust_reason+total_money+";
			String sqlMainyear = "pfs_sum_amount+";
			String sqlPrjStd = "";
			String sqlMainLevel = "";
			for (String str : changeField){
				// Columns are compared in lower case, but the field is appended in its original
				// case.
				if (mainColumn.contains(StringUtil.lowerCase(str))){
					sqlMain += str + "+";
				}
				if (mainyearColumn.contains(StringUtil.lowerCase(str))){
					sqlMainyear += str + "+";
				}
				
				if (prjStdColumn.contains(StringUtil.lowerCase(str))){
					sqlPrjStd += str + "+";
				}
				
				if (mainLevelColumn.contains(StringUtil.lowerCase(str))){
					sqlMainLevel += str + "+";
				}
				// A changed prj_name is also written to the element and level tables as their
				// "name" column.
				if("prj_name".equals(StringUtil.lowerCase(str))){
					sqlPrjStd += "name"+ "+";
					sqlMainLevel += "name"+"+";
				}
			}
			if (!StringUtil.isEmpty(sqlMain)){
				sqlMain = sqlMain.substring(0, sqlMain.length() - 1);
				sqlMain += "#prj_std_id";
				// prj_name and prj_std_id give a main list of
				// "adjust_reason+total_money+prj_name#prj_std_id".
				getRpDAO().batchUpdate("GFM_PS_MAIN", sqlMain, taskData);
			}
			if (!StringUtil.isEmpty(sqlMainyear)){
				sqlMainyear = sqlMainyear.substring(0, sqlMainyear.length() - 1);
				sqlMainyear += "#prj_code";
				getRpDAO().batchUpdate("GFM_PS_MAIN_YEAR", sqlMainyear, taskData);
			}
			if (!StringUtil.isEmpty(sqlPrjStd)){
				sqlPrjStd = sqlPrjStd.substring(0, sqlPrjStd.length() - 1);
				sqlPrjStd += "#id";
				// Only the first task record is used; its prj_name and prj_std_id fill name and id
				// so the "#id" key matches the element row.
				List<PrjStdEleDTO> list = new ArrayList<PrjStdEleDTO>();
				PrjStdEleDTO newPrj_std = new PrjStdEleDTO();
				CommonUtil.copy(taskData.get(0), newPrj_std);
				newPrj_std.setName(taskData.get(0).getPrj_name());
				newPrj_std.setId(taskData.get(0).getPrj_std_id());
				list.add(newPrj_std);
				getRpDAO().batchUpdate("GFM_ELE_PRJ_STD", sqlPrjStd, list);
			}
			if (!StringUtil.isEmpty(sqlMainLevel)){
				sqlMainLevel = sqlMainLevel.substring(0, sqlMainLevel.length() - 1);
				sqlMainLevel += "#prj_std_id";
				List<PsMainLevel> list = new ArrayList<PsMainLevel>();
				PsMainLevel mainLevel = new PsMainLevel();
				CommonUtil.copy(taskData.get(0), mainLevel);
				mainLevel.setName(taskData.get(0).getPrj_name());
				// The level row id is taken from ps_main_level_id, while the row is matched on
				// prj_std_id copied from the task record.
				mainLevel.setId(taskData.get(0).getPs_main_level_id());
				list.add(mainLevel);
				getRpDAO().batchUpdate("GFM_PS_MAIN_LEVEL", sqlMainLevel, list);
			}
		}
	}
	@Override
	public void insertIntoTaskData(Session se, List<PsMain> data) {
		if(CommonUtil.isEmptyList(data)){
			return;
		}
		
		// The base class initDataForBackup prepares the records before they are batch-inserted
		// into the task table derived from GFM_PS_MAIN.
		initDataForBackup(se, data);
		this.getRpDAO().batchInsert(TableNameUtil.getTaskTableName("GFM_PS_MAIN"), data);
	}
	@Override
	public void afferWorkFlowUpdateData(Session se, List<Long> billIds,
			int wfo, int billType) {
		// Workflow results are handed to the main service with no extra handling here.
		mainService.afferWorkFlowUpdatePsMain(se, billIds, wfo, billType);
		
	}
	//退回单据批量更新数据到ES
	public void batchUpdateBusinessDataToEs(Session session, String wfTableName, String fieldName,
			long preJobId, long jobId, String uiCodes) {
		// An empty workflow table name or business table name returns without running SQL.
		if(StringUtil.isEmpty(wfTableName)){
			return;
		}
		String busiTableName = getTableName();
		if(!StringUtil.isNotEmpty(busiTableName)){
			return;
		}
		//更新Sql
		StringBuffer updateSql = new StringBuffer("update " );
		// Each business row whose fieldName points at a workflow row at preJobId takes the id,
		// job_id and data_type of the row at jobId with the same unit and ui_code. The outer
		// exists limits the update to rows that have such a match. uiCodes is inserted as is, so
		// it must already be a bracketed SQL list such as ('a','b').
		updateSql.append(busiTableName) .append(" a set (")
		.append(fieldName).append(", job_id, data_type) =" ).append("(select ")
		.append("id, b.job_id, b.data_type from ").append(wfTableName)
		.append(" b where b.job_id = ").append(jobId)
		.append(" and exists (select 1  from ").append(wfTableName)
		.append(" c where c.in_ps_agency_id = b.in_ps_agency_id " )
		.append(" and b.ui_code = c.ui_code and c.job_id = ")
		.append(preJobId).append(" and c.id = a.")
		.append(fieldName).append(") and b.ui_code in ")
		.append(uiCodes).append(") where exists (select 1 from ")
		.append(wfTableName).append(" b where b.job_id = ")
		.append(jobId).append(" and exists (select 1  from ")
		.append(wfTableName) .append(" c where c.in_ps_agency_id = b.in_ps_agency_id ")
		.append(" and b.ui_code = c.ui_code and c.job_id = ")
		.append(preJobId).append(" and c.id = a.")
		.append(fieldName).append(") and b.ui_code in ")
		.append(uiCodes).append(")") ;
		try {
			
			//执行sql
			System.out.println(updateSql + "\n") ;
			int i = getRpDAO().execute(updateSql.toString());
			System.out.println(busiTableName + " 【更新】" + i + " 行") ;
		} catch (Exception e) {
			// Any failure is rethrown as a RuntimeException naming the business table.
			throw new RuntimeException("更新【" + busiTableName + "】表数据失败!") ;
		}
	}
	//此处视流程而定。一般表为主年表
	public String getTableName(){
		// Shared by batchUpdateBusinessDataToEs and changeBillId, so overriding it retargets both.
		return "GFM_PS_MAIN_YEAR";
	}
	//按项目编码回写业务表及任务表的单据ID
	@Override
	public void changeBillId(Session se, List<String> prjCodes, int billType ,boolean isUpTask){
		// An empty table name or an empty code list returns without SQL.
		String tableName = getTableName();
		if(StringUtil.isEmpty(tableName)||CommonUtil.isEmptyList(prjCodes)){
			return;
		}
		In in = new In(null,"prj_code", prjCodes);
		String billTable = PsCommonUtil.getTableNameByBillType(billType);
		String conSql = SqlGenerator.generateSql(in);
		//更新Sql
		String field = PsCommonUtil.getBillNameByBillType(billType);
		
		StringBuffer updateSql = new StringBuffer("update " );
		// The bill id column named by the bill type is set to the open (is_end = 0) bill matching
		// the unit, ui_code and job_id of the listed projects. ui_code follows
		// prj_manager_type_id: 1 gives '102001', 2 gives '102002', any other gives '102003'. The
		// row comparison needs the distinct subquery to return one row, so all listed codes must
		// share those values.
		updateSql.append(tableName) .append(" a set a.").append(field).append("=(select b.id ")
		.append(" from ").append(billTable).append(" b ")
		.append("where (b.in_ps_agency_id,b.ui_code,b.job_id)=" ).append("(select distinct c.in_ps_agency_id,")
		.append("(case c.prj_manager_type_id when 1 then '102001' when 2 then '102002' else '102003' end),job_id")
		.append(" from gfm_ps_main " ).append(" c").append(" where 1=1" ).append(" and ")
		.append(conSql).append(") and  b.is_end = 0)")
		.append(" where ").append( conSql);
		System.out.println(updateSql);
		getRpDAO().execute(updateSql.toString());
		if(isUpTask){
			// When asked, the task table copies the new bill id from the main-year row with the
			// same project code.
			StringBuffer updateTaskSql = new StringBuffer("update ") ;
			updateTaskSql.append(TableNameUtil.getTaskTableName("GFM_PS_MAIN")) .append(" a set a.")
			.append(field).append("=(select b.").append(field).append(" from ").append(tableName)
			.append(" b where b.prj_code = a.prj_code")
			.append(" )").append(" where ").append(conSql);
			getRpDAO().execute(updateTaskSql.toString());
		}
	}
}
