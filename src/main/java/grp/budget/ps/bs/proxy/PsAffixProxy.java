/*
 * Handles attachment rows (PsAffix) and their task-side form (PsAffixTask), mapping them between
 * the PsAll property map, the GFM_PS_AFFIX table and its task table. Class names are resolved once
 * into shared static fields and reused by the getters and deleteData. deleteData removes the
 * attachments of one bill, choosing the business or task class by the session's task indicator.
 * getMainListByList copies rows with ids from the common sequence. insertIntoTaskData resets ids
 * and batch-inserts the rows into the task table.
 */
package grp.budget.ps.bs.proxy;

import grp.budget.framework.util.CommonUtil;
import grp.budget.ps.ibs.IPsDefaultApiService;
import grp.budget.ps.model.PsAffix;
import grp.budget.ps.model.PsAffixTask;
import grp.budget.ps.model.PsAll;
import grp.budget.ps.util.PsCommonUtil;
import grp.budget.ps.util.SeqUtil;
import grp.budget.ps.util.TableNameUtil;
import grp.pt.database.sql.Eq;
import grp.pt.database.sql.Where;
import grp.pt.util.model.Session;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PsAffixProxy extends AbstractDefaultDataTypeProxy<PsAffix>
{
	/**
	 * Lazily filled Class caches shared by all instances; each is set the first time a method
	 * resolves it.
	 */
	static Class psAffixTaskClass;
	static Class psAffixClass;
	/**
	 * 构造函数
	 * @param iPsDefaultApiService
	 */
	public PsAffixProxy(IPsDefaultApiService iPsDefaultApiService)
	{
		super(iPsDefaultApiService);
	}

	/**
	 * Returns null for a null psAll. Otherwise it returns the list built from the property map
	 * under the PsAffix class name.
	 */
	public List<PsAffix> getData(Session se,PsAll psAll)
	{
		if (psAll == null)
			return null;
		Map propertyMap = psAll.getPropertyMap();
		Class clazz = psAffixClass;
		if(clazz == null){
        	clazz = (new PsAffix[0]).getClass().getComponentType();
        	psAffixClass = clazz;
        }
		// 获取附件对象集合
		List<PsAffix> psAffixList = CommonUtil.getListObjByMap(propertyMap, clazz.getName());
		return psAffixList;
	}

	/**
	 * Reads the task-side attachments, keyed by the PsAffixTask class name.
	 */
	public List<PsAffix> getTaskData(Session se,PsAll psAll)
	{
		if (psAll == null)
			return null;
		Map propertyMap = psAll.getPropertyMap();
		Class clazz = psAffixTaskClass;
		if(clazz == null){
        	clazz = (new PsAffixTask[0]).getClass().getComponentType();
        	psAffixTaskClass = clazz;
        }
		// 获取附件对象集合
		List<PsAffix> psAffixList = CommonUtil.getListObjByMap(propertyMap, clazz.getName());
		return psAffixList;
	}
	
	@Override
	public String getClassName() {
		Class clazz = psAffixClass;
		if(clazz == null){
        	clazz = (new PsAffix[0]).getClass().getComponentType();
        	psAffixClass = clazz;
        }
		return clazz.getName();
	}
	
	public String getTaskClassName() {
		Class clazz = psAffixTaskClass;
		if(clazz == null){
        	clazz = (new PsAffixTask[0]).getClass().getComponentType();
        	psAffixTaskClass = clazz;
        }
		return clazz.getName();
	}
	/**
	 * 根据单据删除任务表或者业务表中的附件信息
	 * @param se
	 * @param billId 单据id
	 * @param bill_type_id 单据类型id
	 */
	public void deleteData(Session se, long billId, long bill_type_id) {
		// The constant first term gives the following and() calls a condition to join to. The
		// result matches rows with both the given bill_id and bill_type_id.
		Where where = new Where();
		where.add(new Eq("1", 1));
		where.and(new Eq("bill_id", billId));
		where.and(new Eq("bill_type_id", bill_type_id));
		// An IsTask result of 0 deletes through the PsAffix class; any other value deletes through
		// PsAffixTask, with the same where clause.
		int isTask = PsCommonUtil.IsTask(se);
		if(isTask == 0){
			Class clazz = psAffixClass;
			if(clazz == null){
	        	clazz = (new PsAffix[0]).getClass().getComponentType();
	        	psAffixClass = clazz;
	        }
			iPsDefaultApiService.delete(se, clazz, where);
		}else{
			Class clazz = psAffixTaskClass;
			if(clazz == null){
	        	clazz = (new PsAffixTask[0]).getClass().getComponentType();
	        	psAffixTaskClass = clazz;
	        }
			iPsDefaultApiService.delete(se, clazz, where);
		}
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
		// Builds a new set on each call, listing the declaration and project-change attachment
		// controls bound to this data type.
		Set<String> controlNameSet = new HashSet<String>();
		controlNameSet.add("uc.CommonAffixControl");// 申报附件绑定数据类型
		controlNameSet.add("uc.NewAffixControl");// 申报附件绑定数据类型
		controlNameSet.add("uc.prjChange.PrjChangeAffixControl");// 项目变更附件绑定数据类型
		return controlNameSet;
	}
	
	/**
	 * 根据传入数据类型集合生成任务表主表数据类型集合
	 * @param se
	 * @param list 数据类型集合
	 * @return
	 */
	public List<PsAffix> getMainListByList(Session se, List<? extends PsAffix> list) {
		// Returns null, not an empty list, for a null or empty input.
		if (CommonUtil.isEmptyList(list)){
			return null;
		}
		List<PsAffix> mainList = new ArrayList<PsAffix>();
		for (PsAffix main : list){
			// Copies each row into a new PsAffix so the input keeps its ids. The copy's id comes
			// from the common sequence, not from the pfs sequence used for stock projects.
			PsAffix obj = (PsAffix)CommonUtil.copy(main, new PsAffix());
			obj.setId(SeqUtil.getCommonSeqId());//设置新的标识列
			mainList.add(obj);
		}
		return mainList;
	}
	/**
	 * 批量插入数据到任务表中
	 * @param data
	 */
	@Override
	public void insertIntoTaskData(Session se, List<PsAffix> data){
		// An empty or null list returns before any id reset or insert.
		if(CommonUtil.isEmptyList(data)) {
			return;
		}
		initDataForBackup(se, data);//为任务表数据重新设置id等信息
		// Inserts into the task-table name derived from GFM_PS_AFFIX, after initDataForBackup has
		// reset the ids.
		getRpDAO().batchInsert(TableNameUtil.getTaskTableName("GFM_PS_AFFIX"), data);
	}
	@Override
	public String getTableName() {
		return "GFM_PS_AFFIX";
	}
}
