package grp.budget.framework.bs;

import grp.budget.framework.ibs.IZcfgNewService;
import grp.pt.util.model.Session;

import java.sql.Timestamp;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Stand-in for the platform's policy-document service: records in GAP_ZCFG_USED that a policy
 * document is in use (one row per document: the user and time of the last marking).
 */
public class ZcfgNewService implements IZcfgNewService {
	private JdbcTemplate jdbcTemplate;

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	public void updateZcfgUsed(Session se, long[] zcfgIds) {
		if (zcfgIds == null) {
			return;
		}
		Timestamp now = new Timestamp(System.currentTimeMillis());
		for (long id : zcfgIds) {
			jdbcTemplate.update("merge into GAP_ZCFG_USED (zcfg_id, is_used, last_op_user, last_op_date) key (zcfg_id)"
					+ " values (?, 1, ?, ?)", id, se == null ? 0 : se.getUserId(), now);
		}
	}
}
