/*
 * Holds one review record as a serializable bean on top of PrjModel, adding the reviewing
 * organisation and person details, the review date, the result and several generic holder fields.
 * Every accessor reads or writes its field directly, with no conversion, validation or cross-field
 * rule, so callers decide what values mean. Numeric fields are primitive long and read as 0 until
 * set, while String and Timestamp fields read as null.
 */
package grp.budget.ps.model;

import java.io.Serializable;
import java.sql.Timestamp;

public class PsReview extends PrjModel implements Serializable {

	/**
	 * Fixed at 1L; changing it makes instances serialized under the current value fail to
	 * deserialize, because Java compares this id on read.
	 */
	private static final long serialVersionUID = 1L;

	// 评审对应的采购项目所在的部门主键id
	private long top_org_id;
	/**
	 * Free text stored as given; it is null until set and is never trimmed or length-checked here.
	 */
	private String review_suggest;

	// 评审对象的资金性质
	private long rw_type;
	/**
	 * The rw_org and rw_man strings below are kept exactly as set and may each be null, so display
	 * code must handle missing values.
	 */
	private String rw_org_name;
	private String rw_org_linkman;
	private String rw_man_name;
	private String rw_man_agency;
	private String rw_man_duty;
	private String rw_man_phone;

	// 集采使用的评审项目标识
	private String captain_flag;

	// 评审操作时间
	private Timestamp rw_date;

	// 评审的结果
	private long result;

	/**
	 * The ele_hold, n_field and c_field groups have only pass-through accessors; this class
	 * neither reads nor fills them, so their use is up to callers.
	 */
	private long ele_hold1_id;
	private long ele_hold2_id;
	private long ele_hold3_id;
	private long n_field1;
	private long n_field2;
	private long n_field3;
	private String c_field1;
	private String c_field2;
	private String c_field3;
	private String c_field4;
	private String c_field5;

	public long getTop_org_id() {
		return top_org_id;
	}

	public void setTop_org_id(long top_org_id) {
		this.top_org_id = top_org_id;
	}

	public String getReview_suggest() {
		return review_suggest;
	}

	public void setReview_suggest(String review_suggest) {
		this.review_suggest = review_suggest;
	}

	public long getRw_type() {
		return rw_type;
	}

	public void setRw_type(long rw_type) {
		this.rw_type = rw_type;
	}

	public String getRw_org_name() {
		return rw_org_name;
	}

	public void setRw_org_name(String rw_org_name) {
		this.rw_org_name = rw_org_name;
	}

	public String getRw_org_linkman() {
		return rw_org_linkman;
	}

	public void setRw_org_linkman(String rw_org_linkman) {
		this.rw_org_linkman = rw_org_linkman;
	}

	public String getRw_man_name() {
		return rw_man_name;
	}

	public void setRw_man_name(String rw_man_name) {
		this.rw_man_name = rw_man_name;
	}

	public String getRw_man_agency() {
		return rw_man_agency;
	}

	public void setRw_man_agency(String rw_man_agency) {
		this.rw_man_agency = rw_man_agency;
	}

	public String getRw_man_duty() {
		return rw_man_duty;
	}

	public void setRw_man_duty(String rw_man_duty) {
		this.rw_man_duty = rw_man_duty;
	}

	public String getRw_man_phone() {
		return rw_man_phone;
	}

	public void setRw_man_phone(String rw_man_phone) {
		this.rw_man_phone = rw_man_phone;
	}

	public String getCaptain_flag() {
		return captain_flag;
	}

	public void setCaptain_flag(String captain_flag) {
		this.captain_flag = captain_flag;
	}

	/**
	 * Returns the held Timestamp itself, not a copy, so a caller that changes it also changes this
	 * record.
	 */
	public Timestamp getRw_date() {
		return rw_date;
	}

	public void setRw_date(Timestamp rw_date) {
		this.rw_date = rw_date;
	}

	/**
	 * As a primitive long, an unset result reads as 0 and cannot be told apart from a stored 0.
	 */
	public long getResult() {
		return result;
	}

	public void setResult(long result) {
		this.result = result;
	}

	public long getEle_hold1_id() {
		return ele_hold1_id;
	}

	public void setEle_hold1_id(long ele_hold1_id) {
		this.ele_hold1_id = ele_hold1_id;
	}

	public long getEle_hold2_id() {
		return ele_hold2_id;
	}

	public void setEle_hold2_id(long ele_hold2_id) {
		this.ele_hold2_id = ele_hold2_id;
	}

	public long getEle_hold3_id() {
		return ele_hold3_id;
	}

	public void setEle_hold3_id(long ele_hold3_id) {
		this.ele_hold3_id = ele_hold3_id;
	}

	public long getN_field1() {
		return n_field1;
	}

	public void setN_field1(long n_field1) {
		this.n_field1 = n_field1;
	}

	public long getN_field2() {
		return n_field2;
	}

	public void setN_field2(long n_field2) {
		this.n_field2 = n_field2;
	}

	public long getN_field3() {
		return n_field3;
	}

	public void setN_field3(long n_field3) {
		this.n_field3 = n_field3;
	}

	public String getC_field1() {
		return c_field1;
	}

	public void setC_field1(String c_field1) {
		this.c_field1 = c_field1;
	}

	public String getC_field2() {
		return c_field2;
	}

	public void setC_field2(String c_field2) {
		this.c_field2 = c_field2;
	}

	public String getC_field3() {
		return c_field3;
	}

	public void setC_field3(String c_field3) {
		this.c_field3 = c_field3;
	}

	public String getC_field4() {
		return c_field4;
	}

	public void setC_field4(String c_field4) {
		this.c_field4 = c_field4;
	}

	public String getC_field5() {
		return c_field5;
	}

	public void setC_field5(String c_field5) {
		this.c_field5 = c_field5;
	}

}
