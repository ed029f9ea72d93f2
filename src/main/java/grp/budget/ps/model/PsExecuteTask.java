/*
 * Backup form of a monthly execution record, built from a PsExecute the same way: copy, new
 * sequence tk_id, is_backup 1. It can also carry a list of detail backup rows.
 */
package grp.budget.ps.model;

import grp.budget.framework.util.CommonUtil;
import grp.budget.ps.util.SeqUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 门户月执行事务表
 */
public class PsExecuteTask extends PsExecute implements Serializable{
	
	private static final long serialVersionUID = 3470252569926441642L;
	
	/**
	 * Neither constructor fills this list, so it stays null until setTaskments is called.
	 */
	private List<PsExecuteDetailTask> taskments;

	public PsExecuteTask() {
		super();
	}
	
	public PsExecuteTask(PsExecute psExecute) {
		if(psExecute != null){
			CommonUtil.copy(psExecute, this);
			this.setTk_id(SeqUtil.getCommonSeqId());
			this.setIs_backup(1);
		}
	}

	public List<PsExecuteDetailTask> getTaskments() {
		return taskments;
	}

	public void setTaskments(List<PsExecuteDetailTask> taskments) {
		this.taskments = taskments;
	}
}
