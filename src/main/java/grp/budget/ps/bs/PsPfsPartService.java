/*
 * Splits project budget amounts into "part" rows per undertaking agency and turns those parts into
 * new projects with their own budget rows. savePfsPart replaces an agency's part rows in
 * GFM_PS_PFS_PART. generatePrj reads those parts through loadParpedPfs and first calls
 * cancleTakeEffect to undo any projects made from them earlier. It then builds one new PsMain per
 * project code and agency pair, writes its budget rows and links each part to the new code through
 * zx_prj_code. setCzPfsAmountToZero subtracts the linked part amounts from the source budget rows,
 * and cancleTakeEffect adds them back, so the two must stay mirror images.
 */
package grp.budget.ps.bs;

import grp.budget.framework.util.CommonUtil;
import grp.budget.ps.bs.proxy.PsMainProxy;
import grp.budget.ps.ibs.IPrjLoadDataService;
import grp.budget.ps.ibs.IPrjManageService;
import grp.budget.ps.ibs.IPsCatalogueService;
import grp.budget.ps.ibs.IPsDefaultApiService;
import grp.budget.ps.ibs.IPsMainLevelService;
import grp.budget.ps.ibs.IPsMainService;
import grp.budget.ps.ibs.IPsNormalService;
import grp.budget.ps.ibs.IPsPfsPartService;
import grp.budget.ps.model.PsMain;
import grp.budget.ps.util.PsParameterUtil;
import grp.budget.ps.util.SeqUtil;
import grp.budget.report.ibs.IRpDAO;
import grp.pt.bill.ConditionObj;
import grp.pt.bill.OrderObj;
import grp.pt.common.model.Agency;
import grp.pt.database.DaoSupport;
import grp.pt.database.sql.In;
import grp.pt.database.sql.SqlGenerator;
import grp.pt.util.model.Session;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 类说明:项目细化业务类
 *
 */
public class PsPfsPartService implements IPsPfsPartService{

    public PsPfsPartService() {
    }

    /**
     * Used only by loadToPartPfs.
     */
    private IPrjLoadDataService prjLoadDataService; // 项目录入提取预算

    /**
     * Runs the plain SQL, list queries, batch inserts and keyed deletes on the part, budget,
     * declare-bill and project tables.
     */
    private IRpDAO rpDao;
    private IPsDefaultApiService psDefaultApiService;
    private IPsMainService psMainService;
    private IPsMainLevelService psMainLevelService;
    private IPsNormalService psNormalService;
    private IPsCatalogueService psCatalogueService;
    private IPrjManageService prjManageService;

    /**
     * Used only by generatePrj, for the job lookup and for the batch update that uses #name#
     * placeholders.
     */
    protected DaoSupport daoSupport;	// 底层查询支持

    /**
     * Each collaborator is injected through these setters, and no method checks for null, so all
     * must be set before the service is called.
     */
    public void setPrjLoadDataService(IPrjLoadDataService prjLoadDataService) {
        this.prjLoadDataService = prjLoadDataService;
    }

    public void setRpDao(IRpDAO rpDao) {
        this.rpDao = rpDao;
    }

    public void setPsDefaultApiService(IPsDefaultApiService psDefaultApiService) {
        this.psDefaultApiService = psDefaultApiService;
    }

    public void setPsMainService(IPsMainService psMainService) {
        this.psMainService = psMainService;
    }

    public void setPsMainLevelService(IPsMainLevelService psMainLevelService) {
        this.psMainLevelService = psMainLevelService;
    }

    public void setPsNormalService(IPsNormalService psNormalService) {
        this.psNormalService = psNormalService;
    }

    public void setPsCatalogueService(IPsCatalogueService psCatalogueService) {
        this.psCatalogueService = psCatalogueService;
    }

    public void setPrjManageService(IPrjManageService prjManageService) {
        this.prjManageService = prjManageService;
    }

    public void setDaoSupport(DaoSupport daoSupport) {
		this.daoSupport = daoSupport;
	}

	/**
	 * Delegates to the load service and returns its rows unchanged.
	 */
	@Override
	public List<Map> loadToPartPfs(Session se, ConditionObj con) {
	    List<Map> returnList = prjLoadDataService.loadPfsBudgetByObj(se, con);
	    return returnList;
	}

