/*
 * Element row that links to an agency by agency_id and carries a flag plus hold-id, numeric and
 * text fields. The agency is looked up lazily through ElementUtil with the current session and
 * cached in a transient field. The code and name getters take their values from that looked-up
 * agency whenever one is found. They fall back to the stored strings otherwise.
 */
package grp.budget.ps.model;

import grp.budget.ps.util.PsElementUtil;
import grp.pt.common.model.Agency;
import grp.pt.common.model.ElementDTO;
import grp.pt.util.ElementUtil;
import grp.pt.util.SessionUtil;

import java.io.Serializable;

@SuppressWarnings("hiding")
public class PsFuncAssort extends ElementDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Transient cache of the looked-up agency, so after deserialization it is null and getAgency
	 * fetches it again from agency_id.
	 */
	private transient Agency agency;
	//对象id,多对一属性
	private long agency_id;
	//对象编码,多对一属性
	private String agency_code;
	//对象名称,多对一属性
	private String agency_name;
	//关联录入，是否
	private int is_currency;
	//暂存依赖,关联录入金额
	private long ele_hold1_id;
	private long ele_hold2_id;
	private long ele_hold3_id;	
	private long n_field1;
	private long n_field2;
	private long n_field3;
	//常用摘要
	private String c_field1;
	private String c_field2;
	private String c_field3;

	public Agency getAgency() {
		// Looks up only when nothing is cached and agency_id is not 0, so an id of 0 always yields
		// null. A lookup that returns null leaves the cache empty and is retried on the next call.
		if (agency == null && this.agency_id != 0)
			this.agency = (Agency) ElementUtil.getEleValueById(SessionUtil.getSession(), PsElementUtil.AGENCY, this.agency_id);

		return agency;
	}

	public long getAgency_id() {
		return agency_id;
	}

	/**
	 * Changing the id does not clear an agency already cached, so the code and name getters keep
	 * using the earlier agency.
	 */
	public void setAgency_id(long agency_id) {
		this.agency_id = agency_id;
	}

	public String getAgency_code() {
		// The looked-up agency's code overwrites the stored agency_code. A value from
		// setAgency_code is therefore returned only while no agency resolves, for example with
		// agency_id 0.
		if (this.getAgency() != null)
			agency_code = getAgency().getCode();
		return agency_code;
	}

	public void setAgency_code(String agency_code) {
		this.agency_code = agency_code;
	}

	public String getAgency_name() {
		// Same rule for the name: a resolved agency's name replaces whatever setAgency_name
		// stored.
		if (this.getAgency() != null)
			this.agency_name = this.getAgency().getName();
		return this.agency_name;
	}

	public void setAgency_name(String agency_name) {
		this.agency_name = agency_name;
	}

	public int getIs_currency() {
		return is_currency;
	}

	public void setIs_currency(int is_currency) {
		this.is_currency = is_currency;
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

}
