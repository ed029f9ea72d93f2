package grp.budget.ps.model;

/**
 * Task (snapshot) row of PsMain.
 */
public class PsMainTask extends PsMain {

	private static final long serialVersionUID = 1L;
}
