/*
 * Links file attachments to budget bills or projects and checks those links. Both save methods
 * first delete every PsAffix row for the given bill id or project code and then insert the
 * supplied list, which replaces the stored set. IsOrNotBillAffix reports whether any of the given
 * files is tied to a bill, in either the task or the main attachment table.
 */
package grp.budget.ps.bs;

import grp.budget.framework.bs.DefaultApiService;
import grp.budget.framework.util.CommonUtil;
import grp.budget.ps.ibs.IPsAffixService;
import grp.budget.ps.model.PsAffix;
import grp.budget.ps.model.PsAffixTask;
import grp.budget.ps.util.SeqUtil;
import grp.pt.database.SimpleObjectUtils;
import grp.pt.database.sql.Eq;
import grp.pt.database.sql.In;
import grp.pt.database.sql.Where;
import grp.pt.util.model.Session;

import java.util.List;

/**
 * 预算项目关联文件附件信息
 */

public class PsAffixService extends DefaultApiService implements IPsAffixService{
	/**
	 * Filled with the entity class on first use and handed to accessor for deletes and selects.
	 */
	static Class psAffixTaskClass;
	static Class psAffixClass;
	
	/**
	 * The delete always runs, so an empty list clears every attachment of the bill; e.g. with
	 * modulateBillId 5, all rows with bill_id 5 are removed.
	 */
	public void  saveAffix(Session se,List<PsAffix> affixList,long modulateBillId) {
		Where where = new Where();  
		where.add(SimpleObjectUtils.ONE_EQUALS_ONE); 
		where.and(new Eq("bill_id",modulateBillId) ); 
		accessor.delete(se, psAffixClass==null?(psAffixClass=(new PsAffix[0]).getClass().getComponentType()):psAffixClass, where);
		saveAffixList(se,affixList);
	}

	public void  saveAffixByPrjCode(Session se,List<PsAffix> affixList,String prjCode) {
		// A null or empty code returns at once, with nothing deleted or saved.
		if(prjCode==null||"".equals(prjCode)){
			return;
		}
		Where where = new Where();  
		where.add(SimpleObjectUtils.ONE_EQUALS_ONE); 
		where.and(new Eq("prj_code","'"+prjCode.replace("'", "''")+"'") ); 
		accessor.delete(se, psAffixClass==null?(psAffixClass=(new PsAffix[0]).getClass().getComponentType()):psAffixClass, where);
		saveAffixList(se,affixList);
	}
	
	private void saveAffixList(Session se,List<PsAffix> affixList) {
		if(!CommonUtil.isEmptyList(affixList)) {
			for(PsAffix affix:affixList) {
				// Only entries with id 0 get a new sequence id; nonzero ids are saved as given.
				if(affix.getId()==0l){
					affix.setId(SeqUtil.getCommonSeqId());
				}
			}
			save(se, affixList);
		}
	}
	
	/**
	 * Returns true as soon as one row matching the file ids has a nonzero bill_id, and false when
	 * no row matches or every match has bill_id 0. isTask picks the PsAffixTask table over
	 * PsAffix.
	 */
	public boolean IsOrNotBillAffix(Session se,List<Long> fileIds,boolean isTask) {
		boolean flag = false;
		Where where = new Where();
		where.add(new In(null, "file_id", fileIds)); 
		if(isTask){
			List<PsAffixTask> affixList = accessor.select(se, psAffixTaskClass==null?(psAffixTaskClass=(new PsAffixTask[0]).getClass().getComponentType()):psAffixTaskClass, where, null);
			if(CommonUtil.isEmptyList(affixList)) {
				return flag;
			}else {
				for(PsAffixTask psAffix :affixList) {
					if(psAffix.getBill_id() != 0l) {
						flag = true;
						break;
					}
				}
				return flag;
				
			}
		}else {
			
			List<PsAffix> affixList = accessor.select(se, psAffixClass==null?(psAffixClass=(new PsAffix[0]).getClass().getComponentType()):psAffixClass, where, null);
			if(CommonUtil.isEmptyList(affixList)) {
				return flag;
			}else {
				for(PsAffix psAffix :affixList) {
					if(psAffix.getBill_id() != 0l) {
						flag = true;
						break;
					}
				}
				return flag;
			}
		}
		
	}
}
