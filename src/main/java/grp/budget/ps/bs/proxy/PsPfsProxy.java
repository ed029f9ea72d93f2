/*
 * Manages a project's budget fund rows (PsPfs) for the proxy framework. getData and getTaskData
 * pull rows out of a PsAll bundle by class name and, when a PsMain is present, store two fund
 * totals on it. initData / initDataCore fill system fields and defaults on each row before
 * value-setting runs, and editData replaces a project's stored rows by deleting and then saving.
 * checkData also validates amounts, and insertIntoTaskData backs rows up into the task table. The
 * two static Class fields are shared by all instances and filled lazily on first use.
 */
package grp.budget.ps.bs.proxy;

import grp.budget.framework.util.CommonUtil;
import grp.budget.framework.util.ServiceBeanFactory;
import grp.budget.ps.ibs.IPsDefaultApiService;
import grp.budget.ps.ibs.IPsNormalService;
import grp.budget.ps.ibs.IPsPfsService;
import grp.budget.ps.model.PsAll;
import grp.budget.ps.model.PsMain;
import grp.budget.ps.model.PsPfs;
import grp.budget.ps.model.PsPfsTask;
import grp.budget.ps.util.PsBalanceUtil;
import grp.budget.ps.util.PsCommonUtil;
import grp.budget.ps.util.PsParameterUtil;
import grp.budget.ps.util.SeqUtil;
import grp.budget.ps.util.TableNameUtil;
import grp.pt.bill.ConditionObj;
import grp.pt.common.model.Parameter;
import grp.pt.util.DateTimeUtils;
import grp.pt.util.SessionUtil;
import grp.pt.util.model.Session;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.retrotranslator.runtime.java.math._BigDecimal;

/**
 * 预算资金 导入信息类型工具类
 *
 */
public class PsPfsProxy extends AbstractDefaultDataTypeProxy<PsPfs> {
	
	/**
	 * Service that does the actual save, delete, delete-by-bill and workflow update for fund rows.
	 */
	private IPsPfsService psPfsService;
	/**
	 * Used only to run value-setting at the end of initDataCore.
	 */
	private IPsNormalService normalService;
	// 用于构建类名
	static Class psPfsTaskClass;
	/**
	 * Static, so one cached Class is shared by every instance; concurrent first calls each store
	 * the same PsPfs.class.
	 */
	static Class psPfsClass;
	
	public PsPfsProxy(IPsDefaultApiService psDefaultApiService,IPsPfsService psPfsService,IPsNormalService normalService) {
		super(psDefaultApiService);
		this.psPfsService = psPfsService;
		this.normalService = normalService;
	}

	@Override
	public List<PsPfs> getData(Session se, PsAll psAll) {
		// The component type of an empty PsPfs[] is PsPfs.class, so this caches that Class on
		// first call.
		if (psPfsClass==null) {
			PsPfs[] array = {};
			psPfsClass = array.getClass().getComponentType();
		}
		// The fully qualified class name selects which rows of the bundle are returned.
		List<PsPfs> psPfsList = getRealObjFromPaAll(se, psAll, psPfsClass.getName());
		PsMain psMain = psAll.getPsMain();
		if (psMain != null) {
			setPfsSumAmount(psPfsList,psMain);
		}
		return psPfsList;
	}
	
