/*
 * Handles audit rows (PsAudit) and their task form (PsAuditTask) for the GFM_PS_AUDIT table.
 * getData and getTaskData read the typed lists from the PsAll property map by class name, using
 * Class objects cached in shared static fields. The type is a snapshot type with no bound view
 * controls. insertIntoTaskData copies non-empty lists into the derived task table after resetting
 * their ids.
 */
package grp.budget.ps.bs.proxy;

import grp.budget.framework.util.CommonUtil;
import grp.budget.ps.ibs.IPsDefaultApiService;
import grp.budget.ps.model.PsAll;
import grp.budget.ps.model.PsAudit;
import grp.budget.ps.model.PsAuditTask;
import grp.budget.ps.util.TableNameUtil;
import grp.pt.util.model.Session;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class PsAuditProxy extends AbstractDefaultDataTypeProxy<PsAudit>
{
	/**
	 * Static Class caches filled on first use and shared by every instance.
	 */
	static Class psAuditTaskClass;
	static Class psAuditClass;
	/**
	 * 构造函数
	 * @param iPsDefaultApiService
	 */
	public PsAuditProxy(IPsDefaultApiService iPsDefaultApiService)
	{
		super(iPsDefaultApiService);
	}

	/**
	 * Returns null for a null psAll. Otherwise it returns the list the property map holds under
	 * the PsAudit class name.
	 */
	public List<PsAudit> getData(Session se,PsAll psAll)
	{
		if (psAll == null) 
			return null;
		Map propertyMap = psAll.getPropertyMap();
		Class clazz = psAuditClass;
		if(clazz == null){
        	clazz = (new PsAudit[0]).getClass().getComponentType();
        	psAuditClass = clazz;
        }
		// 获取审核数据对象集合
		List<PsAudit> psAuditList = CommonUtil.getListObjByMap(propertyMap, clazz.getName());
		return psAuditList;
	}
	
	/**
	 * Reads the task-side audit rows under the PsAuditTask class name.
	 */
	public List<PsAudit> getTaskData(Session se,PsAll psAll)
	{
		if (psAll == null) 
			return null;
		Map propertyMap = psAll.getPropertyMap();
		Class clazz = psAuditTaskClass;
		if(clazz == null){
        	clazz = (new PsAuditTask[0]).getClass().getComponentType();
        	psAuditTaskClass = clazz;
        }
		// 获取审核数据对象集合
		List<PsAudit> psAuditList = CommonUtil.getListObjByMap(propertyMap, clazz.getName());
		return psAuditList;
	}
	
	@Override
	public String getClassName() {
		Class clazz = psAuditClass;
		if(clazz == null){
        	clazz = (new PsAudit[0]).getClass().getComponentType();
        	psAuditClass = clazz;
        }
		return clazz.getName();
	}
	
	@Override
	public String getTaskClassName() {
		Class clazz = psAuditTaskClass;
		if(clazz == null){
        	clazz = (new PsAuditTask[0]).getClass().getComponentType();
        	psAuditTaskClass = clazz;
        }
		return clazz.getName();
	}
	
	@Override
	public boolean isSnapshot()
	{
		return true;
	}

	/**
	 * 绑定控件
	 * @return 返回会绑定该数据类型的控件集合
	 */
	public Set<String> getViewControlNames()
	{
		// Returns null rather than an empty set, so any caller that iterates the result must check
		// for null first.
		return null;
	}
	/**
	 * 批量插入数据到任务表中
	 * @param data
	 */
	@Override
	public void insertIntoTaskData(Session se, List<PsAudit> data){
		// A null or empty list skips both the id reset and the batch insert.
		if(CommonUtil.isEmptyList(data)) {
			return;
		}
		initDataForBackup(se, data);//为任务表数据重新设置id等信息
		// Writes into the task-table name derived from GFM_PS_AUDIT, after initDataForBackup has
		// reset the ids.
		getRpDAO().batchInsert(TableNameUtil.getTaskTableName("GFM_PS_AUDIT"), data);
	}
	@Override
	public String getTableName() {
		return "GFM_PS_AUDIT";
	}

}
