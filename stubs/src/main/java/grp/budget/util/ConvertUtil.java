package grp.budget.util;

import java.sql.Clob;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the budget platform's conversion helpers: query rows become plain maps with
 * lower-case keys, CLOB values read out as text, so they travel to remote callers.
 */
public class ConvertUtil {

	@SuppressWarnings("unchecked")
	public static List<Map> convertMapList(List<Map> rows) {
		List<Map> result = new ArrayList<Map>();
		if (rows == null) {
			return result;
		}
		for (Map<Object, Object> row : rows) {
			Map<String, Object> map = new HashMap<String, Object>();
			for (Map.Entry<Object, Object> e : row.entrySet()) {
				Object value = e.getValue();
				if (value instanceof Clob) {
					Clob clob = (Clob) value;
					try {
						value = clob.getSubString(1, (int) clob.length());
					} catch (SQLException ex) {
						throw new RuntimeException(ex.getMessage(), ex);
					}
				}
				map.put(String.valueOf(e.getKey()).toLowerCase(), value);
			}
			result.add(map);
		}
		return result;
	}
}
