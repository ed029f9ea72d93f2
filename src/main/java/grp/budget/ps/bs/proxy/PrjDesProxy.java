/*
 * Proxy for project description rows that maps PsAll entries to PrjDes and PrjDesTask objects and
 * stores them in GFM_PS_PRJDES and its derived task table. It reports that snapshots are kept.
 * getMainListByList copies bill rows into fresh PrjDes objects with new ids. insertIntoTaskData
 * prepares backup rows through the inherited initDataForBackup before batch inserting them.
 */
package grp.budget.ps.bs.proxy;

import grp.budget.framework.util.CommonUtil;
import grp.budget.ps.ibs.IPsDefaultApiService;
import grp.budget.ps.model.PrjDes;
import grp.budget.ps.model.PrjDesTask;
import grp.budget.ps.model.PsAll;
import grp.budget.ps.util.SeqUtil;
import grp.budget.ps.util.TableNameUtil;
import grp.pt.util.model.Session;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PrjDesProxy extends AbstractDefaultDataTypeProxy<PrjDes> {
	/**
	 * 构造函数.
	 * 
	 * @param iPsDefaultApiService
	 *            psDefaultApiService
	 */
	public PrjDesProxy(IPsDefaultApiService iPsDefaultApiService) {
		super(iPsDefaultApiService);
	}

	public List<PrjDes> getData(Session se, PsAll psAll) {
		// 没有对应Proxy处理，直接应该返回空即可
		if (psAll == null) {
			// A null PsAll gives null, not an empty list; getTaskData behaves the same.
			return null;
		}
		return CommonUtil
				.getListObjByMap(psAll.getPropertyMap(), PrjDes.class.getName());
	}

	public List<PrjDes> getTaskData(Session se, PsAll psAll) {
		// 没有对应Proxy处理，直接应该返回空即可
		if (psAll == null) {
			return null;
		}
		return CommonUtil.getListObjByMap(psAll.getPropertyMap(),
				PrjDesTask.class.getName());
	}
	
	public String getClassName() {
		return PrjDes.class.getName();
	}

	public String getTaskClassName() {
		return PrjDesTask.class.getName();
	}
	
	public String getTableName() {
		return "GFM_PS_PRJDES";
	}
	
	/**
	 * @return 是否快照
	 */
	public boolean isSnapshot() {
		// 支出项目需要快照，每次变化时产生新的快照
		return true;
	}
	
	/**
	 * 提单主表数据列表化
	 * @param se  se
	 * @param list  list
	 * @return List<PrjDes>
	 */
	public List<PrjDes> getMainListByList(Session se, List<? extends PrjDes> list) {
		if (CommonUtil.isEmptyList(list)) {
			return null;
		}
		List<PrjDes> mainList = new ArrayList<PrjDes>();
		for (PrjDes main : list) {
			PrjDes obj = (PrjDes) CommonUtil.copy(main, new PrjDes());
			// Each copy gets a new sequence id, so the returned objects never keep the source
			// rows' ids; an empty input returns null.
			obj.setId(SeqUtil.getCommonSeqId());
			mainList.add(obj);
		}
		return mainList;
	}

	/**
	 * 备份数据初始化后插入任务表
	 * @param se se
	 * @param data 数据List
	 */
	public void insertIntoTaskData(Session se, List<PrjDes> data) {
		if (CommonUtil.isEmptyList(data)) {
			return;
		}
		initDataForBackup(se, data);
		// The table name is written out here rather than taken from getTableName(), though both
		// are GFM_PS_PRJDES.
		getRpDAO().batchInsert(TableNameUtil.getTaskTableName("GFM_PS_PRJDES"), data);
	}
	public Set<String> getViewControlNames(){
		// A new set is built on each call, so callers can change it without affecting later calls.
		Set<String> controlNameSet = new HashSet<String>();
		controlNameSet.add("uc.PrjDeclareDesListControl");
		controlNameSet.add("uc.prjChange.PrjChangeDesListControl");
		return controlNameSet;
	}

}
