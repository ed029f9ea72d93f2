/*
 * Routes project persistence between two storage paths by checking the object type or class name.
 * Calls about PsMainTask go to the inherited default service or its accessor. Other project
 * records are treated as PsMain and written with the lazily fetched report DAO to GFM_PS_MAIN and
 * GFM_PS_MAIN_YEAR, joined on prj_code. Deleting a project also removes the GFM_PS_MAIN_RELATION
 * rows that point to it through to_prj_code. Further methods batch-update status, budget flags and
 * version stamps from transfer bills and workflow results, keep the project relation table, and
 * work out the next order number.
 */
package grp.budget.ps.bs;

import grp.budget.framework.model.PsPageData;
import grp.budget.framework.util.CommonUtil;
import grp.budget.ps.bs.proxy.PsMainProxy;
import grp.budget.ps.ibs.IPsMainService;
import grp.budget.ps.model.PsMain;
import grp.budget.ps.model.PsMainTask;
import grp.budget.ps.model.PsTransBill;
import grp.budget.ps.util.PsCommonUtil;
import grp.budget.ps.util.PsConstant;
import grp.budget.ps.util.PsParameterUtil;
import grp.budget.ps.util.SeqUtil;
import grp.budget.ps.util.TableNameUtil;
import grp.budget.report.ibs.IRpDAO;
import grp.pt.bill.ConditionObj;
import grp.pt.bill.OrderObj;
import grp.pt.bill.Paging;
import grp.pt.common.IDataRightService;
import grp.pt.database.SimpleObjectUtils;
import grp.pt.database.sql.Field;
import grp.pt.database.sql.In;
import grp.pt.database.sql.Set;
import grp.pt.database.sql.SqlGenerator;
import grp.pt.database.sql.Where;
import grp.pt.database.sql.WhereExpression;
import grp.pt.util.BeanFactoryUtil;
import grp.pt.util.DateTimeUtils;
import grp.pt.util.StringUtil;
import grp.pt.util.model.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.retrotranslator.runtime.java.lang._Integer;
import net.sf.retrotranslator.runtime.java.lang._Long;

public class PsMainService extends grp.budget.ps.bs.PsDefaultApiService implements IPsMainService {

	/**
	 * Set on the first getRpDAO call and used only through that getter, so every DAO call in this
	 * class goes through getRpDAO().
	 */
	private IRpDAO rpDAO;
	private IDataRightService dataRightService;
	/**
	 * These three class constants are compared by name, and the match decides dispatch: pubCls_1
	 * (PsMainTask) goes to the inherited service, and anything else goes down the dual-table
	 * project path.
	 */
	static Class pubCls_1=grp.budget.ps.model.PsMainTask.class;
	static Class pubCls_2=grp.budget.ps.model.PsTransBill.class;
	static Class pubCls_3=grp.budget.ps.model.PsMain.class;

	/**
	 * Looks up the "report.rpDao" bean on first use and keeps the reference for later calls.
	 */
	public IRpDAO getRpDAO() {
		if(rpDAO==null){
			rpDAO = (IRpDAO)BeanFactoryUtil.getBean("report.rpDao");
		}
		return rpDAO;
	}
	
	/**
	 * Same lazy lookup as getRpDAO, for the "gap.dataRightService" bean; savePsMainYear uses it.
	 */
	public IDataRightService getDataRightService() {
		if(dataRightService==null){
			dataRightService = (IDataRightService)BeanFactoryUtil.getBean("gap.dataRightService");
		}
		return dataRightService;
	}

	/**
	 * The first element's type decides the path for the whole list, so the list must not be empty
	 * and must not mix types. Each non-task object is inserted into both GFM_PS_MAIN and
	 * GFM_PS_MAIN_YEAR, so it must carry the columns of both tables.
	 */
	@SuppressWarnings("unchecked")
	public <T> void save(Session se, List<T> objectList) {
		if(objectList.get(0) instanceof PsMainTask)
			super.save(se, objectList);
		else
		{
			this.getRpDAO().batchInsert("GFM_PS_MAIN",objectList);
			this.getRpDAO().batchInsert("GFM_PS_MAIN_YEAR",objectList);
		}
	}
	
