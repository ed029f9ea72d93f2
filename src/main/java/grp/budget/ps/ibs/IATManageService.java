/*
 * Contract for tag elements and their project links; every method takes the caller's Session and
 * may throw a checked Exception.
 */
package grp.budget.ps.ibs;

import grp.budget.ps.model.AssortTags;
import grp.budget.ps.model.AssortTagsPrj;
import grp.pt.util.model.Session;

import java.util.List;

/**
 * 配套标签管理服务接口
 */
public interface IATManageService extends IPsDefaultApiService {
	public AssortTags saveAssortTags(Session se, AssortTags assortTags, boolean isNew) throws Exception;

	public void deleteAssortTagsById(Session se, long id) throws Exception;

	/** tagsId: 要配套的标签Id */
	public void saveAssortTagsPrj(Session se, List<AssortTagsPrj> assortTagsPrjs, long tagsId) throws Exception;
}