	/**
	 * Replaces every part row of one agency with the rows carried in datas.
	 */
	@Override
	public void savePfsPart(Session se, List<Map> datas,long in_ps_agency_id) {
        // The delete runs before the empty check, so a null or empty datas still clears all of the
        // agency's part rows.
        String delSql = "delete GFM_PS_PFS_PART where 1=1 and in_ps_agency_id=?";
        rpDao.execute(delSql, new Object[]{in_ps_agency_id});

        if(datas == null || datas.size() == 0){
            return;
        }
        /* 遍历批量生成插入数据参数 */
        List<String> prjCodeList = new ArrayList<String>();
        List<Map> pfsPartList = new ArrayList<Map>();

        // Only the first map of datas is read. Its keys start with a code before the first "_",
        // and each value is a list of part rows.
        Map<String, Object> mapDatas = datas.get(0);
        for (Map.Entry<String, Object> entry : mapDatas.entrySet()){
            String key = entry.getKey();
            prjCodeList.add(key.split("_")[0]);
            List partList = (List) entry.getValue();
            for(int i = 0; i < partList.size(); i++){
                Map partMap = (Map) partList.get(i);
                // Each row's incoming id is dropped for a fresh sequence id. The caller's maps are
                // changed in place, so the caller sees the new ids.
                partMap.remove("id");
                partMap.put("id", SeqUtil.getPfsPartSeqId());
                pfsPartList.add(partMap);
            }
        }

        /* 批量插入数据 */
        try{
            // batchInsert is skipped when every list was empty, leaving the agency with no part
            // rows.
            if(pfsPartList.size() > 0){
                rpDao.batchInsert("GFM_PS_PFS_PART", pfsPartList);
            }
        }catch (Exception e){
            // Any insert failure is rethrown as one RuntimeException with a fixed message, and the
            // cause is only printed.
            e.printStackTrace();
            throw new RuntimeException("项目细化数据入库失败,请检查数据!");
        }

	}

    private void iniPartPfs(Session se,List<Map> datas){

    }


