package grp.gl.intf;

import grp.gl.intf.model.BillDTO;
import grp.gl.intf.model.TransactResult;

import java.util.List;

/** Stand-in for the general ledger's posting interface. */
public interface ITransactBS {

	/** Posts the bills to ledger tcode of book set setId. */
	TransactResult addTransact(String userName, long setId, int year, String tcode, List<BillDTO> bills);

	/** Posts the bills, each detail to its own tcode. */
	TransactResult addTransact2(String userName, long setId, int year, List<BillDTO> bills);

	/** Reverses the postings of the bills (by bill id or bill number) of one bill type. */
	void undoAddTransact(String userName, long setId, int year, long billTypeId, List<String> billCodes);
}
