package grp.pt.bill;

/** Stand-in: the platform's bill-level DaoSupport; the same JDBC support as grp.pt.database.DaoSupport. */
public class DaoSupport extends grp.pt.database.DaoSupport {
}
