/*
 * Reads and writes sequence settings kept in the `GFM_SEQUENCE_ELE`, `GFM_SEQUENCE_ELE_DETAILS`
 * and `GFM_SEQUENCE_ELE_UNION` tables, and loads a list of bills from the main list view.
 * `baseDAO` and `dataRightService` arrive through setters and must be set before any query method
 * runs. The save methods for the element table and the union table delete every existing row and
 * then insert, so each call replaces that table's contents. `saveEleDetailsSequence` replaces only
 * one element's detail rows.
 */
package grp.budget.ps.dao;

import grp.budget.util.ConvertUtil;
import grp.pt.common.IDataRightService;
import grp.pt.util.BaseDAO;
import grp.pt.util.model.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PsSequenceDAO {
	private BaseDAO baseDAO;
	private IDataRightService dataRightService;

	public BaseDAO getBaseDAO() {
		return baseDAO;
	}

	public void setBaseDAO(BaseDAO baseDAO) {
		this.baseDAO = baseDAO;
	}

	public IDataRightService getDataRightService() {
		return dataRightService;
	}

	public void setDataRightService(IDataRightService dataRightService) {
		this.dataRightService = dataRightService;
	}

	/**
	 * Returns every row of the element table in the shape produced by
	 * `ConvertUtil.convertMapList`.
	 */
	public List<Map> loadElesSequence() throws Exception {
		String sqlStr = "select * from GFM_SEQUENCE_ELE";
		return ConvertUtil.convertMapList(baseDAO.queryForList(sqlStr));
	}

	/**
	 * The delete runs first and unconditionally, so a null or empty list leaves the table empty.
	 */
	public void saveElesSequence(List<Map> seqList) throws Exception {
		String delSql = "delete from GFM_SEQUENCE_ELE";
		baseDAO.execute(delSql);
		if (seqList != null && seqList.size() > 0) {
			baseDAO.batchInsert("GFM_SEQUENCE_ELE", seqList);
		}
	}

	/**
	 * `batchDeleteData` takes a list of key maps, so the single `ele_en` is wrapped as a one-map
	 * list. Rows are removed from both the element table and its details table.
	 */
	public void deleteSequencesEle(String ele_en) throws Exception {
		List<Map> sl_temp = new ArrayList<Map>();
		Map map_temp = new HashMap();
		map_temp.put("ele_en", ele_en);
		sl_temp.add(map_temp);
		baseDAO.batchDeleteData("GFM_SEQUENCE_ELE", "ele_en", sl_temp);
		baseDAO.batchDeleteData("GFM_SEQUENCE_ELE_DETAILS", "ele_en", sl_temp);
	}

	/**
	 * A null `ele_en` is appended by `StringBuffer` as the text null, giving `where
	 * ele_en='null'`. An input of `O'Neil` becomes `'O''Neil'`.
	 */
	public List<Map> loadEleDetailsSequence(String ele_en) {
		// single quotes are doubled so the value stays inside the SQL literal
		String sqlStr = new StringBuffer()
				.append("select * from GFM_SEQUENCE_ELE_DETAILS where ele_en='")
				.append(ele_en == null ? null : ele_en.replace("'", "''")).append("'").toString();
		return ConvertUtil.convertMapList(baseDAO.queryForList(sqlStr));
	}

	/**
	 * Only this element's detail rows are deleted before `detailSeq` is inserted; other elements'
	 * details are kept.
	 */
	public void saveEleDetailsSequence(String ele_en, List<Map> detailSeq) {
		List<Map> sl_temp = new ArrayList<Map>();
		Map map_temp = new HashMap();
		map_temp.put("ele_en", ele_en);
		sl_temp.add(map_temp);
		baseDAO.batchDeleteData("GFM_SEQUENCE_ELE_DETAILS", "ele_en", sl_temp);
		baseDAO.batchInsert("GFM_SEQUENCE_ELE_DETAILS", detailSeq);
	}

	/**
	 * Each map is given a fresh `id` from the sequence before insertion, so the caller's maps are
	 * changed in place.
	 */
	public void saveEleUnionSequence(List<Map> detailSeq) {
		String delSql = "delete from GFM_SEQUENCE_ELE_UNION";
		baseDAO.execute(delSql);
		if(detailSeq!=null&&detailSeq.size()>0){
			for(Map map : detailSeq){
				long id = baseDAO.getNextVal("SEQ_GFM_SEQUENCE_ELE_UNION");
				map.put("id", Long.valueOf(id));
			}
			baseDAO.batchInsert("GFM_SEQUENCE_ELE_UNION", detailSeq);
		}		
	}

	/**
	 * The query has no filter, so the whole union table is returned.
	 */
	public List<Map> loadEleUnionSequence(Map searchHT) {
		if (searchHT != null && !searchHT.isEmpty()) {

		}
		String sqlStr = "select * from GFM_SEQUENCE_ELE_UNION";
		return ConvertUtil.convertMapList(baseDAO.queryForList(sqlStr));
	}

	/**
	 * Unions two selects over the main list view joined to `GFM_PS_TRANS_BILL`; UNION also drops
	 * rows repeated between the branches. A comma list of agency codes restricts both branches
	 * with IN; null, empty or "all" uses the user's organisation-right SQL on alias a instead.
	 */
	public List<Map> loadDefaultPsSequence(Session userSession,
			String agencyCodes, String wfSql) {
		StringBuffer sqlStr = new StringBuffer();
		StringBuffer agenStr = new StringBuffer();
		if (agencyCodes != null && !"".equals(agencyCodes)
				&& !"all".equals(agencyCodes)) {
			String[] agencyArgs = agencyCodes.split(",");
			// Seeding the list with '0' lets each code be appended after a comma; "001,002"
			// becomes ('0','001','002').
			agenStr.append("('0'");
			for (String str : agencyArgs) {
				agenStr.append(",'" + str.replace("'", "''") + "'");
			}
			agenStr.append(")");
		}
		sqlStr.append("select tab.* ");
		sqlStr.append(" from (").append("select a.* from ")
				.append("VW_GFM_PS_MAIN_LIST").append(" a join ")
						.append("GFM_PS_TRANS_BILL")
						.append(" d on a.bill_id=d.bill_id where 1=1 ");
		if (agencyCodes != null && !agencyCodes.equals("")
				&& !"all".equals(agencyCodes)) {
			sqlStr.append("  and  a.agency_code in ").append(agenStr);
		} else {
			sqlStr.append(dataRightService.getUserOrgRight(userSession, "a")
					.getSql());
		}
		// `wfSql` is appended as-is and only to the first branch.
		sqlStr.append(wfSql).append(" union ");

		sqlStr.append("select a.* from ").append("VW_GFM_PS_MAIN_LIST").append(" a join ")
				.append("GFM_PS_TRANS_BILL")
				.append(" d on a.bill_id=d.bill_id where 1=1 ");
		if (agencyCodes != null && !agencyCodes.equals("")
				&& !"all".equals(agencyCodes)) {
			sqlStr.append("  and  a.agency_code in ").append(agenStr);
		} else {
			sqlStr.append(dataRightService.getUserOrgRight(userSession, "a")
					.getSql());
		}
		// The second branch adds rows whose bill has `is_end=1`, with no `wfSql` condition.
		sqlStr.append(" and d.is_end=1").append(") tab");
		return ConvertUtil.convertMapList(baseDAO.queryForList(sqlStr
				.toString()));
	}
}
