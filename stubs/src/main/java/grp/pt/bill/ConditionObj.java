package grp.pt.bill;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in: a query condition built by the caller (parts joined by their own and/or) plus the
 * wanted order. As SQL it is the parts' text " and a = 1 and b = 'x'", to follow "where 1=1".
 */
public class ConditionObj implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<ConditionPartObj> conditionPartObjs = new ArrayList<ConditionPartObj>();
	private List<OrderObj> orders = new ArrayList<OrderObj>();

	/** "and key relation value"; alias (may be empty) is put before the key. */
	public void and(String key, String relation, Object value, String alias) {
		conditionPartObjs.add(new ConditionPartObj(key, relation, value, alias));
	}

	public void addConditionPartObj(ConditionPartObj part) {
		conditionPartObjs.add(part);
	}

	public void addOrderByKey(OrderObj order) {
		orders.add(order);
	}

	public List<ConditionPartObj> getConditionPartObjs() {
		return conditionPartObjs;
	}

	public List<OrderObj> getOrders() {
		return orders;
	}

	/** The parts as SQL (" and ..."); values as '?' into params, or literals when params is null. */
	public String toSql(List<Object> params) {
		StringBuilder sb = new StringBuilder();
		for (ConditionPartObj part : conditionPartObjs) {
			if (part != null) {
				sb.append(part.toSql(params));
			}
		}
		return sb.toString();
	}
}
