/*
 * Backup copy of a monthly execution detail row. It is built from a PsExecuteDetail, stamped with
 * a new sequence tk_id and marked is_backup 1.
 */
package grp.budget.ps.model;

import grp.budget.framework.util.CommonUtil;
import grp.budget.ps.util.SeqUtil;

import java.io.Serializable;

/**
 * 门户月执行明细事务表
 */
public class PsExecuteDetailTask extends PsExecuteDetail implements Serializable{

	private static final long serialVersionUID = -784165011626439698L;

	public PsExecuteDetailTask() {
		super();
	}
	
	public PsExecuteDetailTask(PsExecuteDetail psExecuteDetail) {
		if(psExecuteDetail != null){
			CommonUtil.copy(psExecuteDetail, this);
			// The id is set after the copy, so the fresh sequence value is what remains even if
			// the copy carries a tk_id over.
			this.setTk_id(SeqUtil.getCommonSeqId());
			this.setIs_backup(1);
		}
	}
}
