/*
 * Copies a PsStockPlan into a new object with a fresh tk_id and is_backup set to 1.
 */
package grp.budget.ps.model;

import grp.budget.framework.util.CommonUtil;
import grp.budget.ps.util.SeqUtil;

public class PsStockPlanTask extends PsStockPlan {

	private static final long serialVersionUID = 7687103278116480249L;
	
	public PsStockPlanTask () {
	}
	
	public PsStockPlanTask (PsStockPlan r) {
		if(r != null) {
			CommonUtil.copy(r, this);
			
			// Set after the copy so these values override any copied ones; a null r skips all of
			// it, as the no-argument constructor does.
			this.setTk_id(SeqUtil.getCommonSeqId());
			this.setIs_backup(1);
		}
	}
}