	/**
	 * With no field names, every object is updated in full in both tables, keyed on PRJ_CODE. With
	 * field names, each field is sent to the table that has that column.
	 */
	public <T> void modify(Session se, List<String> fieldNames, List<T> objectList) {
		if(objectList.get(0) instanceof PsMainTask)
			this.accessor.update(se, fieldNames, objectList);
		else
		{
			if(CommonUtil.isEmptyList(fieldNames))
			{
				this.getRpDAO().batchUpdateByKey("GFM_PS_MAIN", objectList, "PRJ_CODE");
				this.getRpDAO().batchUpdateByKey("GFM_PS_MAIN_YEAR", objectList, "PRJ_CODE");
			}
			else{
				// Fields are lower-cased before lookup, so the column lists are matched in lower
				// case. A field found in the year table is routed there only, even if GFM_PS_MAIN
				// also has it. A field in neither table is dropped.
				List<String> mainYearColumn = this.getRpDAO().getColumnList("GFM_PS_MAIN_YEAR");
				List<String> mainColumn = this.getRpDAO().getColumnList("GFM_PS_MAIN");
				String sqlMainYear = "";
				String sqlMain = "";
				for(String fieldName:fieldNames)
				{
					if(mainYearColumn.contains(StringUtil.lowerCase(fieldName)))
					{
						// Builds the batchUpdate spec: the set columns joined by "+", then "#" and
						// the key column. For example, fields remark and prj_name that both live
						// in GFM_PS_MAIN become "remark+prj_name+", which is trimmed to
						// "remark+prj_name" and then completed as "remark+prj_name#prj_code".
						sqlMainYear = new StringBuffer().append(sqlMainYear).append(fieldName).append("+").toString();
					}
					else if(mainColumn.contains(StringUtil.lowerCase(fieldName)))
					{
						sqlMain = new StringBuffer().append(sqlMain).append(fieldName).append("+").toString();
					}
				}
				if(!StringUtil.isEmpty(sqlMainYear))
				{
					// Drops the trailing "+" left by the loop before the key suffix is added.
					sqlMainYear = sqlMainYear.substring(0, sqlMainYear.length() - 1);
					sqlMainYear = new StringBuffer().append(sqlMainYear).append("#prj_code").toString();
					this.getRpDAO().batchUpdate("GFM_PS_MAIN_YEAR", sqlMainYear, objectList);
				}
				if(!StringUtil.isEmpty(sqlMain))
				{
					sqlMain = sqlMain.substring(0, sqlMain.length() - 1);
					sqlMain = new StringBuffer().append(sqlMain).append("#prj_code").toString();
					this.getRpDAO().batchUpdate("GFM_PS_MAIN", sqlMain, objectList);
				}
				
			}
		}
	}
	
	/**
	 * A non-task object is cast to PsMain. Its rows in both tables are removed by prj_code, along
	 * with every relation row where it is the target project.
	 */
	@SuppressWarnings("unchecked")
	public <T> void delete(Session se, T object) {
		if(object instanceof PsMainTask)
			super.delete(se, object);
		else
		{
			this.getRpDAO().deleteData("GFM_PS_MAIN", "prj_code", object);
			this.getRpDAO().deleteData("GFM_PS_MAIN_YEAR", "prj_code", object);
			// The relation table is keyed on to_prj_code, so a one-entry map with that key stands
			// in for the object in deleteData.
			Map<String,String> delM = new HashMap<String,String>();
			delM.put("to_prj_code", ((PsMain) object).getPrj_code());
			this.getRpDAO().deleteData("GFM_PS_MAIN_RELATION", "to_prj_code", delM);
		}
	}
	
	@SuppressWarnings("unchecked")
	public <T> void save(Session se, T object) {
		if(object instanceof PsMainTask)
			super.save(se, object);
		else
		{
			this.getRpDAO().insertData("GFM_PS_MAIN",object);
			this.getRpDAO().insertData("GFM_PS_MAIN_YEAR",object);
		}
	}
	
	/**
	 * An empty or null list matches neither branch and deletes nothing. Otherwise the project
	 * codes are gathered and removed in one key-list delete per table.
	 */
	public <T> void delete(Session se, List<T> objectList) {
		if(!CommonUtil.isEmptyList(objectList)&&objectList.get(0) instanceof PsMainTask)
		{
			super.delete(se, objectList);
		}else if(!CommonUtil.isEmptyList(objectList)){
			List<String> prjCodes = new ArrayList<String>();
			for (T t : objectList) 
			{
				prjCodes.add(((PsMain)t).getPrj_code());
			}
			this.getRpDAO().deleteDataByKey("GFM_PS_MAIN",prjCodes, "prj_code");
			this.getRpDAO().deleteDataByKey("GFM_PS_MAIN_YEAR",prjCodes, "prj_code");
			this.getRpDAO().deleteDataByKey("GFM_PS_MAIN_RELATION",prjCodes, "to_prj_code");
		}
	}
	
	/**
	 * The 1=1 fallback lets a null condition match every row, but it is used only on the task
	 * branch. The project branch reloads matching PsMain records through load, which adds the
	 * data-right filter, and deletes them as a list.
	 */
	public void delete(Session se, String className, ConditionObj obj) {
		Where where = SimpleObjectUtils.convertWhere(obj);
		if(where==null){
			where=new Where();
			where.and(SimpleObjectUtils.ONE_EQUALS_ONE);
		}
		Class taskClass = pubCls_1;
		if(className.equals(taskClass.getName()))
			this.accessor.delete(se, CommonUtil.getClassByName(className), where);
		else{
			// A null paging argument asks for all matching rows. If none match, the method returns
			// before any delete.
			PsPageData<PsMain> pageData = this.load(se, className,null,obj,null);
			if(CommonUtil.isEmptyList(pageData.getPageData()))
				return ;
			this.delete(se,pageData.getPageData());
		}		
	}

	/**
	 * Only the task class is supported here. Any other class throws a RuntimeException before
	 * touching the database.
	 */
	public <T> void delete(Session se, Class<T> clz, WhereExpression where) {
		String name = clz.getName();
		Class taskClass = pubCls_1;
		if(name.equals(taskClass.getName()))
			super.delete(se, clz, where);
		else{
			throw new  RuntimeException("暂时不支持对GFM_PS_MAIN表的此种方法"); 
		}			
	}

	/**
	 * For projects, keyValue must be a Long because of the cast. The record is loaded first so its
	 * prj_code is known, and a missing record makes the call a no-op.
	 */
	public void deleteByKey(Session se, String className, Object keyValue) {
		Class taskClass = pubCls_1;
		if(className.equals(taskClass.getName()))
		{
			super.deleteByKey(se, className,keyValue);
		}else{
			PsMain main = (PsMain)this.loadByKey(se,className,(Long)keyValue);
			if(main!=null){
				this.getRpDAO().deleteData("GFM_PS_MAIN", "prj_code", main);
				this.getRpDAO().deleteData("GFM_PS_MAIN_YEAR", "prj_code", main);
				Map<String,String> delM = new HashMap<String,String>();
				delM.put("to_prj_code", main.getPrj_code());
				this.getRpDAO().deleteData("GFM_PS_MAIN_RELATION", "to_prj_code", delM);
			}
		}

	}

