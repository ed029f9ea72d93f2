package grp.budget.framework.bs;

import grp.budget.framework.ibs.IBackUpService;
import grp.budget.framework.ibs.IRpCellRuntimeService;
import grp.budget.framework.model.PsPageData;
import grp.budget.framework.model.RpTransBill;
import grp.budget.framework.model.config.RepBillMenu;
import grp.budget.framework.util.CommonUtil;
import grp.budget.framework.util.TableMeta;
import grp.budget.report.bs.proxy.RpProxyFactory;
import grp.budget.report.ibs.IRpDAO;
import grp.budget.report.ibs.IRpDataSourceService;
import grp.budget.report.model.DataSource;
import grp.budget.report.model.RpData;
import grp.budget.report.model.RpMaster;
import grp.pt.bill.ConditionObj;
import grp.pt.bill.Paging;
import grp.pt.util.BeanFactoryUtil;
import grp.pt.util.model.Session;
import grp.pt.workflow.core.WfContext;
import grp.pt.workflow.model.JobInfo;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Stand-in for the platform's report-cell runtime. A report's cell rows live in the table of its
 * data source (RP_MASTER -> data source: ds_save_table when is_table, else ds_table) and their
 * snapshots in that table + "_TASK"; rows are maps, written column by column (new rows without a
 * key get an id). As the workflow backup hook it records each backup request in GFM_RP_BACKUP_LOG
 * and, on a job switch, moves the menus' report rows from the previous job to the new one.
 */
public class RpCellRuntimeService implements IRpCellRuntimeService, IBackUpService {
	protected IRpDAO rpDAO;
	private IRpDataSourceService rpDataSourceService;
	private final DefaultApiService rows = new DefaultApiService();

	public void setRpDAO(IRpDAO rpDAO) {
		this.rpDAO = rpDAO;
	}

