/*
 * Supplies string keys for project-management parameters as public static fields, each value equal
 * to its field name. The class declares no methods, so what each key controls is settled by the
 * code that reads it. Apart from OPPROJECT, the fields are not final and are read from this class
 * at each use.
 */
package grp.budget.ps.util;

/**
 * <p> Title: 常量工具类 </p>
 */
public class PsParameterUtil{

	public static String PM_DOMAIN_VERSION="PM_DOMAIN_VERSION";//项目管理版本号
	public static String PM_BACK_RECOVERDATA_FLAG="PM_BACK_RECOVERDATA_FLAG";//项目管理后台系统恢复数据标志
	public static String CHECK_ZFXJJ = "CHECK_ZFXJJ";//是否校验政府性基金科目及功能分类
	public static String DATA_TYPE = "DATA_TYPE";//查询数据类型  0 未提交  1未批复 2排 全部
	public static String AUDIT_STATUS_PRE="AUDIT_STATUS_PRE";//节点状态
	/**
	 * AUDIT_STATUS_PRE, AUDIT_STATUS_THIS and AUDIT_STATUS_NEXT are three distinct keys whose
	 * values differ only in their last segment.
	 */
	public static String AUDIT_STATUS_THIS="AUDIT_STATUS_THIS";
	public static String AUDIT_STATUS_NEXT="AUDIT_STATUS_NEXT";
	public static String ISPUTIN_TASK="ISPUTIN_TASK";//待办任务
	public static String IS_DECLARE_BYP = "IS_DECLARE_BYP";//是否是申报议案项目
	public static String GROUPREPORTID="GROUPREPORTID";//群组的展示id
	public static String SETVALUERULEIDS="SETVALUERULEIDS";
	public static String CHECK_SAVE_RULES="CHECK_SAVE_RULES";
	public static String CHECK_AUDIT_RULES="CHECK_AUDIT_RULES";
	public static String IS_LOAD_ALL_PROXY="IS_LOAD_ALL_PROXY";//是否全局代班代审
	public static String PRJINFO_MENUID="PRJINFO_MENUID";//业务来源判断
	public static String ISSAVEPFSPRE="ISSAVEPFSPRE";//是否校验申报指标金额大于申报数
	public static String IS_BASIC_PAY="IS_BASIC_PAY";
	public static String BILL_TYPE_ID="BILL_TYPE_ID";
	public static String IS_END="IS_END";
	public static String BUDGET_APPEND_FLAG="BUDGET_APPEND_FLAG";
	public static String ISBACKTOFIRSTNODE="ISBACKTOFIRSTNODE";
	/**
	 * Holds the same string as PsElementUtil.PRJ_STATUS, so a map or comparison keyed by either
	 * constant matches entries made with the other.
	 */
	public static String PRJ_STATUS="PRJ_STATUS";
	public static String JOB_ID="JOB_ID";//工作量
	public static String SZ_PRJ_STATUS_BACK = "SZ_PRJ_STATUS_BACK"; //审批驳回状态
	public static String SZ_PRJ_STATUS_CANCELAUDIT ="SZ_PRJ_STATUS_CANCELAUDIT";//审批取消状态
	public static String PRJ_STA_ID="PRJ_STA_ID";//项目状态id
	//字典表的提取标志
	public static String TRANPM_EXTRACT_FLAG="TRANPM_EXTRACT_FLAG";
	public static String IS_UPDATE_WORKFLOW="IS_UPDATE_WORKFLOW";
	public static String BTN_STATE="BTN_STATE";//按钮状态 1查看 2审核
	public static String WHETHER_CHECKOUT="WHETHER_CHECKOUT";//是否强制检出
	public static String IS_NZADDBUDGET="IS_NZADDBUDGET";//是否是内涨预算
	public static String ISCOPYPRJ="ISCOPYPRJ";//是否是复制变更
	public static String IS_SAVE_ZERO_AMOUT="IS_SAVE_ZERO_AMOUT";//是否保存金额为0项目
	public static String PRJ_CODE_AUTO="PRJ_CODE_AUTO";//是否启用项目编号序列生成机制
	public static String PLAN_AMOUNT="PLAN_AMOUNT";//两历史工程中临时变量不受工程量影响
	public static String DATATYPESTATE="DATATYPESTATE";//是否视图
	/**
	 * The only final field here: as a compile-time constant its value is copied into each caller's
	 * class file, so a changed value reaches a caller only after that caller is recompiled.
	 */
	public static final String OPPROJECT="OPPROJECT";
	public static String REFRENCE_PRE="REFRENCE_PRE";//是否是二次列收
	public static String PART_PRJ_MANAGER_TYPE="PART_PRJ_MANAGER_TYPE";//项目管理
	public static String IS_DELETETASK = "IS_DELETETASK";//是否从变更任务删除	
}
