package grp.budget.framework.util;

import grp.pt.database.RowSupport;
import grp.pt.util.BeanFactoryUtil;

import java.util.Collections;
import java.util.List;

import org.springframework.jdbc.BadSqlGrammarException;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Stand-in helper of the framework stand-ins: the columns and the key column of a table or view,
 * as the data-layer stand-in reads them.
 */
public class TableMeta {
	public static JdbcTemplate jdbc() {
		return (JdbcTemplate) BeanFactoryUtil.getBean("jdbcTemplate");
	}

	/** Lower-case column names in table order; empty when there is no such table or view. */
	public static List<String> columns(JdbcTemplate jdbc, String table) {
		try {
			return RowSupport.columns(jdbc, table);
		} catch (BadSqlGrammarException e) {
			return Collections.emptyList();
		}
	}

	/** The table's declared primary-key column, else id. */
	public static String keyColumn(JdbcTemplate jdbc, String table) {
		return RowSupport.keyColumn(jdbc, table);
	}
}
