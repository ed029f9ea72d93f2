package grp.pt.workflow.core;

import java.io.Serializable;

/**
 * Stand-in for the platform's workflow context handed to backup services: the bill being moved
 * and the kind of move (OPTYPE_*).
 */
public class WfContext implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final int OPTYPE_NEXT = 1;
	public static final int OPTYPE_BACK = 2;
	public static final int OPTYPE_RECALL = 3;

	private Object obj;
	private int operationType;

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	public int getOperationType() {
		return operationType;
	}

	public void setOperationType(int operationType) {
		this.operationType = operationType;
	}
}
