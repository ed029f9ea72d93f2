package grp.budget.ps.model;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Explain:
 * 
 * 采购明细表
 * <div>
 */
@SuppressWarnings("unused")
public class PsPfsDetail extends PrjModel implements Serializable
{
	
	/**
	 * Fixed at 1; changing it makes previously serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	/** 单位 ID */
	private long top_org_id;
	
	// 分摊字段(支持分摊的字段在这)
	/** 分摊字段 1 */
	private BigDecimal F1;
	/** 分摊字段 2 */
	private BigDecimal F2;
	/** 分摊字段 3 */
	private BigDecimal F3;
	/** 分摊字段 4 */
	private BigDecimal F4;
	/** 分摊字段 5 */
	private BigDecimal F5;
	/** 分摊字段 6 */
	private BigDecimal F6;
	/** 分摊字段 7 */
	private BigDecimal F7;
	/** 分摊字段 8 */
	private BigDecimal F8;
	/** 分摊字段 9 */
	private BigDecimal F9;
	/** 分摊字段 10 */
	private BigDecimal F10;
	/** 分摊字段 11 */
	private BigDecimal F11;
	/** 分摊字段 12 */
	private BigDecimal F12;
	/** 分摊字段 13 */
	private BigDecimal F13;
	/** 分摊字段 14 */
	private BigDecimal F14;
	/** 分摊字段 15 */
	private BigDecimal F15;
	
	/** 计数字段 1 */
	private long C1;
	/** 计数字段 2 */
	private long C2;
	/** 计数字段 3 */
	private long C3;
	/** 计数字段 4 */
	private long C4;
	/** 计数字段 5 */
	private long C5;
	
	/** 比例字段 1*/
	private BigDecimal P1;
	/** 单价字段 2*/
	private BigDecimal P2;
	/** 单价字段 3*/
	private BigDecimal P3;
	/** 单价字段 4*/
	private BigDecimal P4;
	/** 单价字段 5*/
	private BigDecimal P5;
	
	/**
	 * Five free text slots; each stays null until set, and the setters accept null without checks.
	 */
	private String c_field1;
	private String c_field2;
	private String c_field3;
	private String c_field4;
	private String c_field5;
	
	/**
	 * Primitive ids default to 0, so an unset id and an explicit 0 read the same.
	 */
	private long ele_hold1_id;
	private long ele_hold2_id;
	private long ele_hold3_id;

	/**
	 * Kept as long, these default to 0 rather than null, unlike the BigDecimal slots above.
	 */
	private long n_field1;
	private long n_field2;
	private long n_field3;
	
	/**
	 * Defaults to 0 until setPrj_cat_id is called.
	 */
	private long prj_cat_id;


	/**
	 * <div>
	 * <h1 class="title"></h1>
	 * 
	 * @return the top_org_id
	 */
	public long getTop_org_id()
	{
		// Returns 0 when never set; there is no null state for this id.
		return top_org_id;
	}

	/**
	 * @param top_org_id the top_org_id to set
	 */
	public void setTop_org_id(long top_org_id)
	{
		// Accepts any long, including 0 and negatives; nothing is validated here.
		this.top_org_id = top_org_id;
	}

	/**
	 * <div>
	 * <h1 class="title"></h1>
	 * 
	 * @return the f1
	 */
	public BigDecimal getF1()
	{
		// Null until setF1 is called; code that sums the F slots must treat null as zero first,
		// since BigDecimal arithmetic rejects null.
		return F1;
	}

	/**
	 * @param f1 the f1 to set
	 */
	public void setF1(BigDecimal f1)
	{
		// Keeps the caller's reference; BigDecimal is immutable, so later changes by the caller
		// cannot alter it.
		F1 = f1;
	}

	/**
	 * <div>
	 * <h1 class="title"></h1>
	 * 
	 * @return the f2
	 */
	public BigDecimal getF2()
	{
		// The same null rule as F1 applies to F2 through F15.
		return F2;
	}

	/**
	 * @param f2 the f2 to set
	 */
	public void setF2(BigDecimal f2)
	{
		F2 = f2;
	}

