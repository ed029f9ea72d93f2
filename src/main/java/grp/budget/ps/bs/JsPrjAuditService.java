/*
 * Builds project audit rows in GFM_PS_PFS_AUDIT and GFM_PS_LONG_PFS_AUDIT, where the pfs_type
 * value on each row marks its stage, and moves confirmed rows between stages and into the budget
 * tables. batchCreateData and batchOverrideData read rows from views through getAuditData and
 * getLongPfsAuditData, give them new ids and a stage, and insert them. affterCreateData then links
 * every row to a pfs_type 2 row through old_id. The read methods group rows per project and merge
 * them with combineData into one map whose keys have the form field_stage, and makeXjMapAndDis
 * adds difference columns and subtotals. confirmNowData, backReasonData and delAuditByPfsType move
 * rows forward or back a stage; at stage 4, createCzAuditData and createCzLongAuditData write the
 * budget tables. impAuditData stages imported rows in a temporary table and validates them there
 * before it updates the audit table.
 */
package grp.budget.ps.bs;

import grp.budget.framework.model.ImportException;
import grp.budget.framework.util.CommonUtil;
import grp.budget.ps.ibs.IJsPrjAuditService;
import grp.budget.ps.ibs.IPsCatalogueService;
import grp.budget.ps.model.PsMain;
import grp.budget.ps.util.PsElementUtil;
import grp.budget.ps.util.SeqUtil;
import grp.budget.ps.util.TableNameUtil;
import grp.budget.report.ibs.IRpAllService;
import grp.budget.report.ibs.IRpDAO;
import grp.budget.report.ibs.IRpDataSourceService;
import grp.budget.report.model.RpAll;
import grp.budget.report.model.RpCell;
import grp.pt.bill.ConditionObj;
import grp.pt.common.IDataRightService;
import grp.pt.common.model.ElementDTO;
import grp.pt.database.DaoSupport;
import grp.pt.database.sql.In;
import grp.pt.database.sql.SqlGenerator;
import grp.pt.util.BeanFactoryUtil;
import grp.pt.util.ElementUtil;
import grp.pt.util.StringUtil;
import grp.pt.util.model.Session;
import grp.pt.util.transation.ISmalTrans;
import grp.pt.util.transation.ISmallTransService;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.retrotranslator.runtime.java.lang._String;

/**
 * Holds no state of its own besides the injected collaborators. Row data travels as maps keyed by
 * lower-case column names. The pfs_type values that appear in this code run from 0 to 4.
 */
public class JsPrjAuditService implements IJsPrjAuditService {
	/**
	 * Main DAO for this class: list queries that return maps, batch inserts and updates by table
	 * name, and raw statement execution.
	 */
	private IRpDAO rpDao;
	/**
	 * Used only by createCzAuditData, to produce a project standard when gfm_ele_prj_std has no
	 * matching row.
	 */
	private IPsCatalogueService psCatalogueService;
	/**
	 * Second data-access helper. It runs the #name# parameter batch updates and the scalar lookup
	 * of the current job id.
	 */
	protected DaoSupport daoSupport;
	/**
	 * No setter fills this field; it is resolved on first use by getRpDataSourceService and read
	 * only through that getter.
	 */
	private IRpDataSourceService rpDataSourceService;
	/**
	 * Used by changeMof to compute the rcid written to the audit rows.
	 */
	protected IDataRightService dataRightService;
	
	/**
	 * Used by impAuditData to run the CREATE of the temporary table through newTransExecute.
	 */
	private ISmalTrans smallTrans;
	/**
	 * Loads the report definition (RpAll) whose cells drive the import validation.
	 */
	private IRpAllService rpAllService;

	public void setRpDao(IRpDAO irpDao) {
		this.rpDao = irpDao;
	}

	public void setPsCatalogueService(IPsCatalogueService psCatalogueService) {
		this.psCatalogueService = psCatalogueService;
	}

	public void setDaoSupport(DaoSupport daoSupport) {
		this.daoSupport = daoSupport;
	}

	/**
	 * Fetches the bean by name on the first call, caches it in the field, and returns the cached
	 * instance afterwards.
	 */
	public IRpDataSourceService getRpDataSourceService() {
		if(rpDataSourceService == null){
			rpDataSourceService = (IRpDataSourceService)BeanFactoryUtil.getBean("budget.rpDataSourceService");
		}
		return rpDataSourceService;
	}

	public void setDataRightService(IDataRightService dataRightService) {
		this.dataRightService = dataRightService;
	}

	public void setSmallTrans(ISmalTrans smallTrans) {
		this.smallTrans = smallTrans;
	}

	public void setrpAllService(IRpAllService rpAllService) {
		this.rpAllService = rpAllService;
	}

	/**
	 * Column used both in IN conditions on project codes and to read the project code out of row
	 * maps.
	 */
	private static final String PRJCODE = "prj_code";
	/**
	 * Upper-cased before it is looked up among the session's custom parameters, so the key checked
	 * there is PFS_TYPE.
	 */
	private static final String PFSTYPE = "pfs_type";
	/**
	 * Accepts a letter or underscore followed by letters, digits or underscores. For example,
	 * agency_id passes, while agency_id=1 and a.agency_id fail.
	 */
	private static final Pattern COLUMN_NAME_PATTERN = Pattern.compile("^[A-Za-z_][A-Za-z0-9_]*$");

	/**
	 * Validates org column names that are later concatenated into SQL text. Returns the name
	 * unchanged, and throws IllegalArgumentException for null or for any name the pattern rejects.
	 */
	private static String checkColumnName(String columnName) {
		if (columnName == null || !COLUMN_NAME_PATTERN.matcher(columnName).matches()) {
			throw new IllegalArgumentException("无效的字段名: " + columnName);
		}
		return columnName;
	}
	/**
	 * 批量下达生成数据
	 * 
	 * @param se 当前登录用户
	 * @param orgView 单位看板
	 * @param orgId 单位id
	 */
	public String batchCreateData(Session se, String orgView, Long orgId) {
		// orgView is pasted into every statement below as a column name, so it is checked before
		// any query runs.
		checkColumnName(orgView);
		// One timestamp shared by this call, so every row stamped here carries the same
		// last_op_date.
		Date lastDate = new Date();
		// Counts rows in vw_gfm_ps_main for this org that have a nonzero declare_bill_id and
		// data_type 1. A count of zero returns a message before anything is deleted.
		int count = confirmIsHaveYsShs(orgView, orgId);
		if (0 == count) {
			return "该部门或者单位的数据未上报到财政!";
		}
		// Any exception inside this block is printed and turned into the failure message string;
		// it is not thrown to the caller.
		try {
			// Deletes every row of this org for each project that has a confirmed pfs_type 4 row
			// in the same org. The org filter appears both inside the EXISTS subquery and on the
			// outer rows.
			String delPfsAudit = new StringBuffer().append("delete  ").
				append("gfm_ps_pfs_audit").
				append(" t  where exists (select 1 from ").
				append("gfm_ps_pfs_audit").
				append(" a where a.prj_code = t.prj_code and pfs_type=4 and is_confirm =1 and ").
				append(orgView).append("=").append(orgId).append(" ) and ").
				append(orgView).append("=").append(orgId).toString();

			// Same filter applied to the long table, but the EXISTS check still looks for the
			// confirmed stage-4 row in gfm_ps_pfs_audit.
			String delLongPfsAudit = new StringBuffer().append("delete  ").
				append("gfm_ps_long_pfs_audit").
				append(" t  where exists (select 1 from ").
				append("gfm_ps_pfs_audit").
				append(" a where a.prj_code = t.prj_code and pfs_type=4 and is_confirm =1 and ").
				append(orgView).append("=").append(orgId).append(" ) and ").
				append(orgView).append("=").append(orgId).toString();
			// Both deletes are sent together through batchExcuteSql.
			rpDao.batchExcuteSql(new String[]{delPfsAudit,delLongPfsAudit} );

			// With oldFlag true the list holds pending rows (stamped pfs_type 1), rows from the
			// old view (pfs_type 0) and audited rows (pfs_type 2), in that order.
			List<Map> pfsDeclareBudgetList = getAuditData(se, orgView, orgId, true);
			for(Map<String,Object> map : pfsDeclareBudgetList) {
				int psfType = map.get("pfs_type") == null ? 0 : Integer.parseInt(map.get("pfs_type").toString());
				// Only rows above stage 1 get the session user and shared timestamp; stage 0 and 1
				// rows keep whatever last_op values the view returned.
				if ( psfType >1 ) {
					initLastOpUserAndData(se, map,lastDate);
				}
			}
			// batchInsert is skipped when the list is empty.
			if (pfsDeclareBudgetList.size() > 0) {
				rpDao.batchInsert("GFM_PS_PFS_AUDIT", pfsDeclareBudgetList);
			}

			// Long rows come from their own views, pending as pfs_type 1 and audited as pfs_type
			// 2; no old rows are merged here.
			List<Map> longPfsDeclareList = getLongPfsAuditData(se, orgView, orgId);
			for (Map<String,Object> map : longPfsDeclareList) {
				int psfType = map.get("pfs_type") == null ? 0 : Integer.parseInt(map.get("pfs_type").toString());
				if ( psfType >1 ) {
					initLastOpUserAndData(se, map,lastDate);
				}
			}
			if (longPfsDeclareList.size() > 0) {
				rpDao.batchInsert("GFM_PS_LONG_PFS_AUDIT", longPfsDeclareList);
			}
			// Runs after both inserts, because it fills old_id by looking up the pfs_type 2 rows
			// that were just inserted.
			affterCreateData( orgView, orgId);
		} catch (Exception e) {
			e.printStackTrace();
			return "生成数据失败";
		}
		return "生成数据成功!";
	}

	/**
	 * Overwrites last_op_user, last_op_user_name and last_op_date with the session's user id, the
	 * user name and the given date. A null map is ignored.
	 */
	private void initLastOpUserAndData(Session se, Map<String, Object> map,Date lastDate) {
		if(map != null) {
			map.remove("last_op_user");
			map.remove("last_op_user_name");
			map.remove("last_op_date");
			map.put("last_op_user", se.getUserId() );
			map.put("last_op_user_name", se.getUserName());
			map.put("last_op_date", lastDate );
		}
	}

	/**
	 * orgId is bound as a parameter while orgView is concatenated as the column name. Returns 0
	 * when the query yields no row.
	 */
	private int confirmIsHaveYsShs(String orgView, Long orgId) {
		String loadSql = new StringBuffer().append("select count(1) as datacount from vw_gfm_ps_main where declare_bill_id<>0 and data_type=1 and ").
		append(orgView).append("=?").toString();
		List<Map> list = rpDao.queryForList(loadSql,new Object[]{orgId});
		if(list != null && list.size() > 0) {
			// The count arrives under the alias datacount and is parsed from its text form.
			return Integer.parseInt(list.get(0).get("datacount").toString());
		}
		return 0;
	}

