package grp.pt.util;

/** Stand-in: the platform's string helpers. */
public class StringUtil {
	/** null, empty or only blanks. */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	public static String lowerCase(String s) {
		return s == null ? null : s.toLowerCase();
	}
}
