/*
 * Maps stock-project rows between the PsAll property map, the PrjStock and PrjStockTask objects,
 * and the GFM_PS_PRJSTOCK business table and its task table. getData and getTaskData pull typed
 * lists out of the property map by class name. Each class name comes from a static Class field
 * that is filled on first use and shared by every instance. checkData and checkTaskData skip all
 * validation unless the main record's stock_flag is non-zero. After a workflow step,
 * afferWorkFlowUpdateData writes the is_end flag to the business rows, or to the task rows for the
 * PRJ_BG bill type.
 */
package grp.budget.ps.bs.proxy;

import grp.budget.framework.util.CommonUtil;
import grp.budget.ps.ibs.IPsDefaultApiService;
import grp.budget.ps.model.PrjStock;
import grp.budget.ps.model.PrjStockTask;
import grp.budget.ps.model.PsAll;
import grp.budget.ps.model.PsMain;
import grp.budget.ps.model.PsMainTask;
import grp.budget.ps.util.PsCommonUtil;
import grp.budget.ps.util.PsConstant;
import grp.budget.ps.util.PsParameterUtil;
import grp.budget.ps.util.SeqUtil;
import grp.budget.ps.util.TableNameUtil;
import grp.pt.database.sql.In;
import grp.pt.database.sql.Where;
import grp.pt.util.model.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 存量项目代理接口实现
 */
public class PrjStockProxy extends AbstractDefaultDataTypeProxy<PrjStock>
{
	/**
	 * Each field caches its Class the first time a method resolves it. It is static, so all proxy
	 * instances share the same resolved value.
	 */
	static Class psMainTaskClass;
	static Class prjStockTaskClass;
	static Class prjStockClass;
	static Class psMainClass;
	/**
	 * 构造函数
	 * @param iPsDefaultApiService
	 */
	public PrjStockProxy(IPsDefaultApiService iPsDefaultApiService)
	{
		super(iPsDefaultApiService);
	}

	/**
	 * Returns null for a null psAll. Otherwise it returns the list that CommonUtil.getListObjByMap
	 * builds from the property map under the PrjStock class name.
	 */
	public List<PrjStock> getData(Session se,PsAll psAll)
	{
		if (psAll == null)
			return null;
		Map propertyMap = psAll.getPropertyMap();
		Class clazz = prjStockClass;
		if(clazz == null){
        	// The component type of a PrjStock[] is PrjStock itself, so this yields
        	// PrjStock.class, which is then cached for later calls.
        	clazz = (new PrjStock[0]).getClass().getComponentType();
        	prjStockClass = clazz;
        }
		// 获取存量项目对象集合
		List<PrjStock> prjStockList = CommonUtil.getListObjByMap(propertyMap, clazz.getName());
		return prjStockList;
	}
	
	/**
	 * Same lookup as getData, but keyed by the PrjStockTask class name, so it reads the task-side
	 * rows held in the map.
	 */
	public List<PrjStock> getTaskData(Session se,PsAll psAll)
	{
		if (psAll == null)
			return null;
		Map propertyMap = psAll.getPropertyMap();
		Class clazz = prjStockTaskClass;
		if(clazz == null){
        	clazz = (new PrjStockTask[0]).getClass().getComponentType();
        	prjStockTaskClass = clazz;
        }
		// 获取存量项目对象集合
		List<PrjStock> prjStockList = CommonUtil.getListObjByMap(propertyMap, clazz.getName());
		return prjStockList;
	}
	
	@Override
	public String getClassName() {
		Class clazz = prjStockClass;
		if(clazz == null){
        	clazz = (new PrjStock[0]).getClass().getComponentType();
        	prjStockClass = clazz;
        }
		return clazz.getName();
	}
	
	public String getTaskClassName() {
		Class clazz = prjStockTaskClass;
		if(clazz == null){
        	clazz = (new PrjStockTask[0]).getClass().getComponentType();
        	prjStockTaskClass = clazz;
        }
		return clazz.getName();
	}

	/**
	 * 绑定控件
	 * @return 返回会绑定该数据类型的控件集合
	 */
	public Set<String> getViewControlNames()
	{
		Set<String> controlNameSet = new HashSet<String>();
		controlNameSet.add("uc.PrjDeclareStockListControl");
		controlNameSet.add("uc.prjChange.PrjChangeStockListControl");
		return controlNameSet;
	}

	@Override
	public boolean isSnapshot()
	{
		return true;
	}
	/**
	 * 初始化数据(新增行或者导入excel等向GFM_PS_PRJSTOCK新增数据)
	 * @param se
	 * @param data 要新增的数据集合
	 * @param psMain 业务主单对象
	 */
	@Override
	public void initData(Session se, List<PrjStock> data, PsMain psMain)
	{
		// The base initialization runs first, so the per-row values set from psMain by
		// setPfsPropertyByMain are applied after it.
		super.initData(se, data, psMain);
		for(PrjStock prjStock:data){
			PsCommonUtil.setPfsPropertyByMain(prjStock, psMain, true);
		}
	}
	/**
	 * 项目未定为存量项目时不校验，否则执行默认校验
	 * @param se 
	 * @param data 存放要校验的数据对象以及PsMain
	 * @param isNew
	 * @return 返回错误信息结果集
	 */
	@Override
	public Map<String, String> checkData(Session se, PsAll data, boolean isNew) throws Exception
	{
		Map<String, String> auditEM = new HashMap<String, String>();
		Map propertyMap = data.getPropertyMap();
		Class clazz = psMainClass;
		if(clazz == null){
        	clazz = (new PsMain[0]).getClass().getComponentType();
        	psMainClass = clazz;
        }
		// Fetches the main record stored in the property map under the PsMain class name; the
		// stock flag decides whether any checks run.
		PsMain psMain = (PsMain)PsCommonUtil.getPsMainOrTask(propertyMap, clazz.getName());
		// A stock_flag of 0 returns an empty error map, which means no errors. Any other value
		// falls through to the inherited default checks.
		if(psMain.getStock_flag() == 0) {//业务操作中项目是否已经定为存量项目
			return auditEM;
		}
		return super.checkData(se, data, isNew);
	}

