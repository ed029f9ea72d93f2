package grp.pt.util.transation;

/** Stand-in: runs a piece of work in a transaction of its own. */
public interface ISmalTrans {
	void newTransExecute(ISmallTransService service);
}
