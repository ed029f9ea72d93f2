/*
 * Reads and writes the project library tables (main projects, spending allocations "pfs", stock,
 * basis, modulation, task and log tables) by building SQL text and running it through the injected
 * BaseDAO, or through DaoSupport where values are bound as ? or #name# parameters. Both DAOs are
 * set through setters before any call. Listing methods run one main query, optionally paged by
 * queryPage, then one child query per main row keyed by its code, and merge the child rows into a
 * copy of the main row's map. useBalance records each use as a log row with status 1 and adds the
 * amount to the modulation row's quota_amount. backupBalance subtracts the active logged amounts
 * for the given bills and then sets those logs to status 0. String values placed inside quoted SQL
 * literals go through literal first.
 */
package grp.budget.ps.dao;

import grp.budget.framework.model.RpTransBill;
import grp.budget.framework.util.CommonUtil;
import grp.budget.ps.ibs.IPsNormalService;
import grp.budget.ps.ibs.IPsPfsService;
import grp.budget.ps.model.PsBasis;
import grp.budget.ps.model.PsList;
import grp.budget.ps.model.PsMain;
import grp.budget.ps.model.PsPfs;
import grp.budget.ps.model.PsPfsInterFace;
import grp.budget.ps.model.PsStock;
import grp.pt.database.DaoSupport;
import grp.pt.database.sql.Eq;
import grp.pt.database.sql.In;
import grp.pt.database.sql.OrderBy;
import grp.pt.database.sql.SimplePage;
import grp.pt.database.sql.SqlGenerator;
import grp.pt.database.sql.Where;
import grp.pt.util.BaseDAO;
import grp.pt.util.ComplexMapper;
import grp.pt.util.model.Session;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Has no constructor; baseDao and daoSupport must both be injected, because most methods use
 * baseDao while queryPage, backupRows, useBalance and the batch updates need daoSupport.
 */
public class PsPubDAO {

	/**
	 * Runs the plain-string SQL of most methods and returns rows as maps or, with a ComplexMapper,
	 * as model objects.
	 */
	BaseDAO baseDao;
	
	/**
	 * Used where values are bound as ? or #name# parameters, and for the paged query in queryPage.
	 */
	protected DaoSupport daoSupport;

	private IPsPfsService psPfsService;

	private IPsNormalService psNormalService;
	
	/**
	 * Row-mapping classes shared by every instance and filled lazily: each use site tests for null
	 * and otherwise assigns the component type of an empty array, so psMainClass ends up equal to
	 * PsMain.class, and likewise for the others.
	 */
	static Class psBasisClass,psPfsInterFaceClass,psMainClass, psPfsClass, psListClass, psStockClass;

	public void setDaoSupport(DaoSupport daoSupport) {
		this.daoSupport = daoSupport;
	}
	
	public BaseDAO getBaseDao() {
		return baseDao;
	}

	public void setBaseDao(BaseDAO baseDao) {
		this.baseDao = baseDao;
	}
	
	public IPsPfsService getPsPfsService() {
		return psPfsService;
	}

	public void setPsPfsService(IPsPfsService psPfsService) {
		this.psPfsService = psPfsService;
	}

	public IPsNormalService getPsNormalService() {
		return psNormalService;
	}

	public void setPsNormalService(IPsNormalService psNormalService) {
		this.psNormalService = psNormalService;
	}

	/**
	 * 按基层单位删除项目库表主表、右表及其获得分配的类别数据
	 * @param type
	 * @param org_field
	 * @param org_ids
	 */
	public void deletePsAllForPayoutToPs(String type,String org_field,long[] org_ids){		
		// Holds the organisation filter that each of the following deletes reuses, so all of them
		// remove the same set of projects.
		StringBuffer temp = new StringBuffer();
		// For AGENCY, level-1 rows are matched on agency_id and level-2 rows on in_ps_agency_id.
		// Both are limited to budgettype_id 15. MOF_DEP does the same with the mof_dep_id columns.
		if(org_field.equals("AGENCY")){
			temp.append("((").append(buildLong("agency_id", org_ids)).append(" and budgettype_id=15  and prj_level=1)").
				append(" or (").append(buildLong("in_ps_agency_id", org_ids)).append(" and budgettype_id=15  and prj_level=2))");			
		}else if(org_field.equals("MOF_DEP")){
			temp.append("((").append(buildLong("mof_dep_id", org_ids)).append(" and budgettype_id=15  and prj_level=1)").
				append(" or (").append(buildLong("in_mof_dep_id", org_ids)).append(" and budgettype_id=15  and prj_level=2))");
		}else{
			// Any other org_field yields a condition that no row meets, so every delete below
			// removes nothing.
			temp.append(" 1<>1 ");
		}
		// Transfer bills are deleted only for the unsuffixed tables. This must run before the main
		// delete, because its subquery finds the bill ids in gfm_ps_main.
		if(type.equals("")){			
			StringBuffer sql = new StringBuffer();
			sql.append("delete GFM_RP_TRANS_BILL where bill_id in")
			.append("(select bill_id from gfm_ps_main where ").append(temp).append(")");
			baseDao.execute(sql.toString());
		}		
		// Allocation rows go first because their subquery selects project codes from the main
		// table; deleting the main rows first would leave these rows unmatched.
		StringBuffer sqlPfs = new StringBuffer();		
		sqlPfs.append("delete ").append(this.getTableName("gfm_ps_pfs", type))
			.append(" where prj_code in")
			.append("(select code from ").append(this.getTableName("gfm_ps_main", type)).append(" where ").append(temp).append(")");
		baseDao.execute(sqlPfs.toString());
				
		StringBuffer sqlMain = new StringBuffer();
		sqlMain.append("delete ").append(this.getTableName("gfm_ps_main", type)).
		append(" where ").append(temp);
		baseDao.execute(sqlMain.toString());
	}
	
	/**
	 * 将主表数据保存到数据库
	 * @param psMainList
	 * @param type 表名后缀
	 */
	public void savePsMainForPayoutToPs(List<PsMain> psMainList,String type) throws Exception{
		// The table is the base name with type appended directly and no separator, so an empty
		// type writes to gfm_ps_main itself.
		baseDao.batchInsert(this.getTableName("gfm_ps_main", type), psMainList);
	}
	
	/***
	 * 将右表数据保存到数据库
	 * @param psPfsList
	 * @param type 表名后缀
	 */
	public void savePsPfsForPayoutToPs(List<PsPfs> psPfsList,String type) throws Exception{
		baseDao.batchInsert(this.getTableName("gfm_ps_pfs", type), psPfsList);
	}
	
	/**
	 * 根据当前基层单位获取上级归口的项目
	 * @return
	 */
	public List<PsMain> getPsMainListByToprj(String org_field,long[] org_ids) {
		List<PsMain> psMainList = null;		
		StringBuffer sql = new StringBuffer();
		// buildLong renders the ids as an IN predicate on in_ps_agency_id, and the view supplies
		// the rest of the selection.
		sql.append("select * from vw_gfm_ps_main_toprj where ").append(buildLong("in_ps_agency_id", org_ids));
		// Each row is mapped onto a PsMain; the first call caches the class in the static field.
		psMainList = (List<PsMain>)baseDao.queryForList(sql.toString(), new ComplexMapper(psMainClass==null?psMainClass=new PsMain[0].getClass().getComponentType():psMainClass));
		return psMainList;
	}
	
	/**
	 * 根据当前基层单位获取上级归口的项目(同步项目库用)
	 * @return
	 */
	public List<PsMain> getPsMainListByToprjForTC(String org_field,long[] org_ids) {
		List<PsMain> psMainList = null;		
		StringBuffer sql = new StringBuffer();
		sql.append("select * from vw_gfm_ps_main_toprjtc where ").append(buildLong("in_ps_agency_id", org_ids));
		psMainList = (List<PsMain>)baseDao.queryForList(sql.toString(), new ComplexMapper(psMainClass==null?psMainClass=new PsMain[0].getClass().getComponentType():psMainClass));
		return psMainList;
	}
	
	/**
	 * 获取本级项目在各支出类别的分配信息
	 * @param psMain
	 * @return
	 */
	public List<PsPfs> getPsPfsList(PsMain psMain)
	{
		StringBuffer sqlStr = new StringBuffer();
		// When the system parameter PM_DOMAIN_VERSION is "0" or "2", rows are matched on the
		// standard code plus the receiving agency. For any other value they are matched on
		// prj_code alone.
		if(CommonUtil.getSysParamValByName("PM_DOMAIN_VERSION").equals("0") || CommonUtil.getSysParamValByName("PM_DOMAIN_VERSION").equals("2"))
			sqlStr.append("select * from vw_gfm_ps_pfs_toprj where prj_std_code='").append(literal(psMain.getPrjStdCode())).append("' and in_ps_agency_id='").append(literal(psMain.getIn_ps_agency_id())).append("'");
		else 
			sqlStr.append("select * from vw_gfm_ps_pfs_toprj where prj_code ='").append(literal(psMain.getPrj_code())).append("'");

		// Rows of the view are mapped onto PsPfs objects through the lazily cached class.
		final List<PsPfs> psPfsList = (List<PsPfs>)baseDao.queryForList(sqlStr.toString(), new ComplexMapper(psPfsClass==null?psPfsClass=new PsPfs[0].getClass().getComponentType():psPfsClass));
		return psPfsList;
	}
	
