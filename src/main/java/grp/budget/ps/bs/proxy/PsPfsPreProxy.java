/*
 * Handles the pre-funding rows of a bill, stored in table GFM_PS_PRE_PFS. Rows are fetched through
 * the base getRealObjFromPaAll. initData runs the base initialisation and then copies main-record
 * properties onto each row. checkData flags negative amounts, keyed by fund-source name, and
 * merges in the base class's checks. This proxy keeps no task data.
 */
package grp.budget.ps.bs.proxy;

import grp.budget.framework.util.CommonUtil;
import grp.budget.ps.ibs.IPsDefaultApiService;
import grp.budget.ps.model.PsAll;
import grp.budget.ps.model.PsMain;
import grp.budget.ps.model.PsPfsPre;
import grp.budget.ps.util.PsCommonUtil;
import grp.pt.util.model.Session;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PsPfsPreProxy extends
		AbstractDefaultDataTypeProxy<PsPfsPre> {
	
	public PsPfsPreProxy(IPsDefaultApiService psDefaultApiService) {
		super(psDefaultApiService);
	}

	public List<PsPfsPre> getData(Session se, PsAll psAll) {
		List<PsPfsPre> domainObjList = null;
		// The array's component type is PsPfsPre, the same name getClassName returns.
		Class domainObj = PsPfsPre[].class.getComponentType();
		domainObjList = getRealObjFromPaAll(se, psAll, domainObj.getName());//PsAll 对象中获取DomainObj的集合
		return domainObjList;
	}

	public String getClassName() {
		return PsPfsPre[].class.getComponentType().getName();
	}

	public String getTableName() {
		return "GFM_PS_PRE_PFS";
	}

	/**
	 * 为集合中的资金赋值,主要包括:所属单据类型，所属单据id，单据日期，操作员，组织id，创建用户等信息
	 * @param se
	 * @param data
	 * @param psMain
	 */
	public void initData(Session se, List<PsPfsPre> data, PsMain psMain) {
		if (CommonUtil.isEmptyList(data) || psMain == null) {
			return;
		}
		// The base initialisation runs first, so setPfsPropertyByMain can overwrite any field both
		// of them set.
		super.initData(se, data, psMain);
		for (PsPfsPre psPfsPre : data) {
			PsCommonUtil.setPfsPropertyByMain(psPfsPre,psMain, true);
		}
	}
	/**
	 * 提交校验
	 */
	public Map<String, String> checkData(Session se, PsAll data, boolean isNew)
			throws Exception {
		Map<String, String> auditEM = new HashMap<String, String>();
		List<PsPfsPre> dataList = getData(se, data);
		if (CommonUtil.isEmptyList(dataList)) {
			// With no rows, an empty map is returned and the base checks are skipped.
			return auditEM;
		}
		for (PsPfsPre psPfsPre : dataList) {
			if (psPfsPre.getPfs_amount().compareTo(BigDecimal.ZERO) == -1) {
				//渠道一 
				String key = psPfsPre.getFundsource_name();
				//渠道二
				if(CommonUtil.isNullString(key)){
					// The key falls back to the project fund-source name. For example,
					// fundsource_name "A" with amount -5 yields key A and the message
					// "[A金额不能为负数];".
					key = psPfsPre.getPrj_fundsource_name();
				}
				PsCommonUtil.addAuditEM(auditEM, key,
						new StringBuffer().append("[").append(key)
								.append("金额不能为负数];").toString());
			}
		}
		// The base results are added under their own keys through addAuditEM, the same helper that
		// records the negative-amount messages.
		Map<String, String> maps = super.checkData(se, data, isNew);
		if(null != maps && maps.size()>0){
			// 将maps集合中的数据放至auditEM集合中去
			for (Map.Entry<String, String> map : maps.entrySet()) {
						PsCommonUtil.addAuditEM(auditEM, map.getKey(),
								map.getValue());
			}
		}
		
		return auditEM;
	}

	@Override
	public boolean isSnapshot() {
		return false;
	}

	@Override
	public Set<String> getViewControlNames() {
		Set<String> controlNameSet = new HashSet<String>();
		controlNameSet.add("uc.GroupPrePfsListControl");
		return controlNameSet;
	}

	@Override
	public List<PsPfsPre> getTaskData(Session se, PsAll psAll) {
		// Returning null means no task data is offered for this row type.
		return null;
	}

	@Override
	public void insertIntoTaskData(Session se, List<PsPfsPre> data) {
		
	}
}
