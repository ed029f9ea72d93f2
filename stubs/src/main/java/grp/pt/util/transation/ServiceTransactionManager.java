package grp.pt.util.transation;

import java.sql.Connection;
import java.sql.Statement;
import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.transaction.support.DefaultTransactionStatus;

/**
 * Stand-in for the platform's service transactions: a service call runs in one database
 * transaction. Oracle empties its global temporary tables when the transaction ends; H2 keeps their
 * rows for every session, so before a transaction of its own commits this manager deletes the rows of
 * the global temporary tables (a rollback undoes them anyway). Until then H2 shows them to no other
 * session.
 */
public class ServiceTransactionManager extends DataSourceTransactionManager {
	private static final long serialVersionUID = 1L;

	@Override
	protected void prepareForCommit(DefaultTransactionStatus status) {
		if (!status.isNewTransaction()) {
			return;
		}
		Connection con = DataSourceUtils.getConnection(obtainDataSource());
		List<String> tables = new JdbcTemplate(obtainDataSource()).queryForList("select table_name from"
				+ " information_schema.tables where table_schema = current_schema and table_type = 'GLOBAL TEMPORARY'", String.class);
		try {
			Statement st = con.createStatement();
			try {
				for (String table : tables) {
					st.executeUpdate("delete from " + table);
				}
			} finally {
				st.close();
			}
		} catch (java.sql.SQLException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}
}
