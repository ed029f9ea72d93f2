/*
 * A PsStock under a separate type with its own serialVersionUID and no extra members.
 */
package grp.budget.ps.model;

public class PsStockTask extends PsStock {

	private static final long serialVersionUID = 6103949852858471017L;
}
