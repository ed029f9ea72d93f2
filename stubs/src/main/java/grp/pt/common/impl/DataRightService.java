package grp.pt.common.impl;

import grp.pt.common.IDataRightService;
import grp.pt.common.model.SqlParaDTO;
import grp.pt.util.model.Session;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Stand-in for the platform's data-rights service. A row's rcid names the combination of the
 * values of the fields that GAP_DATARIGHT_FIELD lists for its table (one combination, "ALL", when
 * none are listed); GAP_DATARIGHT_RCID keeps the ids handed out. A user's organisation rights are
 * the element values in GAP_USER_ORG_RIGHT; a user without rows is not restricted.
 */
public class DataRightService implements IDataRightService {
	private EngineRows rows;

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.rows = new EngineRows(jdbcTemplate);
	}

	public long getRcidByTablename(Session se, String tableName, Object data) {
		String table = tableName.trim().toUpperCase(Locale.ROOT);
		List<String> fields = rows.getJdbcTemplate().queryForList(
				"select lower(field_name) from GAP_DATARIGHT_FIELD where upper(table_name) = ? order by field_name",
				String.class, table);
		StringBuilder key = new StringBuilder();
		for (String field : fields) {
			Object v = EngineRows.valueOf(data, field);
			key.append(key.length() == 0 ? "" : ";").append(field).append('=').append(v == null ? "" : v.toString());
		}
		String rcKey = key.length() == 0 ? "ALL" : key.toString();
		long rcid = rcidOf(table, rcKey);
		EngineRows.setValue(data, "rcid", Long.valueOf(rcid));
		return rcid;
	}

	public void getBatchRcidByTable(Session se, String tableName, List data) {
		if (data == null) {
			return;
		}
		for (Object row : data) {
			getRcidByTablename(se, tableName, row);
		}
	}

	public SqlParaDTO getUserOrgRight(Session se, String tableAlias) {
		Map<String, List<Long>> rights = new LinkedHashMap<String, List<Long>>();
		for (Map<String, Object> r : rows.getJdbcTemplate().queryForList(
				"select ele_code, ele_value_id from GAP_USER_ORG_RIGHT where user_id = ? order by ele_code, ele_value_id",
				se.getUserId())) {
			String field = r.get("ELE_CODE").toString().trim().toLowerCase(Locale.ROOT) + "_id";
			if (!rights.containsKey(field)) {
				rights.put(field, new ArrayList<Long>());
			}
			rights.get(field).add(Long.valueOf(EngineRows.longOf(r.get("ELE_VALUE_ID"))));
		}
		String prefix = tableAlias == null || tableAlias.trim().length() == 0 ? "" : tableAlias.trim() + ".";
		StringBuilder sql = new StringBuilder();
		for (Map.Entry<String, List<Long>> e : rights.entrySet()) {
			sql.append(" and ").append(prefix).append(e.getKey()).append(" in (");
			for (int i = 0; i < e.getValue().size(); i++) {
				sql.append(i == 0 ? "" : ",").append(e.getValue().get(i));
			}
			sql.append(")");
		}
		return new SqlParaDTO(sql.toString());
	}

	private synchronized long rcidOf(String table, String rcKey) {
		List<Long> ids = rows.getJdbcTemplate().queryForList(
				"select rcid from GAP_DATARIGHT_RCID where table_name = ? and rc_key = ?", Long.class, table, rcKey);
		if (!ids.isEmpty()) {
			return ids.get(0).longValue();
		}
		long rcid = rows.nextval("SEQ_GAP_RCID");
		rows.getJdbcTemplate().update("insert into GAP_DATARIGHT_RCID (rcid, table_name, rc_key) values (?,?,?)",
				rcid, table, rcKey);
		return rcid;
	}
}
