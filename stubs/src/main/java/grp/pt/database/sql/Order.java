package grp.pt.database.sql;

import java.io.Serializable;

/** Stand-in: one order-by item, as text ("prj_code" or "prj_code desc"). */
public class Order implements Serializable {
	private static final long serialVersionUID = 1L;
	String text;

	public Order(String text) {
		this.text = text;
	}
}
