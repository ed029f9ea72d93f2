package grp.pt.util.transation;

/** Stand-in: the work handed to ISmalTrans. */
public interface ISmallTransService {
	void doExecute() throws Exception;
}