	/**
	 * 项目未定为存量项目时不校验，否则执行默认的任务表数据校验
	 * @param se 
	 * @param data 存放要校验的数据对象以及PsMain
	 * @param isNew
	 * @return 返回错误信息结果集
	 */
	@Override
	public Map<String, String> checkTaskData(Session se, PsAll data, boolean isNew) throws Exception
	{
		Map<String, String> auditEM = new HashMap<String, String>();
		Map propertyMap = data.getPropertyMap();
		Class clazz = psMainTaskClass;
		if(clazz == null){
        	clazz = (new PsMainTask[0]).getClass().getComponentType();
        	psMainTaskClass = clazz;
        }
		// The task-side check reads PsMainTask rather than PsMain, so the stock flag is taken from
		// the task copy of the main record.
		PsMainTask psMain = (PsMainTask)PsCommonUtil.getPsMainOrTask(propertyMap, clazz.getName());
		if(psMain.getStock_flag() == 0) {//业务操作中项目是否已经定为存量项目
			return auditEM;
		}
		return super.checkTaskData(se, data, isNew);
	}
	
	/**
	 * 根据传入数据类型集合生成任务表主表数据类型集合
	 * @param se
	 * @param list 数据类型集合
	 * @return
	 */
	@Override
	public List<PrjStock> getMainListByList(Session se, List<? extends PrjStock> list) {
		// A null or empty input gives null, not an empty list.
		if (CommonUtil.isEmptyList(list)){
			return null;
		}
		List<PrjStock> mainList = new ArrayList<PrjStock>();
		for (PrjStock main : list){
			// Each row is copied into a fresh PrjStock, so the input objects keep their ids. Every
			// copy draws its own id from the pfs sequence; for example, three input rows give
			// three copies with three new ids.
			PrjStock obj = (PrjStock)CommonUtil.copy(main, new PrjStock());
			obj.setId(SeqUtil.getPfsSeqId());//设置新的标识列
			mainList.add(obj);
		}
		return mainList;
	}

	/**
	 * 批量插入数据到任务表中
	 * @param data
	 */
	@Override
	public void insertIntoTaskData(Session se, List<PrjStock> data){
		// Nothing is written to the database for an empty or null list.
		if(CommonUtil.isEmptyList(data)) {
			return;
		}
		initDataForBackup(se, data);//为任务表数据重新设置id等信息
		// The target is the task-table name that TableNameUtil derives from GFM_PS_PRJSTOCK.
		getRpDAO().batchInsert(TableNameUtil.getTaskTableName("GFM_PS_PRJSTOCK"), data);
	}

	/**
	 * 意见处理时更新数据类型是否为本年结束项目标记字段（即办理完数据后，根据是否是本年结束项目进行计算）
	 * 1、如果是本年结束项目，更新PrjStock是否为本年结束项目标识字段
	 * 2、如果不是本年结束项目，更新PrjStock是否为本年结束项目标识字段
	 */
	@Override
	public void afferWorkFlowUpdateData(Session se, List<Long> billIds, int wfo, int billType) {
		// The update map stays empty when the session has no IS_END value, so only the call below
		// runs, with nothing set here.
		Map<String, Object> stockMap = new HashMap<String, Object>();
		Object isEndObj = PsCommonUtil.getValueFromSessionMap(se, PsParameterUtil.IS_END);
		if (isEndObj != null){
			// IS_END must parse as an integer. For example, is_end=1 with wfo=1 writes 1; is_end=1
			// with wfo=0 writes 0; is_end=0 writes 0 for any wfo.
			int is_end = Integer.parseInt(isEndObj.toString());
			if (is_end == 1 && wfo == 1){//如果是本年结束项目，且办理了，更新为本年结束项目
				stockMap.put("is_end", 1);
			} else {
				//如果不是本年结束项目，更新为非本年结束项目
				stockMap.put("is_end", 0);
			}
		}
		Where where = new Where();
		// Restricts the update to rows belonging to the given bill ids, built according to
		// billType.
		In in = PsCommonUtil.getInForBillId(billIds, billType);
		where.add(in);
		Class targetClazz = prjStockClass;
		if(targetClazz == null){
        	targetClazz = (new PrjStock[0]).getClass().getComponentType();
        	prjStockClass = targetClazz;
        }
		Object billTypeIdObj = PsCommonUtil.getValueFromSessionMap(se, PsParameterUtil.BILL_TYPE_ID);
		// When the session's bill type id equals PRJ_BG, the target switches from PrjStock to
		// PrjStockTask, so the task rows are updated instead of the business rows.
		if(billTypeIdObj != null && Long.parseLong(billTypeIdObj.toString()) == PsConstant.Bill_type_id.PRJ_BG){//该单据类型更新任务表数据
			Class taskClazz = prjStockTaskClass;
			if(taskClazz == null){
	        	taskClazz = (new PrjStockTask[0]).getClass().getComponentType();
	        	prjStockTaskClass = taskClazz;
	        }
			targetClazz = taskClazz;
		}
		iPsDefaultApiService.updateLastOPAndSet(se, targetClazz, where, stockMap);
	}
	@Override
	public String getTableName() {
		return "GFM_PS_PRJSTOCK";
	}
}
