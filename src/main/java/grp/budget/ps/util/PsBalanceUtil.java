/*
 * Holds the numeric and string codes used for budget balance control, and maps bill types,
 * modulation types and project markers onto business type IDs and balance types. The nested
 * classes hold only constants; the static methods translate incoming identifiers into Biz_type_id
 * or Balance_type_id values and return 0 or a fallback when no rule matches.
 */
package grp.budget.ps.util;

public class PsBalanceUtil {
	
	/*
	 * 业务规则维护数据类型
	 */
	public static final class Control_type_id {
		/**
		 * These values overlap with Balance_type_id, e.g. 102003 is pfs_to_quota_type here but
		 * inv_financing_plan there, so a number only has meaning together with the category it
		 * belongs to.
		 */
		public static final long pfs_type = 102001L;
		public static final long stock_type = 102002L;
		public static final long pfs_to_quota_type = 102003L;
		public static final long stock_back_type = 102004L;
		public static final long inv_financing_type = 102005L;
		public static final long inv_assign_money = 102006L;
		public static final long byp_prj_type = 102007L;
		public static final long byp_stock_type = 102008L;
		public static final long nc_pfs_type = 102009L;
		public static final long nc_pfs_xd_type = 102010L;
		public static final long pay_back_type = 102011L;
	}
	
	/*
	 * 余额控制类型
	 */
	public static final class Balance_type_id
	{
		public static final long pfs_zc_type = 102001L;
		public static final long stock_zf_type = 102002L;
		public static final long inv_financing_plan = 102003L;
		public static final long byp_one_type = 102004L;
		public static final long stock_prj_type = 102005L;
		public static final long byp_aways_type = 102006L;
	}
	
	public static final class Balance_action_code {
		/**
		 * Action codes are strings made of BUDGET_ and a three-digit sequence, unlike the numeric
		 * IDs in the other classes.
		 */
		public static final String PFS_INPUT = "BUDGET_001";
		public static final String PFS_TO_QUOTA = "BUDGET_002";
		public static final String PFS_VALID_DATA = "BUDGET_003";
		public static final String QUOTA_BACK = "BUDGET_004";
		public static final String STOCK_BACK = "BUDGET_005";
		public static final String PFS_CANCEL = "BUDGET_006";
		public static final String BYP_INPUT = "BUDGET_007";
		public static final String BYP_VALID_DATA = "BUDGET_008";
	}
	
	/*
	 * 业务类型ID
	 */
	public static final class Biz_type_id {
		/**
		 * The IDs run upward from 10201; 10218 has no constant here, so FZB is 10219.
		 */
		public static final int NCCL = 10201;
		public static final int NCFPTC = 10202;
		public static final int NCFPTR = 10203;
		public static final int CLZJ = 10204;
		public static final int CLSH = 10205;
		public static final int TJTR = 10206;
		public static final int TJTC = 10207;
		public static final int FPTC = 10208;
		public static final int FPTR = 10209;
		public static final int ZZB = 10210;
		public static final int ZBSH = 10211;
		public static final int CGJHLR = 10212;
		public static final int ZFTZ_RZ_ADD = 10213;
		public static final int ZFTZ_RZ_SUB = 10214;
		public static final int ZFTZ_ZJAP = 10215;
		public static final int JZXN = 10216;
		public static final int SNJZ = 10217;
		public static final int FZB = 10219;		
		public static final int ZFZY = 10220;	
	}

	
	/**
	 * 
	 * 工具方法，获取初始化业务类型ID
	 * 
	 * @param bill_type_id
	 *            单据类型
	 * @param modulate_flag
	 *            调剂标志，0为转入，其他为转出
	 * 
	 * @return 业务类型ID，无对应时为0
	 */
	public static long getBizTypeId(long bill_type_id, int modulate_flag) {
		// Starts at 0 and keeps it when no branch matches, so unknown bill types return 0.
		long biz_type_id = 0;
		// The PRJ_BG bill type from PsConstant maps to the same NCCL business type as 10220.
		if (bill_type_id == 10220L
				|| bill_type_id == PsConstant.Bill_type_id.PRJ_BG) {
			biz_type_id = Biz_type_id.NCCL;
		} else if (bill_type_id == 10202L) {
			// Bill types 10202 and 10205 both give CLSH, whatever modulate_flag is.
			biz_type_id = Biz_type_id.CLSH;
		} else if (bill_type_id == 10205L) {
			biz_type_id = Biz_type_id.CLSH;
		} else if (bill_type_id == 10201L
				|| bill_type_id == 10207L) {
			// Only a transfer-in (flag 0) is a CLZJ business; any other flag gives 0.
			switch (modulate_flag) {
			case 0:
				biz_type_id = Biz_type_id.CLZJ;
				break;
			default:
				biz_type_id = 0;
				break;
			}
		} else if (bill_type_id == 10203L 
				|| bill_type_id == 10226L
				||bill_type_id == 10228L
				) {
			// Flag 0 gives TJTR and any other flag TJTC; for example bill type 10226 with flag 1
			// returns 10207.
			switch (modulate_flag) {
			case 0:
				biz_type_id = Biz_type_id.TJTR;
				break;
			default:
				biz_type_id = Biz_type_id.TJTC;
				break;
			}
		} else if (bill_type_id == 10204L) {
			switch (modulate_flag) {
			case 0: //分配调剂转入。	
				biz_type_id = Biz_type_id.FPTR;
				break;
			default: //分配调剂转出。
				biz_type_id = Biz_type_id.FPTC;
				break;
			}
		}else if (bill_type_id == 10215L) {
			// These last three bill types ignore modulate_flag.
			biz_type_id = Biz_type_id.SNJZ;
		}else if(bill_type_id == 10216L){
			biz_type_id = Biz_type_id.JZXN;
		}else if(bill_type_id == 10225L){
			biz_type_id = Biz_type_id.FZB;
		}
		return biz_type_id;
	}
	
	/*
	 * 获取投资预算标记到业务动态控制类型
	 */
	public static long getBalanceTypeByPrjPro(long prjProId) {	
			
		// Only marker 2 selects byp_aways_type (102006); every other value, including 0 or
		// negatives, falls back to byp_one_type (102004).
		if (prjProId == 2L)
		{			
			return Balance_type_id.byp_aways_type;
		}else
		{
			return Balance_type_id.byp_one_type;
		}
	}
	
	
	
	/**
	 * Maps a modulation type onto a business type: 5 gives CLZJ, 2 gives CLSH, and 8 gives TJTR or
	 * TJTC by modulate_flag, e.g. (8, 1) returns 10207; any other type returns 0.
	 */
	public static long getBizTypeIdSzStock(long modulate_type_id, int modulate_flag) {
		
		//调剂标志0为调入，其他为调出
		long biz_type_id = 0;
		
		// The long is narrowed to int before switching, so the cases see only its low 32 bits.
		switch ((int)modulate_type_id) {
		
		case 5: //追减
			
			biz_type_id = Biz_type_id.CLZJ;
			
			break;
			
		case 2://中标
			
			biz_type_id = Biz_type_id.CLSH;
			
			break;
			
		case 8://调剂
			
			if (modulate_flag == 0) {
				
				biz_type_id = Biz_type_id.TJTR;
				
			} else {
				
				biz_type_id = Biz_type_id.TJTC;
			}
			
			break;

		default:
			break;
		}

		return biz_type_id;
	}
	
}
