package grp.pt.balance.bo;

import java.io.Serializable;

/**
 * Stand-in for a group field of a balance type (a row of GAP_BALANCE_TYPE_FIELD): the detail
 * property (also the balance column) whose value tells balances apart, its type and whether it may
 * be empty (is_null 1).
 */
public class BalanceTypeField implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id;
	private long balance_type_id;
	private String detail_field_code;
	private String attr_type;
	private long is_null;
	private int order_num;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getBalance_type_id() {
		return balance_type_id;
	}

	public void setBalance_type_id(long balance_type_id) {
		this.balance_type_id = balance_type_id;
	}

	public String getDetail_field_code() {
		return detail_field_code;
	}

	public void setDetail_field_code(String detail_field_code) {
		this.detail_field_code = detail_field_code;
	}

	public String getAttr_type() {
		return attr_type;
	}

	public void setAttr_type(String attr_type) {
		this.attr_type = attr_type;
	}

	public long getIs_null() {
		return is_null;
	}

	public void setIs_null(long is_null) {
		this.is_null = is_null;
	}

	public int getOrder_num() {
		return order_num;
	}

	public void setOrder_num(int order_num) {
		this.order_num = order_num;
	}

	/** The definition of the detail field (the module reads its attr_type). */
	public FieldDto getFieldDto() {
		return new FieldDto(attr_type);
	}

	/** Field definition of a group field (the module never names this type). */
	public static class FieldDto implements Serializable {
		private static final long serialVersionUID = 1L;

		private final String attr_type;

		public FieldDto(String attr_type) {
			this.attr_type = attr_type;
		}

		public String getAttr_type() {
			return attr_type;
		}
	}
}
