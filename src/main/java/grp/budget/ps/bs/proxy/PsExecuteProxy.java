/*
 * Moves budget execution records and their detail lines between a PsAll property map, the live
 * tables and the backup task tables. getData and getTaskData pull lists out of the map. initData
 * gives records and details ids and links them to the main bill before insertData or editData
 * saves them, and deleteByBillId removes both levels for the given bills. insertIntoTaskData turns
 * the records into task copies stamped with the session user, the menu and one shared version,
 * then saves the details ahead of the parents. The three static Class fields are filled lazily and
 * shared by every instance.
 */
package grp.budget.ps.bs.proxy;

import grp.budget.framework.util.CommonUtil;
import grp.budget.ps.ibs.IPsDefaultApiService;
import grp.budget.ps.model.PsAll;
import grp.budget.ps.model.PsExecute;
import grp.budget.ps.model.PsExecuteDetail;
import grp.budget.ps.model.PsExecuteDetailTask;
import grp.budget.ps.model.PsExecuteTask;
import grp.budget.ps.model.PsMain;
import grp.budget.ps.util.PsCommonUtil;
import grp.budget.ps.util.PsParameterUtil;
import grp.budget.ps.util.SeqUtil;
import grp.pt.bill.ConditionObj;
import grp.pt.util.DateTimeUtils;
import grp.pt.util.model.Session;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.retrotranslator.runtime.java.lang._Long;

public class PsExecuteProxy extends AbstractDefaultDataTypeProxy<PsExecute> {
	public PsExecuteProxy(IPsDefaultApiService iPsDefaultApiService) {
		super(iPsDefaultApiService);
	}

	/**
	 * Cached class objects stay null until the first method that needs one fills it, and every
	 * later call reuses the cached value.
	 */
	static Class<PsExecuteTask> psExecuteTaskClass;

	static Class<PsExecute> psExecuteClass;

	static Class<PsExecuteDetail> psExecuteDetailClass;

	/**
	 * 功能描述：获得预算执行对象列表
	 * 
	 * @param se
	 * @param psAll
	 * @return
	 */
	public List<PsExecute> getData(Session se, PsAll psAll) {
		// A null PsAll yields null rather than an empty list, so callers must check for null.
		if (psAll == null) {
			return null;
		}
		Map propertyMap = psAll.getPropertyMap();
		Class<PsExecute> c = psExecuteClass;
		if (c == null) {
			c = psExecuteClass = (Class<PsExecute>) new PsExecute[0].getClass().getComponentType();
		}
		List<PsExecute> psExecuteList = (List<PsExecute>) CommonUtil.getListObjByMap(propertyMap, c.getName());
		return psExecuteList;
	}

	public List<PsExecute> getTaskData(Session se, PsAll psAll) {
		if (psAll == null) {
			return null;
		}
		Map propertyMap = psAll.getPropertyMap();
		Class<PsExecuteTask> c = psExecuteTaskClass;
		if (c == null) {
			c = psExecuteTaskClass = (Class<PsExecuteTask>) new PsExecuteTask[0].getClass().getComponentType();
		}
		return (List<PsExecute>) CommonUtil.getListObjByMap(propertyMap, c.getName());
	}

	public void initData(Session se, List<PsExecute> data, PsMain psMain) {
		// When the session's project-copy flag is "1", every record gets a new id even if it
		// already has one, so copied rows do not reuse their source ids.
		Object isCopy = PsCommonUtil.getValueFromSessionMap(se, PsParameterUtil.ISCOPYPRJ);
		if (!CommonUtil.isEmptyList(data)) {

			for (PsExecute psExecute : data) {
				// Example: a record with id 0 gets a fresh sequence id, say 501, plus the main
				// bill's id, trans bill id and project code. A record with id 37 keeps its id and
				// fields unless the copy flag is set.
				if (psExecute.getId() == 0 || (isCopy != null && "1".equals(isCopy.toString()))) {
					psExecute.setId(SeqUtil.getPfsSeqId());
					psExecute.setBill_id(psMain.getId());
					psExecute.setTrans_bill_id(psMain.getTrans_bill_id());
					psExecute.setPrj_code(psMain.getPrj_code());
				}
				if (psExecute.getMents() != null && psExecute.getMents().size() > 0) {
					// Details always get new ids and are relinked to the parent's id, which is
					// read after the step above, so a parent id just assigned (501 in the example)
					// becomes the execute_id.
					for (PsExecuteDetail ped : psExecute.getMents()) {
						ped.setId(SeqUtil.getPfsSeqId());
						ped.setPrj_code(psMain.getPrj_code());
						ped.setBill_id(psMain.getId());
						ped.setTrans_bill_id(psMain.getTrans_bill_id());
						ped.setExecute_id(psExecute.getId());
					}
				}
			}
		}
	}

	/**
	 * 功能描述：保存预算执行对象及其明细
	 * 
	 * @param se
	 * @param data
	 */
	public void insertData(Session se, List<PsExecute> data) {
		if (CommonUtil.isEmptyList(data)) {
			return;
		}
		// Each record's detail list is saved before the record list itself, and records with a
		// null or empty detail list add nothing here.
		for (PsExecute pe : data) {
			if (pe.getMents() != null && pe.getMents().size() > 0) {
				iPsDefaultApiService.save(se, pe.getMents());
			}
		}
		iPsDefaultApiService.save(se, data);
	}

