package grp.pt.util;

import grp.pt.database.RowSupport;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

/** Stand-in: maps rows onto new instances of a class (given as the Class or as an instance of it). */
public class ComplexMapper implements RowMapper<Object> {
	private RowMapper<?> mapper;

	public ComplexMapper(Object classOrObject) {
		Class<?> type = classOrObject instanceof Class ? (Class<?>) classOrObject : classOrObject.getClass();
		this.mapper = RowSupport.mapper(type);
	}

	public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
		return mapper.mapRow(rs, rowNum);
	}
}
