package grp.budget.ps.model;

/**
 * Task (snapshot) row of PsLongPfs.
 */
public class PsLongPfsTask extends PsLongPfs {

	private static final long serialVersionUID = 1L;
}
