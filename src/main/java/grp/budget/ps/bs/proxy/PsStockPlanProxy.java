/*
 * Reads stock-plan rows from a PsAll property map by class name, reports its table and class
 * names, clones rows with fresh ids into a main list, and batch-inserts rows into the task copy of
 * GFM_PS_STOCK_PLAN. The two static Class fields are filled lazily on first use and shared by
 * every instance. getClassName and getTaskClassName give the names under which getData and
 * getTaskData look rows up.
 */
package grp.budget.ps.bs.proxy;

import grp.budget.framework.util.CommonUtil;
import grp.budget.ps.ibs.IPsDefaultApiService;
import grp.budget.ps.model.PsAll;
import grp.budget.ps.model.PsStockPlan;
import grp.budget.ps.model.PsStockPlanTask;
import grp.budget.ps.util.SeqUtil;
import grp.budget.ps.util.TableNameUtil;
import grp.pt.util.model.Session;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PsStockPlanProxy extends AbstractDefaultDataTypeProxy<PsStockPlan> {

    public PsStockPlanProxy(IPsDefaultApiService psDefaultApiService) {
        super(psDefaultApiService);
    }

    public List<PsStockPlan> getData(Session se, PsAll psAll) {
        if (psAll == null)
            return null;
        Map map = psAll.getPropertyMap();
        // The component type of an empty PsStockPlan array is PsStockPlan.class itself. It is
        // cached in the static field, so later calls skip this step.
        if (psStockPlanClass == null) {
            PsStockPlan[] psStockPlans = new PsStockPlan[0];
            psStockPlanClass = psStockPlans.getClass().getComponentType();
        }
        List<PsStockPlan> list = CommonUtil.<PsStockPlan>getListObjByMap(map, psStockPlanClass.getName());
        return list;
    }

    public List<PsStockPlan> getTaskData(Session se, PsAll psAll) {
        if (psAll == null)
            return null;
        Map map = psAll.getPropertyMap();
        if (psStockPlanTaskClass == null) {
            PsStockPlanTask[] psStockPlanTasks = new PsStockPlanTask[0];
            psStockPlanTaskClass = psStockPlanTasks.getClass().getComponentType();
        }
        // Rows stored under the PsStockPlanTask class name are returned here typed as a
        // PsStockPlan list.
        List<PsStockPlan> list = CommonUtil.<PsStockPlan>getListObjByMap(map, psStockPlanTaskClass.getName());
        return list;
    }
    public String getClassName() {
        if (psStockPlanClass == null) {
            PsStockPlan[] psStockPlans = new PsStockPlan[0];
            psStockPlanClass = psStockPlans.getClass().getComponentType();
        }
        return psStockPlanClass.getName();
    }

    public String getTaskClassName() {
        if (psStockPlanTaskClass == null) {
            PsStockPlanTask[] psStockPlanTasks = new PsStockPlanTask[0];
            psStockPlanTaskClass = psStockPlanTasks.getClass().getComponentType();
        }
        return psStockPlanTaskClass.getName();
    }
    public boolean isSnapshot() {
        return true;
    }

    public void insertIntoTaskData(Session se, List<PsStockPlan> data) {
        if (CommonUtil.isEmptyList(data))
            return;
        // initDataForBackup runs on the same list first, so whatever it sets on the rows is what
        // the batch insert writes.
        initDataForBackup(se, data);
        getRpDAO().batchInsert(TableNameUtil.getTaskTableName("GFM_PS_STOCK_PLAN"), data);
    }

    @Override
    public Set<String> getViewControlNames() {
        return null;
    }

    @Override
    public List<PsStockPlan> getMainListByList(Session se, List<? extends PsStockPlan> list) {
        // An empty input list returns null, not an empty list.
        if (CommonUtil.isEmptyList(list))
            return null;
        List<PsStockPlan> mainList = new ArrayList<PsStockPlan>();
        for (PsStockPlan main : list) {
            // The new id is set on the copy, so the source row keeps its own id.
            PsStockPlan obj = (PsStockPlan) CommonUtil.copy(main, new PsStockPlan());
            obj.setId(SeqUtil.getCommonSeqId());
            mainList.add(obj);
        }
        return mainList;
    }

    public String getTableName() {
        return "GFM_PS_STOCK_PLAN";
    }

    static Class psStockPlanClass;
    static Class psStockPlanTaskClass;
}
