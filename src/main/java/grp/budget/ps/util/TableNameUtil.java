/*
 * Gathers table and view names as string constants and offers getTaskTableName to derive the
 * paired name with a _TASK suffix, the pairing that the Javadoc of several tables lists. Every
 * field is static final and set from a literal, so each is a compile-time constant: the compiler
 * copies the string into each caller's class file, and a changed value reaches a caller only after
 * that caller is recompiled. The class holds no other state.
 */
package grp.budget.ps.util;

/**
 * <p> Title: 表名定义工具类 </p>
 */
public class TableNameUtil {
	/**
	 * 调整单表GFM_PS_MODULATE_BILL
	 */
	public static final String TABLE_NAME_MODULATE_BILL ="GFM_PS_MODULATE_BILL";
	/**
	 * 追加追减单表 GFM_PS_TRANS_BILL
	 */
	public static final String TABLE_NAME_TRANS_BILL="GFM_PS_TRANS_BILL";
	/**
	 * 新增项目申报表
	 */
	public static final String TABLE_NAME_DECLARE_BILL="GFM_PS_DECLARE_BILL";
	/**
	 * 本年预算结转
	 */
	public static final String TABLE_NAME_RP_BILL="GFM_RP_TRANS_BILL";
	/**
	 * 项目主表 GFM_PS_MAIN  GFM_PS_MAIN_TASK
	 */
	public static final String TABLE_NAME_MAIN="GFM_PS_MAIN";
	/**
	 * 项目年度信息表 GFM_PS_MAIN_YEAR GFM_PS_MAIN_YEAR_TASK
	 */
	public static final String TABLE_NAME_MAIN_YEAR="GFM_PS_MAIN_YEAR";
	/**
	 * 项目标准表
	 */
	public static final String TABLE_NAME_PRJ_STD="GFM_ELE_PRJ_STD";
	/**
	 * 项目级次维护
	 */
	public static final String TABLE_NAME_MAIN_LEVEL="GFM_PS_MAIN_LEVEL";
	/**
	 * 项目附件 GFM_PS_AFFIX GFM_PS_AFFIX_TASK
	 */
	public static final String TABLE_NAME_AFFIX="GFM_PS_AFFIX";
	/**
	 *大额指标表 GFM_PS_DQ_PFS  GFM_PS_DQ_PFS_TASK 
	 */
	public static final String TABLE_NAME_PFS_DQ="GFM_PS_DQ_PFS";
	/**
	 *部门预算表
	 */
	public static final String TABLE_NAME_BYP ="GFM_PS_BYP";
	/**
	 * 项目申报信息 GFM_PS_LONG_PFS GFM_PS_LONG_PFS_TASK
	 */
	public static final String TABLE_NAME_LONG_PFS ="GFM_PS_LONG_PFS";
	/**
	 * 项目申报-实施计划表 GFM_PS_IMP_PLAN GFM_PS_IMP_PLAN_TASK
	 */
	public static final String TABLE_NAME_IMP_PLAN ="GFM_PS_IMP_PLAN";
	/**
	 * 项目申报-实施计划支出表 GFM_PS_PAY_PLAN GFM_PS_PAY_PLAN_TASK
	 */
	public static final String TABLE_NAME_PAY_PLAN ="GFM_PS_PAY_PLAN";
	/**
	 * 项目-阶段表 GFM_PS_PHASE_BUDGET GFM_PS_PHASE_BUDGET_TASK
	 */
	public static final String TABLE_NAME_PHASE_BUDGET ="GFM_PS_PHASE_BUDGET";
	/**
	 * 具体执行表 GFM_PS_EXECUTE GFM_PS_EXECUTE_TASK
	 */
	public static final String TABLE_NAME_EXECUTE ="GFM_PS_EXECUTE";
	/**
	 * 项目-阶段表数据表 GFM_PS_STOCK_PLAN
	 */
	public static final String TABLE_NAME_STOCK_PLAN ="GFM_PS_STOCK_PLAN";
	/**
	 * 项目申报指标 GFM_PS_PFS
	 */
	public static final String TABLE_NAME_PFS ="GFM_PS_PFS";
	/**
	 * 项目申报指标临时表 GFM_PS_PRE_PFS
	 */
	public static final String TABLE_NAME_PRE_PFS ="GFM_PS_PRE_PFS";
	/**
	 * 项目库款主表 GFM_PS_STOCK GFM_PS_STOCK_TASK
	 */
	public static final String TABLE_NAME_STOCK ="GFM_PS_STOCK";
	/**
	 * GFM_PS_AUDIT GFM_PS_AUDIT_TASK
	 */
	public static final String TABLE_NAME_AUDIT ="GFM_PS_AUDIT";
	/**
	 * 项目申报基础信息表
	 */
	public static final String TABLE_NAME_BASIS ="GFM_PS_BASIS";
	
