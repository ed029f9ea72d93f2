/*
 * Abstract base for proxies whose rows travel as Maps. It pulls rows for the subclass's class name
 * out of a PsAll property map and stamps keys, audit fields and bill context on them. It then
 * writes, deletes or queries those rows against the subclass's main table or its derived task
 * table. A typical save runs getData, then initData to stamp rows from the PsMain, then
 * insertData. Backup rows go through insertIntoTaskData, which always assigns fresh task ids and
 * marks them as backups. Rows must be Maps, since every init method casts each element to Map.
 */
package grp.budget.ps.bs.proxy;

import grp.budget.framework.util.CommonUtil;
import grp.budget.ps.model.PsAll;
import grp.budget.ps.model.PsMain;
import grp.budget.ps.model.PsMainTask;
import grp.budget.ps.util.PsCommonUtil;
import grp.budget.ps.util.PsParameterUtil;
import grp.budget.ps.util.SeqUtil;
import grp.budget.ps.util.TableNameUtil;
import grp.pt.bill.ConditionObj;
import grp.pt.database.sql.Field;
import grp.pt.database.sql.In;
import grp.pt.database.sql.SqlGenerator;
import grp.pt.util.DateTimeUtils;
import grp.pt.util.StringUtil;
import grp.pt.util.model.Session;

import java.util.List;
import java.util.Map;

/**
 * @param <T>
 *            功能：处理各个预算类型的数据，在这里和PsAll结构做一层相互转换 描述：如果单个Proxy大量重载本类方法，应考虑把扩展方法同新建一个自已的接口
 */
public abstract class PrjBaseMapProxy<T> extends AbstractDefaultDataTypeProxy<T> {

	/**
	 * 功能：返回主数据表名
	 */
	public abstract String getTableName();

	/**
	 * 功能：final，提取主要数据
	 */
	@Override
	@SuppressWarnings("unchecked")
	public final List<T> getData(Session se, PsAll psAll) {
		// 没有对应Proxy处理，直接应该返回空即可
		if (psAll == null) {
			return null;
		}
		// Entries of the property map filed under getClassName() become the list; the unchecked
		// cast relies on them matching T.
		List<T> mapList = (List<T>) CommonUtil.getListObjByMap(
				psAll.getPropertyMap(), this.getClassName());
		return mapList;
	}

	/**
	 * 功能：final，用于初始化后插库加控制信息
	 */
	@Override
	protected final void initData(Session se, List<T> data, PsMain main) {
		// Empty input skips initMap, and the null key passed there makes it use the id column.
		if(!CommonUtil.isEmptyList(data)){
			initMap(se,main, null,data);
		}
	}
	/**
	 * 功能：为每条数据补齐主键、创建信息和控制信息
	 * @param se se
	 * @param main main
	 * @param key key
	 * @param psPfsBudgetList psPfsBudgetList
	 */
	protected void initMap(Session se,PsMain main,String key, List<T> psPfsBudgetList){
		// The job id comes from the session; when absent it stays 0, and existing job_id values on
		// the rows are kept.
		Object jobObj = PsCommonUtil.getValueFromSessionMap(se,
				PsParameterUtil.JOB_ID);
		long jobId = 0L;
		if(jobObj != null){
			jobId = Long.parseLong(jobObj.toString());
		}
		long lastVer = DateTimeUtils.getLastVer();
		//单据类型
		long billTypeId = 10201;
		//业务类型
		long bizTypeId = 10201;
		//控制类型
		long ctrTypeId = 102010;
		
		//数据类型
		int dataType = 0;
		// The parsed value is written to each row under the key date_type.
		Object dataTypeObj = se.getCustomParam().get(PsParameterUtil.DATA_TYPE);
		if(dataTypeObj != null){
			dataType = Integer.parseInt(dataTypeObj.toString());
		}
		String keyFile = key;
		if(StringUtil.isEmpty(key)){
			keyFile = "id";
		}
		for (T t : psPfsBudgetList) {
			// id分配
			Map map = (Map) t;
			// A row counts as new when its key is missing, null, blank or "0". For example, a Long
			// 0 prints as "0", so it also gets a fresh sequence id plus create date and user. Rows
			// with a real id keep their creation fields.
			if(!map.containsKey(keyFile) || map.get(keyFile) == null
					|| StringUtil.isEmpty(map.get(keyFile).toString())
					|| "0".equals(map.get(keyFile).toString())){
				map.remove(keyFile);
				map.remove("create_date");
				map.remove("create_user");
				map.remove("create_user_name");
				map.put(keyFile, SeqUtil.getPfsSeqId());
				map.put("create_date", DateTimeUtils.getCurrentDatetime());
				map.put("create_user", se.getUserId());
				map.put("create_user_name", se.getUserName());
			}
			if(jobId != 0L){
				map.remove("job_id");
				map.put("job_id", jobId);
			}
			// Every row, new or old, has these fields replaced. Bill, business and control types
			// are fixed at 10201, 10201 and 102010, and project code, bill id, agency and
			// department ids are copied from the PsMain.
			map.remove("date_type");
			map.remove("bill_type_id");
			map.remove("ctr_type_id");
			map.remove("biz_type_id");
			map.remove("last_op_date");
			map.remove("last_op_user");
			map.remove("last_op_user_name");
			map.remove("top_org_id");
			map.remove("last_ver");
			map.remove("prj_code");
			map.remove("set_year");
			map.remove("bill_id");
			map.remove("trans_bill_id");
			map.remove("agency_id");
			map.remove("in_ps_agency_id");
			map.remove("mof_dep_id");
			map.remove("in_mof_dep_id");
			map.remove("prj_std_id");
			map.put("date_type", dataType);
			map.put("bill_type_id", billTypeId);
			map.put("ctr_type_id", ctrTypeId);
			map.put("biz_type_id", bizTypeId);
			map.put("last_op_date", DateTimeUtils.getCurrentDatetime());
			map.put("last_op_user", se.getUserId());
			map.put("last_op_user_name", se.getUserName());
			map.put("top_org_id", se.getTop_org());
			map.put("last_ver", lastVer);
			map.put("prj_code", main.getPrj_code());
			map.put("set_year", se.getBusiYear());
			map.put("bill_id", main.getId());
			map.put("trans_bill_id",main.getTrans_bill_id());
			map.put("agency_id", main.getAgency_id());
			map.put("in_ps_agency_id", main.getIn_ps_agency_id());
			map.put("mof_dep_id", main.getMof_dep_id());
			map.put("in_mof_dep_id", main.getIn_mof_dep_id());
			map.put("prj_std_id", main.getPrj_std_id());
		}
	}

