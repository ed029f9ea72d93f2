/*
 * Row of the reserve view holding a reserve amount per nontax item and year, Serializable for
 * remote transport.
 */
package grp.budget.ps.model;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Row of VW_GFM_BUDGET_PS_RESERVE.
 */
public class BudgetPsReserve implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Unset ids and years read as 0, being primitives.
	 */
	private long nontax_id;
	private String nontax_code;
	private String nontax_name;
	private int set_year;
	/**
	 * BigDecimal keeps the amount exact; unlike the primitive fields it stays null when unset.
	 */
	private BigDecimal reserve_amount;

	public long getNontax_id() {
		return nontax_id;
	}

	public void setNontax_id(long nontax_id) {
		this.nontax_id = nontax_id;
	}

	public String getNontax_code() {
		return nontax_code;
	}

	public void setNontax_code(String nontax_code) {
		this.nontax_code = nontax_code;
	}

	public String getNontax_name() {
		return nontax_name;
	}

	public void setNontax_name(String nontax_name) {
		this.nontax_name = nontax_name;
	}

	public int getSet_year() {
		return set_year;
	}

	public void setSet_year(int set_year) {
		this.set_year = set_year;
	}

	public BigDecimal getReserve_amount() {
		return reserve_amount;
	}

	public void setReserve_amount(BigDecimal reserve_amount) {
		this.reserve_amount = reserve_amount;
	}
}
