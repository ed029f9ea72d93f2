/*
 * Updates and reads project asset data with SQL built as strings: one method flags asset rows by a
 * condition, another writes chosen columns for one project code, and two read from views. Filter
 * conditions come from a ConditionObj turned into SQL text by SqlGenerator. Most statements run
 * through rpDao, while the column update runs through daoSupport with #name# placeholders bound
 * from a map. Both DAOs are injected through the setters and must be set before any method runs.
 */
package grp.budget.ps.bs;

import grp.budget.ps.ibs.IPsAssetAuditService;
import grp.budget.report.ibs.IRpDAO;
import grp.pt.bill.ConditionObj;
import grp.pt.database.DaoSupport;
import grp.pt.database.sql.SqlGenerator;
import grp.pt.util.StringUtil;
import grp.pt.util.model.Session;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PsAssetAuditService implements IPsAssetAuditService {
	private IRpDAO rpDao;

	private DaoSupport daoSupport;

	public void setDaoSupport(DaoSupport daoSupport) {
		this.daoSupport = daoSupport;
	}

	public void setRpDao(IRpDAO rpDao) {
		this.rpDao = rpDao;
	}

	/**
	 * Sets zcc_op_type to value on every asset whose prj_code matches a gfm_ps_main row meeting
	 * the condition; the subquery also requires zcc_op_type to be null or not 2.
	 */
	public void updatePsAssetsAuditOpByFiled(Session se, int value,
			ConditionObj con) {
		// The 1=1 inside the brackets keeps the clause valid SQL when the generated condition is
		// empty.
		String queryWhere = new StringBuffer().append(" and (1=1 ").append(
				SqlGenerator.generateSql(con)).append(")").toString();

		String updateSql = new StringBuffer()
				.append("update GFM_PS_ASSET a ")
				.append(" set zcc_op_type=").append(value)
				.append(" where exists (select 1 from gfm_ps_main m where m.prj_code = a.prj_code ")
				.append(queryWhere).append("  and (zcc_op_type<>2 ")
				.append(" or zcc_op_type is null)) ").toString();
		rpDao.execute(updateSql);
	}

	/**
	 * 挂接项目编码
	 */
	public void updatePsAssetPrjCode(Session se, Map<String, Object> upMap) {
		if (upMap == null) {
			throw new RuntimeException("未传入要更新的字段，请联系管理员！");
		}

		if (upMap.get("prj_code") == null) {
			throw new RuntimeException("未传入项目编码，请联系管理员！");
		}

		StringBuffer updataSql = new StringBuffer("update ");

		updataSql.append("GFM_PS_ASSET set ");
		Set<String> setKey = upMap.keySet();
		// Each key becomes key=#key#, so prj_code is also set to its own value; e.g. {prj_code,
		// name} gives "set prj_code=#prj_code#,name=#name# where prj_code=#prj_code#", in the
		// map's iteration order.
		for (String key : setKey) {
			// Keys are pasted into the SQL text, unlike values, which are bound, so they are
			// checked first.
			if (!isColumnName(key)) {
				throw new RuntimeException("字段名不合法，请联系管理员！");
			}
			updataSql
					.append(new StringBuffer().append(key).append("=#").append(
							key).append("#,").toString());
		}

		// Drops the trailing comma; the map holds at least prj_code, so one is always there.
		updataSql.deleteCharAt(updataSql.length() - 1);

		updataSql.append(" where prj_code=#prj_code#");

		List<Map> list = new ArrayList<Map>();
		list.add(upMap);

		daoSupport.excuteUpdateBatch(updataSql.toString(), list);
	}

	/**
	 * Accepts a letter or underscore, then letters, digits, underscores or $; "prj_code" passes,
	 * while "1a", "a-b", an empty string and null fail.
	 */
	private static boolean isColumnName(String name) {
		if (name == null || name.length() == 0
				|| !(Character.isLetter(name.charAt(0)) || name.charAt(0) == '_')) {
			return false;
		}
		for (int i = 1; i < name.length(); i++) {
			char c = name.charAt(i);
			if (!(Character.isLetterOrDigit(c) || c == '_' || c == '$')) {
				return false;
			}
		}
		return true;
	}

	public List<Map> loadPsAssetByPrjCode(Session se, String prjCode) {
		if (StringUtil.isEmpty(prjCode)) {
			throw new RuntimeException("未传入项目编码，请联系管理员！");
		}

		StringBuffer querySql = new StringBuffer("select * from ");

		// 转义单引号，防止SQL注入
		querySql.append("VW_GFM_PS_ASSET_PFSBUSGET").append(
				" where prj_code = '").append(prjCode.replace("'", "''")).append("'");

		List<Map> returnMap = rpDao.queryForList(querySql.toString());

		return returnMap;
	}

	public List<Map> loadPrjPsAssetMap(Session se, ConditionObj con) {
		String queryWhere = SqlGenerator.generateSql(con);

		StringBuffer querySql = new StringBuffer("select * from ");

		// The generated condition is appended right after 1=1; an empty one returns every row of
		// the view.
		querySql.append("VW_GFM_PS_ASSET_PRJONFO").append(" where 1=1 ")
				.append(queryWhere);

		List<Map> returnL = rpDao.queryForList(querySql.toString());

		return returnL;
	}
}
