package grp.pt.common;

import grp.pt.common.model.SqlParaDTO;
import grp.pt.util.model.Session;

import java.util.List;

/** Stand-in for the platform's data-rights service (implemented by grp.pt.common.impl.DataRightService). */
public interface IDataRightService {

	/** Sets the record-control id (rcid) of a row (bean or map) of the table and returns it. */
	long getRcidByTablename(Session se, String tableName, Object data);

	/** Sets the rcid of every row of the list. */
	void getBatchRcidByTable(Session se, String tableName, List data);

	/** The user's organisation rights as a condition (" and alias.x_id in (...)", or "" for none). */
	SqlParaDTO getUserOrgRight(Session se, String tableAlias);
}
