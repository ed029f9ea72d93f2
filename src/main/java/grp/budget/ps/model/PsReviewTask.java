/*
 * Same data as PsReview under a separate type; it adds no members.
 */
package grp.budget.ps.model;

import java.io.Serializable;

public class PsReviewTask extends PsReview implements Serializable {

	private static final long serialVersionUID = 1L;

}
