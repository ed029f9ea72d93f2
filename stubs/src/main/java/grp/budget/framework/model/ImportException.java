package grp.budget.framework.model;

import java.util.List;
import java.util.Map;

/** Stand-in for the platform's import failure: a message plus the rows that failed. */
public class ImportException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private List<Map> errorList;

	public ImportException(String message, List<Map> errorList) {
		super(message);
		this.errorList = errorList;
	}
}