	/**
	 * No label is given here; the value follows the GFM_PS_ pattern of its neighbours, and
	 * getTaskTableName on it gives GFM_PS_PERFORMANCE_TASK.
	 */
	public static final String TABLE_NAME_PERFORMANCE = "GFM_PS_PERFORMANCE";
	
	public static final String TABLE_NAME_IMP_LOG = "GFM_PS_IMP_LOG";

	/**
	 * The value lacks the PS_ segment that most GFM_ names here carry, so a search for GFM_PS_
	 * will not find it.
	 */
	public static final String TABLE_NAME_REPORT_VERSION = "GFM_REPORT_VERSION";
	
	/**
	 * The value starts with GAP_ rather than GFM_, the same prefix as the field-manager and mutex
	 * tables further down.
	 */
	public static final String TABLE_NAME_OBJECT = "GAP_OBJECT" ;
	
	public static final String TABLE_NAME_PS_USER_ATTENTION = "GFM_PS_USER_ATTENTION";
	public static final String TABLE_NAME_PS_GROUP = "GFM_PS_GROUP";
	/**
	 * The value extends TABLE_NAME_PS_GROUP's value with _DETAIL, but it is a separate literal, so
	 * renaming one does not change the other.
	 */
	public static final String TABLE_NAME_PS_GROUP_DETAIL = "GFM_PS_GROUP_DETAIL";
	
	public static final String TABLE_NAME_PRJDES = "GFM_PS_PRJDES";//立项证明 001
	/**
	 * Its label matches TABLE_NAME_PS_EDIT_CONTROL's, yet the values differ (GFM_PS_PRJSTOCK
	 * against GFM_PS_PRJ_EDIT_CONTROL), so code naming one never reaches the other table.
	 */
	public static final String TABLE_NAME_PRJSTOCK = "GFM_PS_PRJSTOCK";//变更控制表
	/**
	 * Not the same as TABLE_NAME_SYS_CHANGE, whose value is GFM_PS_SYS_NO_CHANGE.
	 */
	public static final String TABLE_NAME_PS_CHANGE="GFM_PS_CHANGE";
	/**
	 * The field name repeats the full value after TABLE_NAME_, and the value uses GFM_INV_ rather
	 * than GFM_PS_.
	 */
	public static final String TABLE_NAME_GFM_INV_INFO_CHANGE="GFM_INV_INFO_CHANGE";//项目管理项目信息修改历史
	/**
	 * The value is GFM_BUDGET_DEV, without the PS_ segment that the field name shows, so look the
	 * constant up by its value when tracing its table.
	 */
	public static final String TABLE_NAME_PS_DEV = "GFM_BUDGET_DEV";//项目申报具体信息表
	
	/**
	 * The only lowercase value in the class; getTaskTableName appends an uppercase suffix, giving
	 * gfm_stock_adjust_audit_TASK, and an exact string comparison with an uppercase form of the
	 * name fails.
	 */
	public static final String TABLE_NAME_STOCK_ADJUST_AUDIT="gfm_stock_adjust_audit";
	
	/**
	 * A third control name besides TABLE_NAME_PRJSTOCK and TABLE_NAME_PS_EDIT_CONTROL; each of the
	 * three constants is a separate string.
	 */
	public static final String TABLE_NAME_GFM_PS_CONTROL="GFM_PS_CONTROL";
	
