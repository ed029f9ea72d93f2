package grp.pt.util;

import java.sql.Timestamp;
import java.util.concurrent.atomic.AtomicLong;

/** Stand-in: the platform's clock; getLastVer hands out growing version numbers (millis, unique). */
public class DateTimeUtils {
	private static final AtomicLong LAST_VER = new AtomicLong();

	public static Timestamp getCurrentDatetime() {
		return new Timestamp(System.currentTimeMillis());
	}

	public static long getLastVer() {
		while (true) {
			long last = LAST_VER.get();
			long next = Math.max(System.currentTimeMillis(), last + 1);
			if (LAST_VER.compareAndSet(last, next)) {
				return next;
			}
		}
	}
}