	/**
	 * 获取本级项目在各支出类别的分配信息(同步项目库用)
	 * @param psMain
	 * @return
	 */
	public List<PsPfs> getPsPfsListForTC(PsMain psMain)
	{
		StringBuffer sqlStr = new StringBuffer();
		// Unlike getPsPfsList, this matches on standard code and agency without consulting
		// PM_DOMAIN_VERSION.
		sqlStr.append("select * from vw_gfm_ps_pfs_toprjtc where prj_std_code='").append(literal(psMain.getPrjStdCode())).append("' and in_ps_agency_id='").append(literal(psMain.getIn_ps_agency_id())).append("'");

		final List<PsPfs> psPfsList = (List<PsPfs>)baseDao.queryForList(sqlStr.toString(), new ComplexMapper(psPfsClass==null?psPfsClass=new PsPfs[0].getClass().getComponentType():psPfsClass));

		return psPfsList;
	}
	
	/**
	 * 获取本级项目在支出经济科目的分配信息
	 * @param psMain
	 * @return
	 */
	public List<PsStock> getPsStockList(PsMain psMain)
	{
		StringBuffer sqlStr = new StringBuffer();
		// Uses the same PM_DOMAIN_VERSION switch as getPsPfsList, but against the stock view.
		if(CommonUtil.getSysParamValByName("PM_DOMAIN_VERSION").equals("0") || CommonUtil.getSysParamValByName("PM_DOMAIN_VERSION").equals("2"))
			sqlStr.append("select * from vw_gfm_ps_stock_toprj where prj_std_code='").append(literal(psMain.getPrjStdCode())).append("' and in_ps_agency_id='").append(literal(psMain.getIn_ps_agency_id())).append("'");
		else 
			sqlStr.append("select * from vw_gfm_ps_stock_toprj where prj_code='").append(literal(psMain.getPrj_code())).append("'");
		
		final List<PsStock> psStockList = (List<PsStock>)baseDao.queryForList(sqlStr.toString(), new ComplexMapper(psStockClass==null?psStockClass=new PsStock[0].getClass().getComponentType():psStockClass));
		return psStockList;
	}
	
	/**
	 * 获取本级项目在支出经济科目的分配信息（同步项目库用）
	 * @param psMain
	 * @return
	 * */
	public List<PsStock> getPsStockListForTC(PsMain psMain)
	{
		StringBuffer sqlStr = new StringBuffer();
		// Matches on standard code and agency regardless of PM_DOMAIN_VERSION, against the
		// synchronisation stock view.
		sqlStr.append("select * from vw_gfm_ps_stock_toprjtc where prj_std_code='").append(literal(psMain.getPrjStdCode())).append("' and in_ps_agency_id='").append(literal(psMain.getIn_ps_agency_id())).append("'");
		final List<PsStock> psStockList = (List<PsStock>)baseDao.queryForList(sqlStr.toString(), new ComplexMapper(psStockClass==null?psStockClass=new PsStock[0].getClass().getComponentType():psStockClass));
		return psStockList;
	}
	
	/**
	 * 获取本级项目在国库支付付款依据信息
	 * @param psMain
	 * @return
	 */
	public List<PsBasis> getPsBasisList(PsMain psMain)
	{
		StringBuffer sqlStr = new StringBuffer();
		// Basis rows are matched on prj_code only, with no version switch.
		sqlStr.append("select * from vw_gfm_ps_basis_toprj where prj_code='").append(literal(psMain.getPrj_code())).append("'");

		final List<PsBasis> psBasisList = (List<PsBasis>)baseDao.queryForList(sqlStr.toString(), new ComplexMapper(psBasisClass==null?psBasisClass=new PsBasis[0].getClass().getComponentType():psBasisClass));
		
		return psBasisList;
	}
	
	/**
	 * 获取本级项目在国库支付付款依据信息(同步项目库用)
	 * @param psMain
	 * @return
	 */
	public List<PsBasis> getPsBasisListForTC(PsMain psMain)
	{
		StringBuffer sqlStr = new StringBuffer();
		// Matches on prj_code only, against the synchronisation basis view.
		sqlStr.append("select * from vw_gfm_ps_basis_toprjtc where prj_code='").append(literal(psMain.getPrj_code())).append("'");

		final List<PsBasis> psBasisList = (List<PsBasis>)baseDao.queryForList(sqlStr.toString(), new ComplexMapper(psBasisClass==null?psBasisClass=new PsBasis[0].getClass().getComponentType():psBasisClass));
		return psBasisList;
	}
	
	/**
	 * 获得父单位id
	 * @param id
	 * @return
	 */
	public long getParentId(long id) {
		StringBuffer sql = new StringBuffer();
		// nvl turns a missing parent into 0, so a top-level agency returns 0 rather than failing
		// on a null.
		sql.append("select nvl(parent_id,0) as parent_id from gap_ele_agency where id=").append(id);
		Map map = baseDao.queryForOne(sql.toString());
		// The column value is cast to BigDecimal and narrowed to long; the map is dereferenced
		// directly, so the agency row has to exist.
		return ((BigDecimal)map.get("parent_id")).longValue();
	}
		
	/**
	 * 返回表名
	 * @param tableName
	 * @param type
	 * @return
	 */
	private String getTableName(String tableName,String type)
	{
		// Plain concatenation: ("gfm_ps_pfs", "") gives "gfm_ps_pfs".
		return new StringBuffer().append(tableName).append(type).toString();
	}
	
	/**
	 * 转义字符串常量中的单引号
	 * @param value
	 * @return
	 */
	private static String literal(Object value) {
		// Doubles each single quote so the value can sit between quotes in SQL: a'b becomes a''b.
		// A null value becomes the text null.
		return String.valueOf(value).replace("'", "''");
	}
	
	/**
	 * 获取sequence
	 * @param seqName
	 * @return
	 */
	public long getSeqId(String seqName){
		// Returns the next value of the named database sequence; useBalance uses it for log ids.
		return this.baseDao.getNextVal(seqName);
	}
	
	/**
	 * fileName is the column to test; the In predicate has no table alias, and SqlGenerator
	 * renders it as SQL text for the deletes and agency queries.
	 */
	public String buildLong(String fileName, long[] ids) {
		In orgIn = new In(null, fileName, ids);
		String inSql = SqlGenerator.generateSql(orgIn);
		return inSql;
	}
	
	/**
	 * 字段拼装
	 * @param tableAlias
	 * @param fieldNames
	 * @return
	 */
	private StringBuffer buildFieldNames(String tableAlias, List<String> fieldNames) {    
		// The result ends with a comma, so callers append one more column expression after it.
		StringBuffer idstr = new StringBuffer();
		if(fieldNames!=null && !fieldNames.isEmpty()){
			boolean flag = true;
		    for(int i=0;i<fieldNames.size();i++){
		    	// Each field gets the alias prefix; callers that pass "" get bare names.
		    	if(tableAlias!=null && tableAlias!=""){
		    		idstr.append(tableAlias).append(".");
		    	}
		    	idstr.append(fieldNames.get(i)).append(",");
		    	if(fieldNames.get(i).equals("code")){
		    		flag = false;
		    	}
		    }
		    // With alias main, code is added when the caller did not list it, because the child
		    // queries read map.get("code"). ["name"] gives "main.name,main.code,".
		    if(tableAlias.equals("main") && flag){
				idstr.append(tableAlias).append(".").append("code,");
			}
		}else{
			// A null or empty list selects every column, for example "stock.*,".
			if(tableAlias!=null && tableAlias!=""){
	    		idstr.append(tableAlias).append(".");
	    	}
			idstr.append("*,");
		}	    
	    return idstr;
	}

