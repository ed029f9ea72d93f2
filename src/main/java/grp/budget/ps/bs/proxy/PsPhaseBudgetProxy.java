/*
 * Handles phase budget control rows (PsPhaseBudget) and their task counterparts. Rows are taken
 * from the PsAll property map by fully qualified class name, can be duplicated with fresh common
 * sequence ids, and are backed up into the task table derived from GFM_PS_PHASE_BUDGET. The static
 * Class fields are shared by all instances and filled lazily on first use.
 */
package grp.budget.ps.bs.proxy;

import grp.budget.framework.util.CommonUtil;
import grp.budget.ps.ibs.IPsDefaultApiService;
import grp.budget.ps.model.PsAll;
import grp.budget.ps.model.PsPhaseBudget;
import grp.budget.ps.model.PsPhaseBudgetTask;
import grp.budget.ps.util.SeqUtil;
import grp.budget.ps.util.TableNameUtil;
import grp.pt.util.model.Session;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 阶段性控制数表
 *
 */
public class PsPhaseBudgetProxy extends AbstractDefaultDataTypeProxy<PsPhaseBudget> {

	//用于构建类名
	static Class psPhaseBudgetClass;
	/**
	 * Filled on first use from an empty array's component type, which is PsPhaseBudgetTask.class.
	 */
	static Class psPhaseBudgetTaskClass;
	
	public PsPhaseBudgetProxy(IPsDefaultApiService iPsDefaultApiService) {
		super(iPsDefaultApiService);
	}

	@Override
	public List<PsPhaseBudget> getData(Session se, PsAll psAll) {
		// A null bundle yields null. The raw list from getListObjByMap is returned unchecked as
		// the typed list.
		if (psAll==null) return null;
		Map propertyMap = psAll.getPropertyMap();
		if (psPhaseBudgetClass==null) {
			PsPhaseBudget[] array = {};
			psPhaseBudgetClass = array.getClass().getComponentType();
		}
		List psPhaseBudgetList = CommonUtil.getListObjByMap(propertyMap, psPhaseBudgetClass.getName()); 
		return psPhaseBudgetList;
	}
	
	@Override
	public List<PsPhaseBudget> getTaskData(Session se, PsAll psAll) {
		if(psAll == null) return null;
		Map propertyMap = psAll.getPropertyMap();
		if (psPhaseBudgetTaskClass == null) {
			PsPhaseBudgetTask[] array = {};
			psPhaseBudgetTaskClass = array.getClass().getComponentType();
		}
		// Same lookup as getData, keyed by the task class name.
		List psPhaseBudgetTaskList = CommonUtil.getListObjByMap(propertyMap, psPhaseBudgetTaskClass.getName());
		return psPhaseBudgetTaskList;
	}
	
	
	@Override
	public String getClassName() {
		if (psPhaseBudgetClass==null) {
			PsPhaseBudget[] array = {};
			psPhaseBudgetClass = array.getClass().getComponentType();
		}
		return psPhaseBudgetClass.getName();
	}
	
	public String getTaskClassName() {
		if (psPhaseBudgetTaskClass==null) {
			PsPhaseBudgetTask[] array = {};
			psPhaseBudgetTaskClass = array.getClass().getComponentType();
		}
		return psPhaseBudgetTaskClass.getName();
	}

	@Override
	public boolean isSnapshot() {
		return true;
	}
	
	@Override
	 public void insertIntoTaskData(Session se, List<PsPhaseBudget> data) {
		if (CommonUtil.isEmptyList(data)) return;
		// Prepares the rows for backup before the batch insert into the task table.
		initDataForBackup(se, data);
		this.getRpDAO().batchInsert(TableNameUtil.getTaskTableName("GFM_PS_PHASE_BUDGET"), data);
	}

	@Override
	public Set<String> getViewControlNames() {
		// Returns null, not an empty set, so callers must handle null.
		return null;
	}

	/**
	 * Empty input returns null. Each copy receives an id from the common sequence rather than the
	 * fund sequence.
	 */
	public List<PsPhaseBudget> getMainListByList(Session se, List<? extends PsPhaseBudget> list) {
		if (CommonUtil.isEmptyList(list)) return null;
		List<PsPhaseBudget> mainList = new ArrayList<PsPhaseBudget>();
		for (PsPhaseBudget main : list) {
			PsPhaseBudget obj = (PsPhaseBudget)CommonUtil.copy(main, new PsPhaseBudget());
			obj.setId(SeqUtil.getCommonSeqId());
			mainList.add(obj);
		}
		return mainList;
	}
	
	@Override
	public String getTableName() {
		return "GFM_PS_PHASE_BUDGET";
	}
}