	/**
	 * 建设项目表GFM_PS_SYS_PROJECT_MAIN
	 */	
	public static final String TABLE_NAME_SYS_PROJECT_MAIN = "GFM_PS_SYS_PROJECT_MAIN";
	
	/**
	 * 建设项目表明细
	 */
	public static final String TABLE_NAME_SYS_PROJECT_DETAIL = "GFM_PS_SYS_PROJECT_DETAIL";
	
	/**
	 * 项目表
	 */
	public final static String TBALE_NAME_PURITEM ="GAP_ELE_PURITEM";
	/**
	 * 设置字段管理表名
	 */
	public final static String TABLE_NAME_SYS_FIELD_MANAGER="GAP_FIELD_MANAGER";
	/**
	 * 表字段管理表名
	 */
	public final static String TABLE_NAME_SYS_TABLE_MANAGER="GAP_TABLE_MANAGER";
	/**
	 * 月份修改记录
	 */
	public final static String TABLE_NAME_SYS_CHANGE = "GFM_PS_SYS_NO_CHANGE";
	/**
	 * 字段互斥主表
	 */
	public final static String Table_GAP_PS_ELE_MUTEX_MAIN="GAP_PS_ELE_MUTEX_MAIN";
	/**
	 * 字段互斥明细表
	 */
	public final static String Table_GAP_PS_ELE_MUTEX_DETAIL="GAP_PS_ELE_MUTEX_DETAIL";
	/**
	 * 文号主表
	 */
	public static final String TABLE_GFM_PS_DOCUMENT_NO = "GFM_PS_DOCUMENT_NO";
	/**
	 * 文号池
	 */
	public static final String TABLE_GFM_PS_DOCUMENT_NO_POOL = "GFM_PS_DOCUMENT_NO_POOL";
	/**
	 * 支付一体化视图表名
	 */
	public static final String VIEW_PS_PAYOUT = "VW_GFM_BGT_PAYOUT_PROJECT";
	/**
	 * 支付一体化分录视图表名
	 */
	public static final String VIEW_PS_PAYOUT_TASK = "VW_GFM_BGT_PAYOUT_PROJECT_TASK";
	
	/**
	 * The view name is VW_ followed by TABLE_GFM_PS_DOCUMENT_NO's value, but it is written as its
	 * own literal, so changing the table constant leaves this one as it is.
	 */
	public static final String VIEW_GFM_PS_DOCUMENT_NO="VW_GFM_PS_DOCUMENT_NO";
	
	/**
	 * 项目日志视图
	 */
	public static final String VIEW_GFM_PS_MAIN_LOG="VW_GFM_PS_MAIN_LOG";
	
	/**
	 * 新增项目信息变更历史
	 */
	public static final String  VW_BUDGET_GFM_PS_DISCOUNT="VW_GFM_PS_DISCOUNT";
	
	/**
	 * 项目库存移机台账
	 */
	public static final String vw_gfm_ps_stock_adjust="VW_GFM_PS_STOCK_ADJUST";
	/**
	 * 项目库存调整单源类型
	 */
	public static final String vw_gfm_ps_adjust_sourcetype="VW_GFM_PS_ADJUST_SOURCETYPE";
	
	/**
	 *支出功能基础信息列表
	 */
	public final static String SZ_VW_GFM_PS_MAIN_LIST="VW_GFM_PS_MAIN_LIST";
	/**
	 *支出功能基础信息列表库款
	 */
	public final static String SZ_VW_GFM_PS_MAIN_LIB_LIST="VW_GFM_PS_MAIN_LIB_LIST";	
	/**
	 *系统生成字段
	 */
	public final static String GFM_SEQUENCE_ELE="GFM_SEQUENCE_ELE";
	/**
	 *系统生成字段明细
	 */
	public final static String GFM_SEQUENCE_ELE_DETAILS="GFM_SEQUENCE_ELE_DETAILS";
	/**
	 *系统生成字段
	 */
	public final static String GFM_SEQUENCE_ELE_UNION="GFM_SEQUENCE_ELE_UNION";
	/**
	 *系统生成字段
	 */
	public final static String SEQ_GFM_SEQUENCE_ELE_UNION="SEQ_GFM_SEQUENCE_ELE_UNION";
	/**
	 *新增项目信息变更历史
	 */
	public final static String TABLE_NAME_GFM_PS_DISCOUNT ="GFM_PS_DISCOUNT";
	/**
	 * 支出功能基础信息列表
	 */
	public final static String VW_BUDGET_GFM_PS_MAIN = "VW_BUDGET_GFM_PS_MAIN";
	/**
	 * 支出功能基础信息列表
	 */
	public final static String VW_BUDGET_GFM_PS_DETAILS = "VW_BUDGET_GFM_PS_DETAILS";
	