	/**
	 * 批量覆盖数据
	 * 
	 * @param se 当前登录用户
	 * @param orgView 单位看板
	 * @param orgId 单位id
	 */
	public void batchOverrideData(Session se, String orgView, long orgId,List prjCodeList) {
		// Same column-name check as batchCreateData, since orgView is concatenated into four
		// statements below.
		checkColumnName(orgView);
		try {
			// Shared stamp for every row of this call whose stage is above 1.
			Date lastDate = new Date();
			// oldFlag false: only pending (pfs_type 1) and audited (pfs_type 2) rows; the old rows
			// are fetched separately on the next line.
			List<Map> pfsDeclareBudgetList = getAuditData(se, orgView, orgId,false);
			// The old rows are filtered by org only; prjCodeList serves just to find merge
			// relations, so every old row of the org comes back and is re-added below.
			List<Map> old = getOldPfsBudgetList(se, prjCodeList, orgView, orgId);
			List<Map> longPfsDeclareList = getLongPfsAuditData(se, orgView, orgId);
			
			List<Map> listData = new ArrayList<Map>();
			List<Map> listDetailData = new ArrayList<Map>();

			// When prjCodeList is null or empty, nothing is deleted or inserted and the method
			// ends without error.
			if ( prjCodeList != null && prjCodeList.size()>0 ) {
				// Keeps only the rows whose prj_code is in the selection. A row missing prj_code
				// throws inside the try, which ends as the RuntimeException below.
				for(Map map : pfsDeclareBudgetList) {
					String prj_code = map.get("prj_code").toString();
					int psfType = map.get("pfs_type") == null ? 0 : Integer.parseInt(map.get("pfs_type").toString());
					
					if ( prjCodeList.contains(prj_code) ) {
						if ( psfType >1 ) {
							initLastOpUserAndData(se, map,lastDate);
						}
						listData.add(map);
					}
				}
					
				if(old != null && old.size() > 0) {
					// Each old row gets a new id from the common sequence in place of the id the
					// view returned, before it joins listData.
					for (Map map : old) {
							map.remove("id");
							map.put("id", SeqUtil.getCommonSeqId());
					}
					listData.addAll(old);
				}
					
				// Same selection for the long rows, with the same stamping of stages above 1.
				for(Map longMap : longPfsDeclareList) {
					String longPrjCode = longMap.get("prj_code").toString();
					int psfType = longMap.get("pfs_type") == null ? 0 : Integer.parseInt(longMap.get("pfs_type").toString());
					if(prjCodeList.contains(longPrjCode)){
						if ( psfType > 1) {
							initLastOpUserAndData(se, longMap,lastDate);
						}
						listDetailData.add(longMap);
					}
				}
				
				// Removes the selected projects' rows from both audit tables before the
				// replacements are inserted, so running this again does not duplicate them.
				rpDao.deleteDataByKey("GFM_PS_PFS_AUDIT", prjCodeList, "prj_code");
				rpDao.deleteDataByKey("GFM_PS_LONG_PFS_AUDIT", prjCodeList, "prj_code");
				// Removes all pfs_type 0 rows of the org, because the old rows were rebuilt for
				// the whole org above.
				String delOldPfs = new StringBuffer().append("delete ").append("gfm_ps_pfs_audit").append(" where 1=1 and pfs_type=0 and ").
					append(orgView).append("=").append(orgId).toString();
					
				// Removes the org's audit rows whose project no longer has any row in
				// gfm_ps_pfs_budget.
				String delPfsSql = new StringBuffer().append("delete from ").append("gfm_ps_pfs_audit").
					append(" a where not exists (select 1 from ").append("gfm_ps_pfs_budget").
					append(" b where b.prj_code = a.prj_code) and a.").append(orgView).append("=").append(orgId).toString();
				
				// Same cleanup for the long table against gfm_ps_long_pfs_budget, except that
				// pfs_type 0 long rows are kept.
				String delLongPfsSql =  new StringBuffer().append("delete from ").append("gfm_ps_long_pfs_audit").
					append(" a where not exists (select 1 from ").append("gfm_ps_long_pfs_budget").
					append(" b where b.prj_code = a.prj_code) and a.").
					append(orgView).append("=").append(orgId).append("  and pfs_type <>0").toString();
				// These deletes run before the inserts. If they ran after, delOldPfs would remove
				// the old rows just re-added, and the NOT EXISTS deletes could remove new rows
				// too.
				rpDao.batchExcuteSql(new String[]{delOldPfs,delPfsSql,delLongPfsSql} );

				if(listData != null && listData.size() > 0) {
					rpDao.batchInsert("GFM_PS_PFS_AUDIT", listData);
				}

				if(listDetailData != null && listDetailData.size() > 0) {
					rpDao.batchInsert("GFM_PS_LONG_PFS_AUDIT", listDetailData);
				}
				
				// Relinks old_id and refreshes status code and name for the whole org after the
				// inserts.
				this.affterCreateData( orgView, orgId);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("生出数据失败,请检查数据!");
		}
	}
	
	/**
	 * Runs four UPDATE statements for one org in a single batch. An exception is printed and
	 * rethrown, so callers see the failure.
	 */
	private void affterCreateData(String orgView, long orgId) throws Exception{
		// Sets old_id to the smallest id among the pfs_type 2 rows of the same project and org
		// with the same exp_func_id, where two nulls count as equal. Example: type-2 rows with ids
		// 10 and 12, both with function A, give every function-A row of that project old_id 10.
		String updatePfs=  new StringBuffer().append("update ").append("gfm_ps_pfs_audit").
				append(" a set a.old_id = (select min(id)  from ").append("gfm_ps_pfs_audit").
				append(" b where b.prj_code = a.prj_code and a.").append(orgView).append(" = b.").append(orgView).
		    	append(" and (( b.exp_func_id = a.exp_func_id )or (a.exp_func_id is null and b.exp_func_id is null)) and b.pfs_type = 2) " +
		    			"where 1=1 and ").append(orgView).append("=").append(orgId).toString();
		
		// Fallback for rows still at null or 0: takes the smallest pfs_type 2 id of the project
		// and org whatever exp_func_id is. It must run after updatePfs, or every row would get
		// this coarser link.
		String updatePfs1=new StringBuffer().append("update ").append("gfm_ps_pfs_audit").
    			append(" a set a.old_id = (select min(id)  from ").append("gfm_ps_pfs_audit").
    			append(" b where b.prj_code = a.prj_code and a.").append(orgView).append(" = b.").append(orgView).
    			append("  and b.pfs_type = 2) where 1=1 and (old_id is null or old_id =0)  and ").append(orgView).append("=").append(orgId).toString();

    	// Copies code and name from gfm_ps_status into prj_sta_code and prj_sta_name for rows
    	// whose prj_sta_id is set and nonzero.
    	String updateSta =  new StringBuffer().append("update ").append("gfm_ps_pfs_audit").
    		append(" a set (prj_sta_code, prj_sta_name) = (select code, name from gfm_ps_status where id = a.prj_sta_id) where ").
    		append(orgView).append(" = ").append(orgId).append(" and prj_sta_id <>0  and prj_sta_id is not null").toString();
		
	    	// For long rows the match on exp_func_id must also share set_year, and no fallback
	    	// without exp_func_id follows.
	    	String updateLongPfs=new StringBuffer().append("update ").append("gfm_ps_long_pfs_audit").
	    			append(" a set a.old_id = (select min(id)  from ").append("gfm_ps_long_pfs_audit").
	    			append(" b where b.prj_code = a.prj_code  and (( b.exp_func_id = a.exp_func_id )or (a.exp_func_id is null and b.exp_func_id is null)) and  a.").
	    			append(orgView).append(" = b.").append(orgView).
	    			append(" and a.set_year = b.set_year and b.pfs_type = 2) where ").append(orgView).append("=").append(orgId).toString();
	    			
	    	try {
				// The list order matters: updatePfs1 only touches rows that updatePfs left without
				// an old_id.
				rpDao.batchExcuteSql(new String[]{updatePfs ,updatePfs1,updateSta,updateLongPfs});
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
	}

	/**
	 * Returns null when the org has no audit rows. For pfs_type 0 it returns those rows. For any
	 * other value it returns distinct prj_code and prj_name pairs from vw_gfm_ps_audit_1 for
	 * projects without a confirmed stage-4 row.
	 */
	public List selectAuditList(Session se, String orgField, long orgId, int pfs_type) {
		// orgField is concatenated into both queries, so it is checked first.
		checkColumnName(orgField);
		StringBuffer sql = new StringBuffer("select * from ").append("GFM_PS_PFS_AUDIT")
				.append( new StringBuffer().append(" where 1=1  ").
						append(" and ").append(orgField).toString()).append("=").append(orgId);
		List<Map> psPfsAuditList =  rpDao.queryForList(sql.toString());
		if (psPfsAuditList == null || psPfsAuditList.size() < 1) {
			return null;
		}
		
		if (pfs_type == 0) {
			return psPfsAuditList;
		}
		
		// Scalar query for the job id whose job_name is one of the two listed and whose job_state
		// is 1; getPfsBudgetTaskList runs the same lookup.
		String selectJobId = "select job_id from gap_wf_job where job_name in ('一上','二上') and job_state = 1";
		long job_id = daoSupport.queryForLong(selectJobId);
		
		String loadSql = "select distinct prj_code ,prj_name from vw_gfm_ps_audit_1 a where data_type =1";
		// For job id 114 the data_type = 1 filter is left out and every row of the view qualifies.
		if (114L == job_id) {
			loadSql = "select distinct prj_code ,prj_name from vw_gfm_ps_audit_1 a where 1=1";
		}
			// The NOT EXISTS subquery excludes projects that already have a confirmed pfs_type 4
			// audit row.
			StringBuffer selSql = new StringBuffer(new StringBuffer().append(loadSql).append(" and not exists(select 1 from ").
					append("gfm_ps_pfs_audit").append(" b where b.pfs_type=4 and b.prj_code = a.prj_code and b.is_confirm = 1").toString());	
		// The first org condition lands inside the subquery before the closing parenthesis; the
		// second filters the outer view rows.
		selSql.append(" and ").append(orgField).append("=").append(orgId).append(" )").append("and ").append(orgField).append("=").append(orgId);
		List<Map> list =  rpDao.queryForList(selSql.toString());
		return list;
	}
	/**
	 * 根据单位 生成项目审核数据
	 * @param orgView
	 * @param orgId
	 * @return
	 */
	private List<Map> getAuditData(Session se, String orgView, Long orgId ,boolean oldFlag) {
		// Returns null for an empty column name or orgId 0.
		if (orgView == null || orgView.length() == 0 || 0 == orgId) {
			return null;
		}
		// Rows are appended in this order: pending rows (pfs_type 1), then old rows (pfs_type 0)
		// when oldFlag is set, then audited rows (pfs_type 2).
		List<Map> budgetList = new ArrayList<Map>();
		List<Map> pfsDeclareBudgetList = getPfsBudgetTaskList(se, orgView, orgId, 0);
		List<String> prjCodeList = new ArrayList<String>();
		if(pfsDeclareBudgetList != null && pfsDeclareBudgetList.size() > 0) {
			budgetList.addAll(pfsDeclareBudgetList);
			// Collects the pending projects' codes ("0" when missing) as the targets whose merge
			// relations are looked up for the old rows.
			for (Iterator it = pfsDeclareBudgetList.iterator(); it.hasNext();) {
				Map map = (Map) it.next();
				String prjCode = map.get("prj_code") == null ? "0" : map
						.get("prj_code").toString();
				prjCodeList.add(prjCode);
			}
		}
		
		if(oldFlag){
			List old = getOldPfsBudgetList(se, prjCodeList, orgView, orgId);
			// Old rows are added only when there was at least one pending row. getOldPfsBudgetList
			// returns null when no link parameter is configured, and that case adds nothing.
			if (prjCodeList != null && prjCodeList.size() > 0 && old != null	&& old.size() > 0) {
				budgetList.addAll(old);
			}
		}
		// 已审核项目
		List<Map> pfsAuditBudgetList = getPfsBudgetTaskList(se, orgView, orgId, 1);
		// Audited rows are always appended, even when there were no pending rows.
		if(pfsAuditBudgetList != null && pfsAuditBudgetList.size() > 0) {
			budgetList.addAll(pfsAuditBudgetList);
		}
		
		return budgetList;
	}

	/**
	 * Combines pending and audited rows from the long views; returns null for an empty column name
	 * or orgId 0.
	 */
	private List getLongPfsAuditData( Session se,String orgView, Long orgId) {
		if (orgView == null || orgView.length() == 0 || 0 == orgId) {
			return null;
		}
		List<Map> returnList = new ArrayList<Map>();
		// 待审核项目
		List<Map> longPfsDeclareList = getLongPfsBudgetTaskList(se,orgView,orgId,0);
		
		// 已审核项目
		List longPfsAuditBudgetList = getLongPfsBudgetTaskList( se,orgView,orgId,1);
	
		// Pending rows come first, then audited rows; no old rows exist for the long table.
		returnList.addAll(longPfsDeclareList);
		returnList.addAll(longPfsAuditBudgetList);
		
		return returnList;
	}

	/**
	 * 加载项目申报预算表数据
	 * @param se 当前登录用户
	 * @param orgView 单位看板
	 * @param orgId 单位id
	 * @param dataType 数据类型
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private List<Map> getPfsBudgetTaskList(Session se,String orgView, Long orgId,int dataType) {
		// dataType 1 reads vw_gfm_ps_audit_1; any other value reads vw_gfm_ps_audit_0.
		String viewName = "vw_gfm_ps_audit_1";
		if(1 != dataType) {
			viewName = "vw_gfm_ps_audit_0";
		}

		String	selectJobId = "select job_id from gap_wf_job where job_name in ('一上','二上') and job_state = 1";
		// The current job id is read on every call and then becomes part of the query text.
		long job_id = daoSupport.queryForLong(selectJobId);

		// Stamped values: dataType 1 gives pfs_type 2 with is_confirm 0 and is_end 0; any other
		// dataType gives pfs_type 1 with is_confirm 1 and is_end 1.
		int pfsType = 1;
		int isConfirm = 1;
		int isEnd = 1;
		if (dataType == 1) {
			pfsType = 2;
			isConfirm = 0;
			isEnd = 0;
		}
		
		String loadSql ="";
			// For job 114 both dataType values read vw_gfm_ps_audit_1 without a data_type filter,
			// so the calls for 0 and 1 return the same rows, stamped as pfs_type 1 and pfs_type 2
			// respectively.
			if (114L == job_id) {
				viewName = "vw_gfm_ps_audit_1";
				loadSql = new StringBuffer().append("select * from ").append(viewName).append(" t where 1=1 and job_id= ").
					append(job_id).append(" and ").append(orgView).append("=").append(orgId).toString();
			} else {
				// Otherwise both the job id and data_type restrict the rows of the chosen view.
				loadSql = new StringBuffer().append("select * from ").append(viewName).append(" t where 1=1 and job_id= ").
					append(job_id).append(" and ").append(orgView).
					append("=").append(orgId).append(" and data_type=").append(dataType).toString();
			}
		
		List<Map> pfsTaskBudgetList =  rpDao.queryForList(loadSql);
		
		if (pfsTaskBudgetList != null && pfsTaskBudgetList.size() > 0) {
			// Every row gets main_id from bill_id ("0" when absent) and a new common-sequence id
			// in place of the view's id, so the rows can be inserted as new audit rows.
			for (Map map : pfsTaskBudgetList) {
				map.remove("pfs_type");
				map.put("pfs_type", pfsType);
				map.put("main_id", map.get("bill_id") == null ? "0" :  map.get("bill_id").toString());
				map.remove("id");
				map.put("id", SeqUtil.getCommonSeqId());
				map.put("is_confirm",isConfirm );
				map.put("is_end",isEnd );
			}
		}		
		return pfsTaskBudgetList;
	}

	private List<Map> getOldPfsBudgetList(Session se, List<String> prjCodeList,String orgView, Long orgId) {

		// The value of system parameter PM_EXTRACT_DBLINK is appended right after the view name
		// with no separator. A null or empty value turns old data off and the method returns null.
		String dbLinkNameStr = CommonUtil.getSysParamValByName("PM_EXTRACT_DBLINK");
	
		List<Map> oldPfsBudget =null;
		if(dbLinkNameStr == null||"".equals(dbLinkNameStr)){
    		return null;
    	}
    	
    	StringBuffer oldSql = new StringBuffer();
    	oldSql.append(" select * from ").append("vw_gfm_ps_audit_old").append(dbLinkNameStr);
    	// Filters on the org column with the numeric id concatenated.
    	oldSql.append(" where  ").append(orgView).append("=").append(orgId);
    	oldPfsBudget = rpDao.queryForList(oldSql.toString());
    	// Loads the relations whose to_prj_code is among the pending codes; it returns null when
    	// that list is empty.
    	List<Map<String,String>> prjCodeRelations = loadRelationPrjCodeList(prjCodeList);
    	
		// A null or empty result is returned as it is, without renaming.
		if (oldPfsBudget == null || oldPfsBudget.size() <= 0) {
			return oldPfsBudget;
		}
		
		// For each old row, the first relation whose from_prj_code equals the row's code renames
		// the row to to_prj_code. Example: an old row A with relation A→B, op_type 3, ends with
		// prj_code B, old_prj_code A and is_combine 1.
		for (Map map : oldPfsBudget) {
			boolean isCombine = false;
			String thisPrjCode = map.get("prj_code").toString();
			// Starts as the row's own code and is replaced only when a relation matches;
			// thisPrjCode keeps the original value.
			String oldPrjCode = map.get("prj_code").toString();
			if (prjCodeRelations != null) {
				for (Map<String,String> relation : prjCodeRelations ) {
					if (relation == null) {
						continue;
					}
					if (relation.get("from_prj_code").equals(oldPrjCode)) {
						oldPrjCode = relation.get("to_prj_code");
						// String.valueOf lets a numeric op_type from the database compare against
						// "3" as text.
						String psMOpType =  String.valueOf(relation.get("op_type"));
						if ("3".equals(psMOpType)) {
							isCombine = true;
						} 
						break;
					}
				}
			}
			// Rows with no matching relation, or whose relation has another op_type, get
			// is_combine 0.
			map.put("is_combine", isCombine ? 1 : 0);

			// Old rows become confirmed, ended stage-0 rows under the possibly renamed code, with
			// the original code kept in old_prj_code.
			map.remove("prj_code");
			map.put("prj_code", oldPrjCode);
			map.remove("pfs_type");
			map.put("old_prj_code",thisPrjCode);
			map.put("pfs_type",0);
			map.put("is_confirm", 1);
			map.put("is_end", 1);
		}
		
		return oldPfsBudget;
	}
	
	/**
	 * 查询填报数据
	 */
	public List<Map> loadExpDataList(Session se, ConditionObj loadCon, int pfsType) {
		 StringBuffer sql = new StringBuffer("select * from ").append("GFM_PS_PFS_AUDIT").append(" where 1=1 ");
		 String whereSql = SqlGenerator.generateSql(loadCon);
		 sql.append(whereSql);
		 // Sorting by agency, in_ps agency and project keeps each project's rows together in the
		 // output order.
		 sql.append(" order by agency_id,in_ps_agency_id,prj_code");
		 List<Map> pfsAuditList = rpDao.queryForList(sql.toString());    
		 
		 // Rows are grouped by prj_code + "_" + old_id, with "0" standing for a null old_id,
		 // giving keys like P1_10. Because affterCreateData points old_id at the first pfs_type 2
		 // row with the same function, each group holds one function's rows across all stages.
		 Map<String,List<Map>> prjDataMap = new HashMap<String, List<Map>>();
		 List<Map> thisPfsTypeDataList = new ArrayList<Map>();
		 List<Map> returnList = new ArrayList<Map>();
		 for (Map map : pfsAuditList) {
			 String prjCode = map.get("prj_code") == null ? "0" : map.get("prj_code").toString();
			 int pfsTypeData = map.get("pfs_type") == null ? 0 : Integer.parseInt(map.get("pfs_type").toString());
			 String oldId = map.get("old_id") == null ? "0" : map.get("old_id").toString();
			 // Each row at the requested stage becomes one output row, so a project with several
			 // functions yields several rows.
			 if (pfsTypeData == pfsType ) {
				 thisPfsTypeDataList.add(map);
			 }
			 if ( prjDataMap.containsKey(new StringBuffer().append(prjCode).append("_").append(oldId).toString())) {
				 prjDataMap.get(new StringBuffer().append(prjCode).append("_").append(oldId).toString()).add(map);
			 }else {
				List<Map> list = new ArrayList<Map>();
				list.add(map);
				prjDataMap.put(new StringBuffer().append(prjCode).append("_").append(oldId).toString(), list);
			}
		 }
		 // Returns null when no row is at the requested stage.
		 if (thisPfsTypeDataList.size() == 0 ) {
			 return null;
		 }
		 for (Map map : thisPfsTypeDataList) {
			 String prjCode = map.get("prj_code").toString();
			 String oldId = map.get("old_id") == null ? "0" : map.get("old_id").toString();
			 List<Map> newPfsAuditList = prjDataMap.get(new StringBuffer().append(prjCode).append("_").append(oldId).toString());
			 if(newPfsAuditList != null && newPfsAuditList.size() > 0){
				 // combineType 1 without function merging: only the amount fields are summed per
				 // stage, and exp_func_id stays the row's own value.
				 Map comMap = combineData(newPfsAuditList, prjCode, 1,false);
				 // Passing null as the subtotal map means the subtotals are computed and then
				 // discarded; only the _dis columns land in comMap.
				 makeXjMapAndDis(map, comMap, null);
				 map.remove("is_combine");
				 // is_combine is replaced by the flag of the group's stage-0 row, or 0 when the
				 // group has none.
				 map.put("is_combine", comMap.get("isCombine") == null ? 0 : comMap.get("isCombine"));
				 // Adds the merged keys such as f2_0, f2_1 and max_pfs_type to the row itself.
				 map.putAll(comMap);
				 returnList.add(map);
			 }
		 }
		 return returnList;
	}
	
	/**
	 * Like loadExpDataList, but it groups by prj_code alone, returns one row per project at the
	 * requested stage, joins the function texts, and puts two summary maps at the front of the
	 * list.
	 */
	public List<Map> loadPsPfsAuditList(Session se, ConditionObj loadCon, int pfsType) {
		StringBuffer sql = new StringBuffer("select * from ").append(
				"GFM_PS_PFS_AUDIT").append(" where 1=1 ");
		String whereSql = SqlGenerator.generateSql(loadCon);
		sql.append(whereSql);
		sql.append(" order by agency_id,in_ps_agency_id,prj_code");
		List<Map> pfsAuditList = rpDao.queryForList(sql.toString());

		Map<String, List<Map>> prjDataMap = new HashMap<String, List<Map>>();
		List<Map> thisPfsTypeDataList = new ArrayList<Map>();
		List<String> prjCodeKeys = new ArrayList<String>();
		List<Map> returnList = new ArrayList<Map>();
		// First returned element: totals of stage-0 amounts taken over every row read, under keys
		// such as f2_0.
		Map hjMap = new HashMap();
		hjMap.put("agency_code", "往年合计");
		returnList.add(hjMap);
		for (Map map : pfsAuditList) {
			makeHjMap(hjMap, map);
			String prjCode = map.get("prj_code") == null ? "0" : map.get("prj_code").toString();
			int pfsTypeData = map.get("pfs_type") == null ? 0 : Integer.parseInt(map.get("pfs_type").toString());
			// Only the first row of each project at the requested stage represents it; later rows
			// of that project are used only inside its group.
			if (pfsTypeData == pfsType) {
				if (!prjCodeKeys.contains(prjCode)) {
					prjCodeKeys.add(prjCode);
					thisPfsTypeDataList.add(map);
				}
			}
			if (prjDataMap.containsKey(prjCode)) {
				prjDataMap.get(prjCode).add(map);
			} else {
				List<Map> list = new ArrayList<Map>();
				list.add(map);
				prjDataMap.put(prjCode, list);
			}
		}
		// Returns null when no row is at the requested stage, even though the totals map was
		// built.
		if (thisPfsTypeDataList.size() == 0) {
			return null;
		}
		// Second returned element: subtotals that makeXjMapAndDis accumulates across all output
		// projects.
		Map xjMap = new HashMap();
		xjMap.put("agency_code", "小计");
		returnList.add(xjMap);
		for (Map map : thisPfsTypeDataList) {
			String prjCode = map.get("prj_code") == null ? "0" : map.get("prj_code").toString();
			List<Map> newPfsAuditList = prjDataMap.get(prjCode);
			if (newPfsAuditList != null && newPfsAuditList.size() > 0) {
				// combineType 1 with function merging sums the amounts per stage and joins the
				// "code name" function texts per stage under exp_func_id_N.
				Map comMap = combineData(newPfsAuditList, prjCode, 1, true);
				makeXjMapAndDis(map, comMap, xjMap);
				map.remove("is_combine");
				// is_combine comes from the project's stage-0 row, or 0 when the project has none.
				map.put("is_combine", comMap.get("isCombine") == null ? 0
						: comMap.get("isCombine"));
				map.putAll(comMap);
				returnList.add(map);
			}
		}
		return returnList;
	}
	/**
	 * 往年合计
	 * @param hjMap
	 * @param map
	 */
	private void makeHjMap(Map hjMap, Map map) {

		// Amount columns are "f" followed by one or two digits, such as f2 or f12; f1 and f30 to
		// f32 match as well.
		String regex = "^f\\d{1,2}$";
		Pattern p = Pattern.compile(regex);
		Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();
		// The condition re-reads pfs_type on every step, so only stage-0 rows add anything; a row
		// without a pfs_type entry would throw here.
		while (it.hasNext() && "0".equals(map.get("pfs_type").toString())) {
			Map.Entry<String, Object> entry = it.next();
			String keyFiled = entry.getKey();
			Object value = entry.getValue();
			Matcher matcher = p.matcher(keyFiled);
			if (matcher.matches()) {
				String amountStr = value == null ? "0" : value.toString();
				// Zero and empty values are skipped and do not create a key.
				if ("0".equals(amountStr) || "".equals(amountStr)) {
					continue;
				}
				// Total keys use the stage-0 suffix, so f2 becomes f2_0, the same key combineData
				// gives stage-0 values.
				String comKeyFiled = new StringBuffer().append(keyFiled).append(
						"_0").toString();
				// Sums as BigDecimal: f2_0 at 100 plus a row's 50 becomes 150.
				if (hjMap.containsKey(comKeyFiled)) {
					BigDecimal sumAmount = new BigDecimal(hjMap.get(comKeyFiled)
							.toString()).add(new BigDecimal(amountStr));
					hjMap.remove(comKeyFiled);
					hjMap.put(comKeyFiled, sumAmount);
				} else {
					hjMap.put(comKeyFiled, value);
				}
			}
		}
	}

	/**
	 * 小计、调整列
	 */
	private void makeXjMapAndDis(Map map, Map comMap, Map xjMap) {
		String regex = "^f\\d{1,2}$";
		// Same amount-field pattern as makeHjMap and combineData.
		Pattern p = Pattern.compile(regex);
		// A throwaway map takes the sums when no subtotal map is passed in, so the code below
		// needs no null checks.
		if (xjMap == null) {
			xjMap = new HashMap();
		}
		// The row's own keys decide which amount fields to process; the values themselves are read
		// from comMap.
		Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Object> entry = it.next();
			String keyFiled = entry.getKey();
			Matcher matcher = p.matcher(keyFiled);
			if (matcher.matches()) {
				// max_pfs_type limits the stages scanned. combineData sets it whenever its input
				// was non-empty, which the callers ensure.
				int maxPfsType = Integer.parseInt(comMap.get("max_pfs_type").toString());
				// pre (stage 0) starts at zero, so a missing stage-0 value counts as 0; dw, ywc,
				// zhc and ysc stay null when their stage has no value.
				BigDecimal pre = BigDecimal.ZERO, 
						dw = null, ywc = null, zhc = null, ysc = null;
				for (int i = 0; i <= maxPfsType; i++) {
					Object obj = comMap.get(new StringBuffer().append(keyFiled).append("_").append(i).toString());
					if (obj != null) {
						// 小计MAP更新
						if (xjMap.containsKey(new StringBuffer().append(keyFiled).append("_").append(i).toString())) {
							BigDecimal sumAmount = new BigDecimal(xjMap.get(
							new StringBuffer().append(keyFiled).append("_").append(i).toString()) == null ? "0" 
							: xjMap.get(new StringBuffer().append(keyFiled).append("_").append(i).toString())
							.toString()).add(new BigDecimal(obj.toString()));
							xjMap.remove(new StringBuffer().append(keyFiled).append("_").append(i).toString());
							xjMap.put(new StringBuffer().append(keyFiled).append("_").append(i).toString(), sumAmount);
						} else {
							xjMap.put(new StringBuffer().append(keyFiled).append("_").append(i).toString(), new BigDecimal(obj.toString()));
						}
						
						// The stage number picks the variable: 0 goes to pre, 1 to dw, 2 to ywc, 3
						// to zhc and 4 to ysc. Stages above 4 only feed the subtotal.
						switch (i) {
						case 0:
							pre = new BigDecimal(obj.toString());
							break;
						case 1:
							dw = new BigDecimal(obj.toString());
							break;
						case 2:
							ywc = new BigDecimal(obj.toString());
							break;
						case 3:
							zhc = new BigDecimal(obj.toString());
							break;
						case 4:
							ysc = new BigDecimal(obj.toString());
							break;

						default:
							break;
						}
					}
				}
				// 调整数
				if (dw != null && dw.subtract(pre).compareTo(BigDecimal.ZERO) != 0) {
					comMap.put(new StringBuffer().append(keyFiled).append("_1_dis").toString(), dw.subtract(pre));
					//小计
					if (xjMap.containsKey(new StringBuffer().append(keyFiled).append("_1_dis").toString())) {
						BigDecimal sumAmount = new BigDecimal(xjMap.get(
							new StringBuffer().append(keyFiled).append("_1_dis").toString()).toString())
								.add(dw.subtract(pre));
						xjMap.remove(new StringBuffer().append(keyFiled).append("_1_dis").toString());
						xjMap.put(new StringBuffer().append(keyFiled).append("_1_dis").toString(), sumAmount);
					} else {
						xjMap.put(new StringBuffer().append(keyFiled).append("_1_dis").toString(), dw.subtract(pre));
					}
				}
				// Same rule for stage 2, giving field_2_dis = ywc − pre when nonzero.
				if (ywc != null && ywc.subtract(pre).compareTo(BigDecimal.ZERO) != 0) {
					comMap.put(new StringBuffer().append(keyFiled).append("_2_dis").toString(), ywc.subtract(pre));
					//小计
					if (xjMap.containsKey(new StringBuffer().append(keyFiled).append("_2_dis").toString())) {
						BigDecimal sumAmount = new BigDecimal(xjMap.get(
							new StringBuffer().append(keyFiled).append("_2_dis").toString()).toString())
								.add(ywc.subtract(pre));
						xjMap.remove(new StringBuffer().append(keyFiled).append("_2_dis").toString());
						xjMap.put(new StringBuffer().append(keyFiled).append("_2_dis").toString(), sumAmount);
					} else {
						xjMap.put(new StringBuffer().append(keyFiled).append("_2_dis").toString(), ywc.subtract(pre));
					}
				}
				// Same rule for stage 3, giving field_3_dis = zhc − pre.
				if (zhc != null && zhc.subtract(pre).compareTo(BigDecimal.ZERO) != 0) {
					comMap.put(new StringBuffer().append(keyFiled).append("_3_dis").toString(), zhc.subtract(pre));
					//小计
					if (xjMap.containsKey(new StringBuffer().append(keyFiled).append("_3_dis").toString())) {
						BigDecimal sumAmount = new BigDecimal(xjMap.get(
							new StringBuffer().append(keyFiled).append("_3_dis").toString()).toString())
								.add(zhc.subtract(pre));
						xjMap.remove(new StringBuffer().append(keyFiled).append("_3_dis").toString());
						xjMap.put(new StringBuffer().append(keyFiled).append("_3_dis").toString(), sumAmount);
					} else {
						xjMap.put(new StringBuffer().append(keyFiled).append("_3_dis").toString(), zhc.subtract(pre));
					}
				}
				// Same rule for stage 4, giving field_4_dis = ysc − pre.
				if (ysc != null && ysc.subtract(pre).compareTo(BigDecimal.ZERO) != 0) {
					comMap.put(new StringBuffer().append(keyFiled).append("_4_dis").toString(), ysc.subtract(pre));
					//小计
					if (xjMap.containsKey(new StringBuffer().append(keyFiled).append("_4_dis").toString())) {
						BigDecimal sumAmount = new BigDecimal(xjMap.get(
							new StringBuffer().append(keyFiled).append("_4_dis").toString()).toString())
								.add(ysc.subtract(pre));
						xjMap.remove(new StringBuffer().append(keyFiled).append("_4_dis").toString());
						xjMap.put(new StringBuffer().append(keyFiled).append("_4_dis").toString(), sumAmount);
					} else {
						xjMap.put(new StringBuffer().append(keyFiled).append("_4_dis").toString(), ysc.subtract(pre));
					}
				}

			}
		}
	}
	/**
	 * 矩阵查询一个项目明细
	 */
	public Map loadPsPfsAuditData(Session se, ConditionObj loadCon) {
		StringBuffer sql = new StringBuffer("select * from ").append(
				"GFM_PS_PFS_AUDIT").append(
				" where 1=1 ");
		// The generated condition is appended directly after "where 1=1".
		String whereSql = SqlGenerator.generateSql(loadCon);
		List<Map> pfsAuditList = rpDao.queryForList(sql.append(whereSql)
				.toString());
        // Returns null when the condition matches no row.
        if(pfsAuditList == null || pfsAuditList.size() == 0) {
        	return null;
        }
        // The project code comes from the first row; all rows are assumed to belong to it.
        String prjCode = pfsAuditList.get(0).get("prj_code") == null ? "0" : pfsAuditList.get(0).get("prj_code").toString();
		// combineType 2 copies every column per stage, first value wins, with timestamps formatted
		// as yyyy-MM-dd. Amount fields go through the same copy, because summing only applies to
		// types 1 and 3.
		Map comMap = combineData(pfsAuditList, prjCode, 2,false);
		/**************合并明细表数据***************/
		StringBuffer pfsSql = new StringBuffer("select * from ").append("VW_GFM_PS_PFS_AUDIT_DETAIL")
		.append(" where 1=1 ");
		// The project code is inserted into gfm_ps_pfs_audit_con right before the detail view is
		// read; that read has no filter of its own.
		String insertSql = "insert into gfm_ps_pfs_audit_con values(?)";
		rpDao.execute(insertSql, new Object[]{prjCode});
		List<Map<String, Object>> pfsAuditDetail = rpDao.queryForList(pfsSql.toString());
		comMap.put("dtls_GFM_PS_PFS_DETAIL", pfsAuditDetail);
		// sysPfsType defaults to 2 and is replaced by the session's PFS_TYPE custom parameter when
		// one is present.
		int pfsTYpe = 2;
		if (se.getCustomParam() != null && se.getCustomParam().containsKey(PFSTYPE.toUpperCase())) {
			pfsTYpe = Integer.parseInt(se.getCustomParam().get(PFSTYPE.toUpperCase()).toString());
		}
		comMap.put("sysPfsType", pfsTYpe);
		return comMap;
	}
	
	/**
	 * 查询长期明细表数据
	 */
	public List loadPsLongPfsAuditData(Session se,String prjCode) {
		
		StringBuffer sql = new StringBuffer("select * from ").append("VW_GFM_PS_LPA_DETAIL")
		.append(" where 1=1 ");
		// Same pattern as the detail read in loadPsPfsAuditData: the code is inserted into
		// gfm_ps_pfs_audit_con, then VW_GFM_PS_LPA_DETAIL is read without a filter.
		String insertSql = "insert into gfm_ps_pfs_audit_con values(?)";
		rpDao.execute(insertSql, new Object[]{prjCode});
		List<Map<String, Object>> longPfsAuditList = rpDao.queryForList(sql.toString());
		// An empty result becomes null.
		if( longPfsAuditList == null || longPfsAuditList.size() == 0 ) {
			return null;
		}
		
		return longPfsAuditList;
	}

	/**
	 * 合并数据
	 * @param datas
	 * @param prjCode
	 * @param combineType 合并类型 1、只合并项目支出，2只合并其它数据,3都合并
	 * @return key（业务字段名_pfs_type）:value
	 * canEditPfsType:值编制:0、调整数:1、延续报:2、审核数:3、预算数:4
	 * max_pfs_type:最大值
	 * f1:f2:f3........:编制数，业务字段名_0待审核项目数·值编制，业务字段名_1待审核项目数·调整数，业务字段名_2待审核项目数·延续报数，业务字段名_3待审核项目数·审核数，业务字段名_4待审核项目数·预算数
		isCombine:是否存在合并:1存在，0不存在
		is_asset:是否为存量，1、是，0、否
		exp_func_id:功能科目
		exp_func_code:功能科目编码
		exp_func_name:功能科目名称
		agency_id:主管单位
		in_ps_agency_id:主办单位
		mof_dep_id:处室ID
	 */
	private Map<String, Object> combineData(List datas, String prjCode,int combineType,boolean isCombineExpFun) {
		// Result map whose keys are field_stage plus the fixed keys documented above.
		Map<String, Object> returnMap = new HashMap<String, Object>();
		// canEditPfsType and maxPfsType are both raised to the highest pfs_type seen, so they end
		// with the same value.
		int canEditPfsType = 0;
	   // Holds the summed amounts and joined function texts per field_stage. It is merged into the
	   // result last, so its entries override copied values with the same key.
	   Map<String, Object> expFuncAndAmoutMap = new HashMap<String, Object>();
		// Empty input returns only canEditPfsType 0, without max_pfs_type.
		if (StringUtil.isEmpty(prjCode) || CommonUtil.isEmptyList(datas)) {
			returnMap.put("canEditPfsType", canEditPfsType);
			return returnMap;
		}

		String regex = "^f\\d{1,2}$";
		Pattern p = Pattern.compile(regex);
		int maxPfsType = 0;
		for (Object objData : datas) {
			Map<String, Object> dataMap = (Map) objData;
			// Null entries are skipped; a missing pfs_type counts as stage 0.
			if (dataMap == null) {
				continue;
			}
			int pfsType = dataMap.get("pfs_type") == null ? 0 :Integer.parseInt(dataMap.get("pfs_type").toString());
			if (pfsType > canEditPfsType) {
				canEditPfsType = pfsType;
			}
			// 功能科目、编制数合计
			if (pfsType > maxPfsType) {
				maxPfsType = pfsType;
			}
			// isCombine takes the is_combine value of the last stage-0 row processed.
			if (pfsType == 0) {
				returnMap.remove("isCombine");
				returnMap.put("isCombine", dataMap.get("is_combine"));
			}
			Iterator<Map.Entry<String, Object>> it = dataMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, Object> entry = it.next();
				String keyFiled = entry.getKey();
				// is_asset is copied under its plain name only when it is 1 on a row above stage
				// 0. The same entry is still processed below as is_asset_N.
				if ("is_asset".equals(keyFiled) && "1".equals(entry.getValue() == null ? "0" : entry.getValue().toString())) {
					if ( pfsType != 0 ) {
						returnMap.put(keyFiled, entry.getValue());
					}
				}
				
				// Every key is suffixed with its row's stage; for example, prj_name on a pfs_type
				// 2 row becomes prj_name_2.
				String comKeyFiled = new StringBuffer().append(keyFiled)
				.append("_").append(pfsType).toString();
				// With function merging on, the code and name columns are dropped and exp_func_id
				// becomes "code name" text per stage, joined by ";". Example: stage-1 rows with
				// functions 201 A and 202 B give exp_func_id_1 = "201 A;202 B".
				if (isCombineExpFun) {
					if (keyFiled.equals("exp_func_code") || keyFiled.equals("exp_func_name")) {
						continue;
					}
					if (keyFiled.equals("exp_func_id")) {
						if (combineType == 1 || combineType == 3) {// 项目支出类型
							String expValue = new StringBuffer().append(
									dataMap.get("exp_func_code") == null ? "" : dataMap.get("exp_func_code").toString())
								.append(" ").append(dataMap.get("exp_func_name") == null ? "" : dataMap.get("exp_func_name").toString())
								.toString(); 
							
							// A row with neither code nor name produces " " and is left out of the
							// joined text.
							if (expFuncAndAmoutMap.containsKey(comKeyFiled) && !" ".equals(expValue)) {
								String expValues = new StringBuffer().append(
										expFuncAndAmoutMap.get(comKeyFiled).toString()).
											append(";").append(expValue).toString();
								expFuncAndAmoutMap.remove(comKeyFiled);
								expFuncAndAmoutMap.put(comKeyFiled, expValues);
							} else if (!" ".equals(expValue)){
								expFuncAndAmoutMap.put(comKeyFiled, expValue);
							} 
							// Merged function text never falls through to the plain copy below.
							continue;
						}
					}
				}
				
				// For copied columns the first value per field_stage wins, and later rows of the
				// same stage are ignored. Summed keys live in the other map, so this check does
				// not stop summing.
				if (returnMap.containsKey(comKeyFiled)) {
					continue;
				}
				
				Object value = entry.getValue();
				Matcher matcher = p.matcher(keyFiled);
				
				if (matcher.matches()) {
					// Amounts are summed per stage as BigDecimal, and zero or empty values are
					// skipped. Example: stage-1 rows with f2 = 30 and f2 = 20 give f2_1 = 50; a
					// stage whose values are all zero has no key at all.
					if (combineType == 1 || combineType == 3) {// 项目支出类型
						String amountStr = value == null ? "0" : value.toString();
						if ("0".equals(amountStr) || "".equals(amountStr)) {
							continue;
						}
						if (expFuncAndAmoutMap.containsKey(comKeyFiled)) {
							BigDecimal sumAmount = new BigDecimal(expFuncAndAmoutMap.get(comKeyFiled).toString()).add(new BigDecimal(amountStr));
							expFuncAndAmoutMap.remove(comKeyFiled);
							expFuncAndAmoutMap.put(comKeyFiled, sumAmount);
						} else {
							expFuncAndAmoutMap.put(comKeyFiled, value);
						}
						continue;
					} 
				}

				// Other columns are copied only for combineType 2 or 3. With type 1 the result
				// holds just amounts, function texts, is_asset, isCombine and the fixed keys.
				if ( combineType == 2 || combineType == 3 ) {
					// Timestamps are turned into yyyy-MM-dd text before they are stored.
					if ( value instanceof  Timestamp) {
						SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");  
						if (value != null && !StringUtil.isEmpty(value.toString())) {
							value = sdf.format(value);
						}
					}
					returnMap.put(comKeyFiled, value);
				}
			}
		}
		// max_pfs_type and canEditPfsType are written last, and the sums are merged in between, so
		// a data column with the same key would be overwritten.
		returnMap.put("max_pfs_type", maxPfsType);
		returnMap.putAll(expFuncAndAmoutMap);
		returnMap.put("canEditPfsType", canEditPfsType);
		return returnMap;
	}

