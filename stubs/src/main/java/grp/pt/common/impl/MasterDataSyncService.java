package grp.pt.common.impl;

import grp.pt.common.IMasterDataSyncService;
import grp.pt.common.model.Element;
import grp.pt.common.model.ElementDTO;
import grp.pt.util.model.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Stand-in for the platform's sync of element values to an outside system: each value it is
 * asked to add, update or remove becomes a GAP_MDSYNC_LOG row. A value that is not an element
 * value with a code cannot be sent and comes back as an error entry (map of ele_code, value_code,
 * message).
 */
public class MasterDataSyncService implements IMasterDataSyncService {
	private EngineRows rows;

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.rows = new EngineRows(jdbcTemplate);
	}

	public List addElementValue(Session se, Element element, List values) {
		return record(se, element, values, "ADD");
	}

	public List updateElementValue(Session se, Element element, List values) {
		return record(se, element, values, "UPDATE");
	}

	public List removeElementValue(Session se, Element element, List values) {
		return record(se, element, values, "REMOVE");
	}

	private List<Map<String, Object>> record(Session se, Element element, List values, String op) {
		List<Map<String, Object>> errors = new ArrayList<Map<String, Object>>();
		if (values == null) {
			return errors;
		}
		for (Object v : values) {
			ElementDTO dto = v instanceof ElementDTO ? (ElementDTO) v : null;
			if (dto == null || dto.getCode() == null || dto.getCode().trim().length() == 0) {
				Map<String, Object> err = new HashMap<String, Object>();
				err.put("ele_code", element.getCode());
				err.put("value_code", dto == null ? null : dto.getCode());
				err.put("message", "要素值没有编码，无法同步");
				errors.add(err);
				continue;
			}
			rows.getJdbcTemplate().update(
					"insert into GAP_MDSYNC_LOG (log_id, op_type, ele_code, value_id, value_code, value_name, user_id, op_date)"
							+ " values (?,?,?,?,?,?,?,systimestamp)",
					rows.nextval("SEQ_GAP_LOG"), op, element.getCode(), dto.getId(), dto.getCode(), dto.getName(),
					se == null ? null : Long.valueOf(se.getUserId()));
		}
		return errors;
	}
}