	/**
	 * 功能：插入主数据
	 */
	@Override
	public final void insertData(Session se, List<T> data) {	
		// Rows are inserted as they stand, so ids and context come only from an earlier initData
		// call.
		getRpDAO().batchInsert(getTableName(), data);
	}
	public void editData(Session se, List<T> data){
		
	}
	/**
	 * 功能：final，提取任务数据
	 */
	@Override
	@SuppressWarnings("unchecked")
	public final List<T> getTaskData(Session se, PsAll psAll) {
		// A null psAll yields null rather than an empty list, so callers must check before
		// iterating.
		List taskList = null;
		if (psAll != null) {
			taskList = CommonUtil.getListObjByMap(psAll.getPropertyMap(),
					this.getTaskClassName());
		}
		return taskList;
	}
	
	/**
	 * 功能：final，初始化动态变化数据
	 */
	public final void initBGData(Session se,List<Object> data,PsMainTask psMainTask){
		// Rows get a new tk_id and creation fields only when tk_id is missing, blank or "0". Every
		// row is then linked to the task through main_tk_id and marked is_backup 0.
		if(CommonUtil.isEmptyList(data) || psMainTask == null){
			return;
		}
		long lastVer = DateTimeUtils.getLastVer();
		//任务多条数据初始化
		for (Object obj : data) {
			Map initData = (Map)obj;
			if(!initData.containsKey("tk_id") || initData.get("tk_id") == null
					|| StringUtil.isEmpty(initData.get("tk_id").toString())
					|| "0".equals(initData.get("tk_id").toString())){
				
				long newId = SeqUtil.getCommonSeqId();
				initData.remove("tk_id");
				initData.remove("tk_create_date");
				initData.remove("tk_create_user");
				initData.remove("tk_create_user_name");
				initData.put("tk_id", newId);
				initData.put("tk_create_date", DateTimeUtils.getCurrentDatetime());
				initData.put("tk_create_user", se.getUserId());
				initData.put("tk_create_user_name", se.getUserName());
			}
			
			initData.remove("bill_type_id");
			initData.remove("ctr_type_id");
			initData.remove("biz_type_id");
			initData.remove("last_op_date");
			initData.remove("last_op_user");
			initData.remove("last_op_user_name");
			initData.remove("top_org_id");
			initData.remove("main_tk_id");
			initData.remove("is_backup");
			initData.remove("last_ver");
				
			initData.put("bill_type_id", psMainTask.getBill_type_id());
			initData.put("biz_type_id", psMainTask.getBiz_type_id());
			initData.put("last_op_date", DateTimeUtils.getCurrentDatetime());
			initData.put("last_op_user", se.getUserId());
			initData.put("last_op_user_name", se.getUserName());
			initData.put("top_org_id", se.getTop_org());
			initData.put("main_tk_id", psMainTask.getTk_id());
			initData.put("is_backup", 0);
			initData.put("last_ver", lastVer);
		}
	}
	
