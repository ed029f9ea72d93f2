package grp.budget.ps.model;

import grp.budget.framework.util.CommonUtil;
import grp.budget.ps.util.SeqUtil;

/**
 * Explain:
 * 
 * 采购预算表任务
 * 
 * <div>
 */
public class PsPfsTask extends PsPfs
{
	private static final long serialVersionUID = -4161227319229329551L;
	
	/** 业务编号 */
	private String ver_no;
	
	public PsPfsTask()
	{
		
	}
	
	public PsPfsTask(PsPfs pfs)
	{
		if(pfs != null)
		{
			CommonUtil.copy(pfs, this); // 直接拷贝属性
		}
		
		// Set after the copy so any copied tk_id is overwritten; this also runs when pfs is null.
		this.setTk_id(SeqUtil.getPfsSeqId());
		this.setIs_backup(1);
	}

	/**
	 * @return the ver_no
	 */
	public String getVer_no()
	{
		return ver_no;
	}

	/**
	 * @param ver_no the ver_no to set
	 */
	public void setVer_no(String ver_no)
	{
		this.ver_no = ver_no;
	}

}
