package grp.budget.framework.model;

import grp.pt.bill.ConditionPartObj;
import grp.pt.util.model.Session;

/**
 * Stand-in for the platform's workflow condition: keeps the bills whose workflow task
 * (GAP_WF_TASK, by the bill's task_id) is in one of the given statuses, "001|004" style; "000",
 * null or empty takes every bill that has a task. alias (may be null) qualifies task_id.
 */
public class CommonWorkFlowConditionPartObj extends ConditionPartObj {
	private static final long serialVersionUID = 1L;

	public CommonWorkFlowConditionPartObj(Session se, Object taskStatus, String alias) {
		StringBuilder sql = new StringBuilder(" and ");
		if (alias != null && alias.trim().length() > 0) {
			sql.append(alias.trim()).append('.');
		}
		sql.append("task_id in (select task_id from GAP_WF_TASK");
		String status = taskStatus == null ? "" : taskStatus.toString().trim();
		if (status.length() > 0 && !"000".equals(status)) {
			sql.append(" where task_status in (");
			String[] codes = status.split("\\|");
			for (int i = 0; i < codes.length; i++) {
				sql.append(i == 0 ? "'" : ",'").append(codes[i].trim().replace("'", "''")).append("'");
			}
			sql.append(")");
		}
		setKey("");
		setDataType(-1);
		setValue(sql.append(")").toString());
		setRelation("");
	}
}
