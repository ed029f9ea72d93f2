/*
 * Extends the PsStock record with the columns of one interface row: its own id, the linked plan,
 * quota detail, quota interface and pay request ids, a final date, an error message and a status
 * code. Every added member is a plain getter or setter, except the voucher id, which is only a
 * second name for the id.
 */
package grp.budget.ps.model;

import java.io.Serializable;

public class PsPfsInterFace extends PsStock implements Serializable
{
	
	private static final long serialVersionUID = 1L;
	
	private long id;
	
	private long plan_stock_id;

	/**
	 * Kept as a String; nothing in this class parses or checks its date format.
	 */
	private String final_date;
	
	private long quota_detail_id;

	private long quota_interface_id;

	private String error_msg;

	private int data_status;
	
	private long pay_request_id;
	

	public String getError_msg()
    {
	    return error_msg;
    }

	public void setError_msg(String error_msg)
    {
	    this.error_msg = error_msg;
    }

	public int getData_status()
    {
	    return data_status;
    }

	public void setData_status(int data_status)
    {
	    this.data_status = data_status;
    }

	public long getPay_request_id()
    {
	    return pay_request_id;
    }

	public void setPay_request_id(long pay_request_id)
    {
	    this.pay_request_id = pay_request_id;
    }

	public long getId()
    {
	    return id;
    }

	public void setId(long id)
    {
	    this.id = id;
    }

	public long getPlan_stock_id()
    {
	    return plan_stock_id;
    }

	public void setPlan_stock_id(long plan_stock_id)
    {
	    this.plan_stock_id = plan_stock_id;
    }

	public long getQuota_detail_id()
    {
	    return quota_detail_id;
    }

	public void setQuota_detail_id(long quota_detail_id)
    {
	    this.quota_detail_id = quota_detail_id;
    }
	
	/**
	 * Has no field of its own and returns id, so setId also changes this value, and no separate
	 * setter exists.
	 */
	public long getVoucher_id()
	{
		return id;
	}

	public String getFinal_date()
	{
	    return final_date;
    }

	public void setFinal_date(String final_date)
    {
	    this.final_date = final_date;
    }

	public long getQuota_interface_id() {
		return quota_interface_id;
	}

	public void setQuota_interface_id(long quota_interface_id) {
		this.quota_interface_id = quota_interface_id;
	}



	
}
