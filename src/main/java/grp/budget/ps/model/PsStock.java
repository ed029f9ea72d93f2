/*
 * Describes one stock entry on top of PsPfs, with goods name, quantity, unit, prices, dates and
 * three element ids. For each id a getter fetches the ElementDTO through ElementUtil with the
 * current SessionUtil session and caches it in a transient field. The matching code and name
 * getters go through that getter and give an empty string when nothing is found. getVoucher_id is
 * overridden to return this entry's own key.
 */
package grp.budget.ps.model;

import grp.pt.common.model.ElementDTO;
import grp.pt.util.ElementUtil;
import grp.pt.util.SessionUtil;

import java.math.BigDecimal;
import java.sql.Timestamp;

import net.sf.retrotranslator.runtime.java.math._BigDecimal;

public class PsStock extends PsPfs {

	private static final long serialVersionUID = 1L;

	// 主键id
	private long ps_stock_id;
	// 规格字典表外键
	private long gp_format_id;
	// 设备明细外键
	private long puritem_id;
	// 类型字典表外键
	private long stock_type_id;
	// 货物名称
	private String goods_name;
	// 对应的采购项目名称
	private String stock_prj_name;
	// 对应入库时间
	private Timestamp stock_date;
	// 数量
	private int stock_count;
	// 计量单位
	private String jiliang;
	// 单价
	private BigDecimal stock_price = _BigDecimal.ZERO;
	// 总价
	private BigDecimal total_prices = _BigDecimal.ZERO;
	private String style;

	// 筹集方式
	private int chuangxin;

	// 来源主键
	private long ps_stock_parent_id;

	public long getPs_stock_id() {
		return ps_stock_id;
	}

	public void setPs_stock_id(long ps_stock_id) {
		this.ps_stock_id = ps_stock_id;
	}

	public long getGp_format_id() {
		return gp_format_id;
	}

	public void setGp_format_id(long gp_format_id) {
		this.gp_format_id = gp_format_id;
	}

	/**
	 * Cache for the GP_FORMAT lookup; being transient it is left out of serialization, so a
	 * restored object looks the element up again on first use.
	 */
	private transient ElementDTO gp_format = null;

	public ElementDTO getGp_format() {
		// Looks up only when nothing is cached and the id is nonzero; id 0 returns null with no
		// lookup, and a null lookup result is not cached, so the next call tries again.
		if (gp_format == null && this.gp_format_id != 0L) {
			gp_format = ElementUtil.getEleValueById(SessionUtil.getSession(),
					"GP_FORMAT", this.gp_format_id);
		}
		return gp_format;
	}

	/**
	 * Calls getGp_format twice, but once the first call has cached the element the second does no
	 * lookup; a missing element gives an empty string.
	 */
	public String getGp_format_code() {
		if (this.getGp_format() != null) {
			return this.getGp_format().getCode();
		}
		return "";
	}

	public String getGp_format_name() {
		if (this.getGp_format() != null) {
			return this.getGp_format().getName();
		}
		return "";
	}

	public long getPuritem_id() {
		return puritem_id;
	}

	public void setPuritem_id(long puritem_id) {
		this.puritem_id = puritem_id;
	}

	private transient ElementDTO puritem = null;

	/**
	 * Same lazy lookup as getGp_format, using the PURITEM element code and puritem_id.
	 */
	public ElementDTO getPuritem() {
		if (puritem == null && this.puritem_id != 0L) {
			puritem = ElementUtil.getEleValueById(SessionUtil.getSession(),
					"PURITEM", this.puritem_id);
		}
		return puritem;
	}

	public String getPuritem_code() {
		if (this.getPuritem() != null) {
			return this.getPuritem().getCode();
		}
		return "";
	}

	public String getPuritem_name() {
		if (this.getPuritem() != null) {
			return this.getPuritem().getName();
		}
		return "";
	}

	public long getStock_type_id() {
		return stock_type_id;
	}

	public void setStock_type_id(long stock_type_id) {
		this.stock_type_id = stock_type_id;
	}

	private transient ElementDTO stock_type = null;

	/**
	 * Same lazy lookup pattern with the STOCK_TYPE element code and stock_type_id.
	 */
	public ElementDTO getStock_type() {
		if (stock_type == null && this.stock_type_id != 0L) {
			stock_type = ElementUtil.getEleValueById(SessionUtil.getSession(),
					"STOCK_TYPE", this.stock_type_id);
		}
		return stock_type;
	}

	public String getStock_type_code() {
		if (this.getStock_type() != null) {
			return this.getStock_type().getCode();
		}
		return "";
	}

	public String getStock_type_name() {
		if (this.getStock_type() != null) {
			return this.getStock_type().getName();
		}
		return "";
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getStock_prj_name() {
		return stock_prj_name;
	}

	public void setStock_prj_name(String stock_prj_name) {
		this.stock_prj_name = stock_prj_name;
	}

	public Timestamp getStock_date() {
		return stock_date;
	}

	public void setStock_date(Timestamp stock_date) {
		this.stock_date = stock_date;
	}

	public int getStock_count() {
		return stock_count;
	}

	public void setStock_count(int stock_count) {
		this.stock_count = stock_count;
	}

	public String getJiliang() {
		return jiliang;
	}

	public void setJiliang(String jiliang) {
		this.jiliang = jiliang;
	}

	/**
	 * Starts as zero from the field initializer, but setStock_price stores whatever it is given,
	 * so null is possible after a set.
	 */
	public BigDecimal getStock_price() {
		return stock_price;
	}

	public void setStock_price(BigDecimal stock_price) {
		this.stock_price = stock_price;
	}

	/**
	 * Stored as set; nothing here computes it from stock_count and stock_price, so 3 units at
	 * 10.00 only shows 30.00 if a caller sets it.
	 */
	public BigDecimal getTotal_prices() {
		return total_prices;
	}

	public void setTotal_prices(BigDecimal total_prices) {
		this.total_prices = total_prices;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public int getChuangxin() {
		return chuangxin;
	}

	public void setChuangxin(int chuangxin) {
		this.chuangxin = chuangxin;
	}

	public long getPs_stock_parent_id() {
		return ps_stock_parent_id;
	}

	public void setPs_stock_parent_id(long ps_stock_parent_id) {
		this.ps_stock_parent_id = ps_stock_parent_id;
	}
	
	/**
	 * Replaces the inherited voucher id with ps_stock_id, so with ps_stock_id 42 this returns 42
	 * whatever the parent class holds.
	 */
	@Override
	public long getVoucher_id() {
		return this.getPs_stock_id();
	}

}
