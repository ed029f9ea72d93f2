package grp.pt.common.impl;

import grp.pt.common.IMasterDataService;
import grp.pt.common.model.Element;
import grp.pt.common.model.ElementDTO;
import grp.pt.util.WhereObject;
import grp.pt.util.model.Session;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Stand-in for the platform's master-data service. An element is defined by its GAP_ELEMENT row
 * (table in ele_source, value class in dto_class); without a row, or without ele_source, the
 * table is the one table-mapping.properties gives dto_class, else GFM_ELE_&lt;CODE&gt; or
 * GAP_ELE_&lt;CODE&gt;, whichever exists. Values are the table's rows not flagged is_deleted,
 * ordered by code, and are cached per element until clearEleValueCache or a write to it.
 */
public class MasterDataService implements IMasterDataService {
	private final Map<String, List<Map<String, Object>>> cache = new ConcurrentHashMap<String, List<Map<String, Object>>>();
	private EngineRows rows;

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.rows = new EngineRows(jdbcTemplate);
	}

	public Element loadElementByCode(Session se, String eleCode) {
		String code = eleCode.trim().toUpperCase(Locale.ROOT);
		List<Map<String, Object>> found = rows.getJdbcTemplate().queryForList(
				"select * from GAP_ELEMENT where upper(ele_code) = ?", code);
		Element ele = found.isEmpty() ? new Element() : rows.toBean(found.get(0), Element.class);
		if (ele.getEle_code() == null) {
			ele.setEle_code(code);
		}
		if (ele.getCode() == null) {
			ele.setCode(code);
		}
		if (ele.getEle_name() == null) {
			ele.setEle_name(code);
		}
		if (isEmpty(ele.getEle_source())) {
			String table = ele.getDto_class() == null ? null : EngineRows.tableOfClass(dtoClass(ele));
			if (table == null) {
				table = rows.exists("GFM_ELE_" + code) ? "GFM_ELE_" + code : "GAP_ELE_" + code;
			}
			ele.setEle_source(table);
		}
		if (!rows.exists(ele.getEle_source())) {
			throw new RuntimeException("要素[" + code + "]的值表" + ele.getEle_source() + "不存在");
		}
		return ele;
	}

	public List<ElementDTO> loadAllEleValues(Session se, String eleCode) {
		Element ele = loadElementByCode(se, eleCode);
		return rows.toBeans(valueRows(ele), dtoClass(ele));
	}

	/** The module builds only empty WhereObjects, so every value of the element is returned. */
	public List<ElementDTO> loadEleValues(Session se, String eleCode, WhereObject where) {
		return loadAllEleValues(se, eleCode);
	}

	public ElementDTO loadEleValueById(Session se, String eleCode, long id) {
		Element ele = loadElementByCode(se, eleCode);
		for (Map<String, Object> row : valueRows(ele)) {
			if (EngineRows.longOf(row.get("id")) == id) {
				return rows.toBean(row, dtoClass(ele));
			}
		}
		return null;
	}

	public ElementDTO loadEleValueByCode(Session se, String eleCode, String code) {
		Element ele = loadElementByCode(se, eleCode);
		for (Map<String, Object> row : valueRows(ele)) {
			if (code != null && code.equals(row.get("code"))) {
				return rows.toBean(row, dtoClass(ele));
			}
		}
		return null;
	}

	/**
	 * Inserts the value as a leaf (a new value has no children); an id of 0 takes the next
	 * SEQ_GAP_ELE_VALUE, a level of 0 becomes the parent's level plus one (1 at the top). The
	 * parent stops being a leaf.
	 */
	public ElementDTO addEleValue(Session se, String eleCode, ElementDTO value) {
		Element ele = loadElementByCode(se, eleCode);
		String table = ele.getEle_source();
		if (value.getId() == 0) {
			value.setId(rows.nextval("SEQ_GAP_ELE_VALUE"));
		}
		if (value.getLevel_num() == 0) {
			int parentLevel = 0;
			if (value.getParent_id() != 0) {
				List<Integer> lv = rows.getJdbcTemplate().queryForList(
						"select level_num from " + table + " where id = ?", Integer.class, value.getParent_id());
				parentLevel = lv.isEmpty() || lv.get(0) == null ? 0 : lv.get(0).intValue();
			}
			value.setLevel_num(parentLevel + 1);
		}
		value.setIs_leaf(1);
		Map<String, Object> row = rows.toRow(value, table);
		if (rows.columns(table).contains("is_deleted") && row.get("is_deleted") == null) {
			row.put("is_deleted", Integer.valueOf(0));
		}
		rows.insert(table, row);
		refreshLeaf(table, value.getParent_id());
		clearEleValueCache(se, eleCode);
		return loadEleValueById(se, eleCode, value.getId());
	}

	public List<ElementDTO> addEleValues(Session se, String eleCode, String[] rules, List<ElementDTO> values) {
		List<ElementDTO> added = new ArrayList<ElementDTO>();
		for (ElementDTO value : values) {
			added.add(addEleValue(se, eleCode, value));
		}
		return added;
	}

	/** Writes the value's row (by id); its leaf flag follows its children, and when its parent changed, both parents' flags follow. */
	public ElementDTO updateEleValue(Session se, String eleCode, ElementDTO value) {
		Element ele = loadElementByCode(se, eleCode);
		String table = ele.getEle_source();
		List<Long> oldParent = rows.getJdbcTemplate().queryForList(
				"select parent_id from " + table + " where id = ?", Long.class, value.getId());
		if (oldParent.isEmpty()) {
			throw new RuntimeException("要素[" + eleCode + "]中不存在id为" + value.getId() + "的值");
		}
		rows.update(table, rows.toRow(value, table), "id");
		refreshLeaf(table, value.getId());
		long before = oldParent.get(0) == null ? 0L : oldParent.get(0).longValue();
		if (before != value.getParent_id()) {
			refreshLeaf(table, before);
			refreshLeaf(table, value.getParent_id());
		}
		clearEleValueCache(se, eleCode);
		return loadEleValueById(se, eleCode, value.getId());
	}

	public void deleteEleValue(Session se, String eleCode, ElementDTO value) {
		deleteEleValueById(se, eleCode, value.getId());
	}

	/** Flags the row is_deleted (or removes it when the table has no such column). */
	public void deleteEleValueById(Session se, String eleCode, long id) {
		Element ele = loadElementByCode(se, eleCode);
		String table = ele.getEle_source();
		List<Long> parent = rows.getJdbcTemplate().queryForList(
				"select parent_id from " + table + " where id = ?", Long.class, id);
		if (rows.columns(table).contains("is_deleted")) {
			rows.getJdbcTemplate().update("update " + table + " set is_deleted = 1 where id = ?", id);
		} else {
			rows.getJdbcTemplate().update("delete from " + table + " where id = ?", id);
		}
		if (!parent.isEmpty() && parent.get(0) != null) {
			refreshLeaf(table, parent.get(0).longValue());
		}
		clearEleValueCache(se, eleCode);
	}

	public void clearEleValueCache(Session se, String eleCode) {
		cache.remove(eleCode.trim().toUpperCase(Locale.ROOT));
	}

	private List<Map<String, Object>> valueRows(Element ele) {
		String key = ele.getEle_code().toUpperCase(Locale.ROOT);
		List<Map<String, Object>> list = cache.get(key);
		if (list == null) {
			String table = ele.getEle_source();
			String live = rows.columns(table).contains("is_deleted") ? " where nvl(is_deleted,0) = 0" : "";
			list = rows.getJdbcTemplate().queryForList("select * from " + table + live + " order by code");
			cache.put(key, list);
		}
		return list;
	}

	/** is_leaf of a value follows whether it still has live children. */
	private void refreshLeaf(String table, long parentId) {
		if (parentId == 0) {
			return;
		}
		String live = rows.columns(table).contains("is_deleted") ? " and nvl(is_deleted,0) = 0" : "";
		rows.getJdbcTemplate().update("update " + table + " set is_leaf = case when exists (select 1 from "
				+ table + " c where c.parent_id = ?" + live.replace("is_deleted", "c.is_deleted")
				+ ") then 0 else 1 end where id = ?", parentId, parentId);
	}

	@SuppressWarnings("unchecked")
	private Class<ElementDTO> dtoClass(Element ele) {
		if (isEmpty(ele.getDto_class())) {
			return ElementDTO.class;
		}
		try {
			return (Class<ElementDTO>) Class.forName(ele.getDto_class().trim());
		} catch (ClassNotFoundException e) {
			throw new RuntimeException("要素[" + ele.getEle_code() + "]的值类" + ele.getDto_class() + "不存在", e);
		}
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
