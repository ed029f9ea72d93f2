package grp.pt.balance.exception;

/** Stand-in for the platform's balance-ledger error (unchecked). */
public class BalanceException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public BalanceException(String message) {
		super(message);
	}
}
