package grp.pt.bill;

import grp.pt.common.model.Element;
import grp.pt.database.RowSupport;
import grp.pt.util.BeanFactoryUtil;
import grp.pt.util.model.Session;

import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Stand-in: a value-set rule for one element. On data whose <ele_code>_id is still 0 it sets the
 * value id found in GAP_VALUE_SET_DETAIL (value_set_id, src_value, ele_value_id) for the data's
 * src_field value, else the rule's default_value_id; with isNotNull = 1 and no value it fails.
 */
public class ElementValue {
	private long id;
	private Element element;
	private String eleCode;
	private String srcField;
	private long defaultValueId;

	ElementValue(long id, Element element, String eleCode, String srcField, long defaultValueId) {
		this.id = id;
		this.element = element;
		this.eleCode = eleCode;
		this.srcField = srcField;
		this.defaultValueId = defaultValueId;
	}

	public Element getElement() {
		return element;
	}

	public void setElementValue(Session se, Object data, int isNotNull) {
		String field = eleCode.toLowerCase().trim() + "_id";
		Object current = RowSupport.read(data, field);
		if (((Long) RowSupport.convert(current, long.class)).longValue() != 0) {
			return;
		}
		long value = 0;
		if (srcField != null && srcField.trim().length() > 0) {
			Object src = RowSupport.read(data, srcField.trim());
			if (src != null) {
				JdbcTemplate jt = (JdbcTemplate) BeanFactoryUtil.getBean("jdbcTemplate");
				List<Long> ids = jt.queryForList(
						"select ele_value_id from GAP_VALUE_SET_DETAIL where value_set_id = ? and src_value = ?", Long.class,
						id, RowSupport.convert(src, String.class));
				if (!ids.isEmpty() && ids.get(0) != null) {
					value = ids.get(0).longValue();
				}
			}
		}
		if (value == 0) {
			value = defaultValueId;
		}
		if (value != 0) {
			RowSupport.write(data, field, Long.valueOf(value));
		} else if (isNotNull == 1) {
			throw new IllegalStateException("element " + (element == null ? eleCode : element.getEle_name())
					+ " got no value from value set " + id);
		}
	}
}
