/*
 * Save, modify, delete and load contract for PsMainLevel rows, addressed by id, code, condition or
 * parent code, plus bulk add and modify driven by PsMain lists.
 */
package grp.budget.ps.ibs;

import grp.budget.ps.model.PsMain;
import grp.budget.ps.model.PsMainLevel;
import grp.pt.bill.ConditionObj;
import grp.pt.util.model.Session;

import java.util.List;

/**
 * 项目级次要素服务接口
 */
public interface IPsMainLevelService {
	public PsMainLevel save(Session se, PsMainLevel mainLevel);

	public PsMainLevel modify(Session se, PsMainLevel mainLevel);

	public void delete(Session se, PsMainLevel mainLevel);

	/**
	 * Deletes by a list of codes rather than by one object.
	 */
	public void deleteByCode(Session se, List<String> codeList);

	public PsMainLevel loadById(Session se, long id);

	public PsMainLevel loadByCode(Session se, String code);

	/**
	 * Looks up the parent of the level with the given code.
	 */
	public PsMainLevel loadParentByCode(Session se, String code);

	/** 按项目增加级次 */
	public void addPsMainLevel(Session se, List<PsMain> psMainList);

	public void modifyPsMainLevelByMain(Session se, List<PsMain> psMainList);

	public List<PsMainLevel> loadByCondition(Session se, ConditionObj whereObj);
}
