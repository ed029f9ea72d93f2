/*
 * Runs read-only SQL queries through IRpDAO for project budget data and returns the raw rows as
 * lists of maps. Most loaders pass a fixed table or view name and a ConditionObj to baseLoadData,
 * which renders the condition and any ordering into a select statement. Some switch to the task
 * variant of the name through TableNameUtil. The "Pre" loaders instead append the
 * PM_EXTRACT_DBLINK system parameter to view names and bind the project code as a parameter.
 * combinePfsAndDetailData merges budget rows and their detail rows into one map.
 */
package grp.budget.ps.bs;

import grp.budget.framework.util.CommonUtil;
import grp.budget.ps.ibs.IPrjLoadDataService;
import grp.budget.ps.util.TableNameUtil;
import grp.budget.report.ibs.IRpDAO;
import grp.pt.bill.ConditionObj;
import grp.pt.bill.OrderObj;
import grp.pt.database.sql.SqlGenerator;
import grp.pt.util.StringUtil;
import grp.pt.util.model.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PrjLoadDataService implements IPrjLoadDataService{
	
	private IRpDAO rpDao;
	
	

	public void setRpDao(IRpDAO rpDao) {
		this.rpDao = rpDao;
	}

	/**
	 * @description 得到外部数据库连接
	 * @return 连接名称
	 */
	private String getDbLinkNameStr() throws RuntimeException{
		// The value is concatenated directly onto view names with no separator added.
		String dbLinkNameStr = CommonUtil.getSysParamValByName("PM_EXTRACT_DBLINK");
		return dbLinkNameStr;
	}
	/**
	 * 基础的lst装载方法。
	 */
	private List baseLoadData(String tableName,ConditionObj con) {
		List returnL = null;
		if (!StringUtil.isEmpty(tableName)) {
			String queryWhere = SqlGenerator.generateSql(con);
			List<OrderObj> orbyList = con.getOrders();
			StringBuffer orderSql = new StringBuffer();
			if(orbyList != null && orbyList.size() >0){
				orderSql.append(" order by ");
				for(OrderObj orderObj : orbyList){
					String mol = orderObj.isSortMode() ? " asc" : " desc";
					orderSql.append(orderObj.getFieldName()).append(mol).append(",");
				}
				// Removes the comma left after the last order field.
				orderSql = orderSql.deleteCharAt(orderSql.length()-1);
			}
			StringBuffer querySql = new StringBuffer("select * from ");
			querySql.append(tableName).append(" where 1=1 ")
				.append(queryWhere).append(orderSql);
			returnL = rpDao.queryForList(querySql.toString());
		}
		return returnL;
	}

	public List loadExpEcoToAsset_flagAndPs_level(Session se, ConditionObj con) {
		List list = baseLoadData("GFM_PS_EXP_ECO_ISASSET", con);
		return list;
	}
	
	public Map loadPfsBudgetAndDetail(Session se,Map<String,String> map) {
		String TableBUDGET = "GFM_PS_PFS_BUDGET";
		String TableDETAIL = "GFM_PS_PFS_DETAIL";
		// A null or empty map returns null rather than an empty result map.
		if(map==null||map.size()==0){
			return null;
		}
		ConditionObj pfsCon = new ConditionObj();
		ConditionObj detailCon = new ConditionObj();
		Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
		while(iterator.hasNext()){
			Map.Entry<String, String> entry = iterator.next();
			// If main_tk_id is among the keys, both tables switch to their task variants; every
			// entry, including main_tk_id, becomes an equality condition on both queries.
			if("main_tk_id".equals(entry.getKey())){
				TableBUDGET = TableNameUtil.getTaskTableName(TableBUDGET);
				TableDETAIL = TableNameUtil.getTaskTableName(TableDETAIL);
			}
			pfsCon.and(entry.getKey(), "=", entry.getValue(), null);
			detailCon.and(entry.getKey(), "=", entry.getValue(), null);
		}
		// Only the budget query is ordered: pfs_type descending, then exp_func_code and
		// exp_eco_code ascending; detail rows are grouped later by ps_pfs_id instead.
		OrderObj orby = new OrderObj();
		orby.setFieldName("pfs_type");
		orby.setSortMode(false);
		pfsCon.addOrderByKey(orby);

		OrderObj orby2 = new OrderObj();
		orby2.setFieldName("exp_func_code");
		orby2.setSortMode(true);
		pfsCon.addOrderByKey(orby2);

		OrderObj orby3 = new OrderObj();
		orby3.setFieldName("exp_eco_code");
		orby3.setSortMode(true);
		pfsCon.addOrderByKey(orby3);
		List pfsList = baseLoadData(TableBUDGET, pfsCon);
		List pfsDetailList = baseLoadData(TableDETAIL, detailCon);
		return combinePfsAndDetailData(pfsList,pfsDetailList);
	}
	/**
	 * Adds prj_order_num ascending to the caller's ConditionObj, so the caller's object keeps that
	 * order afterwards; an empty result is returned as null.
	 */
	public List loadMainPfsBudget(Session se, ConditionObj con,boolean isLoadTask) {
		OrderObj orby = new OrderObj();
		orby.setFieldName("prj_order_num");
		orby.setSortMode(true);
		con.addOrderByKey(orby);
		String tableName = "VW_GFM_PS_MAINPFSBUDGET";
		if(isLoadTask){
			tableName = TableNameUtil.getTaskTableName(tableName);
		}
		List mainPfsBudgetList = baseLoadData(tableName, con);
		if(mainPfsBudgetList != null && mainPfsBudgetList.size() > 0){
			return mainPfsBudgetList;
		}else{
			return null;
		}
	}
	/**
	 * Uses an empty condition, so the whole table is read; no rows gives null.
	 */
	public List loadExpEcoIsasset(Session se) {
		ConditionObj con = new ConditionObj();
		List list = baseLoadData("GFM_PS_EXP_ECO_ISASSET", con);
		if(list!=null && list.size()>0){
			return list;
		}
		return null;
	}
	
	public List<Map> loadPrjRelationSet(Session se, ConditionObj con) {
		// A null condition is replaced by an empty one, which loads the whole view.
		if(con == null)
			con = new ConditionObj();
		List<Map> list = baseLoadData("VW_GFM_PS_PRJ_RELATION_SET", con);
		return list;
	}
	
	@Override
	public List<Map> loadPfsBudgetByObj(Session se, ConditionObj obj) {
		List<Map> list = baseLoadData("VW_GFM_PS_PFS_MAINBUDGET", obj);
		return list;
	}
	
	public Map loadPfsBudgetAndDetailPre(Session se,String prjCode){
		String dbLink = getDbLinkNameStr();
		// Without a configured link name, null is returned and no query runs.
		if(dbLink == null || "".equals(dbLink))return null;
		
		String pfsSql = new StringBuffer().append("select * from vw_gfm_ps_pfs_budget_pre")
						.append(dbLink).append(" where 1=1 ")
						.append(" and prj_code =?")
						.append(" order by pfs_type desc").toString();
		String pfsDetailSql = new StringBuffer().append("select * from vw_gfm_ps_pfs_detail_pre")
		.append(dbLink).append(" where 1=1 ")
		.append(" and prj_code =?").toString();
		
		List<Map> pfsList = rpDao.queryForList(pfsSql, new Object[] { prjCode });
		List<Map> pfsDetailList = rpDao.queryForList(pfsDetailSql, new Object[] { prjCode });
		return combinePfsAndDetailData(pfsList,pfsDetailList);
	}
	
	public List loadPrjDesPre(Session se,String prjCode){
		String dbLink = getDbLinkNameStr();
		if(dbLink == null || "".equals(dbLink))return null;
		String loadSql = new StringBuffer().append("select * from vw_gfm_ps_prjdes_pre")
		.append(dbLink).append(" where 1=1 ").append(" and prj_code =?")
		.toString();
		List<Map> returnList = rpDao.queryForList(loadSql, new Object[] { prjCode });
		return returnList;
	}

	/**
	 * Returns "pfs" only when budget rows exist, and always returns "pfsDetail", a map from
	 * ps_pfs_id text to its detail rows. Rows with null ps_pfs_id are grouped under "0", and equal
	 * rows are kept once per group. For example, detail rows a and b with ps_pfs_id 7 and row c
	 * with null give {"7":[a,b],"0":[c]}.
	 */
	private Map combinePfsAndDetailData(List<Map> pfsList,List<Map> pfsDetailList){
		Map returnMap = new HashMap();
		if(pfsList != null && pfsList.size() > 0){
			returnMap.put("pfs", pfsList);
		}
		Map detailmap = new HashMap();
		if(pfsDetailList != null && pfsDetailList.size() > 0){
			for(Object object : pfsDetailList){
				Map _detailMap = (Map)object;
				String psPfsId = _detailMap.get("ps_pfs_id") == null ? "0" : _detailMap.get("ps_pfs_id").toString();
				List<Map> detailList = new ArrayList<Map>();
				if(detailmap.containsKey(psPfsId)){
					detailList = (List<Map>)detailmap.get(psPfsId);
				}
				if(!detailList.contains(_detailMap)){
					detailList.add(_detailMap);
				}
				detailmap.remove(psPfsId);
				detailmap.put(psPfsId, detailList);
			}
		}
		
		returnMap.put("pfsDetail", detailmap);
		return returnMap;
	}
	
	public List<Map> loadFundsourceToAgency(Session se,ConditionObj con){
		List returnList = baseLoadData("GFM_PS_FUNDSOURCE_AGENCY", con);
		return returnList;
	}
	@Override
	public List<Map> loadPrjCaneditInfo(Session se, int setValue, int job_id, int data_type) {
		// Parameters bind by position: setValue to state_value, then job_id, then data_type.
		String loadSql = "select * from GFM_PS_PRJ_EDIT_CONTROL where 1=1  and state_value=? and job_id=? and data_type=?";
		return rpDao.queryForList(loadSql,new Object[] { Integer.valueOf(setValue), Integer.valueOf(job_id), Integer.valueOf(data_type) });
	}
	
	
}