	/**
	 * TABLE_FB_P_BASE_MID_TAB and the next constant use the FB_P_ prefix, unlike the GFM_ and GAP_
	 * names elsewhere, and both end in _MID_TAB.
	 */
	public final static String TABLE_FB_P_BASE_MID_TAB =  "FB_P_BASE_MID_TAB";
	public final static String TABLE_FB_P_DETAIL_PFS_MID_TAB =  "FB_P_DETAIL_PFS_MID_TAB";
	
	/**
	 * 调整单重库款调整库款
	 */
	public final static String VIEW_F3_GFM_PS_MODULATE_STOCK="VW_F3_GFM_PS_MODULATE_STOCK";
	/**
	 * 调整单重新建库款调整申报指标
	 */
	public final static String VIEW_F3_GFM_PS_MODULATE_PFS="VW_F3_GFM_PS_MODULATE_PFS";
	/**
	 * 追加追减指标
	 */
	public final static String VIEW_F3_MODULATE_ADJUST="VW_F3_MODULATE_ADJUST";
	
	/**
	 * 申报指标账户
	 */
	public final static String VW_GFM_PS_PFS_BALANCE="VW_GFM_PS_PFS_BALANCE";
	
	
	/**
	 * 年初指标视图
	 */
	public final static String VW_GFM_NC_PRJ_BALANCE="VW_GFM_NC_PRJ_BALANCE";
	
	/**
	 * 结余视图
	 */
	public final static String VW_XZ_PFS_BALANCE="VW_XZ_PFS_BALANCE";
	/**
	 * 部门信息 sign
	 */
	public final static String GFM_DEPARTMENT_SIGN="GFM_DEPARTMENT_SIGN";
	/**
	 * 项目预算表 GFM_PS_PFS_BUDGET
	 */
	public static final String TABLE_NAME_PFS_BUDGET ="GFM_PS_PFS_BUDGET";
	/**
	 * 项目申报指标-基本信息表 GFM_PS_PFS_DETAIL GFM_PS_PFS_DETAIL_TASK
	 */
	public static final String TABLE_NAME_PFS_DETAIL ="GFM_PS_PFS_DETAIL";
	/**
	 * 项目申报指标-申报附表 GFM_PS_PFS_AUDIT
	 */
	public static final String TABLE_NAME_PFS_AUDIT ="GFM_PS_PFS_AUDIT";
	
	/**
	 * Reads as VW_ plus TABLE_NAME_PFS_AUDIT's value plus _DETAIL, but it is an independent
	 * literal, so a change to TABLE_NAME_PFS_AUDIT does not carry over.
	 */
	public static final String VW_GFM_PS_PFS_AUDIT_DETAIL = "VW_GFM_PS_PFS_AUDIT_DETAIL";
	/**
	 * 项目申报库款指标 GFM_PS_STOCK_BUDGET  GFM_PS_STOCK_BUDGET_TASK
	 */
	public static final String TABLE_NAME_STOCK_BUDGET ="GFM_PS_STOCK_BUDGET";
	/**
	 * 房建指标表 GFM_PS_LONG_PFS_BUDGET GFM_PS_LONG_PFS_BUDGET_TASK
	 */
	public static final String TABLE_NAME_LONG_PFS_BUDGET ="GFM_PS_LONG_PFS_BUDGET";
	/**
	 * 房建指标附表 GFM_PS_LONG_PFS_AUDIT GFM_PS_LONG_PFS_AUDIT_TASK
	 */
	public static final String TABLE_NAME_LONG_PFS_AUDIT ="GFM_PS_LONG_PFS_AUDIT";
	
