package grp.budget.ps.model;

/**
 * Stock balance view row, read as a fund grid row.
 */
public class VwPsStockBalance extends PsList {

	private static final long serialVersionUID = 1L;
}
