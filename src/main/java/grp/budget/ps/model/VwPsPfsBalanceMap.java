package grp.budget.ps.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Fund balance row as read by PsPubService.loadPfsBalance and loadPfsStockBalance (filtered on
 * balance_type_id), held as a map keyed by column, like VwPrjStockInfo.
 */
public class VwPsPfsBalanceMap extends HashMap implements Serializable {

	private static final long serialVersionUID = 1L;
}