	/**
	 * <div>
	 * <h1 class="title"></h1>
	 * 
	 * @return the f3
	 */
	public BigDecimal getF3()
	{
		return F3;
	}

	/**
	 * @param f3 the f3 to set
	 */
	public void setF3(BigDecimal f3)
	{
		F3 = f3;
	}

	/**
	 * <div>
	 * <h1 class="title"></h1>
	 * 
	 * @return the f4
	 */
	public BigDecimal getF4()
	{
		return F4;
	}

	/**
	 * @param f4 the f4 to set
	 */
	public void setF4(BigDecimal f4)
	{
		F4 = f4;
	}

	/**
	 * <div>
	 * <h1 class="title"></h1>
	 * 
	 * @return the f5
	 */
	public BigDecimal getF5()
	{
		return F5;
	}

	/**
	 * @param f5 the f5 to set
	 */
	public void setF5(BigDecimal f5)
	{
		F5 = f5;
	}

	/**
	 * <div>
	 * <h1 class="title"></h1>
	 * 
	 * @return the f6
	 */
	public BigDecimal getF6()
	{
		return F6;
	}

	/**
	 * @param f6 the f6 to set
	 */
	public void setF6(BigDecimal f6)
	{
		F6 = f6;
	}

	/**
	 * <div>
	 * <h1 class="title"></h1>
	 * 
	 * @return the f7
	 */
	public BigDecimal getF7()
	{
		return F7;
	}

	/**
	 * @param f7 the f7 to set
	 */
	public void setF7(BigDecimal f7)
	{
		F7 = f7;
	}

	/**
	 * <div>
	 * <h1 class="title"></h1>
	 * 
	 * @return the f8
	 */
	public BigDecimal getF8()
	{
		return F8;
	}

	/**
	 * @param f8 the f8 to set
	 */
	public void setF8(BigDecimal f8)
	{
		F8 = f8;
	}

	/**
	 * <div>
	 * <h1 class="title"></h1>
	 * 
	 * @return the f9
	 */
	public BigDecimal getF9()
	{
		return F9;
	}

	/**
	 * @param f9 the f9 to set
	 */
	public void setF9(BigDecimal f9)
	{
		F9 = f9;
	}

	/**
	 * <div>
	 * <h1 class="title"></h1>
	 * 
	 * @return the f10
	 */
	public BigDecimal getF10()
	{
		return F10;
	}

	/**
	 * @param f10 the f10 to set
	 */
	public void setF10(BigDecimal f10)
	{
		F10 = f10;
	}

	/**
	 * <div>
	 * <h1 class="title"></h1>
	 * 
	 * @return the f11
	 */
	public BigDecimal getF11()
	{
		return F11;
	}

	/**
	 * @param f11 the f11 to set
	 */
	public void setF11(BigDecimal f11)
	{
		F11 = f11;
	}

	/**
	 * <div>
	 * <h1 class="title"></h1>
	 * 
	 * @return the f12
	 */
	public BigDecimal getF12()
	{
		return F12;
	}

	/**
	 * @param f12 the f12 to set
	 */
	public void setF12(BigDecimal f12)
	{
		F12 = f12;
	}

	/**
	 * <div>
	 * <h1 class="title"></h1>
	 * 
	 * @return the f13
	 */
	public BigDecimal getF13()
	{
		return F13;
	}

	/**
	 * @param f13 the f13 to set
	 */
	public void setF13(BigDecimal f13)
	{
		F13 = f13;
	}

	/**
	 * <div>
	 * <h1 class="title"></h1>
	 * 
	 * @return the f14
	 */
	public BigDecimal getF14()
	{
		return F14;
	}

	/**
	 * @param f14 the f14 to set
	 */
	public void setF14(BigDecimal f14)
	{
		F14 = f14;
	}

	/**
	 * <div>
	 * <h1 class="title"></h1>
	 * 
	 * @return the f15
	 */
	public BigDecimal getF15()
	{
		return F15;
	}

