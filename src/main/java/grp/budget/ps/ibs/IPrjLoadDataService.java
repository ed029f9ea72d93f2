/*
 * Each method takes the caller's Session and returns untyped List or Map results, filtered by a
 * ConditionObj, a Map of strings or a project code.
 */
package grp.budget.ps.ibs;

import grp.pt.bill.ConditionObj;
import grp.pt.util.model.Session;

import java.util.List;
import java.util.Map;

/**
 * 项目数据只读加载服务接口
 */
public interface IPrjLoadDataService {
	public List loadExpEcoToAsset_flagAndPs_level(Session se, ConditionObj con);

	public Map loadPfsBudgetAndDetail(Session se, Map<String, String> map);

	public List loadMainPfsBudget(Session se, ConditionObj con, boolean isLoadTask);

	public List loadExpEcoIsasset(Session se);

	public List<Map> loadPrjRelationSet(Session se, ConditionObj con);

	public List<Map> loadPfsBudgetByObj(Session se, ConditionObj obj);

	public Map loadPfsBudgetAndDetailPre(Session se, String prjCode);

	public List loadPrjDesPre(Session se, String prjCode);

	public List<Map> loadFundsourceToAgency(Session se, ConditionObj con);

	/**
	 * Takes its filters as plain ints rather than a ConditionObj.
	 */
	public List<Map> loadPrjCaneditInfo(Session se, int setValue, int job_id, int data_type);
}
