/*
 * Gathers the data of one funding application into a single serializable object: an investment
 * record, a main record and many typed child lists. Child lists follow two storage paths. Some
 * getters read propertyMap, where each list sits under the fully qualified class name of its
 * element type, and others return a plain field. Some setters write only the field, some only the
 * map and some both. Whether a value that was set can be read back therefore depends on whether
 * its setter and getter use the same path.
 */
package grp.budget.ps.model;

import grp.budget.adjust.model.TranPm;
import grp.budget.framework.util.CommonUtil;
import grp.budget.investment.model.InvContract;
import grp.budget.investment.model.InvInfo;
import grp.budget.investment.model.InvPayContractDetail;
import grp.budget.investment.model.InvPayRequest;
import grp.budget.ps.util.PsCommonUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 申请资金
 */
public class PsAll implements Serializable {
    private static final long serialVersionUID = 1L;
    private InvInfo psInvestmentInfo;

    private List<InvContract> invContractList;
    private List<InvPayRequest> invPayRequestList;
    /**
     * Written by setPsMain but never read by getPsMain, which looks the record up in propertyMap
     * instead.
     */
    private PsMain psMain;

    public InvInfo getPsInvestmentInfo() {
        return psInvestmentInfo;
    }

    public void setPsInvestmentInfo(InvInfo psInvestmentInfo) {
        this.psInvestmentInfo = psInvestmentInfo;
    }

    public List<InvContract> getInvContractList() {
        return invContractList;
    }

    public void setInvContractList(List<InvContract> invContractList) {
        this.invContractList = invContractList;
    }

    public List<InvPayRequest> getInvPayRequestList() {
        // Reads the entry stored under InvPayRequest's class name; the invPayRequestList field is
        // written by the setter but not read here.
        return CommonUtil.getListObjByMap(propertyMap, InvPayRequest.class.getName());
    }

    public void setInvPayRequestList(List<InvPayRequest> invPayRequestList) {
        this.invPayRequestList = invPayRequestList;
        // Putting the list into the map is what lets getInvPayRequestList return it.
        propertyMap.put(InvPayRequest.class.getName(), invPayRequestList);
    }

    // 子列表按元素类名存放在此映射中
    private Map<String, Object> propertyMap = new HashMap<String, Object>();
    /**
     * Raw map with no stated key or value types, only passed through its getter and setter.
     */
    private Map rpMap;

    private List<PsAffix> psAffixList;
    private List<PsByp> psBypList;
    private List<PsImpPlan> psImpPlanList;
    private List<PsPhaseBudget> psPhaseBudgetList;
    private List<PsStockPlan> psStockPlanList;
    private List<PsPfs> psPfsList;
    private List<PsList> stockList; // 股权基金列表
    private List<PsBasis> psBasisList;
    private List<PsList> psList; // 资金收支列表
    private List<PsPayPlan> psPayPlanList; // 支付计划
    private List<PsPfs> psPfsListModulate;
    private List<PsList> psPfsPreList;
    private List<PsStock> psStockList;
    private List<PsStock> psStockListModulate;
    private List<PsStock> psStockListPre;
    private TranPm tranPm;
    private List<PsExecute> psExecuteList;
    private List<PsAudit> psAuditList;
    private InvPayContractDetail invPayContractDetail;
    private InvPayRequest invPayRequest;
    private Map psPerformance;
    private PerformanceBlog psPerformanceBlog;

    public Map<String, Object> getPropertyMap() {
        return propertyMap;
    }

    /**
     * Replacing the map drops every list that earlier setters stored in it, because map-reading
     * getters then see only the new map's entries.
     */
    public void setPropertyMap(Map<String, Object> propertyMap) {
        this.propertyMap = propertyMap;
    }

    public Map getRpMap() {
        return rpMap;
    }

    public void setRpMap(Map rpMap) {
        this.rpMap = rpMap;
    }

    public List<PsBasis> getPsBasisList() {
        return psBasisList;
    }

    public void setPsBasisList(List<PsBasis> psBasisList) {
        this.psBasisList = psBasisList;
        // Also stored in the map under PsBasis's class name, though getPsBasisList returns the
        // field.
        getPropertyMap().put(PsBasis.class.getName(), psBasisList);
    }

    public List<PsList> getStockList() {
        return stockList;
    }

    public void setStockList(List<PsList> stockList) {
        this.stockList = stockList;
    }

    public List<PsList> getPsList() {
        return psList;
    }

    public void setPsList(List<PsList> psList) {
        this.psList = psList;
        // Keyed by PsPfs's class name, not PsList's, so getPsPfsList reads back this list, and
        // each call replaces whatever that key held.
        getPropertyMap().put(PsPfs.class.getName(), psList);
    }

    public List<PsPayPlan> getPsPayPlanList() {
        return psPayPlanList;
    }

    public void setPsPayPlanList(List<PsPayPlan> psPayPlanList) {
        this.psPayPlanList = psPayPlanList;
        // Stored in the map under PsPayPlan's class name while getPsPayPlanList still returns the
        // field.
        getPropertyMap().put(PsPayPlan.class.getName(), psPayPlanList);
    }

    public List<PsList> getPsPfsPreList() {
        return psPfsPreList;
    }

    public void setPsPfsPreList(List<PsList> psPfsPreList) {
        this.psPfsPreList = psPfsPreList;
    }

    public TranPm getTranPm() {
        return tranPm;
    }

    public void setTranPm(TranPm tranPm) {
        this.tranPm = tranPm;
    }

