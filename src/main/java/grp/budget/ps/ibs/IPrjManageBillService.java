/*
 * Marker interface that adds nothing to IPsTransBillService, giving project-management bills their
 * own type.
 */
package grp.budget.ps.ibs;

public interface IPrjManageBillService extends IPsTransBillService{

}
