package grp.budget.ps.model;

/**
 * Task (snapshot) row of PsZcfg.
 */
public class PsZcfgTask extends PsZcfg {

	private static final long serialVersionUID = 1L;
}
