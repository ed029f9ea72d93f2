/*
 * Constant values for the budget module, grouped by topic in nested final classes. PsCommonUtil
 * uses the BillType codes to choose bill id columns, table names and entity class names, uses
 * IncludeBudget_flag.INCLUDE_BUDGET when copying from PsMain, and uses Bill_type_id.CLZJ_D as the
 * default bill type. Because the BillType values are compile-time int constants, they can serve as
 * switch case labels there.
 */
package grp.budget.ps.util;

import java.util.HashMap;
import java.util.Map;

public class PsConstant {
	public final static long ACCOUNTID=6098;

    public final static int MODULATE_FLAG_ADD=0;//单据注册 调剂标识 调增：0
    public final static int MODULATE_FLAG_SUB=1;//单据注册 调剂标识 调减:1
    /**
     * 项目层级：项目明细
     */
    public final static int PRJ_LEVEL_ONE=1;
    /**
     * 项目层级汇总
     */
    public final static int PRJ_LEVEL_TWO=2;

     public final static long JOBID_YS = 113;//预算科岗
     public final static long JOBID_ES = 114;//二级会计

    /**
     * A public mutable map shared by all users of this class in the JVM. It starts empty, and
     * callers fill and read it directly.
     */
    public static Map<Long, Integer> prjOrderNumMap = new HashMap<Long, Integer>();

    /**
     * 单据类型
     */
    public static final class Bill_type_id {
        /**
         * Bill type ids: CLZJ_D is the fallback that setPfsPropertyByMain assigns when PsMain
         * carries a bill type of 0.
         */
        public final static long CLZJ_D = 10201L;
        public final static long CLSH_D = 10202L;
        public final static long TJ_D = 10203L;
        public final static long FP_D = 10204L;
        public final static long FPSH_D = 10205L;
        public final static long YLXMTZ_D = 10206L;
        public final static long SJZYZF_D = 10207L;
        public final static long ZZB_D = 10208L;
        public final static long ZBSH_D = 10209L;
        public final static long CGJHLR_D = 10210L;
        public final static long CBZJ_D = 10211L;
        public final static long ZFTZSB_D = 10212L;
        public final static long ZFTZHT_D = 10213L;
        public final static long ZFTZSQ_D = 10214L;
        public final static long SNJZ = 10215L;
        public final static long JZXN = 10216L;
        public final static long JXPJSQ_D = 10217L;
        public final static long TZPSSQ_D = 10218L;
        public final static long JXZPSQ_D = 10219L;
        public final static long PRJ_SB = 10220L;
        public final static long PRJ_BG = 10221L;
        public final static long PRJ_JX = 10222L;
        public final static long FZB_D = 10225L;
        public final static long ZBCDX_D = 10226L;
        public final static long SZSTJ_D = 10228L;
    }

    public static final class Prj_sta_id {//项目业务类型自增列ID
        public final static int SBZ = 1; // 申报中
        public final static int BXZ = 2; //补信中
        public final static int YBX = 3; //已补信
        public final static int YTT =4; //已下达
        public final static int ZXZ = 5; //执行中
        public final static int YZZ = 6; //已终止
        public final static int YWC = 7; //已完成
    }
    /**
     * 预算资金类型
     */
    public static final class BudgetTypeId {
        public final static int XMZC=3;//支出预算
        public final static int JBZC=15;//经常性支出
        public final static int CBJZ = 21; //成本结转
    }
    /**
     * 业务类型
     */
    public static final class BillType {
        /**
         * These codes must stay distinct: PsCommonUtil switches on them, and duplicate case labels
         * would not compile.
         */
        public final static int transBill = 0;// 方案
        public final static int declareBill = 1;//申报
        public final static int modulateBill = 2;//调剂
        public final static int mainId = 3;//项目
        public final static int rpBill=4; //结转结余回补
    }
    /**
     * 事务处理——凭证编码
     * GL:总账总集
     * GL_GROUP_TYPE表设置
     */
    public static final class CredentialCode {
        public final static String NC = "ZCYS001";//逆冲
        public final static String ZJ = "ZCYS002";//增加
        public final static String SH = "ZCYS003";//减少
        public final static String TJ = "ZCYS004";//调剂
    }
    /**
     * 预算项目状态
     */
    public static final class Prj_status {//项目状态
        public final static int PRJ_STATUS_10 = 10; //可用
        public final static int PRJ_STATUS_11 = 11; //不可用
        public final static int PRJ_STATUS_20 = 20; //进行中
        public final static int PRJ_STATUS_21 = 21; //已完成
    }
    /**
     * 任务状态
     * 依据工作流任务表（GAP_WF_TASK）任务状态（task_status）字段
     *	000=所有；
     *	001=待办；
     *	002=已办；
     *	003=已提回；
     *	004=被提回；
     *	005=已过期；
     *	006=已办结
     *	007=已作废
     */
    public static final class Task_status {
        public final static String ALL = "000";//所有
        public final static String DB = "001";//待办
        public final static String YB = "002";//已办
        public final static String YTH = "003";//已提回
        public final static String BTH = "004";//被提回
        public final static String YGQ = "005";//已过期
        public final static String YBJ = "006";//已办结
        public final static String YZF = "007";//已作废
        /**
         * Joins the pending and retracted codes with a vertical bar, so it names two statuses
         * rather than one task_status value.
         */
        public final static String DBBTH = "001|004";//待办被提回
    }

    /**
     * <p>IncludeBudget_flag</p>
     * 业务数据是否纳入预算管理系统
     */
    public static final class IncludeBudget_flag {
        public final static int NOT_INCLUDE_BUDGET = 0;//业务数据未纳入预算管理系统
        /**
         * setPfsPropertyByMain always marks copied records with this value as their visibility
         * flag.
         */
        public final static int INCLUDE_BUDGET = 1;//业务数据已纳入预算管理系统
    }
}
