package grp.budget.ps.util;

import grp.pt.idgen.IdGen;
import grp.pt.util.SessionUtil;
import grp.pt.util.model.Session;

/**
 * <p> Title: 序列表获取id</p>
 */
public class SeqUtil {
	public final static String SEQ_GFM_MAIN_NUM="SEQ_GFM_MAIN_NUM";
	public final static  String SEQ_GFM_PFS_NUM="SEQ_GFM_PFS_NUM";
	public final static  String SEQ_GFM_STOCK_NUM="SEQ_GFM_STOCK_NUM";
	public final static String SEQ_PS_TRANS_BILL="SEQ_PS_TRANS_BILL";
	public final static String SEQ_PS_BASIS = "SEQ_GFM_PS_BASIS";
	public final static String SEQ_GFM_PS_PFS_PART = "SEQ_GFM_PS_PFS_PART";
	public final static String SEQ_DEPARTMENT_SIGN= "SEQ_GFM_DEPARTMENT_SIGN";
	
	/**
	 *@Title: getCommonSeqId
	 *@Description: 获取通用方式 
	 *@Parameters: @return
	 *@Return: long
	 */
	public static long getCommonSeqId(){
		Session se=SessionUtil.getSession();
		// The id is the business year's digits followed by the sequence digits, parsed as a long.
		// For example, year part 12 and sequence 345 give 12345. If the joined text exceeds
		// Long.MAX_VALUE, parseLong throws NumberFormatException. The methods below build their
		// ids the same way, each from its own sequence, so two of them can return equal ids.
		return Long.parseLong(new StringBuffer().append("").append(se.getBusiYear()).append(IdGen.genNumId(SEQ_GFM_MAIN_NUM)).toString());
	}
	
	/**
	 * @Title: getBillSeqId
	 * @Description: 获取业务单据id
	 * @Parameters: @return
	 * @Return: long
	 */
	public static long getBillSeqId(){
		Session se=SessionUtil.getSession();
		return Long.parseLong(new StringBuffer().append("").append(se.getBusiYear()).append(IdGen.genNumId(SEQ_PS_TRANS_BILL)).toString());
	}
	
	/**
	 * @Title: getPfsSeqId
	 * @Description: 获取申报指标id
	 * @Parameters: @return
	 * @Return: long
	 */
	public static long getPfsSeqId(){
		Session se=SessionUtil.getSession();
		return Long.parseLong(new StringBuffer().append("").append(se.getBusiYear()).append(IdGen.genNumId(SEQ_GFM_PFS_NUM)).toString());
	}

	/**
	 * @Title: getStockSeqId
	 * @Description: 获取库款指标id
	 * @Parameters: @return
	 * @Return: long
	 */
	public static long getStockSeqId(){
		Session se=SessionUtil.getSession();
		return Long.parseLong(new StringBuffer().append("").append(se.getBusiYear()).append(IdGen.genNumId(SEQ_GFM_STOCK_NUM)).toString());
	}
	
	/**
	 * @Title: getBasisSeqId
	 * @Description: 表GFM_PS_BASIS 和GFM_PS_BASIS_TASK使用同一序列，序列在GFM_PS_BASIS创建
	 * @Return: long
	 */
	public static long getBasisSeqId(){
		Session se=SessionUtil.getSession();
		return Long.parseLong(new StringBuffer().append("").append(se.getBusiYear()).append(IdGen.genNumId(SEQ_PS_BASIS)).toString());
	}

	public static long getPfsPartSeqId(){
		Session se=SessionUtil.getSession();
		return Long.parseLong(new StringBuffer().append("").append(se.getBusiYear()).append(IdGen.genNumId(SEQ_GFM_PS_PFS_PART)).toString());
	}
	/**
	 * 
	 *@Title: getDepartmentSignSeqId
	 *@Description: 部门 标识 seq
	 *@Parameters: @return
	 *@Return: long
	 */
	public static long getDepartmentSignSeqId(){
		// Unlike the methods above, this returns the raw sequence value with no year prefix.
		return IdGen.genNumId(SEQ_DEPARTMENT_SIGN);
	}
}