	/**
	 * 获取项目库存草案
	 */
	@SuppressWarnings("unchecked")
	public List<Map> getPsStockBalance(Session userSession, List<String> mainFieldNames, List<String> stockFieldNames, 
			Where mainWhere, Where stockWhere, OrderBy orderBy, SimplePage page) throws Exception {
		List<Map> psAllMaps = new ArrayList<Map>();
		//主表范围条件
		if(mainWhere==null){
			mainWhere = new Where();
			mainWhere.add(new Eq("main.prj_sta_id",9));
		}else{
			mainWhere.and(new Eq("main.prj_sta_id",9));
		}
		String mainWhereSql = SqlGenerator.generateSql(mainWhere);
		//排序
		String orderBySql = "";
	    if(orderBy!=null){
	    	orderBySql = SqlGenerator.generateSql(orderBy);
	    }
		//主表查询sql
		StringBuffer sql = new StringBuffer();
		// The inner join to the per-project sum of stock F1 supplies ps_budget_amount and drops
		// projects that have no stock rows. The trailing and 1=1 attaches to the generated
		// condition.
		sql.append("select ").append(this.buildFieldNames("main", mainFieldNames))
			.append(" ps_budget_amount ")
			.append(" from GFM_PS_MAIN_LIB main join")
			.append(" (select prj_code,sum(F1) as ps_budget_amount ")
			.append(" from GFM_PS_STOCK_LIB")
			.append(" group by prj_code)stock on ").append(" main.code=stock.prj_code ")
			.append(mainWhereSql).append(" and 1=1 ").append(orderBySql);
		
		System.out.println("sql="+sql.toString());
		//主项目匹配数据
		List<Map> mainMap = null;
		try{
			// Paged only when page is set with a positive size (see queryPage).
			mainMap = queryPage(sql.toString(), page);
			// Returns null, not an empty list, when nothing matches, so callers must check for
			// null.
			if(mainMap==null || mainMap.isEmpty()){
				return null;
			}
		}catch(Exception e){
			e.printStackTrace();
			// Any failure is rethrown unchecked, carrying only the original message.
			throw new RuntimeException(e.getMessage());
		}	
		//库存右表范围条件
		if(stockWhere==null){
			stockWhere = new Where();
			// The placeholder 1=1 gives the generated clause content, because the text appended
			// after it starts with and.
			stockWhere.add(new Eq("1",1));
		}
		//库存表查询sql
		StringBuffer str = null;
		// Issues one stock query per main row, filtered by that row's code through literal.
		for(Map map:mainMap){
			str = new StringBuffer();
			String stockWhereSql = SqlGenerator.generateSql(stockWhere);
			// Each stock row exposes its own F1 as stock_budget_amount, next to the summed
			// ps_budget_amount of the main row.
			str.append("select ").append(this.buildFieldNames("stock", stockFieldNames)).append(" F1 as stock_budget_amount ")
			.append(" from ").append("GFM_PS_STOCK_LIB stock ")
			.append(stockWhereSql).append(" and prj_code="+"'"+literal(map.get("code"))+"'").append(" ");
			
			System.out.println("str="+str.toString());
			//库存右表匹配数据
			List<Map> stockMap = null;
			try{
				stockMap = baseDao.queryForList(str.toString());
			}catch(Exception e){
				e.printStackTrace();
				throw new RuntimeException(e.getMessage());
			}
			// Copies the main row's columns and adds the stock rows under the key stockListMap.
			Map psAllMap = new HashMap();
			psAllMap.putAll(map);
			psAllMap.put("stockListMap", stockMap);
			psAllMaps.add(psAllMap);
		}
		return psAllMaps;
	}
	
	/**
	 * 拿到项目库存调整草案数据
	 * @param userSession
	 * @param mainFieldNames
	 * @param stockFieldNames
	 * @param mainWhere
	 * @param stockWhere
	 * @param orderBy
	 * @param page
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<Map> getPsStockQuotas(Session userSession, List<String> mainFieldNames, List<String> stockFieldNames, 
			Where mainWhere, Where stockWhere, OrderBy orderBy, SimplePage page) {
		
		List<Map> psAllMaps = new ArrayList<Map>();
				
		//主表范围条件
		if(mainWhere==null){
			mainWhere = new Where();
			mainWhere.add(new Eq("1",1));
		}
		String mainWhereSql = SqlGenerator.generateSql(mainWhere);
		//排序
		String orderBySql = "";
	    if(orderBy!=null){
	    	orderBySql = SqlGenerator.generateSql(orderBy);
	    }
		//主表查询sql
		StringBuffer sql = new StringBuffer();
		// The constant 1 closes the comma-terminated field list. The main query reads the
		// modulation view and is not passed through queryPage.
		sql.append("select ").append(this.buildFieldNames("main", mainFieldNames))
			.append(" 1 ").append(" from ").append("vw_gfm_ps_modulate_stock_ps main ")
			.append(mainWhereSql).append(" and 1=1 ").append(orderBySql);
		
		System.out.println("sql="+sql.toString());
		//项目库存调整草案匹配数据
		List<Map> mainMap = null;
		try{
			// Returns null when the view has no matching rows.
			mainMap = baseDao.queryForList(sql.toString());
			if(mainMap==null || mainMap.isEmpty()){
				return null;
			}
		}catch(Exception e){
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}	
		//明细表范围条件
		if(stockWhere==null){
			stockWhere = new Where();
			stockWhere.add(new Eq("1",1));
		}
		//项目库存调整草案明细表查询sql
		StringBuffer str = null;
		for(Map map:mainMap){
			str = new StringBuffer();
			String stockWhereSql = SqlGenerator.generateSql(stockWhere);
			// Detail rows come from the modulation detail view, one query per main row keyed by
			// its code.
			str.append("select ").append(this.buildFieldNames("stock", stockFieldNames)).append(" 1 ")
			.append(" from ").append("VW_GFM_PS_MODULATE_STOCK_DTL stock ")
			.append(stockWhereSql).append(" and prj_code="+"'"+literal(map.get("code"))+"'").append(" ");
			
			System.out.println("str="+str.toString());
			//项目库存调整明细表草案匹配数据
			List<Map> stockMap = null;
			try{
				stockMap = baseDao.queryForList(str.toString());
			}catch(Exception e){
				e.printStackTrace();
				throw new RuntimeException(e.getMessage());
			}
			Map psAllMap = new HashMap();
			psAllMap.putAll(map);
			// Detail rows are stored under stockListMap, the same key getPsStockBalance uses.
			psAllMap.put("stockListMap", stockMap);
			psAllMaps.add(psAllMap);
		}
		return psAllMaps;
	}
	
	/**
	 * 获取项目库右表草案
	 * @param mainFieldNames
	 * @param pfsFieldNames
	 * @param mainWhere
	 * @param pfsWhere
	 * @param orderBy
	 * @param page
	 * @return
	 */
	public List<Map> getPsPfsBalance(Session userSession, List<String> mainFieldNames, List<String> pfsFieldNames, 
			Where mainWhere, Where pfsWhere, OrderBy orderBy, SimplePage page) throws Exception {
		List<Map> psAllMaps = new ArrayList<Map>();
		//主表范围条件
		if(mainWhere==null){
			mainWhere = new Where();
			// As in getPsStockBalance, status 9 is added to any caller condition.
			mainWhere.add(new Eq("main.prj_sta_id",9));
		}else{
			mainWhere.and(new Eq("main.prj_sta_id",9));
		}
		String mainWhereSql = SqlGenerator.generateSql(mainWhere);
		//排序
		String orderBySql = "";
		if(orderBy!=null){
			orderBySql = SqlGenerator.generateSql(orderBy);
		}
		//主表查询sql
		StringBuffer sql = new StringBuffer();
		// Joins the per-project sum of F1 from the pfs library; projects without pfs rows drop
		// out.
		sql.append("select ").append(this.buildFieldNames("main", mainFieldNames))
			.append(" ps_budget_amount ")
			.append(" from GFM_PS_MAIN_LIB main join")
			.append(" (select prj_code,sum(F1) as ps_budget_amount ")
			.append(" from GFM_PS_PFS_LIB")
			.append(" group by prj_code) pfs on ").append(" main.code=pfs.prj_code ")
			.append(mainWhereSql).append(" and 1=1 ").append(orderBySql);
		
		System.out.println("sql="+sql.toString());
		//主项目匹配数据
		List<Map> mainMap = null;
		try{
			mainMap = queryPage(sql.toString(), page);
			if(mainMap==null || mainMap.isEmpty()){
				return null;
			}
		}catch(Exception e){
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}	
		//右表范围条件
		if(pfsWhere==null){
			pfsWhere = new Where();
			pfsWhere.add(new Eq("1",1));
		}
		//右表查询sql
		StringBuffer str = null;
		for(Map map:mainMap){
			str = new StringBuffer();
			String pfsWhereSql = SqlGenerator.generateSql(pfsWhere);
			// Each pfs row carries its F1 as pfs_budget_amount and a constant adjust_flag of 1.
			str.append("select ").append(this.buildFieldNames("pfs", pfsFieldNames)).append(" F1 as pfs_budget_amount,1 as adjust_flag ")
			.append(" from ").append("GFM_PS_PFS_LIB pfs ")
			.append(pfsWhereSql).append(" and prj_code="+"'"+literal(map.get("code"))+"'").append(" ");
			
			System.out.println("str="+str.toString());
			//右表匹配数据
			List<Map> pfsMap = null;
			try{
				pfsMap = baseDao.queryForList(str.toString());
			}catch(Exception e){
				e.printStackTrace();
				throw new RuntimeException(e.getMessage());
			}
			Map psAllMap = new HashMap();
			psAllMap.putAll(map);
			// Pfs rows are stored under pfsListMap.
			psAllMap.put("pfsListMap", pfsMap);
			psAllMaps.add(psAllMap);
		}
		return psAllMaps;
	}
	
