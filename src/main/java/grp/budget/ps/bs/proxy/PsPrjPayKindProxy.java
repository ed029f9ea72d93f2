/*
 * Handles project payment-method rows (PsPrjPayKind) and their task counterparts. Rows come from
 * the PsAll property map, keyed by fully qualified class name, and are backed up into the task
 * table derived from GFM_PS_PRJ_PAY_KIND. Both check methods return null, so this type contributes
 * no validation errors. The static Class fields are shared by all instances and filled lazily.
 */
package grp.budget.ps.bs.proxy;

import grp.budget.framework.util.CommonUtil;
import grp.budget.ps.ibs.IPsDefaultApiService;
import grp.budget.ps.model.PsAll;
import grp.budget.ps.model.PsMain;
import grp.budget.ps.model.PsPrjPayKind;
import grp.budget.ps.model.PsPrjPayKindTask;
import grp.budget.ps.util.TableNameUtil;
import grp.pt.util.model.Session;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 项目付款方式
 *
 */
public class PsPrjPayKindProxy  extends AbstractDefaultDataTypeProxy<PsPrjPayKind>{
	
	static Class psPrjPayKindClass;
	/**
	 * Filled on first use from an empty array's component type, which is PsPrjPayKindTask.class.
	 */
	static Class psPrjPayKindTaskClass;
	
	public PsPrjPayKindProxy(IPsDefaultApiService psDefaultApiService) {
		super(psDefaultApiService);
	}

	@Override
	public List<PsPrjPayKind> getData(Session se, PsAll psAll) {
		// A null bundle yields null, and the raw list is returned unchecked as the typed list.
		if(psAll == null) return null;
		Map propertyMap = psAll.getPropertyMap();
		if (psPrjPayKindClass==null) {
			PsPrjPayKind[] array = {};
			psPrjPayKindClass = array.getClass().getComponentType();
		}
		List psPrjPayKindList = CommonUtil.getListObjByMap(propertyMap, psPrjPayKindClass.getName());
		return psPrjPayKindList;
	}

	@Override
	public List<PsPrjPayKind> getTaskData(Session se, PsAll psAll) {
		// Same lookup as getData, keyed by the task class name.
		if(psAll == null) return null;
		Map propertyMap = psAll.getPropertyMap();
		if (psPrjPayKindTaskClass==null) {
			PsPrjPayKindTask[] array = {};
			psPrjPayKindTaskClass = array.getClass().getComponentType();
		}
		List psPrjPayKindTaskList = CommonUtil.getListObjByMap(propertyMap, psPrjPayKindTaskClass.getName());
		return psPrjPayKindTaskList;
	}

	@Override
	public String getClassName() {
		if (psPrjPayKindClass==null) {
			PsPrjPayKind[] array = {};
			psPrjPayKindClass = array.getClass().getComponentType();
		}
		return psPrjPayKindClass.getName();
	}
	
	@Override
	public String getTaskClassName() {
		if (psPrjPayKindTaskClass==null) {
			PsPrjPayKindTask[] array = {};
			psPrjPayKindTaskClass = array.getClass().getComponentType();
		}
		return psPrjPayKindTaskClass.getName();
	}

	@Override
	public boolean isSnapshot() {
		return true;
	}
	
	@Override
	public void initData(Session se, List<PsPrjPayKind> data,PsMain psMain) {
		// Adds nothing to the inherited initialisation.
		super.initData(se, data, psMain);
	}

	@Override
	public Set<String> getViewControlNames() {
		Set<String> controlNameSet = new HashSet<String>();
		// This single control is the view control for payment methods.
		controlNameSet.add("uc.PsPayKindControl");	
		return controlNameSet;
	}
	
	@Override
	 public void insertIntoTaskData(Session se, List<PsPrjPayKind> data) {
		if (CommonUtil.isEmptyList(data)) return;
		// Prepares the rows for backup before the batch insert into the task table.
		initDataForBackup(se, data);
		this.getRpDAO().batchInsert(TableNameUtil.getTaskTableName("GFM_PS_PRJ_PAY_KIND"), data);
	}

	@Override
	public Map<String, String> checkData(Session se, PsAll data, boolean isNew) throws Exception {
		// Returns null rather than an empty map, for both the main and the task check.
		return null;
	}

	@Override
	public Map<String, String> checkTaskData(Session se, PsAll data, boolean isNew) throws Exception {
		return null;
	}

	@Override
	public String getTableName() {
		return "GFM_PS_PRJ_PAY_KIND";
	}
}
