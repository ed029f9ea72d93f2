package grp.budget.ps.model;

/**
 * A business object that a workflow bill is created for. billType 1 is the declare bill, any other
 * value the transfer bill.
 */
public interface IPsTransBillable {

	long getTransBillId(int billType);

	void setTransBillId(long transBillId, int billType);
}
