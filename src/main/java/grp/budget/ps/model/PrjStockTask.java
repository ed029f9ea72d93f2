package grp.budget.ps.model;

/**
 * Task (snapshot) row of PrjStock.
 */
public class PrjStockTask extends PrjStock {

	private static final long serialVersionUID = 1L;
}
