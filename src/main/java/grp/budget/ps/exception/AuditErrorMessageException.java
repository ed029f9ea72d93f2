/*
 * Checked exception for audit errors, whose four constructors hand a message, a cause, both or
 * neither straight to Exception.
 */
package grp.budget.ps.exception;

/**
 * 审核异常
 */
public class AuditErrorMessageException extends Exception {
	private static final long serialVersionUID = 1L;

	public AuditErrorMessageException() {
		super();
	}

	public AuditErrorMessageException(String message) {
		super(message);
	}

	public AuditErrorMessageException(String message, Throwable cause) {
		super(message, cause);
	}

	public AuditErrorMessageException(Throwable cause) {
		super(cause);
	}

}
