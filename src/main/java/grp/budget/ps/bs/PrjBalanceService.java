/*
 * Posts project budget records into the shared balance ledger, and reads balances and balance-type
 * definitions back from it. Each public posting method first prepares the records: it may backfill
 * prj_pro_id from the project main table, stamp the top organisation, or clear to_balance_id. It
 * then hands them to IBalanceService.balanceAccount with a handler (PrjInputHandle,
 * PrjValidDataHandle or DeleteActionHandler) that picks the posting behaviour. getEleStr builds a
 * colon-joined key from a balance type's elements and group fields, and rejects empty values the
 * type marks as required. Collaborators are injected through setters and must be set before any
 * method that uses them is called.
 */
package grp.budget.ps.bs;

import grp.budget.framework.model.PsPageData;
import grp.budget.framework.util.CommonUtil;
import grp.budget.ps.bs.balance.PrjInputHandle;
import grp.budget.ps.bs.balance.PrjValidDataHandle;
import grp.budget.ps.ibs.IPrjBalanceService;
import grp.budget.ps.ibs.IPsDefaultApiService;
import grp.budget.ps.model.PrjBalance;
import grp.budget.ps.model.PsByp;
import grp.budget.ps.model.PsMain;
import grp.budget.ps.model.PsPfsBalance;
import grp.pt.balance.bo.BalanceBO;
import grp.pt.balance.bo.BalanceType;
import grp.pt.balance.bo.BalanceTypeElement;
import grp.pt.balance.bo.BalanceTypeField;
import grp.pt.balance.bo.Balanceable;
import grp.pt.balance.exception.BalanceConfigException;
import grp.pt.balance.exception.BalanceException;
import grp.pt.balance.service.IBalanceHandler;
import grp.pt.balance.service.IBalanceService;
import grp.pt.balance.service.impl.handler.DeleteActionHandler;
import grp.pt.bill.ConditionObj;
import grp.pt.bill.Paging;
import grp.pt.common.model.ElementDTO;
import grp.pt.database.TableAccessor;
import grp.pt.database.sql.Field;
import grp.pt.database.sql.In;
import grp.pt.database.sql.Where;
import grp.pt.util.PropertyUtil;
import grp.pt.util.model.Session;

import java.util.ArrayList;
import java.util.List;

public class PrjBalanceService implements IPrjBalanceService{
	
	/**
	 * Ledger service that every posting and balance-loading call delegates to.
	 */
	private IBalanceService balanceService;
	
	/**
	 * Used to load PsMain rows by id for the prj_pro_id backfill and PsByp rows by bill id.
	 */
	private IPsDefaultApiService defaultApiService;
	
	public void setDefaultApiService(IPsDefaultApiService defaultApiService) {
		this.defaultApiService = defaultApiService;
	}

	public void setBalanceService(IBalanceService balanceService) {
		this.balanceService = balanceService;
	}

	/**
	 * Used only by loadBalaceType to read a BalanceType by primary key.
	 */
	protected TableAccessor accessor = null;

	public void setAccessor(TableAccessor accessor) {
		this.accessor = accessor;
	}

	/**
	 * A null or empty list is a no-op; otherwise the prj_pro_id backfill runs before the records
	 * are posted with PrjInputHandle.
	 */
	public void savePrjInputBalance(Session se,List<? extends PsByp> data){
		if(CommonUtil.isEmptyList(data)){
			return;
		}
		setBypPrjProId(se,data);
		for(PsByp byp : data){
			byp.setTop_org_id(se.getTop_org());
			// Any row whose modulate_flag is 0 has to_balance_id reset to 0 before posting; rows
			// with other flags keep their value.
			if(byp.getModulate_flag()==0){
				byp.setTo_balance_id(0L);
			}
		}
		IBalanceHandler handler = new PrjInputHandle();
		balanceService.balanceAccount(se, data, null, handler);
	}
	
