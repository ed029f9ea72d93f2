package grp.budget.framework.model;

import grp.pt.bill.ConditionPartObj;
import grp.pt.util.model.Session;

/**
 * Stand-in for the platform's workflow condition: keeps the bills whose workflow task
 * (GAP_WF_TASK, by the bill's task_id) is in one of the given statuses, "001|004" style; "000",
 * null or empty takes every bill that has a task. "002" (done) also keeps the bills whose last step
 * was an audit taken at the node of the session's current menu. alias (may be null) qualifies task_id.
 */
public class CommonWorkFlowConditionPartObj extends ConditionPartObj {
	private static final long serialVersionUID = 1L;

	public CommonWorkFlowConditionPartObj(Session se, Object taskStatus, String alias) {
		StringBuilder sql = new StringBuilder(" and ");
		if (alias != null && alias.trim().length() > 0) {
			sql.append(alias.trim()).append('.');
		}
		sql.append("task_id in (select task_id from GAP_WF_TASK t");
		String status = taskStatus == null ? "" : taskStatus.toString().trim();
		if (status.length() > 0 && !"000".equals(status)) {
			sql.append(" where task_status in (");
			String[] codes = status.split("\\|");
			for (int i = 0; i < codes.length; i++) {
				sql.append(i == 0 ? "'" : ",'").append(codes[i].trim().replace("'", "''")).append("'");
			}
			sql.append(")");
			if (se != null && ("|" + status + "|").contains("|002|")) {
				sql.append(" or exists (select 1 from GAP_WF_TASKLOG_HIS h join GAP_WF_NODE n on n.node_id = h.node_id"
						+ " where h.task_id = t.task_id and h.action_name = 'AUDIT' and n.menu_id = ").append(se.getCurrMenuId())
						.append(" and h.nodetask_id = (select max(nodetask_id) from GAP_WF_TASKLOG_HIS where task_id = t.task_id))");
			}
		}
		setKey("");
		setDataType(-1);
		setValue(sql.append(")").toString());
		setRelation("");
	}
}
