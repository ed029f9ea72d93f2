/*
 * Saves attachment lists against a modulate bill id or a project code, and checks whether file ids
 * are already used by bills.
 */
package grp.budget.ps.ibs;

import grp.budget.framework.ibs.IDefaultApiService;
import grp.budget.ps.model.PsAffix;
import grp.pt.util.model.Session;

import java.util.List;

/**
 * 项目附件服务接口
 */
public interface IPsAffixService extends IDefaultApiService {
	public void saveAffix(Session se, List<PsAffix> affixList, long modulateBillId);

	public void saveAffixByPrjCode(Session se, List<PsAffix> affixList, String prjCode);

	/** 附件是否已被单据引用；isTask 查任务表 */
	public boolean IsOrNotBillAffix(Session se, List<Long> fileIds, boolean isTask);
}
