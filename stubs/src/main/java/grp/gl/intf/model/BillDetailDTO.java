package grp.gl.intf.model;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the general ledger's bill detail to post, with its element values. */
public class BillDetailDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String detail_id;
	private String bill_id;
	private long bill_type_id;
	private int data_source;
	private double money;
	private String summary;
	private String tcode;
	private int year;
	/** element code -> "value id/value code" */
	private Map<String, String> elements = new LinkedHashMap<String, String>();

	public String getDetail_id() {
		return detail_id;
	}

	public void setDetail_id(String detail_id) {
		this.detail_id = detail_id;
	}

	public String getBill_id() {
		return bill_id;
	}

	public void setBill_id(String bill_id) {
		this.bill_id = bill_id;
	}

	public long getBill_type_id() {
		return bill_type_id;
	}

	public void setBill_type_id(long bill_type_id) {
		this.bill_type_id = bill_type_id;
	}

	public int getData_source() {
		return data_source;
	}

	public void setData_source(int data_source) {
		this.data_source = data_source;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getTcode() {
		return tcode;
	}

	public void setTcode(String tcode) {
		this.tcode = tcode;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public void addElement(String eleCode, long valueId, String valueCode) {
		elements.put(eleCode, valueId + "/" + (valueCode == null ? "" : valueCode));
	}

	public Map<String, String> getElements() {
		return elements;
	}
}
