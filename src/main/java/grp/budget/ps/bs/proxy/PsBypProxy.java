/*
 * Adapts PsByp rows and their PsBypTask counterparts to the generic data-type proxy: it pulls them
 * out of a PsAll bundle, writes their summed amount onto the main record, optionally drops
 * non-positive rows, stamps ids and audit fields before saving, and writes backup copies into the
 * task table. Saving, deleting and batch inserts go through the default API service and the
 * base-class DAO. Byp-specific cleanup and post-workflow updates go to IPsBypService. Session
 * parameters decide bill type, copy mode and whether zero amounts are kept.
 */
package grp.budget.ps.bs.proxy;

import grp.budget.framework.util.CommonUtil;
import grp.budget.ps.ibs.IPsBypService;
import grp.budget.ps.ibs.IPsDefaultApiService;
import grp.budget.ps.model.PsAll;
import grp.budget.ps.model.PsByp;
import grp.budget.ps.model.PsBypModulate;
import grp.budget.ps.model.PsBypTask;
import grp.budget.ps.model.PsMain;
import grp.budget.ps.model.PsMainTask;
import grp.budget.ps.util.PsCommonUtil;
import grp.budget.ps.util.PsParameterUtil;
import grp.budget.ps.util.SeqUtil;
import grp.budget.ps.util.TableNameUtil;
import grp.pt.util.DateTimeUtils;
import grp.pt.util.model.Session;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PsBypProxy extends AbstractDefaultDataTypeProxy<PsByp>
{

	public PsBypProxy(IPsDefaultApiService iPsDefaultApiService,IPsBypService iPsBypService)
	{
		super(iPsDefaultApiService);
		this.iPsBypService=iPsBypService;
	}

	/**
	 * Set by the constructor; its field initializer runs before the constructor body, so the
	 * injected service is not overwritten.
	 */
	IPsBypService iPsBypService = null;

	/**
	 * 重写了 获取业务数据的方法   因为需要根据参数 Is_Save_Zero_Amout 过滤金额为0的记录
	 */
	@Override
	public List<PsByp> getData(Session se, PsAll psAll)
	{
		// The total below counts every row, including ones later filtered out: amounts 100, 0 and
		// -20 give a total of 80, but with zero-saving off only the 100 row is returned.
		List<PsByp> psBypList = getRealObjFromPaAll(se,psAll,getClassName());
		BigDecimal totalMoney = BigDecimal.ZERO;
		//从缓存中获取是否保存金额为0的记录的参数值
		Object IsSaveZeroObj = PsCommonUtil.getValueFromSessionMap(se, PsParameterUtil.IS_SAVE_ZERO_AMOUT);
		// Only the exact string "1" enables keeping zero rows; a missing or any other value
		// filters.
		boolean isSaveZero = IsSaveZeroObj == null || !"1".equals(IsSaveZeroObj.toString()) ?false:true;
		List<PsByp> results = new ArrayList<PsByp>();
		if(!CommonUtil.isEmptyList(psBypList))
		{
			for (PsByp psByp : psBypList) 
			{
				totalMoney =totalMoney.add(psByp.getPfs_amount());//合计总价
				if(isSaveZero)
				{
					results.add(psByp);
				}
				else
				{
					// The check is strictly greater than zero, so negative amounts are dropped
					// too.
					if(psByp.getPfs_amount().compareTo(BigDecimal.ZERO)>0)
					{
						results.add(psByp);
					}
				}
			}
		}
		PsMain psMain = psAll.getPsMain();
		// For an empty list the main total is still reset to zero.
		if(psMain !=  null)
		{
			psMain.setTotal_money(totalMoney);
		}
		return results;
	}

	/**
	 * 重写了 获取业务数据的方法   因为需要根据参数 Is_Save_Zero_Amout 过滤金额为0的记录
	 */
	@Override
	public List<PsByp> getTaskData(Session se, PsAll psAll)
	{
		List<PsBypTask> psBypTaskList = getRealObjFromPaAll(se,psAll,getTaskClassName());
		// Unlike getData, an empty task list returns null and leaves the task main's total
		// unchanged.
		if(CommonUtil.isEmptyList(psBypTaskList))
		{
			return null;
		}
		BigDecimal totalMoney = BigDecimal.ZERO;
		//从缓存中获取是否保存金额为0的记录的参数值
		Object IsSaveZeroObj = PsCommonUtil.getValueFromSessionMap(se, PsParameterUtil.IS_SAVE_ZERO_AMOUT);
		boolean isSaveZero = IsSaveZeroObj == null || !"1".equals(IsSaveZeroObj.toString()) ? false:true;
		List<PsByp> results = new ArrayList<PsByp>();
		for (PsBypTask psBypTask : psBypTaskList) 
		{
			totalMoney = totalMoney.add(psBypTask.getPfs_amount());
			if(isSaveZero)
			{
				results.add(psBypTask);
			}
			else
			{
				if(psBypTask.getPfs_amount().compareTo(BigDecimal.ZERO)>0)
				{
					results.add(psBypTask);
				}
			}
		}
		Map propMap = psAll.getPropertyMap();
		// The task-side main record is looked up in the property map rather than taken from
		// getPsMain.
		PsMainTask psMainTask = (PsMainTask)PsCommonUtil.getPsMainOrTask(propMap,PsMainTask.class.getName());
		if(psMainTask != null)
		{
			psMainTask.setTotal_money(totalMoney);
		}	
		return results;
	}

	@Override
	public String getClassName()
	{
		return PsByp.class.getName();
	}

	@Override
	public String getTaskClassName()
	{
		return PsBypTask.class.getName();
	}

	@Override
	public String getTableName()
	{
		return "GFM_PS_BYP";
	}

	@Override
	public boolean isSnapshot()
	{
		return true;
	}

	@Override
	public Set<String> getViewControlNames()
	{
		// A new set is built on each call, so callers may modify it.
		Set<String> controlNameSet=new HashSet<String>();
		controlNameSet.add("uc.NewGridControl");
		controlNameSet.add("uc.PrjDeclareBypErectListControl");
		controlNameSet.add("uc.prjChange.PrjChangeBypErectListControl");
		return controlNameSet;
	}

	@Override
	public void deleteTaskByBillId(Session se, long[] billIds, int billType)
	{
		if(getTaskClassName() == null)
		{
			return;
		}
		// Task rows are removed first, then modulate and balance records for the same bill ids.
		iPsDefaultApiService.deleteByBillIds(se, getTaskClassName(), billIds, billType);
		iPsBypService.delPsBypModulateAndBalance(se,CommonUtil.convertArrayToList(billIds),PsBypModulate.class.getName());
	}

	@Override
	public void initData(Session se, List<PsByp> data, PsMain psMain)
	{
		if(CommonUtil.isEmptyList(data)|| psMain==null)
		{
			return;
		}
		// Default bill type, replaced by BILL_TYPE_ID from the session's custom params when
		// present; a non-numeric value throws NumberFormatException.
		long billTypeId = 10201L;
		Map<Object,Object> map = se.getCustomParam();
		if(map != null)
		{
			Object billType = map.get(PsParameterUtil.BILL_TYPE_ID);
			if(billType != null) billTypeId = Long.parseLong(billType.toString());
		}
		Object isCopy = PsCommonUtil.getValueFromSessionMap(se, PsParameterUtil.ISCOPYPRJ);
		for (PsByp nat : data) 
		{
			// Rows with id 0, or every row when the copy-project flag is "1", get a fresh sequence
			// id and new creation audit fields, so copied rows do not reuse the source ids.
			if(nat.getId() == 0 || (isCopy != null && "1".equals(isCopy.toString())))
			{
				nat.setId(SeqUtil.getPfsSeqId());
				nat.setCreate_date(DateTimeUtils.getCurrentDatetime());
				nat.setCreate_user(se.getUserId());
				nat.setCreate_user_name(se.getUserName());			
			}
			nat.setLast_op_date(DateTimeUtils.getCurrentDatetime());
			nat.setLast_op_user(se.getUserId());
			nat.setLast_op_user_name(se.getUserName());
			nat.setTop_org_id(se.getTop_org());
			nat.setBill_type_id(billTypeId);
			// Runs last, after the per-row stamping above.
			PsCommonUtil.setPfsPropertyByMain(nat, psMain, true);	
		}
	}

	@Override
	public List<PsByp> getMainListByList(Session se, List<? extends PsByp> list)
	{
		if(CommonUtil.isEmptyList(list))
		{
			return null;
		}
		List<PsByp> mainList = new ArrayList<PsByp>();
		for (PsByp main : list) 
		{
			// Copying into a plain PsByp turns task rows back into base objects, each given a new
			// id; an empty input returns null.
			PsByp obj = (PsByp) CommonUtil.copy(main, new PsByp());
			obj.setId(SeqUtil.getPfsSeqId());
			mainList.add(obj);
		}
		return mainList;
	}
	
	@Override
	public Map<String, String> checkData(Session se, PsAll data, boolean isNew)throws Exception
	{
		String domin=CommonUtil.getSysParamValByName(PsParameterUtil.PM_DOMAIN_VERSION);
		if("0".equals(domin))
		{
			// With domain version "0", level-1 projects skip validation entirely and return null
			// instead of an error map.
			if(data != null &&   data.getPsMain() !=null && 1 == data.getPsMain().getPrj_level() )
			{
				return null;
			}
		}
		return super.checkData(se, data, isNew);
	}

	@Override
	public void insertData(Session se, List<PsByp> data)
	{
		if(CommonUtil.isEmptyList(data))
		{
			return;
		}
		// Save failures are printed and rethrown as unchecked exceptions, dropping the original
		// cause.
		try {
			iPsDefaultApiService.save(se, data);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("保存PsByp数据失败！");
		}
	}

	/**
	 * Not an override; it accepts untyped task objects and saves them through the same service.
	 */
	public void insertTaskData(Session se, List<Object> data)
	{
		if(CommonUtil.isEmptyList(data))
		{
			return;
		}
		try {
			iPsDefaultApiService.save(se, data);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("保存PsBypTask数据失败！");
		}
	}

	@Override
	public void editData(Session se, List<PsByp> data)
	{
		if(CommonUtil.isEmptyList(data))
		{
			return;
		}
		try {
			iPsDefaultApiService.save(se,data);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("修改PsByp数据失败！");
		}
	}

	@Override
	public Map<String, String> checkTaskData(Session se, PsAll data,boolean isNew) throws Exception
	{
		return super.checkTaskData(se, data, isNew);
	}


	@Override
	public void insertIntoTaskData(Session se, List<PsByp> data)
	{
		if(CommonUtil.isEmptyList(data))
		{
			return;
		}
		// Backup preparation must run before the batch insert into the task table derived from
		// GFM_PS_BYP.
		initDataForBackup(se, data);
		getRpDAO().batchInsert(TableNameUtil.getTaskTableName(getTableName()),data);
	}

	@Override
	public void afferWorkFlowUpdateData(Session se, List<Long> billIds,int wfo, int billType)
	{
		// Post-workflow changes for these bills are handed entirely to the byp service.
		iPsBypService.afferWorkFlowUpdateByp(se, billIds, wfo, billType);
	}
}
