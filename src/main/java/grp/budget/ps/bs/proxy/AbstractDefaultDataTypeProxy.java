/*
 * Base implementation of the data-type proxy contract for one kind of budget project detail row
 * and its snapshot (task) copy. It stamps bookkeeping fields onto rows, passes saving, loading and
 * deleting to the injected default API service, and checks rows against the views configured for
 * the current menu. Subclasses supply the class name, table name, task data and the set of view
 * control names; that set decides which views take part in validation, change text and the
 * snapshot-to-main move. Helper services are looked up from the bean factory on first use and kept
 * in instance fields, while two static fields keep the main and main-task Class objects for all
 * instances.
 */
package grp.budget.ps.bs.proxy;

import com.atomikos.beans.PropertyException;
import com.atomikos.beans.PropertyUtils;

import grp.budget.framework.ibs.IBasicParameterService;
import grp.budget.framework.model.PsPageData;
import grp.budget.framework.model.config.PsUvColumn;
import grp.budget.framework.model.config.PsUvGroup;
import grp.budget.framework.model.config.PsUvView;
import grp.budget.framework.util.CommonUtil;
import grp.budget.ps.exception.AuditErrorMessageException;
import grp.budget.ps.ibs.IDataTypeProxy;
import grp.budget.ps.ibs.IPsDefaultApiService;
import grp.budget.ps.ibs.IPsNormalService;
import grp.budget.ps.model.PsAffix;
import grp.budget.ps.model.PsAll;
import grp.budget.ps.model.PsList;
import grp.budget.ps.model.PsMain;
import grp.budget.ps.model.PsMainTask;
import grp.budget.ps.model.PsPfsBase;
import grp.budget.ps.util.PsCommonUtil;
import grp.budget.ps.util.PsParameterUtil;
import grp.budget.ps.util.SeqUtil;
import grp.budget.ps.util.TableNameUtil;
import grp.budget.report.ibs.IRpDAO;
import grp.pt.bill.ConditionObj;
import grp.pt.common.model.ElementDTO;
import grp.pt.database.sql.In;
import grp.pt.database.sql.SqlGenerator;
import grp.pt.util.BeanFactoryUtil;
import grp.pt.util.DateTimeUtils;
import grp.pt.util.ElementUtil;
import grp.pt.util.StringUtil;
import grp.pt.util.model.Session;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Generic over the row type T that subclasses load and save; T is only assumed to carry the
 * reflective properties set below, such as id, prj_code, bill_id and last_ver.
 */
public abstract class AbstractDefaultDataTypeProxy<T> implements IDataTypeProxy<T> {
	
	/**
	 * Filled lazily by getRpDAO; used only for the raw SQL updates in batchUpdateBusinessDataToEs
	 * and changeBillId.
	 */
	private IRpDAO rpDAO;

	/**
	 * Looks up the "report.rpDao" bean on the first call and returns the cached instance
	 * afterwards.
	 */
	protected IRpDAO getRpDAO() {
		if (this.rpDAO == null) {
			this.rpDAO = (IRpDAO) BeanFactoryUtil.getBean("report.rpDao");
		}
		return rpDAO;
	}
	
	public AbstractDefaultDataTypeProxy() {
		super();
	}

	/**
	 * Lets the API service be injected after the no-arg constructor; every save, load and delete
	 * below dereferences this field, so it must be set before those methods run.
	 */
	public void setiPsDefaultApiService(IPsDefaultApiService iPsDefaultApiService) {
		this.iPsDefaultApiService = iPsDefaultApiService;
	}

	public AbstractDefaultDataTypeProxy(IPsDefaultApiService iPsDefaultApiService) {
		super();
		this.iPsDefaultApiService = iPsDefaultApiService;
	}

	/**
	 * The service all persistence calls go through, addressed by class name plus a ConditionObj or
	 * a list of rows.
	 */
	protected IPsDefaultApiService iPsDefaultApiService;
	
	private IBasicParameterService basicParameterService = null;
	
	
	/**
	 * Fetched on first call from the "budget.basicParameterService" bean; check and
	 * moveToMainFromTask use it to read the views of the current menu.
	 */
	public IBasicParameterService getBasicParameterService(){
		if(this.basicParameterService==null){
			this.basicParameterService = (IBasicParameterService) BeanFactoryUtil.getBean("budget.basicParameterService");
		}
		return this.basicParameterService;
	}
	
	private IPsNormalService psNomalService = null;
	
	/**
	 * Static, so one cached value is shared by every subclass and instance; filled on first use by
	 * initBGData(Session, List, PsAll).
	 */
	static Class psMainTaskClass;//缓存PsMainTask的Class对象
	static Class psMainClass;//缓存PsMain的Class对象
	
	/**
	 * Fetched on first call from the "budget.ps.PsNormalService" bean and used to turn generic
	 * PsList rows into typed rows.
	 */
	public IPsNormalService getPsNomalService(){
		if(this.psNomalService == null){
			this.psNomalService = (IPsNormalService) BeanFactoryUtil.getBean("budget.ps.PsNormalService");
		}
		return this.psNomalService ;
	}
	
	/**
	 * @param se
	 * @param psAll
	 * @param className
	 */
	@SuppressWarnings("unchecked")
	protected <T extends PsPfsBase> List<T> getRealObjFromPaAll(Session se, PsAll psAll, String className) {
		// Returns null when psAll is null, className is empty or the map holds no rows under
		// className.
		List<T> returnList = null;
		if(psAll!=null && !CommonUtil.isNullString(className)){
			List psList = (List<T>) CommonUtil.getListObjByMap(psAll.getPropertyMap(), className);
			if(!CommonUtil.isEmptyList(psList)){
				// Only the first element is checked; a list that starts with a PsList is treated
				// as wholly generic and converted as a group.
				if(psList.get(0) instanceof PsList){
					returnList = (List<T>) getPsNomalService().getRealObjFromPsListByGroup(se,psList,className);
					// Writing the converted list back into the property map means a later call for
					// the same class finds typed rows and returns them without converting again.
					psAll.getPropertyMap().put(className, returnList);
				}else{
					returnList = psList;
				}
			}
		}
		return returnList;
	}
	
