/*
 * Adds three ledger amounts to PsList: total, usable and used. They have no default, so each reads
 * null until set, and nothing here derives one from the others; total 100 with used 30 does not
 * fill usable with 70.
 */
package grp.budget.ps.model;

import java.io.Serializable;
import java.math.BigDecimal;

public class VwBypBalance extends PsList implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	/// 台账总金额
	private BigDecimal byp_total_amount;
	/// 台账可用金额
	private BigDecimal byp_canuse_amount;
	/// 台账已用金额
	private BigDecimal byp_use_amount;
	
	public BigDecimal getByp_total_amount() {
		return byp_total_amount;
	}
	public void setByp_total_amount(BigDecimal byp_total_amount) {
		this.byp_total_amount = byp_total_amount;
	}
	public BigDecimal getByp_canuse_amount() {
		return byp_canuse_amount;
	}
	public void setByp_canuse_amount(BigDecimal byp_canuse_amount) {
		this.byp_canuse_amount = byp_canuse_amount;
	}
	public BigDecimal getByp_use_amount() {
		return byp_use_amount;
	}
	public void setByp_use_amount(BigDecimal byp_use_amount) {
		this.byp_use_amount = byp_use_amount;
	}
	
}