	/**
	 * 功能：final，备份数据初始化后插入任务表
	 */
	@Override
	public final void insertIntoTaskData(Session se, List<T> data) {
		if (!CommonUtil.isEmptyList(data)) {
			for (Object obj : data) {
				Map initData = (Map) obj;
				// 备份数据，初始化
				long newId = SeqUtil.getCommonSeqId();
				initData.remove("tk_id");
				initData.remove("tk_create_date");
				initData.remove("tk_create_user");
				initData.remove("tk_create_user_name");
				initData.remove("main_tk_id");
				initData.remove("is_backup");
				initData.remove("menu_id");
				String prj_code = "";
				if(initData.containsKey("prj_code")){
					Object prjCodeObj = initData.get("prj_code");
					if(prjCodeObj != null){
						prj_code = prjCodeObj.toString();
					}
				}
				long mainTkId = 0L;
				// The parent task id is read from the session key MAIN_TK_ID followed by the
				// project code. For example, prj_code P01 reads MAIN_TK_IDP01, and a missing code
				// or value leaves main_tk_id at 0.
				if(!"".equals(prj_code)){
					String key = new StringBuffer().append("MAIN_TK_ID")
						.append(prj_code).toString();
					Object mainTkIdObj = PsCommonUtil.getValueFromSessionMap(se, key);
					if(mainTkIdObj != null){
						mainTkId = Long.parseLong(mainTkIdObj.toString());
					}
				}
				initData.put("tk_id", newId);
				initData.put("tk_create_date", DateTimeUtils
						.getCurrentDatetime());
				initData.put("tk_create_user", se.getUserId());
				initData.put("tk_create_user_name", se.getUserName());
				initData.put("main_tk_id", mainTkId);
				initData.put("is_backup", 1);
				initData.put("menu_id", se.getCurrMenuId());
			}
			// The insert happens once, after all rows are stamped, into the task table derived
			// from getTableName().
			getRpDAO().batchInsert(TableNameUtil.getTaskTableName(this.getTableName()), data);
		}
	}

	/**
	 * 功能：final，删除原有数据
	 */
	@Override
	public final void deleteByBillId(Session se, long[] billIds, int billType) {
		// The bill type picks the column the ids are matched on, and the generated IN condition is
		// appended after a constant-true where 1=1.
		String columnName = PsCommonUtil.getBillNameByBillType(billType);
		In in = new In(new Field(columnName), billIds);
		String delWhereSql = SqlGenerator.generateSql(in);
		StringBuffer delSql = new StringBuffer("delete ");
		delSql.append(this.getTableName()).append(" where 1=1 ").append(
				delWhereSql);
		getRpDAO().execute(delSql.toString());
	}
	
	/**
	 * 功能：final，删除备份数据
	 */
	@Override
	public final void deleteTaskByBillId(Session se, long[] billIds, int billType) {
		// Same deletion as deleteByBillId, but against the task table.
		String columnName = PsCommonUtil.getBillNameByBillType(billType);
		In in = new In(new Field(columnName), billIds);
		String delWhereSql = SqlGenerator.generateSql(in);
		StringBuffer delSql = new StringBuffer("delete ");
		delSql.append(TableNameUtil.getTaskTableName(this.getTableName())).append(" where 1=1 ").append(
				delWhereSql);
		getRpDAO().execute(delSql.toString());
	}
	
	/**
	 * 功能：final，删除原有任务数据
	 * @param se se
	 * @param con 条件
	 */
	@Override
	public final void delTaskData(Session se, ConditionObj con) {
		// A null condition makes the method do nothing at all.
		if(con != null){
			String delWhereSql = SqlGenerator.generateSql(con);
			StringBuffer delSql = new StringBuffer("delete ");
			delSql.append(TableNameUtil.getTaskTableName(this.getTableName())).append(" where 1=1 ").append(
					delWhereSql);
			getRpDAO().execute(delSql.toString());
		}
		
	}
	
	/**
	 * 功能：final，按条件查询主数据或任务数据
	 * @param se se
	 * @param className 类名
	 * @param con 条件
	 */
	@Override
	@SuppressWarnings("unchecked")
	public final List<T> loadDataByCondtion(Session se, String className,
			ConditionObj con) {
		String tableName = getTableName();
		if(!StringUtil.isEmpty(className)){
			// Only the exact task class name switches to the task table; any other name, like an
			// empty one, queries the main table.
			if(this.getTaskClassName().equals(className)){
				//任务类名时查询任务表
				tableName = TableNameUtil.getTaskTableName(this.getTableName());
			}
		}
		// SqlGenerator turns the condition into SQL text, which is appended to a select of every
		// column.
		String queryWhere = SqlGenerator.generateSql(con);
		StringBuffer querySql = new StringBuffer("select * from ");
		querySql.append(tableName).append(" where 1=1 ").append(queryWhere);
		List returnL = getRpDAO().queryForList(querySql.toString());
		return returnL;
	}
	
	/**
	 * 校验主表业务数据
	 * @param se se
	 * @param data data
	 * @param isNew isNew
	 * @return Map
	 * @throws Exception Exception
	 */
	public Map<String, String> checkData(Session se, PsAll data, boolean isNew)
			throws Exception {
		// Returns null here; the method is public and not final, so subclasses can override it.
		return null;
	}
	
	/**
	 * 校验任务业务数据
	 * @param se se
	 * @param data data
	 * @param isNew isNew
	 * @return Map
	 * @throws Exception Exception
	 */
	public Map<String, String> checkTaskData(Session se, PsAll data, boolean isNew)
			throws Exception {
		// Same null default as checkData, for task data.
		return null;
	}
}
