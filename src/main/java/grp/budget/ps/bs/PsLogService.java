/*
 * Reads project main log rows from the view VW_GFM_PS_MAIN_LOG, combining the caller's conditions
 * and ordering with the session's data-right restriction. The table accessor must be injected
 * through the setter before loadPsMainLog is called.
 */
package grp.budget.ps.bs;

import grp.budget.framework.util.CommonUtil;
import grp.budget.ps.ibs.IPsLogService;
import grp.budget.ps.model.PsMainLogDTO;
import grp.pt.bill.ConditionObj;
import grp.pt.bill.Paging;
import grp.pt.database.SimpleObjectUtils;
import grp.pt.database.TableAccessor;
import grp.pt.database.sql.OrderBy;
import grp.pt.database.sql.Where;
import grp.pt.util.model.Session;

import java.util.List;

/**
 * 项目主表日志服务
 * 
 * 
 */
public class PsLogService implements IPsLogService {

	TableAccessor accessor = null;
	
	public void setAccessor(TableAccessor accessor) {
		this.accessor = accessor;
	}
	/**
	 * Lazily caches PsMainLogDTO's Class, taken from an empty array's component type. It serves
	 * both for the table alias and as the row type of the select.
	 */
	static Class psMainLogDTOClass = null;
	public List<PsMainLogDTO> loadPsMainLog(Session se, List<String> fieldNames, ConditionObj obj, Paging page) {
		Where where = SimpleObjectUtils.convertWhere(obj);
		// Without caller conditions the Where starts from 1=1, so the data-right logic still has a
		// term to join onto.
		if(where == null){
			where = new Where();
			where.add(SimpleObjectUtils.ONE_EQUALS_ONE);
		}
		OrderBy order = SimpleObjectUtils.convertOrder(obj);
		// The alias derived from the class is passed with the view name, so the generated
		// data-right SQL can refer to columns under that alias.
		String tableAlias = CommonUtil.getTableAlias(psMainLogDTOClass == null? (psMainLogDTOClass = new PsMainLogDTO[0].getClass().getComponentType()): psMainLogDTOClass);
		where.addLogic(CommonUtil.getDataRightNativeSql(se, "VW_GFM_PS_MAIN_LOG", tableAlias));
		List<PsMainLogDTO> ls = accessor.select(se, psMainLogDTOClass == null? (psMainLogDTOClass = new PsMainLogDTO[0].getClass().getComponentType()): psMainLogDTOClass, fieldNames, where, order, page);
		return ls;
	}
	
}