	/**
	 * An independent literal kept as written; no other constant in the class is built from it or
	 * feeds into it.
	 */
	public static final String VW_GFM_PS_LPA_DETAIL ="VW_GFM_PS_LPA_DETAIL";
	
	/**
	 * 资产表  GFM_PS_ASSET
	 */
	public static final String TABLE_NAME_ASSET ="GFM_PS_ASSET";
	
	/**
	 * 资金使用表  GFM_PS_ZCFG
	 */
	public static final String TABLE_NAME_ZCFG ="GFM_PS_ZCFG";
	
	/**
	 *绩效评审表
	 */
	public static final String TABLE_NAME_REVIEW = "GFM_PS_REVIEW";
	/**
	 *付款方式
	 */
	public static final String TABLE_NAME_PAY_KIND = "GFM_PS_PRJ_PAY_KIND";
	/**
	 *付款方式资金性质中间表
	 */
	public static final String TABLE_NAME_EXP_ECO_TO_ASSERT = "GFM_PS_EXP_ECO_ISASSET";
	/**
	 * 项目库额度分配关系
	 */
	public static final String TABLE_NAME_MAIN_RELATION = "GFM_PS_MAIN_RELATION";
	
	/**
	* @Title: getTaskTableName
	 * @Description: 获取变更时 临时表对应的表名
	 * @param @param tableName
	 * @param @return   
	 * @return String
	 */
	public static String getTaskTableName(String tableName){
		// StringBuffer joins the argument and "_TASK": TABLE_NAME_MAIN "GFM_PS_MAIN" gives
		// "GFM_PS_MAIN_TASK", and VIEW_PS_PAYOUT gives exactly VIEW_PS_PAYOUT_TASK's value. The
		// argument is not checked, so a null argument yields "null_TASK", and a name already
		// ending in _TASK gets a second suffix.
		return new StringBuffer().append(tableName).append("_TASK").toString();
	}
	
	/**
	 * Each of these three is a standalone literal not derived from any table constant; copy
	 * PFSBUSGET and PRJONFO exactly as written when searching for where a value is used.
	 */
	public static final String VW_GFM_PS_MAINPFSBUDGET = "VW_GFM_PS_MAINPFSBUDGET";
	public static final String VW_GFM_PS_ASSET_PFSBUSGET = "VW_GFM_PS_ASSET_PFSBUSGET";
	public static final String VW_GFM_PS_ASSET_PRJONFO = "VW_GFM_PS_ASSET_PRJONFO";
	
	/**
	 * 项目管理-库款调整-申报指标列表查询方法
	 */
	public static final String VW_GFM_PS_MAINLONGPFSBUDGET="VW_GFM_PS_MAINLONGPFSBUDGET";
	/**
	 * 项目关系设置
	 */
	public static final String VW_PRJ_RELATION_SET="VW_GFM_PS_PRJ_RELATION_SET";
	/**
	 * 项目申报指标-申报部分表
	 */
	public static final String TABLE_NAME_PFS_PART="GFM_PS_PFS_PART";
	
	/**
	 * 项目-申报指标调整-单笔录入
	 */
	public final static String VW_GFM_PS_PFS_MAINBUDGET="VW_GFM_PS_PFS_MAINBUDGET";
	
	/**
	 *项目-资金来源-归属单位表
	 */
	public final static String TABLE_NAME_FUNDSOURCE_AGENCY="GFM_PS_FUNDSOURCE_AGENCY";
	
	/**
	 *项目-资金来源-归属单位表视图
	 */
	public final static String VW_GFM_PS_FUNDSOURCE_AGENCY = "VW_GFM_PS_FUNDSOURCE_AGENCY";
	
	/**
	 *项目-变更控制表
	 */
	public final static String TABLE_NAME_PS_EDIT_CONTROL = "GFM_PS_PRJ_EDIT_CONTROL";
}
