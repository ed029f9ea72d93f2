package grp.pt.database;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Stand-in for Oracle's TO_DATE, made an alias of H2 in the schema (H2's own TO_DATE refuses a
 * value shorter than its format, which Oracle reads with the missing time parts as zero).
 */
public class OracleFunctions {
	public static Timestamp toDate(String value, String format) throws ParseException {
		if (value == null) {
			return null;
		}
		String pattern = format.toLowerCase().replace("mm", "MM").replace("hh24", "HH").replace("hh", "HH")
				.replace("mi", "mm");
		pattern = pattern.substring(0, Math.min(pattern.length(), value.trim().length()));
		return new Timestamp(new SimpleDateFormat(pattern).parse(value.trim()).getTime());
	}
}
