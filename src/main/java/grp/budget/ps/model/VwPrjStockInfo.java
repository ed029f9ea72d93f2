/*
 * A raw HashMap subtype, so its data lives in untyped map entries.
 */
package grp.budget.ps.model;

import java.io.Serializable;
import java.util.HashMap;

public class VwPrjStockInfo extends HashMap implements Serializable{
	
	private static final long serialVersionUID = 1L;

}
