package grp.budget.framework.bs;

import grp.budget.framework.ibs.IFrameWorkService;
import grp.budget.framework.model.ObjView;
import grp.budget.framework.model.ReportBillLoginCount;
import grp.budget.framework.model.CommonWorkFlowConditionPartObj;
import grp.budget.framework.util.TableMeta;
import grp.pt.common.model.ElementDTO;
import grp.pt.util.model.Session;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Stand-in for the platform's framework service, on the report bills (GFM_RP_TRANS_BILL) and
 * their workflow tasks (GAP_WF_TASK): counts of an agency's bills by task status, and the SQL
 * that picks the bills waiting for countersign work.
 */
public class FrameWorkService implements IFrameWorkService {
	private JdbcTemplate jdbcTemplate;

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	/** One view holding the number of the agencies' report bills whose task is in the statuses. */
	public List<ObjView> getObjCountByTaskStatus(Session se, ReportBillLoginCount count, String taskStatus,
			List<ElementDTO> agencies) {
		StringBuilder sql = new StringBuilder("select count(*) from GFM_RP_TRANS_BILL where 1=1");
		sql.append(new CommonWorkFlowConditionPartObj(se, taskStatus, null).getValue());
		if (agencies != null) {
			sql.append(" and agency_id in (");
			for (int i = 0; i < agencies.size(); i++) {
				sql.append(i == 0 ? "" : ",").append(agencies.get(i).getId());
			}
			sql.append(agencies.isEmpty() ? "null)" : ")");
		}
		ObjView view = new ObjView();
		view.setObj_view_count(jdbc().queryForObject(sql.toString(), Integer.class).intValue());
		List<ObjView> result = new ArrayList<ObjView>();
		result.add(view);
		return result;
	}

	/**
	 * select bill_id of the report bills whose task is to do ("001", or params' task_status), narrowed
	 * by every other param that names a column of GFM_RP_TRANS_BILL (value compared as text).
	 */
	public String getSignWorkSql(Session se, Map<String, String> params) {
		String status = params == null || params.get("task_status") == null ? "001" : params.get("task_status");
		StringBuilder sql = new StringBuilder("select bill_id from GFM_RP_TRANS_BILL where 1=1");
		sql.append(new CommonWorkFlowConditionPartObj(se, status, null).getValue());
		if (params != null) {
			List<String> columns = TableMeta.columns(jdbc(), "GFM_RP_TRANS_BILL");
			for (Map.Entry<String, String> e : params.entrySet()) {
				String col = e.getKey() == null ? "" : e.getKey().trim().toLowerCase();
				if (!"task_status".equals(col) && columns.contains(col) && e.getValue() != null) {
					sql.append(" and ").append(col).append(" = '").append(e.getValue().replace("'", "''")).append("'");
				}
			}
		}
		return sql.toString();
	}

	private JdbcTemplate jdbc() {
		if (jdbcTemplate == null) {
			jdbcTemplate = TableMeta.jdbc();
		}
		return jdbcTemplate;
	}
}