	public void setRpDataSourceService(IRpDataSourceService rpDataSourceService) {
		this.rpDataSourceService = rpDataSourceService;
	}

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		rows.setJdbcTemplate(jdbcTemplate);
	}

	// ---- cell data

	public <T> PsPageData<T> loadCellDataCommon(Session se, String className, long reportId, ConditionObj obj, Paging page) {
		return load(dataTable(se, reportId), className, obj, page);
	}

	public <T> PsPageData<T> loadTaskCellDataCommon(Session se, String className, long reportId, ConditionObj obj, Paging page) {
		return load(taskTable(dataTable(se, reportId)), className, obj, page);
	}

	public void saveCellDataCommon(Session se, RpData data) {
		save(dataTable(se, data.getReport_id()), data);
	}

	public void saveTaskCellData(Session se, RpData data) {
		save(taskTable(dataTable(se, data.getReport_id())), data);
	}

	public void deleteCellDataByConidtion(Session se, long reportId, ConditionObj obj) {
		rows.deleteRows(dataTable(se, reportId), obj);
	}

	public void deleteCellTaskDataByConidtion(Session se, long reportId, ConditionObj obj) {
		rows.deleteRows(taskTable(dataTable(se, reportId)), obj);
	}

	// ---- workflow backup hook

	public Object beforeBackUp(Session se, WfContext wfContext, RepBillMenu repBill) {
		log(se, "BEFORE", wfContext, repBill, 0, 0);
		return null;
	}

	/** Records the request; the report rows themselves stay as they are. */
	public String dataBackUp(Session se, WfContext wfContext, RepBillMenu repBill, Object beforeObj) {
		log(se, "BACKUP", wfContext, repBill, 0, 0);
		return null;
	}

	public Object afterBackUp(Session se, WfContext wfContext, RepBillMenu repBill) {
		log(se, "AFTER", wfContext, repBill, 0, 0);
		return null;
	}

	/** The data tables of the menus' reports, each with its menu's ui code, go to updateJobState. */
	public void dataSwitchForJob(Session se, JobInfo preJobInfo, JobInfo jobInfo, List<RepBillMenu> menus, String tableName) {
		List<String> tables = new ArrayList<String>();
		Map<String, String> tableUiCodes = new LinkedHashMap<String, String>();
		if (menus != null) {
			for (RepBillMenu menu : menus) {
				log(se, "SWITCH_JOB", null, menu, preJobInfo.getId(), jobInfo.getId());
				if (menu.getReport_id() == 0) {
					continue;
				}
				String table = dataTable(se, menu.getReport_id());
				if (!tables.contains(table)) {
					tables.add(table);
					tableUiCodes.put(table, menu.getUi_code());
				}
			}
		}
		updateJobState(se, preJobInfo, jobInfo, tableName, tables, tableUiCodes);
	}

	/** Rows of the previous job in each table that has a job_id column move to the new job. */
	protected void updateJobState(Session se, JobInfo preJobInfo, JobInfo jobInfo, String tableName,
			List<String> tableList, Map<String, String> tableUICodeMap) {
		for (String table : tableList) {
			if (TableMeta.columns(rows.jdbc(), table).contains("job_id")) {
				rows.jdbc().update("update " + table + " set job_id = ? where job_id = ?", jobInfo.getId(), preJobInfo.getId());
			}
		}
	}

	// ---- helpers

	@SuppressWarnings("unchecked")
	private <T> PsPageData<T> load(String table, String className, ConditionObj obj, Paging page) {
		Class<?> cls = CommonUtil.getClassByName(className);
		List<Object> params = new ArrayList<Object>();
		return rows.query(table, cls, null, DefaultApiService.conditionSql(obj, params), params, DefaultApiService.orderSql(obj), page);
	}

	private void save(String table, RpData data) {
		if (data.getAddData() != null) {
			for (Map row : data.getAddData()) {
				rows.insertRow(table, row);
			}
		}
		if (data.getModifyData() != null) {
			for (Map row : data.getModifyData()) {
				rows.updateRow(table, row, null);
			}
		}
	}

	/** The table a report's cells are saved in. */
	private String dataTable(Session se, long reportId) {
		List<RpMaster> masters = RpProxyFactory.getRpMasterProxy().getDataByReportId(se, reportId);
		if (CommonUtil.isEmptyList(masters)) {
			throw new RuntimeException("报表[" + reportId + "]没有主表配置。");
		}
		if (rpDataSourceService == null) {
			rpDataSourceService = (IRpDataSourceService) BeanFactoryUtil.getBean("budget.rpDataSourceService");
		}
		DataSource ds = rpDataSourceService.getDatasource(se, masters.get(0).getDs_id());
		if (ds == null) {
			throw new RuntimeException("报表[" + reportId + "]的数据源不存在。");
		}
		String table = ds.getIs_table() != 0 && !CommonUtil.isNullString(ds.getDs_save_table()) ? ds.getDs_save_table()
				: ds.getDs_table();
		if (CommonUtil.isNullString(table)) {
			throw new RuntimeException("报表[" + reportId + "]的数据源没有数据表。");
		}
		return table.trim();
	}

	private static String taskTable(String table) {
		return table + "_TASK";
	}

	private void log(Session se, String action, WfContext wfContext, RepBillMenu menu, long preJobId, long jobId) {
		Object bill = wfContext == null ? null : wfContext.getObj();
		long billId = bill instanceof RpTransBill ? ((RpTransBill) bill).getBill_id() : 0;
		if (bill instanceof RpTransBill && jobId == 0) {
			jobId = ((RpTransBill) bill).getJob_id();
		}
		rows.jdbc().update("insert into GFM_RP_BACKUP_LOG (action, operation_type, bill_id, pre_job_id, job_id, menu_id,"
				+ " ui_code, op_user, op_date) values (?,?,?,?,?,?,?,?,?)", action,
				wfContext == null ? 0 : wfContext.getOperationType(), billId, preJobId, jobId,
				menu == null ? 0 : menu.getMenu_id(), menu == null ? null : menu.getUi_code(),
				se == null ? 0 : se.getUserId(), new Timestamp(System.currentTimeMillis()));
	}
}
