package grp.budget.report.bs.proxy;

/** Stand-in for the report runtime's proxy factory. */
public class RpProxyFactory {
	private static final RpMasterProxy MASTER_PROXY = new RpMasterProxy();
	private static final RpCellProxy CELL_PROXY = new RpCellProxy();

	public static RpMasterProxy getRpMasterProxy() {
		return MASTER_PROXY;
	}

	public static RpCellProxy getRpCellProxy() {
		return CELL_PROXY;
	}
}
