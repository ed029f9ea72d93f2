package grp.pt.database.sql;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Stand-in: an order-by clause; renders " order by a, b desc" (nothing when empty). */
public class OrderBy implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<Order> orders = new ArrayList<Order>();

	public void add(Order order) {
		orders.add(order);
	}

	String toSql() {
		StringBuilder sb = new StringBuilder();
		for (Order o : orders) {
			if (o == null || o.text == null || o.text.trim().length() == 0) {
				continue;
			}
			sb.append(sb.length() == 0 ? " order by " : ", ").append(o.text.trim());
		}
		return sb.toString();
	}
}
