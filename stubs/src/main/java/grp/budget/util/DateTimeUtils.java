package grp.budget.util;

import java.sql.Timestamp;

/** Stand-in for the budget platform's date helpers: the current time as a Timestamp. */
public class DateTimeUtils {

	public static Timestamp getNowTimestamp() {
		return new Timestamp(System.currentTimeMillis());
	}
}
