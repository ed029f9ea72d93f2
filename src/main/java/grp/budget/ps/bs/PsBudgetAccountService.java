/*
 * Turns project bills and their PsPfs details into general-ledger BillDTOs and posts them through
 * the ledger transaction service, or undoes postings by bill code. addTransact calls
 * buildBillDTOList, which calls setElementValues for each detail to attach element ids and codes.
 * The ledger and element-type services are fetched from the bean factory on first use and then
 * kept in fields. Ledger failures are rethrown as RuntimeException.
 */
package grp.budget.ps.bs;

import grp.budget.common.ibs.IRaTypeDetailService;
import grp.budget.framework.util.CommonUtil;
import grp.budget.ps.ibs.IPsBudgetAccountService;
import grp.budget.ps.model.PsPfs;
import grp.budget.ps.model.PsTransBill;
import grp.gl.intf.ITransactBS;
import grp.gl.intf.model.BillDTO;
import grp.gl.intf.model.BillDetailDTO;
import grp.gl.intf.model.TransactResult;
import grp.pt.common.model.ElementDTO;
import grp.pt.util.BeanFactoryUtil;
import grp.pt.util.ElementUtil;
import grp.pt.util.SessionUtil;
import grp.pt.util.model.Session;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import net.sf.retrotranslator.runtime.java.math._BigDecimal;

/**
 * 项目支出经费指标记账服务
 *
 */
public class PsBudgetAccountService implements IPsBudgetAccountService {
	/**
	 * 总账系统交易服务接口
	 */
	private ITransactBS transactBs = null;

	/**
	 * Looks up the bean only while the field is still null, then reuses it.
	 */
	public ITransactBS getTransactBs() {
		if (transactBs == null) {
			transactBs = (ITransactBS) BeanFactoryUtil.getBean("gl.intf.TransactVoucherService");
		}
		
		return transactBs;
	}
	
	/**
	 * 要素单据类型明细查询服务
	 */	
	private IRaTypeDetailService raTypeDetailService = null;	
	
	public IRaTypeDetailService getRaTypeDetailService() {
		if(raTypeDetailService == null){
			raTypeDetailService = (IRaTypeDetailService)BeanFactoryUtil.getBean("budget.raTypeDetailService");
		}
		return raTypeDetailService;
	}

	/**
	 * A non-blank tCode posts every detail under that code through addTransact; otherwise
	 * addTransact2 gets the tcode each detail carries. Errors while building the DTOs are thrown
	 * before the try and are not wrapped.
	 */
	public TransactResult addTransact(Session se, long setID, String tCode,
			List<? extends PsTransBill> billList){
		List<BillDTO> billDtoLs = buildBillDTOList(se, tCode, billList); //转换记账需要的dto对象
		CommonUtil.listValid(billDtoLs);		
		TransactResult res = null; 
		try {
			if(!CommonUtil.isNullString(tCode)){					
				res = getTransactBs().addTransact(se.getUserName(), setID, se.getBusiYear(), tCode, billDtoLs);
			}else{
				res = getTransactBs().addTransact2(se.getUserName(), setID, se.getBusiYear(), billDtoLs);
			}			
			return res;
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(new StringBuffer().append("指标帐记账失败：").append(e.getMessage()).toString());
		}
	}	
	
