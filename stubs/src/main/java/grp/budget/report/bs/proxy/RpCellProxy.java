package grp.budget.report.bs.proxy;

import grp.budget.report.model.RpCell;
import grp.pt.util.BeanFactoryUtil;
import grp.pt.util.model.Session;

import java.util.List;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Stand-in for the report runtime's cell proxy (the module only reaches it through
 * RpProxyFactory.getRpCellProxy(), so the name is this project's): reads RP_CELL.
 */
public class RpCellProxy {

	/** The report's cells in their configured order. */
	public List<RpCell> getDataByReportId(Session session, long reportId) {
		JdbcTemplate jdbcTemplate = (JdbcTemplate) BeanFactoryUtil.getBean("jdbcTemplate");
		BeanPropertyRowMapper<RpCell> mapper = BeanPropertyRowMapper.newInstance(RpCell.class);
		mapper.setPrimitivesDefaultedForNullValue(true);
		return jdbcTemplate.query("select id, report_id, col_no, field_name, field_type, data_source, is_show, parent_sr,"
				+ " ref_col, save_type from RP_CELL where report_id = ? order by disp_order, id", mapper, reportId);
	}
}