	/**
	 * 合并后的项目信息表
	 * @param toPrjCodes
	 * @return
	 */
	
	@SuppressWarnings("unchecked")
	private List<Map<String, String>> loadRelationPrjCodeList(List<String> toPrjCodes) {
		// Returns null for a null or empty code list.
		if (toPrjCodes == null || toPrjCodes.size() == 0) {
			return null;
		}
		StringBuffer sql = new StringBuffer(" select op_type, to_prj_code, from_prj_code from ");
		sql.append("GFM_PS_MAIN_RELATION").append(" where ");
		// Matches relations on their target code; getOldPfsBudgetList then pairs each old row with
		// a relation through from_prj_code.
		In in = new In(null, "to_prj_code", toPrjCodes);
		String conSql = SqlGenerator.generateSql(in);
		sql.append(conSql);
		List<Map<String, String>> list = rpDao.queryForList(sql.toString());
		return list;
	}

	/**
	 * Returns the rows of pfsAuditList whose prj_code equals the given code. Returns null for a
	 * null, empty or "0" code or an empty list.
	 */
	@SuppressWarnings("unused")
	private List<Map> getOneDataFromPfsBudget(String psToMainPrjCode,
			List<Map> pfsAuditList) {
		if (psToMainPrjCode == null || "".equals(psToMainPrjCode) || "0".equals(psToMainPrjCode)
				|| pfsAuditList == null || pfsAuditList.size() == 0) {
			return null;
		}
		List<Map> returnList = new ArrayList<Map>();
		for (Map map : pfsAuditList) {
			String prjCode = map.get("prj_code") == null ? "0" : map.get("prj_code").toString();
			if (psToMainPrjCode.equals(prjCode)) {
				returnList.add(map);
			}
		}
		return returnList;
	}

