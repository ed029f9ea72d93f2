package grp.pt.bill;

import grp.pt.database.RowSupport;
import grp.pt.util.BeanFactoryUtil;
import grp.pt.util.ElementUtil;
import grp.pt.util.model.Session;

import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;

/** Stand-in: the value-set rules, read from GAP_VALUE_SET (id, ele_code, src_field, default_value_id). */
public class ValueSets {
	private static final ValueSets INSTANCE = new ValueSets();

	public static ValueSets getInstance() {
		return INSTANCE;
	}

	/** The rule, or null when there is none with this id. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public ElementValue getValueSetById(Session se, long id) {
		JdbcTemplate jt = (JdbcTemplate) BeanFactoryUtil.getBean("jdbcTemplate");
		List<Map> rows = (List) jt.query("select * from GAP_VALUE_SET where id = ?", RowSupport.mapper(Map.class), id);
		if (rows.isEmpty()) {
			return null;
		}
		Map row = rows.get(0);
		String eleCode = (String) row.get("ele_code");
		return new ElementValue(id, ElementUtil.getMdService().loadElementByCode(se, eleCode), eleCode,
				(String) row.get("src_field"),
				((Long) RowSupport.convert(row.get("default_value_id"), long.class)).longValue());
	}
}
