package grp.pt.database;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in helper (not a platform class): a result row. Keys are stored lower-case (column
 * order kept); get/containsKey/remove ignore the case of the key, as Oracle column names do.
 */
public class RowMap extends LinkedHashMap<String, Object> {
	private static final long serialVersionUID = 1L;

	private static Object lower(Object key) {
		return key instanceof String ? ((String) key).toLowerCase() : key;
	}

	@Override
	public Object put(String key, Object value) {
		return super.put(key == null ? null : key.toLowerCase(), value);
	}

	@Override
	public void putAll(Map<? extends String, ? extends Object> m) {
		for (Map.Entry<? extends String, ? extends Object> e : m.entrySet()) {
			put(e.getKey(), e.getValue());
		}
	}

	@Override
	public Object get(Object key) {
		return super.get(lower(key));
	}

	@Override
	public boolean containsKey(Object key) {
		return super.containsKey(lower(key));
	}

	@Override
	public Object remove(Object key) {
		return super.remove(lower(key));
	}
}
