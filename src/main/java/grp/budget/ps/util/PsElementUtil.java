/*
 * Supplies string keys for project-management element types, one public static String field each,
 * and every value spells exactly its own field name, such as AGENCY holding "AGENCY". The class
 * declares no methods; callers read the fields directly. None of the fields is final, so the
 * compiler does not copy their values into callers: each use reads the field from this class at
 * run time.
 */
package grp.budget.ps.util;

/**
 * <p> Description:项目管理元素常量工具类 </p>
 */
public class PsElementUtil {
	
	/**
	 * AGENCY and IN_PS_AGENCY, like MOF_DEP and IN_MOF_DEP, are separate keys with different
	 * values, so code keyed by one does not see entries stored under the other.
	 */
	public static String AGENCY ="AGENCY";//单位
	public static String IN_PS_AGENCY = "IN_PS_AGENCY";//自管单位
	public static String MOF_DEP = "MOF_DEP";//部门
	public static String IN_MOF_DEP = "IN_MOF_DEP";//自管部门
	public static String EXP_FUNC = "EXP_FUNC";//功能分类
	public static String EXP_ECO = "EXP_ECO";//经济分类
	public static String PRJ_CAT = "PRJ_CAT";//项目类别
	public static String PRJ_KIND = "PRJ_KIND";//项目种类
	public static String BUDGET_PRO = "BUDGET_PRO";//预算级次
	public static String PRJ_STATUS = "PRJ_STATUS";//项目状态
	public static String PRJ_SOURCE = "PRJ_SOURCE";//项目来源
	public static String PRJ_STD ="PRJ_STD";//项目标准
	/**
	 * Carries the same label as BUDGET_PRO but a different value, so a lookup keyed by one of the
	 * two never matches the other.
	 */
	public static String PS_MAIN_LEVEL ="PS_MAIN_LEVEL";//预算级次
	public static String PRJ_YJ ="PRJ_YJ";//预决算标志
	public static String FUNC_ASSORT ="FUNC_ASSORT";//功能科目
	public static String FUND_ASSORT ="FUND_ASSORT";//资金性质
	public static String AFFIX_TYPE ="AFFIX_TYPE";//附件类型
	public static String PURITEM ="PURITEM";//项目
	public static String GP_FORMAT ="GP_FORMAT";//录入用表
	public static String STOCK_TYPE ="STOCK_TYPE";//调整类型
	public static String BGT_SOURCE = "BGT_SOURCE";//预算来源
	public static String PRJ_BUDGET_TYPE = "PRJ_BUDGET_TYPE";//项目预算类型
	public static String PRJ_BUDGET_KIND ="PRJ_BUDGET_KIND";//项目预算种类
	public static String FUNDSOURCE = "FUNDSOURCE";//一般公共预算
	public static String CHARGE_DETAIL ="CHARGE_DETAIL";//项目类别明细收费标准
	public static String CONS_TYPE ="CONS_TYPE";//建设性质
	public static String FINANCING_TYPE ="FINANCING_TYPE";//融资类型
	public static String FINANCING_COMPANY ="FINANCING_COMPANY";//融资公司
	public static String INV_PRJ_TYPE = "INV_PRJ_TYPE";//项目类型
	public static String PS_CONTRACT_KIND = "PS_CONTRACT_KIND";//合同类别
	public static String EARNEST_STATUS = "EARNEST_STATUS";//保证金状况
	public static String EARNEST_KIND = "EARNEST_KIND";//保证金种类
	public static String PRJ_MANAGER_TYPE = "PRJ_MANAGER_TYPE";//项目经理类型
	public static String DEP_PRO = "DEP_PRO";//项目归口
	public static String PRJ_PRO = "PRJ_PRO";//项目属性
	public static String SPEND_KIND = "SPEND_KIND";//支出大类
	public static String PRJ_HISTORY_PRO = "PRJ_HISTORY_PRO";
	public static String PRJ_SPEND_PRO = "PRJ_SPEND_PRO";//项目支出属性
	/**
	 * Separate from FUNDSOURCE: the PRJ_ prefix makes the two values unequal, so entries under one
	 * key are not found under the other.
	 */
	public static String PRJ_FUNDSOURCE = "PRJ_FUNDSOURCE";
	public static String PRJ_PURITEM = "PRJ_PURITEM";//项目经济分类
	public static String PRJ_ONE ="PRJ_ONE";//中央部门一级项目
	public static String PS_ASSORTTAGS="PS_ASSORTTAGS";//年度计划字段隐藏设置
	public static String FUNC_TYPE ="FUNC_TYPE";//功能分类类型
	public static String BUDGETTYPE ="BUDGETTYPE";//1档字段(单位报来版本)、2档字段(人大批准版)、3档字段(预计执行数)、5档字段(人大批准版)
	/**
	 * Shares its label with GP_FORMAT, yet the values differ, so the two constants cannot stand in
	 * for each other in any comparison or map lookup.
	 */
	public static String PURITEM_TYPE = "PURITEM_TYPE";//录入用表
	public static String STOCK_FUND_SOURCE ="STOCK_FUND_SOURCE";//库款资金来源
	public static String QUOTA_LEVEL ="QUOTA_LEVEL";//库款指标级次
	public static String DOC_NO ="DOC_NO";//文号
	public static String FUND_TYPE ="FUND_TYPE";//结余结转性质
	public static String PAY_TYPE ="PAY_TYPE";//付款方式
	public static String GOV_FUND_CATEGORY ="GOV_FUND_CATEGORY";//政府性基金项目类别
	public static String EIGHT_PRJ ="EIGHT_PRJ";//八项规定
}
