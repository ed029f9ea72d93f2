/*
 * Loads funds to split, saves split rows for an agency, and generates or cancels projects for
 * project codes of a given pfsType.
 */
package grp.budget.ps.ibs;

import grp.pt.bill.ConditionObj;
import grp.pt.util.model.Session;

import java.util.List;
import java.util.Map;

/**
 * 项目细化服务接口
 */
public interface IPsPfsPartService {
	public List<Map> loadToPartPfs(Session se, ConditionObj con);

	public void savePfsPart(Session se, List<Map> datas, long in_ps_agency_id);

	public void generatePrj(Session se, List<String> prjCodes, int pfsType);

	public Map loadParpedPfs(Session se, ConditionObj con);

	public void cancleTakeEffect(Session se, List<String> prjCodes, int pfsType);
}