	/**
	 * Builds new projects from the part rows of the given project codes. Projects made from them
	 * before are cancelled first. Then there is one new project per prj_code and
	 * undertake_agency_id pair, budget rows for each part, zx_prj_code links, and finally
	 * subtraction from the source budgets.
	 */
	@Override
	public void generatePrj(Session se, List<String> prjCodes,int pfsType) {

	    // queryForLong expects one active job whose name matches one of the two literals. Its id
	    // is stamped on every new project and budget row.
	    String selectJobId = "select job_id from gap_wf_job where job_name in ('一上','二上') and job_state = 1";
	    long job_id = daoSupport.queryForLong(selectJobId);
	    // The proxy handles loading, initialising and inserting the PsMain records.
	    PsMainProxy psMainProxy = new PsMainProxy(psMainService, psMainLevelService
							, psDefaultApiService, psNormalService
							, psCatalogueService,prjManageService);

	    ConditionObj con = new ConditionObj();
		/* 查询细化数据,生成项目 */
		In in = new In(null, "prj_code", prjCodes);

		// The same prj_code IN condition filters both the part rows and the existing PsMain
		// records.
		con.addConditionPartObj(CommonUtil.convertConditionByIn(in));
		//查询细化数据
		Map<String, Object> partMap = loadParpedPfs(se, con);

		/* 根据细化后的数据,生成细化到的归级单位项目 */
	    List<PsMain> mainList = psMainProxy.loadDataByCondtion(se, PsMain.class.getName(), con);

        List<PsMain> newPsMains = new ArrayList<PsMain>();
        List<Map> pfsBudgetList = new ArrayList<Map>();

        // Key is "prj_code_undertakeAgencyId", so several parts with the same project and agency
        // share one new project.
        Map<String, PsMain> prjCodeInMap = new HashMap<String, PsMain>();
        // Holds, for each key, the budget rows created by its first part. Later parts with the
        // same key add their amounts into these rows.
        Map<String, List> prjCodePartMap = new HashMap<String, List>();

        // Holds one entry per part row, used to write the new project code into zx_prj_code.
        List<Map> updateList = new ArrayList<Map>();

        // Holds every undertaking agency id, with repeats, for the declare-bill query.
        List<String> agencyIdList = new ArrayList<String>();
        List<String> zxPrjCodeList = new ArrayList<String>();

        // The first pass only gathers the agency ids and the distinct non-empty zx_prj_code
        // values, which are the projects already generated from these parts.
        for (Map.Entry<String, Object> entry : partMap.entrySet()){
            List<Map> partList = (List<Map>) entry.getValue();
            for(Map pfsPart: partList){
                agencyIdList.add(pfsPart.get("undertake_agency_id").toString());

                if(pfsPart.get("zx_prj_code")!=null&&!"".equals(pfsPart.get("zx_prj_code").toString())&&!zxPrjCodeList.contains(pfsPart.get("zx_prj_code").toString())){
                    zxPrjCodeList.add(pfsPart.get("zx_prj_code").toString());
                }
            }
        }

        //处理已生成的项目
        if(zxPrjCodeList.size()>0){
            // Earlier generated projects are removed and their amounts returned to the source
            // budgets before new ones are built. Otherwise the subtraction at the end would take
            // the parts away twice.
            cancleTakeEffect(se, zxPrjCodeList, pfsType);
        }

        //获取上报预算单位 编码与id
        In agencyIdIn = new In(null,"in_ps_agency_id",agencyIdList);
        // Loads declare bills of the active job for the agencies involved. initPsMain picks one
        // per new project by agency and ui_code.
        List<Map> declareList= rpDao.queryForList(new StringBuffer().append("select id,in_ps_agency_id,ui_code from GFM_PS_DECLARE_BILL  where 1=1 and job_id=? and ")
                 .append(SqlGenerator.generateSql(agencyIdIn)).toString(),new Object[]{job_id});

        for (Map.Entry<String, Object> entry : partMap.entrySet()){
            List<Map> partList = (List<Map>) entry.getValue();
            for(Map pfsPart: partList){
                PsMain newPsMain = new PsMain();
                PsMain oldMain = null;
                // For example prj_code "A" and agency 7 give the key "A_7".
                String key = new StringBuffer().append(pfsPart.get("prj_code").toString()).append("_").append(pfsPart.get("undertake_agency_id").toString()).toString();
                // On the first part for a key, a new PsMain is made from the first existing
                // project with the same prj_code and reset by initPsMain. If none is found, it
                // starts as an empty PsMain.
                if(!prjCodeInMap.containsKey(key)){
                    for(PsMain oldPsMain : mainList){
                        if(pfsPart.get("prj_code").toString().equals(oldPsMain.getPrj_code())){
                            newPsMain = (PsMain)CommonUtil.copy(oldPsMain, newPsMain);
                            oldMain = oldPsMain;
                            break;
                        }
                    }

                    String prjName = pfsPart.get("prj_name")==null?"":pfsPart.get("prj_name").toString();
                    long inPsAgencyId = Long.parseLong(pfsPart.get("undertake_agency_id").toString());

                    initPsMain(se, newPsMain, oldMain, prjName, inPsAgencyId,declareList,job_id);

                    // The code held by newPsMain after initData is the one written to zx_prj_code
                    // and to the budget rows.
                    psMainProxy.initData(se, newPsMain);
                    newPsMains.add(newPsMain);

                    prjCodeInMap.put(key, newPsMain);
                }else{
                    // Later parts with the same key reuse that project, so only one PsMain is
                    // inserted per key.
                    newPsMain = prjCodeInMap.get(key);
                }

                List<Map> list = new ArrayList<Map>();

                // The first part of a key creates budget rows for several pfs_type values, each a
                // copy of the part re-owned by the new project.
                if(!prjCodePartMap.containsKey(key)){

                    Map partParaMap = new HashMap();
                    partParaMap.put("zx_prj_code", newPsMain.getPrj_code());
                    partParaMap.put("prj_code", pfsPart.get("prj_code").toString());
                    partParaMap.put("undertake_agency_id", pfsPart.get("undertake_agency_id").toString());

                    // The loop covers types 0 to 3. With pfsType 0, only type 0 is kept. Otherwise
                    // all four are kept, except that type 1 is skipped when job_id is 113, giving
                    // types 0, 2 and 3.
                    for(int i = 0;i < 4;i++){
                        Map pfsBudgetMap = new HashMap();
                        if( 113L ==job_id && 1 == i ){
                            continue;
                        }else if(0 == pfsType &&0 != i){
                            continue;
                        }

                        // The copy keeps the part's amount columns. initPfsBudgetMap then
                        // overwrites the ownership columns.
                        pfsBudgetMap.putAll(pfsPart);
                        pfsBudgetMap.put("pfs_type", i);

                        initPfsBudgetMap(pfsBudgetMap,newPsMain);

                        list.add(pfsBudgetMap);

                        prjCodePartMap.put(key, list);

                        pfsBudgetList.add(pfsBudgetMap);
                    }

                    updateList.add(partParaMap);

                }else{
                    // A repeated key gets its own type-0 row, and its amounts are added into the
                    // non-zero-type rows from the first part.
                    Map partParaMap = new HashMap();
                    partParaMap.put("zx_prj_code", newPsMain.getPrj_code());
                    partParaMap.put("prj_code", pfsPart.get("prj_code").toString());
                    partParaMap.put("undertake_agency_id", pfsPart.get("undertake_agency_id").toString());

                    list = prjCodePartMap.get(key);

                    Map pfsBudgetMap = new HashMap();
                    pfsBudgetMap.putAll(pfsPart);
                    initPfsBudgetMap(pfsBudgetMap,newPsMain);
                    // pfs_type is set after initPfsBudgetMap because that method leaves pfs_type
                    // as copied from the part.
                    pfsBudgetMap.put("pfs_type", 0);

                    // For example, parts with f1 10 and then 20 end with type-0 rows of 10 and 20,
                    // and a type-1 row of 30.
                    for(Map map : list){
                        if(Integer.parseInt(map.get("pfs_type").toString()) == 0){
                            continue;
                        }
                        // Checks f1 to f41 and adds only the columns that are present and non-null
                        // in the new part. A missing old value counts as zero.
                        for(int i = 1;i < 42;i++){
                            String f = new StringBuffer().append("f").append(i).toString();
                            BigDecimal oldAmount = map.get(f)==null?BigDecimal.ZERO:new BigDecimal(map.get(f).toString());
                            if(pfsBudgetMap.containsKey(f)&&pfsBudgetMap.get(f) != null){
                                BigDecimal newAmount = new BigDecimal(pfsBudgetMap.get(f).toString());
                                map.put(f, oldAmount.add(newAmount));
                                continue;
                            }
                        }
                    }

                    // The row is added at the front of the insert list, and the accumulated rows
                    // are already in it.
                    pfsBudgetList.add(0,pfsBudgetMap);

                    updateList.add(partParaMap);
                }
            }
        }

	    try{
            // Links every part row of a project and agency pair to the new project code, so later
            // runs find it through zx_prj_code.
            String sqlPart = "update GFM_PS_PFS_PART set zx_prj_code=#zx_prj_code# where prj_code=#prj_code# and undertake_agency_id=#undertake_agency_id#";
            daoSupport.excuteUpdateBatch(sqlPart, updateList);

            // Projects are inserted before their budget rows. The subtraction runs last, because
            // it only counts parts whose zx_prj_code was set by the update above.
            psMainProxy.insertData(se, newPsMains);

            rpDao.batchInsert("GFM_PS_PFS_BUDGET", pfsBudgetList);
            //处理过项目后,更改项目分类的金额为0
            setCzPfsAmountToZero(se, prjCodes, pfsType);

	    }catch(Exception e){
	        // Every failure in this block is rethrown as a RuntimeException carrying the cause's
	        // message.
	        e.printStackTrace();
	        throw new RuntimeException("细化资金生成项目失败! "+e.getMessage());
	    }

	}
	/*
	 * 初始化项目主表信息
	 */
	private void initPsMain(Session se,PsMain newPsMain,PsMain oldPsMain,String prj_name,long in_ps_agency_id,List<Map> declareBillList,long job_id){

        // Resets identity fields so the copy becomes a new project. Sets the job, level, agencies,
        // manager type and declare bill for the target agency.
        newPsMain.setPrj_name(prj_name);
        newPsMain.setId(0L);//项目id
        newPsMain.setPrj_code(null);//项目代码
        newPsMain.setPs_main_level_id(0L);//所属项目滚动id
        newPsMain.setPrj_std_id(0L);//标准项目ID
        newPsMain.setPrj_order_num(0);//项目序号
        newPsMain.setJob_id(job_id);

        // If the copied project already belongs to the target agency, it becomes level 2 under the
        // old project's level id. Otherwise the level copied from the old project is left as is.
        if(newPsMain.getIn_ps_agency_id()==in_ps_agency_id){
            newPsMain.setPrj_level(2);//项目级别
            if(oldPsMain!=null)newPsMain.setParent_ps_main_level_id(oldPsMain.getPs_main_level_id());//父项目所属滚动项目id
        }

        newPsMain.setIn_ps_agency_id(in_ps_agency_id);//录入预算单位id

        // agency_id comes from the parent of the agency object the PsMain returns, after the new
        // agency id is set.
        Agency agency = newPsMain.getIn_ps_agency();
        newPsMain.setAgency_id(agency.getParent_id());//所属预算单位id

        // The manager type comes from the session parameter. A missing, empty or "0" value falls
        // back to 1.
        Map paramMap = se.getCustomParam();
        int prjManagerTypeId = 1;
        if(null != paramMap && paramMap.size() > 0){
            Object prjManagerTypeObj = paramMap.get(PsParameterUtil.PART_PRJ_MANAGER_TYPE);
            if(null != prjManagerTypeObj){
                String value = prjManagerTypeObj.toString();
                if(!"".equals(value) && !"0".equals(value)){
                    prjManagerTypeId = Integer.parseInt(value);
                }
            }
        }
        newPsMain.setPrj_manager_type_id(prjManagerTypeId);//项目主管类型ID

        /* 查找对应归级单位,项目主管类型的上报预算单位ID */
        String uiCode = "102001";
        // Types 1 to 3 each pick their own ui_code. Any other type keeps the default, which is the
        // same as type 1.
        if(1 == prjManagerTypeId){
            uiCode = "102001";
        }else if(2 == prjManagerTypeId){
            uiCode = "102002";
        }else if(3 == prjManagerTypeId){
            uiCode = "102003";
        }

        // The first bill matching both the agency and the ui_code wins. If none matches,
        // declare_bill_id is left as it was.
        if(null != declareBillList && declareBillList.size() > 0){
            for(Map map : declareBillList){
                // Null columns are read as "0", so such rows never match a real agency or code.
                Long inPsAgencyId = Long.parseLong(null == map.get("in_ps_agency_id")? "0" : map.get("in_ps_agency_id").toString());
                String ui_code = null == map.get("ui_code")? "0" : map.get("ui_code").toString();
                if(in_ps_agency_id == inPsAgencyId && uiCode.equals(ui_code)){
                    Long declareBillId = Long.parseLong(null == map.get("id")? "0" : map.get("id").toString());
                    newPsMain.setDeclare_bill_id(declareBillId);
                    break;
                }
            }
        }
	}

