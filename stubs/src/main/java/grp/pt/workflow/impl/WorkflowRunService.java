package grp.pt.workflow.impl;

import grp.budget.framework.util.OperationType;
import grp.pt.common.IDataRightService;
import grp.pt.common.impl.EngineRows;
import grp.pt.util.model.Session;
import grp.pt.workflow.IWorkflowRunService;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Stand-in for the platform's workflow engine. A bill table's process is its GAP_WF_PROCESS row
 * and the process's nodes (GAP_WF_NODE, in node_order). Each bill gets a task (GAP_WF_TASK: its
 * node, task_status 001 to do / 006 ended / 007 deleted, is_end); every step is logged in
 * GAP_WF_TASKLOG_HIS with the node it was taken at. The bill's task_id and is_end follow the task,
 * on the bill objects and in the bill's table.
 */
public class WorkflowRunService implements IWorkflowRunService {
	static final String TODO = "001";
	static final String ENDED = "006";
	static final String DELETED = "007";
	static final int BACK_TO_FIRST = 9;

	private EngineRows rows;
	private IDataRightService dataRightService;

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.rows = new EngineRows(jdbcTemplate);
	}

	/** Fills each new bill's rcid through the data-rights service. */
	public void setDataRightService(IDataRightService dataRightService) {
		this.dataRightService = dataRightService;
	}

	/** Each bill (already holding its id) gets a task at the first node; the module always passes start=true. */
	public List createProcessInstance(Session se, String tableName, List bills, boolean start) {
		String table = tableName.trim().toUpperCase(Locale.ROOT);
		List<Map<String, Object>> procs = jdbc().queryForList(
				"select proc_id from GAP_WF_PROCESS where upper(table_name) = ? order by proc_id", table);
		if (procs.isEmpty()) {
			throw new RuntimeException("单据表" + table + "未定义工作流(GAP_WF_PROCESS)");
		}
		long procId = EngineRows.longOf(procs.get(0).get("proc_id"));
		List<Map<String, Object>> nodes = nodes(procId);
		long firstNode = EngineRows.longOf(nodes.get(0).get("node_id"));
		for (Object bill : bills) {
			long billId = EngineRows.longOf(EngineRows.valueOf(bill, "id"));
			if (billId == 0) {
				throw new RuntimeException("启动流程的单据没有id");
			}
			long taskId = rows.nextval("SEQ_GAP_WF");
			jdbc().update("insert into GAP_WF_TASK (task_id, proc_id, node_id, task_status, bill_table, bill_id, is_end,"
					+ " create_user, create_date, last_op_user, last_op_date) values (?,?,?,?,?,?,0,?,systimestamp,?,systimestamp)",
					taskId, procId, firstNode, TODO, table, billId, se.getUserId(), se.getUserId());
			log(se, taskId, procId, firstNode, 0, "CREATE", null);
			EngineRows.setValue(bill, "task_id", Long.valueOf(taskId));
			EngineRows.setValue(bill, "is_end", Integer.valueOf(0));
			if (dataRightService != null) {
				dataRightService.getRcidByTablename(se, table, bill);
			}
		}
		return bills;
	}

	public void signalProcessInstance(Session se, List bills, int actionType, String remark) {
		for (Object bill : bills) {
			Map<String, Object> task = task(bill);
			if (task == null) {
				if (actionType == OperationType.MODIFY.getCode() || actionType == OperationType.DELETE.getCode()) {
					continue; // a bill saved without workflow has nothing to move
				}
				throw new RuntimeException("单据[" + EngineRows.valueOf(bill, "id") + "]没有流程实例");
			}
			long taskId = EngineRows.longOf(task.get("task_id"));
			long procId = EngineRows.longOf(task.get("proc_id"));
			long nodeId = EngineRows.longOf(task.get("node_id"));
			String status = (String) task.get("task_status");
			int isEnd = (int) EngineRows.longOf(task.get("is_end"));
			List<Map<String, Object>> nodes = nodes(procId);
			int idx = indexOf(nodes, nodeId);
			long newNode = nodeId;
			String name;
			if (actionType == OperationType.AUDIT.getCode()) {
				name = "AUDIT";
				requireLive(status, bill);
				if (isEnd == 1) {
					throw new RuntimeException("单据[" + EngineRows.valueOf(bill, "id") + "]流程已办结，不能再审核");
				}
				if (idx + 1 < nodes.size()) {
					newNode = EngineRows.longOf(nodes.get(idx + 1).get("node_id"));
				} else {
					isEnd = 1;
				}
			} else if (actionType == OperationType.CANCEL.getCode()) {
				name = "CANCEL";
				requireLive(status, bill);
				if (isEnd == 1) {
					isEnd = 0;
				} else if (idx == 0) {
					throw new RuntimeException("单据[" + EngineRows.valueOf(bill, "id") + "]尚未审核，不能撤销审核");
				} else {
					newNode = EngineRows.longOf(nodes.get(idx - 1).get("node_id"));
				}
			} else if (actionType == OperationType.BACK.getCode()) {
				name = "BACK";
				requireLive(status, bill);
				if (idx == 0 && isEnd == 0) {
					throw new RuntimeException("单据[" + EngineRows.valueOf(bill, "id") + "]已在第一个环节，不能退回");
				}
				if (idx > 0) {
					newNode = EngineRows.longOf(nodes.get(idx - 1).get("node_id"));
				}
				isEnd = 0;
			} else if (actionType == OperationType.MODIFY.getCode()) {
				name = "MODIFY";
			} else if (actionType == OperationType.DELETE.getCode()) {
				name = "DELETE";
				status = DELETED;
			} else if (actionType == OperationType.RESTORE.getCode()) {
				name = "RESTORE";
				if (!DELETED.equals(status)) {
					throw new RuntimeException("单据[" + EngineRows.valueOf(bill, "id") + "]未作废，不能恢复");
				}
				status = TODO;
			} else if (actionType == BACK_TO_FIRST) {
				name = "BACK_FIRST";
				requireLive(status, bill);
				newNode = EngineRows.longOf(nodes.get(0).get("node_id"));
				isEnd = 0;
			} else {
				throw new RuntimeException("未知的流程操作类型：" + actionType);
			}
			if (!DELETED.equals(status)) {
				status = isEnd == 1 ? ENDED : TODO;
			}
			log(se, taskId, procId, nodeId, actionType, name, remark);
			move(se, task, bill, newNode, status, isEnd);
		}
	}

	public void backProcInstCrossNode(Session se, List bills, long backNodeId, String remark) {
		for (Object bill : bills) {
			Map<String, Object> task = task(bill);
			if (task == null) {
				throw new RuntimeException("单据[" + EngineRows.valueOf(bill, "id") + "]没有流程实例");
			}
			requireLive((String) task.get("task_status"), bill);
			long procId = EngineRows.longOf(task.get("proc_id"));
			long nodeId = EngineRows.longOf(task.get("node_id"));
			List<Map<String, Object>> nodes = nodes(procId);
			int idx = indexOf(nodes, nodeId);
			int target = indexOf(nodes, backNodeId);
			boolean ended = EngineRows.longOf(task.get("is_end")) == 1;
			if (target < 0 || target > idx || (target == idx && !ended)) {
				throw new RuntimeException("环节[" + backNodeId + "]不是单据[" + EngineRows.valueOf(bill, "id") + "]之前的环节");
			}
			log(se, EngineRows.longOf(task.get("task_id")), procId, nodeId, OperationType.BACK.getCode(), "CROSS_BACK", remark);
			move(se, task, bill, backNodeId, TODO, 0);
		}
	}

	private void move(Session se, Map<String, Object> task, Object bill, long nodeId, String status, int isEnd) {
		long taskId = EngineRows.longOf(task.get("task_id"));
		jdbc().update("update GAP_WF_TASK set node_id = ?, task_status = ?, is_end = ?, last_op_user = ?,"
				+ " last_op_date = systimestamp where task_id = ?", nodeId, status, isEnd, se.getUserId(), taskId);
		String billTable = (String) task.get("bill_table");
		long billId = EngineRows.longOf(task.get("bill_id"));
		if (rows.columns(billTable).contains("is_end")) {
			jdbc().update("update " + billTable + " set is_end = ? where id = ?", isEnd, billId);
		}
		if (rows.columns(billTable).contains("task_id")) {
			jdbc().update("update " + billTable + " set task_id = ? where id = ?", taskId, billId);
		}
		EngineRows.setValue(bill, "task_id", Long.valueOf(taskId));
		EngineRows.setValue(bill, "is_end", Integer.valueOf(isEnd));
	}

	/** The bill's task: by its task_id when it holds one, else by its table and id. */
	private Map<String, Object> task(Object bill) {
		long taskId = EngineRows.longOf(EngineRows.valueOf(bill, "task_id"));
		List<Map<String, Object>> found;
		if (taskId != 0) {
			found = jdbc().queryForList("select * from GAP_WF_TASK where task_id = ?", taskId);
		} else {
			String table = EngineRows.tableOfClass(bill.getClass());
			if (table == null) {
				throw new RuntimeException("类" + bill.getClass().getName() + "没有对应的单据表");
			}
			found = jdbc().queryForList("select * from GAP_WF_TASK where upper(bill_table) = ? and bill_id = ?"
					+ " order by task_id desc", table.toUpperCase(Locale.ROOT),
					EngineRows.longOf(EngineRows.valueOf(bill, "id")));
		}
		return found.isEmpty() ? null : found.get(0);
	}

	private List<Map<String, Object>> nodes(long procId) {
		List<Map<String, Object>> nodes = jdbc().queryForList(
				"select node_id from GAP_WF_NODE where proc_id = ? order by node_order, node_id", procId);
		if (nodes.isEmpty()) {
			throw new RuntimeException("流程[" + procId + "]没有定义环节(GAP_WF_NODE)");
		}
		return nodes;
	}

	private static int indexOf(List<Map<String, Object>> nodes, long nodeId) {
		for (int i = 0; i < nodes.size(); i++) {
			if (EngineRows.longOf(nodes.get(i).get("node_id")) == nodeId) {
				return i;
			}
		}
		return -1;
	}

	private static void requireLive(String status, Object bill) {
		if (DELETED.equals(status)) {
			throw new RuntimeException("单据[" + EngineRows.valueOf(bill, "id") + "]已作废");
		}
	}

	private void log(Session se, long taskId, long procId, long nodeId, int actionType, String name, String remark) {
		jdbc().update("insert into GAP_WF_TASKLOG_HIS (nodetask_id, task_id, proc_id, node_id, action_type, action_name,"
				+ " remark, op_user, op_user_name, op_date) values (?,?,?,?,?,?,?,?,?,systimestamp)",
				rows.nextval("SEQ_GAP_WF"), taskId, procId, nodeId, actionType, name, remark, se.getUserId(),
				se.getUserName());
	}

	private JdbcTemplate jdbc() {
		return rows.getJdbcTemplate();
	}
}
