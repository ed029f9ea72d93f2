/*
 * Handles review rows (PsReview) and their task counterparts. Rows come from the PsAll property
 * map, keyed by fully qualified class name, and are backed up into the task table derived from
 * GFM_PS_REVIEW. Both check methods return null, and no view controls are reported. The static
 * Class fields are shared by all instances and filled lazily.
 */
package grp.budget.ps.bs.proxy;

import grp.budget.framework.util.CommonUtil;
import grp.budget.ps.ibs.IPsDefaultApiService;
import grp.budget.ps.model.PsAll;
import grp.budget.ps.model.PsReview;
import grp.budget.ps.model.PsReviewTask;
import grp.budget.ps.util.TableNameUtil;
import grp.pt.util.model.Session;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 评审信息
 *
 */
public class PsReviewProxy extends AbstractDefaultDataTypeProxy<PsReview> {
	

	//用于构建类名
	static Class psReviewClass;
	/**
	 * Filled on first use from an empty array's component type, which is PsReviewTask.class.
	 */
	static Class psReviewTaskClass;

	public PsReviewProxy(IPsDefaultApiService psDefaultApiService) {
		super(psDefaultApiService);
	}
	
	@Override
	public List<PsReview> getData(Session se, PsAll psAll) {
		// A null bundle yields null, and the raw list is returned unchecked as the typed list.
		if(psAll == null) return null;
		Map propertyMap = psAll.getPropertyMap();
		if (psReviewClass==null) {
			PsReview[] array = {};
			psReviewClass = array.getClass().getComponentType();
		}
		List reviewList = CommonUtil.getListObjByMap(propertyMap, psReviewClass.getName());
		return reviewList;
	}

	@Override
	public List<PsReview> getTaskData(Session se, PsAll psAll) {
		// Same lookup as getData, keyed by the task class name.
		if(psAll == null) return null;
		Map propertyMap = psAll.getPropertyMap();
		if (psReviewTaskClass==null) {
			PsReviewTask[] array = {};
			psReviewTaskClass = array.getClass().getComponentType();
		}
		List reviewTaskList = CommonUtil.getListObjByMap(propertyMap, psReviewTaskClass.getName());
		return reviewTaskList;
	}

	public void insertTaskData(Session se, List<Object> data) {
	}
	
	@Override
	 public void insertIntoTaskData(Session se, List<PsReview> data) {
		if (CommonUtil.isEmptyList(data)) return;
		// Prepares the rows for backup before the batch insert into the task table.
		initDataForBackup(se, data);
		this.getRpDAO().batchInsert(TableNameUtil.getTaskTableName("GFM_PS_REVIEW"), data);
	}

	@Override
	public Map<String, String> checkData(Session se, PsAll data, boolean isNew) throws Exception {
		// Returns null rather than an empty map, for both checks.
		return null;
	}

	@Override
	public Map<String, String> checkTaskData(Session se, PsAll data, boolean isNew) throws Exception {
		return null;
	}

	@Override
	public String getClassName() {
		if (psReviewClass==null) {
			PsReview[] array = {};
			psReviewClass = array.getClass().getComponentType();
		}
		return psReviewClass.getName();
	}
	
	@Override
	public String getTaskClassName() {
		if (psReviewTaskClass==null) {
			PsReviewTask[] array = {};
			psReviewTaskClass = array.getClass().getComponentType();
		}
		return psReviewTaskClass.getName();
	}

	@Override
	public boolean isSnapshot() {
		return true;
	}

	@Override
	public Set<String> getViewControlNames() {
		// Returns null, not an empty set, so callers must handle null.
		return null;
	}
	
	@Override
	public String getTableName() {
		return "GFM_PS_REVIEW";
	}
}