	/**
	 * 调整调剂支付资金
	 * @param userSession
	 * @param mainFieldNames
	 * @param pfsFieldNames
	 * @param where
	 * @param orderBy
	 * @param page
	 * @param wfSql
	 * @return
	 * @throws Exception
	 */
	public List<Map> getPfsListBalance(Session userSession, List<String> mainFieldNames, List<String> pfsFieldNames, 
			Where where,  OrderBy orderBy, SimplePage page, String wfSql) throws Exception {
		
		// Qualified main-library columns (main.X as X) read from the data dictionary, excluding
		// RCID and the columns shared with the pfs library except STOCK_FLAG.
		StringBuffer str = new StringBuffer();
		str = this.buildMainSql("main");
		
		StringBuffer mainSql = new StringBuffer();
		// The outer select list: the caller's fields if given, otherwise the same main columns
		// unqualified plus rcid.
		if(mainFieldNames!=null && mainFieldNames.size()>0){
			mainSql = this.buildFieldNames("", mainFieldNames);			
		}else{
			mainSql = this.buildMainSql("");
			mainSql.append("rcid,");
		}
		
		StringBuffer pfsSql = new StringBuffer();
		StringBuffer strPfs = new StringBuffer();
		// Qualified pfs columns for the inner query; the outer list uses the caller's pfs fields
		// or the unqualified pfs columns.
		strPfs = this.buildPfsSql("pfs");
		if(pfsFieldNames!=null && pfsFieldNames.size()>0){
			pfsSql = this.buildFieldNames("", pfsFieldNames);
			
		}else{
			pfsSql = this.buildPfsSql("");
		}
		
		if(where==null){
			where = new Where();
			where.add(new Eq("1",1));
		}
		// This becomes the outer WHERE, followed directly by wfSql, which is appended as raw text
		// and so must be empty or begin with a connective.
		String whereSql = SqlGenerator.generateSql(where);
		
		//排序
		String orderBySql = "";
		if(orderBy!=null){
			orderBySql = SqlGenerator.generateSql(orderBy);
		}
		
		StringBuffer sql = new StringBuffer();
		// The inner query pairs each main project with its pfs rows at status 9 or 11, taking rcid
		// from the transfer bill of the project's latest task bill. It drops pfs id 0 and rows
		// whose modulation remainder, budget plus additions minus subtractions minus quota, is at
		// most 0; rows with no modulation record stay. It also excludes agency code 300000.
		sql.append("select ").append(mainSql).append(pfsSql).append("pfs_budget_amount,adjust_flag,fund_property ").append(" from ").append("(") 
		.append("select ").append(str).append(strPfs)
		.append(" (select rcid from gfm_rp_trans_bill where bill_id=(select max(bill_id) from gfm_ps_main_task a where a.code=main.code and a.prj_sta_id in(9,11))) as rcid,")
		.append(" F1 as pfs_budget_amount,1 as adjust_flag,'F1' as fund_property ").append(" from ")
		.append("GFM_PS_MAIN_LIB main join").append(" GFM_PS_PFS_LIB pfs on ")
		.append(" main.code=pfs.prj_code ")
		.append(" where pfs.prj_sta_id in(9,11) and pfs.ps_pfs_id <>0 and (pfs.ps_pfs_id,pfs.prj_code) not in (select ps_pfs_id,prj_code from GFM_PS_MODULATE_PFS t where (nvl(t.BUDGET_AMOUNT,0)+nvl(t.MODULATE_ADD_AMOUNT,0)-nvl(t.MODULATE_SUB_AMOUNT,0)-nvl(t.QUOTA_AMOUNT,0))<=0)" )
		.append(" and main.in_ps_agency_code<>'300000' " )
		.append(") temp ")
		
		.append(whereSql)
		.append(wfSql)
		.append(orderBySql);
		System.out.println(sql.toString());
		
		// The left join attaches the largest ps_log_id per ps_pfs_id from the pfs modulation log;
		// rows without a log get a null ps_log_id.
		StringBuffer sqlStr = new StringBuffer();
		//关联调整日志表中最新的日志id
		sqlStr.append("select a.*,b.ps_log_id from (")
              .append(sql)
              .append(") a left join(select max(ps_log_id) as ps_log_id,ps_pfs_id from gfm_ps_modulate_pfs_log group by ps_pfs_id) b ")
              .append("on a.ps_pfs_id=b.ps_pfs_id");
		
		List<Map> pfsListMap = null;
		try{
			// Paging applies to the joined query, so page boundaries count pfs rows, not projects.
			pfsListMap = queryPage(sqlStr.toString(), page);
			if(pfsListMap==null || pfsListMap.isEmpty()){
				return null;
			}
		}catch(Exception e){
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}
		return pfsListMap;
	}

	/**
	 * 构建gfm_ps_main_lib主表字段
	 * @param type
	 * @return
	 */
	private StringBuffer buildMainSql(String type) {
		StringBuffer mainSql = null;
		mainSql = new StringBuffer();
		// Reads the current schema's column list, so the select follows the table definition.
		// Results are read under the key column_name.
		String sql = "select COLUMN_NAME from user_tab_columns c where c.TABLE_NAME='GFM_PS_MAIN_LIB' and COLUMN_NAME<>'RCID' and COLUMN_NAME NOT IN(select COLUMN_NAME from user_tab_columns c where c.TABLE_NAME='GFM_PS_PFS_LIB' and COLUMN_NAME<>'STOCK_FLAG')";
		List lst = baseDao.queryForList(sql);
		for(int i=0;i<lst.size();i++){
			Map map = (Map)lst.get(i);
			// "main" produces aliased qualified entries; any other value produces bare names. Each
			// entry ends with a comma.
			if(type.equals("main")){
				mainSql.append("main."+map.get("column_name")+" as " + map.get("column_name")+",");
			}else{
				mainSql.append(map.get("column_name")+",");
			}
		}
		return mainSql;
	}
	
	/**
	 * 构建gfm_ps_pfs_lib右表字段
	 * @param type
	 * @return
	 */
	private StringBuffer buildPfsSql(String type) {
		StringBuffer pfsSql = null;
		pfsSql = new StringBuffer();
		// Lists every pfs-library column except STOCK_FLAG and RCID.
		String sql = "select COLUMN_NAME from user_tab_columns c where c.TABLE_NAME='GFM_PS_PFS_LIB' and COLUMN_NAME<>'STOCK_FLAG' and COLUMN_NAME<>'RCID'";
		List lst = baseDao.queryForList(sql);
		for(int i=0;i<lst.size();i++){
			Map map = (Map)lst.get(i);
			// "pfs" produces pfs.X as X entries; anything else produces bare names, each ending
			// with a comma.
			if(type.equals("pfs")){
				pfsSql.append("pfs."+map.get("column_name")+" as " + map.get("column_name")+",");
			}else{
				pfsSql.append(map.get("column_name")+",");
			}			
		}
		return pfsSql;
	}
	
	/**
	 * 前置保存到项目库资金额度利用表
	 * @param psTransBills
	 * @throws Exception
	 */
	public void savePsTransBill(List<RpTransBill> psTransBills)throws Exception{
		// Batch-inserts the bills unchanged into GFM_PS_TRANS_BILL.
		baseDao.batchInsert("GFM_PS_TRANS_BILL", psTransBills);
	}
	
