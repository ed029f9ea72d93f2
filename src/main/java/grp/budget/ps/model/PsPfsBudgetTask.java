/*
 * Task variant of PsPfsBudget that adds nothing, so it stores its entries in the same inherited
 * map.
 */
package grp.budget.ps.model;

import java.io.Serializable;

/**
 * Explain:
 * 
 * 预算表任务主表
 */
public class PsPfsBudgetTask extends PsPfsBudget implements Serializable
{
	private static final long serialVersionUID = 1L;
	
}