	/**
	 * 将数据转移为记账需要的BillDTOList对象
	 */
	private List<BillDTO> buildBillDTOList(Session se, String tCode, List<? extends PsTransBill> billList){
		CommonUtil.listValid(billList);
		BillDTO billDto = null;
		BillDetailDTO detailDto = null;
		List<BillDTO> billDtoList = new ArrayList<BillDTO>();		
		for (PsTransBill tranBill : billList) {
			billDto = new BillDTO();
			
			//dto单据基础属性赋值
			billDto.setBill_id(String.valueOf(tranBill.getId()));
			// The bill number falls back to the id when the code is blank.
			if(CommonUtil.isNullString(tranBill.getCode())){
				billDto.setBill_no(String.valueOf(tranBill.getId()));
			}else{
				billDto.setBill_no(tranBill.getCode());
			}
			billDto.setBill_type_id(tranBill.getBill_type_id());
			billDto.setYear(se.getBusiYear());
			Timestamp createDate = tranBill.getCreate_date();
			if(createDate != null){
				String timeStr = createDate.toString();
				// A bill created in a year before the business year is dated January 1 of the
				// business year; otherwise the first ten characters of the timestamp (yyyy-MM-dd)
				// are used.
				if(Long.parseLong(timeStr.substring(0, 4)) < se.getBusiYear()){
					timeStr = new StringBuffer().append(se.getBusiYear()).append("-01-01").toString();//单据创建年份早于业务年度，则取年第一天
				}else{
					timeStr = timeStr.substring(0, 10);
				}
				billDto.setBill_date(timeStr);
			}
			billDto.setSummary(CommonUtil.isNullString(tranBill.getRemark())?"无":tranBill.getRemark());
					
			//明细转换
			if(CommonUtil.isEmptyList(tranBill.getPfsList()))
				throw new RuntimeException("传入单据对应的明细列表为空！");
			// The bill total is netted: modulate_flag 0 adds, and any other flag subtracts.
			// Details of 100 (flag 0) and 30 (flag 1) give 70, while each detail keeps its own
			// positive amount.
			BigDecimal billMoney = _BigDecimal.ZERO;
			for (PsPfs pfs : tranBill.getPfsList()) {
				detailDto = new BillDetailDTO();
				
				detailDto.setDetail_id(String.valueOf(pfs.getId()));
				detailDto.setBill_id(String.valueOf(tranBill.getId()));
				detailDto.setData_source(pfs.getModulate_flag());//调整类型取pfs设置，即单据调整类型即可作为明细调整类型
				detailDto.setMoney(pfs.getPfs_amount().doubleValue());
				if(pfs.getModulate_flag() == 0){
					billMoney = billMoney.add(pfs.getPfs_amount());
				}else{
					billMoney = billMoney.subtract(pfs.getPfs_amount());
				}
				detailDto.setSummary(CommonUtil.isNullString(pfs.getPfs_detail_content())?"无":pfs.getPfs_detail_content());
				// With no tCode given, each detail gets the code from caculateTcode.
				if(CommonUtil.isNullString(tCode)){
					detailDto.setTcode(caculateTcode(se, pfs));//TODO 利用pfs转换得到
				}else{
					detailDto.setTcode(tCode);//这里是指标帐种编码
				}
				detailDto.setYear(pfs.getYear());
			// A new detail's bill type is 0, so it takes the pfs bill type.
			if(detailDto.getBill_type_id() == 0){ //明细业务类型为0
					detailDto.setBill_type_id(pfs.getBill_type_id());
				}
				setElementValues(detailDto, pfs);
				
				billDto.getDetails().add(detailDto);
			}	
			billDto.setMoney(billMoney.doubleValue());
			billDtoList.add(billDto);
		}
		return billDtoList;
	}		

	/**
	 * For each element name, reads <name>_id and <name>_code from pfs by reflection and adds them
	 * under the upper-case name, e.g. agency gives AGENCY. Then it maps the pfs EXP_FUNC id to a
	 * PS_NONTAX value and adds that element too.
	 */
	private void setElementValues(BillDetailDTO detailDto, PsPfs pfs) {
		String[] element = new String[]{"in_ps_agency", "agency", "mof_dep", "in_mof_dep", "prj_std", 
				"exp_eco", "exp_func", "prj_budget_type", "prj_budget_kind", "bgt_source", "dep_pro"};
		
		for(String ele : element){
			long valueId = 0;
			String valueCode = "";
			try {
				// If the id property is null, unboxing it throws; the catch then leaves both id 0
				// and code "".
				valueId = (Long)CommonUtil.getProperty(pfs, new StringBuffer().append(ele).append("_id").toString());
				valueCode = (String)CommonUtil.getProperty(pfs, new StringBuffer().append(ele).append("_code").toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			detailDto.addElement(ele.toUpperCase(), valueId, valueCode);
		}
		//仅有pfs对应的单据类型，转换成符合要求的要素列表
		List<ElementDTO> raTypeDetail = null;
		try {
			raTypeDetail = getRaTypeDetailService().getDataByMd4Pt("PS_NONTAX", "EXP_FUNC", pfs.getExp_func_id());
		} catch (Exception e1) {
			e1.printStackTrace();
			throw new RuntimeException("要素查询失败。");
		}     
    	if(CommonUtil.isEmptyList(raTypeDetail)){ //查询结果为空时不设置该要素
    		return;
    	}
    	// Only the first mapped entry is used to resolve the PS_NONTAX value.
    	ElementDTO dto = ElementUtil.getEleValueById(SessionUtil.getSession(), "PS_NONTAX", raTypeDetail.get(0).getId());
		detailDto.addElement("PS_NONTAX", dto.getId(), dto.getCode());
	}

	private String caculateTcode(Session se, PsPfs pfs) {
		return "";
	}

	/**
	 * The ledger removes postings by bill type and bill codes. The original error is only printed,
	 * and the rethrown message is generic.
	 */
	public void undoAddTransact(Session se, long setID, long billTypeID,
			List<String> billCodeList) {
		CommonUtil.listValid(billCodeList);
		try {
			getTransactBs().undoAddTransact(se.getUserName(), setID, se.getBusiYear(), billTypeID, billCodeList);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("撤销记账失败！");
		}
	}

}
