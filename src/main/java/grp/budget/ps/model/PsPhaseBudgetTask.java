/*
 * Task copy of a phase budget whose copying constructor duplicates the source's properties, then
 * gives it a new tk_id and marks it as a backup.
 */
package grp.budget.ps.model;

import grp.budget.framework.util.CommonUtil;
import grp.budget.ps.util.SeqUtil;

/**
 * Explain:
 * 
 * 子项目预算进度任务表
 * 
 * <div>
 */
public class PsPhaseBudgetTask extends PsPhaseBudget
{

	private static final long serialVersionUID = 2187424422372012499L;
	
	public PsPhaseBudgetTask()
	{}
	
	public PsPhaseBudgetTask(PsPhaseBudget psPhaseBudget)
	{
		// A null source skips all three steps, leaving tk_id and is_backup at their defaults,
		// unlike PsPfsTask, which assigns them anyway.
		if(psPhaseBudget != null)
		{
			CommonUtil.copy(psPhaseBudget, this); // 直接拷贝属性
			this.setTk_id(SeqUtil.getCommonSeqId());
			this.setIs_backup(1);
		}
	}
	
}
