/*
 * Exposes balance queries and balance updates over two back ends. The queries that take field,
 * filter, sort and page arguments turn them into Where, OrderBy and SimplePage objects and pass
 * them to the PsPubDAO bean, while the two-argument queries and the updates go through the
 * IPsPubService bean held in a field. Rows from the service queries have their code and name text
 * filtered by decode and are copied into fresh HashMaps. updatePsPfsBalance splits rows by gb_code
 * and runs the non-stock update before the stock update, stopping with an exception when either
 * reports failure.
 */
package grp.budget.ps.shenzhen.webservice;

import grp.budget.ps.dao.PsPubDAO;
import grp.gfmis.pubif.ps.IPsPubService;
import grp.pt.database.sql.NativeSQL;
import grp.pt.database.sql.Order;
import grp.pt.database.sql.OrderBy;
import grp.pt.database.sql.SimplePage;
import grp.pt.database.sql.Where;
import grp.pt.util.BeanFactoryUtil;
import grp.pt.util.model.Session;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PsPubService_Shenzhen {
	/**
	 * Looked up from the bean factory once, when the instance is constructed, so the bean must
	 * already be registered at that point; every service-based query and update shares it.
	 */
	IPsPubService pbPubService=(IPsPubService) BeanFactoryUtil.getBean("budget.psPubService");
	
	/**
	 * Queries fund balances through the DAO: a non-empty proWhereStr is added verbatim as native
	 * SQL, each sort string becomes one Order in array order, and null or empty field arrays are
	 * passed as null. Returns null instead of an empty array when the DAO yields no rows.
	 */
	public Map[] getPfsListBalance(String[] mainFieldNames,
			String[] proFieldNames, String proWhereStr, String[] orderByStrList, Map pageMap) throws Exception {
		// 过滤条件
		Where proWhere = null;
		if (null != proWhereStr && !"".equalsIgnoreCase(proWhereStr)) {
			proWhere = new Where();
			proWhere.addLogic(new NativeSQL(proWhereStr));
		}
		// 排序规则
		OrderBy orderBy = null;
		if (orderByStrList != null && orderByStrList.length != 0) {
			orderBy = new OrderBy();
			for (int i = 0; i < orderByStrList.length; i++) {
				Order order = new Order(String.valueOf(orderByStrList[i]));
				orderBy.add(order);
			}

		}
		// 页码信息
		SimplePage page = toPage(pageMap);
		List<String> mainFieldNamesls = null;
		if (mainFieldNames != null && mainFieldNames.length != 0) {
			// Arrays.asList gives a fixed-size list backed by the caller's array, so the DAO sees
			// any later change to that array.
			mainFieldNamesls = Arrays.asList(mainFieldNames);
		}
		List<String> proFieldNamesls = null;
		if (proFieldNames != null && proFieldNames.length != 0) {
			proFieldNamesls = Arrays.asList(proFieldNames);
		}
		List<Map> ls = psPubDAO().getPfsListBalance(null, mainFieldNamesls, proFieldNamesls, proWhere, orderBy, page, "");
		if (ls != null && !ls.isEmpty() ) {
			
			Map[] map = new Map[ls.size()];
			ls.toArray(map);
			
			return map;
		} else {
			return null;
		}
	}
	
	/**
	 * Same flow as the DAO-based getPfsListBalance, with a separate optional main-table filter;
	 * mainWhere and proWhere each stay null when their string is null or empty, so the DAO gets no
	 * condition for that table.
	 */
	public Map[] getPsStockBalance(String[] mainFieldNames,
			String[] proFieldNames, String mainWhereStr,
			String proWhereStr, String[] orderByStrList, Map pageMap) throws Exception {
		Where mainWhere = null;
		Where proWhere = null;
		// 主表条件
		if (mainWhereStr != null && !"".equalsIgnoreCase(mainWhereStr)) {
			mainWhere = new Where();

			mainWhere.addLogic(new NativeSQL(mainWhereStr));
		}
		// 物资表条件
		if (proWhereStr != null && !"".equalsIgnoreCase(proWhereStr)) {
			proWhere = new Where();
			proWhere.addLogic(new NativeSQL(proWhereStr));
		}
		// 排序规则
		OrderBy orderBy = null;
		if (orderByStrList != null && orderByStrList.length != 0) {

			orderBy = new OrderBy();
			for (int i = 0; i < orderByStrList.length; i++) {
				Order order = new Order(String.valueOf(orderByStrList[i]));
				orderBy.add(order);
			}

		}
		SimplePage page = toPage(pageMap);// 页码信息
		List<String> mainFieldNamesls = null;
		if (mainFieldNames != null && mainFieldNames.length != 0) {
			mainFieldNamesls = Arrays.asList(mainFieldNames);
		}
		List<String> proFieldNamesls = null;
		if (proFieldNames != null && proFieldNames.length != 0) {
			proFieldNamesls = Arrays.asList(proFieldNames);
		}
		List<Map> ls = psPubDAO().getPsStockBalance(null, mainFieldNamesls, proFieldNamesls, mainWhere, proWhere, orderBy, page);
		if (ls != null && !ls.isEmpty() ) {
			
			Map[] map = new Map[ls.size()];
			ls.toArray(map);
			
			return map;
		} else {
			return null;
		}
	}
	
	public void updatePsPfsBalanceWithNCYS(String[] pscode) throws Exception{
	}
	
	private Session initSession(String session_id_str) {
		return null;
	}

	/**
	 * Resolved from the bean factory on every call rather than held in a field like pbPubService.
	 */
	private static PsPubDAO psPubDAO() {
		return (PsPubDAO) BeanFactoryUtil.getBean("budget.ps.PsPubDAO");
	}

	/** 页码信息：now_page 第几页（从1起），now_page_no 每页行数 */
	private static SimplePage toPage(Map pageMap) {
		// Paging is switched off (null page) whenever the map or its now_page_no entry is missing;
		// now_page alone does not turn it on.
		if (pageMap == null || pageMap.get("now_page_no") == null) {
			return null;
		}
		Object nowPage = pageMap.get("now_page");
		// A missing now_page defaults to the first page; for example {now_page: "3", now_page_no:
		// "20"} gives SimplePage(3, 20). Values go through toString and parseInt, so non-numeric
		// text throws NumberFormatException.
		return new SimplePage(nowPage == null ? 1 : Integer.parseInt(nowPage.toString()), Integer.parseInt(pageMap.get("now_page_no").toString()));
	}
	
	/**
	 * Fetches fund balance rows from the service, cleans the listed code and name columns with
	 * decode, and returns each row as a new HashMap holding the same keys and values; a null
	 * service result is returned as null.
	 */
	public Map[] getPfsListBalance(String[] fieldNames,
			String pfsWhereStr) throws Exception {
		try {
			Map[] mapArgs = pbPubService.getPsPfsListBalance(
					fieldNames, pfsWhereStr);
			String[] properArgs = new String[] { "en_code", "en_name",
					"mb_code", "mb_name",
					"prjstd_code", "prjstd_name", "bs_code","bs_name", "dir_code",
					"dir_name", "dir_code3", "dir_name3" };
			if (mapArgs == null) {
				return null;
			}
			Map[] newMapArgs = new Map[mapArgs.length];
			for (int i = 0; i < mapArgs.length; i++) {
				for (String property : properArgs) {
					// Only present, non-null, non-empty values are decoded; other columns and
					// blank values pass through unchanged.
					if (mapArgs[i].containsKey(property)
							&& null != mapArgs[i].get(property)
							&& !mapArgs[i].get(property).toString().equals("")) {
						String newVal = decode(mapArgs[i].get(property)
								.toString());

						mapArgs[i].remove(property);
						mapArgs[i].put(property, newVal);
					}
				}
				// Copying into a HashMap makes every returned row a HashMap, whatever map type the
				// service returned.
				Map newMap = new HashMap();
				Iterator iter = mapArgs[i].keySet().iterator();
				while (iter.hasNext()) {
					String keyStr = iter.next().toString();
					newMap.put(keyStr, mapArgs[i].get(keyStr));
				}
				newMapArgs[i] = newMap;
			}
			return newMapArgs;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Stock counterpart of the two-argument getPfsListBalance, with the same decoding and copying
	 * of each row.
	 */
	public Map[] getPsStockListBalance(
	String[] FieldNames,
    String pfsWhereStr) throws Exception {
		try {
			Map[] mapArgs = pbPubService.getPsStockListBalance(FieldNames,
					pfsWhereStr);
			String[] properArgs = new String[] { "en_code", "en_name",
					"mb_code", "mb_name",
					"prjstd_code", "prjstd_name", "bs_code","bs_name", "dir_code",
					"dir_name", "dir_code3", "dir_name3" };
			if (mapArgs == null) {
				return null;
			}
			Map[] newMapArgs = new Map[mapArgs.length];
			for (int i = 0; i < mapArgs.length; i++) {
				for (String property : properArgs) {
					if (mapArgs[i].containsKey(property)
							&& null != mapArgs[i].get(property)
							&& !mapArgs[i].get(property).toString().equals("")) {
						String newVal = decode(mapArgs[i].get(property)
								.toString());

						mapArgs[i].remove(property);
						mapArgs[i].put(property, newVal);
					}
				}
				Map newMap = new HashMap();
				Iterator iter = mapArgs[i].keySet().iterator();
				while (iter.hasNext()) {
					String keyStr = iter.next().toString();
					newMap.put(keyStr, mapArgs[i].get(keyStr));
				}
				newMapArgs[i] = newMap;
			}
			return newMapArgs;

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	public String decode(String in) {
		StringBuffer out = new StringBuffer();
		if (in != null && !"".equals(in)) {
			for (int i = 0; i < in.length(); i++) {
				char current = in.charAt(i);
				// A high surrogate followed by a low surrogate is copied as a pair and the index
				// skips past the low half; a lone surrogate lies in 0xD800-0xDFFF, outside the
				// ranges below, so it is dropped.
				if (Character.isHighSurrogate(current) && i + 1 < in.length()
						&& Character.isLowSurrogate(in.charAt(i + 1))) {
					out.append(current).append(in.charAt(++i));
					continue;
				}
				if ((current == 0x9) || (current == 0xA) || (current == 0xD)
						|| ((current >= 0x20) && (current <= 0xD7FF))
						|| ((current >= 0xE000) && (current <= 0xFFFD))
						|| ((current >= 0x10000) && (current <= 0x10FFFF))
						|| (current<(char)0x00)) {
					out.append(current);
				}
			}
			return out.toString().trim();
		} else {
			return "";
		}
	}
	
	/**
	 * Rows with gb_code "0" go to the non-procurement update, "1" to the procurement stock update,
	 * and any other value joins neither batch; a row without gb_code throws NullPointerException.
	 * An empty batch counts as success.
	 */
	public Boolean updatePsPfsBalance(Map[] mapArgs) throws Exception{
		if(mapArgs == null || mapArgs.length == 0){
			throw new RuntimeException("尚无需要更新资金调整额度数据集合");
		}
		List<Map> pfsMaps = new ArrayList<Map>();
		List<Map> stockMaps = new ArrayList<Map>();
		for (Map map : mapArgs) {
			String isStock = map.get("gb_code").toString();
			if(isStock.equals("0")){
				pfsMaps.add(map);
			}else if(isStock.equals("1")){
				stockMaps.add(map);
			}
		}
		Boolean a = false,b = false;
		if(pfsMaps != null && pfsMaps.size() > 0){
			a = this.updatePsPfsBalance2(pfsMaps.toArray(new Map[pfsMaps.size()]));
		}else{
			a = true;
		}
		// The pfs batch is saved first and this throw happens before the stock batch runs, so a
		// failed stock save can still follow a completed pfs save.
		if(!a){
			throw new RuntimeException("保存非政府采购资金异常！");
		}
		if(stockMaps != null && stockMaps.size() > 0){
			b = this.updatePsStockBalance(stockMaps.toArray(new Map[stockMaps.size()]));
		}else{
			b = true;
		}
		if(!b){
			throw new RuntimeException("保存政府采购资金异常！");
		}
		// Reaching here means both flags are true, so the result is always TRUE; failures surface
		// only as exceptions.
		return a&&b;
	}

	/**
	 * Turns any service exception into FALSE after printing it, which lets updatePsPfsBalance
	 * raise its own message.
	 */
	public Boolean updatePsPfsBalance2(Map[] mapArgs) throws Exception {
		try {
			pbPubService.updatePsPfsBalance(mapArgs);
			return Boolean.TRUE;
		} catch (Exception e) {
			e.printStackTrace();
			return Boolean.FALSE;
		}
	}
	
	/**
	 * Same exception-to-FALSE handling as updatePsPfsBalance2, for the stock rows.
	 */
	public Boolean updatePsStockBalance(Map[] stockMap) throws Exception {
		try {
			pbPubService.updatePsStockBalance(stockMap);
			return Boolean.TRUE;
		} catch (Exception e) {
			e.printStackTrace();
				return Boolean.FALSE;
		}
	}
}
