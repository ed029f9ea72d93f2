/*
 * Budget amount record built on PsPfs that holds the figures an available-amount calculation
 * needs, but computes nothing itself. The amounts fall into assign, budget and modulate groups,
 * each split into add or subtract and into a plain value and an "-ing" value, plus the overall
 * budget, paid, quota, quota-returned, stock-plan and financing totals. Every accessor stores or
 * returns the field as is.
 */
package grp.budget.ps.model;

import java.math.BigDecimal;

/**
 * Explain:
 * 
 * 预算金额
 * <div>
 */
public class PsPfsPre extends PsPfs
{
	
	private static final long serialVersionUID = -6708569015457961570L;
	
	/**
	 * Each plain and "-ing" pair is stored separately and never summed here; a caller that wants
	 * both must read both. The BigDecimal fields start as null, not zero, until a setter runs, and
	 * the getters return null unchanged.
	 */
	private BigDecimal assign_add_amount;
	private BigDecimal assign_add_amounting;
	private BigDecimal assign_sub_amount;
	private BigDecimal assign_sub_amounting;
	
	private BigDecimal budget_add_amount;
	private BigDecimal budget_add_amounting;
	private BigDecimal budget_sub_amount;
	private BigDecimal budget_sub_amounting;
	
	private BigDecimal modulate_add_amount;
	private BigDecimal modulate_add_amounting;
	private BigDecimal modulate_sub_amount;
	private BigDecimal modulate_sub_amounting;
	
	private BigDecimal budget_amount;
	private BigDecimal pay_amount;
	
	/**
	 * Quota amount and returned quota amount are independent fields; neither getter nets one
	 * against the other.
	 */
	private BigDecimal quota_amount;

	private BigDecimal quota_back_amount;
	
	private BigDecimal stock_plan_amount;
	
	private BigDecimal sum_financing_amount;
	
	/**
	 * Primitive long, so an unset value reads as 0 rather than null, unlike the amount fields
	 * above.
	 */
	private long puritem_id;
	
	public BigDecimal getStock_plan_amount()
	{
		return stock_plan_amount;
	}

	public void setStock_plan_amount(BigDecimal stock_plan_amount)
	{
		this.stock_plan_amount = stock_plan_amount;
	}
	
	public BigDecimal getQuota_back_amount() {
		return quota_back_amount;
	}

	public void setQuota_back_amount(BigDecimal quota_back_amount) {
		this.quota_back_amount = quota_back_amount;
	}

	public BigDecimal getQuota_amount()
	{
		return quota_amount;
	}

	public void setQuota_amount(BigDecimal quota_amount)
	{
		this.quota_amount = quota_amount;
	}



	public long getPuritem_id()
	{
		return puritem_id;
	}

	public void setPuritem_id(long puritem_id)
	{
		this.puritem_id = puritem_id;
	}

	public BigDecimal getPay_amount()
	{
		return pay_amount;
	}

	public void setPay_amount(BigDecimal pay_amount)
	{
		this.pay_amount = pay_amount;
	}

	public BigDecimal getBudget_amount()
	{
		return budget_amount;
	}

	public void setBudget_amount(BigDecimal budget_amount)
	{
		this.budget_amount = budget_amount;
	}

	public BigDecimal getAssign_sub_amount()
	{
		return assign_sub_amount;
	}

	public void setAssign_sub_amount(BigDecimal assign_sub_amount)
	{
		this.assign_sub_amount = assign_sub_amount;
	}

	public BigDecimal getAssign_sub_amounting()
	{
		return assign_sub_amounting;
	}

	public void setAssign_sub_amounting(BigDecimal assign_sub_amounting)
	{
		this.assign_sub_amounting = assign_sub_amounting;
	}

	public BigDecimal getBudget_add_amount()
	{
		return budget_add_amount;
	}

	public void setBudget_add_amount(BigDecimal budget_add_amount)
	{
		this.budget_add_amount = budget_add_amount;
	}

	public BigDecimal getBudget_add_amounting()
	{
		return budget_add_amounting;
	}

	public void setBudget_add_amounting(BigDecimal budget_add_amounting)
	{
		this.budget_add_amounting = budget_add_amounting;
	}

	public BigDecimal getBudget_sub_amount()
	{
		return budget_sub_amount;
	}

	public void setBudget_sub_amount(BigDecimal budget_sub_amount)
	{
		this.budget_sub_amount = budget_sub_amount;
	}

	public BigDecimal getBudget_sub_amounting()
	{
		return budget_sub_amounting;
	}

	public void setBudget_sub_amounting(BigDecimal budget_sub_amounting)
	{
		this.budget_sub_amounting = budget_sub_amounting;
	}

	public BigDecimal getModulate_add_amount()
	{
		return modulate_add_amount;
	}

	public void setModulate_add_amount(BigDecimal modulate_add_amount)
	{
		this.modulate_add_amount = modulate_add_amount;
	}

	public BigDecimal getModulate_add_amounting()
	{
		return modulate_add_amounting;
	}

	public void setModulate_add_amounting(BigDecimal modulate_add_amounting)
	{
		this.modulate_add_amounting = modulate_add_amounting;
	}

	public BigDecimal getModulate_sub_amount()
	{
		return modulate_sub_amount;
	}

	public void setModulate_sub_amount(BigDecimal modulate_sub_amount)
	{
		this.modulate_sub_amount = modulate_sub_amount;
	}

	public BigDecimal getModulate_sub_amounting()
	{
		return modulate_sub_amounting;
	}

	public void setModulate_sub_amounting(BigDecimal modulate_sub_amounting)
	{
		this.modulate_sub_amounting = modulate_sub_amounting;
	}

	public BigDecimal getAssign_add_amount()
	{
		return assign_add_amount;
	}

	public void setAssign_add_amount(BigDecimal assign_add_amount)
	{
		this.assign_add_amount = assign_add_amount;
	}

	public BigDecimal getAssign_add_amounting()
	{
		return assign_add_amounting;
	}

	public void setAssign_add_amounting(BigDecimal assign_add_amounting)
	{
		this.assign_add_amounting = assign_add_amounting;
	}

	public BigDecimal getSum_financing_amount()
    {
	    return sum_financing_amount;
    }

	public void setSum_financing_amount(BigDecimal sum_financing_amount)
    {
	    this.sum_financing_amount = sum_financing_amount;
    }

	/**
	 * Writes the id field inherited from PsPfs, since this class declares no id of its own; getId
	 * below reads the same inherited field.
	 */
	public void setId(long id)
	{
		this.id = id;
		
	}
	
	public long getId()
	{
		return this.id;
	}
}