	/**
	 * @param f15 the f15 to set
	 */
	public void setF15(BigDecimal f15)
	{
		// Last of the fifteen F slots; it also starts as null.
		F15 = f15;
	}

	/**
	 * <div>
	 * <h1 class="title"></h1>
	 * 
	 * @return the c1
	 */
	public long getC1()
	{
		// Counts are primitive long, so this never returns null; an unset count reads as 0.
		return C1;
	}

	/**
	 * @param c1 the c1 to set
	 */
	public void setC1(long c1)
	{
		// No range check: negative counts are stored as given.
		C1 = c1;
	}

	/**
	 * <div>
	 * <h1 class="title"></h1>
	 * 
	 * @return the c2
	 */
	public long getC2()
	{
		return C2;
	}

	/**
	 * @param c2 the c2 to set
	 */
	public void setC2(long c2)
	{
		C2 = c2;
	}

	/**
	 * <div>
	 * <h1 class="title"></h1>
	 * 
	 * @return the c3
	 */
	public long getC3()
	{
		return C3;
	}

	/**
	 * @param c3 the c3 to set
	 */
	public void setC3(long c3)
	{
		C3 = c3;
	}

	/**
	 * <div>
	 * <h1 class="title"></h1>
	 * 
	 * @return the c4
	 */
	public long getC4()
	{
		return C4;
	}

	/**
	 * @param c4 the c4 to set
	 */
	public void setC4(long c4)
	{
		C4 = c4;
	}

	/**
	 * <div>
	 * <h1 class="title"></h1>
	 * 
	 * @return the c5
	 */
	public long getC5()
	{
		return C5;
	}

	/**
	 * @param c5 the c5 to set
	 */
	public void setC5(long c5)
	{
		// C5 is the last count slot; like C1 it starts at 0.
		C5 = c5;
	}

	/**
	 * <div>
	 * <h1 class="title"></h1>
	 * 
	 * @return the p1
	 */
	public BigDecimal getP1()
	{
		// Null until set; P1 to P5 follow the same null rule as the F slots.
		return P1;
	}

	/**
	 * @param p1 the p1 to set
	 */
	public void setP1(BigDecimal p1)
	{
		// Stored without scale or range checks; a value such as 1.5 is kept exactly as passed.
		P1 = p1;
	}

	/**
	 * <div>
	 * <h1 class="title"></h1>
	 * 
	 * @return the p2
	 */
	public BigDecimal getP2()
	{
		return P2;
	}

	/**
	 * @param p2 the p2 to set
	 */
	public void setP2(BigDecimal p2)
	{
		P2 = p2;
	}

	/**
	 * <div>
	 * <h1 class="title"></h1>
	 * 
	 * @return the p3
	 */
	public BigDecimal getP3()
	{
		return P3;
	}

	/**
	 * @param p3 the p3 to set
	 */
	public void setP3(BigDecimal p3)
	{
		P3 = p3;
	}

	/**
	 * <div>
	 * <h1 class="title"></h1>
	 * 
	 * @return the p4
	 */
	public BigDecimal getP4()
	{
		return P4;
	}

	/**
	 * @param p4 the p4 to set
	 */
	public void setP4(BigDecimal p4)
	{
		P4 = p4;
	}

	/**
	 * <div>
	 * <h1 class="title"></h1>
	 * 
	 * @return the p5
	 */
	public BigDecimal getP5()
	{
		return P5;
	}

	/**
	 * @param p5 the p5 to set
	 */
	public void setP5(BigDecimal p5)
	{
		P5 = p5;
	}

	/**
	 * <div>
	 * <h1 class="title"></h1>
	 * 
	 * @return the c_field1
	 */
	public String getC_field1()
	{
		// Returns null, not an empty string, when the slot was never set.
		return c_field1;
	}

	/**
	 * @param c_field1 the c_field1 to set
	 */
	public void setC_field1(String c_field1)
	{
		this.c_field1 = c_field1;
	}

	/**
	 * <div>
	 * <h1 class="title"></h1>
	 * 
	 * @return the c_field2
	 */
	public String getC_field2()
	{
		return c_field2;
	}

