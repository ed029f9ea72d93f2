/*
 * Builds an audit task copy of an audit record, giving it a new sequence id and setting is_backup
 * to 1.
 */
package grp.budget.ps.model;

import grp.budget.framework.util.CommonUtil;
import grp.budget.ps.util.SeqUtil;

public class PsAuditTask extends PsAudit {
	private static final long serialVersionUID = -8552204911717470322L;

	public PsAuditTask() {
	}
	public PsAuditTask(PsAudit psAudit) {
		// A null source yields an empty record with no id assigned.
		if (psAudit != null) {
			CommonUtil.copy(psAudit, this);
			setTk_id(SeqUtil.getCommonSeqId());
			setIs_backup(1);
		}
	}
}
