package grp.budget.ps.model;

/**
 * Task (snapshot) row of PsAffix.
 */
public class PsAffixTask extends PsAffix {

	private static final long serialVersionUID = 1L;
}
