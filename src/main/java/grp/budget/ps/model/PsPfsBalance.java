package grp.budget.ps.model;

import grp.pt.balance.exception.BalanceException;

import java.math.BigDecimal;

import net.sf.retrotranslator.runtime.java.math._BigDecimal;

/**
 * Explain:
 * 
 * 采购预算表
 * 
 * <div>
 */
@SuppressWarnings("unused")
public class PsPfsBalance extends PrjBalance
{
	private static final long serialVersionUID = 5856827555764620226L;
	
	/** 采购预算 ID */
	private long pfs_stock_var;
	
	/** 专项项目编码 */
	private String zx_prj_code;
	
	/**
	 * <b>
	 * <p>Method: doValid</p>
	 * <p>Describe: 实现检验可用额度方法,如果可用额度小于0，抛出异常。</p>
	 
	 * @exception RuntimeException 当可用额度小于0时，抛出异常</div>
	 */
	@Override
	public void doValid() throws BalanceException
	{
		// Only a strictly negative balance fails; exactly zero still passes. compareTo ignores
		// scale, so 0.00 is treated as zero.
		if (this.getCanuseAmount().compareTo(_BigDecimal.ZERO) == -1)
		{
			// The message names the balance id and type so the overrun can be traced to one
			// record.
			throw new RuntimeException("额度id：【" + this.getBalance_id() + "】，" + "额度类型：【"
					+ this.getBalance_type_id() + "】，超出可用额度");
			
		}
		
	}
	
	/**
	 * <b>
	 * <p>Method: getCanuseAmount</p>
	 * <p>Describe: 实现关于项目可用额度的计算</p>
	 * </div>
	 */
	public BigDecimal getCanuseAmount()
	{
		// 增加金额
		BigDecimal addTotalAmount = getBudget_amount().add(
				getBudget_add_amount().add(
						getAssign_add_amount().add(getModulate_add_amount())));
		
		// 减少金额
		BigDecimal subTotalAmount = getBudget_sub_amount()
				.add(getBudget_sub_amounting()).add(getPay_amount())
				.add(
						getAssign_sub_amount()
								.add(getAssign_sub_amounting())
								.add(
										getModulate_sub_amount().add(
												getModulate_sub_amounting())
												.add(getInv_pay_amount())))
				.add(getStock_plan_amount())
				.add(getCarry_over_amounting()).add(getCarry_over_amount());
				
		// 可用金额
		BigDecimal canuseTotalAmount = addTotalAmount
				.subtract(subTotalAmount);
				
		// The ..._sub_amounting terms are subtracted, but no ..._add_amounting term is added.
		// Example: budget 100 plus adds of 20 gives 120; pay 30 and stock plan 50 leave 40. Every
		// term must be non-null, since BigDecimal.add rejects null.
		return canuseTotalAmount;
	}

	/**
	 * <div>
	 * <h1 class="title"></h1>
	 * 
	 * @return the zx_prj_code
	 */
	public String getZx_prj_code()
	{
		return zx_prj_code;
	}

	/**
	 * @param zx_prj_code the zx_prj_code to set
	 */
	public void setZx_prj_code(String zx_prj_code)
	{
		this.zx_prj_code = zx_prj_code;
	}

	/**
	 * <div>
	 * <h1 class="title"></h1>
	 * 
	 * @return the pfs_stock_var
	 */
	public long getPfs_stock_var()
	{
		return pfs_stock_var;
	}

	/**
	 * @param pfsStockVar the pfs_stock_var to set
	 */
	public void setPfs_stock_var(long pfsStockVar)
	{
		pfs_stock_var = pfsStockVar;
	}

	
}
