/*
 * Backup form of an imported full-year schedule plan. The copy constructor fills it from a
 * PsImpPlan, then gives it a fresh tk_id from SeqUtil and sets is_backup to 1. A null source
 * leaves every field at its default.
 */
package grp.budget.ps.model;

import grp.budget.framework.util.CommonUtil;
import grp.budget.ps.util.SeqUtil;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * 导入的全年进度计划事务表
 */
public class PsImpPlanTask extends PsImpPlan implements Serializable{

	private static final long serialVersionUID = 4016628777434504867L;
	
	private int is_backup;//是否备份事务表
	/**
	 * Assigned after the copy, so the new sequence value replaces whatever the copy sets. It stays
	 * 0 when built with the no-arg constructor or from null.
	 */
	private long tk_id;//事务id
	/**
	 * Set by neither constructor, so it stays null until setTk_create_date is called.
	 */
	private Timestamp tk_create_date;//事务起始
	private long tk_create_user;//事务创建人
	
	public PsImpPlanTask() {
		super();
	}
	
	public PsImpPlanTask(PsImpPlan psImpPlan) {
		if(psImpPlan != null){
			CommonUtil.copy(psImpPlan, this);
			this.setTk_id(SeqUtil.getCommonSeqId());
			this.setIs_backup(1);
		}
	}	

	public int getIs_backup() {
		return is_backup;
	}

	public void setIs_backup(int isBackup) {
		is_backup = isBackup;
	}

	public Timestamp getTk_create_date() {
		return tk_create_date;
	}

	public void setTk_create_date(Timestamp tkCreateDate) {
		tk_create_date = tkCreateDate;
	}

	public long getTk_create_user() {
		return tk_create_user;
	}

	public void setTk_create_user(long tkCreateUser) {
		tk_create_user = tkCreateUser;
	}

	public long getTk_id() {
		return tk_id;
	}

	public void setTk_id(long tkId) {
		tk_id = tkId;
	}

}
