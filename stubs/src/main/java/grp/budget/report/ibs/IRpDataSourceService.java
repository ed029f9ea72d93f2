package grp.budget.report.ibs;

import grp.budget.report.model.DataSource;
import grp.pt.util.model.Session;

import java.util.List;
import java.util.Map;

/** Stand-in for the report runtime's data-source service. */
public interface IRpDataSourceService {

	/** One map per column of the table, key "column_name". */
	List<Map> getColumnListMaps(String tableName);

	DataSource getDatasource(Session session, long dsId);
}
