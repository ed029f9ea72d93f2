package grp.budget.ps.model;

/**
 * Task (snapshot) row of PsByp.
 */
public class PsBypTask extends PsByp {

	private static final long serialVersionUID = 1L;
}
