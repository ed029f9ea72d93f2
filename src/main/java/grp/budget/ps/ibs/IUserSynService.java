/*
 * Loads, saves and deletes UserSynInfo rows for database users, and lists user names and their
 * tables.
 */
package grp.budget.ps.ibs;

import grp.budget.ps.model.UserSynInfo;
import grp.pt.util.model.Session;

import java.util.List;

/**
 * 用户同义词同步服务接口
 */
public interface IUserSynService {
	/** 删除人员角色关系中间表中的关联数据 */
	public void deleteSynInfos(Session se, List<UserSynInfo> userSynInfos);

	public List<UserSynInfo> loadAllSynInfo(Session se, String user_name);

	public List<String> loadAllTableByUsername(Session se, String username);

	/**
	 * Builds rows from a user name; saveSynInfosTwo saves given rows. Both return the saved list.
	 */
	public List<UserSynInfo> saveSynInfos(Session se, String user_name);

	public List<String> loadUserInfos(Session se);

	public List<UserSynInfo> saveSynInfosTwo(Session se, List<UserSynInfo> usersyninfos);
}
