/*
 * Spreads each save, load, delete, backup, restore and check request for a project's data set
 * (PsAll) across a list of IDataTypeProxy handlers, each of which owns one kind of data. Every
 * public operation first calls getValidProxyList, which picks proxies from the session's custom
 * parameters or from the menu's view configuration, and then loops over the chosen proxies. An
 * isTask flag chooses between the current-table calls and the task-table calls. The registered
 * proxies sit in one static list shared by all instances. Deletes and moves from the task table
 * walk the chosen proxies in reverse order.
 */
package grp.budget.ps.dao;

import grp.budget.framework.ibs.IBasicParameterService;
import grp.budget.framework.model.PsPageData;
import grp.budget.framework.model.config.PsUvView;
import grp.budget.framework.util.CommonUtil;
import grp.budget.investment.bs.proxy.InvInfoProxy;
import grp.budget.ps.bs.proxy.PerformanceProxy;
import grp.budget.ps.bs.proxy.PsAffixProxy;
import grp.budget.ps.bs.proxy.PsCommonCellsProxy;
import grp.budget.ps.bs.proxy.PsMainProxy;
import grp.budget.ps.bs.proxy.PsPfsBudgetProxy;
import grp.budget.ps.bs.proxy.PsPfsPreProxy;
import grp.budget.ps.bs.proxy.PsPfsProxy;
import grp.budget.ps.bs.proxy.PsStockProxy;
import grp.budget.ps.ibs.IDataTypeProxy;
import grp.budget.ps.ibs.IPsAllBaseDao;
import grp.budget.ps.ibs.IPsCommonCellsService;
import grp.budget.ps.ibs.IPsDefaultApiService;
import grp.budget.ps.ibs.IPsMainService;
import grp.budget.ps.model.PsAffix;
import grp.budget.ps.model.PsAffixTask;
import grp.budget.ps.model.PsAll;
import grp.budget.ps.model.PsBasis;
import grp.budget.ps.model.PsMain;
import grp.budget.ps.model.PsMainTask;
import grp.budget.ps.model.PsPfs;
import grp.budget.ps.model.PsPfsTask;
import grp.budget.ps.util.PsCommonUtil;
import grp.budget.ps.util.PsConstant;
import grp.budget.ps.util.PsParameterUtil;
import grp.budget.report.ibs.IRpDAO;
import grp.budget.report.model.RpData;
import grp.pt.bill.ConditionObj;
import grp.pt.bill.ConditionPartObj;
import grp.pt.database.SimpleObjectUtils;
import grp.pt.database.sql.Field;
import grp.pt.database.sql.In;
import grp.pt.database.sql.NativeSQL;
import grp.pt.database.sql.SqlGenerator;
import grp.pt.database.sql.Where;
import grp.pt.util.BeanFactoryUtil;
import grp.pt.util.DateTimeUtils;
import grp.pt.util.StringUtil;
import grp.pt.util.WhereObject;
import grp.pt.util.model.Session;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PsAllBaseDao implements IPsAllBaseDao {

	/**
	 * Project main-record service, used to load main rows by bill id, to write restored mains and
	 * to update main fields in modifyBillId; it stays null until the setter runs.
	 */
	private IPsMainService psMainService = null;

	public void setPsMainService(IPsMainService psMainService) {
		this.psMainService = psMainService;
	}

	/**
	 * Generic query DAO, used here only by loadRecoverMainData to run its hand-built SQL.
	 */
	private IRpDAO rpDao = null;

	public void setRpDao(IRpDAO rpDao) {
		this.rpDao = rpDao;
	}

	/**
	 * Looked up from the bean factory on first use instead of being injected, so code must read it
	 * through getBasicParameterService rather than through the field.
	 */
	private IBasicParameterService basicParameterService = null;
	// 通用实体基类提供的增删改查基本功能
    IPsDefaultApiService psDefaultApiService;
    /**
     * Passed into every PsCommonCellsProxy and PerformanceProxy built in this class, and called
     * directly to load report cell data in getPsAllTaskByBillId.
     */
    IPsCommonCellsService psCommonCellsService;
	/**
	 * Returns the cached service, fetching the "budget.basicParameterService" bean on the first
	 * call while the field is still null.
	 */
	public IBasicParameterService getBasicParameterService() {
		if (basicParameterService == null) {
			basicParameterService = (IBasicParameterService) BeanFactoryUtil.getBean("budget.basicParameterService");
		}
		return basicParameterService;
	}
	
	/*注入 psDefaultApiService*/
    public void setPsDefaultApiService(IPsDefaultApiService _psDefaultApiService) {
        this.psDefaultApiService = _psDefaultApiService;
    }

    /*注入 psCommonCellsService*/
    public void setPsCommonCellsService(IPsCommonCellsService _psCommonCellsService) {
        this.psCommonCellsService = _psCommonCellsService;
    }


	/**
	 * Static, so proxies registered through any instance are visible to all of them. Registration
	 * order is the order used for inserts, edits and loads, and the reverse order is used for
	 * deletes and task moves.
	 */
	private static List<IDataTypeProxy> proxyList = new ArrayList<IDataTypeProxy>();
	
	/**
	 * Class objects for the model types, each filled by the ternary expressions below the first
	 * time it is needed and reused afterwards; the code uses them only for their names or as
	 * targets of delete, update and query calls.
	 */
	static Class psMainTaskClass;
	static Class psAffixTaskClass;
	static Class psMainClass;
	static Class psAffixClass;
	static Class psPfsTaskClass;
	static Class psPfsClass;
	/**
	 * 添加一个IDataTypeProxy，类型推断的接口代理
	 * 
	 * @param dataTypeProxy
	 */
	public void addDataTypeProxy(IDataTypeProxy dataTypeProxy) {
		// Makes registration idempotent: contains compares with equals, so registering the same
		// proxy twice leaves a single entry.
		if (!proxyList.contains(dataTypeProxy)) {
			proxyList.add(dataTypeProxy);
		}
	}

	/**
	 * Builds the valid proxy list in reverse, so a valid list [A, B, C] becomes [C, B, A];
	 * deletePsAll and movePsAllByTask use it so that proxies registered later act before those
	 * registered earlier.
	 */
	private List<IDataTypeProxy> getDescProxyList(Session se) {

		List<IDataTypeProxy> resList = new ArrayList<IDataTypeProxy>();
		List<IDataTypeProxy> proList = getValidProxyList(se);
		for (int i = proList.size() - 1; i >= 0; i--) {
			resList.add(proList.get(i));
		}
		return resList;
	}

	/**
	 * 根据配置获取实际的数据处理代理列表
	 * 
	 * @param se
	 * @return
	 */
	private List<IDataTypeProxy> getValidProxyList(Session se) {
		// Selection has tiers: proxies named in the session win outright; only when none are named
		// does the code fall back to either all registered proxies or those matching the view
		// controls, and then add report-cell proxies from the views.
		List<IDataTypeProxy> validProxyList = new ArrayList<IDataTypeProxy>();
		// 按钮参数设置
		List<PsUvView> psUvViewList = getBasicParameterService().getUvView(se, se.getCurrMenuId());
		List<IDataTypeProxy> validBsProxyList = getJsBsProxy(se, psUvViewList);
		validProxyList.addAll(validBsProxyList);
		// An empty result from getJsBsProxy, whether from no session parameters or no matching
		// names, triggers the fallback below.
		if (validProxyList.size() == 0) {
			Object isLoadAllProxy = PsCommonUtil.getValueFromSessionMap(se, PsParameterUtil.IS_LOAD_ALL_PROXY);
			// Only the exact string "1" loads every registered proxy; any other value, or none,
			// matches proxies by control name instead.
			if (isLoadAllProxy != null && "1".equals(isLoadAllProxy.toString())) {
				validProxyList.addAll(proxyList);
			} else {
				List<IDataTypeProxy> validControlNameProxyList = getValidProcxyByControlName(se, psUvViewList);
				validProxyList.addAll(validControlNameProxyList);
			}
			// Report-cell proxies come from the current menu's views in both fallback branches,
			// even when the control-name match used a project-info menu.
			List<IDataTypeProxy> validCellProxyList = getValidCellProxys(psUvViewList);
			validProxyList.addAll(validCellProxyList);
		}

		return validProxyList;

	}

	/**
	 * 解析会话参数中指定的控件，获取所需的代理
	 * 
	 * @param se
	 * @return
	 */
	private List<IDataTypeProxy> getJsBsProxy(Session se, List<PsUvView> psUvViewList) {
		WhereObject where = new WhereObject();
		List<IDataTypeProxy> validProxyList = new ArrayList<IDataTypeProxy>();
		List<String> needProxyClassNameL = new ArrayList<String>();
		// Without custom parameters there can be no needProxyControls entry, so the empty list is
		// returned and the caller falls back.
		if (se.getCustomParam() == null || se.getCustomParam().isEmpty())
			return validProxyList;
		// Stays 0 when BILL_TYPE_ID is missing or blank; a non-numeric value makes Long.parseLong
		// throw NumberFormatException.
		long bill_type_id = 0L;
		Object billTypeIdObj = PsCommonUtil.getValueFromSessionMap(se, PsParameterUtil.BILL_TYPE_ID);
		if (billTypeIdObj != null && !StringUtil.isEmpty(billTypeIdObj.toString())) {
			bill_type_id = Long.parseLong(billTypeIdObj.toString());
		}
		if (se.getCustomParam().get("needProxyControls") != null) {// 指定需要回显控件的Data_type
			// Unchecked cast: the session entry has to be a List of String names, or the loop
			// below fails with ClassCastException.
			needProxyClassNameL = (List) se.getCustomParam().get("needProxyControls");
			List<String> reportIds = new ArrayList<String>();// 已加入的报表ID

			// The outer loop runs over registered proxies and the inner loop over requested names.
			// The break after a match stops the same proxy from being added twice. The result
			// keeps registration order, not the order of the names.
			for (IDataTypeProxy proxy : proxyList) {
				if (validProxyList.contains(proxy)) {
					continue;
				}

				for (String className : needProxyClassNameL) {
					if (StringUtil.isEmpty(className)) {
						continue;
					}
					// 报表模板以报表ID+自定义代理作为标识，如 5540#PerformanceControl
					if (!className.contains("#")) {
						// For PRJ_BG bills a name is compared with the proxy's task class name;
						// for every other bill type it is compared with the main class name.
						if (PsConstant.Bill_type_id.PRJ_BG == bill_type_id) {
							if (className.equals(proxy.getTaskClassName())) {
								validProxyList.add(proxy);
								break;
							}
						} else {
							if (proxy.getClassName().equals(className)) {
								validProxyList.add(proxy);
								break;
							}
						}

						// An all-digit name becomes a new PsCommonCellsProxy for that report id.
						// The code runs inside the loop over registered proxies, so reportIds
						// stops one id from yielding a proxy per registered proxy: with ["5540"]
						// and three registered proxies, exactly one cell proxy is built. With no
						// registered proxies, no cell proxy is built.
						if (className.matches("[0-9]*") && !reportIds.contains(className)) {// 纯数字视为报表ID，使用PsCommonCellsProxy
							PsCommonCellsProxy proxyCell = new PsCommonCellsProxy(Long.parseLong(className), psCommonCellsService, psDefaultApiService);
							validProxyList.add(proxyCell);
							reportIds.add(className);
							continue;
						}
					}

					// 绩效评价控件，格式：报表ID#PerformanceControl
					else {
						// For example, "5540#PerformanceControl" splits into ["5540",
						// "PerformanceControl"]. Names with another suffix, or with more than one
						// "#", give a part count other than 2 or a different suffix and are
						// skipped.
						String[] parts = className.split("#");
						if (parts == null || parts.length != 2 || !"PerformanceControl".equals(parts[1])) {
							continue;
						}
						String reportId = parts[0];
						// This branch shares reportIds with the cell branch, so if the list has
						// both "5540" and "5540#PerformanceControl", only the entry met first
						// produces a proxy.
						if (reportId.matches("[0-9]*") && !reportIds.contains(reportId)) {// 同一个报表模板只加一次
							PerformanceProxy perfProxy = new PerformanceProxy(Long.parseLong(reportId), psCommonCellsService, psDefaultApiService);
							validProxyList.add(perfProxy);
							reportIds.add(reportId);
							continue;
						}
					}
				}
			}
		}
		return validProxyList;
	}

	/**
	 * 根据控件名匹配代理；若会话中指定了项目信息菜单，则取该菜单的视图配置
	 */
	private List<IDataTypeProxy> getValidProcxyByControlName(Session se, List<PsUvView> _psUvViewList) {
		List<IDataTypeProxy> validProxyList = new ArrayList<IDataTypeProxy>();
		List<PsUvView> realPvViewList = new ArrayList<PsUvView>();
		// When the session carries a project-info menu id, that menu's views replace the current
		// menu's views entirely; the value has to parse as a long.
		Object prjInfoMenuObj = PsCommonUtil.getValueFromSessionMap(se, PsParameterUtil.PRJINFO_MENUID);
		if (prjInfoMenuObj != null) {
			long prjInfoMenu = Long.parseLong(prjInfoMenuObj.toString());
			List<PsUvView> prjInfoViewList = getBasicParameterService().getUvView(se, prjInfoMenu);
			realPvViewList.addAll(prjInfoViewList);
		} else {
			realPvViewList.addAll(_psUvViewList);
		}

		// A proxy is chosen when any view's control name is in its getViewControlNames set. A null
		// set never matches, and the result keeps registration order.
		for (IDataTypeProxy proxy : proxyList) {
			Set<String> controlNameSet = proxy.getViewControlNames();
			for (PsUvView view : realPvViewList) {
				if (controlNameSet != null && controlNameSet.contains(view.getControl_name()) && !validProxyList.contains(proxy)) {
					validProxyList.add(proxy);
					break;
				}
			}
		}
		return validProxyList;
	}

	private List<IDataTypeProxy> getValidCellProxys(List<PsUvView> psUvViewList) {
		List<IDataTypeProxy> validProxyList = new ArrayList<IDataTypeProxy>();
		// A null view list gives an empty result.
		if (psUvViewList != null) {
			List<String> uiCodeSet = new ArrayList<String>();
			for (PsUvView view : psUvViewList) {
				// Only views with a non-zero report id and a template type of 4 yield cell
				// proxies.
				if (view.getReport_id() == 0 || view.getTemplate_type() != 4) {
					continue;
				}
				// Views that share a non-empty object code share one proxy. Views with an empty
				// object code are never deduplicated, so two such views with the same report id
				// give two proxies.
				if (!StringUtil.isEmpty(view.getObject_code())) {// 相同Object_code只加一次
					if (uiCodeSet.contains(view.getObject_code())) {
						continue;
					} else {
						uiCodeSet.add(view.getObject_code());
					}
				}
				PsCommonCellsProxy proxyCell = new PsCommonCellsProxy(view.getReport_id(), psCommonCellsService, psDefaultApiService);
				validProxyList.add(proxyCell);
			}
		}
		return validProxyList;
	}

	/**
	 * 插入方法
	 * 
	 * @param se
	 * @param psAll
	 */
	public void insertPsAll(Session se, PsAll psAll, int isTask) {
		// A null or empty property map is rejected before any proxy runs.
		if (psAll.getPropertyMap() == null || psAll.getPropertyMap().size() == 0) {
			throw new RuntimeException("未传入修改数据");
		}
		List<IDataTypeProxy> dataTypeProxyList = getValidProxyList(se);
		// Each proxy extracts its own slice of psAll and inserts only when that slice is
		// non-empty. An isTask value other than 0 or 1 inserts nothing.
		for (IDataTypeProxy dataTypeProxy : dataTypeProxyList) {
			List<? extends Object> dataLs = null;
			if (isTask == 0) {
				dataLs = dataTypeProxy.getData(se, psAll);
				if (!CommonUtil.isEmptyList(dataLs)) {
					dataTypeProxy.insertData(se, dataLs);
				}
			} else if (isTask == 1) {
				dataLs = dataTypeProxy.getTaskData(se, psAll);
				if (!CommonUtil.isEmptyList(dataLs)) {
					dataTypeProxy.insertBGData(se, (List) dataLs);
				}
			}
		}
	}

	/**
	 * 修改方法
	 * 
	 * @param isTask
	 * @param se
	 * @param psAll
	 */
	public void modifyPsAll(Session se, PsAll psAll, int isTask, int billType) throws Exception {
		if (psAll.getPropertyMap() == null || psAll.getPropertyMap().size() == 0) {
			throw new RuntimeException("未传入修改数据!");
		}
		// The id, trans_bill_id and bill type id come from the main record (isTask 0) or the task
		// record (any other isTask), and they drive the deletes below.
		long billTypeId = 0;
		long id = 0;
		long tranBillId = 0;
		Where where = new Where();
		where.add(SimpleObjectUtils.ONE_EQUALS_ONE); // where 1=1
		if (isTask == 0) {
			// The main record is found in the property map under PsMain's class name and must
			// carry a prj_code. Single quotes in the code are doubled before it is placed inside
			// the SQL literal used for attachment deletes.
			PsMain main = (PsMain) PsCommonUtil.getPsMainOrTask(psAll.getPropertyMap(), (psMainClass == null) ? (psMainClass = new PsMain[0].getClass().getComponentType()).getName() : psMainClass.getName());
			if (main == null || main.getPrj_code() == null) {
				throw new RuntimeException("未传入项目主信息!");
			}
			id = main.getId();
			tranBillId = main.getTrans_bill_id();
			billTypeId = main.getBill_type_id();
			where.addLogic(new NativeSQL(" and prj_code in ('" + main.getPrj_code().replace("'", "''") + "')"));
		} else {
			// The task branch filters attachments by trans_bill_id rather than by prj_code.
			PsMainTask mainTask = (PsMainTask) PsCommonUtil.getPsMainOrTask(psAll.getPropertyMap(), (psMainTaskClass == null) ? (psMainTaskClass = new PsMainTask[0].getClass().getComponentType()).getName() : psMainTaskClass.getName());
			if (mainTask == null || mainTask.getPrj_code() == null) {
				throw new RuntimeException("未传入项目主信息!");
			}
			id = mainTask.getTk_id();
			tranBillId = mainTask.getTrans_bill_id();
			billTypeId = mainTask.getBill_type_id();
			where.addLogic(new NativeSQL(" and trans_bill_id in ('" + mainTask.getTrans_bill_id() + "')"));
		}
		// 是否处理预申报/预审核阶段的资金
		boolean SavePfsPre = false;
		// Proxies of type PsPfsPreProxy are skipped entirely unless the session sets ISSAVEPFSPRE
		// to "1".
		Map<Object, Object> map = se.getCustomParam();
		if (map != null) {
			Object isSavePfsPre = map.get(PsParameterUtil.ISSAVEPFSPRE);
			if (isSavePfsPre != null && "1".equals(isSavePfsPre.toString())) {
				SavePfsPre = true;
			}
		}

		List<IDataTypeProxy> validProxyList = getValidProxyList(se);

		// Each proxy runs delete-then-write: it first fetches its incoming data, then deletes the
		// old rows as chosen below, then inserts or edits.
		for (IDataTypeProxy dataTypeProxy : validProxyList) {
			List<? extends Object> dataLs = null;
			if (isTask == 0) {
				dataLs = dataTypeProxy.getData(se, psAll);
			} else if (isTask == 1) {
				dataLs = dataTypeProxy.getTaskData(se, psAll);
			}
			if (!SavePfsPre && dataTypeProxy instanceof PsPfsPreProxy) {
				continue;// 不更新/删除 预申报/预审核阶段的资金类型
			}
			// Attachments are deleted with the prj_code or trans_bill_id filter built above, not
			// by bill id.
			if (dataTypeProxy instanceof PsAffixProxy) {
				deletePsAffix(se, where, isTask);
			} else if (dataTypeProxy instanceof PerformanceProxy && CommonUtil.isEmptyList(dataLs)) {
				dataTypeProxy.deleteByBillId(se, new long[] { id }, 3);
			} else if (!(dataTypeProxy instanceof PsMainProxy) && !(dataTypeProxy instanceof PsCommonCellsProxy)) {
				if (billTypeId == PsConstant.Bill_type_id.PRJ_BG || billTypeId == PsConstant.Bill_type_id.PRJ_JX) {
					dataTypeProxy.deleteTaskByBillId(se, new long[] { tranBillId }, billType);
				} else if (billTypeId == 10220L) {
					dataTypeProxy.deleteByBillId(se, new long[] { tranBillId }, billType);
				} else {
					dataTypeProxy.deleteByBillId(se, new long[] { id }, 3);
				}
			}
			// Cell proxies, PsPfsBudgetProxy and empty performance proxies are rewritten by insert
			// rather than edit. In the task case their task rows for tranBillId are deleted first.
			// Other proxies are edited only when their data is non-empty.
			if(dataTypeProxy instanceof PsCommonCellsProxy || dataTypeProxy instanceof PsPfsBudgetProxy || (dataTypeProxy instanceof PerformanceProxy && CommonUtil.isEmptyList(dataLs))){// 数据不用编辑，直接插入
				if(isTask == 0 ){
					dataTypeProxy.insertData(se, dataLs);
				}else{
					dataTypeProxy.deleteTaskByBillId(se, new long[]{tranBillId}, billType);
					dataTypeProxy.insertBGData(se, (List) dataLs);
				}
			}else if (!CommonUtil.isEmptyList(dataLs)) {
				dataTypeProxy.editData(se, dataLs);
			}
		}
	}

	/**
	 * Any isTask other than 0 targets the task attachment class; the caller's where decides which
	 * rows go.
	 */
	private void deletePsAffix(Session se, Where where, int isTask) {
		if (isTask == 0) {
			psDefaultApiService.delete(se, (psAffixClass == null) ? (psAffixClass = new PsAffix[0].getClass().getComponentType()) : psAffixClass, where);
		} else {
			psDefaultApiService.delete(se, (psAffixTaskClass == null) ? (psAffixTaskClass = new PsAffixTask[0].getClass().getComponentType()) : psAffixTaskClass, where);
		}
	}

	/**
	 * 根据单据id 返回当前bill_id对应的项目的数据
	 * 
	 * @param mainId
	 * @param billType
	 * @return
	 */
	public PsAll getPsAllByBillId(Session se, long mainId, int billType) {
		// Loads from the current tables (isTask 0).
		return getPsAllTaskByBillId(se, mainId, billType, 0);
	}

	/**
	 * 根据单据id 返回当前bill_id对应的项目的数据
	 * 
	 * @param mainId
	 * @param billType
	 * @param isTask
	 * @return
	 */
	private PsAll getPsAllTaskByBillId(Session se, long mainId, int billType, int isTask) {
		PsAll psAll = new PsAll();
		String className = null;

		List<IDataTypeProxy> dataTypeProxys = getValidProxyList(se);

		// Order matters: a PsPfsProxy reads the main record that the PsMainProxy has already put
		// into the map, so when the main proxy comes later, initTempSumMoney receives null and
		// sets nothing.
		for (IDataTypeProxy dataTypeProxy : dataTypeProxys) {
			if (isTask == 0) {
				className = dataTypeProxy.getClassName();
			} else if (isTask == 1) {
				className = dataTypeProxy.getTaskClassName();
			}

			// Proxies without a class name for this mode are skipped, except cell proxies, which
			// load by report id instead.
			if ((className == null || "".equals(className)) && !(dataTypeProxy instanceof PsCommonCellsProxy)) {
				continue;
			}
			List data = null;
			if (dataTypeProxy instanceof PsCommonCellsProxy) {
				ConditionObj obj = new ConditionObj();
				// Cell data is filtered on the bill column that matches billType, equal to mainId.
				In in = new In(new Field(PsCommonUtil.getBillNameByBillType(billType)), new long[] { mainId });
				ConditionPartObj part = CommonUtil.convertConditionByIn(in);
				obj.addConditionPartObj(part);

				PsCommonCellsProxy commonCellproxy = (PsCommonCellsProxy) dataTypeProxy;
				PsPageData<Map> pagetData = psCommonCellsService.loadTaskCellDataCommon(se, commonCellproxy.getReport_id(), obj, null);
				if (pagetData != null) {
					data = pagetData.getPageData();
				}
			} else {
				ConditionObj obj = new ConditionObj();
				String fileName = null;
				// The main proxy filters on its own id column when billType equals
				// BillType.mainId; every other case uses the bill column for billType.
				if (dataTypeProxy instanceof PsMainProxy && billType == PsConstant.BillType.mainId) {
					fileName = "id";
				} else {
					fileName = PsCommonUtil.getBillNameByBillType(billType);
				}
				obj.and(fileName, "=", (mainId), null);
				data = dataTypeProxy.loadDataByCondtion(se, className, obj);
			}
			// Unchecked: the fund proxy's rows are treated as PsPfs for the total.
			if (dataTypeProxy instanceof PsPfsProxy) {
				initTempSumMoney(data, (PsMain) (psAll.getPropertyMap().get((psMainClass == null) ? (psMainClass = new PsMain[0].getClass().getComponentType()).getName() : psMainClass.getName())));
			}
			if (dataTypeProxy instanceof PsMainProxy) {// 项目主信息代理特殊处理
				// A missing main record throws, and only the first row is kept as a single object
				// rather than a list.
				if (CommonUtil.isEmptyList(data)) {
					throw new RuntimeException("根据mainId" + mainId + "未找到项目信息");
				}
				psAll.getPropertyMap().put(className, data.get(0));
			} else if (dataTypeProxy instanceof PsCommonCellsProxy) {
				// 按report_id封装报表数据到rpMap，同一report_id只加一次
				Map rpMap = psAll.getRpMap();
				// rpMap is keyed by report id and created if absent; the first proxy that brings
				// data for a report id wins, and later ones are ignored.
				if (rpMap == null) {
					rpMap = new HashMap<Long, RpData>();
				}
				PsCommonCellsProxy commonCellproxy = (PsCommonCellsProxy) dataTypeProxy;
				if (!rpMap.containsKey(commonCellproxy.getReport_id()) && !CommonUtil.isEmptyList(data)) {
					RpData rpdata = new RpData();
					rpdata.setReport_id(commonCellproxy.getReport_id());
					rpdata.setAddData(data);
					rpMap.put(commonCellproxy.getReport_id(), rpdata);
				}
				psAll.setRpMap(rpMap);
			} else {// 其余所有代理按propertyMap封装
				if (data != null && data.size() > 0 && data.get(0) != null) {

				}
				// Other proxies store their whole list, which may be null or empty, under their
				// class name.
				psAll.getPropertyMap().put(className, data);
			}
		}
		return psAll;
	}

	/**
	 * 根据单据Id从终审表恢复项目主信息及资金数据
	 * 
	 * @param se
	 * @param billIds
	 * @param billType
	 */
	public void recoverData(Session se, List<Long> billIds, int billType) {
		if (CommonUtil.isEmptyList(billIds)) {
			throw new RuntimeException("请传入单据Id集合！");
		}
		// Restores the newest task copy of each bill's main record into the current table, then
		// replaces the current fund rows with the task fund rows tied to those task ids.
		List<PsMainTask> mainTaskLs = loadRecoverMainData(se, billIds, billType);
		List<PsMain> psMainLs = new ArrayList<PsMain>();
		List<Long> mainTkIds = new ArrayList<Long>();
		// One last_ver stamp is shared by every restored main and fund row in this call.
		long last_ver = DateTimeUtils.getLastVer();
		if (!CommonUtil.isEmptyList(mainTaskLs)) {
			for (PsMainTask psMainTask : mainTaskLs) {
				PsMain psMain = (PsMain) CommonUtil.copy(psMainTask, new PsMain());
				psMain.setLast_ver(last_ver);
				psMainLs.add(psMain);
				mainTkIds.add(psMainTask.getTk_id());
			}
			psMainService.modify(se, null, psMainLs);
		}
		if (!CommonUtil.isEmptyList(mainTkIds)) {
			ConditionObj wherebillIds = new ConditionObj();
			wherebillIds.addConditionPartObj(CommonUtil.GetConditionIn(billIds, PsCommonUtil.getBillNameByBillType(billType)));
			// Current fund rows for the bills are deleted before the task fund rows are loaded.
			psDefaultApiService.delete(se, ((psPfsClass == null) ? (psPfsClass = new PsPfs[0].getClass().getComponentType()) : psPfsClass).getName(), wherebillIds);
			ConditionObj whereTkIds = new ConditionObj();
			whereTkIds.addConditionPartObj(CommonUtil.GetConditionIn(mainTkIds, "main_tk_id"));
			PsPageData<PsPfsTask> pfsTaskData = (PsPageData<PsPfsTask>) psDefaultApiService.load(se, ((psPfsTaskClass == null) ? (psPfsTaskClass = new PsPfsTask[0].getClass().getComponentType()) : psPfsTaskClass).getName(), null, whereTkIds, null);
			// Throws when no task fund rows exist, after the main records have already been
			// modified and the fund delete has already been issued.
			if (CommonUtil.isEmptyList(pfsTaskData.getPageData())) {
				throw new RuntimeException("数据异常，由备份日志主键未找到相关资金信息。");
			}
			List<PsPfs> psPfsLs = new ArrayList<PsPfs>();
			for (PsPfsTask pfsTask : (List<PsPfsTask>) pfsTaskData.getPageData()) {
				PsPfs psPfs = (PsPfs) CommonUtil.copy(pfsTask, new PsPfs());
				psPfs.setLast_ver(last_ver);
				psPfsLs.add(psPfs);
			}
			psDefaultApiService.save(se, psPfsLs);
		}
	}

	/**
	 * 根据传入的billType，从终审表读出符合条件的MainTask数据集合
	 * 
	 * @param se
	 * @param billIds
	 * @param billType
	 * @return
	 */
	private List<PsMainTask> loadRecoverMainData(Session se, List<Long> billIds, int billType) {
		List<PsMainTask> returnData = null;
		if (CommonUtil.isEmptyList(billIds)) {
			return returnData;
		}
		StringBuffer loadSql = new StringBuffer();
		String billName = PsCommonUtil.getBillNameByBillType(billType);
		// Filters the billName column over every id in billIds.
		In in = new In(null, billName, billIds);// 按billType对应的字段名过滤

		String whereIds = new StringBuffer().append(" and ").append(SqlGenerator.generateSql(in)).toString();
		// For each bill value, keeps the task row with the highest last_ver among rows written
		// from menus other than the current one, using Oracle's KEEP (DENSE_RANK LAST) with a
		// tuple IN. For example, rows with last_ver 3 and 5 for one bill return only the row with
		// 5.
		loadSql.append("select * from gfm_ps_main_task where (last_ver,").append(billName).append(")").append(" in(select max(last_ver) keep(dense_rank last order by last_ver) last_ver,").append(billName).append(" from gfm_ps_main_task where menu_id<>").append(se.getCurrMenuId()) // 表示非当前菜单中单据信息
				.append(whereIds).append(" group by ").append(billName).append(")");
		return returnData = rpDao.genericQuery(loadSql.toString(), (psMainTaskClass == null) ? (psMainTaskClass = new PsMainTask[0].getClass().getComponentType()) : psMainTaskClass);
	}

	/**
	 * 迁移临时表(task)的数据到当前表
	 * 
	 * @param se
	 * @param billIds
	 * @return
	 */
	public List<Long> movePsAllByTask(Session se, List<Long> billIds) {
		if (CommonUtil.isEmptyList(billIds)) {
			throw new RuntimeException("终审Task表数据进入当前表时，传入Trans_bill_id集合为空！");
		}
		List<Long> idLs = new ArrayList<Long>();
		List<IDataTypeProxy> proList = getDescProxyList(se);
		for (Long billId : billIds) {
			// Loads the bill's data from the task tables, with billType 0 for the bill column
			// lookup.
			PsAll psAll = getPsAllTaskByBillId(se, billId, 0, 1);
			boolean notDelSuccess = true;
			if (psAll != null && psAll.getPropertyMap() != null) {
				PsMainTask psMainTask = (PsMainTask) PsCommonUtil.getPsMainOrTask(psAll.getPropertyMap(), ((psMainTaskClass == null) ? (psMainTaskClass = new PsMainTask[0].getClass().getComponentType()) : psMainTaskClass).getName());
				// A current main row must exist with the task row's prj_code; only its first row
				// is used, and its prj_code becomes the move condition.
				if (psMainTask != null && psMainTask.getPrj_code() != null && !"".equals(psMainTask.getPrj_code())) {
					ConditionObj con = new ConditionObj();
					con.and("prj_code", "=", psMainTask.getPrj_code(), "");
					PsPageData<PsMain> detailData = psMainService.load(se, ((psMainClass == null) ? (psMainClass = new PsMain[0].getClass().getComponentType()) : psMainClass).getName(), null, con, null);
					if (!CommonUtil.isEmptyList(detailData.getPageData())) {
						PsMain oldMain = (PsMain) detailData.getPageData().get(0);
						if (oldMain == null) {
							continue;
						}
						ConditionObj condi = new ConditionObj();
						condi.and("prj_code", "=", oldMain.getPrj_code(), null);
						// Every chosen proxy except the pre-stage funds moves its data, in reverse
						// registration order.
						for (IDataTypeProxy dataTypeProxy : proList) {
							if (dataTypeProxy instanceof PsPfsPreProxy) {
								continue;// 资金(including:资金预申报/预审核)不在这里执行
							}
							dataTypeProxy.moveToMainFromTask(se, condi, psAll, oldMain);
						}
						notDelSuccess = false;
					}
				}
			}
			// Throws for a bill with no matching task main or current main; bills earlier in the
			// list have already been moved by then.
			if (notDelSuccess) {
				throw new RuntimeException(new StringBuffer().append("终审Task表数据进入当前表时，根据Trans_bill_id为").append(billId).append("删除当前表数据出错！").toString());
			}
		}
		return idLs;
	}

	/**
	 * 将资金列表合计钱数作为临时数据存放在main中
	 * 
	 * @param psPfsList
	 * @param main
	 */
	private void initTempSumMoney(List<PsPfs> psPfsList, PsMain main) {
		if (CommonUtil.isEmptyList(psPfsList)) {
			return;
		}
		if (main == null) {
			return;
		}
		// The sum of statuses 20 and 21 wins when it is positive; otherwise the sum of statuses 10
		// and 11 is used. For example, amounts 100 (status 10) and 30 (status 20) give 30, while
		// 100 alone with status 11 gives 100. A null pfs_amount on a counted row makes add throw
		// NullPointerException.
		BigDecimal sumTMoney1 = BigDecimal.ZERO;
		BigDecimal sumTMoney2 = BigDecimal.ZERO;
		for (PsPfs psPfs : psPfsList) {
			if (psPfs.getPrj_status() == 10 || psPfs.getPrj_status() == 11) {
				sumTMoney1 = sumTMoney1.add(psPfs.getPfs_amount());
			} else if (psPfs.getPrj_status() == 20 || psPfs.getPrj_status() == 21) {
				sumTMoney2 = sumTMoney2.add(psPfs.getPfs_amount());
			}
		}
		if (sumTMoney2.compareTo(BigDecimal.ZERO) > 0) {
			main.setTempSumMoney(sumTMoney2);
		} else {
			main.setTempSumMoney(sumTMoney1);
		}
	}

	/**
	 * 删除的方法
	 * 
	 * @param se
	 * @param billIds
	 * @param billType
	 * @param isTask
	 */
	public void deletePsAll(Session se, long[] billIds, int billType, int isTask) {

		// In task mode only task rows are removed. Otherwise the task rows are cleared first,
		// because delPsAllTask loads the main rows by bill id to find the prj_codes, and
		// delPrjList then deletes those main rows.
		List<IDataTypeProxy> proList = getDescProxyList(se);
		if (isTask == 1) {
			delPrjListTask(se, billIds, billType, proList);
		} else {
			delPsAllTask(se, billIds, billType);
			delPrjList(se, billIds, billType, proList);
		}

	}

	/**
	 * 删除任务表中的数据
	 * 
	 * @param se
	 * @param billIds
	 * @param billType
	 */
	private void delPsAllTask(Session se, long[] billIds, int billType) {
		// Prj_codes of the main rows found for the bills decide which task rows go; when no main
		// row is found, nothing is deleted.
		List<String> prjCodeList = new ArrayList<String>();
		List<PsMain> psMainList = psMainService.loadByBillIds(se, billIds, billType);
		if (CommonUtil.isEmptyList(psMainList)) {
			return;
		}
		for (PsMain psMain : psMainList) {
			prjCodeList.add(psMain.getPrj_code());
		}

		ConditionObj con = new ConditionObj();
		In in = new In(null, "prj_code", prjCodeList);
		ConditionPartObj part = CommonUtil.convertConditionByIn(in);
		con.addConditionPartObj(part);
		delTaskData(se, con);
	}

	/**
	 * 删除任务表中的数据
	 * 
	 * @param se
	 * @param billIds
	 * @param billType
	 * @param proList
	 */
	private void delPrjListTask(Session se, long[] billIds, int billType, List<IDataTypeProxy> proList) {
		// Pre-stage funds are left alone; every other proxy deletes its task rows by the given
		// bill ids.
		for (IDataTypeProxy dataTypeProxy : proList) {
			if (dataTypeProxy instanceof PsPfsPreProxy) {
				continue;// 资金(including:资金预申报/预审核)不在这里执行
			}
			dataTypeProxy.deleteTaskByBillId(se, billIds, billType);
		}
	}

	/**
	 * 删除当前表中的数据
	 * 
	 * @param se
	 * @param billIds
	 * @param billType
	 * @param proList
	 */
	private void delPrjList(Session se, long[] billIds, int billType, List<IDataTypeProxy> proList) {
		// Main, fund and stock proxies delete with the caller's billType. Attachments are deleted
		// by prj_code and by set_year equal to the session's business year. Other proxies use
		// billType 0 when given 0, and 3 otherwise.
		for (IDataTypeProxy dataTypeProxy : proList) {
			if (dataTypeProxy instanceof PsMainProxy) {
				dataTypeProxy.deleteByBillId(se, billIds, billType);
			} else if (dataTypeProxy instanceof PsPfsProxy || dataTypeProxy instanceof PsStockProxy) {
				dataTypeProxy.deleteByBillId(se, billIds, billType);
			} else if (dataTypeProxy instanceof PsAffixProxy) {
				List<PsMain> mainLs = psMainService.loadByBillIds(se, billIds, billType);
				// Returns from the whole method, so proxies after this one in the list are not
				// visited when no main rows are found.
				if (CommonUtil.isEmptyList(mainLs)) {
					return;
				}
				List<String> prjCodeLs = new ArrayList<String>();
				for (PsMain psMain : mainLs) {
					prjCodeLs.add(psMain.getPrj_code());
				}
				ConditionObj con = new ConditionObj();
				In in = new In(null, "prj_code", prjCodeLs);
				ConditionPartObj part = CommonUtil.convertConditionByIn(in);
				con.addConditionPartObj(part);
				con.and("set_year", "=", se.getBusiYear(), "");

				psDefaultApiService.delete(se, ((psAffixClass == null) ? (psAffixClass = new PsAffix[0].getClass().getComponentType()) : psAffixClass).getName(), con);
			} else {
				if (billType == 0) {
					dataTypeProxy.deleteByBillId(se, billIds, 0);
				} else {
					dataTypeProxy.deleteByBillId(se, billIds, 3);
				}
			}
		}
	}

	/**
	 * 将项目置为淘汰状态
	 * 
	 * @param se
	 * @param mainIds
	 */
	public void wipePsAll(Session se, long[] mainIds) {
		// One update sets prj_sta_id to 4 on every PsMain row whose id is in mainIds.
		if (mainIds == null || mainIds.length == 0) {
			throw new RuntimeException("未传入淘汰项目的主信息ID");
		}
		grp.pt.database.sql.Set set = new grp.pt.database.sql.Set();
		set.add("prj_sta_id", 4);
		Where where = new Where();
		In in = new In(null, "id", mainIds);
		where.add(in);
		psDefaultApiService.update(se, ((psMainClass == null) ? (psMainClass = new PsMain[0].getClass().getComponentType()) : psMainClass), set, where);
	}

	/**
	 * 根据单据id查找本年度项目主表id
	 * 
	 * @param se
	 * @param billIds
	 * @param billType
	 * @return
	 */
	private long[] getNoRefMainIdByBillId(Session se, long[] billIds, int billType) {
		// Keeps only main rows whose set_year equals the session's business year; for example,
		// rows from set years Y and Y+1 with business year Y return only the first id.
		if (billIds == null || billIds.length == 0) {
			throw new RuntimeException("传入单据ID为空。");
		}
		List<? extends PsMain> list = null;
		list = psMainService.loadByBillIds(se, billIds, billType);
		if (CommonUtil.isEmptyList(list)) {
			throw new RuntimeException("根据主单bill_id查找不到对应主表的id！");
		}
		List<Long> mainIds = new ArrayList<Long>();
		for (PsMain main : list) {
			int businessYear = se.getBusiYear();
			int setYear = main.getSet_year();
			if (businessYear == setYear) {
				mainIds.add(main.getId());
			}
		}
		long[] ids = CommonUtil.convertListLongToArray(mainIds);
		return ids;
	}

	/**
	 * 初始化各代理的数据
	 * 
	 * @param se
	 * @param psAll
	 */
	public void initData(Session se, PsAll psAll, int isTask) {
		// Each proxy prepares its own slice of psAll, through initData for current data or through
		// initBGData for task data (any isTask other than 0).
		if (psAll.getPropertyMap() == null || psAll.getPropertyMap().size() == 0) {
			throw new RuntimeException("未传入修改数据");
		}
		List<IDataTypeProxy> dataTypeProxyList = getValidProxyList(se);
		for (IDataTypeProxy dataTypeProxy : dataTypeProxyList) {
			List<? extends Object> dataLs = null;
			if (isTask == 0) {
				dataLs = dataTypeProxy.getData(se, psAll);
				dataTypeProxy.initData(se, dataLs, psAll);
			} else {
				dataLs = dataTypeProxy.getTaskData(se, psAll);
				dataTypeProxy.initBGData(se, (List) dataLs, psAll);
			}
		}
	}

	/**
	 * 将当前表中的数据复制给终审表对象的新建对象
	 * 
	 * @param se
	 * @param psAll
	 */
	public void convertPsAllToTask(Session se, PsAll psAll) {
		// For each proxy with current data, the rows are prepared with initBGData and copied into
		// new instances of the proxy's task class by reflection. The entries under the main class
		// and task class names are then replaced by the copies.
		Map<String, Object> propertyMap = psAll.getPropertyMap();
		if (propertyMap == null || propertyMap.size() == 0) {
			throw new RuntimeException("未传入修改数据");
		}
		List<IDataTypeProxy> proList = getValidProxyList(se);
		if (proList == null || proList.size() <= 0) {
			return;
		}
		for (IDataTypeProxy dataTypeProxy : proList) {
			try {
				if (dataTypeProxy == null) {
					continue;
				}
				List list = dataTypeProxy.getData(se, psAll);
				if (CommonUtil.isEmptyList(list)) {
					continue;
				}
				dataTypeProxy.initBGData(se, list, psAll);
				// copy psAll 数据
				List taskList = new ArrayList();
				if (!CommonUtil.isNullString(dataTypeProxy.getTaskClassName())) {
					try {
						// The task class must have a public no-argument constructor. Any failure
						// in loading, creating or copying is rethrown with a fixed message.
						Class clazz = Class.forName(dataTypeProxy.getTaskClassName());
						if (!CommonUtil.isEmptyList(list)) {
							for (Object obj : list) {
								Object newInstance = clazz.newInstance();
								CommonUtil.copy(obj, newInstance);
								taskList.add(newInstance);
							}
						}
					} catch (Exception e) {
						throw new RuntimeException("请传入正确的类名！");
					}

				}
				String taskClassName = dataTypeProxy.getTaskClassName();
				String mainClassName = dataTypeProxy.getClassName();
				if (CommonUtil.isEmptyList(taskList) || mainClassName == null || "".equals(mainClassName)|| taskClassName == null || "".equals(taskClassName)) {
					continue;
				}
				if (propertyMap.containsKey(mainClassName)) {
					propertyMap.remove(mainClassName);
				}
				if (propertyMap.containsKey(taskClassName)) {
					propertyMap.remove(taskClassName);
				}
				// The PsMainTask copy is stored as a single object, matching how the main record
				// is read elsewhere; other task data is stored as a list.
				if (taskClassName.equals(((psMainTaskClass == null) ? (psMainTaskClass = new PsMainTask[0].getClass().getComponentType()) : psMainTaskClass).getName())) {
					propertyMap.put(taskClassName, taskList.get(0));
				} else {
					propertyMap.put(taskClassName, taskList);
				}
			} catch (Exception e) {
				// Any failure, including the fixed-message one above, is rethrown as a
				// RuntimeException that carries only the message.
				e.printStackTrace();
				throw new RuntimeException(e.getMessage());
			}

		}
	}

	/**
	 * 校验 修改时使用
	 * 
	 * @param se
	 * @param psAll
	 * @param isNew
	 * @return
	 */
	public Map<String, String> checkPsAll(Session se, PsAll psAll, boolean isNew, int isTask) {
		// Messages are collected through PsCommonUtil.addAuditEM. An empty property map adds a
		// message but does not stop the checks, and a proxy that throws adds its exception message
		// while the loop moves on to the next proxy.
		Map<String, String> auditEM = new HashMap<String, String>();
		if (psAll.getPropertyMap() == null || psAll.getPropertyMap().size() == 0) {
			PsCommonUtil.addAuditEM(auditEM, "系统错误信息", "未传入校验数据");
		}
		List<IDataTypeProxy> proList = getValidProxyList(se);
		if (proList == null || proList.size() <= 0) {
			return auditEM;
		}
		for (IDataTypeProxy dataTypeProxy : proList) {
			try {
				if (dataTypeProxy == null) {
					continue;
				}
				Map<String, String> maps = null;
				if (isTask == 1) {// 终审编辑时拿终审data校验
					maps = dataTypeProxy.checkTaskData(se, psAll, isNew);
				} else {
					maps = dataTypeProxy.checkData(se, psAll, isNew);
				}
				if (null != maps && maps.size() > 0) {
					for (Map.Entry<String, String> map : maps.entrySet()) {
						PsCommonUtil.addAuditEM(auditEM, map.getKey(), map.getValue());
					}
				}
			} catch (Exception e) {
				PsCommonUtil.addAuditEM(auditEM, "系统错误信息", e.getMessage());
				e.printStackTrace();
			}
		}
		// The total-money check is skipped when IS_BASIC_PAY is "1".
		boolean isBasicPay = false;
		if (se.getCustomParam() != null && se.getCustomParam().get(PsParameterUtil.IS_BASIC_PAY) != null) {
			Object obj = se.getCustomParam().get(PsParameterUtil.IS_BASIC_PAY);
			if (("1").equals(obj.toString())) {
				isBasicPay = true;
			}
		}
		// Applies only to main rows of the current business year with a positive total. For
		// example, a total of 100 and a pfs_sum_amount of 120 add an error under the project code.
		if (!isBasicPay && psAll.getPsMain() != null && psAll.getPsMain().getSet_year() == se.getBusiYear() && psAll.getPsMain().getTotal_money().compareTo(BigDecimal.ZERO) > 0 && psAll.getPsMain().getTotal_money().compareTo(psAll.getPsMain().getPfs_sum_amount()) < 0) {
			PsCommonUtil.addAuditEM(auditEM, psAll.getPsMain().getPrj_code() + "", "本年资金预算金额不能大于项目总预算金额！");
		}
		// For example, pfs_sum_amount 120 against basis amounts 50 and 50 (sum 100) adds an error;
		// a pfs_sum_amount of zero skips the check.
		if (psAll != null && !CommonUtil.isEmptyList(psAll.getPsBasisList())) {
			BigDecimal sumBasisAmount = BigDecimal.ZERO;
			for (PsBasis basis : psAll.getPsBasisList()) {
				sumBasisAmount = sumBasisAmount.add(basis.getBasis_amount());
			}
			if (psAll.getPsMain() != null && psAll.getPsMain().getPfs_sum_amount().compareTo(BigDecimal.ZERO) > 0 && psAll.getPsMain().getPfs_sum_amount().compareTo(sumBasisAmount) > 0) {
				PsCommonUtil.addAuditEM(auditEM, psAll.getPsMain().getPrj_code() + "", "本年资金预算金额不能大于测算依据总金额！");
			}
		}
		return auditEM;
	}

	/**
	 * 组装项目调整分析的原因
	 * 
	 * @param se
	 * @param psAll
	 */
	public void setMerginPsAll(Session se, PsAll psAll) {
		Object billTypeId = null;
		// Runs only when the session's BILL_TYPE_ID is "10221"; for any other value the method
		// does nothing.
		if (se.getCustomParam() != null && (billTypeId = se.getCustomParam().get(PsParameterUtil.BILL_TYPE_ID)) != null && "10221".equals(billTypeId.toString())) {
			if (psAll.getPropertyMap() == null || psAll.getPropertyMap().size() == 0) {
				throw new RuntimeException("未传入修改数据");
			}
			try {
				List<PsUvView> psUvView = getBasicParameterService().getUvView(se, se.getCurrMenuId());
				List<IDataTypeProxy> proList = getValidProxyList(se);
				PsMainTask mainTask = (PsMainTask) PsCommonUtil.getPsMainOrTask(psAll.getPropertyMap(), ((psMainTaskClass == null) ? (psMainTaskClass = new PsMainTask[0].getClass().getComponentType()) : psMainTaskClass).getName());
				StringBuffer merginData = new StringBuffer();
				if (proList != null && proList.size() > 0) {
					String prjCode = null;
					if (mainTask != null) {
						prjCode = mainTask.getPrj_code();
					}
					// Each proxy's change text is joined in order, with CRLF placed only between
					// non-blank pieces; for example, "A", "", "B" gives "A\r\nB". getMergin must
					// not return null.
					for (IDataTypeProxy dataTypeProxy : proList) {
						if (dataTypeProxy == null || dataTypeProxy instanceof PsPfsPreProxy) {
							continue; // 预申报/预审核资金
						}
						List<Object> dataLs = dataTypeProxy.getTaskData(se, psAll);
						if (dataLs != null) {
							// Stamps the task main's prj_code on every task object before the
							// change text is built, so getMergin sees it.
							for (Object obj : dataLs) {
								CommonUtil.setProperty(obj, "prj_code", prjCode);
							}
						}
						String mergin = dataTypeProxy.getMergin(se, dataLs, psUvView, prjCode);
						if (merginData.toString().trim().length() != 0 && mergin.trim().length() != 0) {
							merginData.append("\r\n");
						}
						merginData.append(mergin);
					}
				}
				// No change text from any proxy is an error; inside this try, every error is
				// rethrown with only its message.
				if (merginData.toString().trim().length() == 0) {
					throw new RuntimeException("项目没有变更！");
				}
				if (mainTask != null) {
					mainTask.setAdjust_reason(merginData.toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e.getMessage());
			}
		}

	}

	/**
	 * 将各个proxy中的数据备份到备份表中
	 * 
	 * @param se
	 * @param psMainList
	 */
	public void backupToTask(Session se, List<PsMain> psMainList) {
		// Deletes the existing backup rows before inserting new ones, so repeated backups of the
		// same projects do not pile up.
		if (CommonUtil.isEmptyList(psMainList)) {
			return;
		}
		Map map = se.getCustomParam();
		String dataTypeValue = null;
		Object dataTypeObj = PsCommonUtil.getValueFromSessionMap(se, PsParameterUtil.DATA_TYPE);

		if (dataTypeObj != null) {
			dataTypeValue = dataTypeObj.toString();
		}

		deleteTaskByDataType(se, psMainList, dataTypeValue);

		insertIntoTask(se, psMainList);
	}

	/**
	 * 根据data_type 删除备份表中的数据
	 * 
	 * @param se
	 * @param psMainList
	 * @param dataType
	 */
	public void deleteTaskByDataType(Session se, List<PsMain> psMainList, String dataType) {
		if (psMainList == null || psMainList.size() == 0) {
			return;
		}
		List prjCodeList = new ArrayList();
		for (PsMain psMain : psMainList) {
			prjCodeList.add(psMain.getPrj_code());
		}
		// The job_id is taken from the first main row and applied to all the prj_codes in the
		// list.
		long job_id = psMainList.get(0).getJob_id();
		ConditionObj con = new ConditionObj();
		// Backup rows are matched by data_type when the session supplies one, and otherwise by the
		// current menu id, along with is_backup "1", the job_id and the prj_codes.
		if (dataType != null) {
			con.and("data_type", "=", dataType, null);
		} else {
			con.and("menu_id", "=", se.getCurrMenuId(), null);
		}
		if (con != null) {
			con.and("is_backup", "=", "1", null);
			con.and("job_id", "=", job_id, null);
			con.addConditionPartObj(CommonUtil.GetConditionIn(prjCodeList, "prj_code"));
			List<IDataTypeProxy> validProxyList = getValidProxyList(se);
			for (IDataTypeProxy dataTypeProxy : validProxyList) {
				// Only proxies that report isSnapshot take part in backup deletes and inserts.
				if (!dataTypeProxy.isSnapshot()) {
					continue;
				}
				dataTypeProxy.delTaskData(se, con);
			}
		}
	}

	/**
	 * 将主表的数据插入到备份表中
	 * 
	 * @param se
	 * @param psMainLs
	 */
	@SuppressWarnings("unchecked")
	private void insertIntoTask(Session se, List<PsMain> psMainLs) {
		List<Long> mainIds = new ArrayList<Long>();
		for (PsMain psMain : psMainLs) {
			mainIds.add((psMain.getId()));
		}

		List<String> prjCodeLs = new ArrayList<String>();
		for (PsMain psMain : psMainLs) {
			prjCodeLs.add(psMain.getPrj_code());
		}

		List<IDataTypeProxy> validProxyList = getValidProxyList(se);
		List dataLs;
		for (IDataTypeProxy dataTypeProxy : validProxyList) {
			if (!dataTypeProxy.isSnapshot()) {
				continue;
			}
			dataLs = new ArrayList();

			ConditionObj con = new ConditionObj();

			// The main proxy backs up the passed rows as they are; attachments are loaded by
			// prj_code, InvInfoProxy by main_id, and all others by bill_id equal to the main ids.
			if (dataTypeProxy instanceof PsMainProxy) {
				dataLs.addAll(psMainLs);
			} else if (dataTypeProxy instanceof PsAffixProxy) {
				In in = new In(null, "prj_code", prjCodeLs);
				ConditionPartObj part = CommonUtil.convertConditionByIn(in);
				con.addConditionPartObj(part);
				dataLs = dataTypeProxy.loadDataByCondtion(se, null, con);
			} else if (dataTypeProxy instanceof InvInfoProxy) {
				In in = new In(null, "main_id", mainIds);
				ConditionPartObj part = CommonUtil.convertConditionByIn(in);
				con.addConditionPartObj(part);
				dataLs = dataTypeProxy.loadDataByCondtion(se, null, con);
			} else {
				In in = new In(null, "bill_id", mainIds);
				ConditionPartObj part = CommonUtil.convertConditionByIn(in);
				con.addConditionPartObj(part);
				dataLs = dataTypeProxy.loadDataByCondtion(se, null, con);
			}
			if (!CommonUtil.isEmptyList(dataLs)) {
				dataTypeProxy.insertIntoTaskData(se, dataLs);
			}
		}
	}

	/**
	 * 循环各个proxy删除备份表中的数据
	 * 
	 * @param se
	 * @param con
	 */
	public void delTaskData(Session se, ConditionObj con) {
		// Unlike deleteTaskByDataType, every chosen proxy deletes here, snapshot or not, with the
		// same condition.
		List<IDataTypeProxy> validProxyList = getValidProxyList(se);
		for (IDataTypeProxy dataTypeProxy : validProxyList) {
			dataTypeProxy.delTaskData(se, con);
		}
	}

    /**
     * Returns the same selection that the other operations use.
     */
    public List<IDataTypeProxy> getProxyList(Session se){
    	return  getValidProxyList(se);
    }
    
	/**
	 * Every chosen proxy is told of the workflow step, in registration order.
	 */
	@Override
	public void afferWorkFlowUpdateDatas(Session se,List<Long> billIds,int wfo,int billType) {
		List<IDataTypeProxy> validProxyList = getValidProxyList(se);
		for (IDataTypeProxy dataTypeProxy : validProxyList) {
			dataTypeProxy.afferWorkFlowUpdateData(se, billIds, wfo, billType);
		}
	}

	/**
	 * Main fields are written through psMainService each time a PsMainProxy is met and only when
	 * both lists are non-empty; every chosen proxy then updates its bill ids by prj_code.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void modifyBillId(Session se, List<Map> mainList, List<String> fileds, List<String> prjCodes, int billType, boolean isUpTask) {
		List<IDataTypeProxy> validProxyList = getValidProxyList(se);
		for (IDataTypeProxy dataTypeProxy : validProxyList) {
			if(dataTypeProxy instanceof PsMainProxy && !CommonUtil.isEmptyList(fileds) && !CommonUtil.isEmptyList(mainList)){
				psMainService.modify(se, fileds, mainList);
			}
			dataTypeProxy.changeBillId(se, prjCodes, billType, isUpTask);
		}
	}
}
