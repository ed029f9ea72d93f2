package grp.pt.balance.bo;

import grp.pt.balance.exception.BalanceException;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.beans.BeanWrapperImpl;

/**
 * Stand-in for the platform's balance (one row of a balance type's table): its id, type, control
 * level and the last action posted. setProperty sets an amount property and remembers it, so
 * the ledger knows which amounts a handler put on a blank balance.
 */
public class BalanceBO implements Serializable {
	private static final long serialVersionUID = 1L;

	private long balance_id;
	private long balance_type_id;
	private int ctrl_level;
	private String action_code;
	private transient Map<String, BigDecimal> changedAmounts;

	public long getBalance_id() {
		return balance_id;
	}

	public void setBalance_id(long balance_id) {
		this.balance_id = balance_id;
	}

	public long getBalance_type_id() {
		return balance_type_id;
	}

	public void setBalance_type_id(long balance_type_id) {
		this.balance_type_id = balance_type_id;
	}

	public int getCtrl_level() {
		return ctrl_level;
	}

	public void setCtrl_level(int ctrl_level) {
		this.ctrl_level = ctrl_level;
	}

	public String getAction_code() {
		return action_code;
	}

	public void setAction_code(String action_code) {
		this.action_code = action_code;
	}

	public void setProperty(String name, BigDecimal value) {
		new BeanWrapperImpl(this).setPropertyValue(name, value);
		if (changedAmounts == null) {
			changedAmounts = new LinkedHashMap<String, BigDecimal>();
		}
		changedAmounts.put(name, value);
	}

	/** The amounts set through setProperty, by property name. */
	public Map<String, BigDecimal> changedAmounts() {
		return changedAmounts == null ? new LinkedHashMap<String, BigDecimal>() : changedAmounts;
	}

	/** Checks the balance after a posting; a balance type's class overrides it. */
	public void doValid() throws BalanceException {
	}
}
