package grp.pt.util.exception;

/** Stand-in: the platform's unchecked business exception with an error code. */
public class CommonException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	private String code;

	public CommonException(String code, String message) {
		super(message);
		this.code = code;
	}
}