	public void editData(Session se, List<PsExecute> data) {
		// Editing reuses the insert path, so an edit saves the same rows in the same order.
		this.insertData(se, data);
	}

	public void deleteByBillId(Session se, long[] billIds, int billType) {

		// A null or empty id array deletes nothing.
		if ((billIds == null) || (billIds.length <= 0)) {
			return;
		}
		for (long billId : billIds) {
			ConditionObj obj = new ConditionObj();
			// The bill column depends on billType, and one condition per bill id is used for both
			// the execute rows and the detail rows.
			obj.and(PsCommonUtil.getBillNameByBillType(billType), "=", _Long.valueOf(billId), "");
			iPsDefaultApiService.delete(se, getClassName(), obj);
			Class<PsExecuteDetail> detailClass = psExecuteDetailClass;
			if (detailClass == null) {
				detailClass = psExecuteDetailClass = (Class<PsExecuteDetail>) new PsExecuteDetail[0].getClass().getComponentType();
			}
			iPsDefaultApiService.delete(se, detailClass.getName(), obj);
		}

	}

	public String getClassName() {
		Class<PsExecute> c = psExecuteClass;
		if (c == null) {
			c = psExecuteClass = (Class<PsExecute>) new PsExecute[0].getClass().getComponentType();
		}
		return c.getName();
	}

	public String getTaskClassName() {
		Class<PsExecuteTask> c = psExecuteTaskClass;
		if (c == null) {
			c = psExecuteTaskClass = (Class<PsExecuteTask>) new PsExecuteTask[0].getClass().getComponentType();
		}
		return c.getName();
	}

	public Set<String> getViewControlNames() {
		Set<String> controlNameSet = new HashSet<String>();
		controlNameSet.add("uc.NewExecuteControl");
		return controlNameSet;
	}

	public boolean isSnapshot() {
		return true;
	}

	/**
	 * 功能描述：将数据放入备份表
	 * 
	 * @param se
	 * @param data
	 */
	public void insertIntoTaskData(Session se, List<PsExecute> data) {

		if (CommonUtil.isEmptyList(data)) {
			return;
		}
		List<PsExecuteTask> petList = this.getTaskExecuteList(data, se);
		if (petList != null && petList.size() > 0) {
			for (PsExecuteTask pet : petList) {
				// Only task copies that received at least one detail carry a task detail list, so
				// records without details are skipped here.
				if (pet.getTaskments() != null && pet.getTaskments().size() > 0) {
					iPsDefaultApiService.save(se, pet.getTaskments());
				}
			}
		}
		iPsDefaultApiService.save(se, this.getTaskExecuteList(data, se));
	}

	protected List<PsExecuteTask> getTaskExecuteList(List<PsExecute> data, Session se) {
		List<PsExecuteTask> taskList = new ArrayList<PsExecuteTask>();
		if(data != null){	
			PsExecuteTask task = null;
			PsExecuteDetailTask taskDetail = null;
			// The version is read once, so every task copy in this batch shares the same last_ver.
			long last_ver = DateTimeUtils.getLastVer();
			//从table放到Task表中
			for(PsExecute psExecute : data){				
				List<PsExecuteDetailTask> taskDetailList = new ArrayList<PsExecuteDetailTask>();
				// A null detail list is treated as empty, which gives a task with no details.
				for(PsExecuteDetail ped : psExecute.getMents() == null ? new ArrayList<PsExecuteDetail>() : psExecute.getMents()){
					taskDetail = new PsExecuteDetailTask(ped);
					taskDetail.setLast_op_user_name(se.getUserName());
					taskDetail.setLast_op_user(se.getUserId());
					taskDetail.setLast_op_date(new Timestamp(System.currentTimeMillis()));
					taskDetail.setMenu_id(se.getCurrMenuId());
					taskDetailList.add(taskDetail);
				}
				task = new PsExecuteTask(psExecute);
				//设置Task表关联的Main Task id
				String key = new StringBuffer().append("MAIN_TK_ID").append(task.getPrj_code()).toString();
				Object mainTkId = PsCommonUtil.getValueFromSessionMap(se, key);
				if(mainTkId != null){
					task.setMain_tk_id(Long.parseLong(mainTkId.toString()));
				}
				task.setLast_op_user_name(se.getUserName());
				task.setLast_op_user(se.getUserId());
				task.setLast_op_date(new Timestamp(System.currentTimeMillis()));
				task.setMenu_id(se.getCurrMenuId());
				task.setLast_ver(last_ver);
				// The task detail list is attached only when it is non-empty, so records without
				// details never get an empty list attached here.
				if(taskDetailList != null && taskDetailList.size() > 0){
					task.setTaskments(taskDetailList);
				}
				taskList.add(task);
			}
		}
		return taskList;
	}

	public String getTableName() {
		return "\tGFM_PS_EXECUTE";
	}
}