	/**
	 * 设置项目库资金总额
	 * @param pspfsls
	 * @param psMain
	 */
	private <T extends PsPfs> void setPfsSumAmount(List<T> pspfsls,PsMain psMain){
		// Adds pfs_amount into an all-rows total and a total for rows whose set_year equals the
		// session business year. For example, amounts 100 and 50 where only the second row's
		// set_year matches give pfs_sum_amount 150 and businessyear_pfs_amount 50. Each amount
		// must be non-null, because BigDecimal.add throws on null.
		if (psMain == null) return;
		if (CommonUtil.isEmptyList(pspfsls)){
			psMain.setPfs_sum_amount(_BigDecimal.ZERO);
			psMain.setBusinessyear_pfs_amount(_BigDecimal.ZERO);
			return;
		}
		// The year comes from SessionUtil's current session, not from the Session passed to
		// getData.
		int businessYear = SessionUtil.getSession().getBusiYear();
		// 所有资金
		BigDecimal sumPfsAmount = _BigDecimal.ZERO;
		// 当前年度资金
		BigDecimal busiSumPfsAmount = _BigDecimal.ZERO;
		Parameter paramer = ServiceBeanFactory.getInstance().getParaManager().getParameterByKey(PsParameterUtil.PM_DOMAIN_VERSION);
		// When the PM_DOMAIN_VERSION parameter's default value is "0", rows with prj_status 11
		// count in neither total; otherwise every row counts.
		if(paramer != null && "0".equals(paramer.getDefault_value())){
			for(PsPfs psPfs : pspfsls){
				if(psPfs.getPrj_status() != 11){
					sumPfsAmount = sumPfsAmount.add(psPfs.getPfs_amount());
					if(psPfs.getSet_year() == businessYear){
						busiSumPfsAmount = busiSumPfsAmount.add(psPfs.getPfs_amount());
					}
				}
			}
		}else{
			for(PsPfs psPfs : pspfsls){
				sumPfsAmount = sumPfsAmount.add(psPfs.getPfs_amount());
				if(psPfs.getSet_year() == businessYear){
					busiSumPfsAmount = busiSumPfsAmount.add(psPfs.getPfs_amount());
				}
			}
		}
		// Both totals are written even when they are zero.
		psMain.setBusinessyear_pfs_amount(busiSumPfsAmount);
		psMain.setPfs_sum_amount(sumPfsAmount);
	}
	
	@Override
	public List<PsPfs> getTaskData(Session se, PsAll psAll) {
		// Same flow as getData, but it selects PsPfsTask rows and stores their totals on the same
		// PsMain.
		if (psPfsTaskClass == null) {
			PsPfsTask[] array = {};
			psPfsTaskClass = array.getClass().getComponentType();
		}
		List<PsPfs> psPfsTaskList = getRealObjFromPaAll(se, psAll, psPfsTaskClass.getName());
		PsMain psMain = psAll.getPsMain();
		if (psMain != null) {
			setPfsSumAmount(psPfsTaskList,psMain);
		}
		return psPfsTaskList;
	}
	
	
	
	@Override
	public void insertData(Session se,List<PsPfs> data) {
		// A null or empty list saves nothing.
		if (CommonUtil.isEmptyList(data)) return;
		psPfsService.save(se, data);
	}

	@Override
	public List<PsPfs> getMainListByList(Session se, List<? extends PsPfs> list) {
		// Empty input returns null rather than an empty list.
		if (CommonUtil.isEmptyList(list)) return null;
		List<PsPfs> mainList = new ArrayList<PsPfs>();
		for (PsPfs main : list) {
			PsPfs obj = (PsPfs)CommonUtil.copy(main, new PsPfs());
			// Each copy gets a fresh fund id from the sequence, so the copies can be stored as new
			// rows.
			obj.setPs_pfs_id(SeqUtil.getPfsSeqId());
			mainList.add(obj);
		}
		return mainList;
	}
	
	@Override
	public void editData(Session se, List<PsPfs> data) {
		// All stored rows for the first element's prj_code are deleted and the whole list is saved
		// again, so every element is expected to belong to that project. Deleting must come first,
		// or the save would be undone.
		if (CommonUtil.isEmptyList(data)) return;
			
		ConditionObj con = new ConditionObj();
		con.and("prj_code", "=", data.get(0).getPrj_code(), null);
		//不删除项目状态为11的资金
		Parameter paramer = ServiceBeanFactory.getInstance().getParaManager().getParameterByKey(PsParameterUtil.PM_DOMAIN_VERSION);
		if(paramer != null && "0".equals(paramer.getDefault_value())){
			// Under version "0", rows with status 11 are excluded from the delete and survive the
			// edit.
			con.and("prj_status", "<>", 11, "");
		}
		psPfsService.delete(se, getClassName(), con);
		//将修改后的资金重新插入到库中
		psPfsService.save(se, data);
	}

