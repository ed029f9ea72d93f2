package grp.pt.bill;

/** Stand-in: a value-set rule of a business type; is_not_null = 1: the element must get a value. */
public class BizTypeValueSet {
	private ElementValue valueSet;
	private int is_not_null;

	BizTypeValueSet(ElementValue valueSet, int isNotNull) {
		this.valueSet = valueSet;
		this.is_not_null = isNotNull;
	}

	public int getIs_not_null() {
		return is_not_null;
	}

	public ElementValue getValueSet() {
		return valueSet;
	}
}
