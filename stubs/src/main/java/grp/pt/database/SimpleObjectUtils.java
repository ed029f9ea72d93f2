package grp.pt.database;

import grp.pt.bill.ConditionObj;
import grp.pt.bill.OrderObj;
import grp.pt.database.sql.NativeSQL;
import grp.pt.database.sql.Order;
import grp.pt.database.sql.OrderBy;
import grp.pt.database.sql.Where;
import grp.pt.database.sql.WhereExpression;

import java.util.List;

/** Stand-in: turns a ConditionObj into the SQL builders (Where "1=1 and ...", OrderBy). */
public class SimpleObjectUtils {
	public static final WhereExpression ONE_EQUALS_ONE = new NativeSQL("1=1");

	/** null when there is no condition part. */
	public static Where convertWhere(ConditionObj con) {
		if (con == null || con.getConditionPartObjs().isEmpty()) {
			return null;
		}
		Where where = new Where();
		where.add(ONE_EQUALS_ONE);
		where.addLogic(new ConditionSql(con));
		return where;
	}

	/** null when the condition has no order. */
	public static OrderBy convertOrder(ConditionObj con) {
		if (con == null || con.getOrders() == null || con.getOrders().isEmpty()) {
			return null;
		}
		OrderBy orderBy = new OrderBy();
		for (OrderObj o : con.getOrders()) {
			if (o != null && o.getFieldName() != null && o.getFieldName().trim().length() > 0) {
				orderBy.add(new Order(o.getFieldName().trim() + (o.isSortMode() ? " asc" : " desc")));
			}
		}
		return orderBy;
	}

	/** The parts of a ConditionObj (" and ...") as the tail of a Where, values as parameters. */
	private static class ConditionSql extends NativeSQL {
		private static final long serialVersionUID = 1L;
		private ConditionObj con;

		ConditionSql(ConditionObj con) {
			super(null);
			this.con = con;
		}

		@Override
		public String toSql(List<Object> params) {
			return con.toSql(params);
		}
	}
}
