/*
 * Binds configuration records to their persistence path. `getData` and `getTaskData` turn the
 * property map of a `PsAll` into model objects, picking the model class by name. `editData` and
 * `insertData` both save through the injected API service and then report the saved ids to a
 * configuration service. `insertIntoTaskData` batch-writes into the task table that
 * `TableNameUtil` derives from `getTableName`'s value. The configuration service and the two model
 * classes are resolved lazily and cached in fields.
 */
package grp.budget.ps.bs.proxy;

import grp.budget.framework.ibs.IZcfgNewService;
import grp.budget.framework.util.CommonUtil;
import grp.budget.ps.ibs.IPsDefaultApiService;
import grp.budget.ps.model.PsAll;
import grp.budget.ps.model.PsZcfg;
import grp.budget.ps.model.PsZcfgTask;
import grp.budget.ps.util.TableNameUtil;
import grp.pt.util.BeanFactoryUtil;
import grp.pt.util.model.Session;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PsZcfgProxy extends AbstractDefaultDataTypeProxy<PsZcfg> {

	/**
	 * Stays null until the first `getZcfgNewService` call, which fetches the bean by name and
	 * keeps it for later calls.
	 */
	IZcfgNewService zcfgNewService = null;

	private IZcfgNewService getZcfgNewService() {
		if (zcfgNewService == null)
			zcfgNewService = (IZcfgNewService) BeanFactoryUtil
					.getBean("budget.frame.zcfgNewService");
		return zcfgNewService;
	}

	public PsZcfgProxy(IPsDefaultApiService iPsDefaultApiService) {
		super(iPsDefaultApiService);
	}

	/**
	 * A null `psAll` yields null rather than an empty list; otherwise the property map is
	 * converted into instances of the class named by `getClassName`.
	 */
	public List<PsZcfg> getData(Session se, PsAll psAll) {
		if (psAll == null)
			return null;
		return CommonUtil.getListObjByMap(psAll.getPropertyMap(),
				getClassName());
	}

	/**
	 * Same conversion as `getData`, but the objects are built from the class named by
	 * `getTaskClassName`.
	 */
	public List<PsZcfg> getTaskData(Session se, PsAll psAll) {
		if (psAll == null)
			return null;
		return CommonUtil.getListObjByMap(psAll.getPropertyMap(),
				getTaskClassName());
	}

	// model classes, resolved lazily on first use
	static Class psZcfgClass, psZcfgTaskClass;

	/**
	 * The class is taken as the component type of an empty array and cached in a static field;
	 * concurrent first calls at worst both store the same Class.
	 */
	public String getClassName() {
		Class c = psZcfgClass;
		if (c == null) {
			c = (new PsZcfg[0]).getClass().getComponentType();
			psZcfgClass = c;
		}
		return c.getName();
	}

	public String getTaskClassName() {
		Class c = psZcfgTaskClass;
		if (c == null) {
			c = (new PsZcfgTask[0]).getClass().getComponentType();
			psZcfgTaskClass = c;
		}
		return c.getName();
	}

	/**
	 * A new set holding the single control name is built on every call, so callers may change it
	 * freely.
	 */
	public Set<String> getViewControlNames() {
		Set<String> controlNameSet = new HashSet<String>();
		controlNameSet.add("uc.PsZcfgControl");
		return controlNameSet;
	}

	public void editData(Session se, List<PsZcfg> data) {
		insertOrUpdate(se, data);
	}

	public void insertData(Session se, List<PsZcfg> data) {
		insertOrUpdate(se, data);
	}

	/**
	 * A null or empty list returns before any preparation or database write.
	 */
	public void insertIntoTaskData(Session se, List<PsZcfg> data) {
		if (CommonUtil.isEmptyList(data))
			return;
		initDataForBackup(se, data);
		getRpDAO()
				.batchInsert(
						TableNameUtil.getTaskTableName("GFM_PS_ZCFG"), data);
	}

	/**
	 * `editData` and `insertData` both end here. After `save` returns, each record's `zcfg_id` is
	 * copied, in list order, into an array passed to `updateZcfgUsed`; for example, three saved
	 * records give a three-element id array.
	 */
	private void insertOrUpdate(Session se, List<PsZcfg> data) {
		if (CommonUtil.isEmptyList(data))
			return;
		try {
			iPsDefaultApiService.save(se, data);
			long[] ids = new long[data.size()];
			for (int i = 0; i < data.size(); i++) {
				ids[i] = data.get(i).getZcfg_id();
			}
			getZcfgNewService().updateZcfgUsed(se, ids);
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception from the save or the update is printed and replaced by this
			// fixed-message exception, which does not carry the original as its cause.
			throw new RuntimeException("更新数据失败！");
		}
	}

	/**
	 * `insertIntoTaskData` also passes this name to `TableNameUtil.getTaskTableName`.
	 */
	@Override
	public String getTableName() {
		return "GFM_PS_ZCFG";
	}

}
