package grp.gfmis.pubif.ps;

import grp.pt.util.model.Session;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the public interface of the project store towards other systems (the module's
 * PsPubService implements it; remote callers reach its public members through it).
 */
public interface IPsPubService {

	int BasicPayoutToPs(Session userSession, String org_field, long[] org_ids);

	List<Map> BasePayoutToPrj(Session se, List<Map> dataList, boolean stock_flag);

	void revokeBasePayoutPfs(Session se, List<Long> idList, boolean stock_flag);

	void revokeBasePayoutPrj(Session se, List<Long> idList);

	void batchCommitPm(Session userSession, long[] menu_ids, int bill_type, long[] agency_ids, int operationType) throws Exception;

	Map<String, Object> getPsMain(Session se, List<String> fieldName, Map<String, Object> where, Map<String, Object> pageMap);

	void savePsMain(Session se, Map<String, Object> mainData);

	void deletePsMain(Session se, Map<String, Object> where);

	Long saveModulateBill(Session se, Map<String, Object> billMap);

	void auditModulateBill(Session se, List<Long> billIds);

	void cancelAuditModulateBill(Session se, List<Long> billIds);

	void deleteModulateBill(Session se, List<Long> billIds);

	Map<String, Object> loadPfsBalance(Session se, List<String> fieldName, Map<String, Object> where, Map<String, Object> pageMap);

	Map<String, Object> loadPfsStockBalance(Session se, List<String> fieldName, Map<String, Object> where, Map<String, Object> pageMap);

	Map<String, Object> loadPfsDetail(Session se, List<String> fieldName, Map<String, Object> where, Map<String, Object> pageMap);

	Map<String, Object> loadPfsStockDetail(Session se, List<String> fieldName, Map<String, Object> where, Map<String, Object> pageMap);

	Map<String, Object> loadPfsDetailToQuota(Session se, List<String> fieldName, Map<String, Object> where, Map<String, Object> pageMap);

	Map<String, Object> loadPrjStockInfo(Session se, List<String> fieldName, Map<String, Object> where, Map<String, Object> pageMap);

	void savePsStockBalance(Session se, List<Map> stockListMap);

	void deletePsStockBalance(Session se, List<Long> plan_stock_id);

	void savePsPayBalance(Session se, List<Map> payListMap);

	void deletePsPayBalance(Session se, List<Long> pay_request_id);

	void savePsQuotaDetail(Session se, List<Map> pfsListMap);

	void updatePsQuotaDetail(Session se, List<Map<String, String>> mainData);

	void updatePsQuotaDate(Session se, String finalData, List<Long> detailIds);

	void deletePsQuotaDetail(Session se, List<Long> detailIds);

	void deletePsQuotaDetailByBillId(Session se, List<Long> modulateBillIds);

	int updatePfsBudgetStockFlag(Session se, Map<Long, Integer> map);

	Map[] getPsPfsListBalance(String[] fieldNames, String pfsWhereStr) throws Exception;

	Map[] getPsStockListBalance(String[] fieldNames, String pfsWhereStr) throws Exception;

	void updatePsPfsBalance(Map[] stockMap) throws Exception;

	void updatePsStockBalance(Map[] stockMap) throws Exception;

	Map[] getAdjustPfsListBalance(String pfsWhereStr) throws Exception;
}
