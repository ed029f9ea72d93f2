/*
 * Task variant of PsPfsDetail that adds no fields, so it carries exactly the inherited detail
 * columns.
 */
package grp.budget.ps.model;

import java.io.Serializable;

/**
 * Explain:
 * 
 * 预算明细表任务表
 * 
 * <div>
 */
public class PsPfsDetailTask extends PsPfsDetail implements Serializable
{

	private static final long serialVersionUID = 1L;
	
}