	/**
	 * 确认当前岗位数据并复制到下一步
	 */
	@SuppressWarnings("unchecked")
	public void confirmNowData(Session se, List<String> prjCodeList, int pfsType) {
		// Returns without any work for a null or empty selection.
		if (prjCodeList == null || prjCodeList.size() == 0 ) {
			return;
		}
		In in = new In(null, PRJCODE, prjCodeList);
		String conSql = SqlGenerator.generateSql(in);
		String checkMsg = "";
		// Both tables are processed by copyDataToNext, which copies the current stage forward (or
		// finishes it at stage 4) and marks it confirmed, before the function checks below.
		List<Map> pfsList = copyDataToNext(se, conSql, pfsType,"GFM_PS_PFS_AUDIT");
		List<Map> longPfsList = copyDataToNext(se, conSql, pfsType,"GFM_PS_LONG_PFS_AUDIT");
		
		//判断功能科目编码、名称是否正确、是否是大类
		for (Map map : longPfsList) {
			String msg1 = checkData(se, map);
			checkMsg = new StringBuffer().append(checkMsg).append(msg1).toString();
		}

		for (Map map : pfsList) {
			String msg2 = checkData(se, map);
			checkMsg = new StringBuffer().append(checkMsg).append(msg2).toString();
		}

		if (checkMsg != null && checkMsg.length() > 0) {
			throw new RuntimeException(checkMsg);
		}

		// At stage 4 the regular budget table is rebuilt only when there are regular rows. The
		// long budget is always rebuilt, because createCzLongAuditData also copies regular rows
		// for projects without long rows.
		if (4 == pfsType && !CommonUtil.isEmptyList(pfsList)) {
			createCzAuditData(se,pfsList);
		} 

		if (4 == pfsType ) {
			createCzLongAuditData(se,prjCodeList,longPfsList);
		}
	} 

