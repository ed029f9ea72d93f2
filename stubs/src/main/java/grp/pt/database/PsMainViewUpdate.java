package grp.pt.database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Oracle's update of the join view VW_GFM_PS_MAIN (GFM_PS_MAIN with its year row),
 * which H2 does only through an INSTEAD OF trigger (created in the schema): each column an update
 * changes is written to the base tables that have it, on the row of the same prj_code.
 */
public class PsMainViewUpdate implements org.h2.api.Trigger {
	private static final String[] TABLES = { "GFM_PS_MAIN", "GFM_PS_MAIN_YEAR" };
	private final List<String> columns = new ArrayList<String>();
	private final List<List<String>> tableColumns = new ArrayList<List<String>>();

	public void init(Connection conn, String schema, String trigger, String view, boolean before, int type) throws SQLException {
		columns.addAll(columnsOf(conn, schema, view));
		for (String table : TABLES) {
			tableColumns.add(columnsOf(conn, schema, table));
		}
	}

	public void fire(Connection conn, Object[] oldRow, Object[] newRow) throws SQLException {
		Object prjCode = oldRow[columns.indexOf("PRJ_CODE")];
		for (int i = 0; i < columns.size(); i++) {
			if (oldRow[i] == null ? newRow[i] == null : oldRow[i].equals(newRow[i])) {
				continue;
			}
			for (int t = 0; t < TABLES.length; t++) {
				if (tableColumns.get(t).contains(columns.get(i))) {
					PreparedStatement ps = conn.prepareStatement("update " + TABLES[t] + " set " + columns.get(i) + " = ? where prj_code = ?");
					try {
						ps.setObject(1, newRow[i]);
						ps.setObject(2, prjCode);
						ps.executeUpdate();
					} finally {
						ps.close();
					}
				}
			}
		}
	}

	private static List<String> columnsOf(Connection conn, String schema, String table) throws SQLException {
		List<String> names = new ArrayList<String>();
		ResultSet rs = conn.getMetaData().getColumns(null, schema, table, null);
		try {
			while (rs.next()) {
				names.add(rs.getString("COLUMN_NAME"));
			}
		} finally {
			rs.close();
		}
		return names;
	}

	public void close() {
	}

	public void remove() {
	}
}
