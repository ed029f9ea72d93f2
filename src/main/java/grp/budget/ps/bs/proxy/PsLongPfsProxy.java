/*
 * Handles medium and long term budget rows for a project bill: reading them from a PsAll, filling
 * them from the main bill, validating them, backing them up to a task table and updating their
 * workflow state after a workflow step. checkData applies only when the main bill is flagged for
 * long term budgeting, and it merges the inherited checks into its own messages.
 * afferWorkFlowUpdateData writes either the live table or the task table, depending on the
 * session's bill type, first through the API service and then through a raw SQL update. Class
 * objects are cached lazily in static fields.
 */
package grp.budget.ps.bs.proxy;

import grp.budget.framework.util.CommonUtil;
import grp.budget.ps.ibs.IPsDefaultApiService;
import grp.budget.ps.model.PsAll;
import grp.budget.ps.model.PsLongPfs;
import grp.budget.ps.model.PsLongPfsTask;
import grp.budget.ps.model.PsMain;
import grp.budget.ps.util.PsCommonUtil;
import grp.budget.ps.util.PsConstant;
import grp.budget.ps.util.PsParameterUtil;
import grp.budget.ps.util.SeqUtil;
import grp.budget.ps.util.TableNameUtil;
import grp.pt.database.sql.In;
import grp.pt.database.sql.SqlGenerator;
import grp.pt.database.sql.Where;
import grp.pt.util.model.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.retrotranslator.runtime.java.lang._Integer;
import net.sf.retrotranslator.runtime.java.lang._Long;
import net.sf.retrotranslator.runtime.java.math._BigDecimal;

public class PsLongPfsProxy extends AbstractDefaultDataTypeProxy<PsLongPfs> {
	public PsLongPfsProxy(IPsDefaultApiService psDefaultApiService) {
		super(psDefaultApiService);
	}

	static Class<PsLongPfs> psLongPfsClass;

	static Class<PsMain> psMainClass;

	static Class<PsLongPfsTask> psLongPfsTaskClass;

	public String getClassName() {
		Class<PsLongPfs> c = psLongPfsClass;
		if (c == null) {
			c = psLongPfsClass = (Class<PsLongPfs>) new PsLongPfs[0].getClass().getComponentType();
		}
		return c.getName();
	}

	public String getTaskClassName() {
		Class<PsLongPfsTask> c = psLongPfsTaskClass;
		if (c == null) {
			c = psLongPfsTaskClass = (Class<PsLongPfsTask>) new PsLongPfsTask[0].getClass().getComponentType();
		}
		return c.getName();
	}

	/**
	 * 功能描述：从PsAll中获取数据
	 * 
	 * @param se
	 *            Session
	 * @param psAll
	 *            PsAll
	 * @return List<PsLongPfs>
	 */
	public List<PsLongPfs> getData(Session se, PsAll psAll) {
		Class<PsLongPfs> c = psLongPfsClass;
		if (c == null) {
			c = psLongPfsClass = (Class<PsLongPfs>) new PsLongPfs[0].getClass().getComponentType();
		}
		// Extraction goes through the inherited getRealObjFromPaAll with the live class name, and
		// getTaskData below does the same with the task class name.
		List<PsLongPfs> psLongPfsList = getRealObjFromPaAll(se, psAll, c.getName());
		return psLongPfsList;
	}

	/**
	 * 功能描述：从PsAll中获取备份表数据
	 * 
	 * @param se
	 *            Session
	 * @param psAll
	 *            PsAll
	 * @return List
	 */
	public List<PsLongPfs> getTaskData(Session se, PsAll psAll) {
		Class<PsLongPfsTask> c = psLongPfsTaskClass;
		if (c == null) {
			c = psLongPfsTaskClass = (Class<PsLongPfsTask>) new PsLongPfsTask[0].getClass().getComponentType();
		}
		List<PsLongPfs> psLongPfsTaskList = getRealObjFromPaAll(se, psAll, c.getName());
		return psLongPfsTaskList;
	}

