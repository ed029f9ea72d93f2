package grp.pt.balance.exception;

/** Stand-in for the platform's balance-configuration error (unchecked). */
public class BalanceConfigException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public BalanceConfigException(String message) {
		super(message);
	}
}
