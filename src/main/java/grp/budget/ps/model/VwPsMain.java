package grp.budget.ps.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Project row of VW_GFM_PS_MAIN as read by PsPubService.getPsMain, held as a map keyed by column,
 * like VwPrjStockInfo.
 */
public class VwPsMain extends HashMap implements Serializable {

	private static final long serialVersionUID = 1L;
}