	/**
	 * 功能描述：将提供的list复制为模型为PsLongPfs的数据并分配新id
	 * 
	 * @param se
	 *            Session
	 * @param list
	 *            list
	 * @return
	 */
	public List<PsLongPfs> getMainListByList(Session se, List<? extends PsLongPfs> list) {
		// Null or empty input returns null, not an empty list.
		if (CommonUtil.isEmptyList(list)) {
			return null;
		}
		List<PsLongPfs> mainList = new ArrayList<PsLongPfs>();
		for (PsLongPfs main : list) {
			// Each element, which may be a subtype, is copied into a plain PsLongPfs and given a
			// fresh common sequence id, so the source objects keep their ids.
			PsLongPfs obj = (PsLongPfs) CommonUtil.copy(main, new PsLongPfs());
			obj.setId(SeqUtil.getCommonSeqId());
			mainList.add(obj);
		}
		return mainList;
	}

	/**
	 * 填充中长期预算列表
	 * 
	 * @param se
	 *            session
	 * @param data
	 *            list
	 * @param psMain
	 *            PsMain
	 */
	public void initData(Session se, List<PsLongPfs> data, PsMain psMain) {

		if (!CommonUtil.isEmptyList(data)) {
			// The inherited fill runs first, then every row takes its main-bill properties through
			// setPfsPropertyByMain.
			super.initData(se, data, psMain);
			for (PsLongPfs psLongPfs : data) {
				PsCommonUtil.setPfsPropertyByMain(psLongPfs, psMain, true);
			}
		}
	}

	public Set<String> getViewControlNames() {
		Set<String> controlNameSet = new HashSet<String>();
		controlNameSet.add("uc.PsLongBudgetListControl");
		return controlNameSet;
	}

	public boolean isSnapshot() {
		return true;
	}

	@Override
	public Map<String, String> checkData(Session se, PsAll data, boolean isNew) throws Exception {
		Map<String, String> auditEM = new HashMap<String, String>();
		// 中长期预算判断
		Map propertyMap = data.getPropertyMap();
		Class<PsMain> c = psMainClass;
		if (c == null) {
			c = psMainClass = (Class<PsMain>) new PsMain[0].getClass().getComponentType();
		}
		PsMain psMain = (PsMain)PsCommonUtil.getPsMainOrTask(propertyMap, c.getName());
		// Bills not flagged for long term budgeting pass with an empty map, and none of the checks
		// below run.
		if (psMain.getIs_longbudget() == (long) 0) {
			return auditEM;
		}

		List<PsLongPfs> psLongPfs = this.getData(se, data);
		// 中长期预算未录入!
		if (CommonUtil.isEmptyList(psLongPfs)) {
			PsCommonUtil.addAuditEM(auditEM, data.getPsMain().getPrj_code(), "\u672a\u5f55\u5165\u4e2d\u957f\u671f\u9884\u7b97!");
			return auditEM;
		}
		// 单条判断
		for (PsLongPfs pfs : psLongPfs) {
			// compareTo returns -1 only for amounts below zero, so -5 adds a message and 0 passes.
			// Each negative row adds its own message.
			if (pfs.getPfs_amount().compareTo(_BigDecimal.ZERO) == -1) {
				PsCommonUtil.addAuditEM(auditEM, data.getPsMain().getPrj_code(), "\u9884\u7b97\u91d1\u989d\u4e0d\u80fd\u5c0f\u4e8e0!");
			}
		}
		// The inherited check results are copied in entry by entry through addAuditEM, keyed as
		// the parent returned them.
		Map<String, String> maps = super.checkData(se, data, isNew);
		if (null != maps && maps.size() > 0) {
			for (Map.Entry<String, String> map : maps.entrySet()) {
				PsCommonUtil.addAuditEM(auditEM, map.getKey(), map.getValue());
			}
		}
		return auditEM;
	}

