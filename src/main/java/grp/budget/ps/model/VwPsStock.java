package grp.budget.ps.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Stock row as read by PsPubService.loadPfsStockDetail (filtered on is_end), held as a map keyed by
 * column, like VwPrjStockInfo.
 */
public class VwPsStock extends HashMap implements Serializable {

	private static final long serialVersionUID = 1L;
}