	//按项目编码从项目主表补全prj_pro_id
	private void setBypPrjProId(Session se,List<? extends PsByp> data){
		List<Long> billIds = new ArrayList<Long>();
		if(CommonUtil.isEmptyList(data)){
			return;
		}
		for(PsByp byp : data){
			// Rows with bill_id 0 are left out of the lookup, and if every row has 0 the method
			// returns without querying.
			if(byp.getBill_id()!=0){
				billIds.add(byp.getBill_id());
			}
					}
		if(CommonUtil.isEmptyList(billIds)){
			return;
		}
		Where where = new Where();
		In in = new In(new Field("id"),CommonUtil.convertListLongToArray(billIds));
		where.add(in);
		PsPageData<PsMain> mainPage = defaultApiService.loadByWhere(se, PsMain.class.getName(), null, where, null);
		if(CommonUtil.isEmptyList(mainPage.getPageData())){
			return;
		}
		for(PsByp byp : data){
			// Only rows flagged as modulated, or still missing prj_pro_id, are overwritten: a row
			// with flag 0 and prj_pro_id 5 is skipped, while a flag-1 row is overwritten even if
			// already set.
			if(byp.getModulate_flag()==1 || byp.getPrj_pro_id()==0L){
				for(PsMain main : mainPage.getPageData()){
					if(main.getPrj_code().equals(byp.getPrj_code())){
						byp.setPrj_pro_id(main.getPrj_pro_id());
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Posts the records as given with PrjInputHandle, with no backfill and no to_balance_id or
	 * top_org_id adjustment.
	 */
	public void cancelPrjValidBalance(Session se, List<? extends PsByp> data) {
		if(CommonUtil.isEmptyList(data)){
			return ;
		}
		IBalanceHandler handler = new PrjInputHandle();
		balanceService.balanceAccount(se, data, null, handler);
	}

	/**
	 * The DeleteActionHandler is created even for an empty list, but balanceAccount is only called
	 * when the list has rows.
	 */
	public <T extends Balanceable> void deletePrjBalance(Session se,
			List<T> list) {
		IBalanceHandler hanlder = new DeleteActionHandler();
		if(!CommonUtil.isEmptyList(list)){
			balanceService.balanceAccount(se, list, null, hanlder);
		}
	}

	/**
	 * Same preparation as savePrjInputBalance except top_org_id is not set, and posting uses
	 * PrjValidDataHandle.
	 */
	public void makeBypToValidBalance(Session se,
			List<? extends PsByp> data) {
		if(CommonUtil.isEmptyList(data)){
			return ;
		}
		setBypPrjProId(se,data);
		for(PsByp byp : data){
			if(byp.getModulate_flag()==0){
				byp.setTo_balance_id(0L);
			}
		}
		IBalanceHandler handler = new PrjValidDataHandle();
		balanceService.balanceAccount(se, data, null, handler);
	}
	
	@Override
	public PsPageData<? extends BalanceBO> loadBalance(Session sc, String balTypeCode,ConditionObj condition, Paging page)
			throws BalanceException {
		// Wraps the loaded rows in a PsPageData that carries the same Paging object the caller
		// passed in.
		return new PsPageData<BalanceBO>(balanceService.loadBalance(sc, balTypeCode,condition,page),page);
	}
	
	public PrjBalance getBalanceById(Session sc,long balanceId,String balTypeCode)throws BalanceException{
		// The returned balance is cast to PsPfsBalance, so a balance of any other class raises
		// ClassCastException.
		return (PsPfsBalance) balanceService.getBalanceById(sc,balanceId, balTypeCode);
	}

	@Override
	public PrjBalance loadBalancByVoucher(Session sc, Balanceable vouDetail,String balTypeCode) throws BalanceException{
		return (PsPfsBalance)balanceService.loadBalancByVoucher(sc, vouDetail,balTypeCode);
	}
	
	/**
	 * Loads the PsByp rows for the bill ids, overwrites their bill, business and control type ids
	 * with fixed values, and posts them with PrjInputHandle; if no rows are found, nothing is
	 * posted.
	 */
	public void addBudgetToBalance(Session se,long[] billIds){
		IBalanceHandler handler = new PrjInputHandle();
		List<PsByp> bypList = defaultApiService.loadByBillIds(se, PsByp.class.getName(), billIds);
		if(!CommonUtil.isEmptyList(bypList)){
			for(PsByp byp : bypList){
				byp.setBill_type_id(10220L);
				byp.setBiz_type_id(10201L);
				byp.setCtrl_type_id(102007L);
			}
			balanceService.balanceAccount(se, bypList,null, handler);
		}
	}

	@Override
	public String getEleStr(Session se, Balanceable vouDetail,long balance_type_id) {
		BalanceType bt = loadBalaceType(se,balance_type_id);
		List<BalanceTypeElement> bteList = bt.getElements();
		List<BalanceTypeField> btfList = bt.getGroupFields();
		
		StringBuffer eleStr = new StringBuffer();
		for(BalanceTypeElement bte:bteList){
			eleStr.append(this.getEleId(se, bte, vouDetail));
			eleStr.append(":");
		}
		for(BalanceTypeField btf:btfList){
			eleStr.append(this.getGroupFieldValue(se, btf, vouDetail));
			eleStr.append(":");
		}
		// Drops the trailing colon; a type with neither elements nor group fields leaves the
		// buffer empty, and this call then throws StringIndexOutOfBoundsException.
		eleStr.deleteCharAt(eleStr.length()-1);
		return eleStr.toString();
	}
	
	//获取要素值
	private long getEleId(Session sc, BalanceTypeElement bte, Balanceable vouDetail) {
		int eleLvl = bte.getElement_level();
		long reValue = 0L;
		if(eleLvl < 1){
			reValue = vouDetail.getBaseDataId(sc, bte.getElement());
		}else{
			ElementDTO elementDTO = vouDetail.getBaseDataObj(sc, bte.getElement());
			if (elementDTO == null) reValue = 0L;
			else
				reValue = (Long)PropertyUtil.getProperty(elementDTO, "id"+eleLvl);
		}
		if(bte.getIs_null() == 0L && reValue == 0L)
			throw new BalanceConfigException("传入要素["+bte.getElement().getEle_name()+"]不允许为空！");
		return reValue;
	}
	
	//获取汇总字段
		private String getGroupFieldValue(Session sc, BalanceTypeField btf, Balanceable vouDetail) {
			String reValue = "";
			String detailField = btf.getDetail_field_code();
			String attrType = btf.getFieldDto().getAttr_type();
			reValue = PropertyUtil.getProperty(vouDetail, detailField) == null?null:PropertyUtil.getProperty(vouDetail, detailField).toString();
			if(btf.getIs_null() == 0L){
				boolean isEmpty = false;
				if (reValue == null) {
					isEmpty = true;
				} else if ((attrType.toUpperCase().equals("STRING")) || (attrType.toUpperCase().startsWith("VARCHAR"))) {
					isEmpty = reValue.equals("");
				} else
					isEmpty = (reValue.equals("")) || (Long.parseLong(reValue) == 0L);

				if (isEmpty)
					throw new BalanceConfigException("传入字段[" + detailField + "]为汇总字段，不允许为空！");
			}
			return reValue;
		}

	public BalanceType loadBalaceType(Session se, long balance_type_id) {
		BalanceType bt = (BalanceType) accessor.selectByKey(se, BalanceType.class, balance_type_id);
		return bt;
	}
	
	
}
