/*
 * Keeps the user-role relation table in step with users. For a user name, the DAO builds one
 * UserSynInfo per configured table. The save methods delete the existing rows, save the list, then
 * reload it from the database. The injected tables list limits which tables take part.
 */
package grp.budget.ps.bs;

import grp.budget.ps.dao.UserSynDao;
import grp.budget.ps.ibs.IUserSynService;
import grp.budget.ps.model.UserSynInfo;
import grp.pt.util.model.Session;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户同步BS方法默认实现
 */
public class UserSynService implements IUserSynService {

	/**
	 * usersyndao注入
	 */
	private UserSynDao usersyndao;
	
	/**
	 * 为了在导入人员角色表时只导入选择的几张表而添加此list
	 */
	private List<String> tables;

	public UserSynDao getUsersyndao() {
		return usersyndao;
	}

	public void setUsersyndao(UserSynDao usersyndao) {
		this.usersyndao = usersyndao;
	}
	
	public List<String> getTables() {
		return tables;
	}

	public void setTables(List<String> tables) {
		this.tables = tables;
	}

	/**
	 * 删除人员角色关系中间表中的关联数据
	 */
	public void deleteSynInfos(Session se,List<UserSynInfo> userSynInfos){
		usersyndao.delateSynInfos(se,userSynInfos);
	}
	
	/**
	 * Builds entries for the user without saving them and returns them as the DAO finds them in
	 * the database; the ArrayList created first is discarded.
	 */
	public List<UserSynInfo> loadAllSynInfo(Session se,String user_name){
		List<UserSynInfo>  usersyninfos = new ArrayList<UserSynInfo>();
		usersyninfos = usersyndao.createUserSynInfo(user_name,tables);//根据用户名创建各角色的数据
		usersyninfos =usersyndao.loadAllSynInfo(se, usersyninfos);//在数据库中以这些用户名查找
		return usersyninfos;
	}
	
	public List<String> loadAllTableByUsername(Session se,String username){
		//某一用户已经存储过的数据
		List<String>  table_names = new ArrayList<String>();
		table_names = usersyndao.loadAllTableByUsername(se,username);
		return table_names;
	}
	
	/**
	 * Order matters: deleting before saving replaces old rows instead of adding duplicates, and
	 * the final load returns what was actually stored. Each DAO call's returned list feeds the
	 * next call.
	 */
	public List<UserSynInfo> saveSynInfos(Session se,String user_name){
		List<UserSynInfo> usersyninfos = new ArrayList<UserSynInfo>();
		usersyninfos = usersyndao.createUserSynInfo(user_name,tables);//创建所有数据
		usersyninfos =usersyndao.delateSynInfos(se, usersyninfos);//先删除所有数据再保存新的数据
		usersyninfos = usersyndao.saveSynInfos(se, usersyninfos);//保存修改后的数据
		usersyninfos =usersyndao.loadAllSynInfo(se, usersyninfos);//在数据库中以这些用户名查找
		return usersyninfos;
	}
	public List<String> loadUserInfos(Session se){
		//查找所有用户名
		List<String> user_names = new ArrayList<String>();
		user_names = usersyndao.loadUsername(se);
		return user_names;
	}
	
	/**
	 * Runs the same delete, save and reload sequence as saveSynInfos, but on a caller-supplied
	 * list instead of entries built from a user name.
	 */
	public List<UserSynInfo> saveSynInfosTwo(Session se,List<UserSynInfo> usersyninfos){
		usersyninfos =usersyndao.delateSynInfos(se, usersyninfos);//先删除所有数据再保存新的数据
		usersyninfos = usersyndao.saveSynInfos(se, usersyninfos);//保存修改后的数据
		usersyninfos =usersyndao.loadAllSynInfo(se, usersyninfos);//在数据库中以这些用户名查找
		return usersyninfos;
	}
	
}