	/**
	 * Loads the project records by key to get their prj_codes, then clears the main, year and
	 * relation tables with one key-list delete each. An empty load deletes nothing.
	 */
	public void deleteByKeys(Session se, String className, List<? extends Object> keyValues) {
		Class taskClass = pubCls_1;
		if(className.equals(taskClass.getName()))
		{
			super.deleteByKeys(se, className, keyValues);
		}else{
			List<PsMain> mainList = (List<PsMain>)this.loadByKeys(se,className,keyValues);
			if(!CommonUtil.isEmptyList(mainList)){
				List<String> delPrjCodes = new ArrayList<String>();
				for (PsMain psMain : mainList) 
				{
					delPrjCodes.add(psMain.getPrj_code());
				}
				this.getRpDAO().deleteDataByKey("GFM_PS_MAIN",delPrjCodes, "prj_code");
				this.getRpDAO().deleteDataByKey("GFM_PS_MAIN_YEAR",delPrjCodes, "prj_code");
				this.getRpDAO().deleteDataByKey("GFM_PS_MAIN_RELATION",delPrjCodes, "to_prj_code");
			}
		}
	}

	/**
	 * As with the WhereExpression delete, a set/where update is only passed through for the task
	 * class. Any other class throws.
	 */
	public void update(Session sc, Class<?> clz, Set set, Where condition) {
		String name = clz.getName();
		Class taskClass = pubCls_1;
		if(name.equals(taskClass.getName()))
			super.update(sc, clz, set, condition);
		else{
			throw new  RuntimeException("暂时不支持对GFM_PS_MAIN表的此种方法"); 
		}			
	}
	
	/**
	 * Before the inherited load runs, a data-right condition for the class's table alias is added
	 * to the condition object. A passed ConditionObj is changed in place, and a null one is
	 * replaced by a fresh one. Every other load in this class therefore sees only rows the session
	 * may access.
	 */
	@SuppressWarnings("unchecked")
	public <T> PsPageData<T> load(Session se, String className,
			List<String> fields, ConditionObj obj, Paging page) {
		if(obj==null)
			obj = new ConditionObj();
		obj.addConditionPartObj(CommonUtil.getDataRightCondition(se, "", CommonUtil.getTableAlias(className)));
		PsPageData<T> pageData = super.load(se, className, fields, obj, page);
		return pageData;
	}
	
	/**
	 * An empty id array throws. Bill type 3 matches the array against the id column itself, and
	 * any other type matches it against the column name PsCommonUtil gives for that bill type. The
	 * rows are always selected as PsMain, whatever T is.
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> loadByBillIds(Session se, long[] billIds, int billType) {
		if(billIds.length==0)
			throw new RuntimeException("传入ID集合为空。");
		Where where = new Where();
		where.add(SimpleObjectUtils.ONE_EQUALS_ONE);
		In in = null;
		if(billType == 3)
		{
			in = new In(new Field("id"),billIds);
		}
		else
			in = new In(new Field(PsCommonUtil.getBillNameByBillType(billType)),billIds);
		where.and(in);
		return (List<T>)this.accessor.select(se, PsMain.class,null,where,null,null);
	}

	/**
	 * Loads the transfer bills by id and copies each bill's prj_sta_id and remark onto the
	 * GFM_PS_MAIN row with the same prj_code. A null session or an empty id list does nothing.
	 */
	@SuppressWarnings("unchecked")
	public void updateMainByBillAudit(Session se,List<Long> billIds)
	{
		if(se==null||billIds==null||billIds.size()==0)
			return;
		Class claz = pubCls_2;
		List<PsTransBill> billList = (List<PsTransBill>)this.loadByKeys(se,claz.getName(), billIds);
		if(billList!=null&&billList.size()>0){
			String mainSql = "update GFM_PS_MAIN set prj_sta_id=#prj_sta_id# ,remark=#remark# where prj_code=#prj_code#";
			this.daoSupport.excuteUpdateBatch(mainSql, billList);
		}
	}
	
	/**
	 * Each bill's status is first mapped through getRealPrjSta and then written to GFM_PS_MAIN.
	 * The matching year rows are also marked is_end = 1.
	 */
	@SuppressWarnings("unchecked")
	public void updateMainByBillBack(Session se,List<Long> billIds)
	{
		if(se==null||billIds==null||billIds.size()==0)
			return;
		Class claz = pubCls_2;
		List<PsTransBill> billList = (List<PsTransBill>)this.loadByKeys(se,claz.getName(), billIds);
		for(PsTransBill bill:billList)
		{
			bill.setPrj_sta_id(this.getRealPrjSta(bill.getPrj_sta_id()));
		}
		if(billList!=null&&billList.size()>0){
			String sqlMain = "update GFM_PS_MAIN set prj_sta_id=#prj_sta_id# where prj_code=#prj_code#";
			String sqlMainYear ="update GFM_PS_MAIN_YEAR set is_end = 1 where prj_code=#prj_code#";
			this.daoSupport.excuteUpdateBatch(sqlMain, billList);
			this.daoSupport.excuteUpdateBatch(sqlMainYear, billList);
		}
	}
	/**
	 * Maps a bill status to the project status written back when the bill is returned. 4 becomes
	 * 3, 6 and 7 both become 5, and any other value becomes 0. For example, a bill at 7 sets the
	 * project to 5.
	 */
	private int getRealPrjSta(int prj_sta_id)
	{
		switch (prj_sta_id) {
			case 4:
				return 3;
			case 6:
			case 7:
				return 5;
		}
		return 0;
	}
	