	/**
	 * 功能描述：将数据放入备份表
	 * 
	 * @param se
	 * @param data
	 */
	public void insertIntoTaskData(Session se, List<PsLongPfs> data) {

		if (CommonUtil.isEmptyList(data)) {
			return;
		}
		// Rows are prepared for backup before being batch inserted into the task table derived
		// from GFM_PS_LONG_PFS.
		initDataForBackup(se, data);
		getRpDAO().batchInsert(TableNameUtil.getTaskTableName("GFM_PS_LONG_PFS"), data);

	}

	/**
	 * 功能描述：工作流操作后更新中长期预算的流程信息
	 * 
	 * @param se
	 * @param billIds
	 * @param wfo
	 * @param billType
	 * @return void
	 */
	public void afferWorkFlowUpdateData(Session se, List<Long> billIds, int wfo, int billType) {
		Map<String, Object> longPfsMap = new HashMap<String, Object>();

		// job_id is set only when the session holds one, and that value must parse as a long.
		Object jobObj = PsCommonUtil.getValueFromSessionMap(se, PsParameterUtil.JOB_ID);
		if (jobObj != null) {
			long jobid = Long.parseLong(jobObj.toString());
			longPfsMap.put("job_id", _Long.valueOf(jobid));
		}
		Object isEndObj = PsCommonUtil.getValueFromSessionMap(se, PsParameterUtil.IS_END);
		if (isEndObj != null) {
			int is_end = Integer.parseInt(isEndObj.toString());
			// 仅当is_end为1且wfo为1时标记为结束
			int endValue = 0;
			// Examples: session is_end 1 with wfo 1 stores 1, while is_end 1 with wfo 0, or is_end
			// 0 with wfo 1, stores 0.
			if(is_end == 1 && wfo == 1){
				endValue = 1;
			}
			longPfsMap.put("is_end", _Integer.valueOf(endValue));
		}

		Where where = new Where();
		// The filter matches rows whose bill column, chosen by billType, holds one of billIds.
		In in = PsCommonUtil.getInForBillId(billIds, billType);
		where.add(in);
		String tableName = "GFM_PS_LONG_PFS";
		Class cla = psLongPfsClass;
		if (cla == null) {
			cla = psLongPfsClass = (Class<PsLongPfs>) new PsLongPfs[0].getClass().getComponentType();
		}

		// 如果是任务书，则需要更新任务表里的对应数据
		Object billTypeIdObj = PsCommonUtil.getValueFromSessionMap(se, PsParameterUtil.BILL_TYPE_ID);
		// For the PRJ_BG bill type, both the class used by the API update and the table used by
		// the SQL update switch to their task versions.
		if (billTypeIdObj != null && Long.parseLong(billTypeIdObj.toString()) == PsConstant.Bill_type_id.PRJ_BG) {
			tableName = TableNameUtil.getTaskTableName("GFM_PS_LONG_PFS");
			Class<PsLongPfsTask> taskClass = psLongPfsTaskClass;
			if (taskClass == null) {
				taskClass = psLongPfsTaskClass = (Class<PsLongPfsTask>) new PsLongPfsTask[0].getClass().getComponentType();
			}
			cla = taskClass;
		}
		// The API update applies the job_id and is_end values gathered above to the rows that
		// match the bill filter on the chosen class.
		iPsDefaultApiService.updateLastOPAndSet(se, cla, where, longPfsMap);
		In inin = new In(null, PsCommonUtil.getBillNameByBillType(billType), billIds);
		String whereSql = SqlGenerator.generateSql(inin);

		// A second statement, for the data_type column of the chosen table, is built by
		// PsCommonUtil from the bill column, the bill's table, its id column, the DATA_TYPE
		// parameter key and an IN clause over the same bill ids. It is then run directly through
		// the DAO.
		String longPfsSql = PsCommonUtil.getUpdateSqlByParaKey(tableName, "data_type",
				PsCommonUtil.getBillNameByBillType(billType), PsCommonUtil.getTableNameByBillType(billType), "id",
				PsParameterUtil.DATA_TYPE, whereSql);
		getRpDAO().execute(longPfsSql);
	}

	public String getTableName() {
		return "GFM_PS_LONG_PFS";
	}
}