	@Override
	public void initData(Session se, List<PsPfs> data,PsMain psMain) {
		// Value-setting is forced here.
		initDataCore(se, data, psMain, true);
	}

	/**
	 * Fills defaults and session-derived fields on every row, then runs value-setting once for the
	 * whole batch.
	 */
	public void initDataCore(Session se, List<PsPfs> data, PsMain psMain, boolean isForceValueSet) {
		if (CommonUtil.isEmptyList(data)) return;
		// Falls back to 10201 when the session map has no BILL_TYPE_ID; a non-numeric value makes
		// Long.parseLong throw NumberFormatException.
		long billTypeId = 10201;
		Object billType = PsCommonUtil.getValueFromSessionMap(se, PsParameterUtil.BILL_TYPE_ID);
		if (billType!=null) {
			billTypeId = Long.parseLong(billType.toString());
		}
		// The sub-type id is derived from the bill type id, with 0 as the second argument.
		long bizTypeId = PsBalanceUtil.getBizTypeId(billTypeId, 0);
		long job_id = 113;
		Object jobObj = PsCommonUtil.getValueFromSessionMap(se, PsParameterUtil.JOB_ID);
		if (jobObj!=null)
			job_id = Long.parseLong(jobObj.toString());
		
		int dataType = 0;
		// The data type is read directly from the session's custom params, not through
		// getValueFromSessionMap.
		Object dataTypeObj = se.getCustomParam().get(PsParameterUtil.DATA_TYPE);
		if (dataTypeObj != null)
			dataType = Integer.parseInt(dataTypeObj.toString());
		// One version value is computed for the whole batch, so every row tied to a PsMain gets
		// the same last_ver.
		long lastVer = DateTimeUtils.getLastVer();
		Object isCopy = PsCommonUtil.getValueFromSessionMap(se, PsParameterUtil.ISCOPYPRJ);
		for (PsPfs psPfs : data) {
			// Rows with id 0, or every row when ISCOPYPRJ is "1", get a new id and creator fields.
			// Only these rows get financing type 1 when theirs is 0.
			if (psPfs.getPs_pfs_id() == 0||(isCopy!=null&&"1".equals(isCopy.toString()))) {
				psPfs.setPs_pfs_id(SeqUtil.getPfsSeqId());
				psPfs.setCreate_date(DateTimeUtils.getCurrentDatetime());
				psPfs.setCreate_user(se.getUserId());
				psPfs.setCreate_user_name(se.getUserName());
				if(psPfs.getFinancing_type_id()==0){
					psPfs.setFinancing_type_id(1);
				}
			}
			// A control type of 0 becomes 102009, and any stock flag other than 1 is set to 0.
			if(psPfs.getCtrl_type_id()==0){
				psPfs.setCtrl_type_id(102009);
			}
			if (1!=psPfs.getStock_flag()) {
				psPfs.setStock_flag(0);
			}
			// These fields are overwritten on every row, including existing ones.
			psPfs.setJob_id(job_id);
			psPfs.setData_type(dataType);
			psPfs.setBill_type_id(billTypeId); // 业务类型id
			psPfs.setBiz_type_id(bizTypeId); // 业务子类型id
			psPfs.setLast_op_date(DateTimeUtils.getCurrentDatetime());
			psPfs.setLast_op_user(se.getUserId());
			psPfs.setLast_op_user_name(se.getUserName());
			psPfs.setTop_org_id(se.getTop_org());

			if (psMain != null) {
				// 初始化与主表相同的属性；

				PsCommonUtil.setPfsPropertyByMain(psPfs, psMain, true);
				// zx_prj_code is filled from the main project code only when zxzj_flag is 1.
				if(psMain.getZxzj_flag()==1){
					psPfs.setZx_prj_code(psMain.getPrj_code());	
				}
				psPfs.setLast_ver(lastVer);
			}
		}
		// 设值
		normalService.doValueSet(se, bizTypeId, data, isForceValueSet);
		
	}
	