	/**
	 * Sets includebudget_flag in the year table for each code. It also stamps GFM_PS_MAIN_YEAR and
	 * GFM_PS_PFS with the same last_ver, so both tables carry one version per call. An empty list
	 * returns early.
	 */
	public void includeOrOutPrj(Session se,List<String> prjCodes,int include)
	{
		if(CommonUtil.isEmptyList(prjCodes)){
			return;
		}
		List<PsMain> mainList = new ArrayList<PsMain>();
		// Taken once, outside the loop, so every row updated in this call gets the identical
		// version value.
		long last_ver = DateTimeUtils.getLastVer();
		for (String prjCode : prjCodes) 
		{
			PsMain main = new PsMain();
			main.setPrj_code(prjCode);
			main.setIncludebudget_flag(include);
			main.setLast_ver(last_ver);
			mainList.add(main);
		}
		String sql = "update GFM_PS_MAIN_YEAR set includebudget_flag=#includebudget_flag#,last_ver=#last_ver# where prj_code=#prj_code#";
		this.daoSupport.excuteUpdateBatch(sql, mainList);
		//最新的预审表也要同步状态
		String sqlPfs = "update GFM_PS_PFS set last_ver=#last_ver# where prj_code=#prj_code#";
		this.daoSupport.excuteUpdateBatch(sqlPfs, mainList);
	}
	
	/**
	 * Like includeOrOutPrj, but also sets the project status in GFM_PS_MAIN: 5 when include is 1,
	 * and 3 for any other value. The version stamp goes to the budget and detail review tables
	 * instead of GFM_PS_PFS.
	 */
	public void includeOrOutPrjJs(Session se,List<String> prjCodes,int include)
	{
		if(CommonUtil.isEmptyList(prjCodes)){
			return;
		}
		List<PsMain> mainList = new ArrayList<PsMain>();
		long last_ver = DateTimeUtils.getLastVer();
		for (String prjCode : prjCodes) 
		{
			PsMain main = new PsMain();
			main.setPrj_code(prjCode);
			main.setIncludebudget_flag(include);
			main.setLast_ver(last_ver);
			if(1 == include)
				main.setPrj_sta_id(5);//已经入库
			else
				main.setPrj_sta_id(3);//已经发布
			mainList.add(main);
		}
		String mainYearSql = "update GFM_PS_MAIN_YEAR set includebudget_flag=#includebudget_flag#,last_ver=#last_ver# where prj_code=#prj_code#";
		String mainSql = "update GFM_PS_MAIN set prj_sta_id=#prj_sta_id# where prj_code=#prj_code#";
		this.daoSupport.excuteUpdateBatch(mainYearSql, mainList);
		this.daoSupport.excuteUpdateBatch(mainSql, mainList);
		//最新的预审表也要同步状态
		String sqlPfs = "update GFM_PS_PFS_BUDGET set last_ver=#last_ver# where prj_code=#prj_code#";
		String sqlDetailPfs = "update GFM_PS_PFS_DETAIL set last_ver=#last_ver# where prj_code=#prj_code#";
		this.daoSupport.excuteUpdateBatch(sqlPfs, mainList);
		this.daoSupport.excuteUpdateBatch(sqlDetailPfs, mainList);
	}
	
