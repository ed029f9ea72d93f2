/*
 * Holds a stock plan row on top of PrjModel with an item id, budget year, amount and history
 * fields. The amount is kept internally as a String and converted at the accessors, so getMoney
 * never returns null.
 */
package grp.budget.ps.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;

public class PsStockPlan extends PrjModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private long puritem_id;
	private String money;
	private int intobudget_year;

	private Timestamp his_create_date;// 历史数据创建时间
	private String ver_no;// 版本号
	private long his_create_user;// 创建用户
	private long his_menu_id;
	private long his_ps_id;
	
	public String getVer_no() {
		return ver_no;
	}

	public void setVer_no(String ver_no) {
		this.ver_no = ver_no;
	}

	public Timestamp getHis_create_date() {
		return his_create_date;
	}

	public void setHis_create_date(Timestamp his_create_date) {
		this.his_create_date = his_create_date;
	}

	public long getHis_create_user() {
		return his_create_user;
	}

	public void setHis_create_user(long his_create_user) {
		this.his_create_user = his_create_user;
	}

	public long getHis_menu_id() {
		return his_menu_id;
	}

	public void setHis_menu_id(long his_menu_id) {
		this.his_menu_id = his_menu_id;
	}

	public long getHis_ps_id() {
		return his_ps_id;
	}

	public void setHis_ps_id(long his_ps_id) {
		this.his_ps_id = his_ps_id;
	}
	
	public int getIntobudget_year() {
		return intobudget_year;
	}

	public void setIntobudget_year(int intobudget_year) {
		this.intobudget_year = intobudget_year;
	}

	public long getPuritem_id() {
		return puritem_id;
	}

	public void setPuritem_id(long puritem_id) {
		this.puritem_id = puritem_id;
	}

	// 金额以字符串保存，取值时还原为 BigDecimal
	public BigDecimal getMoney() {
		// Null reads back as zero; otherwise the string is parsed again, so setMoney(new
		// BigDecimal("12.50")) stores "12.50" and getMoney returns 12.50 with scale 2 as a new
		// object on each call, while a non-numeric string here throws NumberFormatException.
		return money == null ? new BigDecimal(0) : new BigDecimal(money);
	}

	public void setMoney(BigDecimal money) {
		// Null is stored as null rather than "0" and only turns into zero on read.
		if (money == null) {
			this.money = null;
		} else {
			this.money = money.toString();
		}
	}

}
