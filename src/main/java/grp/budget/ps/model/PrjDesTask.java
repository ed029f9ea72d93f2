package grp.budget.ps.model;

/**
 * Task (snapshot) row of PrjDes.
 */
public class PrjDesTask extends PrjDes {

	private static final long serialVersionUID = 1L;
}