	@Override
	public Map<String, String> checkData(Session se, PsAll data, boolean isNew) throws Exception {
		// Collects the errors from the base check, the negative-amount rule and the list check
		// into one map.
		Map<String, String> auditEM = new HashMap<String, String>();
		Map<String, String> map = super.checkData(se, data, isNew);
		if(null!=map && map.size()>0){
			for (Map.Entry<String, String> m : map.entrySet()) {
				PsCommonUtil.addAuditEM(auditEM, m.getKey(), m.getValue());
	        }
		}
		// getData also refreshes the PsMain totals as a side effect.
		List<PsPfs> psPfsList = getData(se, data);
		if (CommonUtil.isEmptyList(psPfsList)) return auditEM;
		if (!CommonUtil.isEmptyList(psPfsList)) {
			for(PsPfs pfs:psPfsList){
				// A compareTo result of -1 means the amount is below zero; the message is reported
				// under the project's code.
				if (pfs.getPfs_amount().compareTo(_BigDecimal.ZERO)==-1) {
					PsCommonUtil.addAuditEM(auditEM, data.getPsMain().getPrj_code(), "预算金额不能小于0!");				
				}
			}
		}
		// Calls the private list overload below.
		Map<String, String> maps = checkData(se, psPfsList, isNew);
		if(null!=maps && maps.size()>0){
			for (Map.Entry<String, String> m : maps.entrySet()) {
				PsCommonUtil.addAuditEM(auditEM, m.getKey(), m.getValue());
	        }
		}
		return auditEM;
	}

	private Map<String, String> checkData(Session se, List<PsPfs> psPfsList, boolean isNew) {

		Map<String, String> auditEM = new HashMap<String, String>();
		// An empty list yields the "未录入预算资金!" entry; otherwise the map stays empty.
		if (CommonUtil.isEmptyList(psPfsList)) {
			PsCommonUtil.addAuditEM(auditEM, "系统错误信息", "未录入预算资金!");
			return auditEM;
		}
		
		
		if(psPfsList.get(0).getBill_type_id()==10211L){
		}
		return auditEM;
	}

	@Override
	public void deleteByBillId(Session se, long[] billIds, int billType) {
		// Deletion passes the bill type through, with an empty string as the last argument.
		psPfsService.deletePfsByBillId(se, billIds, billType,"");
	}

	@Override
	public String getClassName() {
		// Shares the lazily filled field with getData, so either call may initialise it first.
		if (psPfsClass==null) {
			PsPfs[] array = {};
			psPfsClass = array.getClass().getComponentType();
		}
		return psPfsClass.getName();
	}
	
	public String getTaskClassName() {
		if (psPfsTaskClass==null) {
			PsPfsTask[] array = {};
			psPfsTaskClass = array.getClass().getComponentType();
		}
		return psPfsTaskClass.getName();
	}

	@Override
	public boolean isSnapshot() {
		return true;
	}

	@Override
	public void insertIntoTaskData(Session se, List<PsPfs> data) {
		if (CommonUtil.isEmptyList(data)) return;
		// Rows are prepared for backup before being batch-inserted into the task table derived
		// from GFM_PS_PFS.
		initDataForBackup(se, data);
		this.getRpDAO().batchInsert(TableNameUtil.getTaskTableName("GFM_PS_PFS"), data);
	}

	@Override
	public Set<String> getViewControlNames() {
		// Names of the view controls that this data type serves.
		Set<String> controlNameSet = new HashSet<String>();
		controlNameSet.add("uc.NewPsPfsListControl");
		controlNameSet.add("uc.NewListControl");
		controlNameSet.add("uc.GroupPfsListControl");
		controlNameSet.add("uc.GroupPrePfsListControl");
		controlNameSet.add("uc.SzGroupPfsControl");
		
		return controlNameSet;
	}
	
	@Override
	public void afferWorkFlowUpdateData(Session se,List<Long> billIds, int wfo, int billType) {
		psPfsService.afferWorkFlowUpdatePfs(se, billIds, wfo, billType);		
	}

	@Override
	public String getTableName() {
		return "GFM_PS_PFS";
	}
}
