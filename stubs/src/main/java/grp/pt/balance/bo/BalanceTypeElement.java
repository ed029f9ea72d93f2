package grp.pt.balance.bo;

import grp.pt.common.IMasterDataService;
import grp.pt.common.model.Element;
import grp.pt.util.BeanFactoryUtil;
import grp.pt.util.SessionUtil;

import java.io.Serializable;

/**
 * Stand-in for an element of a balance type (a row of GAP_BALANCE_TYPE_ELEMENT): the element,
 * the level its value is taken at (0 = the value itself, n = its id&lt;n&gt; ancestor) and
 * whether it may be empty (is_null 1).
 */
public class BalanceTypeElement implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id;
	private long balance_type_id;
	private String ele_code;
	private int element_level;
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

	public String getEle_code() {
		return ele_code;
	}

	public void setEle_code(String ele_code) {
		this.ele_code = ele_code;
	}

	public int getElement_level() {
		return element_level;
	}

	public void setElement_level(int element_level) {
		this.element_level = element_level;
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

	/** The element definition, from the master-data service. */
	public Element getElement() {
		IMasterDataService md = (IMasterDataService) BeanFactoryUtil.getBean("gap.masterDataService");
		return md.loadElementByCode(SessionUtil.getSession(), ele_code);
	}
}
