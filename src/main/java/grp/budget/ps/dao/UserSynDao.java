/*
 * Manages database synonyms for tables owned by schemas named `PM_DB%`, using Oracle dictionary
 * views. A caller lists the schemas, lists one schema's tables, and turns them into `UserSynInfo`
 * entries whose synonym and table names are equal. Those entries can be marked against
 * `user_synonyms`, created together with grants, or dropped. The save and drop methods catch
 * errors per entry, so one failed statement does not stop the rest.
 */
package grp.budget.ps.dao;

import grp.budget.ps.model.UserSynInfo;
import grp.pt.util.BaseDAO;
import grp.pt.util.model.Session;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserSynDao {
	private BaseDAO baseDao;

	public BaseDAO getBaseDao() {
		return baseDao;
	}

	public void setBaseDao(BaseDAO baseDao) {
		this.baseDao = baseDao;
	}
	/**
	 * Reads the `USERNAME` key of each row; with no matching schema the result is an empty list.
	 */
	public List<String> loadUsername(Session se){
		StringBuffer Sql=new StringBuffer();
//		查询名称为PM_DB...的schema
		Sql.append("select * from dba_users where username like 'PM_DB%'");
		List<Map> maps = baseDao.queryForList(Sql.toString());
		List<String> user_names = new ArrayList<String>();
		if(maps!=null&&maps.size()>0){
			for(Map map:maps){
				String user_name = (String) map.get("USERNAME");
				user_names.add(user_name);
			}
		}
		return user_names;
	}

	public List<String> loadAllTableByUsername(Session se,String user_name){
		StringBuffer Sql=new StringBuffer();
		// Single quotes are doubled; the owner is compared exactly, not ignoring case.
		Sql.append("select table_name from all_tables where owner = '").append(user_name == null ? null : user_name.replace("'", "''")).append("' ");
		List<Map> maps = baseDao.queryForList(Sql.toString());
		List<String> table_names = new ArrayList<String>();
		if(maps!=null&&maps.size()>0){
			for(Map map:maps){
				String table_name = (String) map.get("TABLE_NAME");
				table_names.add(table_name);
			}
		}
		return table_names;
		
	}
//	把所有表对应的值放到UserSynInfo对应的属性
	
	public List<UserSynInfo> createUserSynInfo(String user_name,List<String> tables){
		// One entry per table, in input order; the synonym name is the table name itself.
		List<UserSynInfo> usersyninfos = new ArrayList<UserSynInfo>();
		for(String table_name:tables){
			UserSynInfo usersyninfo = new UserSynInfo();
			usersyninfo.setSynonym_name(table_name);
			usersyninfo.setTable_owner(user_name);
			usersyninfo.setTable_name(table_name);
			usersyninfos.add(usersyninfo);
		}
		return usersyninfos;
	}
//	加载已同步的表
	
	public List<UserSynInfo> loadAllSynInfo(Session se,List<UserSynInfo> usersyninfos){
		StringBuffer Sql=new StringBuffer();
		Sql.append("select * from user_synonyms ");
		List<Map> maps = baseDao.queryForList(Sql.toString());
		List<UserSynInfo> newUsersyninfos = new ArrayList<UserSynInfo>();
		// An entry is marked 已同步 when any synonym row matches its synonym, table and owner names,
		// each ignoring case; otherwise 未同步. When `user_synonyms` returns no rows, states are left
		// unchanged.
		for(UserSynInfo usersyninfo: usersyninfos){
			if(maps!=null&&maps.size()>0){
				for(Map map:maps){
					if(usersyninfo.getSynonym_name().equalsIgnoreCase(map.get("synonym_name").toString())
							&&usersyninfo.getTable_name().equalsIgnoreCase(map.get("table_name").toString())
							&&usersyninfo.getTable_owner().equalsIgnoreCase(map.get("table_owner").toString())){
						usersyninfo.setState("已同步");
					}
				}
				if(!"已同步".equals(usersyninfo.getState())){
					usersyninfo.setState("未同步");
				}
			}
			// The same objects passed in are returned, updated in place.
			newUsersyninfos.add(usersyninfo);
		}
		return newUsersyninfos;
		
	}
//	保存
	
	public List<UserSynInfo> saveSynInfos(Session se,List<UserSynInfo> userSynInfos){
		List<UserSynInfo> newUsersyninfos = new ArrayList<UserSynInfo>();
		if(userSynInfos!=null&&userSynInfos.size()>0){
			for(UserSynInfo usersyninfo : userSynInfos){
				StringBuffer Sql1 = new StringBuffer();
				// The synonym is created in the current schema under the table's name and points
				// to owner.table, with the owner upper-cased; the names are not quoted.
				Sql1.append("create synonym ").append(usersyninfo.getTable_name())
					.append(" for ").append(usersyninfo.getTable_owner().toUpperCase())
					.append(".").append(usersyninfo.getTable_name());
				StringBuffer Sql2 = new StringBuffer();
				Sql2.append("grant select, insert, update, delete, alter on ")
				.append(usersyninfo.getTable_owner())
				.append(".").append(usersyninfo.getTable_name())
				.append(" to DBA");
				try {
					// If the create fails, the grant is skipped; the exception text is stored on
					// the entry and the loop goes on.
					baseDao.execute(Sql1.toString());
					baseDao.execute(Sql2.toString());
				} catch (Exception e) {
					usersyninfo.setError(e.toString());
				}
				newUsersyninfos.add(usersyninfo);
			}
		}
		
		return newUsersyninfos;
		
	}
	
//	撤销
	
	public List<UserSynInfo> delateSynInfos(Session se,List<UserSynInfo> userSynInfos){
		List<UserSynInfo> newUsersyninfos = new ArrayList<UserSynInfo>();
		if(userSynInfos!=null&&userSynInfos.size()>0){
			for(UserSynInfo usersyninfo : userSynInfos){
				// The synonym dropped is the one named after the table; a failure is recorded on
				// the entry, which is still returned.
				StringBuffer Sql=new StringBuffer();
				Sql.append("drop synonym ");
				Sql.append(usersyninfo.getTable_name());
				try {
					baseDao.execute(Sql.toString());
				} catch (Exception e) {
					usersyninfo.setError(e.toString());
				}
				newUsersyninfos.add(usersyninfo);
			}
		}
		
		return newUsersyninfos;
		
	}
	
}
