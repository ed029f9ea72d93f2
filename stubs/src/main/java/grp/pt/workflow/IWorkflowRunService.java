package grp.pt.workflow;

import grp.pt.util.model.Session;

import java.util.List;

/**
 * Stand-in for the platform's workflow engine (implemented by
 * grp.pt.workflow.impl.WorkflowRunService). Bills are beans with an id, is_end and task_id.
 */
public interface IWorkflowRunService {

	/** Starts a process instance for each bill of the table; returns the same bills, filled. */
	List createProcessInstance(Session se, String tableName, List bills, boolean start);

	/** Moves each bill's instance by the operation code (OperationType codes, 9 = back to the first node). */
	void signalProcessInstance(Session se, List bills, int actionType, String remark);

	/** Sends each bill's instance back to an earlier node of its process. */
	void backProcInstCrossNode(Session se, List bills, long backNodeId, String remark);
}
