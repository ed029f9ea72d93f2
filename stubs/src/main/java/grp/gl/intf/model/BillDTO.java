package grp.gl.intf.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the general ledger's bill to post: bill header with its details. */
public class BillDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String bill_id;
	private String bill_no;
	private Long bill_type_id;
	private String bill_date;
	private double money;
	private String summary;
	private int year;
	private List<BillDetailDTO> details = new ArrayList<BillDetailDTO>();

	public String getBill_id() {
		return bill_id;
	}

	public void setBill_id(String bill_id) {
		this.bill_id = bill_id;
	}

	public String getBill_no() {
		return bill_no;
	}

	public void setBill_no(String bill_no) {
		this.bill_no = bill_no;
	}

	public Long getBill_type_id() {
		return bill_type_id;
	}

	public void setBill_type_id(Long bill_type_id) {
		this.bill_type_id = bill_type_id;
	}

	public String getBill_date() {
		return bill_date;
	}

	public void setBill_date(String bill_date) {
		this.bill_date = bill_date;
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

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public List<BillDetailDTO> getDetails() {
		return details;
	}
}