	/**
	 * Overwrites the ownership and link columns of a budget row with values from the new project.
	 * It also gives the row a new sequence id and sets data_type to 1, while amounts and other
	 * columns stay as copied.
	 */
	private void initPfsBudgetMap(Map pfsBudgetMap,PsMain psMain){
        pfsBudgetMap.remove("prj_code");
        pfsBudgetMap.remove("bill_id");
        pfsBudgetMap.remove("id");
        pfsBudgetMap.remove("trans_bill_id");

        pfsBudgetMap.remove("stock_flag");
        pfsBudgetMap.remove("data_type");
        pfsBudgetMap.remove("agency_id");
        pfsBudgetMap.remove("in_ps_agency_id");
        pfsBudgetMap.remove("in_mof_dep_id");

        pfsBudgetMap.remove("prj_std_id");
        pfsBudgetMap.remove("prj_cat_id");
        pfsBudgetMap.remove("declare_bill_id");

        pfsBudgetMap.remove("set_year");
        pfsBudgetMap.remove("job_id");

        pfsBudgetMap.put("prj_code", psMain.getPrj_code());
        pfsBudgetMap.put("bill_id", psMain.getId());
        pfsBudgetMap.put("job_id", psMain.getJob_id());
        pfsBudgetMap.put("id", SeqUtil.getPfsSeqId());

        pfsBudgetMap.put("trans_bill_id", psMain.getTrans_bill_id());

        pfsBudgetMap.put("stock_flag", psMain.getStock_flag());
        pfsBudgetMap.put("data_type", 1);
        pfsBudgetMap.put("agency_id", psMain.getAgency_id());
        pfsBudgetMap.put("in_ps_agency_id", psMain.getIn_ps_agency_id());
        pfsBudgetMap.put("in_mof_dep_id", psMain.getIn_mof_dep_id());

        pfsBudgetMap.put("prj_std_id", psMain.getPrj_std_id());
        pfsBudgetMap.put("prj_cat_id", psMain.getPrj_cat_id());
        pfsBudgetMap.put("declare_bill_id", psMain.getDeclare_bill_id());

        pfsBudgetMap.put("set_year", psMain.getSet_year());
	}
	/*
	 * 处理完项目后,更改项目分类的金额为0
	 */
    private void setCzPfsAmountToZero(Session se,List<String> prjCodes,int pfsType){
        // With no project codes, nothing is updated.
        if(prjCodes == null || prjCodes.size() == 0){
            return;
        }

        In in = new In(null, "prj_code", prjCodes);
        String whereSql = SqlGenerator.generateSql(in);

        // For each budget row of the given codes and pfs_type, each of f1 to f40 becomes its value
        // minus the sum of linked parts with zx_prj_code set. For example, f1 of 100 with parts of
        // 30 and 70 becomes 0. Rows with no such parts are left out by the exists clause.
        String updateSql = new StringBuffer()
        .append("update gfm_ps_pfs_budget b set ")
        .append("(f1,f2,f3,f4,f5,f6,f7,f8,f9,f10,f11,f12,f13,f14,f15,f16,f17,f18,f19,f20,f21,f22,f23,f24,f25,f26,f27,f28,f29,f30,f31,f32,f33,f34,f35,f36,f37,f38,f39,f40)=")
        .append("(select ")
        .append("nvl(b.f1, 0)-sum(nvl(p.f1, 0)),")
        .append("nvl(b.f2, 0)-sum(nvl(p.f2, 0)),")
        .append("nvl(b.f3, 0)-sum(nvl(p.f3, 0)),")
        .append("nvl(b.f4, 0)-sum(nvl(p.f4, 0)),")
        .append("nvl(b.f5, 0)-sum(nvl(p.f5, 0)),")
        .append("nvl(b.f6, 0)-sum(nvl(p.f6, 0)),")
        .append("nvl(b.f7, 0)-sum(nvl(p.f7, 0)),")
        .append("nvl(b.f8, 0)-sum(nvl(p.f8, 0)),")
        .append("nvl(b.f9, 0)-sum(nvl(p.f9, 0)),")
        .append("nvl(b.f10, 0)-sum(nvl(p.f10, 0)),")
        .append("nvl(b.f11, 0)-sum(nvl(p.f11, 0)),")
        .append("nvl(b.f12, 0)-sum(nvl(p.f12, 0)),")
        .append("nvl(b.f13, 0)-sum(nvl(p.f13, 0)),")
        .append("nvl(b.f14, 0)-sum(nvl(p.f14, 0)),")
        .append("nvl(b.f15, 0)-sum(nvl(p.f15, 0)),")
        .append("nvl(b.f16, 0)-sum(nvl(p.f16, 0)),")
        .append("nvl(b.f17, 0)-sum(nvl(p.f17, 0)),")
        .append("nvl(b.f18, 0)-sum(nvl(p.f18, 0)),")
        .append("nvl(b.f19, 0)-sum(nvl(p.f19, 0)),")
        .append("nvl(b.f20, 0)-sum(nvl(p.f20, 0)),")
        .append("nvl(b.f21, 0)-sum(nvl(p.f21, 0)),")
        .append("nvl(b.f22, 0)-sum(nvl(p.f22, 0)),")
        .append("nvl(b.f23, 0)-sum(nvl(p.f23, 0)),")
        .append("nvl(b.f24, 0)-sum(nvl(p.f24, 0)),")
        .append("nvl(b.f25, 0)-sum(nvl(p.f25, 0)),")
        .append("nvl(b.f26, 0)-sum(nvl(p.f26, 0)),")
        .append("nvl(b.f27, 0)-sum(nvl(p.f27, 0)),")
        .append("nvl(b.f28, 0)-sum(nvl(p.f28, 0)),")
        .append("nvl(b.f29, 0)-sum(nvl(p.f29, 0)),")
        .append("nvl(b.f30, 0)-sum(nvl(p.f30, 0)),")
        .append("nvl(b.f31, 0)-sum(nvl(p.f31, 0)),")
        .append("nvl(b.f32, 0)-sum(nvl(p.f32, 0)),")
        .append("nvl(b.f33, 0)-sum(nvl(p.f33, 0)),")
        .append("nvl(b.f34, 0)-sum(nvl(p.f34, 0)),")
        .append("nvl(b.f35, 0)-sum(nvl(p.f35, 0)),")
        .append("nvl(b.f36, 0)-sum(nvl(p.f36, 0)),")
        .append("nvl(b.f37, 0)-sum(nvl(p.f37, 0)),")
        .append("nvl(b.f38, 0)-sum(nvl(p.f38, 0)),")
        .append("nvl(b.f39, 0)-sum(nvl(p.f39, 0)),")
        .append("nvl(b.f40, 0)-sum(nvl(p.f40, 0))")
        .append("from gfm_ps_pfs_part p where p.zx_prj_code is not null and ")
        .append("  p.budget_id = b.id ")
        .append("group by p.budget_id")
        .append(") ")
        .append("where exists (select 1 from gfm_ps_pfs_part p where p.zx_prj_code is not null and p.budget_id = b.id) ").append("and pfs_type=").append(pfsType).append(" and ")
        .append(whereSql).toString();

        rpDao.execute(updateSql);

    }

