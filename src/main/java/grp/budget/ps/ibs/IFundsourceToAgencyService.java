/*
 * Loads one page of fund-source and agency relation rows as untyped Maps, and saves a list of such
 * Maps.
 */
package grp.budget.ps.ibs;

import grp.budget.framework.model.PsPageData;
import grp.pt.bill.Paging;
import grp.pt.util.model.Session;

import java.util.List;
import java.util.Map;

/**
 * 资金来源与功能单位关系服务接口
 */
public interface IFundsourceToAgencyService {
	public PsPageData<Map> loadFundsourceToAgency(Session se, Map map, Paging page);

	public void saveData(Session se, List<Map> data);
}