	/**
	 * Writes check_state for each task by tk_id, into the task table that TableNameUtil derives
	 * from GFM_PS_MAIN. A null or empty list does nothing.
	 */
	public void updateMainTaskCheckState(Session se, List<PsMainTask> mainTasks)
	{
		if(mainTasks==null||mainTasks.size()==0)
			return;
		String sql = new StringBuffer().append("update ").append(TableNameUtil.getTaskTableName("GFM_PS_MAIN"))
			.append(" set check_state=#check_state# where tk_id=#tk_id#").toString();
		this.daoSupport.excuteUpdateBatch(sql, mainTasks);
	}
	/**
	 * Adds last-operator id, name and date to the caller's map, which is changed in place, or to a
	 * new map if null. The task class gets one Set-based update with the caller's where. Any other
	 * class is resolved to project codes and split between the year and main tables.
	 */
	@SuppressWarnings("unchecked")
	public <T> void updateLastOPAndSet(Session se,Class<T> clz,Where w,Map<String,Object> map)
	{
		if(map==null)
			map = new HashMap();
		map.put("last_op_user", _Long.valueOf(se.getUserId()));
		String userName = se.getUserName();
		// The user name is wrapped in single quotes with inner quotes doubled, so O'Neil becomes
		// 'O''Neil' and can stand as a string literal in the generated SET. A null name becomes
		// the text 'null', because StringBuffer appends null as "null".
		map.put("last_op_user_name", new StringBuffer().append("'").append(userName == null ? null : userName.replaceAll("'", "''")).append("'").toString());
		map.put("last_op_date", DateTimeUtils.getCurrentDatetime());
		String name = clz.getName();
		Class taskClass = pubCls_1;
		if(name.equals(taskClass.getName()))
		{
			Set set = new Set();
			for(String key:map.keySet()){
				set.add(key, map.get(key));
			}
			this.accessor.update(se, clz, set, w);
		}else{
			// Keys whose lower-cased name is a GFM_PS_MAIN_YEAR column go to the year table. Every
			// other key goes to GFM_PS_MAIN without a column check.
			List<String> mainYearColumn = this.getRpDAO().getColumnList("GFM_PS_MAIN_YEAR");
			Set mainYearSet = null;
			Set mainSet = null;
			for(String key:map.keySet())
			{
				if(mainYearColumn.contains(StringUtil.lowerCase(key)))
				{
					if(mainYearSet==null)
						mainYearSet = new Set();
					mainYearSet.add(key, map.get(key));
				}
				else
				{
					if(mainSet==null)
						mainSet = new Set();
					mainSet.add(key, map.get(key));
				}
			}
			Class mainCls = pubCls_3;
			// The caller's where is applied to PsMain to find the affected projects. With no
			// matches the method returns without writing, and otherwise both updates are limited
			// to those prj_codes.
			PsPageData<PsMain> page = this.loadByWhere(se, mainCls.getName(), null, w, null);
			if(CommonUtil.isEmptyList(page.getPageData()))
				return ;
			List<String> prjCodeS = new ArrayList<String>();
			for(PsMain psMain:page.getPageData())
			{
				prjCodeS.add(psMain.getPrj_code());
			}
			In in = new In(null,"prj_code",prjCodeS); 
			Where where = new Where();
			where.add(in);
			if(mainYearSet!=null)
			{
				StringBuffer strSql = new StringBuffer("update ");
				strSql.append("GFM_PS_MAIN_YEAR").append(" ")
					.append(SqlGenerator.generateSql(mainYearSet)).append(" ")
					.append(SqlGenerator.generateSql(where));
				this.getRpDAO().execute(strSql.toString());
			}
			if(mainSet!=null)
			{
				StringBuffer strSql = new StringBuffer("update ");
				strSql.append("GFM_PS_MAIN").append(" ")
					.append(SqlGenerator.generateSql(mainSet)).append(" ")
					.append(SqlGenerator.generateSql(where));
				this.getRpDAO().execute(strSql.toString());
			}
		}
	}
	
	/**
	 * The proxy's initData fills the record before insertData writes it as a one-element list. The
	 * same instance is returned, with whatever initData set on it.
	 */
	public PsMain savePsMain(Session se,PsMain psMain)
	{
		Class claz = pubCls_3;
		PsMainProxy mainProxy = (PsMainProxy)PsDataTypeProxyFactory.getDataTypeProxyByName(claz.getName());
		mainProxy.initData(se, psMain);
		List<PsMain> mainList = new ArrayList<PsMain>();
		mainList.add(psMain);
		mainProxy.insertData(se, mainList);
		return psMain;
	}
	
	/**
	 * Every record is initialised before a single batch insert. A null or empty list does nothing.
	 */
	public void batchSavePsMain(Session se,List<PsMain> mainList)
	{
		if(CommonUtil.isEmptyList(mainList)){
			return ;
		}
		Class claz = pubCls_3;
		PsMainProxy mainProxy = (PsMainProxy)PsDataTypeProxyFactory.getDataTypeProxyByName(claz.getName());
		for (PsMain psMain : mainList) 
		{
			mainProxy.initData(se, psMain);
		}
		mainProxy.insertData(se, mainList);
	}
	
	/**
	 * Finds projects through load, so the data-right filter applies. Their ids go to the proxy's
	 * deleteByBillId with bill type 3, the same type that loadByBillIds matches on the id column.
	 */
	@SuppressWarnings("unchecked")
	public void deletePsMain(Session se,String className, ConditionObj obj) {
		PsPageData<PsMain> pageData = this.load(se, className,null,obj,null);
		if(pageData==null||pageData.getPageData()==null||pageData.getPageData().size()==0)
			return ;
		List<PsMain> mainList = pageData.getPageData();
		long mainIdArgs[] = new long[mainList.size()];
		for(int i=0;i<mainList.size();i++)
		{
			mainIdArgs[i] = mainList.get(i).getId();
		}
		Class claz = pubCls_3;
		PsMainProxy mainProxy = (PsMainProxy)PsDataTypeProxyFactory.getDataTypeProxyByName(claz.getName());
		mainProxy.deleteByBillId(se, mainIdArgs, 3);
	}

	/**
	 * Replaces the year row for each project. is_end is reset to 0, the data-right service is
	 * given the record with table GFM_PS_MAIN, and any existing year row for the prj_code is
	 * deleted. All records are then inserted in one batch.
	 */
	public void savePsMainYear(Session se,List<PsMain> mainList) {
		if(mainList!=null&&mainList.size()>0)
		{
			
			for(PsMain psMain:mainList)
			{
				psMain.setIs_end(0);
				this.getDataRightService().getRcidByTablename(se, "GFM_PS_MAIN", psMain);
				this.getRpDAO().deleteData("GFM_PS_MAIN_YEAR", "prj_code", psMain);
			}
			this.getRpDAO().batchInsert("GFM_PS_MAIN_YEAR",mainList);
		}
	}
	
