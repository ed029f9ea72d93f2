package grp.budget.framework.util;

/**
 * Stand-in for the platform's workflow operation codes, handed to the workflow engine as the
 * action of a signal (1 next node, 2 back one node, 3 take back; 9, back to the first node, is
 * passed as a bare number by the callers).
 */
public enum OperationType {
	AUDIT(1), BACK(2), CANCEL(3), MODIFY(4), DELETE(5), RESTORE(6);

	private final int code;

	private OperationType(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
