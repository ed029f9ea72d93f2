/*
 * Reads and writes rows linking fund sources to agencies. The load method turns an optional map of
 * filters into a paged query on a view. The save method splits incoming rows into inserts and
 * updates by id, then writes each group in one batch call to the table.
 */
package grp.budget.ps.bs;

import grp.budget.framework.model.PsPageData;
import grp.budget.framework.util.CommonUtil;
import grp.budget.ps.ibs.IFundsourceToAgencyService;
import grp.budget.report.ibs.IRpDAO;
import grp.pt.bill.ConditionObj;
import grp.pt.bill.OrderObj;
import grp.pt.bill.Paging;
import grp.pt.database.DaoSupport;
import grp.pt.util.model.Session;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 资金来源与功能部门科目（单位）关系
 *
 */
public class FundSourceToAgencyService implements IFundsourceToAgencyService{
	private IRpDAO rpDao;
	protected DaoSupport daoSupport;

	public void setRpDao(IRpDAO rpDao) {
		this.rpDao = rpDao;
	}

	public void setDaoSupport(DaoSupport daoSupport) {
		this.daoSupport = daoSupport;
	}

	/**
	 * 加载 资金来源与功能单位关系 数据
	 */
	public PsPageData<Map> loadFundsourceToAgency(Session se , Map map , Paging page){
		// Starts from an always-true condition so that each filter added below can begin with
		// "and".
		ConditionObj con = new ConditionObj();
		//默认条件
		con.and("1", "=", 1, null);
		//传入条件
		if(map != null && map.size() > 0){
			//部门条件
			long in_ps_agency_id = 0;
			if(map.containsKey("in_ps_agency_id")){
				// When the key is absent or null the id stays 0, so rows for agency 0 are
				// selected. Only -1 turns the filter off.
				in_ps_agency_id = Long.parseLong(map.get("in_ps_agency_id") == null ? "0" : map.get("in_ps_agency_id").toString());
			}
			if(-1 != in_ps_agency_id){
				con.and("in_ps_agency_id", "=", in_ps_agency_id, null);
			}
			//是否分户字段
			String pfsEname = "f1";
			if(map.containsKey("pfsEname")){
				pfsEname = map.get("pfsEname") == null ? "f1" : map.get("pfsEname").toString();
			}
			//字段名拼入SQL，只接受合法的列名
			if(!pfsEname.matches("[A-Za-z_][A-Za-z0-9_]*")){
				// The name goes straight into SQL text, so anything but a plain identifier falls
				// back to f1. For example, "f2" is kept, while "f2 or 1=1" is not.
				pfsEname = "f1";
			}
			//是否选择
			int isControl = 0;
			if(map.containsKey("is_control")){
				// Missing or null counts as 0 (unselected); -1 disables the filter. Example: value
				// 1 with pfsEname "f2" adds "and f2=1"; value 0 adds "and (f2=0 or f2 is null)".
				isControl = Integer.parseInt(map.get("is_control") == null ? "0" : map.get("is_control").toString());
			}
			if(-1 != isControl){
				String sql = "";
				if(0 == isControl){
					//选择未开的话条件变为关联记录的标志为空或0
					sql = " ("+ pfsEname +"=0 or " +pfsEname+" is null)";
				}else{
					sql = pfsEname + "=" +isControl;
				}
				con.addConditionPartObj(CommonUtil.getSpecialConditionPartObj(" and " + sql));
			}
			
			//排序
			OrderObj orby = new OrderObj();
			// Ordering is only added when a filter map is given. A null or empty map queries the
			// view with the always-true condition alone.
			orby.setFieldName("in_ps_agency_code");
			orby.setSortMode(true);
			con.addOrderByKey(orby);
		}
		//加载数据
		return (PsPageData<Map>)rpDao.queryForPage("VW_GFM_PS_FUNDSOURCE_AGENCY", null, con, page , Map.class);
	}
	
	/**
	 * 保存数据到 资金来源与功能单位关系表 GFM_PS_FUNDSOURCE_AGENCY
	 * @param se
	 * @param data
	 */
	public void saveData(Session se , List<Map> data){
		if(data == null || data.size() == 0){
			return;
		}
		List<Map> saveList = new ArrayList<Map>();
		List<Map> editList = new ArrayList<Map>();
		try{
			//获取最大主键
			long maxId = this.daoSupport.queryForLong("select max(id) id from GFM_PS_FUNDSOURCE_AGENCY");
			int i = 1;
			for(Map map : data){
				//主键为0 就做新增,不为0 做修改
				long id = Long.parseLong(map.get("id") == null || "".equals(map.get("id")) ? "0" : map.get("id").toString());
				if(0 != id){
					editList.add(map);
				}else{
					// Modifies the caller's map in place, so after the call the caller's rows hold
					// the assigned ids.
					map.remove("id");
					//设置主键
					map.put("id", maxId+i);
					i++;
					saveList.add(map);
				}
			}
			if(saveList.size() > 0)
				rpDao.batchInsert("GFM_PS_FUNDSOURCE_AGENCY", saveList);
			if(editList.size() > 0)
				rpDao.batchUpdateByKey("GFM_PS_FUNDSOURCE_AGENCY", editList, "id");
		}catch(NumberFormatException e){
			// Only NumberFormatException is caught and printed, then rethrown. Other exceptions propagate to the
			// caller.
			e.printStackTrace();
			throw e;
		}
	}
}
