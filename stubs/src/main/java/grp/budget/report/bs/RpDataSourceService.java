package grp.budget.report.bs;

import grp.budget.report.dao.RpDAO;
import grp.budget.report.ibs.IRpDataSourceService;
import grp.budget.report.model.DataSource;
import grp.pt.util.model.Session;

import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Stand-in for the report runtime's data-source service: data sources are rows of RP_DATASOURCE,
 * column lists come from the database's INFORMATION_SCHEMA.
 */
public class RpDataSourceService implements IRpDataSourceService {
	private JdbcTemplate jdbcTemplate;

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	public List<Map> getColumnListMaps(String tableName) {
		return jdbcTemplate.query("select lower(column_name) as column_name from information_schema.columns"
				+ " where table_schema = current_schema and table_name = ? order by ordinal_position", RpDAO.MAP_MAPPER,
				tableName.trim().toUpperCase());
	}

	public DataSource getDatasource(Session session, long dsId) {
		BeanPropertyRowMapper<DataSource> mapper = BeanPropertyRowMapper.newInstance(DataSource.class);
		mapper.setPrimitivesDefaultedForNullValue(true);
		List<DataSource> list = jdbcTemplate.query("select id, ds_table, ds_save_table, is_table from RP_DATASOURCE where id = ?",
				mapper, dsId);
		return list.isEmpty() ? null : list.get(0);
	}
}
