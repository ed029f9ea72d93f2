package grp.budget.adjust.bs;

import grp.budget.adjust.ibs.IPsPubExteriorService;
import grp.budget.report.ibs.IRpDAO;
import grp.pt.util.model.Session;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the outward quota-system service (beans "budget.psPubExteriorService" and
 * "budget.PsPubExteriorWebService"): quota balances are rows of ADJ_QUOTA_BALANCE, filtered by
 * the given column values.
 */
public class PsPubExteriorService implements IPsPubExteriorService {
	private static final String TABLE = "ADJ_QUOTA_BALANCE";

	private IRpDAO rpDao;

	public void setRpDao(IRpDAO rpDao) {
		this.rpDao = rpDao;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List<Map<String, Object>> loadQuotaBalanceByMap(Session session, Map<String, Object> where) {
		List<String> columns = rpDao.getColumnList(TABLE);
		StringBuilder sql = new StringBuilder("select * from ").append(TABLE).append(" where 1=1");
		List<Object> args = new ArrayList<Object>();
		if (where != null) {
			for (Map.Entry<String, Object> e : where.entrySet()) {
				String col = e.getKey().trim().toLowerCase();
				if (!columns.contains(col)) {
					throw new IllegalArgumentException("unknown quota balance field: " + e.getKey());
				}
				Object value = e.getValue();
				if (value instanceof Collection) {
					Collection<?> values = (Collection<?>) value;
					if (values.isEmpty()) {
						return new ArrayList<Map<String, Object>>();
					}
					sql.append(" and ").append(col).append(" in (");
					int i = 0;
					for (Object v : values) {
						sql.append(i++ == 0 ? "?" : ",?");
						args.add(v);
					}
					sql.append(")");
				} else if (value == null) {
					sql.append(" and ").append(col).append(" is null");
				} else {
					sql.append(" and ").append(col).append(" = ?");
					args.add(value);
				}
			}
		}
		sql.append(" order by quota_id");
		return (List) rpDao.queryForList(sql.toString(), args.toArray());
	}
}