	/**
	 * @param se
	 * @param data
	 * @param psMain 
	 */
	protected void initData(Session se, List<T> data, PsMain psMain) {
		// Nothing to stamp without rows, and every stamped value below needs the main bill.
		if (CommonUtil.isEmptyList(data) || psMain == null) {
			return ;
		}
		
		try {
			// When the session flag equals "1", every row is treated as new and gets a fresh id,
			// so a copied project does not reuse its source's keys.
			Object isCopy = PsCommonUtil.getValueFromSessionMap(se, PsParameterUtil.ISCOPYPRJ);
			for (Object obj : data) {
				// The id property must hold a Long; a null id fails on unboxing and ends in the
				// RuntimeException below.
				long id = (Long) CommonUtil.getProperty(obj, "id");
				// Creation fields and set_year are written only for new or copied rows, so editing
				// an existing row keeps its original creator and date.
				if (id == 0 || (isCopy!=null && "1".equals(isCopy.toString()))) {
					long newId = SeqUtil.getCommonSeqId();
					CommonUtil.setProperty(obj, "id", newId);													//id主键
					CommonUtil.setProperty(obj, "create_date", DateTimeUtils.getCurrentDatetime());				//创建时间
					CommonUtil.setProperty(obj, "create_user", se.getUserId());									//创建人
					CommonUtil.setProperty(obj, "create_user_name", se.getUserName());							//创建人姓名
					CommonUtil.setProperty(obj, "set_year", psMain.getSet_year());								//预算年度
				}
				CommonUtil.setProperty(obj, "prj_code", psMain.getPrj_code());									//项目编码
				//如果不是附表，那么就需要为业务ID赋值
				if(!(obj instanceof PsAffix)) {
					CommonUtil.setProperty(obj, "bill_id", psMain.getId());
				}
				CommonUtil.setProperty(obj, "bill_type_id",psMain.getBill_type_id());							//单据类型ID
				CommonUtil.setProperty(obj, "biz_type_id",psMain.getBiz_type_id());								//业务类型ID
				CommonUtil.setProperty(obj, "trans_bill_id", psMain.getTrans_bill_id());						//转换流程Id
				CommonUtil.setProperty(obj, "declare_bill_id", psMain.getDeclare_bill_id());					//申请单据ID
				// The last-operation fields and last_ver are overwritten on every call, new row or
				// not.
				CommonUtil.setProperty(obj, "last_op_date", DateTimeUtils.getCurrentDatetime());				//最后一次操作时间
				CommonUtil.setProperty(obj, "last_op_user", se.getUserId());									//最后一次操作人ID
				CommonUtil.setProperty(obj, "last_op_user_name", se.getUserName());								//最后操作人姓名
				CommonUtil.setProperty(obj, "top_org_id", se.getTop_org());										//顶级单位ID
				CommonUtil.setProperty(obj, "last_ver", DateTimeUtils.getLastVer());							//最后修改时间戳
				// main_id is optional: rows whose class lacks the property are left as they are,
				// not made to fail.
				if (CommonUtil.containsProperty(obj, "main_id")) {
					CommonUtil.setProperty(obj, "main_id", psMain.getId());										//主单id
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("初始化数据失败！");
		}
		
		
	}
	
	/**
	 * 初始化快照表数据
	 * @param se
	 * @param data
	 * @param psMainTask 
	 */
	protected void initBGData(Session se, List<Object> data, PsMainTask psMainTask) {
		// Same guard as initData: an empty list or missing main task makes this a no-op.
		if (CommonUtil.isEmptyList(data) || psMainTask == null) {
			return ;
		}
		
		try {
			for (Object obj : data) {
				
				// Snapshot rows are keyed by tk_id instead of id, and unlike initData there is no
				// copy-mode override, so only rows with tk_id 0 get a new key.
				long id = (Long) CommonUtil.getProperty(obj, "tk_id");
				if (id == 0) {
					long newId = SeqUtil.getCommonSeqId();
					CommonUtil.setProperty(obj, "tk_id", newId);								//tk_id主键
					CommonUtil.setProperty(obj, "tk_create_date", DateTimeUtils.getCurrentDatetime());			//创建时间
					CommonUtil.setProperty(obj, "tk_create_user", se.getUserId());								//创建人
					CommonUtil.setProperty(obj, "tk_create_user_name", se.getUserName());						//创建人姓名
				}
				CommonUtil.setProperty(obj, "prj_code", psMainTask.getPrj_code());								//项目编码
				//如果不是附表，那么就需要为业务ID赋值
				if(!(obj instanceof PsAffix)){
					CommonUtil.setProperty(obj, "bill_id", psMainTask.getId());
				}
				CommonUtil.setProperty(obj, "trans_bill_id", psMainTask.getTrans_bill_id());					//转换流程Id
				CommonUtil.setProperty(obj, "declare_bill_id", psMainTask.getDeclare_bill_id());				//申请单据ID
				CommonUtil.setProperty(obj, "last_op_date", DateTimeUtils.getCurrentDatetime());				//最后一次操作时间
				CommonUtil.setProperty(obj, "last_op_user", se.getUserId());									//最后一次操作人ID
				CommonUtil.setProperty(obj, "last_op_user_name", se.getUserName());								//最后操作人姓名
				CommonUtil.setProperty(obj, "top_org_id", se.getTop_org());										//顶级单位ID
				CommonUtil.setProperty(obj, "last_ver", DateTimeUtils.getLastVer());							//最后修改时间戳
				CommonUtil.setProperty(obj, "bill_type_id",psMainTask.getBill_type_id());						//单据类型ID
				// Marks the row as a working snapshot (0); initDataForBackup writes 1 for backup
				// copies, which keeps the two kinds apart in the same table.
				CommonUtil.setProperty(obj, "is_backup", 0);													//是否备份，备份数据为1，制单快照为0
				// main_tk_id links the row to the main task's snapshot key and is set only where
				// the class declares it.
				if (CommonUtil.containsProperty(obj, "main_tk_id")) {
					CommonUtil.setProperty(obj, "main_tk_id", psMainTask.getTk_id());							//主单tk_id
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("初始化数据失败！");
		}
	}

	@Override
	public void editData(Session se, List<T> data) {
		// Unlike insertData, exceptions from save reach the caller unwrapped.
		if(CommonUtil.isEmptyList(data))return;
		iPsDefaultApiService.save(se, data);
	}

	/**
     * 新增保存方法
     */
	@Override
	public void insertData(Session se, List<T> data) {
		// Save failures are rethrown as a RuntimeException with a fixed message; the original
		// exception is only printed.
		if(CommonUtil.isEmptyList(data))return;
		try {
			iPsDefaultApiService.save(se, data);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("新增存入数据失败！");
        }
	}
	
	/**
	 * 将业务数据插入到快照表中
	 */
	@Override
	public void insertBGData(Session se, List<Object> data) {
		// Takes untyped rows because snapshot objects are of a different class from T; errors are
		// wrapped the same way as insertData but with a different message.
		if(CommonUtil.isEmptyList(data))return;
		try {
			
			iPsDefaultApiService.save(se, data);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("修改数据失败！");
        }
	}
	
	/**
	 * 			快照表录入检查
	 * @param se
	 * @param data
	 * @param  isNew 是否为新单据
	 * @return
	 * @throws Exception 
	 *
	 */
	@Override
	public Map<String, String> checkTaskData(Session se , PsAll data, boolean isNew) throws Exception{
		// Validates the snapshot rows from getTaskData; the main bill's project code is passed
		// only to label messages when that list is empty.
		List<T> dataList = this.getTaskData(se, data);//获取快照表数据并转换为list
		if ((data != null) && (data.getPsMain() != null)) {
			return check(se, dataList, data.getPsMain().getPrj_code());
		}
		return check(se, dataList, null);
	}
	
	/**
	 * 		主表非空检查
	 * @param se
	 * @param data
	 * @param  isNew 是否为新单据
	 * @return
	 * @throws Exception 
	 *
	 */
	@Override
	public Map<String, String> checkData(Session se , PsAll data, boolean isNew) throws Exception{
		// Same as checkTaskData but reads the main-table rows through getData.
		List<T> dataList = this.getData(se, data);//获取主表数据并转换为list
		if ((data != null) && (data.getPsMain() != null)) {
			return check(se, dataList, data.getPsMain().getPrj_code());
		}
		return check(se, dataList, null);
	}
	
	
	/**
	 * 	1 录入金额不能是负数，金额不能为0，
	 * 	2 录入字段是必填项int、varchar需要特别注意，录入是必填，但是没有填写的情况
	 * @param se
	 * @param dataList
	 * @param code
	 * @return
	 * @throws Exception 
	 *
	 */
	private Map<String, String> check(Session se, List<T> dataList, String code) throws Exception{
		// Keys of the result are project codes (or a fixed label); an empty map means every check
		// passed.
		Map<String, String> auditEM = new HashMap<String, String>();
		// Only views of the current menu whose control name is in this proxy's control-name set
		// are checked; a null set skips them all.
		List<PsUvView> psUvViews = getBasicParameterService().getUvView(se, se.getCurrMenuId());
		Set<String> controlNameSet = getViewControlNames();
		if(!CommonUtil.isEmptyList(psUvViews)){
			for(PsUvView view:psUvViews){
				if(controlNameSet != null && controlNameSet.contains(view.getControl_name())){
					List<PsUvColumn> psUvColumnList = view.getPsUvColumnList();//所有字段信息
					if(!CommonUtil.isEmptyList(psUvColumnList)){
						List<PsUvGroup> uvGroups = view.getPsUvGroupList();	//分组信息
						Map<String,String> groupToAmountField = new HashMap<String,String>();//字段与金额字段配比Map<String（字段名）,金额字段名>
						// Columns listed in a group with group model 1 are not checked directly;
						// instead the amount field named by the group is checked for them.
						for(PsUvGroup group:uvGroups){
							if(group.getGroup_model()==1){
								groupToAmountField.put(group.getColumn_name(), group.getAmount_field());
							}
						}
						
						//遍历所需要检查的字段
						for(PsUvColumn col:psUvColumnList){
							// Only columns that are both enabled and marked as input are checked;
							// every such column is checked against every row.
							if(col.getIs_using() == 1 && col.getIs_input() == 1){			//启用&&录入
								if(!CommonUtil.isEmptyList(dataList)){				//从业务表获得数据进行判空
									for(T d : dataList){
										Object prjCode=null;
										// Each row and column is checked separately, so one
										// failing row adds its message and the loop carries on
										// with the next row.
										try{
											prjCode = CommonUtil.getProperty(d, "prj_code");
											if(!groupToAmountField.keySet().contains(col.getProperty_name())){//如果是字段
												//项目状态为11的不需要检查，直接跳过
												int prjStatus = -1;
												try{
													prjStatus = Integer.parseInt(CommonUtil.getProperty(d, "prj_status").toString());
												}catch(Exception e){
													prjStatus = -1;
												}
												// Rows whose prj_status parses to 11 skip the direct
												// column checks; a missing or non-numeric status
												// becomes -1 and is checked.
												if(prjStatus == 11){
													continue;
												}
												int isAssign = -1;
												try{
													isAssign = Integer.parseInt(CommonUtil.getProperty(d, "is_assign").toString());
												}catch(Exception e){
													isAssign = -1;
												}
												view.getPs_level();
												
												Object obj=CommonUtil.getProperty(d, col.getProperty_name());
												// Amount columns (type 8) must be strictly positive;
												// BigDecimal.compareTo returns 1 only for positive
												// values, so != 1 rejects zero and negatives.
												if(col.getColumn_type() == 8){			//对于金额类型字段判断非负、非0
													//执行、支付、分配金额按pfs_amount判断
													if(col.getProperty_name().equals("execute_amount") || col.getProperty_name().equals("trans_pay_amount") || col.getProperty_name().equals("assign_amount")){
														BigDecimal money = BigDecimal.ZERO;
														try{
															money = new BigDecimal(CommonUtil.getProperty(d, "pfs_amount").toString());
														}catch(Exception e){
															money = new BigDecimal(-1);
														}
														if(money.compareTo(BigDecimal.ZERO) != 1){
															throw new AuditErrorMessageException(new StringBuffer().append("【").append(view.getView_user_name()).append("】")
																							.append(col.getColumn_user_name()).append("应大于零!")
																							.toString());
														}
													}else{
														BigDecimal money = BigDecimal.ZERO;
														try{
															money = new BigDecimal(CommonUtil.getProperty(d, col.getProperty_name()).toString());
														}catch(Exception e){
															// A missing or unparseable amount is taken as zero
															// and so reported as not greater than zero.
															money = BigDecimal.ZERO;
														}
														if(money.compareTo(BigDecimal.ZERO) != 1){
															throw new AuditErrorMessageException(new StringBuffer().append("【").append(view.getView_user_name()).append("】")
																							.append(col.getColumn_user_name()).append("金额应大于零!")
																							.toString());
														}
														// Upper bound check: for example 99999999999999.99
														// passes, while 100000000000000 compares as 0, not
														// -1, and is rejected as too large.
														if(money.compareTo(new BigDecimal(100000000000000L)) != -1){
															throw new AuditErrorMessageException(new StringBuffer().append("【").append(view.getView_user_name()).append("】")
																	.append(col.getColumn_user_name()).append("金额太大了!")
																	.toString());
														}
													}
												}else if(col.getColumn_type()==5){    //对于下拉框判断是否选择
													// Drop-down columns (type 5) count as unselected
													// when the value is null, empty or the text "0".
													if(obj==null||"".equals(obj.toString())||"0".equals(obj.toString())){
														throw new AuditErrorMessageException(new StringBuffer().append("【").append(view.getView_user_name()).append("】").append("未选择").append(col.getColumn_user_name()).append("!").toString());
													}
												}else{									//不等于下拉框和金额的情况下，判断是否为空字符串
													// Every other column type only needs a value whose
													// trimmed text is not empty; zero is accepted here.
													if(obj==null||"".equals(obj.toString().trim())){
														throw new AuditErrorMessageException(new StringBuffer().append("【").append(view.getView_user_name()).append("】").append(col.getColumn_user_name()).append("为空!").toString());
													}
												}
											}else{									//如果是分组的情况下，判断金额字段不能为负数和0
												// For a grouped column the row's amount field is
												// read and must lie in the same range as ordinary
												// amounts: greater than 0 and below 100000000000000.
												String amountField =  groupToAmountField.get(col.getProperty_name());
												BigDecimal money = new BigDecimal(CommonUtil.getProperty(d, amountField).toString());
												if(money.compareTo(BigDecimal.ZERO) != 1){
													throw new AuditErrorMessageException(new StringBuffer().append("【").append(view.getView_user_name()).append("】")
																					.append(col.getColumn_user_name()).append("应大于零!")
																					.toString());
												}
												if(money.compareTo(new BigDecimal(100000000000000L)) != -1){
													throw new AuditErrorMessageException(new StringBuffer().append("【").append(view.getView_user_name()).append("】")
															.append(col.getColumn_user_name()).append("太大了!")
															.toString());
												}
											}
										}catch(AuditErrorMessageException e){
											e.printStackTrace();
											// The message is filed under the row's prj_code text;
											// a null prj_code appends as the text "null".
											PsCommonUtil.addAuditEM(auditEM, new StringBuffer().append(prjCode).append("").toString(), e.getMessage());
										}
									}
								}else{//如果为空，从提示中获取是那个字段
									try{
										String str="";
										for(PsUvView v:psUvViews){
											// The view named "全部列表" is left out of the name list,
											// and the remaining names are joined with "或", for
											// example "A或B".
											if(v.getView_user_name()!=null&&!v.getView_user_name().equals("全部列表")){
												if(str.equals("")&&controlNameSet.contains(v.getControl_name())){
													str = v.getView_user_name();
												}else if(!str.equals("")&&controlNameSet.contains(v.getControl_name())){
													str = new StringBuffer().append(str).append("或").append(v.getView_user_name()).toString();
												}
											}
										}
										if(!str.equals("")){
											throw new AuditErrorMessageException(new StringBuffer().append("【").append(str).append("】").append("信息").append("为空!").toString());
										}
									}catch(AuditErrorMessageException e){
										e.printStackTrace();
										// Without a project code the message goes under a fixed
										// system-error label instead of a project key.
										if(code == null || code.equals("")){
											PsCommonUtil.addAuditEM(auditEM, "系统错误信息" , e.getMessage());
										}else{
											PsCommonUtil.addAuditEM(auditEM, new StringBuffer().append(code).append("").toString(), e.getMessage());
										}
									}
								}
							}
						}
					}
				}
			}
		}
		
		return auditEM;
	}

	@Override
	public void deleteByBillId(Session se, long[] billIds, int billType) {	
		// Deletes this proxy's own rows for the given bill ids; the bill type is passed on to the
		// service unchanged.
		iPsDefaultApiService.deleteByBillIds(se, this.getClassName(), billIds, billType);
	}

	/**
	 * @param se
	 * @param billIds
	 * @param billType
	 */
	@Override
	public void deleteTaskByBillId(Session se, long[] billIds, int billType) {
		String taskClassName = this.getTaskClassName();
		// Proxies without a snapshot class have no task table, so nothing is deleted.
		if(null==taskClassName){
			return;
		}
		iPsDefaultApiService.deleteByBillIds(se, this.getTaskClassName(), billIds, billType);
	}
	
	/**
	 * 基类返回null，由具体类实现
	 */
	@Override
	public String getTaskClassName() {
		// Null here means no snapshot table; deleteTaskByBillId and delTaskData test for it.
		return null;
	}

	/**
	 * 将业务数据转换为快照对象后存入快照表
	 */
	@Override
	@SuppressWarnings("unused")
	public void insertIntoTaskData(Session se, List<T> data) {
		if(CommonUtil.isEmptyList(data)){
			return;
		}
		// The snapshot class comes from the runtime class of the first row only, so all rows are
		// expected to share that class.
		String taskName = PsCommonUtil.getTaskClassName(data.get(0).getClass());
		List<Object> objList = CommonUtil.convertToObjList(data,taskName);
		// One last_ver value is taken before the loop, so every snapshot row saved in this batch
		// carries the same version stamp.
		long last_ver = DateTimeUtils.getLastVer();
		// Only the snapshot creator fields and last_ver are set here; tk_id is left to the
		// conversion and the save.
		for(Object obj : objList)	{
			CommonUtil.setProperty(obj, "tk_create_user", se.getUserId());
			CommonUtil.setProperty(obj, "tk_create_user_name", se.getUserName());
			CommonUtil.setProperty(obj, "tk_create_date", new Timestamp(System.currentTimeMillis()));
			CommonUtil.setProperty(obj, "last_ver", last_ver);
		}
		iPsDefaultApiService.save(se, objList);
	}
	
	@Override
	public void initData(Session se, List<T> data, PsAll all) {
		// all must be non-null; its property map is searched for the main bill by class name.
		Map propertyMap = all.getPropertyMap();
		if(psMainClass == null) {
			// The component type of an empty PsMain array is PsMain.class itself; the result is
			// cached in the static field.
			psMainClass = new PsMain[0].getClass().getComponentType();
		}
		initData(se, data, (PsMain)PsCommonUtil.getPsMainOrTask(propertyMap, psMainClass.getName()));
	}
	
	@Override
	final public void initBGData(Session se, List<Object> data, PsAll all) {
		Map propertyMap = all.getPropertyMap();
		if(psMainTaskClass == null) {
			// Resolves PsMainTask.class through an empty array's component type and caches it for
			// every later call.
			psMainTaskClass = new PsMainTask[0].getClass().getComponentType();
		}
		initBGData(se, data, (PsMainTask)PsCommonUtil.getPsMainOrTask(propertyMap, psMainTaskClass.getName()));
	}
	
	/**
	 * 是否有快照表，基类返回false，由具体类重载
	 */
	@Override
	public boolean isSnapshot() {
		// When false, changeBillId leaves the task table alone even if isUpTask is true.
		return false;
	}
	
	/**
	 * Empty hook; subclasses override it to add their own checks.
	 */
	public void validData(Session se, List<T> data) throws Exception{
	}

	
	
	@SuppressWarnings("unused")
	public String getMergin(Session se, List<Object> dataList, List<PsUvView> psUvView,String prjCode) {
		Set<String> controlNameSet = getViewControlNames();
		StringBuffer str = new StringBuffer();
		if(!CommonUtil.isEmptyList(psUvView)){
			for(PsUvView view:psUvView){
				StringBuffer strFor = null;
				if(controlNameSet != null && controlNameSet.contains(view.getControl_name())){
					int templateType = view.getTemplate_type();
					if(1==templateType){	//左右模板
						strFor = getLrMerginString(se,view,dataList,prjCode);
					}else if(3==templateType){//列表模板
						strFor = getLbMerginString(se,view,dataList,prjCode);
					}
					// Both builders return null when nothing changed, so views without changes
					// leave no text.
					if(strFor!=null)
						str.append(strFor.toString());
				}
			}
		}
			return str.toString();
	}
	
	/**
	 * 左右模板的变更内容
	 * 比较原始数据和新数据的变更
	 * 获取变更字符串
	 * 1 将旧数据从数据库取出来
	 * 2 将新数据list当中取第一个拿出来
	 * 3 根据模板和模板中的控件
	 * 4 找出所有可以修改的字段
	 * 5 将list中第一个数据和从数据库取出的第一个数据
	 * 6 通过反射比较并拼接字符串
	 * @return
	 */
	private StringBuffer getLrMerginString(Session se,PsUvView view,List<Object> newData,String prjCode){
		StringBuffer returnStr = new StringBuffer();
		if(view!=null&&!CommonUtil.isEmptyList(newData)){
			try {
				ConditionObj con = new ConditionObj();
				con.and("prj_code", "=", prjCode, null);
				// The old state is every stored row of this class with the same project code; the
				// project code is the only filter.
				PsPageData<Object>  oldList = iPsDefaultApiService.load(se, this.getClassName(), null, con, null);
				// With no stored rows there is nothing to compare, so an empty buffer is returned
				// rather than null.
				if(CommonUtil.isEmptyList(oldList.getPageData())||oldList.getPageData().size()==0){
					return returnStr;
				}
				// Only the first old row and the first new row are compared; any further rows are
				// ignored.
				Object oldObj = oldList.getPageData().get(0);		//获取旧对象
				Object newObj = newData.get(0);						//获取新对象
				// Running number for each reported change; it moves on only when a line is
				// actually appended.
				int i = 1;
				//比较获取对象的所以字段并填充字符串
				Set<PsUvColumn> keyColumns = PsCommonUtil.getIsGetChangeColumnByView(view);
				for(PsUvColumn column:keyColumns){
					Object oldValue = PropertyUtils.getProperty(oldObj, column.getProperty_name());//比较值
					Object newValue = PropertyUtils.getProperty(newObj, column.getProperty_name());
					// A column counts as changed when exactly one side is null, or both are
					// non-null with different text.
					if((oldValue!=null&&newValue!=null&&(!newValue.toString().equals(oldValue.toString())))||//判断是否相等
							(oldValue==null&&newValue!=null)||(oldValue!=null&&newValue==null)){
						//显示文字超过10个字符时只提示有变更
						String oldStr=new String();		//记录旧字符串
						String newStr =new String();	//记录新字符串
						int columnType  = column.getColumn_type();
						// Types 2, 3 and 4 are shown through the yes/no helper; types 5, 14 and 15
						// hold element ids and are shown as the element's name from the column's
						// data source.
						switch(columnType){
						case 2:
						case 3:
						case 4:
							if(oldValue!=null){
								oldStr = PsCommonUtil.getYesOrNo(column, oldValue);
							}
							if(newValue!=null){
								newStr = PsCommonUtil.getYesOrNo(column, newValue);
							}
							break;
						case 5:
						case 14:
						case 15:
							if(oldValue!=null){
								// The stored value must parse as an int; a failure jumps to the
								// catch below and drops the rest of the comparison.
								ElementDTO oldEle = ElementUtil.getMdService().loadEleValueById(se, column.getData_source(), Integer.parseInt(oldValue.toString()));
								if(oldEle!=null){
									oldStr = oldEle.getName();
								}else{
									oldStr = "";
								}
							}
							if(newValue!=null){
								ElementDTO newEle = ElementUtil.getMdService().loadEleValueById(se, column.getData_source(), Integer.parseInt(newValue.toString()));
								if(newEle!=null){
									newStr = newEle.getName();
								}
							}
							break;
						default:
							if(oldValue!=null){
								oldStr = oldValue.toString();
							}
							if(newValue!=null){
								newStr = newValue.toString();
							}
							break;
						}
						// If either side is longer than 10 characters only "有变更" is written, so
						// long texts are not copied into the change log.
						if(oldStr.length()>10||newStr.length()>10){
							//直接记录变更情况
							returnStr.append(new StringBuffer().append("\t").append(i++).append("、").append(column.getColumn_user_name()).append("：").append("有变更").toString());
						}else{
							// Both sides may turn out empty after conversion, for example an
							// element id with no matching element; such columns are skipped and
							// keep the running number.
							if(StringUtil.isEmpty(oldStr)&&StringUtil.isEmpty(newStr)){
								continue;
							}
							oldStr = StringUtil.isEmpty(oldStr)?"无":oldStr;
							newStr = StringUtil.isEmpty(newStr)?"无":newStr;
							// For example an old value "A" with a null new value gives
							// "\t1、<column name>：A=》无".
							returnStr.append(new StringBuffer().append("\t").append(i++).append("、").append(column.getColumn_user_name()).append("：").append(oldStr).append("=》").append(newStr).toString());
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returns null rather than an empty buffer when nothing changed, so getMergin adds no
			// header for this view.
			if("".equals(returnStr.toString())){//不记录无变更的情况
				return null;
			}
			return new StringBuffer(new StringBuffer().append("【").append(view.getView_user_name()).append("】变更内容：").append(returnStr).append("\r\n").toString());
			
		}else{
			return returnStr;
		}
	}
	/**
	 * 列表模板的变更内容
	 * @param newData
	 * @param view 
	 * @return
	 */
	private StringBuffer getLbMerginString(Session se,PsUvView view,List<Object> newData,String prjCode) {
		StringBuffer returnStr = new StringBuffer();
		// With no session or view an empty buffer is returned, not null.
		if(se !=null && view!=null){
			ConditionObj con = new ConditionObj();
			con.and("prj_code", "=", prjCode, null);
			PsPageData<Object>  oldList = iPsDefaultApiService.load(se, this.getClassName(), null, con, null);
			
			//如果是附件模板直接比较返回
			if(view.getControl_name().equals("uc.prjChange.PrjChangeAffixControl")){
				return PsCommonUtil.getPsAffixMergin(returnStr,oldList.getPageData(),newData,view);
			}
			
			String keyAmount = PsCommonUtil.getIsGetChangeAmountFieldByView(view);
			Set<PsUvColumn> keyColumns = PsCommonUtil.getIsGetChangeColumnByView(view);
			// With neither key columns nor a key amount field there is no key to compare rows by,
			// so nothing is reported.
			if((keyColumns==null||keyColumns.isEmpty())&&(keyAmount==null||"".equals(keyAmount))){
				return returnStr;
			}else{
				// Each row becomes a key string and the maps count how often each key occurs, so
				// only counts are compared, not positions: reordering rows gives identical maps.
				Map<String,Integer> oldKeyToCount = getKeyToCountByList(se,keyColumns,keyAmount,oldList.getPageData());//旧值到Map
				Map<String,Integer> newKeyToCount = getKeyToCountByList(se,keyColumns,keyAmount,newData);					//新值到Map
				//新值比旧值多-->新增->addKeyToCount ; 新值比旧值少-->删除->delKeyToCount
				Map<String,Integer> delKeyToCount = new HashMap<String,Integer>();
				Map<String,Integer> addKeyToCount = new HashMap<String,Integer>();
				PsCommonUtil.compareKeyToCounts(oldKeyToCount,newKeyToCount,delKeyToCount,addKeyToCount);
				String delStr = PsCommonUtil.getStringByKeyToCount(delKeyToCount);
				String addStr = PsCommonUtil.getStringByKeyToCount(addKeyToCount);
				// The header is appended before the result is known; when both lists come out
				// empty, null is returned and the header is dropped.
				returnStr.append(new StringBuffer().append("【").append(view.getView_user_name()).append("】变更内容：\r\n\t").toString());
				if(delStr!=null&&delStr.length()>0){
					returnStr.append(new StringBuffer().append(" 删除：\t").append(delStr).toString());
				}
				if(addStr!=null&&addStr.length()>0){
					returnStr.append(new StringBuffer().append(" 新增：\t").append(addStr).toString());
				}
				if((delStr==null||delStr.length()==0)&&(addStr==null||addStr.length()==0)){
					return null;
				}
				return returnStr;
			}
		}
		return returnStr;
	}
	
	/**
	 * Builds a row's comparison key such as "Name=Foo\tType=Bar\t金额=100"; both sides are keyed
	 * with the same column set, so keys of equal rows match.
	 */
	private String getStrByLists(Session se,Set<PsUvColumn> keyColumns,String keyAmount,Object obj){
		StringBuffer returnStr = new StringBuffer();
		if(se!=null&&keyColumns!=null&&obj!=null){
			try {
				for(PsUvColumn column:keyColumns){
					Object value = PropertyUtils.getProperty(obj, column.getProperty_name());
					returnStr.append(new StringBuffer().append(column.getColumn_user_name()).append("=").toString());
					int columnType  = column.getColumn_type();
					// Null values and element ids that match no element show as "无".
					String str="无";
					if(value!=null){
						switch(columnType){
						case 2:
						case 3:
						case 4:
							str = PsCommonUtil.getYesOrNo(column, value);
							break;
						case 5:
						case 14:
						case 15:
							// Element columns must hold an int id; a value that does not parse is
							// not caught here.
							ElementDTO ele = ElementUtil.getMdService().loadEleValueById(se, column.getData_source(), Integer.parseInt(value.toString()));
							if(ele!=null){
								str=ele.getName();
							}
							break;
						default:str=value.toString();
						break;
						}
					}
					returnStr.append(new StringBuffer().append(str).append("\t").toString());
				}
				// The amount field, when given, is appended last with the label "金额".
				if(keyAmount!=null&&!"".equals(keyAmount)){
					Object keyAmountValue = PropertyUtils.getProperty(obj, keyAmount);
					String keyAmountStr = keyAmountValue==null?"无":keyAmountValue.toString();
					returnStr.append(new StringBuffer().append("金额=").append(keyAmountStr).toString());
				}
			} catch (PropertyException e) {
				e.printStackTrace();
			}
			return returnStr.toString();
		}
		return returnStr.toString();
	}
	
	/**
	 * Counts identical keys; for example three rows where two produce the same key give one entry
	 * with count 2 and one with count 1.
	 */
	private Map<String,Integer> getKeyToCountByList(Session se,Set<PsUvColumn> keyColumns,String keyAmount,List<Object> values){
		Map<String,Integer> keyToCount = new HashMap<String,Integer>();
		// An empty or null list, or a null column set, yields an empty map, which the comparison
		// treats as having no rows.
		if(se!=null&&keyColumns!=null&&values!=null&&values.size()!=0){
			for(Object obj:values){
				String key = getStrByLists(se,keyColumns,keyAmount,obj);
				if(keyToCount.keySet().contains(key)){
					int i = keyToCount.get(key);
					keyToCount.put(key, i + 1);
				}else{
					keyToCount.put(key, 1);//计数
				}
			}
			return keyToCount;
		}
		return keyToCount;
	}
	
	/**
	 * Turns snapshot rows into new instances of this proxy's main class by copying properties and
	 * giving each a fresh id, so the copies never reuse the snapshot keys.
	 */
	protected List getMainListByList(Session se,List<? extends T> taskList){
		List list = new ArrayList<>();
		if(!CommonUtil.isEmptyList(taskList)){
			for(Object obj:taskList){
				try {
					// The class is loaded by name for each row, and the class needs a public
					// no-argument constructor for newInstance.
					Class clazz = Class.forName(this.getClassName());
					Object newInstance = clazz.newInstance();
					CommonUtil.copy(obj,newInstance);
					CommonUtil.setProperty(newInstance,"id", SeqUtil.getCommonSeqId());
					list.add(newInstance);
				} catch (Exception e) {
					e.printStackTrace();
					throw new RuntimeException("快照数据转换为主表数据失败！", e);
				}
			}
		}
		return list;
	}

	/**
	 * 初始化存入快照表的备份数据
	 * @param list
	 */
	protected void initDataForBackup(Session se,List list){
		// Stamps every row in the list as a backup snapshot (is_backup 1) under the current menu,
		// with one version and one timestamp for the whole batch.
		if(CommonUtil.isEmptyList(list))return;
		long lastVer = DateTimeUtils.getLastVer();
		Timestamp time = DateTimeUtils.getCurrentDatetime();
		for (Object obj : list) {	
			// Each backup row gets a fresh tk_id, so repeated backups of the same data never
			// collide.
			CommonUtil.setProperty(obj, "tk_id", SeqUtil.getCommonSeqId());								//业务快照主键
			CommonUtil.setProperty(obj, "is_backup", 1);												//是否备份，备份数据为1，制单快照为0
			CommonUtil.setProperty(obj, "menu_id", se.getCurrMenuId());									//菜单ID
			CommonUtil.setProperty(obj, "tk_create_date", time);										//创建时间
			CommonUtil.setProperty(obj, "tk_create_user", se.getUserId());								//创建人
			CommonUtil.setProperty(obj, "tk_create_user_name", se.getUserName());						//创建人
			CommonUtil.setProperty(obj, "last_ver", lastVer);											//最后修改时间戳
			
			//获取prj_code
			String prj_code = "";
			try {
				Object prjCodeObj = CommonUtil.getProperty(obj, "prj_code");
				if(prjCodeObj!=null){
					prj_code = prjCodeObj.toString();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(!"".equals(prj_code)){
				// The main snapshot key is read from the session under "MAIN_TK_ID" plus the
				// project code, for example "MAIN_TK_IDP001"; without that entry main_tk_id is
				// left as it is.
				String key = new StringBuffer().append("MAIN_TK_ID").append(prj_code).toString();
				Object mainTkId = PsCommonUtil.getValueFromSessionMap(se, key);
				if(mainTkId!=null){
					CommonUtil.setProperty(obj, "main_tk_id", Long.parseLong(mainTkId.toString()));				//主单tk_id
				}
			}
		}
		// Called after the common fields are set, so a subclass override may overwrite any of
		// them.
		initDataForBackupSpecial(se,list);
	}
	
	//由具体实现科目类重载，set特殊的字段
	protected void initDataForBackupSpecial(Session se,List list){
		
	}
	
	
	/**
	 * 先删除主表，然后把快照表数据移动到主表
	 * 1 删除主表
	 * 2 查询出所有的快照表
	 * 3 将快照表数据转换为主表数据
	 * 4 存入主表
	 */
	public void moveToMainFromTask(Session se,ConditionObj con,PsAll psAll,PsMain oldMain) {
		// Runs only when some view of the current menu uses a control in this proxy's set;
		// otherwise the main table is left untouched.
		List<PsUvView> psUvViews = getBasicParameterService().getUvView(se, se.getCurrMenuId());
		Set<String> controlNameSet = getViewControlNames();
		if(CommonUtil.isEmptyList(psUvViews)) return;//没有列表模板
		Iterator<PsUvView> iterator = psUvViews.iterator();
		boolean hasListForm = false;//是否具有列表模板
		PsUvView tmp = null;
		while(iterator.hasNext()){
			tmp = iterator.next();
			if(controlNameSet != null && controlNameSet .contains(tmp .getControl_name())){
				hasListForm = true;
				break;
			}
		}
		if(!hasListForm) return;// 没有列表模板，直接返回
		
		// The main rows matching con are deleted before the snapshot rows are read, so when the
		// snapshot is empty the main table stays emptied.
		iPsDefaultApiService.delete(se, this.getClassName(), con);
		List<T> taskData = getTaskData(se, psAll);
		if(CommonUtil.isEmptyList(taskData)) return;//快照表没有数据
		// getMainListByList never returns null, so this guard always passes once taskData has
		// rows.
		List newData= getMainListByList(se,taskData);
		if(newData!=null){//当数据不为空的情况下进行数据插入
			iPsDefaultApiService.save(se, newData);
		}
	}
	

	/**
	 * 删除快照表数据
	 */
	@Override
	public void delTaskData(Session se, ConditionObj con) {
		String taskClassName = getTaskClassName();
		// No task class means no snapshot table, so the delete is skipped.
		if(!StringUtil.isEmpty(taskClassName)){
			iPsDefaultApiService.delete(se, taskClassName, con);
		}
	}
	

	@Override
	public List<T> loadDataByCondtion(Session se,String className,ConditionObj con) {
		// An empty class name falls back to this proxy's own class, so callers can load another
		// class's rows through the same proxy.
		if(StringUtil.isEmpty(className)){
			className = this.getClassName();
		}
		PsPageData pageData = iPsDefaultApiService.load(se, className, null, con, null);
		// Returns the page's rows as they are; no paging argument is passed to the load.
		return pageData.getPageData();
	}

	
	/**
	 * Empty hook called after workflow updates; subclasses may override it.
	 */
	public void afferWorkFlowUpdateData(Session se, List<Long> billIds, int wfo, int billType) {
		//留给具体项目自己去重载设置
	}

	@Override
	public void batchUpdateBusinessDataToEs(Session session,
			String wfTableName, String fieldName,
			long preJobId, long jobId, String uiCodes) {
		// Both the workflow table and this proxy's business table are needed to build the
		// statement, so it is skipped when either is empty.
		if(StringUtil.isEmpty(wfTableName)){
			return;
		}
		String busiTableName = getTableName();
		if(!StringUtil.isNotEmpty(busiTableName)){
			return;
		}
		
		// Builds one UPDATE that copies job_id, data_type and fieldName from the GFM_PS_MAIN_YEAR
		// row with the given job_id and the same prj_code, but only where that row's fieldName
		// matches an id in wfTableName whose ui_code is in uiCodes.
		StringBuilder updateSql = new StringBuilder();
		updateSql.append("update ");
		updateSql.append( busiTableName ).append( " a set (");
		updateSql.append( "job_id, data_type" ).append( "," );
		updateSql.append( fieldName );
		// uiCodes is placed into the SQL text as given, so it must already be a bracketed list
		// such as "('a','b')".
		updateSql.append( ") = (select b.job_id,b.data_type," ).append( "b." ).append( fieldName ).append(" from ")
		.append( "GFM_PS_MAIN_YEAR" ).append( " b where b.job_id =" ).append( jobId )
		.append( " and a.prj_code = b.prj_code and exists (select 1 from " ).append( wfTableName )
		.append(" c where c.id = b." ).append( fieldName )
		.append( " and c.ui_code in " ).append( uiCodes ).append( ")" );
		
		// The outer EXISTS repeats the subquery's condition, so rows without a matching year row
		// are skipped instead of being set to null.
		updateSql.append( ") where exists ( select 1 from " ).append( "GFM_PS_MAIN_YEAR" )
				 .append( " b where b.job_id =" ).append( jobId )
				 .append( " and a.prj_code = b.prj_code and exists (select 1 from " )
				 .append( wfTableName )
				 .append(" c where c.id = b." ).append( fieldName )
				 .append( " and c.ui_code in " ).append( uiCodes ).append( "))" );
		
		try {
			System.out.println( updateSql + "\n");
			int i = getRpDAO().execute(updateSql.toString());
			System.out.println( busiTableName + " 【更新】" + i + " 行");
		} catch ( Exception e ) {
			// The failure message names the table, but the original exception is dropped.
			throw new RuntimeException("更新【" + busiTableName + "】表数据失败!");
		}
	}
	
	@Override
	public void changeBillId(Session se, List<String> prjCodes, int billType,boolean isUpTask) {
		// Copies the bill id for the given bill type from GFM_PS_MAIN_YEAR into this proxy's table
		// for the listed project codes.
		String tableName = getTableName();
		if(StringUtil.isEmpty(tableName)||CommonUtil.isEmptyList(prjCodes)){
			return;
		}
		// The In condition is built on alias "a", which matches the alias getUpdateBillIdSql gives
		// the updated table.
		In in = new In("a", "prj_code",prjCodes);
		String conSql = SqlGenerator.generateSql(in);
		// The bill type decides which column is copied, so one statement updates one bill id
		// column.
		String field = PsCommonUtil.getBillNameByBillType(billType);
		String sql = getUpdateBillIdSql(tableName,conSql,field);
		getRpDAO().execute(sql);
		//如果有快照表，快照表也需要更新
		if(this.isSnapshot()){
			// The task table is updated only when this proxy has a snapshot and the caller asks
			// for it.
			if(isUpTask){
				String taskSql = getUpdateBillIdSql(TableNameUtil.getTaskTableName(tableName),conSql,field);
				getRpDAO().execute(taskSql);
			}
		}
	}
	
	/**
	 * For example table "T", field "bill_id" and condition C give "update T a set
	 * a.bill_id=(select b.bill_id from GFM_PS_MAIN_YEAR b where b.prj_code = a.prj_code ) where
	 * C".
	 */
	private String getUpdateBillIdSql(String tableName,String conSql,String field){
		StringBuffer updateSql = new StringBuffer();
		updateSql.append("update ");
		updateSql.append(tableName).append(" a set ");
		updateSql.append("a.").append(field);
		updateSql.append("=(select b.").append(field).append(" from ")
				 .append("GFM_PS_MAIN_YEAR").append(" b " )
				 .append("where b.prj_code = a.prj_code )")
				 .append(" where ").append(conSql);
		return updateSql.toString();	
	}
	
	
	
	
}
