package grp.budget.report.bs.proxy;

import grp.budget.report.model.RpMaster;
import grp.pt.util.BeanFactoryUtil;
import grp.pt.util.model.Session;

import java.util.List;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;

/** Stand-in for the report runtime's master-configuration proxy: reads RP_MASTER. */
public class RpMasterProxy {

	/** The report's master rows (one for a configured report, none otherwise). */
	public List<RpMaster> getDataByReportId(Session session, long reportId) {
		JdbcTemplate jdbcTemplate = (JdbcTemplate) BeanFactoryUtil.getBean("jdbcTemplate");
		BeanPropertyRowMapper<RpMaster> mapper = BeanPropertyRowMapper.newInstance(RpMaster.class);
		mapper.setPrimitivesDefaultedForNullValue(true);
		return jdbcTemplate.query("select report_id, ds_id, report_kind, value_set_ids from RP_MASTER where report_id = ?",
				mapper, reportId);
	}
}
