package grp.pt.common.impl;

import grp.pt.common.IErrorLogService;

import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Stand-in for the platform's error log: each entry becomes a GAP_ERROR_LOG row (a map entry
 * gives ele_code, value_code and message, anything else its text as the message).
 */
public class ErrorLogService implements IErrorLogService {
	private EngineRows rows;

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.rows = new EngineRows(jdbcTemplate);
	}

	public void addLog(List logs) {
		if (logs == null) {
			return;
		}
		for (Object log : logs) {
			Object ele = log instanceof Map ? EngineRows.valueOf(log, "ele_code") : null;
			Object code = log instanceof Map ? EngineRows.valueOf(log, "value_code") : null;
			Object msg = log instanceof Map ? EngineRows.valueOf(log, "message") : log;
			rows.getJdbcTemplate().update(
					"insert into GAP_ERROR_LOG (log_id, ele_code, value_code, message, create_date) values (?,?,?,?,systimestamp)",
					rows.nextval("SEQ_GAP_LOG"), ele, code, msg == null ? null : msg.toString());
		}
	}
}