	/**
	 * @param c_field2 the c_field2 to set
	 */
	public void setC_field2(String c_field2)
	{
		this.c_field2 = c_field2;
	}

	/**
	 * <div>
	 * <h1 class="title"></h1>
	 * 
	 * @return the c_field3
	 */
	public String getC_field3()
	{
		return c_field3;
	}

	/**
	 * @param c_field3 the c_field3 to set
	 */
	public void setC_field3(String c_field3)
	{
		this.c_field3 = c_field3;
	}

	/**
	 * <div>
	 * <h1 class="title"></h1>
	 * 
	 * @return the c_field4
	 */
	public String getC_field4()
	{
		return c_field4;
	}

	/**
	 * @param c_field4 the c_field4 to set
	 */
	public void setC_field4(String c_field4)
	{
		this.c_field4 = c_field4;
	}

	/**
	 * <div>
	 * <h1 class="title"></h1>
	 * 
	 * @return the c_field5
	 */
	public String getC_field5()
	{
		return c_field5;
	}

	/**
	 * @param c_field5 the c_field5 to set
	 */
	public void setC_field5(String c_field5)
	{
		this.c_field5 = c_field5;
	}

	/**
	 * <div>
	 * <h1 class="title"></h1>
	 * 
	 * @return the ele_hold1_id
	 */
	public long getEle_hold1_id()
	{
		// 0 here means no value was set, since the field is a primitive long.
		return ele_hold1_id;
	}

	/**
	 * @param ele_hold1_id the ele_hold1_id to set
	 */
	public void setEle_hold1_id(long ele_hold1_id)
	{
		this.ele_hold1_id = ele_hold1_id;
	}

	/**
	 * <div>
	 * <h1 class="title"></h1>
	 * 
	 * @return the ele_hold2_id
	 */
	public long getEle_hold2_id()
	{
		return ele_hold2_id;
	}

	/**
	 * @param ele_hold2_id the ele_hold2_id to set
	 */
	public void setEle_hold2_id(long ele_hold2_id)
	{
		this.ele_hold2_id = ele_hold2_id;
	}

	/**
	 * <div>
	 * <h1 class="title"></h1>
	 * 
	 * @return the ele_hold3_id
	 */
	public long getEle_hold3_id()
	{
		return ele_hold3_id;
	}

	/**
	 * @param ele_hold3_id the ele_hold3_id to set
	 */
	public void setEle_hold3_id(long ele_hold3_id)
	{
		this.ele_hold3_id = ele_hold3_id;
	}

	/**
	 * <div>
	 * <h1 class="title"></h1>
	 * 
	 * @return the n_field1
	 */
	public long getN_field1()
	{
		// Returns 0 when unset; n_field2 and n_field3 behave the same way.
		return n_field1;
	}

	/**
	 * @param n_field1 the n_field1 to set
	 */
	public void setN_field1(long n_field1)
	{
		this.n_field1 = n_field1;
	}

	/**
	 * <div>
	 * <h1 class="title"></h1>
	 * 
	 * @return the n_field2
	 */
	public long getN_field2()
	{
		return n_field2;
	}

	/**
	 * @param n_field2 the n_field2 to set
	 */
	public void setN_field2(long n_field2)
	{
		this.n_field2 = n_field2;
	}

	/**
	 * <div>
	 * <h1 class="title"></h1>
	 * 
	 * @return the n_field3
	 */
	public long getN_field3()
	{
		return n_field3;
	}

	/**
	 * @param n_field3 the n_field3 to set
	 */
	public void setN_field3(long n_field3)
	{
		this.n_field3 = n_field3;
	}

	/**
	 * <div>
	 * <h1 class="title"></h1>
	 * 
	 * @return the prj_cat_id
	 */
	public long getPrj_cat_id()
	{
		// Returns 0 if setPrj_cat_id was never called.
		return prj_cat_id;
	}

	/**
	 * @param prj_cat_id the prj_cat_id to set
	 */
	public void setPrj_cat_id(long prj_cat_id)
	{
		this.prj_cat_id = prj_cat_id;
	}

	
	


}