	/**
	 * Each map key is an operation type, and each listed code becomes a from_prj_code pointing at
	 * the new project. For example, new code N with {"X": [A, B]} gives rows A→N and B→N with
	 * op_type "X". A null main or an empty prj_code skips everything.
	 */
	public void savePrjRelation(Session se,PsMain newPsMain,Map<String,List<String>> relationMap)
	{
		if(relationMap!=null&&relationMap.size()>0)
		{
			if(newPsMain==null||StringUtil.isEmpty(newPsMain.getPrj_code()))
				return ;
			Iterator<Map.Entry<String, List<String>>> entries = relationMap.entrySet().iterator();  
			String newPrjCode = newPsMain.getPrj_code();
			List<Map<String ,Object>> saveDatas = new ArrayList<Map<String ,Object>>();
			while (entries.hasNext()) 
			{  
			      Map.Entry<String, List<String>> entry = entries.next();  
			      String opType = entry.getKey().toString();
			      List<String> prjCodes = entry.getValue();
			      if(!CommonUtil.isEmptyList(prjCodes))
			      {
			    	  for(String oldPrjCode:prjCodes)
			    	  {
			    		  Map<String,Object> saveMap = new HashMap<String,Object>();
			    		  // Each relation row takes its own id from the common sequence.
			    		  saveMap.put("id", _Long.valueOf(SeqUtil.getCommonSeqId()));
			    		  saveMap.put("from_prj_code", oldPrjCode);
			    		  saveMap.put("to_prj_code", newPrjCode);
			    		  saveMap.put("op_type", opType);
			    		  saveMap.put("in_ps_agency_id", _Long.valueOf(newPsMain.getIn_ps_agency_id()));
			    		  saveMap.put("agency_id", _Long.valueOf(newPsMain.getAgency_id()));
			    		  saveMap.put("mof_dep_id", _Long.valueOf(newPsMain.getMof_dep_id()));
			    		  saveDatas.add(saveMap);
			    	  }
			      }
			}
			if(saveDatas.size()>0){
				this.getRpDAO().batchInsert("GFM_PS_MAIN_RELATION", saveDatas);
			}
		}
	}
	
	/**
	 * The "combine" list deletes relation rows whose to_prj_code is listed, and the "spilt" list
	 * deletes rows whose from_prj_code is listed. Both run if both keys are present, and a null or
	 * empty map does nothing.
	 */
	public void delPrjRelation(Session se,Map map){
		
		//从map取出数据拼出sql
		if(map==null|| map.size() ==0){
			return;
		}
		if( map.containsKey("combine")&&map.get("combine") != null  ){
			List combineCodeList = (List)map.get("combine");
			if(combineCodeList != null && combineCodeList.size() > 0 ){
				In in = new In(null,"to_prj_code",combineCodeList); 
				
				String whereSql = new StringBuffer(" and ").append(SqlGenerator.generateSql(in)).toString() ;
				this.getRpDAO().execute(new StringBuffer(" delete from ").append("GFM_PS_MAIN_RELATION").append(" where 1=1 ").append(whereSql).toString());
			}
			
		}
		if (map.containsKey("spilt") && map.get("spilt") != null ){
			List spiltCodeList = (List)map.get("spilt");
			if(spiltCodeList != null && spiltCodeList.size() > 0 ){
				In in = new In(null,"from_prj_code",spiltCodeList); 
				
				String whereSql = new StringBuffer(" and ").append(SqlGenerator.generateSql(in)).toString();
				this.getRpDAO().execute(new StringBuffer(" delete from ").append("GFM_PS_MAIN_RELATION").append(" where 1=1 ").append(whereSql).toString());
			}
			
		}
	} 
	
	/**
	 * When opType is 4, op_type <> 4 is added to the caller's condition, which is changed in
	 * place. Other opType values add nothing. The result holds each distinct from_prj_code in
	 * query order. A null condition gives an empty list.
	 */
	public List<String> existsMainRelationByOpType(Session se, ConditionObj con,  int opType ){
		List<String> prjCodeList = new ArrayList<String>();		
		if(con!= null){
			if(opType ==4){
				con.and("op_type", "<>", opType, null);
			}
			String queryWhere = SqlGenerator.generateSql(con);
			StringBuffer querySql = new StringBuffer("select from_prj_code from ");
			querySql.append("GFM_PS_MAIN_RELATION").append(" where 1=1 ").append(queryWhere);
			List list =  this.getRpDAO().queryForList(querySql.toString());
			if(list!=null){
				if( list.size() > 0){
					for(Object object :list){
						Map map = (Map) object;
						if(!prjCodeList.contains(map.get("from_prj_code").toString())){
							prjCodeList.add(map.get("from_prj_code").toString());						
						}
					}					
				}			
			}
		}
		return prjCodeList;	
	}
	
