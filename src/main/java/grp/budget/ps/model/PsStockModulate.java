/*
 * Extends PsStock with source_ps_stock_id, a second stock id kept apart from the inherited
 * ps_stock_parent_id; nothing here links the two.
 */
package grp.budget.ps.model;

public class PsStockModulate extends PsStock {

	private static final long serialVersionUID = 1L;

	// 源主键
	private long source_ps_stock_id;

	public long getSource_ps_stock_id() {
		return source_ps_stock_id;
	}

	public void setSource_ps_stock_id(long source_ps_stock_id) {
		this.source_ps_stock_id = source_ps_stock_id;
	}
}