    /**
     * Reads part rows matching the condition and groups them into lists keyed by
     * "prj_code_budget_id". A null column is treated as "0", so code "A" with no budget id gives
     * "A_0".
     */
    public Map loadParpedPfs(Session se, ConditionObj con)
    {
        // The generated text is appended after "where 1=1", so it is expected to begin with its
        // own connector.
        String queryWhere = SqlGenerator.generateSql(con);
        List<OrderObj> orbyList = con.getOrders();
        StringBuffer orderSql = new StringBuffer();

        if (orbyList != null && orbyList.size() > 0)
        {
            orderSql.append(" order by ");
            for (OrderObj orderObj : orbyList)
            {
                String mol = orderObj.isSortMode() ? " asc" : " desc";
                orderSql.append(orderObj.getFieldName()).append(mol).append(",");
            }
            // Removes the comma left after the last order column.
            orderSql = orderSql.deleteCharAt(orderSql.length() - 1);
        }


        StringBuffer querySql = new StringBuffer("select * from ");
        querySql.append("GFM_PS_PFS_PART").append(" where 1=1 ").append(queryWhere).append(orderSql);

        List<Map> partList = rpDao.queryForList(querySql.toString());
        Map partMap = new HashMap();
        if(partList!=null&&partList.size()>0){
            // is_effected: 是否生效 1-生效,0-不生效
            for(Map map : partList){
                // is_effected is 1 when the part already has a generated project code, and 0 when
                // the code is null or empty.
                if(map.get("zx_prj_code") != null &&!"".equals(map.get("zx_prj_code").toString()))
                    map.put("is_effected",1);
                else
                    map.put("is_effected",0);

                String prjCode = map.get("prj_code")==null?"0":map.get("prj_code").toString();
                String budgetId = map.get("budget_id")==null?"0":map.get("budget_id").toString();
                String prjCodeBudgetId = new StringBuffer().append(prjCode).append("_").append(budgetId).toString();
                List<Map> partTempList = new ArrayList();
                if(partMap.containsKey(prjCodeBudgetId))
                    partTempList = (List)partMap.get(prjCodeBudgetId);
                // The contains check skips a row that equals one already in the list, so identical
                // rows appear once.
                if(!partTempList.contains(map))
                    partTempList.add(map);
                partMap.remove(prjCodeBudgetId);
                partMap.put(prjCodeBudgetId, partTempList);
            }
        }
        return partMap;
    }

