package grp.pt.bill;

import java.io.Serializable;

/** Stand-in: one order item of a ConditionObj; sortMode true = ascending. */
public class OrderObj implements Serializable {
	private static final long serialVersionUID = 1L;
	private String fieldName;
	private boolean sortMode = true;

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public boolean isSortMode() {
		return sortMode;
	}

	public void setSortMode(boolean sortMode) {
		this.sortMode = sortMode;
	}
}