	private List<Map> copyDataToNext(Session se, String conSql, int pfsType,String tableName) {
		// The session user and one timestamp are stamped on every copy made in this call.
		long lastUserId = se.getUserId();
		String lastUserName = se.getUserName();
		Date lastDate = new Date();
		
		
		// Reads the selected projects' rows at the current stage.
		StringBuffer sql = new StringBuffer("select * from ").
			append(tableName).append(" where pfs_type = ").
			append(pfsType).append(" and ").append(conSql);
		
		// Marks the source rows confirmed and clears back_reson; the WHERE clause is appended
		// after the copy step.
		StringBuffer updateSql = new StringBuffer("update ").
			append(tableName).
			append(" set is_confirm =1 ,back_reson='' ");
		List<Map> list = null;
		try {
				list = rpDao.queryForList(sql.toString());
				// With no rows the method returns at once, and is_confirm is not updated.
				if ( list == null || list.size() == 0 ) {
					return list;
				}
				
				List<String> nextPrjCodes = new ArrayList<String>();
				List<String> zfjjPrjCodes = new ArrayList<String>();
				// Splits the projects by f5; only zfjjPrjCodes is used below.
				getPrjZfxJjCodes(list, nextPrjCodes, zfjjPrjCodes);
				
				//把上一步本单位上报数据复制 到下一步（去掉预算数 情况下复制到预算数）
				if (pfsType < 4) {
					for (Map map : list) {
						//去掉原上报数据TAG，生成新的TAG。
						map.remove("pfs_type");
						//政府性基金(f5>0)项目进入下一步，其余项目跳过一步
						if (pfsType == 2) {
							String prjCode = map.get(PRJCODE).toString();
							if (zfjjPrjCodes.contains(prjCode)) {
								map.put("pfs_type", pfsType + 1);
							} else {
								map.put("pfs_type", pfsType + 2);
							}
						} else {
							map.put("pfs_type", pfsType + 1);
						}
						map.remove("last_op_user");
						map.remove("last_op_user_name");
						map.remove("last_op_date");
						map.put("last_op_user", lastUserId);
						map.put("last_op_user_name", lastUserName);
						map.put("last_op_date", lastDate);

						// Each copy gets a new common-sequence id, is_confirm 0 and an empty
						// back_reson, so it is a new pending row next to its source.
						map.remove("id");
						map.put("id", SeqUtil.getCommonSeqId());
						map.remove("is_confirm");
						map.put("is_confirm", 0);
						map.remove("back_reson");
						map.put("back_reson", "");
					}

					// The inserted copies carry a different pfs_type from the source rows, so the
					// confirm update below does not touch them.
					rpDao.batchInsert(tableName, list);
				} else {
					// At stage 4 nothing is copied. The rows are marked ended, and their status,
					// kind and prj_one ids are written back to the project tables by prj_code.
					updateSql.append(" , is_end=1 ");
					
					// 更新主项目表 项目状态ID,项目分类ID,重大专项ID
					String mainSql = "update GFM_PS_MAIN set prj_sta_id =#prj_sta_id#,prj_kind_id=#prj_kind_id# where prj_code=#prj_code#";
					String mainYearSql = "update GFM_PS_MAIN_YEAR set  prj_one_id=#prj_one_id# where prj_code=#prj_code#";
					
					// The task-table name for GFM_PS_MAIN comes from TableNameUtil; the statement
					// is applied to the same row list as the two updates above.
					String mainTaskSql = new StringBuffer().append("update ").
						append(TableNameUtil.getTaskTableName("GFM_PS_MAIN")).
						append(" set prj_one_id=#prj_one_id#, prj_sta_id =#prj_sta_id#, prj_kind_id=#prj_kind_id#").
						append(" where prj_code=#prj_code#").toString();
					
					daoSupport.excuteUpdateBatch(mainSql,list);
					daoSupport.excuteUpdateBatch(mainYearSql,list);
					daoSupport.excuteUpdateBatch(mainTaskSql,list);
				}
			
			// Confirms the source rows at this stage for the selected projects, after the copy or
			// write-back has succeeded.
			updateSql.append(" where 1=1 and pfs_type=").append(pfsType).append(" and ").append(conSql);
			rpDao.execute(updateSql.toString());
		} catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
			// Every failure is wrapped in a RuntimeException carrying the original message.
			throw new RuntimeException(new StringBuffer().append("确认数据失败!").append(e.getMessage()).toString());
		}
		// Returns the restamped copies, or the stage-4 rows as read, for confirmNowData to check
		// and, at stage 4, to write to the budget tables.
		return list;
	}

	/**
	 * Places each project code in exactly one output list: zfjjPrjCodes if any of its rows has f5
	 * > 0, nextPrjCodes otherwise. Example: project P with rows f5 = 0 and then f5 = 8 ends in
	 * zfjjPrjCodes only.
	 */
	private void getPrjZfxJjCodes(List<Map> list, List<String> nextPrjCodes,
			List<String> zfjjPrjCodes) {
		String fieldName = "f5";
		for (Map map : list) {
			String prjCode = map.get(PRJCODE).toString();
			if (zfjjPrjCodes.contains(prjCode)) {
				continue;
			}
			boolean zfxjjFlag = false;
			// A null or empty f5 counts as not positive.
			if (map.get(fieldName) != null && !"".equals(map.get(fieldName).toString())) {
				BigDecimal money = new BigDecimal(map.get(fieldName).toString());
				if ( money.compareTo(BigDecimal.ZERO) > 0) {
					zfxjjFlag = true;
				}
			}

			// A later positive row moves a code out of nextPrjCodes; once in zfjjPrjCodes, further
			// rows of that project are skipped at the top of the loop.
			if (zfxjjFlag) {
				nextPrjCodes.remove(prjCode);
				zfjjPrjCodes.add(prjCode);
			} else {
				if ( !nextPrjCodes.contains(prjCode) ) {
					nextPrjCodes.add(prjCode);
				}
			}
		}
	}

	/**
	 * 复制预算数(pfs_type=4)到gfm_ps_pfs_budget
	 * 
	 * @param se
	 * @param prjCodeList
	 * @param pfsType
	 */
	private void copyDataToBudget(Session se, List<String> prjCodeList, int pfsType) {
		// Acts only for stage 4: copies the confirmed stage-4 audit rows into GFM_PS_PFS_BUDGET as
		// pfs_type 1, with ids from the pfs sequence.
		if ( 4 == pfsType ) {
			In in = new In(null, PRJCODE, prjCodeList);
			String conSql = SqlGenerator.generateSql(in);
			StringBuffer sql = new StringBuffer("select * from gfm_ps_pfs_audit where 1=1 ").append(" and pfs_type = ").
				append(pfsType).append(" and is_confirm=1 ").
				append(conSql);
			
			List<Map> budgetList = rpDao.queryForList(sql.toString());
			if(budgetList != null && budgetList.size() > 0) {
				for(Map map : budgetList) {
					map.remove("pfs_type");
					map.put("pfs_type",1);
					map.remove("id");
					map.put("id", SeqUtil.getPfsSeqId());
				}
				rpDao.batchInsert("GFM_PS_PFS_BUDGET", budgetList);
			}
		}
	}
	
	/**
	 * 复制预算数(pfs_type=4)到gfm_ps_long_pfs_budget
	 * @param se
	 * @param prjCodeList
	 * @param pfsType
	 */
	private void copyDataToLongBudget(Session se, List<String> prjCodeList, int pfsType) {
		// Same copy for the long tables: confirmed stage-4 long audit rows become pfs_type 1 rows
		// of GFM_PS_LONG_PFS_BUDGET.
		if (4 == pfsType) {
			In in = new In(null, PRJCODE, prjCodeList);
			String conSql = SqlGenerator.generateSql(in);
			StringBuffer sql = new StringBuffer("select * from gfm_ps_long_pfs_audit where 1=1 ").append(" and pfs_type = ").
				append(pfsType).append(" and is_confirm=1 ").
				append(conSql);
			
			List<Map> budgetList = rpDao.queryForList(sql.toString());
			if (budgetList != null && budgetList.size() > 0) {
				for (Map map : budgetList) {
					map.remove("pfs_type");
					map.put("pfs_type", 1);
					map.remove("id");
					map.put("id", SeqUtil.getPfsSeqId());
				}
				rpDao.batchInsert("GFM_PS_LONG_PFS_BUDGET", budgetList);
			}
		}
	}

	/**
	 * 保存填报数据
	 */
	public void editData(Session se, Map<String, Map<String, Object>> editData) {

		// Key "1" holds one row for GFM_PS_PFS_AUDIT and key "2" one row for
		// GFM_PS_LONG_PFS_AUDIT; each is updated by its id.
		if (editData != null) {
			if (editData.containsKey("1")) {
				editData("GFM_PS_PFS_AUDIT", "id", editData.get("1"));
			}
			if (editData.containsKey("2")) {
				editData("GFM_PS_LONG_PFS_AUDIT", "id", editData.get("2"));
			}
		}
	}
	
	/**
	 * Builds an UPDATE that sets only those map keys that are real columns of the table, with
	 * #key# parameters bound from the same map.
	 */
	private void editData(String tableName,String tableKey,Map<String, Object> editData) {
		tableKey = StringUtil.isEmpty(tableKey) ? "id" : tableKey;
		List<String> colList = new ArrayList<String>();
		// Column names come back lower-cased, so only lower-case map keys can pass the checks
		// below.
		colList = getTableColumnStr(tableName);
		// Returns silently when the key column is not among the table's columns.
		if ( !colList.contains(tableKey.toLowerCase()) ) {
			return;
		}
		StringBuffer updataSql = new StringBuffer();
		updataSql.append("update ").append(new StringBuffer().append(tableName).append(" set ").toString());
		Set<String> keys = editData.keySet();
	    Iterator<String> it = keys.iterator(); 
	    String key ;
	    while(it.hasNext()){ 
	    	key = it.next();
	    	// Keys that are not columns are left out of the SET list.
	    	if(colList.contains(key)){
		    	updataSql.append(key).append(" =#").append(key).append("#,");
	    	}
	    }
	    // Drops the trailing comma that the loop leaves.
	    updataSql.deleteCharAt(updataSql.length() - 1);
	    // The WHERE clause binds #id# from editData, so the map must carry the row id.
	    updataSql.append(" where 1=1 and id = #id#");
	    daoSupport.executeUpdate(updataSql.toString(), editData);
	}
	
	/**
	 * 根据pfsType删除数据
	 */
	public void delAuditByPfsType(Session se, List<String> prjCodeList, int pfsType) {
		if (prjCodeList == null || prjCodeList.size() == 0) {
			return;
		}
		In in = new In(null, PRJCODE, prjCodeList);
		String conSql = SqlGenerator.generateSql(in);
		// The same delete-and-reopen runs on both audit tables with the same project condition.
		delAuditDataTable(se, conSql, pfsType,"GFM_PS_PFS_AUDIT");
		delAuditDataTable(se, conSql, pfsType,"GFM_PS_LONG_PFS_AUDIT");
	}

	/**
	 * When pfsType ≤ 3 it first deletes each selected project's highest-stage rows, then reopens
	 * the pfsType rows by clearing is_confirm and is_end.
	 */
	private void delAuditDataTable(Session se, String whereSql, int pfsType,String tableName) {
		long lastUserId = se.getUserId();
		String lastUserName = se.getUserName();
		// java.sql.Date.toString gives yyyy-mm-dd, and that text is what is embedded in the
		// to_date call below.
		java.sql.Date lastDate = new java.sql.Date( new Date().getTime() );
		StringBuffer sql = null;
		// 类型不大于3时，删除各项目最大pfs_type的数据
		if (pfsType <= 3) {
			// (prj_code, pfs_type) IN per-project maxima removes only each project's top stage.
			// For example, a project with stages 1, 2 and 3 loses only its stage-3 rows.
			StringBuffer delSql = new StringBuffer("delete from ").append(tableName)
					.append(" a where (prj_code,pfs_type) in (select prj_code,max(pfs_type) from ")
					.append(tableName).append(" b  where a.prj_code = b.prj_code group by b.prj_code) and ")
					.append(whereSql);
			rpDao.execute(delSql.toString());
		} 
		
		// Unconfirms and un-ends the pfsType rows of the selection. The user id is written inline
		// and the user name is bound as the only parameter.
		StringBuffer updateSql = new StringBuffer("update ").
			append(tableName).append(" set is_confirm = 0 ,is_end = 0 ").
			append(", last_op_user= ").append(lastUserId).
			append(" , last_op_user_name= ?").
			append( "  , last_op_date= to_date('").append(lastDate).
			append("','yyyy-mm-dd hh:mi:ss') where 1=1 and ").
			append(" pfs_type = ").append(pfsType).append(new StringBuffer().
			append(" and ").append(whereSql).toString());
		rpDao.execute(updateSql.toString(), new Object[]{lastUserName});
	}

	/**
	 * Lower-cases each column_name reported by the data source service; returns null when the
	 * table has no column metadata.
	 */
	@SuppressWarnings("unchecked")
	private List<String>  getTableColumnStr(String tableName){
		List<Map> columnList = getRpDataSourceService().getColumnListMaps(tableName);
		if (CommonUtil.isEmptyList(columnList)) {
			return null;
		}
		List<String> colList = new ArrayList<String>();
	    for(Map column : columnList){
	    	String columnName = column.get("column_name").toString();
	    	colList.add(columnName.toLowerCase());
	    }
	    
	    return colList;
	}

	@SuppressWarnings("unchecked")
	public List<String> existsConfirmData(Session se, List<String> prjCodeList, int pfsType) {
		List<String> existsPrjCodeNames = null;
		if (prjCodeList == null || prjCodeList.size() <= 0 ) {
			return existsPrjCodeNames;
		}
		if ( pfsType == 4 ) {
			return existsPrjCodeNames;
		}
		// From stage 2 the next stage depends on f5 per project, so it has its own check; every
		// other stage compares with pfsType + 1.
		if (pfsType == 2) {
			existsPrjCodeNames = ycwExistsConfirmData(prjCodeList, pfsType);
		} else {
			existsPrjCodeNames = existsConfirmDatabyPrjCodes(prjCodeList,pfsType + 1,pfsType);
		}
		return existsPrjCodeNames;
	}

	/**********检查下一岗位是否已存在确认数据*************/
	@SuppressWarnings("unchecked")
	private List<String> ycwExistsConfirmData(List<String> prjCodeList, int pfsType) {
		// Reads the stage-2 rows, splits them by f5, then checks stage 4 for codes in nextPrjCodes
		// and stage 3 for codes in zfjjPrjCodes, the stages copyDataToNext sends them to.
		List<String> returnPrjCodeNames = new ArrayList<String>();
		In in = new In(null, PRJCODE, prjCodeList);
		String conSql = SqlGenerator.generateSql(in);
		StringBuffer sql = new StringBuffer("select * from ").
				append("GFM_PS_PFS_AUDIT").
				append(" where pfs_type = ").append(pfsType).append(" and ").
				append(conSql);
		try {
			List<Map> list = rpDao.queryForList(sql.toString());
			// Returns null, not an empty list, when the selection has no stage-2 rows.
			if (list == null || list.size() == 0) {
				return null;
			}
			List<String> nextPrjCodes = new ArrayList<String>();
			List<String> zfjjPrjCodes = new ArrayList<String>();
			getPrjZfxJjCodes(list, nextPrjCodes, zfjjPrjCodes);
			if (nextPrjCodes.size() > 0) {
				List<String> prjCodes = existsConfirmDatabyPrjCodes(nextPrjCodes,4,pfsType);
				if (prjCodes != null && prjCodes.size() > 0) {
					returnPrjCodeNames.addAll(prjCodes);
				}
			}
			if (zfjjPrjCodes.size() > 0) {
				List<String> prjCodes = existsConfirmDatabyPrjCodes(zfjjPrjCodes,3,pfsType);
				if (prjCodes != null && prjCodes.size() > 0) {
					returnPrjCodeNames.addAll(prjCodes);
				}
			}
			return returnPrjCodeNames;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure is printed and replaced by a fixed-message RuntimeException.
			throw new RuntimeException("检查是否存在下一岗位数据出错，请联系管理员！");
		}

	}

	@SuppressWarnings("unchecked")
	private List<String> existsConfirmDatabyPrjCodes(List<String> prjCodes, int nextPfsType,int thisPfsTYpe) {
		List<String> returnPrjCodeNames;
		In in = new In(null, PRJCODE, prjCodes);
		String conSql = SqlGenerator.generateSql(in);
		StringBuffer querySql = new StringBuffer(
				"select prj_code||' '||prj_name  prj_codename from ")
				.append("GFM_PS_PFS_AUDIT")
				.append(" a  where exists (select 1 from ")
				.append("GFM_PS_PFS_AUDIT")
				.append(" b where a.prj_code = b.prj_code  and b.pfs_type=")
				.append(nextPfsType)
				.append(" and b.is_confirm =1) and pfs_type = ")
				.append(thisPfsTYpe).append(" and");
		querySql.append(conSql);
		List<Map<String, String>> mapList = rpDao.queryForList(querySql.toString());
		// Returns null when nothing matches.
		if (mapList == null || mapList.size() == 0) {
			return null;
		}
		returnPrjCodeNames = new ArrayList<String>();
		for (Map<String, String> map : mapList) {
			returnPrjCodeNames.add(map.get("prj_codename"));
		}
		return returnPrjCodeNames;
	}
	
	/**
	 * 加载长期项目申报预算表数据
	 * 
	 * @param se
	 *            当前登录用户
	 * @param orgView
	 *            单位看板
	 * @param orgId
	 *            单位id
	 * @param dataType
	 *            数据类型
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private List<Map> getLongPfsBudgetTaskList(Session se, String orgView,
			Long orgId, int dataType) {

		// dataType 1 reads vw_gfm_ps_pfs_audit_1; any other value reads vw_gfm_ps_pfs_audit_0.
		String viewName = "vw_gfm_ps_pfs_audit_1";
		if (1 != dataType) {
			viewName = "vw_gfm_ps_pfs_audit_0";
		}

		// job_id 113 and prj_pro_id 2 are fixed filters, unlike getPfsBudgetTaskList, which reads
		// the current job id.
		StringBuffer sql = new StringBuffer("select * from ").append(viewName)
				.append(" t where 1=1 and job_id=113 and prj_pro_id=2");

		sql.append(" and data_type=").append(dataType).append(" and ").append(
				orgView).append("=").append(orgId);
		List<Map> longPfsBudgetList = rpDao.queryForList(sql.toString());
		// dataType 1 gives pfs_type 2 with is_confirm 0; any other value gives pfs_type 1 with
		// is_confirm 1. is_end is not set for long rows.
		int pfsType = 1;
		int isConfirm = 0;
		if (dataType == 1) {
			pfsType = 2;
		} else {
			isConfirm = 1;
		}

		if (longPfsBudgetList != null && longPfsBudgetList.size() > 0) {
			for (Map map : longPfsBudgetList) {
				map.remove("pfs_type");
				map.put("pfs_type", pfsType);
				// Like the regular rows, each long row gets main_id from bill_id and a new
				// common-sequence id.
				map.put("main_id", map.get("bill_id") == null ? "0" : map.get("bill_id").toString());
				map.remove("id");
				map.put("id", SeqUtil.getCommonSeqId());
				map.put("is_confirm", isConfirm);
			}
		}
		return longPfsBudgetList;
	}

	/**
	 * 批量更新项目状态
	 * @param se
	 * @param prjCodes 项目编码
	 * @param map 更新值:pfs_type，prj_sta_id
	 */
	public void updatePrjStaId(Session se,List<String> prjCodes,Map map) {
		// Updates prj_sta_id by project and stage, then refreshes the status code and name.
		updatePrjInfo( se,prjCodes,"prj_sta_id",map);
	}

	/**
	 * 批量更新项目分类
	 * @param se
	 * @param prjCodes 项目编码
	 * @param map 更新值:pfs_type，prj_kind_id
	 */
	public void updatePrjKindId(Session se, List<String> prjCodes, Map map) {
		// Updates the kind id with its code and name by project, across all stages.
		updatePrjInfo(se,prjCodes,"prj_kind_id",map);
	}

	/**
	 * Same path for prj_one_id; mapData must also hold prj_one_code and prj_one_name, which are
	 * copied as given.
	 */
	public void updatePrjOneId(Session se,List<String> prjCodes,Map map) {
		updatePrjInfo(se,prjCodes,"prj_one_id",map);
	}

	/**
	 * Builds one parameter map per project with prj_code, the shared pfs_type, the new value and
	 * the last-op stamp, then batch-updates GFM_PS_PFS_AUDIT with a field-list spec.
	 */
	private void updatePrjInfo(Session se,List<String> prjCodes, String strType,	Map mapData) {
		if (CommonUtil.isEmptyList(prjCodes)) {
			return;
		}
		
		try {
			List<Map> mainList = new ArrayList<Map>();
			for (String prjCode : prjCodes) {
				Map map = new HashMap();
				map.put("prj_code", prjCode);
				map.put("pfs_type", mapData.get("pfs_type"));
				map.put(strType, mapData.get(strType));
				initLastOpUserAndData(se, map,new Date());
				// strType is compared with ==. The three public wrappers pass the same string
				// literals, which Java interns, so these comparisons match for calls made through
				// them.
				if ( strType == "prj_kind_id" ) {
					// The kind's code and name are looked up from its id; when no element is found
					// they are left out of the map.
					long prjKindId = Long.parseLong( mapData.get(strType).toString());
					 ElementDTO  prjKind =ElementUtil.getEleValueById(se, PsElementUtil.PRJ_KIND, prjKindId);
					if  (prjKind != null ){
						map.put("prj_kind_code", prjKind.getCode());
				 	map.put("prj_kind_name", prjKind.getName());
					}
				}
				
			   if (strType == "prj_one_id") {
		     map.put("prj_one_code", mapData.get("prj_one_code"));
		     map.put("prj_one_name", mapData.get("prj_one_name"));
			   }
				mainList.add(map);
			}
			if ( mainList == null || mainList.size() == 0) {
				return;
			}
			// The spec lists the columns to set joined by "+", then "#" and the key columns. Kind
			// updates key on PRJ_CODE alone and so reach every stage of the project; the other two
			// also key on PFS_TYPE.
			String psAuditSql = null;
			if (strType == "prj_kind_id") {
				psAuditSql = new StringBuffer().append(strType).append("+PRJ_KIND_NAME+PRJ_KIND_CODE+LAST_OP_USER+LAST_OP_USER_NAME+LAST_OP_DATE#PRJ_CODE").toString();
				} else if (strType == "prj_one_id") {
					psAuditSql = new StringBuffer().append(strType).append("+PRJ_ONE_NAME+PRJ_ONE_CODE+LAST_OP_USER+LAST_OP_USER_NAME+LAST_OP_DATE#PRJ_CODE+PFS_TYPE").toString();
				} else if	(strType == "prj_sta_id") {
					psAuditSql = new StringBuffer().append(strType).append("+LAST_OP_USER+LAST_OP_USER_NAME+LAST_OP_DATE#PRJ_CODE+PFS_TYPE").toString();
				}
			rpDao.batchUpdate("GFM_PS_PFS_AUDIT", psAuditSql, mainList);
			
			// After a status change, the code and name are refreshed from gfm_ps_status for these
			// projects' rows that have a nonzero status id.
			if ( strType == "prj_sta_id" ) {
				String updateSta = new StringBuffer().append("update ") .
					append("GFM_PS_PFS_AUDIT").
					append(" a set (prj_sta_code, prj_sta_name) = (select code,name from gfm_ps_status where id = a.prj_sta_id)") .
					append(" ").append(" where 1=1 ") .
					append(" and prj_sta_id <>0 ") . 
					append(" and prj_sta_id is not null and ").
					append(SqlGenerator.generateSql(new In(null, "prj_code", prjCodes))).toString();
				
				daoSupport.execute(updateSta);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Failures are wrapped in a RuntimeException that carries the original message.
			throw new RuntimeException(new StringBuffer().append("更新项目信息失败!").append(e.getMessage()).toString());
		}
	}

	/**
	 * 批量更换处室
	 * @param se
	 * @param mof_node 
	 * 		1、mof_id 处室id
	 * 		2、prj_codes 项目编码
	 * @param pfs_type 未使用
	 */
	public void changeMof(Session se, Map<String, Object> mof_node, int pfs_type) {
		// Returns without work when no project list is given.
		if ( mof_node.get("prj_codes") == null ) {
			return;
		}
		List<String> prjCodes = (ArrayList<String>)mof_node.get("prj_codes");
		Map<String,Object> mainMap = new HashMap<String,Object>();
		
		try {
			//根据处室id获取单位信息
			long mofDepId = Long.parseLong(mof_node.get("mof_id").toString());
			// Reads the department's id, code and name; mof_id is parsed as a long and
			// concatenated into the SQL.
			String mofSql = new StringBuffer().append("select id,code,name  from gap_ele_mof_dep where id= ").append(mofDepId).toString();
			Map mofMap = rpDao.queryForOne(mofSql);
			// Agencies under this department whose code starts with 9. A non-leaf row fills the
			// agency_* entries and a leaf row fills in_ps_agency_*; a later row of the same kind
			// overwrites an earlier one.
			StringBuffer sql = new StringBuffer("select id,level_num,is_leaf, name ,code from gap_ele_agency ");
			sql.append("  where 1=1 and mof_dep_id=").append(mofDepId).append(" and code like '9%' ");
			List<Map<String,Object>> agencyList = rpDao.queryForList(sql.toString());
			Map<String,String> agencyMap = new HashMap<String,String>();
			for (Map<String,Object> map : agencyList) {
				int is_leaf = Integer.parseInt(map.get("is_leaf").toString());
				if ( is_leaf == 0 ) {
					agencyMap.put("agency_id", map.get("id").toString());
					agencyMap.put("agency_code", map.get("code").toString());
					agencyMap.put("agency_name", map.get("name").toString());
				} else {
					agencyMap.put("in_ps_agency_id", map.get("id").toString());
					agencyMap.put("in_ps_agency_code", map.get("code").toString());
					agencyMap.put("in_ps_agency_name", map.get("name").toString());
				}
			}

			agencyMap.put("mof_dep_id",mofMap.get("id").toString());
			agencyMap.put("mof_dep_name",mofMap.get("name").toString());
			agencyMap.put("mof_dep_code",mofMap.get("code").toString());

			// 更新项目表权限
			mainMap.put("mof_dep_id", agencyMap.get("mof_dep_id").toString());
			mainMap.put("agency_id", agencyMap.get("agency_id").toString());
			mainMap.put("in_ps_agency_id", agencyMap.get("in_ps_agency_id").toString());
			mainMap.put("prj_codes", prjCodes);
			
			// rcid is computed for GFM_PS_MAIN from the new department, agencies and project list,
			// and is then written to every selected audit row.
			long rcid = dataRightService.getRcidByTablename(se, "GFM_PS_MAIN", mainMap);
			List<Map<String,String>> list = new ArrayList<Map<String,String>>();
			for (String prj_code : prjCodes) {
				// Each project's map starts as a copy of agencyMap, so every project receives the
				// same department and agency values.
				Map<String,String> prjMap = new HashMap<String,String>(agencyMap);
				prjMap.put("prj_code", prj_code);
				prjMap.put("rcid", new StringBuffer().append(rcid).append("").toString());
				list.add(prjMap);
			}
			if (list != null && list.size() > 0) {
				String psAuditSql = "update GFM_PS_PFS_AUDIT set mof_dep_id=#mof_dep_id# , "
					   + "mof_dep_code=#mof_dep_code#, "
					   + "mof_dep_name=#mof_dep_name# , "
					   + "agency_id=#agency_id# , " 
					   + "agency_code=#agency_code# , " 
					   + "agency_name=#agency_name# , "
					   + "in_ps_agency_id=#in_ps_agency_id# , " 
					   + "in_ps_agency_code=#in_ps_agency_code# , " 
					   + "in_ps_agency_name=#in_ps_agency_name# ," 
					   + "rcid=#rcid# where 1=1 and " 
					   + "prj_code=#prj_code#";
				// Updates every audit row of each project, all stages, keyed only by prj_code.
				daoSupport.excuteUpdateBatch(psAuditSql, list);
			}
		} catch (Exception e) {
			throw new RuntimeException("处室转换失败!");
		}
	}

	/**
	 * 退回处理
	 * @param se
	 * @param prjCodeList 项目code
	 * @param pfsType 当前pfs_type
	 * @param back_reson 退回原因
	 */
	public void backReasonData(Session se, List prjCodeList, int pfsType,
			String back_reson) {
		// Returns without work for a null or empty selection.
		if (prjCodeList == null || prjCodeList.size() == 0) {
			return;
		}
		// The long table is sent back with the same list, stage and reason.
		backDataTable(se, prjCodeList, pfsType,"GFM_PS_PFS_AUDIT",back_reson);
		backDataTable(se, prjCodeList, pfsType,"GFM_PS_LONG_PFS_AUDIT",back_reson);
	}
	/**
	 * Sends rows back one stage. It deletes the current stage's rows of the selection and reopens
	 * the earlier stage with the reason and the user stamp.
	 */
	@SuppressWarnings("unchecked")
	private void backDataTable(Session se, List<String> prjCodeList, int pfsType,String tableName,String back_reson) {
		long lastUserId = se.getUserId();
		String lastUserName = se.getUserName();
		java.sql.Date lastDate = new java.sql.Date( new Date().getTime() );
		
		try {
				In in = new In(null, PRJCODE, prjCodeList);
				String conSql = SqlGenerator.generateSql(in);
				List<Map> paraList = new ArrayList<Map>();
				// From stage 4 the earlier stage depends on f5, matching copyDataToNext. Codes in
				// nextPrjCodes return to stage 2 and codes in zfjjPrjCodes to stage 3; for
				// example, f5 = 0 reopens stage 2 and f5 = 5 reopens stage 3.
				if ( pfsType == 4 ) {
					StringBuffer selectSql = new StringBuffer("select * from ").append(tableName).append(" where pfs_type = ").
						append(pfsType).
						append(" and ").append(conSql);
					// Only projects with stage-4 rows in this table get a reopen entry; the delete
					// below still covers the whole selection.
					List<Map> list = rpDao.queryForList(selectSql.toString());
					List<String> nextPrjCodes = new ArrayList<String>();
					List<String> zfjjPrjCodes = new ArrayList<String>();
					getPrjZfxJjCodes(list, nextPrjCodes, zfjjPrjCodes);
					if (nextPrjCodes.size() > 0) {
						for (String prjCode : nextPrjCodes) {
							Map paraMap = new HashMap();
							paraMap.put("pfs_type", pfsType - 2);
							paraMap.put("prj_code", prjCode);
							paraMap.put("back_reson", back_reson);
							paraMap.put("last_op_user", lastUserId);
							paraMap.put("last_op_user_name", lastUserName);
							paraMap.put("last_op_date", lastDate);
							paraList.add(paraMap);
						}
					} 
					
					if (zfjjPrjCodes.size() > 0) {
						for (String prjCode : zfjjPrjCodes) {
							Map paraMap = new HashMap();
							paraMap.put("pfs_type", pfsType - 1);
							paraMap.put("prj_code", prjCode);
							paraMap.put("back_reson", back_reson);
							paraMap.put("last_op_user", lastUserId);
							paraMap.put("last_op_user_name", lastUserName);
							paraMap.put("last_op_date", lastDate);
							paraList.add(paraMap);
						}
					} 
				} else {
					// Below stage 4 every selected project reopens pfsType − 1.
					for (String prjCode : prjCodeList) {
						Map paraMap = new HashMap();
						paraMap.put("pfs_type", pfsType - 1);
						paraMap.put("prj_code", prjCode);
						paraMap.put("back_reson", back_reson);
						paraMap.put("last_op_user", lastUserId);
						paraMap.put("last_op_user_name", lastUserName);
						paraMap.put("last_op_date", lastDate);
						paraList.add(paraMap);
					}
				}
				//直接删除当前步骤的数据
					StringBuffer currentSql = new StringBuffer(
							new StringBuffer().append("delete from  ").append(tableName).toString())
							.append(" where 1=1 and pfs_type=")
							.append(pfsType).append(" and ").append(conSql);
					// Deletes the current stage's rows before the earlier stage is reopened.
					daoSupport.execute(currentSql.toString());
				// Reopens by pfs_type and prj_code with is_confirm 0, and stamps back_reson and
				// the last-op fields from each parameter map.
				String prevSql = new StringBuffer().append("update ").append(tableName).
				    		append(" set is_confirm=0 , back_reson=#back_reson# ,last_op_user=#last_op_user# , ").
				    		append("last_op_user_name=#last_op_user_name# , ").
				    		append("last_op_date=#last_op_date# ").
				    		append("where pfs_type=#pfs_type# and prj_code=#prj_code#").toString();
				daoSupport.excuteUpdateBatch(prevSql,paraList);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(new StringBuffer().append("退回失败!").append(e.getMessage()).toString());
		}	
	}

	/**
	 * Writes the function's "code name" into row 0 under key, falling back to a placeholder text
	 * when code or name is absent, then writes f2 to f12 into rows 1 to 11. It does nothing unless
	 * the list has at least 12 rows.
	 */
	@SuppressWarnings("unused")
	private void combineExpFuncData(List<Map> list, String key, Map dataMap) {
		if (list != null && list.size() >= 12) {
			String code = dataMap.get("exp_func_code") == null ? "无" : 
				dataMap.get("exp_func_code").toString();
			String name = dataMap.get("exp_func_name") == null ? "无" : 
				dataMap.get("exp_func_name").toString();
			list.get(0).put(key, new StringBuffer().append(code).
					append(" ").append(name).toString());
			for ( int i = 1 ; i < 12; i++) {
				String fundSourceKey = new StringBuffer().append("f").append(i + 1).toString();
				list.get(i).put(key, dataMap.get(fundSourceKey) == null ? "" : dataMap.get(fundSourceKey).toString());
			}
		} 
	}

	@SuppressWarnings("unchecked")
	public List<Map> loadCanEditData(Session se,String prjCode,int pfsType) {
		StringBuffer loadSql = new StringBuffer(" select * from ").
					append("GFM_PS_PFS_AUDIT").
					append(" where 1=1 and prj_code=? and pfs_type=?");
		List<Map> returnList = rpDao.queryForList(loadSql.toString(),new Object[]{prjCode,pfsType});
		return returnList;
	}
	
	/**
	 * 保存项目页面填报数据
	 * @param se
	 * @param data 页面数据
	 * @param tableName 保存表名
	 * @throws Exception 
	 */
	@SuppressWarnings("unchecked")
	public void savePrjPfsAuditData(Session se,List<Map> data, String tableName) throws Exception {
		// Returns without work for null or empty data.
		if (data == null || data.size() == 0) {
			return;
		}
		String checkMsg = "";
		// Every row is checked before anything is written; all messages are joined and thrown
		// together.
		for (Map map : data) {
			checkMsg = new StringBuffer().append(checkMsg).append(checkData(se, map)).toString();
		}
		
		if (checkMsg.length() > 0) {
			throw new RuntimeException(checkMsg);
		}
		
		// The update spec comes from the first row's keys, minus id, start_date and prj_level, so
		// every row must carry those keys.
		String updateSql = "";
		if (data.get(0) != null) {
			Map keyMap = data.get(0);
			Iterator keyIt = keyMap.keySet().iterator();
			while(keyIt.hasNext()){
				String key = keyIt.next().toString();
				if( !"id".equals(key) && !"start_date".equals(key)&& !"prj_level".equals(key) ) {
				updateSql =  new StringBuffer().append(updateSql).append( key).append("+").toString();
				}
			}
		}
		
		
		// _String.contains does a substring test on the spec. Each check adds a column that
		// prjPfsAuditData fills in later.
		if (!_String.contains(updateSql, "last_op_date")) {
			updateSql =  new StringBuffer().append(updateSql).append("last_op_date+").toString();
		}
		
		if (!_String.contains(updateSql, "last_op_user_name")) {
			updateSql =  new StringBuffer().append(updateSql).append("last_op_user_name+").toString();
		}
		
		// Checked with its trailing "+", because last_op_user is a prefix of last_op_user_name,
		// which may already be in the spec.
		if (!_String.contains(updateSql, "last_op_user+")) {
			updateSql =  new StringBuffer().append(updateSql).append("last_op_user+").toString();
		}
		
		if (!_String.contains(updateSql, "exp_func_id")) {
			updateSql =  new StringBuffer().append(updateSql).append("exp_func_id+").toString();
		}
		
		try {
			// Only GFM_PS_PFS_AUDIT gets the manager type and status columns, the same columns
			// prjPfsAuditData fills for that table.
			if("GFM_PS_PFS_AUDIT".equalsIgnoreCase(tableName)) {
				if (!_String.contains(updateSql, "prj_manager_type_code")) {
					updateSql =  new StringBuffer().append(updateSql).append("prj_manager_type_code+").toString();
				}
				
				if (!_String.contains(updateSql, "prj_manager_type_name")) {
					updateSql =  new StringBuffer().append(updateSql).append("prj_manager_type_name+").toString();
				}
				
				if (!_String.contains(updateSql, "prj_sta_code")) {
					updateSql =  new StringBuffer().append(updateSql).append("prj_sta_code+").toString();
				}
				
				if (!_String.contains(updateSql, "prj_sta_name")) {
					updateSql =  new StringBuffer().append(updateSql).append("prj_sta_name+").toString();
				}
			}
			// f1 and f30 to f32 are always written because prjPfsAuditData recomputes them.
			// "#old_id+pfs_type" makes those two columns the match keys.
			updateSql =  new StringBuffer().append(updateSql).append("f1+f30+f31+f32").toString();
			updateSql =  new StringBuffer().append(updateSql).append("#old_id+pfs_type").toString();
			// Must run before batchUpdate: it fills the codes, totals and exp_func_id and removes
			// id and start_date from every row.
			prjPfsAuditData(se,data,tableName);
			rpDao.batchUpdate(tableName,updateSql, data);
		} catch (Exception e) {
			// Any failure becomes a RuntimeException with the original message.
			throw new RuntimeException(new StringBuffer().append("保存失败!").append(e.getMessage()).toString());
		}
	}
	
	/**
	 * For each row it resolves exp_func_code ("0" when missing) to an element and fails when none
	 * is found. For GFM_PS_PFS_AUDIT it also fills the manager type and status code and name. Then
	 * it recomputes the totals and last-op data.
	 */
	private void prjPfsAuditData(Session se,List<Map> data, String tableName)throws Exception {
		try {
			for (Map map : data) {
				String expFuncCode = map.get("exp_func_code") == null ? "0" : map.get("exp_func_code").toString();
				ElementDTO dto_exp_func = ElementUtil.getMdService().loadEleValueByCode(se, PsElementUtil.EXP_FUNC, expFuncCode);
				
				if (dto_exp_func == null) {
					throw new RuntimeException("保存失败，功能科目为空！");
				}
				
				if ("GFM_PS_PFS_AUDIT".equalsIgnoreCase(tableName)) {
					long prjManagerId = map.get("prj_manager_type_id") == null ? 0 :
						Long.parseLong(map.get("prj_manager_type_id").toString());
					ElementDTO dto_manager_type = ElementUtil.getMdService().loadEleValueById(se, PsElementUtil.PRJ_MANAGER_TYPE, prjManagerId);
					
					long prjStaId = map.get("prj_sta_id") == null ? 0 :
						Long.parseLong(map.get("prj_sta_id").toString());
					
					// The status is looked up by prj_sta_id, 0 when missing; its code and name go
					// onto the row.
					Map map_status = rpDao.queryForOne(new StringBuffer("select code,name from gfm_ps_status where 1=1 and id = ").append(prjStaId).toString());
					
					map.put("prj_manager_type_code", dto_manager_type.getCode());
					map.put("prj_manager_type_name", dto_manager_type.getName());
					map.put("prj_sta_code", map_status.get("code"));
					map.put("prj_sta_name", map_status.get("name"));
				}
				
				// Totals: f30 = f2 + f3, f31 = f4 + … + f7, f32 = f8 + … + f11, f1 = f30 + f31 +
				// f32 + f12, with null or empty counting as 0. Example: f2 = 10, f3 = 5, f5 = 20,
				// f12 = 1 give f30 = 15, f31 = 20, f32 = 0, f1 = 36.
				BigDecimal f1 = BigDecimal.ZERO;
				BigDecimal f2 = map.get("f2")== null || StringUtil.isEmpty(map.get("f2").toString()) ? BigDecimal.ZERO : new BigDecimal(map.get("f2").toString());
				BigDecimal f3 = map.get("f3") == null || StringUtil.isEmpty(map.get("f3").toString()) ? BigDecimal.ZERO : new BigDecimal(map.get("f3").toString());
				BigDecimal f4 = map.get("f4")== null || StringUtil.isEmpty(map.get("f4").toString()) ? BigDecimal.ZERO : new BigDecimal(map.get("f4").toString());
				BigDecimal f5 = map.get("f5") == null  || StringUtil.isEmpty(map.get("f5").toString()) ? BigDecimal.ZERO : new BigDecimal(map.get("f5").toString());
				BigDecimal f6 = map.get("f6") == null  || StringUtil.isEmpty(map.get("f6").toString()) ? BigDecimal.ZERO : new BigDecimal(map.get("f6").toString());
				BigDecimal f7 = map.get("f7")== null  || StringUtil.isEmpty(map.get("f7").toString()) ? BigDecimal.ZERO : new BigDecimal(map.get("f7").toString());
				BigDecimal f8 = map.get("f8")== null  || StringUtil.isEmpty(map.get("f8").toString()) ? BigDecimal.ZERO : new BigDecimal(map.get("f8").toString());
				BigDecimal f9 = map.get("f9")== null  || StringUtil.isEmpty(map.get("f9").toString()) ? BigDecimal.ZERO : new BigDecimal(map.get("f9").toString());
				BigDecimal f10 = map.get("f10")== null  || StringUtil.isEmpty(map.get("f10").toString()) ? BigDecimal.ZERO : new BigDecimal(map.get("f10").toString());
				BigDecimal f11 = map.get("f11")== null || StringUtil.isEmpty(map.get("f11").toString()) ? BigDecimal.ZERO : new BigDecimal(map.get("f11").toString());
				BigDecimal f12 = map.get("f12")== null  || StringUtil.isEmpty(map.get("f12").toString()) ? BigDecimal.ZERO : new BigDecimal(map.get("f12").toString());
				
				BigDecimal f30 = f2.add(f3 );
				BigDecimal f31 = f4.add(f5).add(f6).add(f7);
				BigDecimal f32 = f8.add(f9).add(f10).add(f11);
				
				 f1 = f30.add(f31).add(f32).add(f12);
				map.put("f1", f1);
				map.put("f30", f30);
				map.put("f31", f31);
				map.put("f32", f32);
				// exp_func_id is set from the resolved element, so a saved row always carries the
				// id that matches its code.
				map.put("exp_func_id", dto_exp_func.getId());
				
				initLastOpUserAndData(se, map,new Date());
				// id and start_date are removed so they are not written; old_id and pfs_type
				// remain as the match keys.
				map.remove("id");
				map.remove("start_date");
			}
		} catch (Exception e) {
			// Rethrows with the message only.
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * Reads long audit rows by condition; an empty result returns null instead of an empty list.
	 */
	public List getLongPfsAuditData(Session se, ConditionObj con) {
		String queryWhere = SqlGenerator.generateSql(con);

		StringBuffer selectSql = new StringBuffer("select * from ")
				.append("GFM_PS_LONG_PFS_AUDIT")
				.append(" where 1=1 ").append(queryWhere);
		List list = rpDao.queryForList(selectSql.toString());
		if ( list.size() > 0 ) {
			return list;
		} else {
			return null;
		}
	}

	/**
	 * Writes the confirmed stage-4 rows into GFM_PS_PFS_BUDGET as pfs_type 1, then pushes project
	 * attributes, standards and bill ids into the project tables and related tables for the same
	 * codes.
	 */
	@SuppressWarnings("unchecked")
	private void createCzAuditData(Session se, List<Map> datas) {
		if ( datas == null  || datas.size() == 0 ) {
			return;
		}
		List<Map> mainList = new ArrayList<Map>();
		List<String> codes = new ArrayList<String>();
		// Every row gets a new pfs-sequence id and pfs_type 1. Only the first row per project goes
		// into mainList for the project-level updates.
		for (Map map : datas) {
			map.remove("id");
			map.put("id", SeqUtil.getPfsSeqId());
			map.remove("pfs_type");
			map.put("pfs_type", 1);
			String prjCode = map.get(PRJCODE) == null ? "0" : map.get(PRJCODE).toString();
			if( !mainList.contains(map) && !codes.contains(prjCode) ) {
				mainList.add(map);
			}
			// codes may hold duplicates; it only feeds the IN conditions.
			codes.add(prjCode);
		}

		try {
			// Existing pfs_type 1 budget rows of these projects are deleted before the insert, so
			// a repeated confirm replaces them.
			String delSql = "delete GFM_PS_PFS_BUDGET where 1=1 and pfs_type=1";
			String where = SqlGenerator.generateSql(new In(null,PRJCODE,codes));
			if ( codes.size() > 0 ) {
				delSql = new StringBuffer().append(delSql).append(" and ").append(where).toString();
				rpDao.execute(delSql);
			}
			// All rows are inserted, not just the first row per project.
			rpDao.batchInsert("GFM_PS_PFS_BUDGET", datas);
			
			String updateMainSql = "PRJ_NAME+CREATE_USER+CREATE_USER_NAME+AGENCY_ID+PRJ_NR_JG+PRJ_NR_YY+PRJ_STD_ID+EIGHT_PRJ_ID+" +
					"PRJ_STD_CODE+IN_PS_AGENCY_ID+MOF_DEP_ID+FUNC_ASSORT_ID+PRJ_CONTENT+YSFP_AMOUNT+PRJ_MANAGER_TYPE_ID+YCSY_AMOUNT+" +
					"JZXLX_AMOUNT+QT_AMOUNT+QT_NAME+PRJ_PRO_ID+PRJ_KIND_ID+RCID+PRJ_STA_ID#PRJ_CODE";
			String updateMainYearSql = "LAST_OP_DATE+LAST_OP_USER+LAST_OP_USER_NAME+PRJ_HISTORY_PRO_ID+C_FIELD7+PRJ_ONE_ID#PRJ_CODE";
			List<Map> prjDess = new ArrayList<Map>();
			List codeList = new ArrayList();
			if ( mainList.size() > 0 ){
				for(Map prjDseMap:mainList){
					String prjManagerTypeId=prjDseMap.get("prj_manager_type_id") == null ? "" : prjDseMap.get("prj_manager_type_id").toString();
					String prjName = prjDseMap.get("prj_name") == null ? "" : prjDseMap.get("prj_name").toString();
					long inPsAgency = prjDseMap.get("in_ps_agency_id") == null ? 0 : Long.parseLong(prjDseMap.get("in_ps_agency_id").toString());
					// prj_level defaults to 1 when absent.
					long prjLevel = prjDseMap.get("prj_level") == null ? 1 : Long.parseLong(prjDseMap.get("prj_level").toString());
					
					// Looks up a standard by project name, owning in_ps agency and level. With no
					// match, psCatalogueService.getPrjStd fills one onto a PsMain built from the
					// row with prj_std_id reset to 0; otherwise the first match is used.
					String loadSql = "select id,code,name from gfm_ele_prj_std where name=? and owner_id=? and level_num=?";
					List<Map> prjStdMap = rpDao.queryForList( loadSql,new Object[]{prjName,inPsAgency,prjLevel});
					Object prjStdId = 0L ;
					Object prjStdCode = null;
					Object prjStdName = null;
					if (prjStdMap == null  || prjStdMap.size() == 0) {
						// 未找到对应项目标准时由目录服务生成
						PsMain main = (PsMain) CommonUtil.ConvertMapToObj(prjDseMap, PsMain.class);
						main.setPrj_std_id(0L);
						psCatalogueService.getPrjStd(se, main);
						prjStdId = main.getPrj_std_id();
						prjStdCode = main.getPrj_std_code();
						prjStdName = main.getPrj_std_name();
					} else if ( prjStdMap != null && prjStdMap.size() > 0 ) {
						prjStdId = prjStdMap.get(0).get("id");
						prjStdCode = prjStdMap.get(0).get("code");
						prjStdName = prjStdMap.get(0).get("name");
					}
										
					prjDseMap.remove("prj_std_id");
					prjDseMap.remove("prj_std_code");
					prjDseMap.remove("prj_std_name");
					
					prjDseMap.put("prj_std_id", prjStdId);
					prjDseMap.put("prj_std_code", prjStdCode);
					prjDseMap.put("prj_std_name", prjStdName);
					
					// Rows whose prj_manager_type_id is neither empty nor 1 also go to
					// GFM_PS_PRJDES. They get a common-sequence id on the same map, after the
					// budget insert has already used the earlier id.
					if(!"".equals(prjManagerTypeId) && !"1".equals(prjManagerTypeId)){
						prjDseMap.put("id", SeqUtil.getCommonSeqId());
						codeList.add(prjDseMap.get("prj_code"));
						prjDess.add(prjDseMap);
					}
				}
				// GFM_PS_MAIN and GFM_PS_MAIN_YEAR are updated from the first row per project,
				// keyed by PRJ_CODE.
				rpDao.batchUpdate("GFM_PS_MAIN", updateMainSql, mainList);
				rpDao.batchUpdate("GFM_PS_MAIN_YEAR", updateMainYearSql, mainList);
				
				// The earlier PRJDES rows of those projects are deleted before the new ones are
				// inserted.
				if(prjDess.size() > 0){
					rpDao.deleteDataByKey("GFM_PS_PRJDES", codeList, "prj_code");
					rpDao.batchInsertData("GFM_PS_PRJDES",prjDess);
				}
				// Points each project's declare_bill_id at the open declare bill (is_end 0 or
				// null) of its in_ps agency. The bill's ui_code is picked from
				// prj_manager_type_id: 1, 2, or anything else.
				StringBuffer updateYearSql = new StringBuffer();
				updateYearSql.append("update gfm_ps_main_year y set y.declare_bill_id =(select id from gfm_ps_declare_bill b ").
					append("where ( b.is_end =0 or b.is_end is null) and (b.in_ps_agency_id,ui_code) =(select m.in_ps_agency_id, (case m.prj_manager_type_id").
					append(" when 1 then '102001' when 2 then '102002' else '102003' end) from gfm_ps_main m where m.prj_code ").
					append("= y.prj_code)  and y.declare_bill_id<>0 and y.declare_bill_id is not null)").
					append(" where ").append(where);
				
				// Each of these tables then copies declare_bill_id from gfm_ps_main_year. These
				// statements come after updateYearSql in the same batch, so they see the new
				// value.
				String[] tableNames = {"GFM_PS_AFFIX","GFM_PS_ZCFG","GFM_PS_STOCK_BUDGET","GFM_PS_ASSET","GFM_PS_LONG_PFS_BUDGET",
						"GFM_PS_PFS_DETAIL","GFM_PS_PRJDES","GFM_PS_PFS_BUDGET","GFM_PS_PRJ_PAY_KIND"};
				// gfm_ps_main_level is matched on its code column against the project codes and
				// refreshed from gfm_ps_main.
				String mainLevelWhere = SqlGenerator.generateSql(new In(null,"code",codes));
				String updateLevelSql = new StringBuffer().
					 append("update gfm_ps_main_level l set (name,agency_id,in_ps_agency_id,mof_dep_id)").
					 append("=(select prj_name,agency_id,in_ps_agency_id,mof_dep_id from gfm_ps_main m where l.code=m.prj_code) where ").
					 append(mainLevelWhere).
					 toString();
				List<String> updateSqls = new ArrayList<String>();
				updateSqls.add(updateYearSql.toString());
				updateSqls.add(updateLevelSql);
				for ( int i = 0 ; i < tableNames.length ; i++ ) {
					String sql = new StringBuffer().append("update ").append(tableNames[i]).append(" b set b.declare_bill_id =").
						append("(select distinct declare_bill_id from gfm_ps_main_year m").
						append(" where m.PRJ_CODE = b.prj_code) where ").append(where).toString();
					updateSqls.add(sql);
				}
				
				// The new pfs_type 1 budget rows, regular and long, take job_id from
				// gfm_ps_main_year.
				String updatePfs = new StringBuffer().append("update ").
						append("gfm_ps_pfs_budget").
						append(" a set job_id = (select job_id from gfm_ps_main_year b where b.prj_code=a.prj_code)  where pfs_type=1 and ").
						append(where).toString();
				String updateLongPfs = new StringBuffer().append("update ").
				append("gfm_ps_long_pfs_budget").
				append(" a set job_id = (select job_id from gfm_ps_main_year b where b.prj_code=a.prj_code)  where pfs_type=1 and ").
				append(where).toString();
				// Budget rows with pfs_type 0 or null take the standard, agencies and department
				// from vw_gfm_ps_main.
				String updatePfs1 = new StringBuffer().append("update ").
					append("gfm_ps_pfs_budget").
					append(" a set (prj_std_id,in_ps_agency_id,agency_id,mof_dep_id) = ").
					append("(select prj_std_id,in_ps_agency_id,agency_id,mof_dep_id from vw_gfm_ps_main b where b.prj_code=a.prj_code)  where (pfs_type=0 or pfs_type is null) and ").
					append(where).toString();
				updateSqls.add(updatePfs);
				updateSqls.add(updateLongPfs);
				updateSqls.add(updatePfs1);
				// All follow-up updates run as one batch in list order.
				rpDao.batchExcuteSql(updateSqls.toArray(new String[0]));
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(new StringBuffer().append("生成财政建议数失败!").
					append(e.getMessage()).toString());
		}
	}

	/**
	 * Rebuilds the pfs_type 1 rows of GFM_PS_LONG_PFS_BUDGET. Projects with confirmed long rows
	 * use those rows; the others get their regular budget row copied once for each set_year
	 * already in the long table.
	 */
	@SuppressWarnings("unused")
	private void createCzLongAuditData(Session se, List<String> prjCodeList, List<Map> datas) {
		long lastUserId = se.getUserId();
		String lastUserName = se.getUserName();
		java.util.Date lastDate = new java.util.Date();
		if (prjCodeList == null || prjCodeList.size() == 0) {
			return;
		}
		// A null list is treated as no long rows, so every selected project takes the copy path.
		if (datas == null ) {
			datas = new ArrayList<Map>();
		}
		List<String> prjCodePro = new ArrayList<String>();
		for (Map map : datas) {
			String prjCodeValue = map.get(PRJCODE) == null ? "0" : map.get(PRJCODE).toString();
			if (!prjCodePro.contains(prjCodeValue)) {
				prjCodePro.add(prjCodeValue);
			}
		}
		
		// The caller's list is modified in place: codes that have long rows are removed here and
		// added back before the delete below.
		prjCodeList.removeAll(prjCodePro);
		
		String conSql = " 1=2 ";
		List<Map> noProAuditDatas = new ArrayList<Map>();
		if (prjCodeList.size() > 0) {
			In in = new In(null, PRJCODE, prjCodeList);
			conSql = SqlGenerator.generateSql(in);
			//不是长期项目 复制长期数据
			List<Map<String, Object>> prjToSetYears = rpDao.queryForList(
					new StringBuffer().append("select distinct prj_code,set_year from ").
						append("GFM_PS_LONG_PFS_BUDGET").
						append(" where 1=1  and ").
						append(conSql).
						append(" order by prj_code,set_year").toString());
					
			// Reads the pfs_type 1 rows of gfm_ps_pfs_budget, which createCzAuditData has just
			// rebuilt when confirmNowData calls both methods.
			StringBuffer sql = new StringBuffer("select * from ").
				append("gfm_ps_pfs_budget").
				append(" where pfs_type=1 and ").
				append( conSql);
				List<Map<String, Object>> noProDatas = rpDao.queryForList(sql.toString());
			
			// For each pair, the first matching regular row is cloned with set_year replaced. A
			// project with two set_year values yields two copies.
			for (Map prjToSetYearMap : prjToSetYears) {
				String prjCode = prjToSetYearMap.get("prj_code") == null ? "0" : prjToSetYearMap.get("prj_code").toString();
				Object set_year = prjToSetYearMap.get("set_year");
				for (Map<String, Object> budgetMap : noProDatas) {
					String budgetPrjCode = budgetMap.get(PRJCODE) == null ? "0" : budgetMap.get(PRJCODE).toString();
					if (prjCode.equals(budgetPrjCode)){
						Map newMap = new HashMap();
						Iterator<String> it = budgetMap.keySet().iterator();
						while(it.hasNext()){
								String key = it.next();
								newMap.put(key, budgetMap.get(key));
						}
						
						newMap.remove("set_year");
						newMap.put("set_year", set_year);
						noProAuditDatas.add(newMap);
						break;
					}
				}
			}
		} 
		
                  
		try {
			// Restores the full code list, then deletes the pfs_type 1 long budget rows of every
			// selected project.
			prjCodeList.addAll(prjCodePro);
			rpDao.execute(new StringBuffer().append("delete ").
					append("GFM_PS_LONG_PFS_BUDGET").
					append(" where 1=1 and pfs_type =1 and").
					append(SqlGenerator.generateSql(new In(null, PRJCODE, prjCodeList))).toString());
			
			// Copies from regular rows are appended to the caller's list and stamped together with
			// it.
			datas.addAll(noProAuditDatas);
			for (Map map : datas) {
				map.remove("id");
				// Ids come from SEQ_GFM_PS_LONG_PFS_BUDGET through CommonUtil.getSeqId, not from
				// the pfs sequence.
				map.put("id", CommonUtil.getSeqId(se, "SEQ_GFM_PS_LONG_PFS_BUDGET"));
				map.remove("pfs_type");
				map.put("pfs_type", 1);
				
				map.remove("last_op_user");
				map.remove("last_op_user_name");
				map.remove("last_op_date");
				map.put("last_op_user", lastUserId);
				map.put("last_op_user_name", lastUserName);
				map.put("last_op_date", lastDate);
			}
			
			rpDao.batchInsert("GFM_PS_LONG_PFS_BUDGET", datas);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("生成财政建议数失败!");
		}
	}

	/**
	 * Imports rows for one stage. It stages them in a temporary copy of GFM_PS_PFS_AUDIT and
	 * validates their element fields there. Only when no errors are found does it update the audit
	 * table and recompute the totals; otherwise it throws ImportException with the failing rows.
	 */
	public void impAuditData(Session session, List<Map<String, Object>> impData, Map paraMap)
			throws ImportException {
		// Empty input is rejected with a RuntimeException.
		if (CommonUtil.isEmptyList(impData)) {
			throw new RuntimeException("传入数据为空。");
		}
		// All five parameters are required; any missing one is rejected with a RuntimeException.
		if (CommonUtil.isNullString(paraMap.get("reportID"))
				|| CommonUtil.isNullString(paraMap.get("pfsType"))
				|| CommonUtil.isNullString(paraMap.get("prj_kind_id"))
				|| CommonUtil.isNullString(paraMap.get("orgId"))
				|| CommonUtil.isNullString(paraMap.get("orgField"))) {
			throw new RuntimeException("传入参数错误。");
		}
		
		long report_id = Long.parseLong(paraMap.get("reportID").toString());
		int pfsType = Integer.parseInt(paraMap.get("pfsType").toString());
		int prj_kind_id = Integer.parseInt(paraMap.get("prj_kind_id").toString());
		long orgId = Long.parseLong(paraMap.get("orgId").toString());
		String orgField = paraMap.get("orgField").toString();
		
		RpAll rpAll = rpAllService.getRpAllById(session,report_id);
		String tableName = "GFM_PS_PFS_AUDIT";
		final String tempTable = new StringBuffer().append(tableName).append("_TEMP").toString();
		
		for (Map m : impData) {
			// Rows without a positive id get one from the pfs sequence, so error rows can be
			// matched back to input rows by id.
			if (CommonUtil.isNullString(m.get("id")) || Long.valueOf(String.valueOf( m.get("id"))) <= 0 ){
				m.put("id", SeqUtil.getPfsSeqId());
			}
		}
		
		// Creates a temporary table with the audit table's columns and no rows, because of "where
		// 1=2".
		final String createTempTable = new StringBuffer().append(" create global temporary table ").append(tempTable).
				append("  as select * from  ").append(tableName).
				append(" where 1=2 ").toString();
		
		// Created only when it does not exist yet, through smallTrans.newTransExecute. A failure
		// there is printed and the import carries on.
		boolean uexist = rpDao.isTableExist(tempTable.toUpperCase());
		if(!uexist){
			try {
				smallTrans.newTransExecute(new ISmallTransService(){
					@Override
					public void doExecute() throws Exception {
						rpDao.execute(createTempTable);
						
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		
		List<Map<String, Object>> dataList = new ArrayList<Map<String,Object>>();
		//去掉字段名中的_pfsType后缀，与数据库字段对应
		List<String> prjCodeList = new ArrayList<String>();
		
		// Removes "_" + pfsType from every key; with pfsType 2, "f5_2" becomes "f5". The project
		// codes are collected at the same time for the later updates.
		for (Map<String, Object> map : impData) {
			Map<String, Object> newMap = new HashMap<String, Object>();
			Iterator entries = map.entrySet().iterator();
			while (entries.hasNext()) {
				Map.Entry entry = (Map.Entry) entries.next();
				String newKey = _String.replace(entry.getKey().toString(), new StringBuffer().append("_").append(pfsType).toString(), "");
				newMap.put(newKey, entry.getValue());
				if(PRJCODE.equals(newKey)) {
					prjCodeList.add(entry.getValue().toString());
					
				}
			}
			dataList.add(newMap);
		}
		// Each staged row gets the stage, is_confirm 0, the kind id and the user. The user name is
		// stored wrapped in single quotes.
		for (Map map : dataList) {
			map.put("pfs_type", pfsType);
			map.put("is_confirm", 0);
			map.put("prj_kind_id", prj_kind_id);
			map.put("last_op_user", session.getUserId());
			map.put("last_op_user_name", new StringBuffer().append("'").append(session.getUserName()).append("'").toString());
		}
		rpDao.batchInsert(tempTable, dataList);
		List<Map> errorData = new ArrayList<Map>();
		
		//检查无效代码
		List<Map> eleErrorls = getEleErrorData(session, rpAll, tempTable, "id");
		if(!CommonUtil.isEmptyList(eleErrorls)) {
			errorData.addAll(eleErrorls);
		}
		
		List<Map> eleRefErrorls = getEleRefErrorData(session, rpAll, tempTable, "id");
		if(!CommonUtil.isEmptyList(eleRefErrorls)) {
			errorData.addAll(eleRefErrorls);
		}
		
		// Only without errors: fills the reference columns in the temporary table, then writes the
		// listed columns onto the existing audit rows with the same PRJ_CODE and PFS_TYPE.
		if (CommonUtil.isEmptyList(errorData)) {
			//校验没问题，执行数据导入
			//更新无效代码字段的编码与名称
			updateTempEleField(session, tempTable, rpAll);
			List<Map> list = rpDao.queryForList(new StringBuffer().append("select * from ").append(tempTable).toString());
			StringBuffer sb = new StringBuffer();
			sb.append("AGENCY_CODE+AGENCY_NAME+AGENCY_ID+IN_PS_AGENCY_ID+IN_PS_AGENCY_CODE+").
				append("IN_PS_AGENCY_NAME+MOF_DEP_ID+MOF_DEP_CODE+MOF_DEP_NAME+").
				append("PRJ_MANAGER_TYPE_ID+PRJ_MANAGER_TYPE_CODE+PRJ_MANAGER_TYPE_NAME+").
				append("PRJ_CODE+PRJ_NAME+EXP_FUNC_ID+EXP_FUNC_CODE+EXP_FUNC_NAME+").
				append("PRJ_KIND_ID+PRJ_STD_ID+PRJ_STD_CODE+PRJ_STD_NAME+").
				append("EIGHT_PRJ_ID+EIGHT_PRJ_CODE+EIGHT_PRJ_NAME+F2+F3+F4+F5+F6+F7+F8+F9+F10+F11+F12+").
				append("PRJ_CONTENT+SPECIAL_REASON+SPECIAL_SQUARE+SPECIAL_LASTYEAR+SPECIAL_USE+").
				append("CONTENT+SPECIAL_FUNCTION+SPECIAL_AIM+C_FIELD7").
				append("#PRJ_CODE+PFS_TYPE");
			
			// batchUpdate changes only existing rows; an imported project with no row at this
			// stage changes nothing.
			rpDao.batchUpdate(tableName, sb.toString(), list);
			//更新项目分类编码名称及f1、f30-f32
			if ( !CommonUtil.isEmptyList(prjCodeList)) {
				In in = new In(null, PRJCODE, prjCodeList);
				String inSql = SqlGenerator.generateSql(in);
				// Kind code and name are refreshed on every stage of these projects; the subtotals
				// f30 to f32 only on the imported stage.
				String[] sqlArr = new String[3];
				StringBuffer sql0 = new StringBuffer(new StringBuffer().append("update ").append(tableName).toString())
					.append(" a set (prj_kind_code, prj_kind_name) = ")
					.append("(select code,name from gfm_ele_prj_kind b where b.id= a.prj_kind_id ) where ");
				
				StringBuffer sql1 = new StringBuffer(new StringBuffer().append("update ").append(tableName).toString()).
					append(new StringBuffer().
							append(" a set a.f30 =(nvl(f2, 0) + nvl(f3, 0)),").append("a.f31 =(nvl(f4, 0) + nvl(f5, 0) + nvl(f6, 0) + nvl(f7, 0)),").
							append("a.f32 =(nvl(f8, 0) + nvl(f9, 0) + nvl(f10, 0) + nvl(f11, 0)) where pfs_type=").append(pfsType).
							append(" and ").toString());
                
                sqlArr[0] = sql0.append(inSql).toString();
                sqlArr[1] = sql1.append(inSql).toString();
                // Runs third because f1 is summed from the f30 to f32 values set by the previous
                // statement. Example: f30 = 15, f31 = 20, f32 = 0, f12 = 1 give f1 = 36.
                sqlArr[2] = new StringBuffer().append("update ").append(tableName)
                .append(" a set a.last_op_date = SYSDATE , a.f1 =  (nvl(f30,0) + nvl(f31,0) + nvl(f32,0) + nvl(f12,0)) ").
                     append(" where pfs_type=").append(pfsType).append(" and ").append(inSql).toString();
                
                rpDao.batchExcuteSql(sqlArr);
				
			}
		} 
		// With errors, no audit update has happened; getErrorData attaches the messages to the
		// staged rows by id.
		if(!CommonUtil.isEmptyList(errorData)) {
			throw new ImportException("导入失败", getErrorData(convertList(dataList), errorData));
		}
			
	}
	
	/**
	* 通过无效代码字段的唯一Code更新对应的编码名称
	* @param session
	* @param tempTable
	* @param rpAll
	*/
	private void updateTempEleField(Session session, String tempTable, RpAll rpAll) {
		// For each shown element cell (field_type 5) it builds one UPDATE on the temporary table.
		// The UPDATE fills that element's hidden reference columns from its source table, matching
		// the shown reference columns by id, code or name according to save_type.
		List<String> updateSql = new ArrayList<String>();
		
		for(RpCell rc : (List<RpCell>) (List) rpAll.getRpCellList()) {
			if(rc.getField_type() == 5 && rc.getIs_show() ==  1) {
				// The element's source table is looked up by the cell's data_source code.
				String eleTable = ElementUtil.getMdService().loadElementByCode(session, rc.getData_source()).getEle_source();
				StringBuffer updateBuilder = new StringBuffer();
				updateBuilder.append("update ").append(tempTable).append(" a ").append("set (");
				StringBuffer updateField = new StringBuffer();
				StringBuffer selEleBuilder = new StringBuffer();
				StringBuffer selEleWhere =  new StringBuffer();
				StringBuffer existWhere = new StringBuffer();
				for(RpCell refCell : (List<RpCell>) (List) rpAll.getRpCellList()) {
					// ref_col is upper-cased before it is compared with col_no.
					if(refCell.getRef_col() != null && refCell.getRef_col().toUpperCase().equals(rc.getCol_no())) {
						// Shown reference cells add join conditions; hidden ones become the
						// targets of the SET list.
						if(refCell.getIs_show() == 1) {
							if(refCell.getSave_type() == 1) {
								selEleWhere.append(" a.").append(refCell.getField_name()).append("=b.id and ");
								existWhere.append(" a.").append(refCell.getField_name()).append("=c.id and ");
							} else if (refCell.getSave_type() == 2) {
								selEleWhere.append(" a.").append(refCell.getField_name()).append("=b.code and ");
								existWhere.append(" a.").append(refCell.getField_name()).append("=c.code and ");
							} else if (refCell.getSave_type() == 3) {
								selEleWhere.append(" a.").append(refCell.getField_name()).append("=b.name and ");
								existWhere.append(" a.").append(refCell.getField_name()).append("=c.name and ");
							}
						} else {
							updateField.append(" a.").append(refCell.getField_name()).append(",");
							if(refCell.getSave_type() == 1) {
								selEleBuilder.append(" b.id").append(",");
							} else if (refCell.getSave_type() == 2) {
								selEleBuilder.append(" b.code").append(",");
							} else if (refCell.getSave_type() == 3) {
								selEleBuilder.append(" b.name").append(",");
							}
						}
					}
				}
				// Built only when at least one hidden target exists. It trims the trailing commas
				// and the final "and " (4 characters) from both WHERE fragments.
				if(updateField.lastIndexOf(",") > 0 && selEleBuilder.lastIndexOf(",") > 0) {
					updateField.deleteCharAt(updateField.length() - 1);
					selEleBuilder.deleteCharAt(selEleBuilder.length() - 1);
					selEleWhere.delete(selEleWhere.length() - 4, selEleWhere.length());
					existWhere.delete(existWhere.length() - 4, existWhere.length());
					
					// The EXISTS clause limits the update to rows that have a match, so unmatched
					// rows keep their values rather than becoming null.
					updateBuilder.append(updateField).append(")=(select ").append(selEleBuilder).append(" from ").append(eleTable)
									.append(" b where ").append(selEleWhere).append(")")
									.append(" where EXISTS (select 1 from ").append(eleTable).append(" c where ").append(existWhere).append(")");
					updateSql.add(updateBuilder.toString());
				}
			}
		}
		String[] temp = new String[updateSql.size()];
		// The batch runs only when at least one statement was built.
		if(updateSql != null && updateSql.size() > 0) {
			rpDao.batchExcuteSql(updateSql.toArray(temp));
		}
	}
	
	/**
	 * For each staged row it appends every error message with the same id, separated by newlines,
	 * and removes the matched errors so later rows skip them. It returns only the rows that ended
	 * with a message.
	 */
	private List<Map> getErrorData(List<Map> reData, List<Map> errorData) {
		List<Map> errorLs = new ArrayList<Map>();
		Map e = null;
		
		for(Map m : reData) {
			for(int j = 0; j < errorData.size(); j++) {
				e = errorData.get(j);
				if(m.get("id").toString().equals(e.get("id").toString())){
					String errorMsg = m.get("error_msg") == null ? "" : m.get("error_msg").toString();
					errorMsg = new StringBuffer().append(errorMsg).append("\n").append(e.get("error_msg")).toString();
					m.put("error_msg", errorMsg);
					errorData.remove(j);
					// Steps back after a removal so the next error, now at the same index, is not
					// skipped.
					j--;
				}
			}
			if(!CommonUtil.isNullString(m.get("error_msg"))) {
				errorLs.add(m);
			}
		}
		
		return errorLs;
	}
	
	/**
	 * For each shown element cell saved by code or name, it checks the shown plain reference cells
	 * that point to it. A row fails when no element row matches both the reference value and the
	 * element value.
	 */
	private List<Map> getEleRefErrorData(Session session, RpAll rpAll, String tempTable, String keyFiled) {
		StringBuffer sql = new StringBuffer();
		// Field names are lower-cased before lookup in this column list.
		List<String> fields = rpDao.getColumnList(tempTable);
		for(RpCell rc : (List<RpCell>) (List) rpAll.getRpCellList()) {
			if(!fields.contains(rc.getField_name().toLowerCase())) {
				continue;
			}
			
			if(rc.getIs_show() != 1) {
				continue;
			}
			
			if(rc.getField_type() != 5) {
				continue;
			}
			
			// Only save_type 2 (code) and 3 (name) element cells take part; id-saved cells are not
			// checked here.
			if(rc.getSave_type() != 2 && rc.getSave_type() != 3) {
				continue;
			}
			
			String eleSqlString = "";
			if(rc.getSave_type() == 2) {
				eleSqlString = new StringBuffer().append(" and b.code=a.").append(rc.getField_name()).toString();
			} else if (rc.getSave_type() == 3) {
				eleSqlString = new StringBuffer().append(" and b.name=a.").append(rc.getField_name()).toString();
			}
			
			if(CommonUtil.isNullString(eleSqlString)) {
				continue;
			}
			
			for(RpCell refCell : (List<RpCell>) (List) rpAll.getRpCellList()) {
				if(!fields.contains(refCell.getField_name().toLowerCase())) {
					continue;
				}
				
				if(refCell.getIs_show() != 1) {
					continue;
				}
				
				// Only plain cells (field_type 0) whose ref_col names this element's column are
				// checked.
				if(refCell.getField_type() != 0) {
					continue;
				}
				
				if(refCell.getRef_col() == null || !refCell.getRef_col().toUpperCase().equals(rc.getCol_no().toUpperCase())) {
					continue;
				}
				
				// A reference saved by name is matched against the element's name, and one saved
				// by code against its code, in both cases together with the element's own value.
				if(refCell.getSave_type() == 3) {
					String eleTable = ElementUtil.getMdService().loadElementByCode(session, rc.getData_source()).getEle_source();
					// Each check adds one SELECT yielding a message built from parent_sr and the
					// value, plus the row key, followed by "union all". Null reference values are
					// not checked.
					sql.append(" select '").append(refCell.getParent_sr()).append(":['||a.").append(refCell.getField_name()).append(new StringBuffer().append("||']值不合法！' as error_msg,a.")
							.append(keyFiled).append(" from ").toString())
					   .append(tempTable).append(" a where not EXISTS(select 1 from ").append(eleTable).append(" b where b.name=a.")
					   .append(refCell.getField_name()).append(eleSqlString).append(")").append(" and a.").append(refCell.getField_name()).append(" is not null union all");
				} else if (refCell.getSave_type() == 2) {
					String eleTable = ElementUtil.getMdService().loadElementByCode(session, rc.getData_source()).getEle_source();
					sql.append(" select '").append(refCell.getParent_sr()).append(":['||a.").append(refCell.getField_name()).append(new StringBuffer().append("||']值不合法！' as error_msg,a.")
							.append(keyFiled).append(" from ").toString())
					   .append(tempTable).append(" a where not EXISTS(select 1 from ").append(eleTable).append(" b where b.code=a.")
					   .append(refCell.getField_name()).append(eleSqlString).append(")").append(" and a.").append(refCell.getField_name()).append(" is not null union all");
				}
			}
		}
		
		String getError = null;
		List<Map> errorEle = null;
		if( sql.length() > 0 ) {
			// Removes the final "union all" (9 characters).
			getError = sql.substring(0, sql.length() - 9);
		}
		if(!CommonUtil.isNullString(getError)) {
			// Returns null when no check was built.
			errorEle = rpDao.queryForList(getError);
		}
		
		return errorEle;
	}
	
	/**
	 * Checks each shown element cell saved by code (2) or name (3). A row whose non-null value has
	 * no match in the element's source table yields a message built from parent_sr and the value,
	 * together with its key.
	 */
	public List<Map> getEleErrorData(Session session, RpAll rpAll, String tempTable, String keyFiled) {
		StringBuffer sql = new StringBuffer();
		List<String> fields = rpDao.getColumnList(tempTable);
		for(RpCell rc : (List<RpCell>) (List) rpAll.getRpCellList()) {
			if(rc.getField_type() != 5) {
				continue;
			}
			
			if(!fields.contains(rc.getField_name().toLowerCase())) {
				continue;
			}
			
			if(rc.getIs_show() != 1) {
				continue;
			}
			
			if(rc.getSave_type() == 3) {
				String eleTable = ElementUtil.getMdService().loadElementByCode(session, rc.getData_source()).getEle_source();
				sql.append(" select '").append(rc.getParent_sr()).append(":['||a.").append(rc.getField_name()).append(new StringBuffer().append("||']值不合法！' as error_msg,a.")
						.append(keyFiled).append(" from ").toString())
				   .append(tempTable).append(" a where not EXISTS(select 1 from ").append(eleTable).append(" b where b.name=a.")
				   .append(rc.getField_name()).append(")").append(" and a.").append(rc.getField_name()).append(" is not null union all");
			} else if (rc.getSave_type() == 2) {
				String eleTable = ElementUtil.getMdService().loadElementByCode(session, rc.getData_source()).getEle_source();
				sql.append(" select '").append(rc.getParent_sr()).append(":['||a.").append(rc.getField_name()).append(new StringBuffer().append("||']值不合法！' as error_msg,a.")
						.append(keyFiled).append(" from ").toString())
				   .append(tempTable).append(" a where not EXISTS(select 1 from ").append(eleTable).append(" b where b.code=a.")
				   .append(rc.getField_name()).append(")").append(" and a.").append(rc.getField_name()).append(" is not null union all");
			}
		}
		
		String getError = null;
		List<Map> errorEle = null;
		if( sql.length() > 0 ) {
			// Removes the final "union all" (9 characters).
			getError = sql.substring(0, sql.length() - 9);
		}
		if(!CommonUtil.isNullString(getError)) {
			// Returns null when no cell qualified.
			errorEle = rpDao.queryForList(getError);
		}
		
		return errorEle;
	}
	
	/**
	 * Copies each row into a new raw HashMap; null input gives null.
	 */
	private List<Map> convertList(List<Map<String,Object>> sourceList){
		
		if(sourceList == null){
			return null;
		} else {
			List<Map> result = new ArrayList<Map>();
			Map temp;
			for(int i = 0; i < sourceList.size(); i++){
				temp = new HashMap();
				Iterator entries = sourceList.get(i).entrySet().iterator();
				while (entries.hasNext()) {
					Map.Entry entry = (Map.Entry) entries.next();
					temp.put(entry.getKey().toString(), entry.getValue());
				}
				result.add(temp);
			}
			return result;
		}
	}
	

	/**
	 * 判断资产是否全部下达
	 * @param se
	 * @param prjCodes
	 * @return
	 */
	public List<Map> checkAssetIsAudit(Session se, List<String> prjCodes) {
		// Returns null for a null or empty selection.
		if (prjCodes == null || prjCodes.size() == 0) {
			return null;
		}
		In in = new In("a", "prj_code", prjCodes);
		
		// Returns distinct "prj_code prj_name" texts, under the column alias prj_code, for
		// selected projects with an asset row whose zcc_op_type or mof_op_type is null or 0.
		String loadSql = new StringBuffer().
			append("select distinct a.prj_code||' '||prj_name  prj_code from ").
			append("gfm_ps_asset").
			append(" a , ").
			append("gfm_ps_main").
			append(" b where a.prj_code = b.prj_code and (zcc_op_type is null or zcc_op_type=0  or mof_op_type is null or mof_op_type=0) and ").
			append(SqlGenerator.generateSql(in)).toString();
		List<Map> codeList = rpDao.queryForList(loadSql);
		return codeList;
	}

	/**
	 * Returns the error text for one row, or an empty string. The function element is looked up by
	 * exp_func_code ("0" when missing), and a missing element returns a message at once.
	 */
	private String checkData(Session se, Map data) {
		if ( data == null || data.size() == 0) {
			return "";
		}
		String checkMsg = "";
		String exp_func_code = data.get("exp_func_code") == null ? "0" : data.get("exp_func_code").toString();
		ElementDTO dto = ElementUtil.getMdService().loadEleValueByCode(se, PsElementUtil.EXP_FUNC, exp_func_code);
		
		String prjName = data.get("prj_name") == null ? "" : data.get("prj_name").toString();
		
		if (dto == null) {
			checkMsg = new StringBuffer().append("项目名称:【").append(prjName).append("】 的功能科目不能为空！").toString();
			return checkMsg;
		}
		int prjManagerType = data.get("prj_manager_type_id") == null ? 0 : Integer.parseInt(data.get("prj_manager_type_id").toString());
		String prjCode = data.get(PRJCODE) == null ? "0":data.get(PRJCODE).toString();
		
		// f5 and f6 are parsed as BigDecimal; null or empty counts as 0.
		BigDecimal zfxjjMoney = new BigDecimal( (data.get("f5") != null && !"".equals(data.get("f5"))) ? data.get("f5").toString() : "0");
		BigDecimal zxsrMoney = new BigDecimal( (data.get("f6") != null && !"".equals(data.get("f6"))) ? data.get("f6").toString() : "0");
		
		// For manager type 3, f5 and f6 both exactly 0 require a level-1 function, and either one
		// positive requires a leaf function. Both ≤ 0 with one negative checks nothing. Every
		// other type always requires a leaf function.
		if (3 == prjManagerType) {
			if (zfxjjMoney.compareTo(BigDecimal.ZERO) <= 0 && zxsrMoney.compareTo(BigDecimal.ZERO) <= 0){
				if (zfxjjMoney.compareTo(BigDecimal.ZERO) == 0 && zxsrMoney.compareTo(BigDecimal.ZERO) == 0) {
					if (1 != dto.getLevel_num()) {
						checkMsg = new StringBuffer().append(checkMsg).
							append("功能科目 ").append(dto.getCode()).
							append(" ").append(dto.getName()).append(" 不是大类!\n").toString();
					}
				}
			} else {
				if (1 != dto.getIs_leaf()) {
					checkMsg = new StringBuffer().append(checkMsg).
						append("功能科目").append(dto.getCode()).
						append(" ").append(dto.getName()).append("不是底级!\n").toString();
				}
			}
		} else {
			if (dto != null && 1 != dto.getIs_leaf()) {
				checkMsg = new StringBuffer().append(checkMsg).
					append("功能科目").append(dto.getCode()).
					append(" ").append(dto.getName()).append("不是底级!\n").toString();
			}
		}
		
		// Any message is prefixed with the project name so joined messages stay distinguishable
		// per row.
		if (checkMsg.length() > 0) {
			String returnMsg = new StringBuffer().append("项目名称【").append(prjName).append("】").append(checkMsg).toString();
			return returnMsg;
		}
		return "";
	}
	
}
