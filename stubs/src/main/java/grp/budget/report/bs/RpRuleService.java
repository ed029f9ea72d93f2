package grp.budget.report.bs;

import grp.budget.report.ibs.IRpRuleService;
import grp.budget.report.model.RpRule;
import grp.pt.util.model.Session;

import java.util.List;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;

/** Stand-in for the report rule service: rules are rows of RP_RULE. */
public class RpRuleService implements IRpRuleService {
	private JdbcTemplate jdbcTemplate;

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	public RpRule getRuleById(Session session, long ruleId) {
		List<RpRule> list = jdbcTemplate.query("select id, rule_key, rule_sql, rule_message from RP_RULE where id = ?",
				BeanPropertyRowMapper.newInstance(RpRule.class), ruleId);
		return list.isEmpty() ? null : list.get(0);
	}
}
