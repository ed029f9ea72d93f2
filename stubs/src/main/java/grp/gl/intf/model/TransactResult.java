package grp.gl.intf.model;

import java.io.Serializable;

/** Stand-in for the general ledger's posting result: the id of the recorded posting. */
public class TransactResult implements Serializable {
	private static final long serialVersionUID = 1L;

	private long transact_id;

	public TransactResult(long transact_id) {
		this.transact_id = transact_id;
	}

	public long getTransact_id() {
		return transact_id;
	}
}
