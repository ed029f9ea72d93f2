/*
 * Loads execute records through the inherited paged load, then fills each record with its detail
 * rows, read by plain SQL on execute_id. The page keeps the parent order. Every row is cast to
 * PsExecute, so className must name a class whose rows are PsExecute instances.
 */
package grp.budget.ps.bs;

import grp.budget.framework.model.PsPageData;
import grp.budget.framework.util.CommonUtil;
import grp.budget.ps.ibs.IPsExecuteService;
import grp.budget.ps.model.PsExecute;
import grp.budget.ps.model.PsExecuteDetail;
import grp.pt.bill.ConditionObj;
import grp.pt.bill.Paging;
import grp.pt.util.model.Session;

import java.util.List;

public class PsExecuteService extends PsDefaultApiService implements IPsExecuteService 
{
	
	/**
	 * Lazily holds PsExecuteDetail's Class, taken from an empty array's component type, and reuses
	 * it as the row type for every detail query.
	 */
	static Class psExecuteDetailClass = null;
	
	@SuppressWarnings("unchecked")
	@Override
	public <T> PsPageData<T> load(Session se, String className, List<String> fieldNames, ConditionObj whereObj, Paging page) {
		PsPageData<T> psExecuteList = super.load(se, className, fieldNames, whereObj, page);
    	if(!CommonUtil.isEmptyList(psExecuteList.getPageData())){
    		for(T pe :  psExecuteList.getPageData()) {
    			// One detail query runs per loaded row, so a page of 20 executes costs 20 extra
    			// queries. An empty page skips the loop.
    			List<PsExecuteDetail> ments = getPsExecuteDetails(((PsExecute)pe).getId());
    			((PsExecute) pe).setMents(ments);
    		}
    	}
       return psExecuteList;
    }

	@SuppressWarnings("rawtypes")
	private List<PsExecuteDetail> getPsExecuteDetails(long id) {
		StringBuffer sql = new StringBuffer();
	  	sql.append("select * from gfm_ps_execute_detail ")
	  	.append(" where execute_id=?");
	  	
	  	// The id is bound as a parameter, and each result row is mapped onto PsExecuteDetail.
	  	return daoSupport.query(sql.toString(), new Object[]{id},
		        psExecuteDetailClass == null? (psExecuteDetailClass = new PsExecuteDetail[0].getClass().getComponentType()): psExecuteDetailClass );
	}

}
