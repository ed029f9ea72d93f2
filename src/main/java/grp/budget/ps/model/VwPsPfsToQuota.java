package grp.budget.ps.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Fund-to-quota row as read by PsPubService.loadPfsDetailToQuota, held as a map keyed by column,
 * like VwPrjStockInfo.
 */
public class VwPsPfsToQuota extends HashMap implements Serializable {

	private static final long serialVersionUID = 1L;
}