	/**
	 * Undoes generated projects. It adds linked part amounts back to the source budget rows,
	 * deletes the generated projects' records from the project tables, and then clears zx_prj_code
	 * on their parts.
	 */
	@Override
	public void cancleTakeEffect(Session se, List<String> prjCodes,
			int pfsType) {

	    // A null or empty list does nothing.
	    if(prjCodes==null||prjCodes.size()==0){
	        return;
	    }
        String inSql = SqlGenerator.generateSql(new In(null, "zx_prj_code", prjCodes));
	    //获取原始prj_code,即项目诞生库生成的项目代码
	    List<Map> datas = rpDao.queryForList(new StringBuffer().append("select distinct prj_code from GFM_PS_PFS_PART where 1=1 and ").append(inSql).toString());
        // These are the source project codes of the parts linked to the given generated codes. A
        // null prj_code becomes "0".
        List<String> codes = new ArrayList<String>();
        for(Map map : datas){
            codes.add(map.get("prj_code")==null?"0":map.get("prj_code").toString());
        }
        //将细化后的项目所涉及的前所有款信息拆分回,与项目诞生库生成的项目进行归级单位处理，
        if(codes.size()>0){
            // Mirror of the subtraction in setCzPfsAmountToZero, but with plus. It sums every part
            // of a budget row that has any zx_prj_code, not only the ones being cancelled.
            String updateSql = new StringBuffer()
            .append("update gfm_ps_pfs_budget b set ")
            .append("(f1,f2,f3,f4,f5,f6,f7,f8,f9,f10,f11,f12,f13,f14,f15,f16,f17,f18,f19,f20,f21,f22,f23,f24,f25,f26,f27,f28,f29,f30,f31,f32,f33,f34,f35,f36,f37,f38,f39,f40)=")
            .append("(select ")
            .append("nvl(b.f1, 0)+sum(nvl(p.f1, 0)),")
            .append("nvl(b.f2, 0)+sum(nvl(p.f2, 0)),")
            .append("nvl(b.f3, 0)+sum(nvl(p.f3, 0)),")
            .append("nvl(b.f4, 0)+sum(nvl(p.f4, 0)),")
            .append("nvl(b.f5, 0)+sum(nvl(p.f5, 0)),")
            .append("nvl(b.f6, 0)+sum(nvl(p.f6, 0)),")
            .append("nvl(b.f7, 0)+sum(nvl(p.f7, 0)),")
            .append("nvl(b.f8, 0)+sum(nvl(p.f8, 0)),")
            .append("nvl(b.f9, 0)+sum(nvl(p.f9, 0)),")
            .append("nvl(b.f10, 0)+sum(nvl(p.f10, 0)),")
            .append("nvl(b.f11, 0)+sum(nvl(p.f11, 0)),")
            .append("nvl(b.f12, 0)+sum(nvl(p.f12, 0)),")
            .append("nvl(b.f13, 0)+sum(nvl(p.f13, 0)),")
            .append("nvl(b.f14, 0)+sum(nvl(p.f14, 0)),")
            .append("nvl(b.f15, 0)+sum(nvl(p.f15, 0)),")
            .append("nvl(b.f16, 0)+sum(nvl(p.f16, 0)),")
            .append("nvl(b.f17, 0)+sum(nvl(p.f17, 0)),")
            .append("nvl(b.f18, 0)+sum(nvl(p.f18, 0)),")
            .append("nvl(b.f19, 0)+sum(nvl(p.f19, 0)),")
            .append("nvl(b.f20, 0)+sum(nvl(p.f20, 0)),")
            .append("nvl(b.f21, 0)+sum(nvl(p.f21, 0)),")
            .append("nvl(b.f22, 0)+sum(nvl(p.f22, 0)),")
            .append("nvl(b.f23, 0)+sum(nvl(p.f23, 0)),")
            .append("nvl(b.f24, 0)+sum(nvl(p.f24, 0)),")
            .append("nvl(b.f25, 0)+sum(nvl(p.f25, 0)),")
            .append("nvl(b.f26, 0)+sum(nvl(p.f26, 0)),")
            .append("nvl(b.f27, 0)+sum(nvl(p.f27, 0)),")
            .append("nvl(b.f28, 0)+sum(nvl(p.f28, 0)),")
            .append("nvl(b.f29, 0)+sum(nvl(p.f29, 0)),")
            .append("nvl(b.f30, 0)+sum(nvl(p.f30, 0)),")
            .append("nvl(b.f31, 0)+sum(nvl(p.f31, 0)),")
            .append("nvl(b.f32, 0)+sum(nvl(p.f32, 0)),")
            .append("nvl(b.f33, 0)+sum(nvl(p.f33, 0)),")
            .append("nvl(b.f34, 0)+sum(nvl(p.f34, 0)),")
            .append("nvl(b.f35, 0)+sum(nvl(p.f35, 0)),")
            .append("nvl(b.f36, 0)+sum(nvl(p.f36, 0)),")
            .append("nvl(b.f37, 0)+sum(nvl(p.f37, 0)),")
            .append("nvl(b.f38, 0)+sum(nvl(p.f38, 0)),")
            .append("nvl(b.f39, 0)+sum(nvl(p.f39, 0)),")
            .append("nvl(b.f40, 0)+sum(nvl(p.f40, 0))")
            .append("from gfm_ps_pfs_part p where p.zx_prj_code is not null and ")
            .append(" p.budget_id = b.id ")
            .append("group by p.budget_id")
            .append(") ")
            .append("where exists (select 1 from gfm_ps_pfs_part p where p.zx_prj_code is not null and p.budget_id = b.id) ").append("and pfs_type=").append(pfsType).append(" and ")
            .append(SqlGenerator.generateSql(new In(null, "prj_code", codes))).toString();

            rpDao.execute(updateSql);
        }
        //将细化后的项目所涉及的前所有表信息，包括预算，附件信息删除
        try{
            // All tables are keyed by prj_code, except GFM_PS_MAIN_LEVEL, which is matched on its
            // code column.
            rpDao.deleteDataByKey("GFM_PS_MAIN", prjCodes, "prj_code");
            rpDao.deleteDataByKey("GFM_PS_MAIN_YEAR", prjCodes, "prj_code");
            rpDao.deleteDataByKey("GFM_PS_MAIN_LEVEL", prjCodes, "code");

            rpDao.deleteDataByKey("GFM_PS_PFS_BUDGET", prjCodes, "prj_code");

            rpDao.deleteDataByKey("GFM_PS_AFFIX", prjCodes, "prj_code");
            rpDao.deleteDataByKey("GFM_PS_PRJDES", prjCodes, "prj_code");
            rpDao.deleteDataByKey("GFM_PS_ZCFG", prjCodes, "prj_code");

            rpDao.deleteDataByKey("GFM_PS_STOCK_BUDGET", prjCodes, "prj_code");
            rpDao.deleteDataByKey("GFM_PS_ASSET", prjCodes, "prj_code");
            rpDao.deleteDataByKey("GFM_PS_LONG_PFS_BUDGET", prjCodes, "prj_code");
            rpDao.deleteDataByKey("GFM_PS_PFS_DETAIL", prjCodes, "prj_code");
            rpDao.deleteDataByKey("GFM_PS_PRJ_PAY_KIND", prjCodes, "prj_code");

            // Clearing zx_prj_code must come after the add-back update, because that update only
            // sums parts whose zx_prj_code is still set.
            String updatePartSql =  new StringBuffer().append("update GFM_PS_PFS_PART set zx_prj_code=null")
            .append(" where 1=1 and ").append(inSql).toString();
            rpDao.execute(updatePartSql);
        }catch(Exception e){
            // Any failure in the deletes or the clearing is rethrown with a fixed message. The
            // add-back update above is outside this try.
            e.printStackTrace();
            throw new RuntimeException("删除项目信息失败!");
        }


	}

}
