package grp.pt.bill;

import grp.pt.database.RowSupport;
import grp.pt.idgen.NoRule;
import grp.pt.util.BeanFactoryUtil;
import grp.pt.util.model.Session;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Stand-in: the business types, read from GAP_BIZ_TYPE (id, name, no_rule_id -> GAP_NO_RULE)
 * with their value-set rules from GAP_BIZ_TYPE_VALUE_SET (biz_type_id, value_set_id,
 * is_not_null, order_num).
 */
public class BizTypes {
	private static final BizTypes INSTANCE = new BizTypes();

	public static BizTypes getInstance() {
		return INSTANCE;
	}

	/** The business type, or null when there is none with this id. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public BizType getBIzTypeById(Session se, long id) {
		JdbcTemplate jt = (JdbcTemplate) BeanFactoryUtil.getBean("jdbcTemplate");
		List<Map> types = (List) jt.query("select * from GAP_BIZ_TYPE where id = ?", RowSupport.mapper(Map.class), id);
		if (types.isEmpty()) {
			return null;
		}
		long ruleId = ((Long) RowSupport.convert(types.get(0).get("no_rule_id"), long.class)).longValue();
		NoRule noRule = null;
		if (ruleId != 0) {
			List<Map> rules = (List) jt.query("select * from GAP_NO_RULE where id = ?", RowSupport.mapper(Map.class), ruleId);
			if (rules.isEmpty()) {
				throw new IllegalStateException("business type " + id + ": number rule " + ruleId + " does not exist");
			}
			noRule = new NoRule(ruleId, (String) rules.get(0).get("prefix"),
					((Integer) RowSupport.convert(rules.get(0).get("seq_length"), int.class)).intValue());
		}
		List<BizTypeValueSet> sets = new ArrayList<BizTypeValueSet>();
		List<Map> rels = (List) jt.query("select * from GAP_BIZ_TYPE_VALUE_SET where biz_type_id = ? order by order_num, value_set_id",
				RowSupport.mapper(Map.class), id);
		for (Map rel : rels) {
			long setId = ((Long) RowSupport.convert(rel.get("value_set_id"), long.class)).longValue();
			ElementValue valueSet = ValueSets.getInstance().getValueSetById(se, setId);
			if (valueSet == null) {
				throw new IllegalStateException("business type " + id + ": value set " + setId + " does not exist");
			}
			sets.add(new BizTypeValueSet(valueSet, ((Integer) RowSupport.convert(rel.get("is_not_null"), int.class)).intValue()));
		}
		return new BizType(noRule, sets);
	}
}
