/*
 * Task copy of a project pay kind whose copying constructor duplicates the source's properties,
 * then gives it a new tk_id and marks it as a backup.
 */
package grp.budget.ps.model;

import grp.budget.framework.util.CommonUtil;
import grp.budget.ps.util.SeqUtil;

/**
 * Explain:
 * 
 * 项目支付类型任务表
 * 
 * <div>
 */
public class PsPrjPayKindTask extends PsPrjPayKind
{

	private static final long serialVersionUID = 2187424422372012499L;
	
	public PsPrjPayKindTask()
	{}
	
	public PsPrjPayKindTask(PsPrjPayKind psPrjPayKind)
	{
		if(psPrjPayKind != null)
		{
			CommonUtil.copy(psPrjPayKind, this); // 直接拷贝属性
			// Set after the copy, so these values and not the source's end up in the task; a null
			// source skips this and leaves both unset.
			this.setTk_id(SeqUtil.getCommonSeqId());
			this.setIs_backup(1);
		}
	}
	
}
