/*
 * Reads import plan rows out of a PsAll property map, under either the live class name or the task
 * class name, and copies rows into a backup task table. The two static Class fields are filled on
 * first use and shared across instances. insertIntoTaskData relies on the inherited
 * initDataForBackup and the DAO.
 */
package grp.budget.ps.bs.proxy;

import grp.budget.framework.util.CommonUtil;
import grp.budget.ps.ibs.IPsDefaultApiService;
import grp.budget.ps.model.PsAll;
import grp.budget.ps.model.PsImpPlan;
import grp.budget.ps.model.PsImpPlanTask;
import grp.budget.ps.util.TableNameUtil;
import grp.pt.util.model.Session;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PsImpPlanProxy extends AbstractDefaultDataTypeProxy<PsImpPlan> {

	public PsImpPlanProxy(IPsDefaultApiService iPsDefaultApiService) {
		super(iPsDefaultApiService);
	}

	static Class<PsImpPlanTask> psImpPlanTaskClass;

	static Class<PsImpPlan> psImpPlanClass;

	/**
	 * 功能描述：获得PsImpPlan中关键信息
	 * 
	 * @param se
	 *            Session
	 * @param psAll
	 *            PsAll
	 * @return
	 */
	public List<PsImpPlan> getData(Session se, PsAll psAll) {
		// A null PsAll returns null rather than an empty list.
		if (psAll == null) {
			return null;
		}
		Map propertyMap = psAll.getPropertyMap();
		Class<PsImpPlan> c = psImpPlanClass;
		if (c == null) {
			c = psImpPlanClass = (Class<PsImpPlan>) new PsImpPlan[0].getClass().getComponentType();
		}
		return (List<PsImpPlan>) CommonUtil.getListObjByMap(propertyMap, c.getName());
	}

	public List<PsImpPlan> getTaskData(Session se, PsAll psAll) {
		if (psAll == null) {
			return null;
		}
		Map propertyMap = psAll.getPropertyMap();
		// Task rows are read under the task class name but returned typed as a PsImpPlan list.
		Class<PsImpPlanTask> c = psImpPlanTaskClass;
		if (c == null) {
			c = psImpPlanTaskClass = (Class<PsImpPlanTask>) new PsImpPlanTask[0].getClass().getComponentType();
		}
		return (List<PsImpPlan>) CommonUtil.getListObjByMap(propertyMap, c.getName());
	}

	public String getClassName() {
		Class<PsImpPlan> c = psImpPlanClass;
		if (c == null) {
			c = psImpPlanClass = (Class<PsImpPlan>) new PsImpPlan[0].getClass().getComponentType();
		}
		return c.getName();
	}

	public String getTaskClassName() {
		Class<PsImpPlanTask> c = psImpPlanTaskClass;
		if (c == null) {
			c = psImpPlanTaskClass = (Class<PsImpPlanTask>) new PsImpPlanTask[0].getClass().getComponentType();
		}
		return c.getName();
	}

	public boolean isSnapshot() {
		return true;
	}

	public Set<String> getViewControlNames() {
		Set<String> controlNameSet = new HashSet<String>();
		controlNameSet.add("uc.PsImpPlanListControl");
		return controlNameSet;
	}

	/**
	 * 功能描述：将数据放入备份表
	 * 
	 * @param se
	 * @param data
	 */
	public void insertIntoTaskData(Session se, List<PsImpPlan> data) {

		// A null or empty list writes nothing and also skips the backup preparation.
		if (CommonUtil.isEmptyList(data)) {
			return;
		}
		// The rows are prepared for backup first, then batch inserted into the task table that
		// TableNameUtil derives from the live name GFM_PS_IMP_PLAN, the same name getTableName
		// returns.
		initDataForBackup(se, data);
		getRpDAO().batchInsert(TableNameUtil.getTaskTableName("GFM_PS_IMP_PLAN"), data);
	}

	public String getTableName() {
		return "GFM_PS_IMP_PLAN";
	}
}
