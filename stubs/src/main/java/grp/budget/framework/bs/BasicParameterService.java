package grp.budget.framework.bs;

import grp.budget.framework.ibs.IBasicParameterService;
import grp.budget.framework.model.config.PsUvColumn;
import grp.budget.framework.model.config.PsUvGroup;
import grp.budget.framework.model.config.PsUvGroupDetail;
import grp.budget.framework.model.config.PsUvView;
import grp.budget.framework.util.CommonUtil;
import grp.pt.bill.ConditionObj;
import grp.pt.bill.Paging;
import grp.pt.util.model.Session;

import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Stand-in for the platform's view-configuration service, reading its tables: the views of a
 * menu (GFM_PS_UV_VIEW) with their columns (GFM_PS_UV_COLUMN) and groups (GFM_PS_UV_GROUP, each
 * with its cross details GFM_PS_UV_GROUP_DETAIL), and the menus' parameters (GFM_PS_UV_PARAMETER).
 */
public class BasicParameterService implements IBasicParameterService {
	private final DefaultApiService rows = new DefaultApiService();

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		rows.setJdbcTemplate(jdbcTemplate);
	}

	@SuppressWarnings("unchecked")
	public List<PsUvView> getUvView(Session se, long menuId) {
		List<PsUvView> views = CommonUtil.ListMapTurnToObj(rows.jdbc().queryForList(
				"select * from GFM_PS_UV_VIEW where menu_id = ? order by order_num, view_id", menuId), PsUvView.class);
		for (PsUvView view : views) {
			view.setPsUvColumnList(CommonUtil.ListMapTurnToObj(rows.jdbc().queryForList(
					"select * from GFM_PS_UV_COLUMN where view_id = ? order by order_num, id", view.getView_id()),
					PsUvColumn.class));
			view.setPsUvGroupList(getPsUvGroup(se, view.getView_id()));
		}
		return views;
	}

	@SuppressWarnings("unchecked")
	public List<PsUvGroup> getPsUvGroup(Session se, long viewId) {
		List<PsUvGroup> groups = CommonUtil.ListMapTurnToObj(rows.jdbc().queryForList(
				"select * from GFM_PS_UV_GROUP where view_id = ? order by order_num, id", viewId), PsUvGroup.class);
		for (PsUvGroup group : groups) {
			group.setPsUvGroupDetailList(CommonUtil.ListMapTurnToObj(rows.jdbc().queryForList(
					"select * from GFM_PS_UV_GROUP_DETAIL where group_id = ? order by element_level, id", group.getId()),
					PsUvGroupDetail.class));
		}
		return groups;
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> load(Session se, String className, List<String> fieldNames, ConditionObj obj, Paging page) {
		return rows.load(se, className, fieldNames, obj, page).getPageData();
	}
}
