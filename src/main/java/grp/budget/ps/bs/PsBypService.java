/*
 * Keeps fund-plan rows (PsByp and its subclasses PsBypModulate and PsBypTask) of bills in step
 * with their ledger entries in IPrjBalanceService. Most methods select rows by trans_bill_id and
 * pass them to the balance service to create, validate, cancel or delete ledger entries. They then
 * write back link and status columns. savePsBypModulate groups the newly entered task plan and the
 * stored plan by the element key from getEleStr, turns their per-key differences into increase and
 * decrease rows, and replaces the bill's earlier adjustment rows and ledger entries with these. It
 * then copies the resulting balance ids onto the bill's task rows.
 */
package grp.budget.ps.bs;

import grp.budget.framework.model.PsPageData;
import grp.budget.framework.util.CommonUtil;
import grp.budget.ps.ibs.IPrjBalanceService;
import grp.budget.ps.ibs.IPsBypService;
import grp.budget.ps.model.PsAll;
import grp.budget.ps.model.PsByp;
import grp.budget.ps.model.PsBypModulate;
import grp.budget.ps.model.PsBypTask;
import grp.budget.ps.model.PsMain;
import grp.budget.ps.model.PsMainTask;
import grp.budget.ps.util.PsBalanceUtil;
import grp.budget.ps.util.PsCommonUtil;
import grp.budget.ps.util.PsConstant;
import grp.budget.ps.util.PsParameterUtil;
import grp.budget.ps.util.SeqUtil;
import grp.pt.bill.ConditionObj;
import grp.pt.bill.ConditionPartObj;
import grp.pt.database.sql.In;
import grp.pt.database.sql.Set;
import grp.pt.database.sql.Where;
import grp.pt.util.BeanFactoryUtil;
import grp.pt.util.DateTimeUtils;
import grp.pt.util.model.Session;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PsBypService extends PsDefaultApiService implements IPsBypService{

    /**
     * Injected through the setter. cancelBypToValidBalance and saveBypInputBalance fetch the bean
     * "budget.ps.prjBalanceService" from BeanFactoryUtil instead of using this field.
     */
    private IPrjBalanceService prjBalanceService;

    public void setPrjBalanceService(IPrjBalanceService balanceService) {
        this.prjBalanceService = balanceService;
    }

    /**
     * @Description  取消预算资金计划调整的有效资金台账
     * @param se
     * @param billIds
     */
    @SuppressWarnings("unchecked")
    @Override
    public void cancelBypToValidBalance(Session se, List<Long> billIds) {
        // Selects the adjustment (PsBypModulate) rows of the given bills only, not the base plan
        // rows.
        In in = getInForBillId(billIds);
        ConditionPartObj part=CommonUtil.convertConditionByIn(in);
        ConditionObj obj = new ConditionObj();
        obj.addConditionPartObj(part);
        PsPageData<PsBypModulate> psBypData= (PsPageData<PsBypModulate>) load(se, PsBypModulate.class.getName(), null, obj, null);
        List<PsBypModulate> bypList = psBypData.getPageData();
        // Without adjustment rows, neither the ledger nor any row is touched.
        if (CommonUtil.isEmptyList(bypList)) {
            return;
        }
        IPrjBalanceService balanceService=(IPrjBalanceService) BeanFactoryUtil.getBean("budget.ps.prjBalanceService");
        // Ledger entries are cancelled first, and only then are the rows of these bills unlinked
        // by setBalanceId.
        balanceService.cancelPrjValidBalance(se, bypList);
        setBalanceId(se,billIds,PsBypModulate.class);
    }

    /**
     * 获取条件
     * @param billIds
     * @return
     */
    private In getInForBillId(List<Long> billIds) {
        // Every bill-based lookup in this class except afferWorkFlowUpdateByp builds its filter
        // here, on the trans_bill_id column.
        return new In(null, "trans_bill_id", billIds);
    }

    /**
     * 设置资金台账
     * @param se
     * @param billIds
     */
    private void setBalanceId(Session se, List<Long> billIds, Class<? extends PsByp> cls) {
        // Unlinks the rows (of cls) of the given bills and marks them in progress again. It runs
        // only after their ledger entries were cancelled or deleted.
        Set set=new Set();
        // 0 is the value deleteBypBalance treats as "no ledger entry", because it only loads rows
        // whose to_balance_id is not 0.
        set.add("to_balance_id",0);
        set.add("is_end",0);
        Where w=new Where();
        w.add(new In(null, "trans_bill_id", billIds));
        // The update hits every row of cls for these bills, including rows that never had a ledger
        // link.
        update(se, cls, set, w);
    }


    /**
     * @Description  资金下达业务流程发生后  预算资金计划变为有效
     * @param se
     * @param billIds
     */
    @SuppressWarnings("unchecked")
    @Override
    public void makeBypToValidBalance(Session se, List<Long> billIds) {
        // 获取公共条件
        In in = getInForBillId(billIds);
        ConditionPartObj part = CommonUtil.convertConditionByIn(in);
        ConditionObj obj = new ConditionObj();
        obj.addConditionPartObj(part);
        PsPageData<PsBypModulate> psBypData = (PsPageData<PsBypModulate>) load(se, PsBypModulate.class.getName(), null, obj, null);
        List<PsBypModulate> bypList = psBypData.getPageData();
        if (CommonUtil.isEmptyList(bypList)) {
            return;
        }
        // Each row is marked ended (is_end 1) and given control type 102007 before the ledger
        // call, which receives these same objects.
        for (PsBypModulate byp : bypList) {
            byp.setIs_end(1);
            byp.setCtrl_type_id(102007L);
        }
        // modify below writes only the five listed columns. It takes to_balance_id, inv_balance_id
        // and biz_type_id as they stand on the objects after this call.
        prjBalanceService.makeBypToValidBalance(se, bypList);
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("to_balance_id");
        fieldNames.add("inv_balance_id");
        fieldNames.add("biz_type_id");
        fieldNames.add("ctrl_type_id");
        fieldNames.add("is_end");
        modify(se, fieldNames, bypList);
    }

    /**
     * @Description   保存执行资金台账
     * @param  billIds
     * @param se
     */
    @SuppressWarnings("unchecked")
    @Override
    public void saveBypInputBalance(Session se, List<Long> billIds) {
        // 获取公共条件
        In in = getInForBillId(billIds);
        ConditionPartObj part = CommonUtil.convertConditionByIn(in);
        ConditionObj obj = new ConditionObj();
        obj.addConditionPartObj(part);

        // Unlike makeBypToValidBalance, this loads the base PsByp rows and also forces biz_type_id
        // to 10201 on each.
        PsPageData<PsByp> psBypData = (PsPageData<PsByp>) load(se, PsByp.class.getName(), null, obj, null);
        List<PsByp> bypList = psBypData.getPageData();
        if (CommonUtil.isEmptyList(bypList)) {
            return;
        }
        for (PsByp byp : bypList) {
            byp.setIs_end(1);
            byp.setCtrl_type_id(102007L);
            byp.setBiz_type_id(10201L);
        }

        IPrjBalanceService balanceService=(IPrjBalanceService) BeanFactoryUtil.getBean("budget.ps.prjBalanceService");
        balanceService.savePrjInputBalance(se, bypList);
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("to_balance_id");
        fieldNames.add("inv_balance_id");
        fieldNames.add("biz_type_id");
        fieldNames.add("ctrl_type_id");
        fieldNames.add("is_end");
        modify(se, fieldNames, bypList);

    }

    /**
     * 预算方案计划调整保存
     * @param se
     * @param all
     */
    @SuppressWarnings("unchecked")
    @Override
    public void savePsBypModulate(Session se, PsAll all) {
        Map<String, Object> propertyMap = all.getPropertyMap();
        List<PsBypTask> bypList = CommonUtil.getListObjByMap(propertyMap, PsBypTask.class.getName());
        if (CommonUtil.isEmptyList(bypList)) {
            return;
        }
        // Zero and negative amounts are dropped here unless the session switch allows saving zero
        // amounts; an empty result ends the save with nothing changed.
        List<PsBypTask> results = filterZeroListOrNot(se, bypList);
        if (CommonUtil.isEmptyList(results)) {
            return;
        }
        //获取主业务数据
        Map<String, Object> propertyMap1 = all.getPropertyMap();
        PsMainTask mainTask=(PsMainTask)PsCommonUtil.getPsMainOrTask(propertyMap1,PsMainTask.class.getName());

        Map<String, List<PsBypTask>> mapTask=new HashMap<String, List<PsBypTask>>();
        // 获取新业务的类型
        long newBalanceType=PsBalanceUtil.getBalanceTypeByPrjPro(mainTask.getPrj_pro_id());
        for (PsBypTask task : results) {
            // A missing year (0) is filled with the session business year before the key is built,
            // so tasks are keyed with a year.
            if(task.getSet_year()==0) {
                task.setSet_year(se.getBusiYear());
            }
            // Tasks with the same key end up in one list, and their amounts are summed later as
            // one group.
            String key = prjBalanceService.getEleStr(se, task, newBalanceType);
            if (! mapTask.containsKey(key)) {
                List<PsBypTask> list = new ArrayList<PsBypTask>();
                list.add(task);
                mapTask.put(key, list);
            } else {
                mapTask.get(key).add(task);
            }
        }


        ConditionObj conBpy = new ConditionObj();
        // Stored plan rows are found by the project code of the main task, not by bill id.
        conBpy.and("prj_code", "=", mainTask.getPrj_code(), null);
        PsPageData<PsByp> lists = (PsPageData<PsByp>) load(se, PsByp.class.getName(), null, conBpy, null);
        //对计划进行归类
        //防止同种balance_id 相同，造成数据覆盖
        Map<String, List<PsByp>> map = new HashMap<String, List<PsByp>>();
        Map<String, Long> mapTobalance = new HashMap<String, Long>();
        PsPageData<PsMain> mainList=(PsPageData<PsMain>)load(se, PsMain.class.getName(), null, conBpy, null);
        // The first PsMain row with that project code supplies the old project property, and with
        // it the balance type for keying the stored rows.
        PsMain oldPsMain=mainList.getPageData().get(0);
        long oldBalanceType=PsBalanceUtil.getBalanceTypeByPrjPro(oldPsMain.getPrj_pro_id());
        for (PsByp byp : lists.getPageData()) {
            String key=prjBalanceService.getEleStr(se,byp, oldBalanceType);
            if(!map.containsKey(key)) {
                List<PsByp> list=new ArrayList<PsByp>();
                list.add(byp);
                map.put(key, list);
                // Only the first stored row per key records its to_balance_id. updateTaskBalanceId
                // uses it for tasks whose key has no new adjustment row.
                mapTobalance.put(key, byp.getTo_balance_id());
            }else {
                map.get(key).add(byp);
            }
        }
        // 获取合并后的计划数据
        List<PsBypModulate> modulateList = getMerginBypList(se, mainTask, mapTask, map);
        // With no differences the method returns before earlier adjustment rows of the bill are
        // deleted, so those rows and their ledger entries stay.
        if(CommonUtil.isEmptyList(modulateList)) {
            return;
        }
        List<Long> transBillId = new ArrayList<>();
        transBillId.add(mainTask.getTrans_bill_id());
        // Earlier adjustment rows of this bill and their ledger entries are removed first, so
        // saving again replaces them instead of adding to them.
        delPsBypModulateAndBalance(se, transBillId, PsBypModulate.class.getName());
        if(newBalanceType!=oldBalanceType) {
            for(PsBypModulate bypModulate:modulateList) {
                // When the balance type changed, increase rows take the new project property.
                // Decrease rows keep the one copied from the stored row they reverse.
                if(bypModulate.getModulate_flag()==0) {
                    bypModulate.setPrj_pro_id(mainTask.getPrj_pro_id());
                }
            }
        }
        // Ledger entries are created before the rows are saved, on the same objects.
        saveListAndBalance(se, modulateList);
        updateTaskBalanceId(se, mapTobalance, mainTask, modulateList);
    }

    /**
     * 预算资金计划(子表)过滤数据
     * @param se
     * @param bypList
     * @return
     */
    private List<PsBypTask> filterZeroListOrNot(Session se, List<PsBypTask> bypList) {
        List<PsBypTask> results = new ArrayList<PsBypTask>();
        Object isSaveZeroObj = PsCommonUtil.getValueFromSessionMap(se, "IS_SAVE_ZERO_AMOUT");
        // Zero amounts are kept only when the session value is exactly the string "1".
        boolean isSaveZero= isSaveZeroObj != null && "1".equals(isSaveZeroObj.toString()) ? true : false ;
        BigDecimal totalMoney = BigDecimal.ZERO ;
        for (PsBypTask psBypTask : bypList) {
            totalMoney = totalMoney.add(psBypTask.getPfs_amount());
            if(isSaveZero){
                results.add(psBypTask);
            }else{
                // With the switch off, only strictly positive amounts pass: amounts 5, 0 and -2
                // leave just the 5.
                if(psBypTask.getPfs_amount().compareTo(BigDecimal.ZERO) > 0 ){
                    results.add(psBypTask);
                }
            }
        }
        return results;
    }

    /**
     * 根据簿记号清除预算资金计划的资金台账
     * @param se
     * @param billIds
     */
    @SuppressWarnings("unchecked")
    @Override
    public void deleteBypBalance(Session se, List<Long> billIds) {
        In in = getInForBillId(billIds);
        ConditionPartObj part = CommonUtil.convertConditionByIn(in);
        ConditionObj obj = new ConditionObj();
        obj.addConditionPartObj(part);
        // Only rows that are linked to a ledger entry are loaded and handed to deletePrjBalance.
        obj.and("to_balance_id", "<>", 0, null);
        PsPageData<PsByp> psBypData = (PsPageData<PsByp>) load(se, PsByp.class.getName(), null, obj, null);
        List<PsByp> psBypList = psBypData.getPageData();
        // If no row has a link, setBalanceId is skipped as well, and is_end stays unchanged.
        if (CommonUtil.isEmptyList(psBypList)) {
            return;
        }
        prjBalanceService.deletePrjBalance(se, psBypList);
        // The reset covers all PsByp rows of these bills, not just the linked ones that were
        // loaded.
        setBalanceId(se,billIds,PsByp.class);
    }

    /**
     * 获取差值计划list
     * @param se
     * @param main
     * @param mapTask
     * @param map
     */
    private List<PsBypModulate> getMerginBypList(Session se, PsMain main,
                                                 Map<String, List<PsBypTask>> mapTask, Map<String, List<PsByp>> map) {
        // Builds per-key difference rows. For example, new sum 100 against old 60 gives an
        // increase row of 40 with flag 0, and new 50 against old 80 gives a decrease row of 30
        // with flag 1. Equal sums give no row.
        List<PsBypModulate> modulateList=new ArrayList<PsBypModulate>();
        //map为空
        if(map==null || map.size()==0) {
            // With no stored plan, each task becomes its own increase row keeping its own amount,
            // since amount null leaves the copied pfs_amount; tasks are not merged per key here.
            for(String key:mapTask.keySet()) {
                List<PsBypTask> list=mapTask.get(key);
                for(PsBypTask byp:list) {
                    PsBypModulate modulate=new PsBypModulate();
                    initModulate(se, main, byp, modulate,null,0);
                    modulateList.add(modulate);
                }
            }
            return modulateList;
        }
        for(String key:mapTask.keySet()) {
            PsBypModulate modulate=new PsBypModulate();
            BigDecimal taskAmount=getSumAmount(mapTask.get(key));  //初始化计划金额
            if(map.containsKey(key)) {
                BigDecimal amount=getSumAmount(map.get(key));
                BigDecimal merginAmount=taskAmount.subtract(amount);  //大于和小于0的处理
                // compareTo returns only -1, 0 or 1, so these tests split the difference into
                // positive, negative and zero.
                if(merginAmount.compareTo(BigDecimal.ZERO)==1) {
                    // Increase and decrease rows for existing keys copy their fields from the
                    // first stored row of that key, not from the new tasks.
                    initModulate(se,main,map.get(key).get(0),modulate,merginAmount,0);
                    modulateList.add(modulate);
                }else if(merginAmount.compareTo(BigDecimal.ZERO)==-1){
                    // The stored amount is always positive, and the direction is carried only by
                    // modulate_flag.
                    BigDecimal mergin=amount.subtract(taskAmount);
                    initModulate(se, main, map.get(key).get(0), modulate, mergin, 1);
                    modulateList.add(modulate);
                }
            }else {  //原计划中没有的，直接添加
                // A key found only in the new plan becomes one increase row for the whole group
                // sum, copied from the group's first task.
                initModulate(se,main,mapTask.get(key).get(0),modulate,taskAmount,0);
                modulateList.add(modulate);
            }
        }
        //原计划中有、新计划中没有的，按原金额生成调减计划
        for(String key:map.keySet()) {
            if(!mapTask.containsKey(key)){
                PsBypModulate modulate=new PsBypModulate();
                BigDecimal amount=getSumAmount(map.get(key));
                // A key found only in the stored plan becomes a decrease row for its whole stored
                // sum.
                initModulate(se, main, map.get(key).get(0), modulate, amount, 1);
                modulateList.add(modulate);
            }
        }
        return modulateList;
    }

    /**
     * 初始化修改预算方案计划
     * @param se
     * @param main
     * @param byp
     * @param modulate
     * @param amount
     * @param modulate_flag 0-调增 1-调减
     */
    private void initModulate(Session se, PsMain main, PsByp byp, PsBypModulate modulate, BigDecimal amount, int modulate_flag) {
        // All fields are copied from the source row first; the steps below then overwrite id,
        // bill, control, audit and status fields.
        CommonUtil.copy(byp, modulate);
        // Each adjustment row gets a fresh sequence id, so it never reuses the id of the row it
        // was copied from.
        modulate.setId(SeqUtil.getPfsSeqId());
        if(amount!=null) {
            modulate.setPfs_amount(amount);
        }if(modulate.getSet_year()==0){
            modulate.setSet_year(se.getBusiYear());
        }
        modulate.setTrans_bill_id(main.getTrans_bill_id());
        modulate.setBill_type_id(main.getBill_type_id());
        modulate.setCtrl_type_id(102007L);  //执行数居
        modulate.setRcid(main.getRcid());
        modulate.setLast_ver(DateTimeUtils.getLastVer());
        modulate.setLast_op_date(DateTimeUtils.getCurrentDatetime());
        modulate.setLast_op_user(se.getUserId());
        modulate.setLast_op_user_name(se.getUserName());
        modulate.setTop_org_id(se.getTop_org());
        // New adjustment rows start in progress (is_end 0) until makeBypToValidBalance ends them.
        modulate.setIs_end(0);
        modulate.setModulate_flag(modulate_flag);
        // The business type follows the flag: 10204 for increase rows (flag 0) and 10205 for
        // decrease rows (flag 1).
        if(modulate.getModulate_flag()==0) {
            modulate.setBiz_type_id(10204L);
        }else {
            modulate.setBiz_type_id(10205L);
        }
    }

    /**
     * 获取集合中的资金总和
     * @param list
     * @return
     */
    private BigDecimal getSumAmount(List<? extends PsByp> list) {
        BigDecimal sumAmount=BigDecimal.ZERO;
        // An empty list sums to zero, which getMerginBypList then treats as an ordinary amount.
        if(CommonUtil.isEmptyList(list)) {
            return sumAmount;
        }
        for(PsByp psByp:list) {
            sumAmount=sumAmount.add(psByp.getPfs_amount());
        }
        return sumAmount;
    }

    /**
     * 根据主业务的簿记号、类，清除对应的资金调整计划和资金流水
     * @param se
     * @param transBillIds
     * @param className
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public void delPsBypModulateAndBalance(Session se, List<Long> transBillIds, String className) {
        // Empty ids or a blank class name make this a no-op, so no rows or ledger entries are
        // deleted.
        if (CommonUtil.isEmptyList(transBillIds)||CommonUtil.isNullString(className)) {
            return;
        }
        ConditionObj con= new ConditionObj();
        In in=new In(null, "trans_bill_id", transBillIds);
        ConditionPartObj part=CommonUtil.convertConditionByIn(in);
        con.addConditionPartObj(part);
        PsPageData psLists = load(se, className,null, con, null);
        // Ledger entries are deleted only when rows exist, but the row delete below runs either
        // way with the same condition.
        if(!CommonUtil.isEmptyList(psLists.getPageData())){
            prjBalanceService.deletePrjBalance(se, psLists.getPageData());
        }
        delete(se, className, con);
    }

    /**
     * 保存资金流水账
     * @param se
     * @param psList
     */
    private void saveListAndBalance(Session se, @SuppressWarnings("rawtypes") List psList) {
        if (!CommonUtil.isEmptyList(psList)) {
            // The ledger call comes before save, on the same list objects.
            prjBalanceService.savePrjInputBalance(se, psList);
            save(se, psList);
        }
    }

    /**
     * 更新预算方案的计划中的balanceId
     * @param se
     * @param map
     * @param main
     * @param bypModulateList
     */
    @SuppressWarnings("unchecked")
    private void updateTaskBalanceId(Session se, Map<String, Long> map, PsMainTask main, List<PsBypModulate> bypModulateList) {
        // Maps each element key to the to_balance_id of the first adjustment row with that key.
        // Each row is keyed with the balance type of its own project property.
        Map<String, Long> mapModulate=new HashMap<String, Long>();
        //业务计划变更的balanceId最终维护到modulate表上对应的balance_id上
        for(PsBypModulate modulate:bypModulateList) {
            if(modulate.getSet_year()==0){
                modulate.setSet_year(se.getBusiYear());
            }
            String key=prjBalanceService.getEleStr(se, modulate, PsBalanceUtil.getBalanceTypeByPrjPro(modulate.getPrj_pro_id()));
            if(!mapModulate.containsKey(key)) {
                mapModulate.put(key, modulate.getTo_balance_id());
            }
        }
        ConditionObj conTask=new ConditionObj();
        conTask.and("trans_bill_id", "=", main.getTrans_bill_id(), null);
        // Loads every task row of the bill, including zero-amount rows that were filtered out
        // before the merge.
        PsPageData<PsBypTask> taskList=(PsPageData<PsBypTask>)load(se, PsBypTask.class.getName(), null, conTask, null);
        for(PsBypTask task:taskList.getPageData()) {
            if(task.getSet_year()==0){
                task.setSet_year(se.getBusiYear());
            }
            // Task keys use the main task's current balance type, which is the same type used to
            // group the new tasks.
            String key=prjBalanceService.getEleStr(se, task, PsBalanceUtil.getBalanceTypeByPrjPro(main.getPrj_pro_id()));
            //新添加的计划
            if(mapModulate.containsKey(key)) {
                if(task.getSet_year()==0){
                    task.setSet_year(se.getBusiYear());
                }
                task.setTo_balance_id(mapModulate.get(key));
            }else if(map.containsKey(key)){
                task.setTo_balance_id(map.get(key));
            }
        }
        List<String> fields=new ArrayList<String>();
        fields.add("to_balance_id");
        fields.add("set_year");
        // Only to_balance_id and set_year are written back, so defaulted years are stored too.
        modify(se, fields, taskList.getPageData());
    }


    @Override
    public void afferWorkFlowUpdateByp(Session se, List<Long> billIds,
                                       int wfo, int billType) {
        Map<String,Object> bypMap = new HashMap<String,Object> ();
        Map<String,Object> stockMap = new HashMap<String,Object> ();
        // is_end is put into the update only when the session carries an IS_END value. Otherwise
        // the map stays empty.
        Object isEndObj = PsCommonUtil.getValueFromSessionMap(se, PsParameterUtil.IS_END);
        if(isEndObj != null){
            int is_end = Integer.parseInt(isEndObj.toString());
            /**
             * 单据状态：审批 （表单整个业务流程走完后只需要修改 进行中--》完结  即可  其他情况，单据状态不变）
             */
            int endValue = 0;
            // endValue is 1 only when the session value is 1 and wfo is 1. For example, IS_END 1
            // with wfo 0 writes is_end 0.
            if(is_end ==1 && wfo==1){  //0-进行中   1-完结
                endValue = 1 ;
            }
            bypMap.put("is_end", endValue);
            stockMap.put("is_end", endValue);
        }
        Class<?> targetClass = PsByp.class;
        Object billTypeIdObj = PsCommonUtil.getValueFromSessionMap(se, PsParameterUtil.BILL_TYPE_ID);
        // Bills whose session bill type equals PRJ_BG update task rows; any other or missing bill
        // type updates the base plan rows.
        if(billTypeIdObj != null && Long.parseLong(billTypeIdObj.toString())== PsConstant.Bill_type_id.PRJ_BG){
            targetClass = PsBypTask.class;
        }
        Where where = new Where();
        // Unlike the other methods, the condition comes from PsCommonUtil and also depends on
        // billType.
        In in = PsCommonUtil.getInForBillId(billIds,billType);
        where.add(in);
        updateLastOPAndSet(se, targetClass, where, bypMap);
    }

}
