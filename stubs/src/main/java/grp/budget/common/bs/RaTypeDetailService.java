package grp.budget.common.bs;

import grp.budget.common.ibs.IRaTypeDetailService;
import grp.pt.common.model.ElementDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

/**
 * Stand-in for the RA type detail service (bean "budget.raTypeDetailService"): the mapping from a
 * value of one element to values of another is kept in RA_TYPE_DETAIL.
 */
public class RaTypeDetailService implements IRaTypeDetailService {
	private JdbcTemplate jdbcTemplate;

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	public List<ElementDTO> getDataByMd4Pt(String raTypeCode, String eleCode, Object valueId) {
		return jdbcTemplate.query("select ra_value_id, ra_value_code, ra_value_name from RA_TYPE_DETAIL"
				+ " where upper(ra_type_code) = upper(?) and upper(ele_code) = upper(?) and ele_value_id = ? order by ra_value_id",
				new RowMapper<ElementDTO>() {
					public ElementDTO mapRow(ResultSet rs, int rowNum) throws SQLException {
						ElementDTO dto = new ElementDTO();
						dto.setId(rs.getLong(1));
						dto.setCode(rs.getString(2));
						dto.setName(rs.getString(3));
						return dto;
					}
				}, raTypeCode, eleCode, valueId);
	}
}
