/*
 * Serves report cell data for project bills by passing load, save and delete calls to the report
 * cell runtime service, which is looked up lazily from the bean factory along with the other
 * collaborators. A report id of 0 is replaced by the PM_REPORT_ID session parameter before use.
 * After a workflow step, afferWorkFlowUpdateCell finds the data-source table behind a report,
 * writes job_id and is_end onto the bills' rows with a hand-built update, and then refreshes
 * data_type from the related business table. Some wrappers print exceptions and return null or
 * nothing, while the by-bill load and the save rethrow them as RuntimeException.
 */
package grp.budget.ps.bs;

import grp.budget.framework.ibs.IBasicParameterService;
import grp.budget.framework.ibs.IRpCellRuntimeService;
import grp.budget.framework.model.PsPageData;
import grp.budget.framework.util.CommonUtil;
import grp.budget.ps.ibs.IPsCommonCellsService;
import grp.budget.ps.util.PsCommonUtil;
import grp.budget.ps.util.PsConstant;
import grp.budget.ps.util.PsParameterUtil;
import grp.budget.ps.util.TableNameUtil;
import grp.budget.report.bs.proxy.RpMasterProxy;
import grp.budget.report.bs.proxy.RpProxyFactory;
import grp.budget.report.ibs.IRpDAO;
import grp.budget.report.ibs.IRpDataSourceService;
import grp.budget.report.model.DataSource;
import grp.budget.report.model.RpData;
import grp.budget.report.model.RpMaster;
import grp.pt.bill.ConditionObj;
import grp.pt.bill.Paging;
import grp.pt.database.DaoSupport;
import grp.pt.database.sql.In;
import grp.pt.database.sql.SqlGenerator;
import grp.pt.util.BeanFactoryUtil;
import grp.pt.util.StringUtil;
import grp.pt.util.model.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PsCommonCellsService implements IPsCommonCellsService {

	private IRpCellRuntimeService rpCellRuntimeService;// 报表运行接口
	/**
	 * Set through setDaoSupport instead of being looked up, and used only by updateData to run the
	 * built update statement.
	 */
	protected DaoSupport daoSupport;
	private IRpDAO rpDAO;
	private IRpDataSourceService rpDataSourceService;

	/**
	 * Looked up by bean name on the first call and cached in the field; the other service getters
	 * below follow the same pattern.
	 */
	public IRpCellRuntimeService getRpCellRuntimeService() {
		if (rpCellRuntimeService == null) {
			rpCellRuntimeService = (IRpCellRuntimeService) BeanFactoryUtil.getBean("budget.rpCellRuntimeService");
		}
		return rpCellRuntimeService;
	}

	public void setDaoSupport(DaoSupport daoSupport) {
		this.daoSupport = daoSupport;
	}

	public IRpDAO getRpDAO() {
		if (rpDAO == null) {
			rpDAO = (IRpDAO) BeanFactoryUtil.getBean("report.rpDao");
		}
		return rpDAO;
	}

	public IRpDataSourceService getRpDataSourceService() {
		if (rpDataSourceService == null) {
			rpDataSourceService = (IRpDataSourceService) BeanFactoryUtil.getBean("budget.rpDataSourceService");
		}
		return rpDataSourceService;
	}

	private IBasicParameterService basicParameterService = null;

	public IBasicParameterService getBasicParameterService() {
		if (basicParameterService == null) {
			basicParameterService = (IBasicParameterService) BeanFactoryUtil.getBean("budget.basicParameterService");
		}
		return basicParameterService;
	}

	/**
	 * Rows always come back as HashMap instances whatever className is; any failure, including a
	 * report id that cannot be resolved, is printed and null is returned.
	 */
	public <T> PsPageData<T> loadPsCommonCells(Session se, String className, long reportId, ConditionObj obj, Paging page) {
		PsPageData<T> returnPage = null;
		try {
			reportId = getReportId(se, reportId);
			IRpCellRuntimeService rpCellRuntimeService = getRpCellRuntimeService();
			returnPage = rpCellRuntimeService.loadCellDataCommon(se, HashMap.class.getName(), reportId, obj, page);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnPage;
	}
	
	public <T> PsPageData<T> loadTaskCellDataCommon(Session se, long reportId, ConditionObj obj, Paging page) {
		PsPageData<T> returnPage = null;
		try {
			reportId = getReportId(se, reportId);
			IRpCellRuntimeService rpCellRuntimeService = getRpCellRuntimeService();
			returnPage = rpCellRuntimeService.loadTaskCellDataCommon(se, HashMap.class.getName(), reportId, obj, page);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnPage;
	}

	/**
	 * Filters on bill_id without paging; unlike the page loaders, it rethrows a failure as a
	 * RuntimeException that carries only the message.
	 */
	public <T> List<T> loadPsCommonCellsByBillId(Session se, String className, long reportId, long billId) {
		PsPageData<T> data = null;
		try {
			ConditionObj obj = new ConditionObj();
			obj.and("bill_id", "=", billId, "");
			data = getRpCellRuntimeService().loadCellDataCommon(se, HashMap.class.getName(), getReportId(se, reportId), obj, null);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}
		return data.getPageData();
	}

	/**
	 * A null data object does nothing; isTask selects the task-table save instead of the common
	 * one.
	 */
	public void savePsCommonCells(Session se, RpData data, boolean isTask) {
		try {
			if (data != null ) {
				if(isTask){
					getRpCellRuntimeService().saveTaskCellData(se, data);
				}else{
					getRpCellRuntimeService().saveCellDataCommon(se, data);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * Failures, including a report id that cannot be resolved, are only printed, so callers cannot
	 * tell whether any rows were deleted.
	 */
	public void deletePsCommonCells(Session se, long reportId, ConditionObj obj) {
		try {
			reportId = getReportId(se, reportId);
			getRpCellRuntimeService().deleteCellDataByConidtion(se,reportId,obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A non-zero id is used as given; otherwise PM_REPORT_ID is read from the session, so 0 with
	 * "1205" stored there yields 1205. If the result is still 0 it throws, which is why the
	 * message always shows 0.
	 */
	private long getReportId(Session se, long reportId) {
		if (reportId == 0L && se.getCustomParam() != null ) {
			Object rep = se.getCustomParam().get("PM_REPORT_ID");
			if (rep != null && !StringUtil.isEmpty(rep.toString())) {
				reportId = Long.parseLong(rep.toString());
			}
		}
		if (reportId == 0L) {
			throw new RuntimeException(new StringBuffer().append("根据报表ID[").append(reportId).append("]未找到报表相关配置。").toString());
		}
		return reportId;
	}
	
	/**
	 * The report id is passed on as given, without the session fallback in getReportId, and
	 * exceptions propagate to the caller.
	 */
	public void delTaskDataByCondition(Session se, long reportId,ConditionObj con){
		getRpCellRuntimeService().deleteCellTaskDataByConidtion(se, reportId, con);
	}
	


	@Override
	public void afferWorkFlowUpdateCell(Session se, List<Long> billIds,
			int wfo, int billType, long reportId) {

		// Only the first master row for the report is used: an empty list throws, while a null
		// first entry or report kind 4 skips the update.
		RpMasterProxy rpMasterProxy = RpProxyFactory.getRpMasterProxy();
		List<RpMaster> masterList = rpMasterProxy.getDataByReportId(se, reportId);
		if(CommonUtil.isEmptyList(masterList)){
			throw new RuntimeException(new StringBuffer()
			.append("删除数据出错，无效的录入表主键").append(reportId).toString());
		}
		RpMaster masterData = masterList.get(0);
		if(masterData == null || masterData.getReport_kind() == 4){
			return;
		}
		long ds_id = masterData.getDs_id();// 数据源id
		DataSource dataSource = getRpDataSourceService().getDatasource(se, ds_id);
		// 更新参数
		Map<String, Object> updataMap = new HashMap<String, Object>();

		//更新工作流的id
		Object jobObj = PsCommonUtil.getValueFromSessionMap(se, PsParameterUtil.JOB_ID);
		if(jobObj != null){
			long jobid = Long.parseLong(jobObj.toString());
			updataMap.put("job_id", jobid);
		}
		//更新是否结束状态
		Object isEndObj = PsCommonUtil.getValueFromSessionMap(se, PsParameterUtil.IS_END);
		// is_end is written as 1 only when the session IS_END is 1 and wfo is 1, so IS_END 1 with
		// wfo 2 writes 0; when IS_END is absent the column is left unchanged.
		if(isEndObj != null){
			int is_end = Integer.parseInt(isEndObj.toString());
			int endValue = 0;
			if(is_end == 1 && wfo == 1){
				endValue = 1;
			}
			updataMap.put("is_end", endValue);
		}
		String tableName = dataSource.getDs_table();
		/***
		 * 批量调整的数据源为子表,所以修改是否结束必须在子表中.
		 */
		Object billTypeIdObj  = PsCommonUtil.getValueFromSessionMap(se, PsParameterUtil.BILL_TYPE_ID);
		if(billTypeIdObj != null && Long.parseLong(billTypeIdObj.toString()) == PsConstant.Bill_type_id.PRJ_BG){
			tableName = TableNameUtil.getTaskTableName(tableName);
		}
		//使用updateData方法进行数据更新;
		updateData(tableName,updataMap,billIds,billType);
	}
	
	/**
	 * 更新预算指标单据的数据表
	 * @param tableName 数据表名
	 * @param map 更新列和列值对应关系
	 * @param billIds 可能是预算指标ids
	 */
	private void updateData(String tableName,Map<String, Object> map,List<Long> billIds, int billType){
		// Each guard returns quietly: no table name, no such table (checked by its upper-case
		// name), or no bill-number column for billType.
		if(tableName == null ){
			return;
		}
		boolean isExistTable = getRpDAO().isTableExist(tableName.toUpperCase());
		if(!isExistTable){
			return;
		}
		//单据编号字段名
		String updateKey = PsCommonUtil.getBillNameByBillType(billType);
		//判断表中有没有billType单据编号字段，没有不进行更新操作
		List<String> colList = getTableColumnStr(tableName);
		if(colList == null || !colList.contains(updateKey.toLowerCase())){
			return ;
		}
		//更新列数据
		if(map != null && map.size() > 0){
			//更新sql
			StringBuffer updataSql = new StringBuffer();
			updataSql.append("update ").append(new StringBuffer().append(tableName).append(" set ").toString());
			Set<String> keys = map.keySet();
			Iterator<String> it = keys.iterator();
			boolean isUpdate = false;
			// Only map keys that are real columns are set. They are compared against lower-case
			// column names, so keys must be lower case. Each key becomes a named placeholder bound
			// from the same map, for example "update T set job_id = #job_id#,is_end = #is_end#
			// where 1=1 and ..." once the trailing comma is removed.
			while (it.hasNext()) {
				String key = it.next();
				if(colList.contains(key)){
					//数据库字段不区分大小写
					updataSql.append(key).append(" = #").append(key).append("#,");
					isUpdate= true;
				}
			}
			if(isUpdate){
				updataSql.deleteCharAt(updataSql.length() - 1);
				//billIds转换成id条件
				In in = new In(null,updateKey,billIds);
				String whereSql = SqlGenerator.generateSql(in);
				updataSql.append(" where 1=1 and ").append(whereSql);
				// If the update fails, the error is printed and the data_type step below still
				// runs.
				try{
					daoSupport.executeUpdate(updataSql.toString(), map);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		//有数据来源字段的，更新业务系统关联表
		if(colList.contains("data_type")){
			In inin = new In(null,PsCommonUtil.getBillNameByBillType(billType), billIds);
			String whereSql = SqlGenerator.generateSql(inin);
			String pfsSql =PsCommonUtil.getUpdateSqlByParaKey(tableName,"data_type",
					PsCommonUtil.getBillNameByBillType(billType),PsCommonUtil.getTableNameByBillType(billType),
					"id",PsParameterUtil.DATA_TYPE,whereSql);
			getRpDAO().execute(pfsSql);
		}
	}
	/**
	 * 返回表的字段名
	 * @param tableName 表名
	 * @return 小写的字段名列表，取不到字段时返回null
	 */
	private List<String> getTableColumnStr(String tableName){
		List<Map> columnList = getRpDataSourceService().getColumnListMaps(tableName);
		if(CommonUtil.isEmptyList(columnList)){
			return null;
		}
		List<String> colList = new ArrayList<String>();
		for(Map column : columnList){
			// Names are lower-cased so that updateData can match them against its lower-case keys.
			String columnName = column.get("column_name").toString();
			colList.add(columnName.toLowerCase());
		}
		return colList;
	}
}
