package grp.budget.ps.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Fund row as read by PsPubService.loadPfsDetail, held as a map keyed by column, like
 * VwPrjStockInfo.
 */
public class VwPsPfs extends HashMap implements Serializable {

	private static final long serialVersionUID = 1L;
}
