/*
 * Row of a sub-project's budget schedule on top of PrjModel: phase name and content, start and end
 * timestamps, history metadata (version, operator, time, menu and ps ids), a business number and a
 * budget year. The budget amount is kept internally as a String but read and written as a
 * BigDecimal, so the getter and setter convert in both directions.
 */
package grp.budget.ps.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;

/**
 * Explain:
 * 
 * 子项目预算进度表
 * 
 * <div>
 */
public class PsPhaseBudget extends PrjModel implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	/** 子项目名称*/
	private String prj_phase_name;
	/** 子项目内容*/
	private String prj_phase_content;
	/** 起始日期*/
	private Timestamp start_date;
	/** 结束日期*/
	private Timestamp end_date;
	
	private long last_ver;
	/** 历史记录操作时间*/
	private Timestamp his_create_date;
	/** 历史记录操作人*/
	private long his_create_user;	
	private long his_menu_id;
	private long his_ps_id;
	

	/** 业务编号 */
	private String ver_no;

	/** 项目预算 */
	private String money;
	
	/**
	 * Primitive int, so an unset year reads as 0.
	 */
	private int intobudget_year;
	
	public String getVer_no()
	{
		return ver_no;
	}
	
	public void setVer_no(String ver_no)
	{
		this.ver_no = ver_no;
	}

	public long getLast_ver()
	{
		return last_ver;
	}
	public void setLast_ver(long last_ver)
	{
		this.last_ver = last_ver;
	}

	public Timestamp getHis_create_date()
	{
		return his_create_date;
	}
	public void setHis_create_date(Timestamp his_create_date)
	{
		this.his_create_date = his_create_date;
	}
	public long getHis_create_user()
	{
		return his_create_user;
	}
	public void setHis_create_user(long his_create_user)
	{
		this.his_create_user = his_create_user;
	}
	public long getHis_menu_id()
	{
		return his_menu_id;
	}
	public void setHis_menu_id(long his_menu_id)
	{
		this.his_menu_id = his_menu_id;
	}

	public long getHis_ps_id()
	{
		return his_ps_id;
	}

	public void setHis_ps_id(long his_ps_id)
	{
		this.his_ps_id = his_ps_id;
	}

	public int getIntobudget_year() {
		return intobudget_year;
	}

	public void setIntobudget_year(int intobudget_year) {
		this.intobudget_year = intobudget_year;
	}
	
	public String getPrj_phase_content() {
		return prj_phase_content;
	}
	public void setPrj_phase_content(String prj_phase_content) {
		this.prj_phase_content = prj_phase_content;
	}
	
	public String getPrj_phase_name()
	{
		return prj_phase_name;
	}
	
	public void setPrj_phase_name(String prj_phase_name)
	{
		this.prj_phase_name = prj_phase_name;
	}
	public Timestamp getStart_date()
	{
		return start_date;
	}
	public void setStart_date(Timestamp start_date)
	{
		this.start_date = start_date;
	}
	public Timestamp getEnd_date()
	{
		return end_date;
	}
	public void setEnd_date(Timestamp end_date)
	{
		this.end_date = end_date;
	}
	/**
	 * Builds a fresh BigDecimal on each call: null gives zero, otherwise the stored text is
	 * parsed, so a stored "1200.50" returns 1200.50 with its two-digit scale. Because null maps to
	 * zero, an unset amount cannot be told apart from a stored zero here.
	 */
	public BigDecimal getMoney()
	{
		if(money==null){
			return	new BigDecimal(0);
		}else{
			return new BigDecimal(money);
		}
	}
	/**
	 * The value is stored as its toString form, which the string constructor in getMoney reads
	 * back as an equal BigDecimal with the same scale, even when toString uses exponent notation
	 * such as "1E+3".
	 */
	public void setMoney(BigDecimal money)
	{
		// Clearing with null stores null, which getMoney later reports as zero.
		if (money==null){
			this.money = null;
		}else{
			this.money = money.toString();
		}
	}
	
}
