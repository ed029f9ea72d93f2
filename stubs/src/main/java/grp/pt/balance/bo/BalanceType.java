package grp.pt.balance.bo;

import grp.pt.common.impl.EngineRows;
import grp.pt.util.BeanFactoryUtil;

import java.io.Serializable;
import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Stand-in for the platform's balance type (a row of GAP_BALANCE_TYPE): the control type of the
 * details it takes, the table and class of its balances, and (read on demand) the elements and
 * group fields that tell one balance of the type from another.
 */
public class BalanceType implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id;
	private String code;
	private String name;
	private long ctrl_type_id;
	private String balance_table;
	private String bo_class;
	private transient List<BalanceTypeElement> elements;
	private transient List<BalanceTypeField> groupFields;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getCtrl_type_id() {
		return ctrl_type_id;
	}

	public void setCtrl_type_id(long ctrl_type_id) {
		this.ctrl_type_id = ctrl_type_id;
	}

	public String getBalance_table() {
		return balance_table;
	}

	public void setBalance_table(String balance_table) {
		this.balance_table = balance_table;
	}

	public String getBo_class() {
		return bo_class;
	}

	public void setBo_class(String bo_class) {
		this.bo_class = bo_class;
	}

	/** GAP_BALANCE_TYPE_ELEMENT rows of the type, in order_num. */
	public List<BalanceTypeElement> getElements() {
		if (elements == null) {
			EngineRows rows = rows();
			elements = rows.toBeans(rows.getJdbcTemplate().queryForList(
					"select * from GAP_BALANCE_TYPE_ELEMENT where balance_type_id = ? order by order_num, id", id),
					BalanceTypeElement.class);
		}
		return elements;
	}

	/** GAP_BALANCE_TYPE_FIELD rows of the type, in order_num. */
	public List<BalanceTypeField> getGroupFields() {
		if (groupFields == null) {
			EngineRows rows = rows();
			groupFields = rows.toBeans(rows.getJdbcTemplate().queryForList(
					"select * from GAP_BALANCE_TYPE_FIELD where balance_type_id = ? order by order_num, id", id),
					BalanceTypeField.class);
		}
		return groupFields;
	}

	private static EngineRows rows() {
		return new EngineRows((JdbcTemplate) BeanFactoryUtil.getBean("jdbcTemplate"));
	}
}