	/**
	 * Op type 4 makes this project the source and the listed codes the targets. Any other type
	 * reverses the direction. For example, with this project P, {4: [Q]} stores P→Q and {1: [R]}
	 * stores R→P. Unlike savePrjRelation, op_type is stored here as an Integer.
	 */
	public void savePrjRelationSet(Session se,PsMain thisPsMain,Map<Integer,List<String>> relationMap){
		
		if(relationMap!=null&&relationMap.size()>0)
		{
			if(thisPsMain==null|| StringUtil.isEmpty(thisPsMain.getPrj_code()))
				return ;
			Iterator<Map.Entry<Integer, List<String>>> entries = relationMap.entrySet().iterator();  
			String thisPrjCode = thisPsMain.getPrj_code();
			List<Map<String ,Object>> saveDatas = new ArrayList<Map<String ,Object>>();
			while (entries.hasNext()) 
			{  
			      Map.Entry<Integer, List<String>> entry = entries.next();  
			      int opType = entry.getKey();
			      List<String> prjCodes = entry.getValue();
			      if(!CommonUtil.isEmptyList(prjCodes))
			      {
			    	  for(String newPrjCode:prjCodes)
			    	  {
			    		  Map<String,Object> saveMap = new HashMap<String,Object>();
			    		  saveMap.put("id", _Long.valueOf(SeqUtil.getCommonSeqId()));
			    		  if(4 == opType){
			    			  saveMap.put("to_prj_code", newPrjCode);
			    			  saveMap.put("from_prj_code", thisPrjCode);			    			  
			    		  }else{
			    			  saveMap.put("to_prj_code", thisPrjCode);
			    			  saveMap.put("from_prj_code", newPrjCode);			    			  
			    		  }
			    		  saveMap.put("op_type", opType);
			    		  saveMap.put("in_ps_agency_id", _Long.valueOf(thisPsMain.getIn_ps_agency_id()));
			    		  saveMap.put("agency_id", _Long.valueOf(thisPsMain.getAgency_id()));
			    		  saveMap.put("mof_dep_id", _Long.valueOf(thisPsMain.getMof_dep_id()));
			    		  saveDatas.add(saveMap);
			    	  }
			      }
			}
			if(saveDatas.size()>0){
				this.getRpDAO().batchInsert("GFM_PS_MAIN_RELATION", saveDatas);
			}
		}
		
	}
	
	/**
	 * The query result is flattened into one list of distinct codes, and a null condition returns
	 * an empty list.
	 */
	public List<String> existsMainRelationSetByBusinYear(Session se, ConditionObj con,int yearFlag ){
		
		List<String> prjCodeList = new ArrayList<String>();		
		if(con!= null){
			String queryWhere = SqlGenerator.generateSql(con);
			StringBuffer querySql = new StringBuffer("select from_prj_code,to_prj_code from ");
			querySql.append("GFM_PS_MAIN_RELATION").append(" where 1=1 ").append(queryWhere);
			List list =  this.getRpDAO().queryForList(querySql.toString());
			if(list!=null){
				if( list.size() > 0){
					for(Object object :list){
						Map map = (Map) object;
						// With yearFlag -1, a new from_prj_code is added. For any other yearFlag,
						// the row's to_prj_code is added if it is not already listed.
						if(-1==yearFlag){
							if(!prjCodeList.contains(map.get("from_prj_code").toString()))
								prjCodeList.add(map.get("from_prj_code").toString());
						}
						else if(!prjCodeList.contains(map.get("to_prj_code").toString()))
							prjCodeList.add(map.get("to_prj_code").toString());
					}					
				}			
			}
		}
		return prjCodeList;	
	
	}
	/**
	 * Writes workflow results back to projects. The target is the year table and PsMain by
	 * default, or the task table and task class when the session's bill type is PRJ_BG. The update
	 * clears check_state and stamps the last operator. It then sets data_type through a
	 * parameter-driven SQL and recomputes prj_sta_id on GFM_PS_MAIN. An empty id list does
	 * nothing.
	 */
	public void afferWorkFlowUpdatePsMain(Session se,List<Long> billIds,int wfo,int billType)
	{
		if(CommonUtil.isEmptyList(billIds))
			return ;
		String tableName = "GFM_PS_MAIN_YEAR";
		Class claz = pubCls_3;
		Class updateClass = claz;
		Object billTypeIdObj = PsCommonUtil.getValueFromSessionMap(se, PsParameterUtil.BILL_TYPE_ID);
		if(billTypeIdObj!=null&&Long.parseLong(billTypeIdObj.toString())==PsConstant.Bill_type_id.PRJ_BG)
		{
			tableName = TableNameUtil.getTaskTableName("GFM_PS_MAIN");
			Class taskClaz = pubCls_1;
			updateClass = taskClaz;
		}
		Map<String,Object> updateMap = new HashMap<String,Object>();
		updateMap.put("check_state", _Integer.valueOf(0));
		Object isEndObj = PsCommonUtil.getValueFromSessionMap(se, PsParameterUtil.IS_END);
		if(isEndObj!=null){
			int is_end = Integer.parseInt(isEndObj.toString());
			//审核时，进行审核操作
			int endValue = 0;
			// is_end becomes 1 only when the session's IS_END is 1 and wfo is 1. IS_END 1 with wfo
			// 0, for example, writes 0. Without IS_END in the session, is_end is not written at
			// all.
			if(is_end==1&&wfo==1)
				endValue = 1;
			updateMap.put("is_end", endValue);
		}
		In in = PsCommonUtil.getInForBillId(billIds, billType);
		Where whereNew = new Where();
   	 	whereNew.add(in);
		this.updateLastOPAndSet(se, updateClass, whereNew, updateMap);
		// A second, unaliased IN on the bill column, because the data_type SQL needs a where
		// fragment without a table alias.
		In inin = new In(null,PsCommonUtil.getBillNameByBillType(billType),billIds); 
		String whereSql = SqlGenerator.generateSql(inin);
		String sqlDataType = PsCommonUtil.getUpdateSqlByParaKey(tableName, "data_type", PsCommonUtil.getBillNameByBillType(billType), 
				PsCommonUtil.getTableNameByBillType(billType), "id", PsParameterUtil.DATA_TYPE, whereSql);
        this.daoSupport.execute(sqlDataType);
       
        // Runs after the is_end update above, because the generated statement reads the bill's
        // is_end to pick which workflow node supplies the status.
        String sqlPrjStaId = this.getUpdataPrjStaIdSql(PsCommonUtil.getTableNameByBillType(billType), PsCommonUtil.getBillNameByBillType(billType), billIds); 
       
        if(sqlPrjStaId != null){
            this.daoSupport.execute(sqlPrjStaId);
        }
        
	}
		
