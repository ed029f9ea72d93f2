/*
 * Prepares, checks, saves and deletes a project's fund budget rows, which travel as maps inside a
 * PsAll property map under this proxy's class name, each carrying amount fields named f1 to f41.
 * initData rewrites the "pfs" rows and their "pfsDetail" rows with new or kept ids and with header
 * fields from PsMain. It also builds long-term rows and stores them back in the same map under the
 * PsLongPfs class name, where insertData reads them when it writes details, budget rows and
 * long-term rows. checkData runs only for job id 114: it totals amounts per field and functional
 * subject for pfs_type 0 and pfs_type 1 rows, and reports type-0 subjects that have no type-1
 * counterpart and controlled fields where the type-0 total is larger. Class objects used as map
 * keys are cached lazily in static fields that all instances share.
 */
package grp.budget.ps.bs.proxy;

import grp.budget.common.model.FundSourceMe;
import grp.budget.framework.util.CommonUtil;
import grp.budget.ps.ibs.IPsDefaultApiService;
import grp.budget.ps.model.PsAll;
import grp.budget.ps.model.PsLongPfs;
import grp.budget.ps.model.PsMain;
import grp.budget.ps.model.PsPfsBudget;
import grp.budget.ps.model.PsPfsBudgetTask;
import grp.budget.ps.util.PsCommonUtil;
import grp.budget.ps.util.PsElementUtil;
import grp.budget.ps.util.PsParameterUtil;
import grp.budget.ps.util.SeqUtil;
import grp.pt.common.model.ElementDTO;
import grp.pt.database.sql.SqlGenerator;
import grp.pt.util.ElementUtil;
import grp.pt.util.model.Session;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PsPfsBudgetProxy extends AbstractDefaultDataTypeProxy<PsPfsBudget>{
	public PsPfsBudgetProxy(IPsDefaultApiService iPsDefaultApiService) {
		super(iPsDefaultApiService);
	}

	/**
	 * Reads the "pfs" rows stored under getClassName() and the PsMain stored under its class name.
	 * It returns null when there are no rows, no PsMain or any job id other than 114, so those
	 * cases produce no check messages.
	 */
	public Map<String, String> checkData(Session se, PsAll data, boolean isNew) throws Exception {
		Map map = (Map) data.getPropertyMap().get(getClassName());
		List<Map> pfsList = (List<Map>) map.get("pfs");
		Map<String, String> checkMsgs = null;
		if (pfsList == null || pfsList.size() == 0) {
			return null;
		}
		Map propertyMap = data.getPropertyMap();
		Class c = psMainClass;
        if (c == null) {
            c = PsMain.class;
            psMainClass = c;
        }
		PsMain main = (PsMain) propertyMap.get(c.getName());
		if (main == null) {
			return null;
		}
		if (114L == main.getJob_id()) { // 如果是二审 需比较一审与二审的数据
			checkMsgs = checkDataForEs(se, pfsList, main);
		}
		return checkMsgs;
	}
	
	/**
	 * Class objects cached on first use and shared by every instance; their getName() values are
	 * the keys into the PsAll property map and the row map.
	 */
	static Class psLongPfsClass;
	static Class psPfsBudgetClass;
	static Class psMainClass;
	static Class psPfsBudgetTaskClass;
	/**
	 * Expects data.get(0) to be the map that initData prepared, holding "pfs", "pfsDetail" and
	 * optionally the long-term list under the PsLongPfs class name. An empty list, or an empty
	 * first map, returns without writing anything.
	 */
	public void insertData(Session se, List data){
		if (data == null || data.size() == 0) {
			return;
		}
		Map map = (Map) data.get(0);
		if (map == null || map.size() == 0) {
			return;
		}
		Class c = psLongPfsClass;
        if (c == null) {
            c = PsLongPfs.class;
            psLongPfsClass = c;
        }
		List threeYearPlan = (List) map.get(c.getName());
		List<Map> pfsList = (List<Map>) map.get("pfs");
		if (pfsList == null || pfsList.size() == 0) {
			return;
		} 
		List<Map> savePfsList = new ArrayList<Map>();
		//过滤历年结转要  不保存
		for (Map pfsMap : pfsList) {
			// A missing pfs_type counts as "0", so such rows are saved; only type "1" rows are
			// kept out of the insert.
			String pfsType = pfsMap.get("pfs_type") == null ? "0" : pfsMap.get("pfs_type").toString();
			if (!"1".equals(pfsType)) {
				savePfsList.add(pfsMap);
			}
		}
		
		Map detailMap = (Map)map.get("pfsDetail");
		List detailList = new ArrayList();
		// The detail map is keyed by budget row id strings; every list under every key is
		// flattened into one batch, so any details still left under a key are inserted.
		Iterator<String> keys = detailMap.keySet().iterator();
		while(keys.hasNext()){
			String key = keys.next();
			List<Map> value = (List<Map>)detailMap.get(key);
			if (!CommonUtil.isEmptyList(value)) {
				detailList.addAll(value);
			}
		}
		// Writes run in this order: details, budget rows, then long-term rows. Any failure is
		// printed and rethrown as a RuntimeException with a fixed message, which drops the
		// original cause.
		try{
			if(detailList.size() > 0){
				getRpDAO().batchInsert("GFM_PS_PFS_DETAIL", detailList);
			}
			//预算表
			getRpDAO().batchInsert("GFM_PS_PFS_BUDGET", savePfsList);
			//三年规划表
			if(threeYearPlan!=null && threeYearPlan.size() > 0){
				// Every long-term row got the same prj_code from initMap, so the first row stands
				// for all of them; when it is missing, "0" is used.
				Object obj=((Map)threeYearPlan.get(0)).get("prj_code");
				String prj_code=obj==null?"0":obj.toString();
				// Existing long-term rows of the project with pfs_type 0 or NULL are deleted
				// before the new batch goes in, so saving again replaces those rows instead of
				// adding to them.
				String delSql="delete GFM_PS_LONG_PFS_BUDGET where prj_code=? and (pfs_type=0  or pfs_type is null)";
				getRpDAO().execute(delSql,new Object[]{prj_code});
				
				getRpDAO().batchInsert("GFM_PS_LONG_PFS_BUDGET", threeYearPlan);
			}
			
		}catch(Exception e){
			e.printStackTrace();
			throw new RuntimeException("资金预算和明细数据入库失败,请检查数据!");
		}
	}


	public void insertIntoTaskData(Session se, List<PsPfsBudget> data) {
		
	}

	public Map<String, String> checkTaskData(Session se, PsAll data, boolean isNew) throws Exception {
		return null;
	}

	/**
	 * The key under which PsAll keeps this proxy's row map; checkData and getData both read
	 * through it.
	 */
	public String getClassName() {
		Class c = psPfsBudgetClass;
        if (c == null) {
            c = PsPfsBudget.class;
            psPfsBudgetClass = c;
        }
		return c.getName();
	}

	public String getTaskClassName() {
		Class c = psPfsBudgetTaskClass;
        if (c == null) {
            c = PsPfsBudgetTask.class;
            psPfsBudgetTaskClass = c;
        }
		return c.getName();
	}

	public Set<String> getViewControlNames() {
		Set<String> controlNameSet = new HashSet<String>();
		controlNameSet.add("uc.PsPfsBudgetControl");
		return controlNameSet;
	}
	
	public String getTableName() {
		return "GFM_PS_PFS_BUDGET";
	}
	
	/**
	 * Wraps the stored row map in a one-element list, the shape initData and insertData read with
	 * data.get(0). A missing entry yields a list holding null, which both of those methods treat
	 * as nothing to do.
	 */
	public List getData(Session se, PsAll psAll) {
		if (psAll == null) {
			return null;
		}
		Map map = (Map) psAll.getPropertyMap().get(getClassName());
		List mapList = new ArrayList();
		mapList.add(map);
		return mapList;
	}
	
	public List getTaskData(Session se, PsAll psAll) {
		return null;
	}
	
	/**
	 * Reads the copy-project and refer-to-previous-year flags from the session. When either equals
	 * "1", every row and detail gets a new id, even if it already has one.
	 */
	public void initData(Session se, List data, PsMain psMain){
		if (CommonUtil.isEmptyList(data) || psMain == null) {
			return;
		}
		Object isCopy = PsCommonUtil.getValueFromSessionMap(se, PsParameterUtil.ISCOPYPRJ);
		Object refrencePre = PsCommonUtil.getValueFromSessionMap(se, PsParameterUtil.REFRENCE_PRE);
		Map map = (Map) data.get(0);
		if (map == null || map.size() == 0) {
			return;
		}
		// Detail-linking mode: 1 links each budget row to the details stored under its old id, and
		// 0, the default when the key is absent, processes all details once with ps_pfs_id 0. A
		// value that is not numeric throws NumberFormatException.
		int pfsToDetailType = map.get("pfsToDetailType") == null ? 0 : Integer.parseInt(map.get("pfsToDetailType").toString());
		Map deatilMap = (Map) map.get("pfsDetail");
		List<Map> pfsList = (List<Map>) map.get("pfs");
		if (pfsList == null || pfsList.size() == 0) {
			return;
		}
		int startDate = 0;
		// The start year is the first four characters of start_date's text parsed as an int;
		// shorter or missing values leave 0, and then combineThreeYearData makes no yearly copies.
		if (psMain.getStart_date() != null && psMain.getStart_date().toString().length() >= 4) {
			startDate = Integer.parseInt(psMain.getStart_date().toString().substring(0, 4));
		}
		List list = new ArrayList();
		List<Map> newPfsList = new ArrayList<Map>();
		boolean isInitDetail = true;
		for (Object object : pfsList) {
			Map pfsMap = (Map) object;
			long oldPfsId = 0L;
			long newPfsId = 0L;
			// The old id is kept apart from the new one because the detail lookup further down is
			// keyed by the id the row arrived with.
			oldPfsId = pfsMap.get("id") == null ? 0L : Long.parseLong(pfsMap.get("id").toString());
			
			// 新数据、复制项目或参照上年时生成新ID，否则沿用原ID
			if(oldPfsId <= 0L || (isCopy != null && "1".equals(isCopy.toString())) || 
					(refrencePre != null && "1".equals(refrencePre.toString()))){
				newPfsId = SeqUtil.getPfsSeqId();
				pfsMap.remove("id");
				pfsMap.put("id", newPfsId);
			}
			else{
				newPfsId = oldPfsId;
			}
			
			// stock_flag is normalised: anything other than "1", including missing or null,
			// becomes 0.
			if(!pfsMap.containsKey("stock_flag") || (pfsMap.get("stock_flag") == null || !"1".equals(pfsMap.get("stock_flag").toString()))){
				pfsMap.remove("stock_flag");
				pfsMap.put("stock_flag", 0);
			}
			
			// Header fields are applied before the type test, so carry-over rows of types 1 to 3
			// are updated too. They stay in the "pfs" list, and insertData still saves types 2 and
			// 3.
			initMap(se, psMain, pfsMap);
			// pfsType keeps "" after the map is set to 0, so a row with no type is not skipped
			// below and counts as type 0.
			String pfsType = pfsMap.get("pfs_type") == null ? "" : pfsMap.get("pfs_type").toString();
			if ("".equals(pfsType)) {
				pfsMap.remove("pfs_type");
				pfsMap.put("pfs_type", 0);
			}
			// Types 1 to 3 take no part in the long-term data and do not link detail rows.
			if (pfsType.equals("1") // 历年结转１
					|| pfsType.equals("2") // 基建结余２
					|| pfsType.equals("3")) { // 经费结余３
				continue;
			}
			newPfsList.add(pfsMap);
			// Details are found by the old id as a string; for example, a row that arrived with id
			// 57 reads the list under "57".
			List<Map> value = (List<Map>) deatilMap.get(oldPfsId +"");
			if (!CommonUtil.isEmptyList(value) && pfsToDetailType == 1) {
				for (Map pfsDetailMap : value) {
					initDetailMap(se, psMain, pfsDetailMap, newPfsId, isCopy, refrencePre, pfsMap);
				}
				// Once a row has linked its details, the list under key "0" is removed from the
				// detail map, so insertData does not insert those unlinked details.
				deatilMap.remove("0");
			} else if (pfsToDetailType == 0 && isInitDetail) {
				for (Object pfsDetailMap : deatilMap.values()) {
					List<Map> maps = (List<Map>) pfsDetailMap;
					for (Map map2 : maps) {
						initDetailMap(se, psMain, map2, 0L, isCopy, refrencePre, pfsMap);
					}
				}
				isInitDetail = false;
			}
		}
		if (newPfsList.size() > 0) {
			list = combineThreeYearData(se, psMain, newPfsList, startDate);
		}
		if (list != null && list.size() > 0) {
			Class c = psLongPfsClass;
            if (c == null) {
                c = PsLongPfs.class;
                psLongPfsClass = c;
            }
			// The long-term rows are stored where insertData looks for them. When none were built,
			// this key is not written, and whatever it held before stays.
			map.put(c.getName(), list);
		}
		
	}
	/**
	 * 【功　能】初始化明细MAP
	 * @param se
	 * @param psMain
	 * @param pfsDetailMap
	 * @param newPfsId
	 * @param isCopy
	 * @param refrencePre
	 * @param pfsMap
	 */
	private void initDetailMap(Session se, PsMain psMain, Map pfsDetailMap,
			long newPfsId, Object isCopy, Object refrencePre, Map pfsMap) {
		// A detail takes its parent's id, the project category from PsMain and the economic-class
		// fields from its parent row. It gets a new id under the same conditions as its parent,
		// and initMap runs last, so the header fields win over any values already present.
		pfsDetailMap.remove("ps_pfs_id");
		pfsDetailMap.put("ps_pfs_id", newPfsId);
		pfsDetailMap.put("prj_cat_id", psMain.getPrj_cat_id());
		pfsDetailMap.put("prj_cat_code", psMain.getPrj_cat_code());
		pfsDetailMap.put("prj_cat_name", psMain.getPrj_cat_name());
		pfsDetailMap.put("exp_eco_id",pfsMap.get("exp_eco_id"));
		pfsDetailMap.put("exp_eco_code", pfsMap.get("exp_eco_code"));
		pfsDetailMap.put("exp_eco_name", pfsMap.get("exp_eco_name"));
		
		
		long detailId = pfsDetailMap.get("id") == null ? 0L : Long.parseLong(pfsDetailMap.get("id").toString());
		if (detailId <= 0L || 
				(isCopy != null && "1".equals(isCopy.toString()))
				|| (refrencePre != null && "1".equals(refrencePre.toString()))) {
			pfsDetailMap.remove("id");
			pfsDetailMap.put("id", SeqUtil.getPfsSeqId());
		}
		initMap(se, psMain, pfsDetailMap);
	}
	
	/**
	 * The bill type selects, through PsCommonUtil, the column that the bill ids are matched
	 * against with an IN condition. That condition is then appended to both deletes: budget rows
	 * other than pfs_type 1, and detail rows.
	 */
	public void deleteByBillId(Session se, long[] billIds, int billType){
		if (billIds == null || billIds.length == 0) {
			return;
		}
		String deletedFiled = PsCommonUtil.getBillNameByBillType(billType);
		StringBuffer delPfsSql = new StringBuffer("delete from ")
			.append("GFM_PS_PFS_BUDGET")
			.append(" where 1=1")
			.append(" and pfs_type<>1"); //不删除历年结转要
		StringBuffer delPfsDetailSql = new StringBuffer("delete from ")
			.append("GFM_PS_PFS_DETAIL")
			.append(" where 1=1");
		//按单据类型确定关联字段
		String conSql = SqlGenerator.generateSql(CommonUtil.GetConditionIn(
				CommonUtil.convertArrayToList(billIds), deletedFiled));
				getRpDAO().execute(delPfsSql.append(conSql).toString());
				getRpDAO().execute(delPfsDetailSql.append(conSql).toString());
	}
	

	public boolean isSnapshot() {
		return false;
	}
	
	/**
	 * 【功   能】初始化MAP数据, 按照档案初始化
	 * @param se
	 * @param main
	 * @param map
	 */
	public void initMap(Session se, PsMain main, Map map) {
		// Each header field is removed, then set from PsMain, with set_year taken from the
		// session's business year. zx_prj_code is overwritten with the project code only when
		// zxzj_flag is 1, and is left untouched otherwise.
		map.remove("last_ver");
		map.remove("set_year");
		map.remove("bill_id");
		map.remove("trans_bill_id");
		map.remove("declare_bill_id");
		map.remove("agency_id");
		map.remove("in_ps_agency_id");
		map.remove("mof_dep_id");
		map.remove("in_mof_dep_id");
		map.remove("prj_std_id");
		map.remove("prj_code");
		map.remove("job_id");
		map.remove("data_type");
		if(main.getZxzj_flag() == 1){
			map.remove("zx_prj_code");
			map.put("zx_prj_code", main.getPrj_code());
		}
		map.put("last_ver", main.getLast_ver());
		map.put("set_year", se.getBusiYear());
		map.put("bill_id", main.getId());
		map.put("trans_bill_id", main.getTrans_bill_id());
		map.put("declare_bill_id", main.getDeclare_bill_id());
		map.put("agency_id", main.getAgency_id());
		map.put("in_ps_agency_id", main.getIn_ps_agency_id());
		map.put("mof_dep_id", main.getMof_dep_id());
		map.put("in_mof_dep_id", main.getIn_mof_dep_id());
		map.put("prj_std_id", main.getPrj_std_id());
		map.put("prj_code", main.getPrj_code());
		map.put("job_id", main.getJob_id());
		map.put("data_type", main.getData_type());
	}
	
	/**
	 * 【功   能】从总预算数据中整合出三年滚动数据
	 * @param se
	 * @param psMain
	 * @param pfsList
	 * @return
	 */
	private List combineThreeYearData(Session se, PsMain psMain, List<Map> pfsList, int startDate){
		// Returns null when there is no PsMain, the business year is 0, or there are no rows;
		// initData checks for null before using the result.
		if(psMain == null || (se.getBusiYear() == 0 || pfsList == null || pfsList.size() == 0)){
			return null;
		}
		Map<String, Map> LongpfsMap = new HashMap<String, Map>();
		for (Map tempMap : pfsList) {
			//按年份和功能科目组合，相同组合的金额合并
			String comKey = new StringBuffer().append(tempMap.get("set_year") == null ? "0" : tempMap.get("set_year").toString())
					.append("_").append(tempMap.get("exp_func_code") == null ? "0" : tempMap.get("exp_func_code").toString()).toString();
			if (LongpfsMap.containsKey(comKey)) {
				Map comMap = LongpfsMap.get(comKey);
				// Fields f1 to f41 are summed into the first row with the same key. A field that
				// is absent or null in the incoming row leaves the sum unchanged, and text that is
				// not numeric throws NumberFormatException.
				for (int i = 1; i < 42; i++) {
					String key = new StringBuffer().append("f").append(i).toString();
					BigDecimal oldAmount = comMap.get(key) == null ? BigDecimal.ZERO
							: new BigDecimal(comMap.get(key).toString());
					if (tempMap.containsKey(key) && tempMap.get(key) != null) {
						BigDecimal newAmount = new BigDecimal(tempMap.get(key).toString());
						comMap.put(key, oldAmount.add(newAmount));
					}
				}
			}
			else {
				// The first row for a key is copied into a new map, so adding later amounts never
				// changes the budget row that initData keeps in "pfs".
				Map copyMap = new HashMap();
				Iterator keyIt = tempMap.keySet().iterator();
				//拷贝map
				while (keyIt.hasNext()) {
					Object key = keyIt.next();
					copyMap.put(key, tempMap.get(key));
				}
				LongpfsMap.put(comKey, copyMap);
			}
		}
		//合并后绑到一个集合中
		List<Map> newPfsList = new ArrayList<Map>();
		if (LongpfsMap.size() > 0) {
			Iterator it = LongpfsMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry en =  (Map.Entry)it.next();
				newPfsList.add((Map) en.getValue());
			}
		}
		List<Map> list = new ArrayList<Map>();
		// Project property 3 uses the merged rows once, as they are. Property 1 makes yearly
		// copies. Any other property leaves the list empty, so no long-term rows are stored.
		if(3L == psMain.getPrj_pro_id()){
			list.addAll(newPfsList);
		}
		if(1L == psMain.getPrj_pro_id()){
			// Years run from startDate through busiYear + 2. With startDate two years before the
			// business year, length is 5 and five copies of each merged row are made. startDate is
			// 0 when start_date has fewer than four characters, and then no copies are made.
			int length = (se.getBusiYear() + 3) - startDate;
			//从开始年份逐年滚动到业务年份后第二年
			if (startDate > 0 && length > 0) {
				for (int i = 0; i < length; i++) {
					List<Map> newList = new ArrayList<Map>();
					for (Map pfsMap : newPfsList) {
						Map copyMap = new HashMap();
						Iterator keyIt = pfsMap.keySet().iterator();
						//拷贝map
						while (keyIt.hasNext()) {
							Object key = keyIt.next();
							copyMap.put(key, pfsMap.get(key));
						}
						//修改年份
						copyMap.remove("set_year");
						// Copy i gets year startDate + i, so the last copy falls on business year
						// + 2.
						copyMap.put("set_year", startDate +i);
						newList.add(copyMap);
					}
					list.addAll(newList);
				}
			}
		}
		// Each output row gets its own id from the SEQ_GFM_PS_LONG_PFS_BUDGET sequence and project
		// name and property fields from PsMain. The category is taken from PsMain only when the
		// row's prj_cat_id is missing, "0" or empty.
		if(list.size() > 0){
			for (Map newPfsMap : list) {
				newPfsMap.remove("id");
				newPfsMap.put("id", CommonUtil.getSeqId(se, "SEQ_GFM_PS_LONG_PFS_BUDGET"));
				newPfsMap.remove("prj_name");
				newPfsMap.put("prj_name", psMain.getPrj_name());
				newPfsMap.remove("prj_pro_id");
				newPfsMap.put("prj_pro_id", psMain.getPrj_pro_id());
				newPfsMap.remove("prj_pro_code");
				newPfsMap.put("prj_pro_code", psMain.getPrj_pro_code());
				newPfsMap.remove("prj_pro_name");
				newPfsMap.put("prj_pro_name", psMain.getPrj_pro_name());
				String prjCatId = newPfsMap.get("prj_cat_id") == null ? "0" : newPfsMap.get("prj_cat_id").toString();
				if ("0".equals(prjCatId) || "".equals(prjCatId)) {
					newPfsMap.remove("prj_cat_id");
					newPfsMap.put("prj_cat_id", psMain.getPrj_cat_id());
					newPfsMap.remove("prj_cat_code");
					newPfsMap.put("prj_cat_code", psMain.getPrj_cat_code());
					newPfsMap.remove("prj_cat_name");
					newPfsMap.put("prj_cat_name", psMain.getPrj_cat_name());
				}
			}
		}
		return list;
	}
	
	/**
	 * 【功    能】校验二审的数据不能大于一审的数据
	 * @param se
	 * @param datas
	 * @param main
	 * @return
	 */
	private Map<String, String> checkDataForEs(Session se, List<Map> datas, PsMain main){
		// Returns null when there is nothing to compare or no type-1 amounts exist. Otherwise it
		// returns a message map, which is empty when every check passes.
		if(datas == null || datas.size() == 0){
			return null;
		}
		
		Map<String, BigDecimal> dataMap0 = new HashMap<String, BigDecimal>();
		Map<String, BigDecimal> dataMap1 = new HashMap<String, BigDecimal>();
		//数据的合并
		Map<String, String> checkDataMap = combineCheckedDatas(datas, dataMap0, dataMap1);
		if(checkDataMap == null || checkDataMap.size() == 0){
			return null;
		}
		//一审数为空时不校验
		if(dataMap1.size() == 0){
			return null;
		}
		Map<String, String> megMap = new HashMap<String, String>();
		//校验不能新增功能科目
		String expFuncMsg = checkExpFuncIsSame(dataMap0, dataMap1, checkDataMap);
		if(!CommonUtil.isNullString(expFuncMsg)){
			PsCommonUtil.addAuditEM(megMap, "功能科目：", 
					new StringBuffer().append(expFuncMsg).append("与财政建议数不一致！").toString());
		}
		//查询部门对应的资金来源控制字段
		long inPsAgencyId = main.getIn_ps_agency_id();
		// The agency's control row supplies one flag per fund column. Only columns whose names are
		// f followed by one or two digits, and whose value is "1", are compared.
		Map<String, Object> agencyFundsource = getControlFundSourceByAgencyId(inPsAgencyId);
		//进行控制
		if(agencyFundsource != null && agencyFundsource.size() > 0){
			String checkMsg = "";
			//获取资金来源
			List<ElementDTO> fundSources = ElementUtil.getMdService().loadAllEleValues(se, PsElementUtil.FUNDSOURCE);
			String regex = "^f\\d{1,2}$"; // 资金来源字段
			Pattern p = Pattern.compile(regex);
			//填充控制的资金来源集合
			Iterator<Map.Entry<String, Object>> it = agencyFundsource.entrySet().iterator();
			while(it.hasNext()){
				Map.Entry<String, Object> entry = it.next();
				String amountFiled = entry.getKey();
				// A key that matches the pattern has no underscore, so this is the whole field
				// name, for example "f3", which is then matched against fund source English names.
				String fundsourceEName = amountFiled.split("_")[0];
				Matcher matcher = p.matcher(amountFiled);
				//要数据匹配正确
				if(matcher.matches()){
					Object value = entry.getValue();
					String isCheck = CommonUtil.isNullString(value) ? "0" : value.toString();
					//要开启校验
					if ("1".equals(isCheck)) {
						//获取对应字段的所有汇总数据(功能科目一审二审的字段汇总不能大于)
						Map<String, BigDecimal> tempDataMap0 = getMatcheSumAmount(dataMap0, amountFiled);
						Map<String, BigDecimal> tempDataMap1 = getMatcheSumAmount(dataMap1, amountFiled);
						Iterator<Map.Entry<String, BigDecimal>> tempIt = tempDataMap0.entrySet().iterator();
						while(tempIt.hasNext()){
							Map.Entry<String, BigDecimal> tempEntry = tempIt.next();
							String keyField = tempEntry.getKey();
							BigDecimal dataAmount0 = tempEntry.getValue() == null ? BigDecimal.ZERO : tempEntry.getValue();
							// A subject that has no type-1 total counts as 0, so any positive
							// type-0 amount on it is reported.
							BigDecimal dataAmount1 = tempDataMap1.get(keyField) == null ? BigDecimal.ZERO : tempDataMap1.get(keyField);
							//当二审的字段汇总数据大于一审时 提示
							if (dataAmount0.compareTo(dataAmount1) > 0) {
								//获取资金来源名称
								String fundSourceName = null;
								for (ElementDTO elementDTO : fundSources) {
									// The fund source is matched by pfs_ename, ignoring case. If
									// none matches, no message text is added for that subject and
									// field.
									FundSourceMe fundSource = (FundSourceMe) (Object) elementDTO;
									//获取到资金来源名称跳出
									if (fundSource.getPfs_ename().equalsIgnoreCase(fundsourceEName)) {
										fundSourceName = fundSource.getName();
										checkMsg = new StringBuffer().append(checkMsg).append("【")
												.append(checkDataMap.get(keyField)).append(" , ")
												.append(fundSourceName).append("】  ").toString();
										break;
									}
								}
							}
						}
					}
				}
			}
			//如果资金来源不正确进行提示
			if(checkMsg.length() > 0){
				PsCommonUtil.addAuditEM(megMap, "功能科目, 资金来源：", 
						new StringBuffer().append(checkMsg).append("超过了财政建议数！").toString());
			}
		}
		
		return megMap;
	}
	
	/**
	 * 【功     能】校验一审二审的功能科目的值是否一致
	 * @param dataMap0
	 * @param dataMap1
	 * @param checkDataMap
	 * @return
	 */
	private String checkExpFuncIsSame(Map<String, BigDecimal> dataMap0,
			Map<String, BigDecimal> dataMap1, Map<String, String> checkDataMap) {
		//用于记录已经校验过的
		List<String> expFuncKeys = new ArrayList<String>();
		//校验是否有新增的，以二审为基准 
		Iterator<Map.Entry<String, BigDecimal>> dataMap0It = dataMap0.entrySet().iterator();
		String checkMsg = "";
		while(dataMap0It.hasNext()){
			Map.Entry<String, BigDecimal> entry = dataMap0It.next();
			String key = entry.getKey();
			if (!dataMap1.containsKey(key) && !expFuncKeys.contains(key.split("_")[1])) {
				checkMsg = new StringBuffer().append(checkMsg).append(checkDataMap.get(key)).toString();
				expFuncKeys.add(key.split("_")[1]);
			}
		}
		return checkMsg;
	}
	
	/**
	 * 【功     能】通过部门ID获取资金来源的控制信息
	 * @param inPsAgencyId
	 * @return
	 */
	private Map<String, Object> getControlFundSourceByAgencyId(long inPsAgencyId) {
		// The caller treats a null or empty result as "no fund control", so an agency without a
		// row skips the fund checks.
		String loadSql = "select * from gfm_ps_fundsource_agency where in_ps_agency_id=?";
		Map<String, Object> agencyFundsource = (Map<String, Object>) getRpDAO().queryForOne(loadSql, new Object[]{inPsAgencyId});
		return agencyFundsource;
	}
	
	/**
	 * 【功     能】获取dataMap根据keyFiled前缀应该相同的功能科目(用于处理在填多个相同的功能科目) 
	 * @param dataMap
	 * @param keyFiled
	 * @return
	 */
	private Map<String, BigDecimal> getMatcheSumAmount(Map<String, BigDecimal> dataMap, String keyFiled){
		// Only filters: it returns the entries whose key starts with the field name plus "_". The
		// amounts were already summed in combineCheckedDatas.
		Map<String, BigDecimal> tempDataMap = new HashMap<String, BigDecimal>();
		Iterator<Map.Entry<String, BigDecimal>> it = dataMap.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry<String, BigDecimal> entry = it.next();
			String key = entry.getKey();
			if (key.startsWith(new StringBuffer().append(keyFiled).append("_").toString())) {
				tempDataMap.put(key, entry.getValue());
			}
		}
		return tempDataMap;
	}
	
	/**
	 * 【功     能】校验前数据整合
	 * @param datas
	 * @param dataMap0
	 * @param dataMap1
	 * @return
	 */
	private Map<String, String> combineCheckedDatas(List<Map> datas, Map<String, BigDecimal> dataMap0,
			Map<String, BigDecimal> dataMap1) {
		// Only pfs_type 0 and 1 rows count, with a missing type treated as 0. Each field matching
		// f plus one or two digits adds its amount, with null or empty counted as zero, under
		// "field_expFuncId". For example, two type-0 rows with exp_func_id 7 and f2 amounts of 10
		// and 5 give dataMap0 "f2_7" = 15.
		if(datas == null || datas.size() == 0){
			return null;
		}
		String regex = "^f\\d{1,2}$"; // 资金来源字段
		Pattern p = Pattern.compile(regex);
		Map<String, String> messages = new HashMap<String, String>();
		for (Map map : datas) {
			String pfsType = map.get("pfs_type") == null ? "0" : map.get("pfs_type").toString();
			//只处理pfs_type为0和1的数据
			if ("0".equals(pfsType) || "1".equals(pfsType)) {
				String exp_func_id = map.get("exp_func_id") == null ? "0" : map.get("exp_func_id").toString();
				String exp_func_name = map.get("exp_func_name") == null ? "" : map.get("exp_func_name").toString();
				Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();
				while(it.hasNext()){
					Map.Entry<String, Object> entry = it.next();
					String keyFiled = entry.getKey(); //资金来源英文名称关键字
					//功能科目相同的数据合并，键为资金来源字段加功能科目ID
					String comKeyFiled = new StringBuffer().append(keyFiled).append("_").append(exp_func_id).toString();
					//要数据匹配正确
					Matcher matcher = p.matcher(keyFiled);
					if(matcher.matches()){
						Object value = entry.getValue();
						BigDecimal money = BigDecimal.ZERO;
						//为真实的金额时，重新赋值
						if (!CommonUtil.isNullString(value)) {
							money = new BigDecimal(value.toString());
						}
						//功能科目根据功能科目ID
						if(!messages.containsKey(comKeyFiled)){
							messages.put(comKeyFiled, exp_func_name);
						}
						//项目预算的和暂定为一审
						if ("1".equals(pfsType)) {
							//累加相同键的金额
							if (dataMap1.containsKey(comKeyFiled)) {
								BigDecimal sumAmount = dataMap1.get(comKeyFiled).add(money);
								dataMap1.remove(comKeyFiled);
								dataMap1.put(comKeyFiled, sumAmount);
							}
							else {
								dataMap1.put(comKeyFiled, money);
							}
						}
						//科教预算的和暂定为二审
						else if ("0".equals(pfsType)) {
							//累加相同键的金额
							if (dataMap0.containsKey(comKeyFiled)) {
								BigDecimal sumAmount = dataMap0.get(comKeyFiled).add(money);
								dataMap0.remove(comKeyFiled);
								dataMap0.put(comKeyFiled, sumAmount);
							}
							else {
								dataMap0.put(comKeyFiled, money);
							}
						}
					}
				}
			}
		}
		return messages;
	}
}
