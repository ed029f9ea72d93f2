/*
 * Updates asset audit fields and project codes, and loads asset rows as Maps by project code or by
 * condition.
 */
package grp.budget.ps.ibs;

import grp.pt.bill.ConditionObj;
import grp.pt.util.model.Session;

import java.util.List;
import java.util.Map;

/**
 * 资产审核服务接口
 */
public interface IPsAssetAuditService {
	public void updatePsAssetsAuditOpByFiled(Session se, int value, ConditionObj con);

	/** 挂接项目编码 */
	public void updatePsAssetPrjCode(Session se, Map<String, Object> upMap);

	public List<Map> loadPsAssetByPrjCode(Session se, String prjCode);

	public List<Map> loadPrjPsAssetMap(Session se, ConditionObj con);
}