	/**
	 * 判断调剂支付资金列表中项目库支付右表是否存在
	 * @param pfs_id
	 * @param fund_property
	 * @return
	 */
	public boolean isExistPfs(long pfs_id,String fund_property)throws Exception{
		StringBuffer sql = new StringBuffer();
		sql.append("select count(*) from GFM_PS_MODULATE_PFS where ps_pfs_id=").append(pfs_id).append(" and fund_property = '").append(literal(fund_property)).append("'");
		Map map = baseDao.queryForOne(sql.toString());
		// The count comes back under the key count(*) as a BigDecimal; one or more rows means
		// true.
		if(((BigDecimal)map.get("count(*)")).intValue()>0){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 更新调剂支付资金额度
	 * @param pfs_id
	 * @param fund_property
	 * @param quota_amount
	 */
	public void updatePsModulatePfs(long pfs_id,String fund_property,BigDecimal quota_amount){
		StringBuffer sql = new StringBuffer();
		// Adds the amount to the stored quota, so a negative amount reduces it. If no row matches,
		// nothing changes.
		sql.append("update GFM_PS_MODULATE_PFS set quota_amount=quota_amount+")
			.append(quota_amount).append(" where ps_pfs_id=").append(pfs_id).append(" and fund_property = '").append(literal(fund_property)).append("'");
		baseDao.execute(sql.toString());
	}
	
	/**
	 * 获取调剂支付资金额度
	 * @param pfs_id
	 * @param fund_property
	 * @return
	 */
	public BigDecimal getQuotaAmount(long pfs_id,String fund_property){
		StringBuffer sql = new StringBuffer();
		sql.append("select QUOTA_AMOUNT from GFM_PS_MODULATE_PFS where ps_pfs_id=").append(pfs_id).append(" and fund_property = '").append(literal(fund_property)).append("'");
		Map map = baseDao.queryForOne(sql.toString());
		// No row gives 0. A row whose QUOTA_AMOUNT is null returns null.
		if(map!=null&&!map.isEmpty()){
			return (BigDecimal)map.get("QUOTA_AMOUNT");
		}else{
			return new BigDecimal(0);
		}
	}
	
	/**
	 * 项目库取数
	 * @param userSession
	 * @param fieldMap
	 * @param where
	 * @param orderBy
	 * @param page
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<Map> getPsAll(Session userSession, Map fieldMap, Where where, OrderBy orderBy, SimplePage page) throws Exception {
		
		List<Map> list = new ArrayList<Map>();
		//主表查询sql
		StringBuffer sqlMain = new StringBuffer();
		// A missing Where is replaced by an empty one before the SQL is generated.
		if(where==null){
			where = new Where();
		}
		//排序
		String orderBySql = "";
	    if(orderBy!=null){
	    	orderBySql = SqlGenerator.generateSql(orderBy);
	    }
        //主表项目库
		sqlMain.append("select ").append(this.buildFieldNames("main", (List)fieldMap.get("mainFieldNames")))
			.append("1").append(" from ").append("gfm_ps_main_lib main ")
			.append(SqlGenerator.generateSql(where)).append(orderBySql);	   
		//主项目匹配数据
		List<Map> mainMap = null;
		try{
			// The main query is not paged, and it returns null when no project matches.
			mainMap = baseDao.queryForList(sqlMain.toString());
			if(mainMap==null || mainMap.isEmpty()){
				return null;
			}
		}catch(Exception e){
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}	
		
        //项目库右表
		StringBuffer sqlPfs = new StringBuffer();
		//库存右表
		StringBuffer sqlStock = new StringBuffer();
		//归级分配额
		StringBuffer sqlByp = new StringBuffer();
		//项目库附件
		StringBuffer sqlAffix = new StringBuffer();
		
		// Four child queries run per project. The buffers are cleared with setLength(0) and
		// reused. A field-list key missing from fieldMap selects all columns of that table.
		for(Map map:mainMap){
			//右表
			sqlPfs.setLength(0);
			sqlPfs.append("select ").append(this.buildFieldNames("pfs", (List)fieldMap.get("pfsFieldNames")))
				.append("1").append(" from ").append("GFM_PS_PFS_LIB pfs ")
				.append(" where prj_code="+"'"+literal(map.get("code"))+"'").append(" ");			
			//右表匹配数据
			List<Map> pfsMap = null;
			try{
				pfsMap = baseDao.queryForList(sqlPfs.toString());
			}catch(Exception e){
				e.printStackTrace();
				throw new RuntimeException(e.getMessage());
			}
			
			//库存表
			sqlStock.setLength(0);
			sqlStock.append("select ").append(this.buildFieldNames("stock", (List)fieldMap.get("stockFieldNames")))
				.append("1").append(" from ").append("GFM_PS_STOCK_LIB stock ")
				.append(" where prj_code="+"'"+literal(map.get("code"))+"'").append(" ");
			//库存表匹配数据
			List<Map> stockMap = null;
			try{
				stockMap = baseDao.queryForList(sqlStock.toString());
			}catch(Exception e){
				e.printStackTrace();
				throw new RuntimeException(e.getMessage());
			}
			
			//归级分配额
			sqlByp.setLength(0);
			sqlByp.append("select ").append(this.buildFieldNames("byp", (List)fieldMap.get("bypFieldNames")))
				.append("1").append(" from ").append("GFM_PS_BYP_LIB byp ")
				.append(" where prj_code="+"'"+literal(map.get("code"))+"'").append(" ");
			//归级分配额匹配数据
			List<Map> bypMap = null;
			try{
				bypMap = baseDao.queryForList(sqlByp.toString());
			}catch(Exception e){
				e.printStackTrace();
				throw new RuntimeException(e.getMessage());
			}			
			
			//项目库附件
			sqlAffix.setLength(0);
			sqlAffix.append("select ").append(this.buildFieldNames("affix", (List)fieldMap.get("affixFieldNames")))
				.append("1").append(" from ").append("GFM_PS_AFFIX_LIB affix ")
				.append(" where prj_code="+"'"+literal(map.get("code"))+"'").append(" ");
			//项目库附件匹配数据
			List<Map> affixMap = null;
			try{
				affixMap = baseDao.queryForList(sqlAffix.toString());
			}catch(Exception e){
				e.printStackTrace();
				throw new RuntimeException(e.getMessage());
			}
			
			// The result holds the project columns plus pfsListMap, stockListMap, bypListMap and
			// affixListMap.
			Map psAllMap = new HashMap();
			psAllMap.putAll(map);
			psAllMap.put("pfsListMap", pfsMap);
			psAllMap.put("stockListMap", stockMap);
			psAllMap.put("bypListMap", bypMap);
			psAllMap.put("affixListMap", affixMap);
			list.add(psAllMap);
		}
		return list;
	}
	
	/**
	 * 按功能分类取主体功能类别
	 * @param exp_func_id
	 * @return
	 */
	public Map getBudgetType(long exp_func_id){
		StringBuffer sql = new StringBuffer();
		// The scalar subquery must yield at most one detail row for ratype_id 3 and this md4_id;
		// more rows make the database reject the query, and none leaves no result.
		sql.append("select id,code,name from GFM_PS_ELE_BUDGET_TYPE ")
		.append(" where id=(select md1_id from GFM_BUDGET_SYS_RATYPE_DETAIL ")
		.append(" where  ratype_id=3 and md4_id=").append(exp_func_id).append(")");
	
		return baseDao.queryForOne(sql.toString());
	}
	
	
	/**
	 * 返回此单位的上一节的单位
	 * @param agencyId
	 * @return
	 */
	public Map getParentAgency(long agencyId) {      
		StringBuffer sql = new StringBuffer();
		// A top-level agency has no parent id, so the subquery finds nothing and no row is
		// returned.
		sql.append("select id,code,name from GAP_ELE_AGENCY ")
		.append(" where id=(select parent_id from GAP_ELE_AGENCY where id=")
		.append(agencyId).append(")");
		return (Map)baseDao.queryForOne(sql.toString());
	}
	
	/**
	 * 返回此经济科目的上一节的经济科目
	 * @param exp_eco_id
	 * @return
	 */
	public Map getParentExp_eco(long exp_eco_id) {      
		StringBuffer sql = new StringBuffer();
		// The same parent lookup, applied to economic classification rows.
		sql.append("select id,code,name from gap_ele_exp_eco ")
		.append(" where id=(select parent_id from gap_ele_exp_eco where id=")
		.append(exp_eco_id).append(")");
		return (Map)baseDao.queryForOne(sql.toString());
	}
	
	/**
	 * 根据编码获取项目标准记录
	 * @param code
	 * @return
	 */
	public Map getProStd(String code) {      
		StringBuffer sql = new StringBuffer();
		// Looks up the standard project by code, with the code quoted through literal.
		sql.append("select id,code,name from GFM_ELE_PRJ_STD ")
		.append(" where code='").append(literal(code)).append("'");
		return (Map)baseDao.queryForOne(sql.toString());
	}
	
	/**
	 * 根据项目统一编码获取项目库中项目名称
	 * @param prj_std_code
	 * @return
	 */
	public String getNameForPsAll(String prj_std_code){
		StringBuffer sql = new StringBuffer();
		sql.append("select name from GAP_ELE_PROSTD where code='").append(literal(prj_std_code)).append("'");
		// The returned map is dereferenced directly, so a code with no row throws a
		// NullPointerException.
		return (String)((Map)baseDao.queryForOne(sql.toString())).get("name");
	}
	
	/**
	 * 获得项目库主表记录
	 * @param code
	 * @return
	 */
	public PsMain getPsMainFromLibByCode(String code){
		StringBuffer sql = new StringBuffer();
		sql.append("select * from gfm_ps_main_lib where code='").append(literal(code)).append("'");
		// Maps the single library row for the code onto a PsMain through the cached class.
		return (PsMain)baseDao.queryForOne(sql.toString(), new ComplexMapper(psMainClass==null?psMainClass=new PsMain[0].getClass().getComponentType():psMainClass));
	}
	/**
	 * 获得当前项目库主表记录的父项目记录
	 * @param code
	 * @return
	 */
	public PsMain getParentPsMainFromLibByCode(String code){
		StringBuffer sql = new StringBuffer();
		// The inner select takes parent_code from the project's own row; the outer select returns
		// the project with that code.
		sql.append("select * from gfm_ps_main_lib where code=(select parent_code from gfm_ps_main_lib where code='").append(literal(code)).append("')");
		return (PsMain)baseDao.queryForOne(sql.toString(), new ComplexMapper(psMainClass==null?psMainClass=new PsMain[0].getClass().getComponentType():psMainClass));
	}
	
	/**
	 * 获得主表为 code 并且支出经济科目和功能科目与入参相同的项目库支出右表id
	 * @param code
	 * @param exp_func_code
	 * @param exp_eco_code
	 * @return
	 */
	public long getPsPfsIdFromLib(String code, String exp_func_code,String exp_eco_code){
		long ps_pfs_id = 0;
		StringBuffer sql = new StringBuffer();
		sql.append("select ps_pfs_id from gfm_ps_pfs_lib where prj_code='")
			.append(literal(code)).append("' and exp_func_code='").append(literal(exp_func_code)).append("' and exp_eco_code='").append(literal(exp_eco_code)).append("'");
		Map map = baseDao.queryForOne(sql.toString());
		// Returns 0 when no pfs row has this code, function code and economic code.
		if(map!=null){
			ps_pfs_id = ((BigDecimal)map.get("ps_pfs_id")).longValue();
		}		
		return ps_pfs_id;
	}
	/**
	 * 获得父项目支出右表记录id
	 * @param ps_pfs_id
	 * @return
	 */
	public long getParentPsPfsIdFromLib(long ps_pfs_id){
		StringBuffer sql = new StringBuffer();
		sql.append("select parent_ps_pfs_id from gfm_ps_pfs_lib where ps_pfs_id=")
			.append(ps_pfs_id);		
		// The row is dereferenced without a check, so the id must exist.
		return ((BigDecimal)baseDao.queryForOne(sql.toString()).get("parent_ps_pfs_id")).longValue();
	}
	
	/**
	 * 直接保存到项目库调整表
	 * @param psMain
	 * @throws Exception
	 */
	public void savePsMain(PsMain psMain)throws Exception{
		// Inserts the PsMain as one row into gfm_ps_main_modulate.
		baseDao.insertData("gfm_ps_main_modulate", psMain);
	}
	/**
	 * 将调剂前的项目记录保存到草案表供后期调剂单撤销使用
	 * @param psMain
	 * @throws Exception
	 */
	public void savePsMainToTask(PsMain psMain)throws Exception{
		// Writes the pre-modulation snapshot to gfm_ps_main_task; delPsAllFromTask removes these
		// rows by bill id.
		baseDao.insertData("gfm_ps_main_task", psMain);
	}
	/**
	 * 保存项目到项目库主表
	 * @param psMain
	 * @throws Exception
	 */
	public void savePsMainToLib(PsMain psMain)throws Exception{
		// Deleting by prj_code before inserting replaces any existing library row for that code.
		String sqlString = new StringBuffer().append("delete gfm_ps_main_lib where code='")
			.append(literal(psMain.getPrj_code())).append("'").toString();
		baseDao.execute(sqlString);
		
		baseDao.insertData("gfm_ps_main_lib", psMain);
	}
	/**
	 * 从项目库主表删除项目
	 * @param code
	 * @throws Exception
	 */
	public void delPsMainFromLib(String code)throws Exception{
		String sqlString = new StringBuffer().append("delete gfm_ps_main_lib where code='")
			.append(literal(code)).append("'").toString();
		baseDao.execute(sqlString);
	}
	/**
	 * 直接保存到项目库调整表
	 * @param psPfs
	 * @throws Exception
	 */
	public void savePsPfs(PsPfs psPfs)throws Exception{
		// Inserts the PsPfs as one row into gfm_ps_pfs_modulate.
		baseDao.insertData("gfm_ps_pfs_modulate", psPfs);
	}
	/**
	 * 将调剂前的项目记录保存到草案表供后期调剂单撤销使用
	 * @param psPfs
	 * @throws Exception
	 */
	public void savePsPfsToTask(PsPfs psPfs)throws Exception{
		// Writes the pfs snapshot to gfm_ps_pfs_task; delPsAllFromTask removes these rows by bill
		// id.
		baseDao.insertData("gfm_ps_pfs_task", psPfs);
	}
	/**
	 * 保存支出记录到项目库右表
	 * @param psPfs
	 * @throws Exception
	 */
	public void savePsPfsToLib(PsPfs psPfs)throws Exception{
		// Flag 1 moves F1 between two existing rows. With an amount of 100, the source row gains
		// 100 and the modulate row loses 100. An id of 0 skips that side.
		if(psPfs.getModulate_flag()==1){//调剂情况			
			long source_ps_pfs_id = psPfs.getSource_ps_pfs_id();
			long modulate_ps_pfs_id = psPfs.getModulate_ps_pfs_id();
			BigDecimal pfsAmount = psPfs.getPfs_amount();
			if(source_ps_pfs_id != 0){				
				StringBuffer sqlSub = new StringBuffer();
				sqlSub.append("update gfm_ps_pfs_lib set F1=F1+").append(pfsAmount)
					.append(" where ps_pfs_id=").append(source_ps_pfs_id);
				baseDao.execute(sqlSub.toString());
			}
			if(modulate_ps_pfs_id != 0){
				StringBuffer sqlAdd = new StringBuffer();
				sqlAdd.append("update gfm_ps_pfs_lib set F1=F1-").append(pfsAmount)
					.append(" where ps_pfs_id=").append(modulate_ps_pfs_id);
				baseDao.execute(sqlAdd.toString());
			}
		}else{//追加追减情况
			// Any other flag inserts the record as a new library row.
			baseDao.insertData("gfm_ps_pfs_lib", psPfs);
		}
	}
	/**
	 * 撤销项目库右表中的支出记录
	 * @param psPfs
	 * @throws Exception
	 */
	public void delPsPfsFromLib(PsPfs psPfs)throws Exception{
		// Reverses savePsPfsToLib for the same PsPfs. With 100, the source row loses 100 and the
		// modulate row gains 100, which restores both F1 values.
		if(psPfs.getModulate_flag()==1){//调剂撤销
			//获取被调剂的项目
			long source_ps_pfs_id = psPfs.getSource_ps_pfs_id();
			//获取目标的项目
			long modulate_ps_pfs_id = psPfs.getModulate_ps_pfs_id();
			BigDecimal pfsAmount = psPfs.getPfs_amount();
			if(source_ps_pfs_id != 0){//撤销源项目的调整
				StringBuffer sqlSub = new StringBuffer();
				sqlSub.append("update gfm_ps_pfs_lib set F1=F1-").append(pfsAmount)
					.append(" where ps_pfs_id=").append(source_ps_pfs_id);
				baseDao.execute(sqlSub.toString());
			}
			if(modulate_ps_pfs_id != 0){//撤销目标项目的调整
				StringBuffer sqlAdd = new StringBuffer();
				sqlAdd.append("update gfm_ps_pfs_lib set F1=F1+").append(pfsAmount)
					.append(" where ps_pfs_id=").append(modulate_ps_pfs_id);
				baseDao.execute(sqlAdd.toString());
			}
		}else{//追加追减撤销
			// For additions and reductions, the inserted row is removed by its ps_pfs_id.
			long ps_pfs_id = psPfs.getPs_pfs_id();
			StringBuffer sqlDel = new StringBuffer();
			sqlDel.append(" delete from gfm_ps_pfs_lib where ps_pfs_id=").append(ps_pfs_id);
			baseDao.execute(sqlDel.toString());			
		}
	}
	/**
	 * 根据调剂单据id获取项目库调整表主表记录
	 * @param billId
	 * @return
	 */
	public List<PsMain> getPsMainsByBillId(long billId){
		StringBuffer sql = new StringBuffer();
		sql.append("select * from gfm_ps_main_modulate where bill_id=").append(billId);
		// Returns every modulation main row recorded under this bill.
		return (List<PsMain>)baseDao.queryForList(sql.toString(), new ComplexMapper(psMainClass==null?psMainClass=new PsMain[0].getClass().getComponentType():psMainClass));
	}
	/**
	 * 根据调剂单据id获取项目库调整表右表记录
	 * @param billId
	 * @return
	 */
	public List<PsPfs> getPsPfsByBillId(long billId){
		StringBuffer sql = new StringBuffer();
		sql.append("select * from gfm_ps_pfs_modulate where bill_id=").append(billId);
		return (List<PsPfs>)baseDao.queryForList(sql.toString(), new ComplexMapper(psPfsClass==null?psPfsClass=new PsPfs[0].getClass().getComponentType():psPfsClass));
	}
	/**
	 * 从项目库调整表根据项目code获取出草案中上一次调整后的项目数据
	 * @param billId
	 * @param code
	 * @return
	 */
	public PsMain getPsMainByBillId(long billId,String code){
		StringBuffer sql = new StringBuffer();
		// The self-join returns other bills' rows for the same code with status 11, newest bill
		// first. For code X under bills 5, 7 and 9, all at status 11, billId 9 yields bill 7's
		// row.
		sql.append("select a.* from gfm_ps_main_modulate  a join ")
			.append(" gfm_ps_main_modulate  b on a.code = b.code").append(" and a.bill_id <> b.bill_id")
			.append(" and b.bill_id=").append(billId)
			.append(" and b.code='").append(literal(code)).append("' and a.prj_sta_id=11 order by a.bill_id desc");
		List<PsMain> list = (List<PsMain>)baseDao.queryForList(sql.toString(), new ComplexMapper(psMainClass==null?psMainClass=new PsMain[0].getClass().getComponentType():psMainClass));
		// Only the first, newest row is kept; null when there is none.
		if(list!=null && !list.isEmpty()){
			return list.get(0);
		}
		return null;
	}
	/**
	 * 从项目草案表根据项目code获取出草案中上一次调整后的项目数据
	 * @param billId
	 * @param code
	 * @return
	 */
	public PsMain getPsMainByBillIdFromMain(long billId,String code){
		StringBuffer sql = new StringBuffer();
		// The not-exists keeps the GFM_PS_MAIN row with the highest bill_id for the code. It is
		// returned only if this bill has a modulation row for that code.
		sql.append("select a.* from ").append("GFM_PS_MAIN").append(" a join ")
			.append(" gfm_ps_main_modulate ").append(" b on a.code = b.code")
			.append(" and not exists (select 1 from gfm_ps_main c where a.code=c.code and c.bill_id>a.bill_id)")
			.append(" and b.code='").append(literal(code)).append("' and b.bill_id=").append(billId);
		return (PsMain)baseDao.queryForOne(sql.toString(), new ComplexMapper(psMainClass==null?psMainClass=new PsMain[0].getClass().getComponentType():psMainClass));
	}

	/**
	 * 根据单据id删除调剂草案
	 */
	public void delPsAllFromModulate(long[] bill_ids){
		StringBuffer sql = new StringBuffer();
		// Removes the modulation rows of every given bill, main rows first and pfs rows second.
		sql.append(" delete from gfm_ps_main_modulate where ").append(this.buildLong("bill_id", bill_ids));
		baseDao.execute(sql.toString());
		
		StringBuffer sqlPfs = new StringBuffer();
		sqlPfs.append(" delete from gfm_ps_pfs_modulate where ").append(this.buildLong("bill_id", bill_ids));
		baseDao.execute(sqlPfs.toString());		
	}
	/**
	 * 根据单据id删除草案
	 */
	public void delPsAllFromTask(long[] bill_ids){
		StringBuffer sql = new StringBuffer();
		// Clears the task snapshots written by savePsMainToTask and savePsPfsToTask for these
		// bills.
		sql.append(" delete from gfm_ps_main_task where ").append(this.buildLong("bill_id", bill_ids));
		baseDao.execute(sql.toString());
		
		StringBuffer sqlPfs = new StringBuffer();
		sqlPfs.append(" delete from gfm_ps_pfs_task where ").append(this.buildLong("bill_id", bill_ids));
		baseDao.execute(sqlPfs.toString());		
	}
	
	/**
	 * 收回自动下达金额是逐笔减少
	 * @param mapArgs
	 * @return
	 */
	public Boolean backupBalance(Map[] mapArgs) {

		StringBuffer pfsCode = new StringBuffer();
		pfsCode.append("('0'");
		StringBuffer stockCode = new StringBuffer();
		stockCode.append("('0'");
		StringBuffer pfsBill = new StringBuffer();
		pfsBill.append("(0");
		StringBuffer stockBill = new StringBuffer();
		stockBill.append("(0");
		StringBuffer pfsFund = new StringBuffer();
		pfsFund.append("('0'");
		StringBuffer stockFund = new StringBuffer();
		stockFund.append("('0'");
		StringBuffer pfsId = new StringBuffer();
		pfsId.append("(0");
		StringBuffer stockId = new StringBuffer();
		stockId.append("(0");
		// Each entry holds log_status 0, prj_code and bill_id, and serves as the parameter map of
		// the batch log update in backupRows.
		List<Map> pfsUpMap = new ArrayList<Map>();// pfs修改为0的list
		List<Map> stockUpMap = new ArrayList<Map>();// stock修改为0的list
		// Each input needs gb_code, bis_code, bill_id, fund_type and id. gb_code "0" routes to pfs
		// and "1" to stock; other values are ignored.
		for (Map map : mapArgs) {
			String stockFlag = map.get("gb_code").toString();
			String prjCode = map.get("bis_code").toString();
			String billId = map.get("bill_id").toString();
			String fund = map.get("fund_type").toString();
			String id = map.get("id").toString();
			if (stockFlag.equals("0")) {
				Map pfsMap = new HashMap();
				pfsMap.put("log_status", 0);
				pfsMap.put("prj_code", prjCode);
				pfsMap.put("bill_id", billId);
				pfsUpMap.add(pfsMap);
				pfsCode.append(" ,'").append(prjCode).append("'");
				pfsBill.append(" ,").append(billId);
				pfsFund.append(" ,'").append(fund).append("'");
				pfsId.append(" ,").append(id);
			} else if (stockFlag.equals("1")) {
				Map stockMap = new HashMap();
				stockMap.put("log_status", 0);
				stockMap.put("prj_code", prjCode);
				stockMap.put("bill_id", billId);
				stockUpMap.add(stockMap);
				stockCode.append(" ,'").append(prjCode).append("'");
				stockBill.append(" ,").append(billId);
				stockFund.append(" ,'").append(fund).append("'");
				stockId.append(" ,").append(id);
			}
		}
		pfsCode.append(")");
		stockCode.append(")");
		pfsBill.append(")");
		stockBill.append(")");
		pfsFund.append(")");
		stockFund.append(")");
		pfsId.append(")");
		stockId.append(")");

		// 逐笔收回：减去这些单据记下的动用金额，再将其动用记录置为无效
		backupRows(mapArgs, "0", "GFM_PS_MODULATE_PFS", "ps_pfs_id", pfsUpMap);
		backupRows(mapArgs, "1", "GFM_PS_MODULATE_STOCK", "ps_stock_id", stockUpMap);
		return true;
	}

	private void backupRows(Map[] mapArgs, String gbCode, String table, String key, List<Map> upMap) {
		// Returns at once when no input has this gb_code, so marks is never given zero.
		if (upMap.isEmpty()) {
			return;
		}
		List<Object> args = new ArrayList<Object>(), ids = new ArrayList<Object>(), funds = new ArrayList<Object>();
		StringBuffer pairs = new StringBuffer();
		// Builds a (?,?) pair for each matching input and collects its id and fund. The argument
		// order, pairs then ids then funds, matches the placeholder order in the statement.
		for (Map map : mapArgs) {
			if (gbCode.equals(map.get("gb_code").toString())) {
				pairs.append(pairs.length() == 0 ? "(?,?)" : ",(?,?)");
				args.add(map.get("bis_code"));
				args.add(map.get("bill_id"));
				ids.add(map.get("id"));
				funds.add(map.get("fund_type"));
			}
		}
		args.addAll(ids);
		args.addAll(funds);
		// For each modulation row in the id and fund lists, subtracts the sum of its status-1 logs
		// for the given (prj_code, bill_id) pairs. With no matching logs, nvl makes the
		// subtraction 0.
		daoSupport.executeUpdate(new StringBuffer().append("update ").append(table).append(" t set quota_amount = nvl(quota_amount,0) - nvl((select sum(l.quota_amount) from ")
				.append(table).append("_LOG l where l.").append(key).append(" = t.").append(key).append(" and l.fund_property = t.fund_property and l.log_status = 1")
				.append(" and (l.prj_code, l.bill_id) in (").append(pairs).append(")),0) where t.")
				.append(key).append(" in ").append(marks(ids.size())).append(" and t.fund_property in ").append(marks(funds.size())).toString(), args.toArray());
		// The logs are deactivated only after the subtraction; the other way round, the status-1
		// subquery would find nothing and no amount would be recovered.
		daoSupport.excuteUpdateBatch(new StringBuffer().append("update ").append(table)
				.append("_LOG set log_status = #log_status# where prj_code = #prj_code# and bill_id = #bill_id#").toString(), upMap);
	}

	/**
	 * Builds a placeholder list: n = 3 gives "(?,?,?)".
	 */
	private static String marks(int n) {
		StringBuffer sb = new StringBuffer("(");
		for (int i = 0; i < n; i++) {
			sb.append(i == 0 ? "?" : ",?");
		}
		return sb.append(")").toString();
	}

	/**
	 * 动用：按gb_code（0资金，1政府采购）逐笔记下动用金额（动用记录log_status为1），并累加到调整资金的已用额度；
	 * 首次动用时以项目库金额为预算数
	 */
	public void useBalance(Map map) throws Exception {
		// gb_code "1" selects the stock tables; any other value falls through to pfs.
		boolean stock = "1".equals(map.get("gb_code").toString());
		String table = stock ? "GFM_PS_MODULATE_STOCK" : "GFM_PS_MODULATE_PFS";
		String key = stock ? "ps_stock_id" : "ps_pfs_id";
		Object id = map.get("id"), fund = map.get("fund_type");
		// usefee is parsed from its string form, so a value such as "50.00" keeps its scale.
		BigDecimal fee = new BigDecimal(map.get("usefee").toString());
		boolean exists = stock ? !daoSupport.query("select 1 from " + table + " where " + key + " = ? and fund_property = ?", new Object[] { id, fund }, null).isEmpty()
				: isExistPfs(Long.parseLong(id.toString()), String.valueOf(fund));
		// The first use creates the modulation row with budget_amount set to the library F1 sum
		// for this id (0 if absent) and quota 0.
		if (!exists) {
			daoSupport.executeUpdate("insert into " + table + " (" + key + ", prj_code, fund_property, budget_amount, quota_amount) select ?, ?, ?, nvl(sum(F1),0), 0 from "
					+ (stock ? "GFM_PS_STOCK_LIB" : "GFM_PS_PFS_LIB") + " where " + key + " = ?", new Object[] { id, map.get("bis_code"), fund, id });
		}
		// Adds the fee to the quota. For pfs this goes through updatePsModulatePfs, which
		// interpolates the amount into the SQL.
		if (stock) {
			daoSupport.executeUpdate("update " + table + " set quota_amount = nvl(quota_amount,0) + ? where " + key + " = ? and fund_property = ?", new Object[] { fee, id, fund });
		} else {
			updatePsModulatePfs(Long.parseLong(id.toString()), String.valueOf(fund), fee);
		}
		// The log row gets a new sequence id and status 1. For a fee of 50, the quota rises by 50,
		// and a later backupBalance for this bill takes the 50 back off.
		daoSupport.executeUpdate("insert into " + table + "_LOG (ps_log_id, " + key + ", prj_code, fund_property, bill_id, bill_type_id, quota_amount, log_status, create_date)"
				+ " values (?,?,?,?,?,?,?,1,sysdate)", new Object[] { Long.valueOf(getSeqId("SEQ_GFM_PS_MODULATE_LOG")), id, map.get("bis_code"), fund,
				map.get("bill_id"), map.get("busibilltype"), fee });
	}

	/**
	 * 调整变更前数据查询：资金的各笔动用（usestatus 1 有效，0 已收回）
	 */
	public List<Map> getAdjustPfsListBalance(Where where) {
		// The aliases match the keys useBalance reads (id, bis_code, fund_type, usefee,
		// busibilltype). A null Where returns every pfs log, in ps_log_id order.
		return baseDao.queryForList(new StringBuffer().append("select ps_pfs_id as id, bill_id as busibillid, bill_type_id as busibilltype, log_status as usestatus,")
				.append(" quota_amount as usefee, prj_code as bis_code, fund_property as fund_type from GFM_PS_MODULATE_PFS_LOG")
				.append(where == null ? "" : SqlGenerator.generateSql(where)).append(" order by ps_log_id").toString());
	}

	/** 按页取行（page为空时取全部） */
	private List<Map> queryPage(String sql, SimplePage page) {
		// A null page or a size of 0 or less returns every row through baseDao.
		if (page == null || page.getPageSize() <= 0) {
			return baseDao.queryForList(sql);
		}
		// The page index is 1-based and clamped to at least 1. Index 3 with size 20 skips 40 rows
		// and fetches 20.
		return daoSupport.query(sql + " offset ? rows fetch next ? rows only", new Object[] {
				Integer.valueOf((Math.max(page.getPageIndex(), 1) - 1) * page.getPageSize()), Integer.valueOf(page.getPageSize()) }, null);
	}
	
	/**
	 * 按指标中间表ID批量更新gfm_ps_pfs_interface中传入的字段
	 * 
	 * @param mainData 更新数据，每条须包含quota_interface_id
	 */
	public void updatePsQuotaDetail(List<Map<String,String>> mainData) {
		
		String sql = "";
		boolean isBuildSql = true;
		
		// Every map is checked for quota_interface_id before any update runs, so one bad map stops
		// the whole batch.
		for(Map<String,String> dataMap : mainData){
			
			String sqlwhere ="";
			
			if(!dataMap.containsKey("quota_interface_id")){
				throw new RuntimeException("没有传入指标中间表ID值");
			}
			
			// The SET list comes from the first map's keys only, so every map must carry the same
			// keys.
			if(isBuildSql){
				for(Map.Entry<String,String> entry : dataMap.entrySet()){
					// 主键字段只作为更新条件
					if("quota_interface_id".equals(entry.getKey())){
						continue;
					}
					sqlwhere = new StringBuffer()
					.append(sqlwhere)
					.append("")
					.append(entry.getKey())
					.append("=#")
					.append(entry.getKey())
					.append("#,")
					.toString();
				}
				// Strips the trailing comma. A first map holding only quota_interface_id leaves an
				// empty string, and substring(0,-1) then throws.
				sqlwhere = sqlwhere.substring(0,sqlwhere.length()-1);
				// For example, keys quota_interface_id and doc_no_id give: update
				// gfm_ps_pfs_interface set doc_no_id=#doc_no_id# where
				// quota_interface_id=#quota_interface_id#.
				sql = new StringBuffer()
				.append("update gfm_ps_pfs_interface set ") 
				.append(sqlwhere)
				.append(" where quota_interface_id=#quota_interface_id#")
				.toString()
				;
				isBuildSql =false;
			}
		}
		
		// The maps are converted to PsPfsInterFace objects, whose properties fill the #name#
		// placeholders.
		List<PsPfsInterFace> InterFaceList = CommonUtil.ListMapTurnToObj(mainData,
				psPfsInterFaceClass==null?psPfsInterFaceClass=new PsPfsInterFace[0].getClass().getComponentType():psPfsInterFaceClass);
		
		
		
		this.daoSupport.excuteUpdateBatch(sql, InterFaceList);
	}
	
	
	/**
	 * 根据指标中间表批量更新资金余额表的quota_level_id、doc_no_id
	 * 
	 * @param qutoaInserfaceIds 指标中间表IDS
	 */
	public void updatePsPfsBalance(List<Long> qutoaInserfaceIds){
		
		// An empty id list makes no update.
		if(CommonUtil.isEmptyList(qutoaInserfaceIds)){
			return;
		}
		
		// Sets each balance's two ids to the largest values, with null read as 0, over its
		// undeleted interface rows with modulate_flag 0. Only balances targeted by at least one of
		// the given interface ids are updated.
		StringBuffer updateSql = new StringBuffer(
				"update gfm_ps_pfs_balance a " +
				 "set (quota_level_id,doc_no_id)=(select max(nvl(quota_level_id,0)),max(nvl(doc_no_id,0)) " +
						 "from gfm_ps_pfs_interface b " +
						 "where a.balance_id=b.to_balance_id " +
						 "and b.is_delete=0 and b.modulate_flag = 0) " +
				"where exists (select 1 " +
							"from gfm_ps_pfs_interface b " +
							"where a.balance_id=b.to_balance_id " +
							"and b.is_delete=0 " +
							"and b.modulate_flag = 0 " 
		);
		
		// The IN predicate uses alias b, so it binds to the interface rows of the exists subquery.
		In in = new In("b","quota_interface_id",qutoaInserfaceIds);
		String whereSql = new StringBuffer().append(" and ").append(SqlGenerator.generateSql(in)).toString();
		
		updateSql
		.append(whereSql)
		.append(")");
		
		this.daoSupport.execute(updateSql.toString());
	}
	
	public List<PsList> getPsPfsBalanceLists(Session session){
		List<PsList> psList = null;
		StringBuffer sqlStr = new StringBuffer();
		sqlStr.append("SELECT * FROM GFM_PS_PFS_BALANCE");

		try {
			// Any failure is replaced by a runtime exception with a fixed message, without the
			// cause.
			psList = (List<PsList>)baseDao.queryForList(sqlStr.toString(), new ComplexMapper(psListClass==null?psListClass=new PsList[0].getClass().getComponentType():psListClass));
				
		} catch (Exception e) {
			throw new RuntimeException("提取资金表数据出错！!");
		}		
		return psList;
	}
	

	/**
	 * 查询GFM_PS_MAIN表的id和prj_code
	 * @return GFM_PS_MAIN集合
	 */
	public List<PsList> getGfmPsMain(Session session) {
		List<PsList> psList = null;
		StringBuffer sqlStr = new StringBuffer();
		sqlStr.append("SELECT id,prj_code FROM GFM_PS_MAIN");
		try {
			// Maps only id and prj_code onto PsList. Other properties come from whatever
			// ComplexMapper leaves unset.
			psList = (List<PsList>)baseDao.queryForList(sqlStr.toString(), new ComplexMapper(psListClass==null?psListClass=new PsList[0].getClass().getComponentType():psListClass));
		} catch (Exception e) {
			throw new RuntimeException("提取Main表数据出错！!");
		}
		
		return psList;
	}

	/**
	 * 查询GFM_PS_PFS的prj_code,bill_type_id
	 * @return
	 */
	public List<PsList> getGfmPsPfs(Session session){
		List<PsList> psList = null;
		StringBuffer sqlStr = new StringBuffer();
		sqlStr.append("SELECT bill_type_id, prj_code FROM GFM_PS_PFS");
		try {
			// Maps bill_type_id and prj_code of every GFM_PS_PFS row onto PsList.
			psList = (List<PsList>)baseDao.queryForList(sqlStr.toString(), new ComplexMapper(psListClass==null?psListClass=new PsList[0].getClass().getComponentType():psListClass));
			
		} catch (Exception e) {
			throw new RuntimeException("提取资金表表数据出错！!");
		}		
		return psList;
	}
	
	/**
	 * 取往年资金表
	 * @return
	 */
	public List<PsList> getPsPrePfsList(Session session) {
		List<PsList> psLists = null;
		StringBuffer sqlStr = new StringBuffer();
		sqlStr.append("SELECT * FROM GFM_PS_PRE_PFS");
		try {
			// Reads the whole GFM_PS_PRE_PFS table into PsList objects.
			psLists = (List<PsList>)baseDao.queryForList(sqlStr.toString(), new ComplexMapper(psListClass==null?psListClass=new PsList[0].getClass().getComponentType():psListClass));
			
		} catch (Exception e) {
			throw new RuntimeException("提取往年资金表出错！!");
		}
		return psLists;
	}
	
}