    public Map getPsPerformance() {
        return psPerformance;
    }

    public InvPayContractDetail getInvPayContractDetail() {
        return invPayContractDetail;
    }

    public void setInvPayContractDetail(InvPayContractDetail invPayContractDetail) {
        this.invPayContractDetail = invPayContractDetail;
    }

    public InvPayRequest getInvPayRequest() {
        return invPayRequest;
    }

    public void setInvPayRequest(InvPayRequest invPayRequest) {
        this.invPayRequest = invPayRequest;
    }

    public void setPsPerformance(Map psPerformance) {
        this.psPerformance = psPerformance;
    }

    public PerformanceBlog getPsPerformanceBlog() {
        return psPerformanceBlog;
    }

    public void setPsPerformanceBlog(PerformanceBlog psPerformanceBlog) {
        this.psPerformanceBlog = psPerformanceBlog;
    }

    public PsMain getPsMain() {
        // PsCommonUtil fetches this from propertyMap under PsMain's class name rather than from
        // the psMain field, so calling setPsMain alone does not change this result.
        return (PsMain) PsCommonUtil.getPsMainOrTask(getPropertyMap(), PsMain.class.getName());
    }

    public void setPsMain(PsMain psMain) {
        this.psMain = psMain;
    }

    public List<PsAffix> getPsAffixList() {
        return CommonUtil.getListObjByMap(propertyMap, PsAffix.class.getName());
    }

    public void setPsAffixList(List<PsAffix> psAffixList) {
        // Writes only the map; the psAffixList field stays unset, and getPsAffixList reads this
        // entry back.
        propertyMap.put(PsAffix.class.getName(), psAffixList);
    }

    public List<PsExecute> getPsExecuteList() {
        return CommonUtil.getListObjByMap(propertyMap, PsExecute.class.getName());
    }

    public void setPsExecuteList(List<PsExecute> psExecuteList) {
        // Writes only the map, which getPsExecuteList reads.
        propertyMap.put(PsExecute.class.getName(), psExecuteList);
    }

    public List<PsByp> getPsBypList() {
        return CommonUtil.getListObjByMap(propertyMap, PsByp.class.getName());
    }

    public void setPsBypList(List<PsByp> psBypList) {
        // Stores only the field, while getPsBypList reads propertyMap, so this list is returned by
        // the getter only if a list is also put in the map under PsByp's class name.
        this.psBypList = psBypList;
    }

    public List<PsImpPlan> getPsImpPlanList() {
        return CommonUtil.getListObjByMap(propertyMap, PsImpPlan.class.getName());
    }

    public void setPsImpPlanList(List<PsImpPlan> psImpPlanList) {
        // Field only; getPsImpPlanList reads the map entry under PsImpPlan's class name instead.
        this.psImpPlanList = psImpPlanList;
    }

    public List<PsPhaseBudget> getPsPhaseBudgetList() {
        return CommonUtil.getListObjByMap(propertyMap, PsPhaseBudget.class.getName());
    }

    public void setPsPhaseBudgetList(List<PsPhaseBudget> psPhaseBudgetList) {
        // Field only; the getter reads the PsPhaseBudget entry of the map.
        this.psPhaseBudgetList = psPhaseBudgetList;
    }

    public List<PsStockPlan> getPsStockPlanList() {
        return CommonUtil.getListObjByMap(propertyMap, PsStockPlan.class.getName());
    }

    public void setPsStockPlanList(List<PsStockPlan> psStockPlanList) {
        // Field only; the getter reads the PsStockPlan entry of the map.
        this.psStockPlanList = psStockPlanList;
    }

    public List<PsPfs> getPsPfsList() {
        return CommonUtil.getListObjByMap(propertyMap, PsPfs.class.getName());
    }

    public void setPsPfsList(List<PsPfs> psPfsList) {
        // Field only; getPsPfsList reads the PsPfs map entry, which setPsList fills.
        this.psPfsList = psPfsList;
    }

    public List<PsStock> getPsStockList() {
        return CommonUtil.getListObjByMap(propertyMap, PsStock.class.getName());
    }

    public void setPsStockList(List<PsStock> psStockList) {
        // Field only; getPsStockList reads the PsStock entry of the map.
        this.psStockList = psStockList;
    }

    public List<PsStock> getPsStockListPre() {
        // A plain field, unlike getPsStockList, which reads the map.
        return psStockListPre;
    }

    public void setPsStockListPre(List<PsStock> psStockListPre) {
        this.psStockListPre = psStockListPre;
    }

    public List<PsAudit> getPsAuditList() {
        return CommonUtil.getListObjByMap(propertyMap, PsAudit.class.getName());
    }

    public void setPsAuditList(List<PsAudit> psAuditList) {
        // Field only; getPsAuditList reads the PsAudit entry of the map.
        this.psAuditList = psAuditList;
    }

    public List<PsPfs> getPsPfsListModulate() {
        // A plain field, kept apart from the map-backed getPsPfsList.
        return psPfsListModulate;
    }

    public void setPsPfsListModulate(List<PsPfs> psPfsListModulate) {
        this.psPfsListModulate = psPfsListModulate;
    }

    public List<PsStock> getPsStockListModulate() {
        // A plain field, kept apart from the map-backed getPsStockList.
        return psStockListModulate;
    }

    public void setPsStockListModulate(List<PsStock> psStockListModulate) {
        this.psStockListModulate = psStockListModulate;
    }

}
