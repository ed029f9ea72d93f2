package grp.pt.common.factory;

import grp.pt.common.impl.EngineRows;
import grp.pt.common.model.MDSyncServer;
import grp.pt.util.BeanFactoryUtil;

import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Stand-in for the platform's master-data sync factory: its sync-set DAO reads the sync targets
 * (GAP_MDSYNC_SERVER) and keeps the version synced per element, target and top organisation
 * (GAP_MDSYNC_VER).
 */
public class MDSyncFactory {
	private static final MDSyncFactory INSTANCE = new MDSyncFactory();

	public static MDSyncFactory getInstance() {
		return INSTANCE;
	}

	public SyncSetDao getSyncSetDao() {
		return new SyncSetDao(new EngineRows((JdbcTemplate) BeanFactoryUtil.getBean("jdbcTemplate")));
	}

	/** The sync-set DAO (the module never names this type). */
	public static class SyncSetDao {
		private final EngineRows rows;

		SyncSetDao(EngineRows rows) {
			this.rows = rows;
		}

		public List findSyncSevers() {
			return rows.toBeans(rows.getJdbcTemplate().queryForList("select * from GAP_MDSYNC_SERVER order by id"),
					MDSyncServer.class);
		}

		public void deleteSyncVer(String eleCode, long syncServerId, long topOrgId) {
			rows.getJdbcTemplate().update(
					"delete from GAP_MDSYNC_VER where ele_code = ? and sync_server_id = ? and top_org_id = ?",
					eleCode, syncServerId, topOrgId);
		}

		public void createSyncVer(String eleCode, long syncServerId, long topOrgId, long lastVer) {
			rows.getJdbcTemplate().update(
					"insert into GAP_MDSYNC_VER (ele_code, sync_server_id, top_org_id, last_ver) values (?,?,?,?)",
					eleCode, syncServerId, topOrgId, lastVer);
		}
	}
}