	/**
	 * Builds an UPDATE of GFM_PS_MAIN.PRJ_STA_ID. When the bill linked through the year row's
	 * relationKey has is_end 1, the status comes from the PRJ_STA_ID parameter of the menu behind
	 * the bill task's latest history node (highest NODETASK_ID). Otherwise it comes from the node
	 * of the task's current entry in GAP_WF_TASK. NVL keeps the existing status when the menu has
	 * no such parameter.
	 */
	private String getUpdataPrjStaIdSql(String billTable,String relationKey,List<Long> ids){
		
		StringBuffer returnSql = new StringBuffer("UPDATE GFM_PS_MAIN P SET PRJ_STA_ID = (case when 1 = (select a.is_end from ")
			.append(billTable).append(" A, GFM_PS_MAIN_YEAR B "+" where B.PRJ_CODE = p.Prj_Code ");
		returnSql.append(" AND A.ID = B.").append(relationKey).append(")").append(" then (SELECT NVL((SELECT PARAMETER_VALUE ")
			.append(" FROM GFM_PS_UV_PARAMETER WHERE MENU_ID = C.MENU_ID AND PARAMETER = 'PRJ_STA_ID'),");
		returnSql.append("PRJ_STA_ID ) AS PRJ_STA_ID ").append(" FROM ").append(billTable)
			.append(" A, ").append(" GAP_WF_TASKLOG_HIS ").append(" B, GAP_WF_NODE C, ");
		returnSql.append(" GFM_PS_MAIN_YEAR ").append(" D").append(" WHERE A.TASK_ID = B.TASK_ID ")
			.append(" AND B.NODE_ID = C.NODE_ID AND B.PROC_ID = C.PROC_ID AND P.PRJ_CODE = D.PRJ_CODE");
		returnSql.append(" AND B.NODETASK_ID =(SELECT MAX(NODETASK_ID) FROM GAP_WF_TASKLOG_HIS D WHERE D.TASK_ID = B.TASK_ID) AND D.")
			.append(relationKey).append(" = A.ID)");
		returnSql.append(" else (SELECT NVL((SELECT PARAMETER_VALUE").append(" ")
			.append(" FROM GFM_PS_UV_PARAMETER WHERE MENU_ID = C.MENU_ID AND PARAMETER = 'PRJ_STA_ID'),")
			.append("  PRJ_STA_ID) AS PRJ_STA_ID");
		returnSql.append(" FROM ").append(billTable).append("  A,")
			.append(" GAP_WF_TASK").append("  B, GAP_WF_NODE").append("  C, GFM_PS_MAIN_YEAR")
			.append("    D");
		returnSql.append(" WHERE A.TASK_ID = B.TASK_ID AND B.NODE_ID = C.NODE_ID ")
			.append(" AND B.PROC_ID = C.PROC_ID AND P.PRJ_CODE = D.PRJ_CODE AND D.").append(relationKey).append(" = A.ID) end)");
		// Only projects whose year row has a positive relationKey among the given ids are updated.
		returnSql.append(" WHERE EXISTS (SELECT 1 FROM GFM_PS_MAIN_YEAR").append(" G WHERE")
			.append(" G.PRJ_CODE = p.PRJ_CODE ").append(" and g." + relationKey + " > 0 ");
		// The id list narrows the EXISTS check to year rows whose relationKey is one of these
		// bills.
		if(!CommonUtil.isEmptyList(ids)){
			In in = new In("G",relationKey,ids);
			String whereSql = SqlGenerator.generateSql(in);
			returnSql.append(" and ").append(new StringBuffer().append(whereSql).append(")").toString());
		}
		return returnSql.toString();
	}
	
	//得到该入库单位的入库项目的下一个入库编号
	public int getMaxProOrderNumByInPsAgency(Session se,long in_ps_agency_id){
		// The default of 1 is returned when no numbered project is visible for the agency.
		// Otherwise the result is the first loaded row's prj_order_num plus one. The rows are
		// ordered by prj_order_num with sort mode false, so a first row of 7 gives 8. Because load
		// adds the data-right filter, projects outside the session's rights are not counted.
		int prjOrderNum = 1;
		ConditionObj obj = new ConditionObj();
		obj.and("in_ps_agency_id", "=",_Long.valueOf(in_ps_agency_id), null);
		obj.and("prj_order_num", "<>", _Integer.valueOf(0), null);
		OrderObj order = new OrderObj();
		order.setFieldName("prj_order_num");
		order.setSortMode(false);
		obj.addOrderByKey(order);
		Class psMainCls = pubCls_3;
		PsPageData<PsMain> mainPage = this.load(se, psMainCls.getName(), null, obj, null);
		if(!CommonUtil.isEmptyList(mainPage.getPageData()))
		{
			prjOrderNum = mainPage.getPageData().get(0).getPrj_order_num()+1;
		}
		return prjOrderNum;
	}
 
	/**
	 * Each item must carry prj_order_num and prj_code. Only GFM_PS_MAIN is updated, using the
	 * "set#key" spec form also used by modify.
	 */
	public void updateMainOrderNum(Session se,List list){
		if(list == null|| list.size() ==0){
			return;
		}
		String updateSql = "prj_order_num#prj_code";
		this.getRpDAO().batchUpdate("GFM_PS_MAIN", updateSql,list);
	
	}
}
