/*
 * Manages basis rows (PsBasis), which are stored only in GFM_PS_BASIS: isSnapshot is false,
 * getTaskData reuses getData, and insertIntoTaskData does nothing. initData gives rows new ids and
 * creation data when needed, then stamps them with the main record's bill and organisation fields.
 * checkData runs only when the current menu shows the basis control, and reports the first
 * negative basis amount. editData saves non-empty lists through the default API service.
 */
package grp.budget.ps.bs.proxy;

import grp.budget.framework.model.config.PsUvView;
import grp.budget.framework.util.CommonUtil;
import grp.budget.ps.exception.AuditErrorMessageException;
import grp.budget.ps.ibs.IPsDefaultApiService;
import grp.budget.ps.model.PsAll;
import grp.budget.ps.model.PsBasis;
import grp.budget.ps.model.PsMain;
import grp.budget.ps.util.PsCommonUtil;
import grp.budget.ps.util.PsParameterUtil;
import grp.budget.ps.util.SeqUtil;
import grp.pt.util.DateTimeUtils;
import grp.pt.util.model.Session;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PsBasisProxy extends AbstractDefaultDataTypeProxy<PsBasis>
{

	/**
	 * Static cache of PsBasis.class, filled by getClassName on its first call and shared by all
	 * instances.
	 */
	static Class psBasisClass;
	/**
	 * 构造函数
	 * @param iPsDefaultApiService
	 */
	public PsBasisProxy(IPsDefaultApiService iPsDefaultApiService)
	{
		super(iPsDefaultApiService);
	}
    
	@Override
	public String getClassName() {
		Class clazz = psBasisClass;
		if(clazz == null){
        	clazz = (new PsBasis[0]).getClass().getComponentType();
        	psBasisClass = clazz;
        }
		return clazz.getName();
	}

	public List<PsBasis> getData(Session se, PsAll psAll)
	{
		if (psAll == null)
			return null;
		
		// 获取依据数据对象集合
		List<PsBasis> psBasisList = CommonUtil.getListObjByMap(psAll.getPropertyMap(), getClassName());
		return psBasisList;
	}
	
	public List<PsBasis> getTaskData(Session se,PsAll psAll)
	{
		// There is no separate task type for basis rows, so the task read is the same as the
		// business read.
		return this.getData(se, psAll);
	}

	/**
	 * 绑定控件
	 * @return 返回会绑定该数据类型的控件集合
	 */
	public Set<String> getViewControlNames()
	{
		Set<String> controlNameSet = new HashSet<String>();
		controlNameSet.add("uc.NewPsBasisControl");
		return controlNameSet;
	}

	/**
	 * 初始化数据(新增行或者导入excel等向GFM_PS_BASIS新增数据)
	 * @param se
	 * @param data 要新增的数据对象
	 * @param psMain 业务主表对象
	 */
	@Override
    public void initData(Session se, List<PsBasis> data, PsMain psMain)
    {
		// A null or empty list, or a null psMain, leaves the data untouched.
		if(CommonUtil.isEmptyList(data)||psMain==null){
			return;//当数据为空或业务数据为空时，不需要向GFM_PS_BASIS中新增数据 
		}
		// 复制项目时或尚无标识时生成新的标识及创建信息
		Object isCopy = PsCommonUtil.getValueFromSessionMap(se, PsParameterUtil.ISCOPYPRJ);
		for(PsBasis psBasis:data){
			// A row gets a new id and fresh creation data when its id is 0 or the session's
			// ISCOPYPRJ flag is "1". For example, a row with id 42 keeps 42 outside copying but
			// gets a new id while copying.
			if(psBasis.getPs_basis_id() == 0 || (isCopy != null && "1".equals(isCopy.toString()))){
				psBasis.setPs_basis_id(SeqUtil.getBasisSeqId());
				psBasis.setCreate_date(DateTimeUtils.getCurrentDatetime());
				psBasis.setCreate_user(se.getUserId());
				psBasis.setCreate_user_name(se.getUserName());
			}
			// These bill, project, last-operation and organisation fields are set on every row,
			// whether or not the row got a new id.
			psBasis.setBill_id(psMain.getId());
			psBasis.setBill_type_id(psMain.getBill_type_id());
			psBasis.setTrans_bill_id(psMain.getTrans_bill_id());
			psBasis.setPrj_code(psMain.getPrj_code());
			psBasis.setLast_op_date(DateTimeUtils.getCurrentDatetime());
			psBasis.setLast_op_user(se.getUserId());
			psBasis.setLast_op_user_name(se.getUserName());
			psBasis.setTop_org_id(psMain.getTop_org_id());
		}
    }
	/**
	 * 当前菜单含有依据控件时校验：数据及项目信息是否存在、依据金额是否为负数
	 * @param se 
	 * @param data 存放要校验的数据对象以及PsMain
	 * @param isNew
	 * @return 返回错误信息结果集
	 */
	@Override
	public Map<String, String> checkData(Session se, PsAll data, boolean isNew) throws Exception 
	{
		Map<String, String> auditEM = new HashMap<String, String>();
		// Loads the view configuration of the current menu, to see whether the basis control
		// appears on it.
		List<PsUvView> psUvViews = getBasicParameterService().getUvView(se, se.getCurrMenuId());
		Set<String> controlNameSet = null;
		// Collects this proxy's control names into a set; a null result leaves the set null, and
		// then no view can match.
		if (getViewControlNames() != null){
			controlNameSet = new HashSet<String>();
			for (String n : getViewControlNames()){
				controlNameSet.add(n);
			}
		}
		boolean isHasPsBasisView = false;
		if(!CommonUtil.isEmptyList(psUvViews)){
			for(PsUvView view:psUvViews){
				if(controlNameSet != null&&controlNameSet.contains(view.getControl_name())){
					isHasPsBasisView = true;
				}
			}
		}
		// When the menu has no basis control, the checks are skipped and an empty map (no errors)
		// is returned.
		if(!isHasPsBasisView){
			return auditEM;
		}
		if(data == null){
			PsCommonUtil.addAuditEM(auditEM, "系统错误信息", "未传入数据");
			return auditEM;
		}
		// Both the main record and a non-empty pfs list are required; if either is missing, a
		// single system error is returned.
		if(data.getPsMain() == null || CommonUtil.isEmptyList(data.getPsPfsList())){
			PsCommonUtil.addAuditEM(auditEM,"系统错误信息","不存在项目信息");
			return auditEM;
		}
		PsMain psMain = data.getPsMain();
		BigDecimal sumBasis = new BigDecimal(0);
		List<PsBasis> psBasisList = getData(se, data);
		String errStr = "";
		// "".endsWith(code) is true only for an empty code, so the code prefix is added only when
		// prj_code is non-null and non-empty.
		if(psMain.getPrj_code() != null && !"".endsWith(psMain.getPrj_code())){
			errStr = "预算项目编码为："+psMain.getPrj_code();
		}
		try{
			if(!CommonUtil.isEmptyList(psBasisList)){
				for(PsBasis psBasis:psBasisList){
					// The first negative amount throws, which ends the loop. For example, amounts
					// 10, -5, 3 add 10 to the sum, report -5, and never reach 3.
					if(psBasis.getBasis_amount().compareTo(BigDecimal.ZERO) == -1){ //金额不能为负数
						throw new AuditErrorMessageException(errStr+psBasis.getBasis_amount()+"的金额"+"不能为负数。");
					}
					sumBasis = sumBasis.add(psBasis.getBasis_amount());
				}
			}
		}catch(AuditErrorMessageException e){
			e.printStackTrace();
			// The error is recorded under the project code, so only one negative-amount message is
			// reported per check.
			PsCommonUtil.addAuditEM(auditEM, psMain.getPrj_code(), e.getMessage());
		}
		return auditEM;
	}
	
	/**
	 * 
	 * @desc 方法说明:数据编辑：保存传入的数据
	 * @param se
	 * @param data 存放要编辑数据对象的集合
	 */
	@Override
	public void editData(Session se, List<PsBasis> data) {
		// An empty or null list skips the save entirely.
		if(CommonUtil.isEmptyList(data)) {
			return;
		}
		this.iPsDefaultApiService.save(se, data);
	}

	/**
	 * 表示是否为快照类型
	 * @return true则代码快照类型，数据需要存放于任务表中 false则代表为非快照类型，数据存放于业务表中
	 */
	@Override
	public boolean isSnapshot()
	{
		// False marks this type as non-snapshot, so its rows stay in the business table; this is
		// why insertIntoTaskData does nothing.
		return false;
	}

	@Override
	public void insertIntoTaskData(Session se, List<PsBasis> data) {}

	@Override
	public String getTableName() {
		return "GFM_PS_BASIS";
	}

}
