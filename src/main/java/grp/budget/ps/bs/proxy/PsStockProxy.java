/*
 * Handles government-procurement stock rows (PsStock) for the generic data-type proxy. It reads
 * them from a PsAll map, saves and replaces them through IPsStockService, and stamps ids, users,
 * job, data type and business type from the session before value setting. checkData is the audit
 * entry point and runs only for a main record with stock_flag 1. It collects required-column
 * errors from validEmpty and negative-amount errors. When PM_DOMAIN_VERSION is "0" it also runs an
 * item-type check and a grouped comparison of stock totals against the fund rows. Messages are
 * gathered into a map through PsCommonUtil.addAuditEM rather than thrown, and view-column settings
 * drive both the required-field check and the grouping key.
 */
package grp.budget.ps.bs.proxy;

import grp.budget.framework.model.config.PsUvColumn;
import grp.budget.framework.model.config.PsUvView;
import grp.budget.framework.util.CommonUtil;
import grp.budget.ps.exception.AuditErrorMessageException;
import grp.budget.ps.ibs.IPsDefaultApiService;
import grp.budget.ps.ibs.IPsNormalService;
import grp.budget.ps.ibs.IPsStockService;
import grp.budget.ps.model.PsAll;
import grp.budget.ps.model.PsMain;
import grp.budget.ps.model.PsPfs;
import grp.budget.ps.model.PsStock;
import grp.budget.ps.model.PsStockTask;
import grp.budget.ps.model.Puritem;
import grp.budget.ps.util.PsBalanceUtil;
import grp.budget.ps.util.PsCommonUtil;
import grp.budget.ps.util.PsParameterUtil;
import grp.budget.ps.util.SeqUtil;
import grp.budget.ps.util.TableNameUtil;
import grp.pt.bill.ConditionObj;
import grp.pt.util.DateTimeUtils;
import grp.pt.util.model.Session;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PsStockProxy extends AbstractDefaultDataTypeProxy<PsStock> {

    /**
     * psStockService handles persistence, item lookups and workflow updates; normalService is used
     * only for the value-set step at the end of initDataCore.
     */
    public PsStockProxy(IPsDefaultApiService psDefaultApiService,
                        IPsStockService psStockService, IPsNormalService normalService) {
        super(psDefaultApiService);
        this.psStockService = psStockService;
        this.normalService = normalService;
    }

    public List<PsStock> getData(Session se, PsAll psAll) {
        if (psStockClass == null) {
            PsStock[] psStocks = new PsStock[0];
            psStockClass = psStocks.getClass().getComponentType();
        }
        // Rows are fetched under the PsStock class name through the inherited getRealObjFromPaAll,
        // which also receives the session.
        List<PsStock> list = getRealObjFromPaAll(se, psAll, psStockClass.getName());
        return list;
    }


    public List<PsStock> getTaskData(Session se, PsAll psAll) {
        if (psStockTaskClass == null) {
            PsStockTask[] psStockTasks = new PsStockTask[0];
            psStockTaskClass = psStockTasks.getClass().getComponentType();
        }
        List<PsStock> list = getRealObjFromPaAll(se, psAll, psStockTaskClass.getName());
        return list;
    }

    public void insertData(Session se, List<PsStock> data) {
        if (CommonUtil.isEmptyList(data))
            return;
        psStockService.save(se, data);
    }

    public void editData(Session se, List<PsStock> data) {
        if (CommonUtil.isEmptyList(data))
            return;
        // Only the first row's prj_code is used for the delete, so the list should hold one
        // project. For a list mixing projects A and B, only A's stored rows are cleared before
        // both sets are saved.
        ConditionObj con = new ConditionObj();
        con.and("prj_code", "=", data.get(0).getPrj_code(), null);
        psStockService.delete(se, getClassName(), con);
        psStockService.save(se, data);
    }

    /**
     * Passes true as isForceValueSet, so the value-set step is always forced on this path.
     */
    public void initData(Session se, List<PsStock> data, PsMain psMain) {
        initDataCore(se, data, psMain, true);
    }
    //初始化PsStock数据
    public void initDataCore(Session se, List<PsStock> data, PsMain psMain,
                             boolean isForceValueSet) {
        // Returning early on empty data also guards the later data.get(0) lookup of the
        // procurement item.
        if (CommonUtil.isEmptyList(data)) {
            return;
        }
        // One version stamp is taken for the whole batch, so every row gets the same last_ver.
        long last_ver = DateTimeUtils.getLastVer();
        long bizTypeId = 0;
        Object billType = PsCommonUtil.getValueFromSessionMap(se,
                PsParameterUtil.BILL_TYPE_ID);
        // The business type comes from the main record's bill type when a main record is given,
        // otherwise from the session's BILL_TYPE_ID. With neither, it stays 0.
        if (psMain != null) {
            bizTypeId = PsBalanceUtil.getBizTypeId(psMain.getBill_type_id(), 0);

        } else {
            if (billType != null) {
                bizTypeId = PsBalanceUtil.getBizTypeId(
                        Long.parseLong(billType.toString()), 0);
            }
        }

        // Default job id used when the session has no JOB_ID entry.
        long job_id = 113L;

        Object jobObj = PsCommonUtil.getValueFromSessionMap(se,
                PsParameterUtil.JOB_ID);
        if (jobObj != null) {
            job_id = Long.parseLong(jobObj.toString());
        }

        int dataType = 0;
        // Data type is read straight from the custom params, not through getValueFromSessionMap. A
        // missing entry keeps 0, while a non-numeric value makes Integer.parseInt throw
        // NumberFormatException.
        Object dataTypeObj = se.getCustomParam().get(
                PsParameterUtil.DATA_TYPE);
        if (dataTypeObj != null) {
            dataType = Integer.parseInt(dataTypeObj.toString());
        }

        Object isCopy = PsCommonUtil.getValueFromSessionMap(se,
                PsParameterUtil.ISCOPYPRJ); //复制预算项目时，重新生成ID
        for (PsStock psStock : data) {
            // A new stock id, creation date and creator are set only for rows with id 0, or for
            // every row when ISCOPYPRJ is "1". For example, a row with id 0 always gets a new id,
            // but a row with id 57 is renumbered only when copying.
            if (psStock.getPs_stock_id() == 0 || (isCopy != null &&
                    "1".equals(isCopy.toString()))) {
                psStock.setPs_stock_id(SeqUtil.getStockSeqId());
                psStock.setCreate_date(DateTimeUtils
                        .getCurrentDatetime());
                psStock.setCreate_user(se.getUserId());
            }
            // These fields are overwritten on every row, new or existing, with values taken once
            // before the loop.
            psStock.setJob_id(job_id);
            psStock.setData_type(dataType);
            psStock.setBiz_type_id(bizTypeId);
            psStock.setLast_op_date(DateTimeUtils
                    .getCurrentDatetime());
            psStock.setLast_op_user(se.getUserId());
            psStock.setLast_op_user_name(se.getUserName());
            psStock.setTop_org_id(se.getTop_org());
            psStock.setLast_ver(last_ver);
            // bill_type_id is set only when the session has one; otherwise each row keeps its own
            // value.
            if (billType != null) {
                psStock.setBill_type_id(Long.parseLong(billType.toString()));
            }
            if (psMain != null) {
                PsCommonUtil.setPfsPropertyByMain(psStock, psMain, true);
            }
        }

        //查询政府采购品目，获取品目类型
        Puritem puritem = psStockService.getPuritemByKey(se, data.get(0)
                .getPuritem_id());
        // Only the first row's item is looked up. A missing item aborts the whole init with a
        // RuntimeException, after the rows were stamped but before value setting.
        if (puritem == null) {
            throw new RuntimeException("政府采购品目为空！");
        }
        if (psMain != null) {
            // Only var types 1 and 2 are written to the main record; any other value leaves its
            // puritem_type_id unchanged.
            int puritemTypeId = puritem.getVarl_type();
            if (puritemTypeId == 1) { // 货物、服务类
                psMain.setPuritem_type_id(puritemTypeId);
            } else if (puritemTypeId == 2) {// 工程类
                psMain.setPuritem_type_id(puritemTypeId);
            }
        }

        // Value setting runs last, after every row has its ids and business type, and it uses the
        // same bizTypeId.
        normalService.doValueSet(se, bizTypeId, data, isForceValueSet);

    }

    public Map<String, String> checkData(Session se, PsAll data, boolean isNew)
            throws Exception {
        // An empty returned map means the stock data passed. Every message added here is keyed by
        // a project code.
        Map<String, String> auditEM = new HashMap<String, String>();
        Map map = data.getPropertyMap();
        if (psMainClass == null) {
            PsMain[] psMains = new PsMain[0];
            psMainClass = psMains.getClass().getComponentType();
        }

        PsMain psMain = (PsMain) PsCommonUtil.getPsMainOrTask(map,
                psMainClass.getName());
        // Only rows with stock_flag 1 are checked; any other value, or no main record (a stock
        // grid saved on its own), returns an empty map.
        if (psMain == null || psMain.getStock_flag() != 1) { //非政府采购需求
            return auditEM;
        }

        // validEmpty looks up the main record again on its own; its messages are copied entry by
        // entry into this map.
        Map<String, String> maps = validEmpty(se, data);
        if(null != maps && maps.size()>0){
            for(Map.Entry<String,String> map1:maps.entrySet() ){
                PsCommonUtil.addAuditEM(auditEM, map1.getKey(), map1.getValue());
            }
        }
        // With no stock rows, the amount and grouping checks are skipped, but validEmpty's
        // messages are still returned.
        List<PsStock> stockList = getData(se, data);
        if (CommonUtil.isEmptyList(stockList)) {
            return auditEM;
        }
        for (PsStock pfs : stockList) {//校验分配金额是否为负
            // compareTo returning -1 means the amount is below zero; zero passes. The check runs
            // row by row, and messages are keyed by the project code from data.getPsMain().
            if (pfs.getPfs_amount().compareTo(BigDecimal.ZERO) == -1) {
                PsCommonUtil.addAuditEM(auditEM, data.getPsMain().getPrj_code(),
                        "预算金额不能小于0!");
            }
        }

        // The item-type and fund-matching checks run only when the system parameter
        // PM_DOMAIN_VERSION equals "0".
        if ("0".equals(CommonUtil.getSysParamValByName(PsParameterUtil.PM_DOMAIN_VERSION))) {
            // 品目数据校验
            try {
                checkPuritem(se, stockList);
            } catch (AuditErrorMessageException e) {
                e.printStackTrace();
                PsCommonUtil.addAuditEM(auditEM, psMain.getPrj_code(), e
                        .getMessage());
            }
            // 政府采购资金与预算资金的校验
            Map<String, String> map1 = checkElement(se, data.getPsPfsList(), stockList);
            if(null != map1 && map1.size()>0){
                for(Map.Entry<String,String> m :map1.entrySet()){
                    PsCommonUtil.addAuditEM(auditEM, m.getKey(), m.getValue());
                }
            }
        }
        return auditEM;
    }

    /**
     * Checks every required (is_input 1) column of the parent-template view against each stock row
     * and returns the messages keyed by project code. Each failure is thrown as
     * AuditErrorMessageException and caught inside the loops, so one bad cell does not stop the
     * checks on other cells or columns.
     */
    private  Map<String, String> validEmpty(Session se, PsAll data){
        Map<String, String> auditEM = new HashMap<String, String>();
        Map map = data.getPropertyMap();
        if (psMainClass == null) {
            PsMain[] psMains = new PsMain[0];
            psMainClass = psMains.getClass().getComponentType();
        }
        PsMain psMain = (PsMain) PsCommonUtil.getPsMainOrTask(map,
                psMainClass.getName());
        if (psMain.getStock_flag() != 1) { //非政府采购需求
            return auditEM;
        }
        //获取部门当前视图中使用自定义视图列的列表
        List<PsUvColumn> psUvColumnList = getPsUvColumnList(se, 2); //2 只查找有父模版的视图列设置
        // The column list above comes from views with a parent template only; when no such view
        // matches, the list is empty and nothing is checked.
        String viewName = "政府采购页签";
        String errorStr = new StringBuffer().append("项目名称为：[").append(psMain.getPrj_name()).append("]").toString();
        if(!CommonUtil.isEmptyList(psUvColumnList)){
            for(PsUvColumn col :psUvColumnList){
                if(col.getIs_input()==1){
                    // Rows are fetched again for every required column. With no rows, the "data
                    // empty" message is raised once per required column, so two required columns
                    // give it twice.
                    List<PsStock> dataList = getData(se, data);
                    try {
                        if(!CommonUtil.isEmptyList(dataList)){
                            for(PsStock d :dataList){
                                try {
                                    Object obj =CommonUtil.getProperty(d , col.getProperty_name());
                                    // Column type 8 must parse as a number above zero. Any
                                    // exception while reading or parsing, such as a null value,
                                    // forces -1 and so fails. For example, "0" fails and "12.5"
                                    // passes.
                                    if(col.getColumn_type()==8){//数字格式
                                        //校验数字类型必须大于零
                                        BigDecimal money = BigDecimal.ZERO;
                                        try {
                                            money = new BigDecimal(CommonUtil.getProperty(d, col.getProperty_name()).toString());
                                        }catch (Exception ex){
                                             money = new BigDecimal(-1);
                                        }
                                        if (money.compareTo(new BigDecimal(0)) != 1) {
                                            throw new AuditErrorMessageException(
                                                    new StringBuffer().append(errorStr).append("，【").append(viewName).append("】").append(col.getColumn_user_name()).append("应大于零!")
                                                            .toString());
                                        }
                                    }else if(col.getColumn_type()==5){//单选下拉
                                        //单选下拉类型校验, 校验不为空
                                        if(obj == null || "".equals(obj.toString()) || "0".equals(obj.toString())){
                                            // Type 5 treats null, "" and "0" all as nothing
                                            // selected; unlike the other messages, this one
                                            // carries no project name.
                                            throw new AuditErrorMessageException(new StringBuffer().append("【").append(viewName).append("】").append("未选择").append(col.getColumn_user_name()).append("!").toString());

                                        }
                                    }else{
                                        // Any other column type fails only on null, so an empty
                                        // string passes.
                                        if (obj == null) {
                                            throw new AuditErrorMessageException(
                                                    new StringBuffer().append(errorStr).append("，").append(viewName).append(col.getColumn_user_name())
                                                            .append("为空。").toString());
                                        }
                                    }
                                }catch (AuditErrorMessageException e) {
                                    e.printStackTrace();
                                    PsCommonUtil.addAuditEM(auditEM, psMain.getPrj_code(), e.getMessage());
                                }
                            }
                        }else{
                            throw new AuditErrorMessageException(
                                    new StringBuffer().append(errorStr).append(",【").append(viewName).append("】:数据为空!").toString());
                        }
                    }catch (Exception e) {
                        // This catch takes any exception, including the empty-data message and
                        // failures from getData, and records its message under the project code.
                        e.printStackTrace();
                        PsCommonUtil.addAuditEM(auditEM, psMain.getPrj_code(), e.getMessage());
                    }
                }
            }
        }
        return auditEM;

    }
    /**
     * Collects every row's item id, duplicates included, and fails when the count returned by
     * selectDistinctPuritemType is above 1. Whenever it returns, the result is true.
     */
    protected boolean checkPuritem(Session se, List<PsStock> stockList)
            throws AuditErrorMessageException {
        if (CommonUtil.isEmptyList(stockList)) {
            return true;
        }
        long[] ids = new long[stockList.size()];
        for (int i = 0, j = stockList.size(); i < j; i++) {
            ids[i] = stockList.get(i).getPuritem_id();
        }
        int count = psStockService.selectDistinctPuritemType(se, ids);
        if (count > 1) {
            throw new AuditErrorMessageException(
                    "政府采购品目只能选\"货物、服务类\"或\"工程类\"");
        }
        return true;
    }

    // 将相同类型的金额汇总再判断是否相等
    protected Map<String, String> checkElement(Session se, List<PsPfs> psPfsList, List<PsStock> psStocks)
            throws Exception {
        // Sums amounts per group key on each side and requires both sides to have the same keys
        // with equal totals. Stock rows keyed A with 30 and 70 sum to A=100: fund rows A=100 pass,
        // while A=90 or an extra key B fails.
        Map<String, String> auditEM = new HashMap<String, String>();
        // If either list is empty, one "fund info empty" message is returned, keyed by the first
        // project code found, or by null when both lists are empty.
        if (CommonUtil.isEmptyList(psPfsList) || CommonUtil.isEmptyList(psStocks)) {
            String prjCode = null;
            if (!CommonUtil.isEmptyList(psPfsList)) {
                prjCode = psPfsList.get(0).getPrj_code();
            } else if (!CommonUtil.isEmptyList(psStocks)) {
                prjCode = psStocks.get(0).getPrj_code();
            }
            PsCommonUtil.addAuditEM(auditEM, prjCode,
                    "资金信息为空");
            return auditEM;
        }
        Map<String, BigDecimal> psStockMap = new HashMap<String, BigDecimal>();
        Map<String, BigDecimal> psPfsMap = new HashMap<String, BigDecimal>();
        // Type 1 takes columns only from views without a parent template; the keys built from them
        // group rows by their non-amount columns.
        List<PsUvColumn> psUvColumnList = getPsUvColumnList(se, 1); //1 只查找无父模版的视图列设置
        for (PsStock psStock : psStocks) {
            String key = getGroupKey(psStock, psUvColumnList);
            if (psStockMap.containsKey(key)) {
                BigDecimal amount = psStockMap.get(key);
                amount = amount.add(psStock.getPfs_amount());
                psStockMap.put(key, amount);
            } else {
                psStockMap.put(key, psStock.getPfs_amount());
            }
        }
        for (PsPfs psPfs : psPfsList) {
            // Fund rows with prj_status 11 are left out of the totals.
            if(psPfs.getPrj_status()==11){
                continue;
            }
            String key = getGroupKey(psPfs, psUvColumnList);
            if (psPfsMap.containsKey(key)) {
                BigDecimal amount = psPfsMap.get(key);
                amount = amount.add(psPfs.getPfs_amount());
                psPfsMap.put(key, amount);
            } else {
                psPfsMap.put(key, psPfs.getPfs_amount());
            }
        }
        try {
            // A differing key count is recorded but does not stop the per-key comparison, so a
            // mismatch can yield the message from both checks.
            if (psStockMap.keySet().size() != psPfsMap.keySet().size()) {
                throw new AuditErrorMessageException("预算资金与政府采购资金不匹配，请重新分配！");
            }
        } catch (AuditErrorMessageException e) {
            e.printStackTrace();
            PsCommonUtil.addAuditEM(auditEM, psPfsList.get(0).getPrj_code(), e
                    .getMessage());
        }
        try {
            // Keys present only on the fund side are caught by the count check, not by this loop.
            // BigDecimal compareTo ignores scale, so 100.0 equals 100. The first mismatching key
            // ends the loop.
            for (String psStockKey : psStockMap.keySet()) {
                if (psPfsMap.get(psStockKey) == null
                        || psStockMap.get(psStockKey).compareTo(
                        psPfsMap.get(psStockKey)) != 0) {
                    throw new AuditErrorMessageException("预算资金与政府采购资金不匹配，请重新分配！");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            PsCommonUtil.addAuditEM(auditEM, psPfsList.get(0).getPrj_code(), e
                    .getMessage());
        }
        return auditEM;
    }

    /**
     * Concatenates the value of every column whose name lacks 金额, each followed by ":". With no
     * columns, every row gets "" and all rows fall into one group. For example, values 3 and 12
     * give "3:12:", and a null value gives "null:".
     */
    private String getGroupKey(PsPfs psPfs,
                               List<PsUvColumn> psUvColumnList) throws Exception {
        String key = "";
        if (psPfs == null || CommonUtil.isEmptyList(psUvColumnList)) {
            return key;
        }
        for (PsUvColumn col : psUvColumnList) {
            if (col.getColumn_name().indexOf("金额") < 0) {
                key += CommonUtil.getProperty(psPfs, col.getProperty_name()) + ":";
            }
        }
        return key;
    }

    /**
     * Same key rule as the PsPfs overload, so keys from both sides line up when both types share
     * the property names.
     */
    private String getGroupKey(PsStock psStock,
                               List<PsUvColumn> psUvColumnList) throws Exception {
        String key = "";
        if (psStock == null || CommonUtil.isEmptyList(psUvColumnList)) {
            return key;
        }
        for (PsUvColumn col : psUvColumnList) {
            if (col.getColumn_name().indexOf("金额") < 0) {
                key += CommonUtil.getProperty(psStock, col.getProperty_name()) + ":";
            }
        }
        return key;
    }

    /**
     * @param se
     * @param type 1 不查有父模版的视图，只查找无父模版的视图列设置；2 只查找有父模版的视图列设置；其他先查有父模版的视图，未找到再查无父模版的视图
     * @return
     */
    private List<PsUvColumn> getPsUvColumnList(Session se, int type) {
        // Views come from the current menu, and only those whose control_name is in
        // getViewControlNames count. From the first matching view, only columns with is_using 1
        // are taken.
        List<PsUvColumn> usingPsUvColumns = new ArrayList<PsUvColumn>();
        List<PsUvView> psUvView = getBasicParameterService().getUvView(se,
                se.getCurrMenuId());
        Set<String> controlNameSet = null;
        // When getViewControlNames returns null, controlNameSet stays null, no view passes the
        // filters, and the result is empty.
        if (this.getViewControlNames() != null) {
            controlNameSet = new HashSet<String>();
            for (String n : this.getViewControlNames()) {
                controlNameSet.add(n);
            }
        }
        if (!CommonUtil.isEmptyList(psUvView)) {
            for (PsUvView view : psUvView) { //先从有父模版的视图中获取视图列设置
                // Parent-template pass, skipped for type 1. It breaks on the first matching view
                // even when that view yields no columns.
                if(controlNameSet!=null&&controlNameSet.contains(view.getControl_name()) && view.getParent_template_id()!=0&& type != 1){
                    List<PsUvColumn> psUvColumns = view.getPsUvColumnList();
                    if (!CommonUtil.isEmptyList(psUvColumns)) {
                        for (PsUvColumn column : psUvColumns) {
                            if (column.getIs_using() == 1) { // 使用
                                usingPsUvColumns.add(column);
                            }
                        }
                    }
                    break;
                }
            }
            // The no-parent pass runs only when the first pass found nothing, and it is skipped
            // for type 2. With type 0, if the parent-template view's columns are all unused, the
            // no-parent view's columns are used instead.
            if (usingPsUvColumns.size() == 0) {
                for (PsUvView view : psUvView) {
                    if(controlNameSet!=null&&controlNameSet.contains(view.getControl_name()) && view.getParent_template_id()==0&&  type != 2){
                        List<PsUvColumn> psUvColumns = view.getPsUvColumnList();
                        if (!CommonUtil.isEmptyList(psUvColumns)) {
                            for (PsUvColumn column : psUvColumns) {
                                if (column.getIs_using() == 1) { // 使用
                                    usingPsUvColumns.add(column);
                                }
                            }
                        }
                        break;

                    }
                }
            }
        }

        return usingPsUvColumns;

    }

    public void deleteByBillId(Session se, long[] billIds, int billType) {
        if (psStockClass == null) {
            PsStock[] psStocks = new PsStock[0];
            psStockClass = psStocks.getClass().getComponentType();
        }
        // Stock rows for the given bill ids are deleted under the PsStock class name, with
        // billType passed through unchanged.
        psStockService.deleteByBillIds(se, psStockClass.getName(), billIds, billType);
    }

    public String getClassName() {
        if (psStockClass == null) {
            PsStock[] psStocks = new PsStock[0];
            psStockClass = psStocks.getClass().getComponentType();
        }
        return psStockClass.getName();
    }

    public String getTaskClassName() {
        if (psStockTaskClass == null) {
            PsStockTask[] psStockTasks = new PsStockTask[0];
            psStockTaskClass = psStockTasks.getClass().getComponentType();
        }
        return psStockTaskClass.getName();
    }
    public boolean isSnapshot() {
        return true;
    }

    public void insertIntoTaskData(Session se, List<PsStock> data) {
        if (CommonUtil.isEmptyList(data))
            return;
        initDataForBackup(se, data);
        // Rows go through initDataForBackup first, then are batch-inserted into the task table
        // derived from GFM_PS_STOCK.
        getRpDAO().batchInsert(TableNameUtil.getTaskTableName("GFM_PS_STOCK"), data);
    }

    public Set<String> getViewControlNames() {
        // A fresh set is built on each call; these control names decide which views
        // getPsUvColumnList reads.
        Set<String> controlNameSet = new HashSet<String>();
        controlNameSet.add("uc.NewPsStockListControlEx");//资金支出页签
        controlNameSet.add("uc.GroupStockListControl");//获批预算(上海)
        controlNameSet.add("uc.NewPsStockListControlChild");//政府采购页签
        controlNameSet.add("uc.SzGroupStockControl");//政府采购页签（深圳版）
        return controlNameSet;
    }

    @Override
    public List<PsStock> getMainListByList(Session se, List<? extends PsStock> list) {
        // An empty input list returns null, not an empty list.
        if (CommonUtil.isEmptyList(list))
            return null;
        List<PsStock> mainList = new ArrayList<PsStock>();
        for (PsStock main : list) {
            PsStock obj = (PsStock) CommonUtil.copy(main, new PsStock());
            // The new stock sequence id is set on the copy, so the source row keeps its own id.
            obj.setPs_stock_id(SeqUtil.getStockSeqId());
            mainList.add(obj);
        }
        return mainList;
    }

    public void afferWorkFlowUpdateData(Session se, List<Long> billIds, int wfo, int billType) {
        this.psStockService.afferWorkFlowUpdateStock(se, billIds, wfo, billType);
    }

    public String getTableName() {
        return "GFM_PS_STOCK";
    }

    private IPsStockService psStockService;
    private IPsNormalService normalService;
    /**
     * Cached Class objects shared by all instances and filled lazily by the methods that need
     * them.
     */
    static Class psStockTaskClass;
    static Class psMainClass;
    static Class psStockClass;
}
