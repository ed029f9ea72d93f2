/*
 * Adapts one report's common-cell rows to the generic bill proxy, where each RpData carries added
 * and modified rows as maps that are saved, loaded or deleted through IPsCommonCellsService,
 * always scoped by report_id. Before saving, rows are stamped with the owning bill's identity
 * fields from a PsMain or PsMainTask, plus session values such as job_id, business year, user and
 * menu. initTaskData is the shared stamping step for task copies, used by getTaskData,
 * getTaskPsCommonCellsList and initBGData. Main rows are written with the task flag false and task
 * rows with it true. moveToMainFromTask rebuilds the main rows from the task rows.
 */
package grp.budget.ps.bs.proxy;

import grp.budget.framework.model.PsPageData;
import grp.budget.framework.model.config.PsUvView;
import grp.budget.framework.util.CommonUtil;
import grp.budget.ps.ibs.IPsCommonCellsService;
import grp.budget.ps.ibs.IPsDefaultApiService;
import grp.budget.ps.model.PsAll;
import grp.budget.ps.model.PsMain;
import grp.budget.ps.model.PsMainTask;
import grp.budget.ps.util.PsCommonUtil;
import grp.budget.ps.util.PsParameterUtil;
import grp.budget.ps.util.SeqUtil;
import grp.budget.report.bs.proxy.RpMasterProxy;
import grp.budget.report.bs.proxy.RpProxyFactory;
import grp.budget.report.ibs.IRpDataSourceService;
import grp.budget.report.model.DataSource;
import grp.budget.report.model.RpData;
import grp.budget.report.model.RpMaster;
import grp.pt.bill.ConditionObj;
import grp.pt.database.sql.Field;
import grp.pt.database.sql.In;
import grp.pt.util.BeanFactoryUtil;
import grp.pt.util.DateTimeUtils;
import grp.pt.util.StringUtil;
import grp.pt.util.model.Session;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PsCommonCellsProxy extends AbstractDefaultDataTypeProxy<RpData>{
	/**
	 * Receives every save, load and delete in this class, so it must be set before any of them
	 * runs.
	 */
	private IPsCommonCellsService psCommonCellsService;
	
	/**
	 * Identifies the report whose cells this proxy handles; it is the key into PsAll.getRpMap and
	 * is passed with every service call.
	 */
	private long report_id;
	
	public long getReport_id() {
		return report_id;
	}

	public void setReport_id(long report_id) {
		this.report_id = report_id;
	}

	
	
	/**
	 * Looked up by bean name on the first call to getRpDataSourceService and reused afterwards.
	 */
	private IRpDataSourceService rpDataSourceService;
	
	public IRpDataSourceService getRpDataSourceService() {
		if (rpDataSourceService == null) {
			rpDataSourceService = (IRpDataSourceService) BeanFactoryUtil
					.getBean("budget.rpDataSourceService");
		}
		return rpDataSourceService;
	}

	public PsCommonCellsProxy(long report_id,IPsCommonCellsService pcc,IPsDefaultApiService psDefaultApiService){
		super();
		this.psCommonCellsService = pcc;
		// Stores the default API service in the inherited field, so the base class can use it
		// alongside the cells service.
		this.iPsDefaultApiService = psDefaultApiService;
		this.report_id = report_id;
	}
	
	
	public IPsCommonCellsService getPsCommonCellsService() {
		return psCommonCellsService;
	}

	public void setPsCommonCellsService(IPsCommonCellsService psCommonCellsService) {
		this.psCommonCellsService = psCommonCellsService;
	}

	public List<RpData> getData(Session se, PsAll data) {
		// The map is keyed by report id; the long report_id autoboxes to Long for the lookup.
		Map m = data.getRpMap();
		if(m!=null){
			List<RpData> rpList = null;
			RpData rd = (RpData)m.get(getReport_id());
			if(rd!=null){
				rpList = new ArrayList<RpData>();
				rpList.add(rd);
			}
			// Returns null when there is no entry for this report, otherwise a one-element list,
			// so callers test with isEmptyList rather than size.
			return rpList;
		}
		return null;
	}

	public List<RpData> getTaskData(Session se, PsAll data) {
		List<RpData> psCommonCellsList = getData(se, data);
		if(!CommonUtil.isEmptyList(psCommonCellsList)){
			long last_ver = DateTimeUtils.getLastVer();
			Object jobIdObj = PsCommonUtil.getValueFromSessionMap(se, PsParameterUtil.JOB_ID);
			long job_id = 0 ;
			if(jobIdObj != null){
				// A job_id of 0 means none was found in the session, and initTaskData then leaves
				// any existing job_id in the row alone.
				job_id = Long.parseLong(jobIdObj.toString()) ;
			}
			Map mm = data.getPropertyMap();
			// The component type of PsMainTask[] is PsMainTask itself, so this asks for the task
			// form of the bill and casts it to PsMainTask.
			PsMain main = (PsMainTask) PsCommonUtil.getPsMainOrTask(mm, PsMainTask[].class.getComponentType().getName());
			// Only the first RpData is stamped, the only one getData can return; added and
			// modified rows both get fresh task fields.
			List<Map> mapList = psCommonCellsList.get(0).getAddData();
			if(!CommonUtil.isEmptyList(mapList)){
				for(Map m : mapList){
					initTaskData(se, m, main, last_ver,job_id);
				}
			}
			List<Map> modifyMapList = psCommonCellsList.get(0).getModifyData();
			if(!CommonUtil.isEmptyList(modifyMapList)){
				for(Map m : modifyMapList){
					initTaskData(se, m, main, last_ver,job_id);
				}
			}
		}
		return psCommonCellsList;
	}

	public void moveToMainFromTask(Session se, ConditionObj co, PsAll rd,
			PsMain o) {
		// Acts only if a view configured for the current menu belongs to this report; otherwise
		// main rows are left untouched.
		List<PsUvView> uvViewList = this.getBasicParameterService().getUvView(se, se.getCurrMenuId());
		Set<String> nameSet = null;
		if(this.getViewControlNames()!=null){
			nameSet = new HashSet<String>();
			for(String name : this.getViewControlNames()){
				nameSet.add(name);
			}
		}
		if(!CommonUtil.isEmptyList(uvViewList)){
			for(PsUvView u : uvViewList){
				if(u.getReport_id()==getReport_id()){
					// Delete comes first so the task rows written next replace the main rows
					// matching co rather than adding to them.
					psCommonCellsService.deletePsCommonCells(se, getReport_id(), co);
					List<RpData> rList = getTaskData(se, rd);
					if(!CommonUtil.isEmptyList(rList)){
						insertData(se, rList);
					}
					// Stops at the first matching view, so duplicate views for the same report do
					// not delete and insert twice.
					return;
				}
			}
		}
	}

	public List<RpData> getMainListByList(Session se, List<? extends RpData> list) {
		// Returns a new list holding the same elements, or null for a null or empty input.
		if(CommonUtil.isEmptyList(list))return null;
		List<RpData> rpList = new ArrayList<RpData>();
		for(RpData rp : list){
			rpList.add(rp);
		}
		return rpList;
	}

	public void initData(Session se, List<RpData> list, PsMain main) {
		// Only the first RpData is processed; added and modified rows are stamped the same way.
		if(CommonUtil.isEmptyList(list)) return;
		if(!CommonUtil.isEmptyList(list.get(0).getAddData())){
			initSpecialData(se, list.get(0).getAddData(), main);
		}
		if(!CommonUtil.isEmptyList(list.get(0).getModifyData())){
			initSpecialData(se, list.get(0).getModifyData(), main);
		}
	}
	
	public void initSpecialData(Session se, List<Map> mapList, PsMain main){
		Object jobIdObj = PsCommonUtil.getValueFromSessionMap(se, PsParameterUtil.JOB_ID);
		long job_id = 0 ;
		if(jobIdObj != null){
			job_id = Long.parseLong(jobIdObj.toString()) ;
		}
		long last_ver = DateTimeUtils.getLastVer();
		// Each row has its bill identity fields replaced by those of main; removing before putting
		// makes the new value win whatever was there.
		for(Map m : mapList){
			m.remove("last_ver");
			m.remove("prj_code");
			m.remove("bill_id");
			m.remove("trans_bill_id");
			m.remove("declare_bill_id");
			m.remove("agency_id");
			m.remove("in_ps_agency_id");
			m.remove("mof_dep_id");
			m.remove("in_mof_dep_id");
			m.remove("prj_std_id");
			if(job_id != 0 ) {
				m.remove("job_id");
				m.put("job_id", job_id);
			}
			// A row keeps its own set_year unless it is missing or blank, in which case the
			// session's business year is used.
			if(m.get("set_year")==null || StringUtil.isEmpty(m.get("set_year").toString())){
				m.remove("set_year");
				m.put("set_year", se.getBusiYear());
			}
			m.put("last_ver", last_ver);
			m.put("prj_code", main.getPrj_code());
			m.put("bill_id", main.getId());
			m.put("trans_bill_id", main.getTrans_bill_id());
			m.put("declare_bill_id", main.getDeclare_bill_id());
			m.put("agency_id", main.getAgency_id());
			m.put("in_ps_agency_id", main.getIn_ps_agency_id());
			m.put("mof_dep_id", main.getMof_dep_id());
			m.put("in_mof_dep_id", main.getIn_mof_dep_id());
			m.put("prj_std_id", main.getPrj_std_id());
		}
	}
	
	public Map<String, String> checkData(Session se, PsAll data,boolean isTask) throws Exception {
		return super.checkData(se, data, isTask);
	}

	/**
	 * Only the first RpData is saved. A failed save is printed and rethrown, so the caller sees
	 * the error.
	 */
	public void insertData(Session se, List<RpData> list) {
		if(CommonUtil.isEmptyList(list))return;
		try{
			// The false flag writes main rows; the task paths pass true.
			RpData ca = list.get(0);
			psCommonCellsService.savePsCommonCells(se, ca,false);
		}catch( Exception ex ){
			ex.printStackTrace();
			throw new RuntimeException("修改数据失败！") ;
		}
	}

	/**
	 * As in insertData, a failed save is rethrown so the task write can be rolled back by the
	 * caller.
	 */
	public void insertTaskData(Session se, List<Object> list) {
		if(CommonUtil.isEmptyList(list))return;
		try{
			RpData ca = (RpData)list.get(0);
			// true makes this a task write, the same flag used by insertIntoTaskData and
			// insertBGData.
			psCommonCellsService.savePsCommonCells(se, ca,true);
		}catch( Exception ex ){
			ex.printStackTrace();
			throw new RuntimeException("修改数据失败！") ;
		}
	}

	public void insertIntoTaskData(Session se, List<RpData> list) {
		if(CommonUtil.isEmptyList(list)) return;
		// Unlike insertTaskData, every prepared RpData is saved here, not just the first.
		List<RpData> psCommonCellsList = getTaskPsCommonCellsList(list, se);
		try {
			if(!CommonUtil.isEmptyList(psCommonCellsList)){
				for(RpData rpData : psCommonCellsList){
					psCommonCellsService.savePsCommonCells(se, rpData,true);
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
			throw new RuntimeException("修改数据失败！") ;
		}
	}
	
	private List<RpData> getTaskPsCommonCellsList(List<RpData> list, Session se){
		List<RpData> psCommonCellsList = new ArrayList<RpData>();
		if(!CommonUtil.isEmptyList(list)){
			for(RpData bd : list){
				// last_ver and job_id are recomputed for each RpData, so different RpData in one
				// call can get different versions.
				long last_ver = DateTimeUtils.getLastVer();
				Object jobIdObj = PsCommonUtil.getValueFromSessionMap(se, PsParameterUtil.JOB_ID);
				long job_id = 0 ;
				if(jobIdObj != null){
					job_id = Long.parseLong(jobIdObj.toString()) ;
				}
				Object dataTypeObj = se.getCustomParam().get(PsParameterUtil.DATA_TYPE);
				// An RpData is kept only if the session has DATA_TYPE and it has added rows;
				// modified rows are not prepared, and without DATA_TYPE the result is empty and
				// nothing is saved.
				if(dataTypeObj != null && bd != null
						&& !CommonUtil.isEmptyList(bd.getAddData())){
					List<Map> mapList = bd.getAddData();
					// DATA_TYPE is parsed as an int, so a custom param of "2" is stored as
					// data_type 2; a non-numeric value throws NumberFormatException.
					int data_type = Integer.parseInt(dataTypeObj.toString());
					for(Map b : mapList){
						// No PsMain is passed, so bill fields already in the row are kept and only
						// task bookkeeping fields are replaced.
						initTaskData(se, b, null, last_ver,job_id);
						b.remove("data_type") ;
						b.put("data_type", data_type);
					}
					psCommonCellsList.add(bd);
				}
			}
		}
		return psCommonCellsList;
	}
	
	/**
	 * Replaces every task bookkeeping field with fresh values: a new tk_id, the current time, the
	 * session user, menu and top org, is_backup 1 and the given last_ver.
	 */
	private void initTaskData(Session se,Map b,PsMain main,long last_ver, long job_id){
		if(job_id != 0 ) {
			b.remove("job_id");
			b.put("job_id", job_id);
		}
		b.remove("tk_id") ;
		b.remove("tk_create_date") ;
		b.remove("tk_create_user") ;
		b.remove("last_op_user_name") ;
		b.remove("last_op_user") ;
		b.remove("last_op_date") ;
		b.remove("menu_id") ;
		b.remove("is_backup") ;
		b.remove("last_ver") ;
		b.remove("top_org_id") ;
		b.remove("main_tk_id") ;
		// With a main bill, its identity fields overwrite the row's; with null, the row's own
		// prj_code and bill ids stay.
		if(main != null){
			b.remove("prj_code");
			b.remove("bill_id");
			b.remove("trans_bill_id");
			b.remove("agency_id");
			b.remove("in_ps_agency_id");
			b.remove("mof_dep_id");
			b.remove("in_mof_dep_id");
			if(b.get("set_year")==null || StringUtil.isEmpty(b.get("set_year").toString())){
				b.remove("set_year");
				b.put("set_year", se.getBusiYear());
			}
			b.put("prj_code", main.getPrj_code());
			b.put("bill_id", main.getId());
			b.put("trans_bill_id", main.getTrans_bill_id());
			b.put("agency_id", main.getAgency_id());
			b.put("in_ps_agency_id", main.getIn_ps_agency_id());
			b.put("mof_dep_id", main.getMof_dep_id());
			b.put("in_mof_dep_id", main.getIn_mof_dep_id());
			b.put("prj_std_id", main.getPrj_std_id());
		}
		b.put("tk_id", SeqUtil.getCommonSeqId()) ;
		// tk_create_date and last_op_date come from separate clock reads, so they can differ by a
		// few milliseconds.
		b.put("tk_create_date", new Timestamp(System.currentTimeMillis())) ;
		b.put("tk_create_user", se.getUserId()) ;
		b.put("last_op_user_name", se.getUserName()) ;
		b.put("last_op_user", se.getUserId()) ;
		b.put("last_op_date", new Timestamp(System.currentTimeMillis())) ;
		b.put("menu_id", se.getCurrMenuId()) ;
		b.put("is_backup", 1) ;
		b.put("last_ver", last_ver) ;
		b.put("top_org_id", se.getTop_org()) ;
		// For prj_code "P01" the session key is "MAIN_TK_ID" followed by "P01"; if the session has
		// no value under it, main_tk_id is stored as null.
		if(b.get("prj_code") != null){
			// the main task id is kept in the session per project code
			String key = new StringBuffer().append("MAIN_TK_ID").append(b.get("prj_code").toString()).toString();
			Object obj_tk_id = PsCommonUtil.getValueFromSessionMap(se, key);
			b.put("main_tk_id", obj_tk_id) ;
		}
	}

	/**
	 * Prepares rows for a PsMainTask: task fields are stamped first, then init overwrites bill
	 * fields and main_tk_id from the task.
	 */
	protected void initBGData(Session se,List<Object> list, PsMainTask d) {
		// Nothing is done without rows or a task, because init needs the task's id and tk_id.
		if(CommonUtil.isEmptyList(list) || d == null){
			return;
		}else{
			try {
				long last_ver = DateTimeUtils.getLastVer();
				Object jobIdObj = PsCommonUtil.getValueFromSessionMap(se, PsParameterUtil.JOB_ID);
				long job_id = 0 ;
				if(jobIdObj != null){
					job_id = Long.parseLong(jobIdObj.toString()) ;
				}
				for(Object obj : list) {
					RpData rpData = (RpData)obj;
					if(!CommonUtil.isEmptyList(rpData.getAddData())) {
						for(Map m : (List<Map>)rpData.getAddData()) {
							initTaskData(se, m, d, last_ver,job_id);
							init(m,d);
							m.remove("is_backup");
							// is_backup ends as 0 here, overriding the 1 set by initTaskData.
							m.put("is_backup", 0);
						}
					}
					if(!CommonUtil.isEmptyList(rpData.getModifyData())) {
						for(Map m : (List<Map>)rpData.getModifyData()) {
							initTaskData(se, m, d, last_ver,job_id);
							init(m,d);
							m.remove("is_backup");
							m.put("is_backup", 0);
						}
					}
				}
			} catch(Exception ex){
				// Any failure in stamping, such as a non-numeric JOB_ID, is rethrown as a
				// RuntimeException.
				ex.printStackTrace();
				throw new RuntimeException("初始化数据失败！");
			}
		}
	}
	
	/**
	 * Runs after initTaskData, so the task's tk_id replaces the main_tk_id taken from the session.
	 */
	private void init(Map m, PsMainTask d) {
		m.remove("is_backup");
		m.remove("bill_id");
		m.remove("trans_bill_id");
		m.remove("bill_type_id");
		m.remove("tk_main_id");
		
		m.put("is_backup", 0);
		m.put("bill_id", d.getId());
		m.put("trans_bill_id", d.getTrans_bill_id());
		m.put("bill_type_id", d.getBill_type_id());
		m.put("main_tk_id", d.getTk_id());
	}

	public void insertBGData(Session se, List<Object> list) {
		if(CommonUtil.isEmptyList(list))return;
		try{
			// Only the first element is cast and saved as a task write.
			RpData ca = (RpData)list.get(0);
			psCommonCellsService.savePsCommonCells(se, ca,true);
		}catch( Exception ex ){
			ex.printStackTrace();
			throw new RuntimeException("修改数据失败！") ;
		}
	}
	

	public void editData(Session se, List<RpData> list) {
		if(CommonUtil.isEmptyList(list))return;
		try{
			// Same path as insertData: only the first RpData is saved, as main rows.
			RpData ca = list.get(0);
			psCommonCellsService.savePsCommonCells(se, ca,false);
		}catch( Exception ex ){
			ex.printStackTrace();
			throw new RuntimeException("修改数据失败！") ;
		}
	}

	
	public void deleteByBillId(Session se, long[] ids, int billType){
		ConditionObj co = new ConditionObj();
		// The bill type selects which column the ids are matched against, so the same ids can mean
		// different bills for different types.
		String str = PsCommonUtil.getBillNameByBillType(billType);
		In in = new In(new Field(str),ids);
		co.addConditionPartObj(CommonUtil.convertConditionByIn(in));
		// Deletes main rows; deleteTaskByBillId builds the same condition but removes task rows.
		psCommonCellsService.deletePsCommonCells(se, getReport_id(), co);
	}
	
	
	public void deleteTaskByBillId(Session se, long[] ids, int billType){
		ConditionObj co = new ConditionObj();
		String str = PsCommonUtil.getBillNameByBillType(billType);
		In in = new In(new Field(str),ids);
		co.addConditionPartObj(CommonUtil.convertConditionByIn(in));
		psCommonCellsService.delTaskDataByCondition(se, getReport_id(), co);
		
	}
	
	public List<RpData> loadDataByCondtion(Session se, String className, ConditionObj co) {
		// className is not used; rows come back as maps of this report matching co, with no paging
		// argument.
		PsPageData pd = psCommonCellsService.loadPsCommonCells(se, Map[].class.getComponentType().getName(), getReport_id(), co, null);
		RpData rd = new RpData();
		// All loaded rows become added data of one new RpData, so a later save treats them as
		// added rows.
		rd.setAddData(pd.getPageData());
		rd.setReport_id(getReport_id());
		List<RpData> list = new ArrayList<RpData>();
		list.add(rd);
		return list;
	}
	
	public void delTaskData(Session se, ConditionObj co) {
		psCommonCellsService.delTaskDataByCondition(se, getReport_id(), co);
	}
	
	public String getClassName() {
		return null;
	}

	public Set<String> getViewControlNames() {
		return null;
	}
	
	public boolean isSnapshot() {
		return true;
	}
	
	/**
	 * 审批工作流，更新表
	 * @param se
	 * @param billIds
	 * @param flow_id
	 * @param billType
	 */
	public void afferWorkFlowUpdateData(Session se,List<Long> billIds,int flow_id,int billType){
		// Hands report_id to the service together with the bills, flow and bill type.
		psCommonCellsService.afferWorkFlowUpdateCell(se, billIds, flow_id, billType,report_id);
	}

	public String getTableName() {
		RpMasterProxy rmp = RpProxyFactory.getRpMasterProxy();
		// The report master and data source are read with fresh Session objects, not a caller's
		// session.
		List<RpMaster> rpList = rmp.getDataByReportId(new Session(), report_id);
		// An unknown report_id is printed and thrown, never returned as null.
		if(CommonUtil.isEmptyList(rpList)){
			System.out.println("无效的录入表主键"+report_id);
			throw new RuntimeException("无效的录入表主键"+report_id);
		}
		RpMaster rm = rpList.get(0);
		long d_id = rm.getDs_id();
		DataSource ds = getRpDataSourceService().getDatasource(new Session(), d_id);
		// A table name is returned only when the data source names a save table and its is_table
		// value is nonzero; otherwise null.
		if(ds!=null&&StringUtil.isNotEmpty(ds.getDs_save_table())&&0!=ds.getIs_table()){
			return ds.getDs_save_table();
		}
		return null;
	}
	
	
}
