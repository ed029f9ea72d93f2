/*
 * Binds a report id, the common-cells service and the default API service into a
 * PsCommonCellsProxy, adding nothing beyond the constructor.
 */
package grp.budget.ps.bs.proxy;

import grp.budget.ps.ibs.IPsCommonCellsService;
import grp.budget.ps.ibs.IPsDefaultApiService;

public class PerformanceProxy extends PsCommonCellsProxy {
	/**
	 * 构造函数.
	 * 
	 * @param reportId
	 *            reportId
	 * @param psCommonCellsService
	 *            psCommonCellsService
	 * @param psDefaultApiService
	 *            psDefaultApiService
	 */
	public PerformanceProxy(long reportId, IPsCommonCellsService psCommonCellsService,
			IPsDefaultApiService psDefaultApiService) {
		// All three arguments pass to the parent unchanged.
		super(reportId, psCommonCellsService, psDefaultApiService);
	}
}
