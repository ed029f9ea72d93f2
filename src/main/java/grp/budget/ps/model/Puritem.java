/*
 * Extends ElementDTO with a unit, two int fields, a price and an amount; the price accessors turn
 * null into zero, so getPrice never returns null.
 */
package grp.budget.ps.model;

import grp.pt.common.model.ElementDTO;

import java.io.Serializable;
import java.math.BigDecimal;

import net.sf.retrotranslator.runtime.java.math._BigDecimal;

public class Puritem extends ElementDTO implements Serializable {

	private static final long serialVersionUID = 7105865101548406222L;

	// 设备明细要素 单位
	private String unit;

	private int varl_type;

	private int dirtype;

	// 单价，为空时按零处理
	private BigDecimal price;

	// 数量
	private long amount;
	
	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public int getVarl_type() {
		return varl_type;
	}

	public void setVarl_type(int varl_type) {
		this.varl_type = varl_type;
	}

	public int getDirtype() {
		return dirtype;
	}

	public void setDirtype(int dirtype) {
		this.dirtype = dirtype;
	}

	public BigDecimal getPrice() {
		// Also covers the never-set case, since the field itself starts null rather than zero.
		return price==null ? _BigDecimal.ZERO : price;
	}

	public void setPrice(BigDecimal price) {
		// Null is replaced by _BigDecimal.ZERO before storing, so zero and a cleared price look
		// the same.
		if(price==null){
			this.price =   _BigDecimal.ZERO;
		}else{
			this.price = price;
		}
	}

	public long getAmount() {
		return amount;
	}

	public void setAmount(long amount) {
		this.amount = amount;
	}

}
