package grp.pt.util;

/** Stand-in: the platform's other string helper. */
public class StringUtils {
	/** null or of length 0. */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
