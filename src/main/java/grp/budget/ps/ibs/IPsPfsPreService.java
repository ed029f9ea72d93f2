/*
 * Adds deletion by code or bill ids, and PsList-based save, modify and load, to
 * IPsDefaultApiService.
 */
package grp.budget.ps.ibs;

import grp.budget.ps.model.PsList;
import grp.pt.util.model.Session;

import java.util.List;

/**
 * 政府性基金收入计划（预下达）服务接口；load 继承自 IPsDefaultApiService
 */
public interface IPsPfsPreService extends IPsDefaultApiService {
	public void deletePsPfsPreByCode(Session sc, String code);

	/**
	 * Deletion is narrowed by billType and prjCode as well as the bill ids.
	 */
	public void deletePfsPreByBillId(Session se, long[] billids, int billType, String prjCode);

	public void saveByPsList(Session se, List<PsList> pslists);

	/**
	 * filedList names the fields to write.
	 */
	public void modifyByPsList(Session se, List<String> filedList, List<PsList> psLists);

	public List<PsList> loadGfmPsPfsBalanceByPsList(Session session);

	public void saveGfmPsPrePfsByPsList(Session se, List<PsList> psLists);

	public List<PsList> loadGfmPsPrePfsByPsList(Session session);
}
