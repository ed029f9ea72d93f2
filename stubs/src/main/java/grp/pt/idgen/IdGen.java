package grp.pt.idgen;

import grp.pt.database.RowSupport;
import grp.pt.util.BeanFactoryUtil;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

/** Stand-in: numeric ids from a database sequence (created in H2 when it does not exist yet). */
public class IdGen {

	public static long genNumId(String seqName) {
		JdbcTemplate jt = (JdbcTemplate) BeanFactoryUtil.getBean("jdbcTemplate");
		String seq = RowSupport.checkName(seqName);
		String sql = "select " + seq + ".nextval from dual";
		try {
			return jt.queryForObject(sql, Long.class).longValue();
		} catch (DataAccessException e) {
			jt.execute("create sequence if not exists " + seq + " start with 1");
			return jt.queryForObject(sql, Long.class).longValue();
		}
	}
}
