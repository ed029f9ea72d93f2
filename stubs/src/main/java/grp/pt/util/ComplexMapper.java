package grp.pt.util;

import grp.pt.database.RowSupport;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

/** Stand-in: maps rows onto new instances of a class (given as the Class or as an instance of it). */
public class ComplexMapper implements RowMapper<Object> {
	private Class<?> type;

	public ComplexMapper(Object classOrObject) {
		this.type = classOrObject instanceof Class ? (Class<?>) classOrObject : classOrObject.getClass();
	}

	public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
		return RowSupport.toBean(RowSupport.readRow(rs), type);
	}
}
