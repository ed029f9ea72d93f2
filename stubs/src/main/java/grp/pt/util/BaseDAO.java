package grp.pt.util;

import grp.pt.database.RowSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

/**
 * Stand-in for the platform's generic DAO on spring-jdbc: rows as maps with lower-case keys
 * (numbers as BigDecimal, as from Oracle), rows onto objects through a ComplexMapper, inserts of
 * beans or maps into a named table (their values of the table's columns), and sequences (an
 * H2 sequence that does not exist yet is created).
 */
public class BaseDAO {
	private JdbcTemplate jdbcTemplate;

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	public void execute(String sql) {
		jdbcTemplate.execute(sql);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public List<Map> queryForList(String sql) {
		return (List) jdbcTemplate.query(sql, RowSupport.mapper(Map.class));
	}

	/** The rows as objects of the mapper's class (a List). */
	public Object queryForList(String sql, ComplexMapper mapper) {
		return jdbcTemplate.query(sql, mapper);
	}

	/** The first row as a map, or null when there is none. */
	@SuppressWarnings("rawtypes")
	public Map queryForOne(String sql) {
		List<Map> rows = queryForList(sql);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** The first row as an object of the mapper's class, or null when there is none. */
	public Object queryForOne(String sql, ComplexMapper mapper) {
		List<Object> rows = jdbcTemplate.query(sql, (RowMapper<Object>) mapper);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** Inserts beans or maps into the table. */
	public void batchInsert(String table, List list) {
		if (list != null && !list.isEmpty()) {
			RowSupport.insert(jdbcTemplate, table, list);
		}
	}

	public void insertData(String table, Object data) {
		RowSupport.insert(jdbcTemplate, table, Collections.singletonList(data));
	}

	/** Deletes the rows whose keyColumn equals the keyColumn value of each map. */
	public void batchDeleteData(String table, String keyColumn, List<Map> keys) {
		if (keys == null || keys.isEmpty()) {
			return;
		}
		String column = RowSupport.checkName(keyColumn);
		List<Object[]> args = new ArrayList<Object[]>();
		for (Map key : keys) {
			args.add(new Object[] { RowSupport.read(key, column) });
		}
		jdbcTemplate.batchUpdate("delete from " + RowSupport.checkName(table) + " where " + column + " = ?", args);
	}

	public long getNextVal(String seqName) {
		String seq = RowSupport.checkName(seqName);
		String sql = "select " + seq + ".nextval from dual";
		try {
			return jdbcTemplate.queryForObject(sql, Long.class).longValue();
		} catch (DataAccessException e) {
			jdbcTemplate.execute("create sequence if not exists " + seq + " start with 1");
			return jdbcTemplate.queryForObject(sql, Long.class).longValue();
		}
	}
}
